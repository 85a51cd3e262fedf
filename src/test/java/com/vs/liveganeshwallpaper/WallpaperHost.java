/*
 * Stands in for the system that hosts a wallpaper: it builds the service, takes an engine and
 * gives it a surface whose canvas draws straight into frame. It then makes the engine visible.
 * Order matters here. The media provider is set before the service is created, so its players get
 * a 500 ms length. The surface, frame size and drawing flag are set before onCreate and
 * visibility, so the first frame has a target. After that, nothing moves unless a test calls
 * frames or touch.
 */
package com.vs.liveganeshwallpaper;

import static android.os.Looper.getMainLooper;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the system's part for the wallpaper, as Android would: builds the service, takes its
 * engine, hands it a 1080x1920 surface backed by {@link #frame}, shows it and sends it touches.
 */
class WallpaperHost {
	final Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
	final LiveWallpaperService service;
	final WallpaperService.Engine engine;

	WallpaperHost() {
		// Every media source reports 500 ms long with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		engine = service.onCreateEngine();
		BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
		// Each lock gives a new Canvas on frame, and posting does nothing, so every draw stays in
		// frame for tests to read.
		holder.mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(frame);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}
		};
		holder.setSurfaceFrameSize(1080, 1920);
		ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
		engine.onCreate(holder);
		engine.onVisibilityChanged(true);
	}

	/** Runs what is due now, a frame while shown, then moves the clock on 10 ms; n times. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// idle runs only what is already due. The 10 ms sleep then advances Robolectric's
			// clock, so the next timed callback comes due on the following pass.
			shadowOf(getMainLooper()).idle();
			SystemClock.sleep(10);
		}
	}

	/** Sends a touch, after checking that the engine asked for touches, as Android needs. */
	void touch(int action, float x, float y) {
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		// Fails unless the engine cleared FLAG_NOT_TOUCHABLE, which it does by enabling touch
		// events.
		assertEquals("the engine asked for touches", 0, flags & FLAG_NOT_TOUCHABLE);
		// Down time, event time and meta state are all 0.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
