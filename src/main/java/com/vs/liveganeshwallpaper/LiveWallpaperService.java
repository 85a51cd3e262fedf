/*
 * Runs a touch-driven live wallpaper: while visible, each engine redraws a background, a bell, a
 * lamp, a flower plate and a sound icon about every 10 ms, and touches in the two lower rows start
 * sounds and animations. Touch handling and drawing share state through the service's fields:
 * onTouchEvent records the touch point and sets flags such as flowerval, artival and sound, and
 * the next draw reads them to pick bitmaps and positions. draw stores the canvas size that the
 * touch hit tests depend on. The three media players are created by an engine only when none exist
 * yet, and are released with the service.
 */
package com.vs.liveganeshwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import java.util.Random;

public class LiveWallpaperService extends WallpaperService implements
		View.OnTouchListener {
	Rect artirect;
	Rect lightedartirect;
	Rect soundrect;
	Rect backgroundrect;
	Rect bellrect;
	Rect flowersrect;
	Rect flower1rect;
	Rect flower2rect;
	Rect flower3rect;
	Rect flower4rect;
	Rect flower5rect;
	Rect flower6rect;
	Rect flower7rect;
	Rect flower8rect;
	Rect flower9rect;
	Rect flower10rect;
	Rect flower11rect;
	Rect flower12rect;

	MediaPlayer mpback;
	MediaPlayer mpbell;
	MediaPlayer mparti;
	public Bitmap backgroundImage, soundon, soundoff, back2, back3, back4,
			back5, arti, lightedarti, flowers, plate, flower1, flower2, flower3,
			flower4, flower5, flower6, bell, bell1;
	/**
	 * Canvas size, written by draw on every frame; until the first frame both are zero, so no
	 * touch zone in onTouchEvent can match.
	 */
	public int cwidth, cheight;
	/**
	 * Last touch point, truncated to whole pixels; draw anchors the lit lamp here.
	 */
	float x1 = 0, y1 = 0;
	/**
	 * Top-left corners of the twelve falling flowers; each x is a random column and each y grows
	 * as the flower falls.
	 */
	float fx1, fy1, fx2, fy2, fx3, fy3, fx4, fy4, fx5, fy5, fx6, fy6, fx7, fy7,
			fx8, fy8, fx9, fy9, fx10, fy10, fx11, fy11, fx12, fy12;
	/**
	 * 1 means background music is playing and the "on" icon is drawn, 0 means off; draw turns any
	 * other value into 0.
	 */
	public int sound = 0;
	public int bellsound = 0;
	public int action = 0;
	/**
	 * 1 while a flower shower is falling; 0 lets draw pick new random columns on every frame.
	 */
	public int flowerval = 0;
	/**
	 * 1 while the lamp is held; it is set on a touch in the lamp zone and cleared on lift.
	 */
	public int artival = 0;
	public int bellcount = 0;
	/**
	 * Frame counter that selects the background; see the cycle in draw.
	 */
	public int backcount = 0;
	public int val = 0;

	/**
	 * Side length in pixels of each flower square, fixed whatever the screen size.
	 */
	public int flowerSize = 100;
	Random r = new Random();

	/**
	 * Canvas of the frame being drawn, held only between lockCanvas and unlockCanvasAndPost in
	 * draw.
	 */
	Canvas c = null;

	Paint p = new Paint();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The players are shared by every engine of this service, so they go with it.
		if (mparti != null) {
			mparti.release();
			mpbell.release();
			mpback.release();
		}
	}

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	/**
	 * One wallpaper instance; it writes the service's shared fields and keeps its own redraw loop
	 * on its handler.
	 */
	class MyWallpaperEngine extends Engine {

		private final Handler handler = new Handler();
		/**
		 * Each run draws one frame, and draw schedules the next run itself.
		 */
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private boolean visible = true;

		/**
		 * Decodes every bitmap into the service's shared fields, so each new engine replaces the
		 * ones already there; the players are created only if none exist.
		 */
		MyWallpaperEngine() {
			p.setColor(android.R.color.white);
			backgroundImage = BitmapFactory.decodeResource(getResources(),
					R.drawable.walpaper);
			bell = BitmapFactory.decodeResource(getResources(), R.drawable.bellicon);
			soundoff = BitmapFactory.decodeResource(getResources(),
					R.drawable.mute);
			soundon = BitmapFactory.decodeResource(getResources(), R.drawable.sound);
			arti = BitmapFactory.decodeResource(getResources(), R.drawable.arthi);
			lightedarti = BitmapFactory.decodeResource(getResources(),
					R.drawable.arth);
			flowers = BitmapFactory.decodeResource(getResources(), R.drawable.flower);

			plate = BitmapFactory.decodeResource(getResources(),
					R.drawable.flowerafter);
			flower1 = BitmapFactory.decodeResource(getResources(), R.drawable.f1);
			flower2 = BitmapFactory.decodeResource(getResources(), R.drawable.f2);
			flower3 = BitmapFactory.decodeResource(getResources(), R.drawable.f3);
			flower4 = BitmapFactory.decodeResource(getResources(), R.drawable.f4);
			flower5 = BitmapFactory.decodeResource(getResources(), R.drawable.f5);
			flower6 = BitmapFactory.decodeResource(getResources(), R.drawable.f6);
			if (mparti == null) {
				mparti = MediaPlayer.create(getApplicationContext(), R.raw.aarti);
				mpbell = MediaPlayer.create(getApplicationContext(), R.raw.bell);
				mpback = MediaPlayer.create(getApplicationContext(),
						R.raw.ganeshabackground);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this the engine would not receive touches, and onTouchEvent would never run.
			setTouchEventsEnabled(true);
		}

		/**
		 * Starts the frame loop when shown and cancels the pending frame when hidden.
		 */
		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			handler.removeCallbacks(drawRunner);
		}

		/**
		 * Draws at once; draw clears any pending frame before posting its own, so this does not
		 * start a second loop.
		 */
		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			draw();
		}

		@Override
		public void onTouchEvent(MotionEvent event) {

			x1 = (int) event.getX();
			y1 = (int) event.getY();
			action = event.getAction();
			// Flower zone: right sixth of the ninth twelfth-row. On a 1080x1920 canvas that is x >
			// 900 and 1280 < y < 1440. Any event there, not just a lift, starts the shower.
			if (x1 > cwidth * 5 / 6 && y1 > cheight * 8 / 12
					&& y1 < cheight * 9 / 12) {
				flowerval = 1;
			}

			// This runs on down and move events too, so the lit aarti follows the finger while the
			// left column of that row is held; the sound starts from its beginning only on the first.
			if (x1 < cwidth * 1 / 6 && y1 > cheight * 8 / 12
					&& y1 < cheight * 9 / 12) {
				if (artival == 0) {
					artival = 1;
					try {
						mparti.seekTo(0);
						mparti.start();
					} catch (Exception e) {
					}
					// Looping keeps the aarti playing for as long as the lamp is held.
					if (!mparti.isLooping())
						mparti.setLooping(true);

				}
			}

			// Lifting the finger ends the lamp hold and triggers the bell and sound buttons, so
			// those two act once per tap rather than once per move event.
			if (action == MotionEvent.ACTION_UP) {

				// Pausing the aarti resumes the background track, but only if sound is on.
				if (artival == 1) {
					artival = 0;
					mparti.pause();
					if (sound == 1)
						mpback.start();

				}

				// Bell zone: left sixth of the tenth twelfth-row; the bell restarts from its
				// beginning on each tap.
				if (x1 > 0 && x1 < cwidth * 1 / 6 && y1 > cheight * 9 / 12
						&& y1 < cheight * 10 / 12) {
					try {
						mpbell.seekTo(0);
						mpbell.start();
					} catch (Exception e) {
					}
				}

				if (x1 > cwidth * 5 / 6 && y1 > cheight * 9 / 12
						&& y1 < cheight * 10 / 12) {

					// Toggles the background track; when turning on, it restarts from the
					// beginning.
					if (sound == 0) {
						try {
							mpback.seekTo(0);
							mpback.start();
							sound = 1;
							// If the player did not start, the flag goes back to off so the icon
							// matches what is heard.
							if (!mpback.isPlaying()) {
								sound = 0;
								mpback.pause();
							}

						} catch (Exception e) {
						}
					} else {
						mpback.pause();
						sound = 0;
					}
				}

			}// ACTION_UP closed

		}// onTouchevent closed

		/**
		 * Draws one frame and schedules the next. It first updates the canvas size, rebuilds every
		 * rectangle from it and advances the background and flower animations, then draws. Because
		 * the touch zones use the stored size, touch input always tests against the most recent
		 * frame.
		 */
		void draw() {
			SurfaceHolder holder = getSurfaceHolder();
			try {
				c = holder.lockCanvas();
				c.drawColor(Color.BLACK);
				if (c != null) {
					cwidth = c.getWidth();
					cheight = c.getHeight();
					// Draw Stuff
					backcount += 1;

					if (flowerval == 0) {

						// nextInt(w*4/6) + w/6 keeps the column in the middle four sixths; for w =
						// 1080 that is 180 to 899.
						fx1 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx2 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx3 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx4 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx5 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx6 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx7 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx8 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx9 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx10 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx11 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fx12 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

						fy1 = 0;
						fy2 = 0;
						fy3 = 0;
						fy4 = 0;
						fy5 = 0;
						fy6 = 0;
						fy7 = 0;
						fy8 = 0;
						fy9 = 0;
						fy10 = 0;
						fy11 = 0;
						fy12 = 0;

					}

					backgroundrect = new Rect(0, 0, c.getWidth(),
							c.getHeight());

					bellrect = new Rect((int) (cwidth * 0.05),
							cheight * 9 / 12, cwidth * 1 / 4, cheight * 10 / 12);

					soundrect = new Rect(cwidth * 7 / 9, cheight * 9 / 12,
							(int) (cwidth - (cwidth * 0.03)), cheight * 10 / 12);

					artirect = new Rect((int) (cwidth * 0.05), cheight * 8 / 12,
							cwidth * 1 / 4, cheight * 9 / 12);

					// The lit lamp is w/6 wide and h/12 tall, centred horizontally on the touch
					// with its bottom edge at the touch y.
					lightedartirect = new Rect((int) x1 - cwidth * 1 / 12,
							(int) y1 - cheight * 1 / 12,
							(int) x1 + cwidth * 1 / 12, (int) y1);

					flowersrect = new Rect(cwidth * 7 / 9, cheight * 8 / 12,
							(int) (cwidth - (cwidth * 0.03)), cheight * 9 / 12);

					flower1rect = new Rect((int) fx1, (int) fy1,
							(int) fx1 + flowerSize, (int) fy1 + flowerSize);

					flower2rect = new Rect((int) fx2, (int) fy2,
							(int) fx2 + flowerSize, (int) fy2 + flowerSize);

					flower3rect = new Rect((int) fx3, (int) fy3,
							(int) fx3 + flowerSize, (int) fy3 + flowerSize);

					flower4rect = new Rect((int) fx4, (int) fy4,
							(int) fx4 + flowerSize, (int) fy4 + flowerSize);

					flower5rect = new Rect((int) fx5, (int) fy5,
							(int) fx5 + flowerSize, (int) fy5 + flowerSize);

					flower6rect = new Rect((int) fx6, (int) fy6,
							(int) fx6 + flowerSize, (int) fy6 + flowerSize);

					flower7rect = new Rect((int) fx7, (int) fy7,
							(int) fx7 + flowerSize, (int) fy7 + flowerSize);

					flower8rect = new Rect((int) fx8, (int) fy8,
							(int) fx8 + flowerSize, (int) fy8 + flowerSize);

					flower9rect = new Rect((int) fx9, (int) fy9,
							(int) fx9 + flowerSize, (int) fy9 + flowerSize);

					flower10rect = new Rect((int) fx10, (int) fy10,
							(int) fx10 + flowerSize, (int) fy10 + flowerSize);

					flower11rect = new Rect((int) fx11, (int) fy11,
							(int) fx11 + flowerSize, (int) fy11 + flowerSize);

					flower12rect = new Rect((int) fx12, (int) fy12,
							(int) fx12 + flowerSize, (int) fy12 + flowerSize);

					// Changes the background on frames 1, 100, 200 and 300; the old bitmap is
					// recycled first to free its pixels.
					if (backcount == 1) {
						backgroundImage.recycle();
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), R.drawable.walpaper);
					} else if (backcount == 100) {
						backgroundImage.recycle();
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), R.drawable.w1);
					} else if (backcount == 200) {
						backgroundImage.recycle();
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), R.drawable.w2);
					} else if (backcount == 300) {
						backgroundImage.recycle();
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), R.drawable.w3);
					}

					// After frame 401 the counter returns to 0, so the next frame is 1 and the
					// first background loads again.
					if (backcount > 400)
						backcount = 0;

					c.drawBitmap(backgroundImage, null, backgroundrect, null);
					c.drawBitmap(bell, null, bellrect, null);
					if (flowerval == 1)
						c.drawBitmap(plate, null, flowersrect, null);
					else
						c.drawBitmap(flowers, null, flowersrect, null);

					if (artival == 1)
						c.drawBitmap(lightedarti, null, lightedartirect, null);
					else {
						c.drawBitmap(arti, null, artirect, null);
					}
					// Flowers 7 to 12 reuse the six flower bitmaps at their own columns.
					if (flowerval == 1) {
						c.drawBitmap(flower1, null, flower1rect, null);
						c.drawBitmap(flower2, null, flower2rect, null);
						c.drawBitmap(flower3, null, flower3rect, null);
						c.drawBitmap(flower4, null, flower4rect, null);
						c.drawBitmap(flower5, null, flower5rect, null);
						c.drawBitmap(flower6, null, flower6rect, null);

						c.drawBitmap(flower1, null, flower7rect, null);
						c.drawBitmap(flower2, null, flower8rect, null);
						c.drawBitmap(flower3, null, flower9rect, null);
						c.drawBitmap(flower4, null, flower10rect, null);
						c.drawBitmap(flower5, null, flower11rect, null);
						c.drawBitmap(flower6, null, flower12rect, null);

						// Per-frame fall in pixels; differing speeds spread the shower out.
						fy1 = fy1 + 15;
						fy2 = fy2 + 10;
						fy3 = fy3 + 8;
						fy4 = fy4 + 12;
						fy5 = fy5 + 9;
						fy6 = fy6 + 13;

						fy7 = fy7 + 18;
						fy8 = fy8 + 16;
						fy9 = fy9 + 14;
						fy10 = fy10 + 11;
						fy11 = fy11 + 16;
						fy12 = fy12 + 13;

						// The shower ends only when flowers 1 to 6 are all past 10/12 of the
						// height. On a 1920-pixel canvas the slowest, at 8 per frame, passes 1600
						// after 201 frames; flowers 7 to 12 are faster and are already lower by
						// then.
						if (fy1 > cheight * 10 / 12
								&& fy2 > cheight * 10 / 12
								&& fy3 > cheight * 10 / 12
								&& fy4 > cheight * 10 / 12
								&& fy5 > cheight * 10 / 12
								&& fy6 > cheight * 10 / 12) {

							// Clearing the flag and drawing new columns readies the next shower,
							// which starts again from the top.
							flowerval = 0;
							fx1 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx2 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx3 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx4 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx5 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx6 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx7 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx8 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx9 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx10 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx11 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fx12 = r.nextInt(cwidth * 4 / 6) + cwidth * 1 / 6;

							fy1 = 0;
							fy2 = 0;
							fy3 = 0;
							fy4 = 0;
							fy5 = 0;
							fy6 = 0;
							fy7 = 0;
							fy8 = 0;
							fy9 = 0;
							fy10 = 0;
							fy11 = 0;
							fy12 = 0;

						}
					}

					if (sound == 1)
						c.drawBitmap(soundon, null, soundrect, null);
					else if (sound == 0) {
						c.drawBitmap(soundoff, null, soundrect, null);
					} else
						sound = 0;

				}
			}

			catch (Exception e) {

			} finally {
				// The canvas is posted even if a step above threw, so the surface is not left
				// locked.
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}
			// Removing before posting leaves at most one pending frame, whichever path called
			// draw.
			handler.removeCallbacks(drawRunner);
			if (visible) {
				handler.postDelayed(drawRunner, 10);
			}

		}// end draw

	}// end inner class

	/**
	 * Returns false, so no touch on a view is consumed here; wallpaper touches go through the
	 * engine's onTouchEvent.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
