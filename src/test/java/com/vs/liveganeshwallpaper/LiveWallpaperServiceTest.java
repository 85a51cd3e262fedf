/*
 * Drives the wallpaper service through WallpaperHost and checks its frames pixel by pixel against
 * the placeholder drawables' colours, and its media players and fields after touches and clock
 * steps. Each test builds a fresh host, so the service, engine and 1080x1920 frame are never
 * shared between tests. Nothing is painted until host.frames runs the main looper, so most tests
 * call frames(1) before touching. Positions are checked at the corners just inside and just
 * outside a rectangle, so a piece drawn one pixel off fails.
 */
package com.vs.liveganeshwallpaper;

import static android.os.Looper.getMainLooper;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jobs of ../shared/JOBS.md on a 1080x1920 surface, through the service Android starts. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperServiceTest {
	/**
	 * Half-open pixel boxes, with right and bottom excluded, where the sound icon and basket are
	 * expected. They double as tap targets: (1000, 1520) lies in SOUND and (1000, 1360) in BASKET.
	 */
	static final Rect SOUND = new Rect(840, 1440, 1047, 1600);
	static final Rect BASKET = new Rect(840, 1280, 1047, 1440);

	final WallpaperHost host = new WallpaperHost();
	final LiveWallpaperService service = host.service;

	/** The placeholder's fill colour, a quarter of the way down its middle. */
	int color(int drawable) {
		Bitmap b = BitmapFactory.decodeResource(service.getResources(), drawable);
		// A drawable is told apart only by this one pixel, so two drawables with the same colour
		// here would pass each other's checks.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 4);
	}

	/**
	 * Both inside corners must carry the drawable's colour and both diagonal neighbours outside
	 * must not, so the piece fills exactly r. The outside reads mean r must not touch the frame
	 * edge, or getPixel goes out of bounds.
	 */
	void assertDrawn(int drawable, Rect r) {
		int color = color(drawable);
		assertEquals(color, host.frame.getPixel(r.left, r.top));
		assertEquals(color, host.frame.getPixel(r.right - 1, r.bottom - 1));
		assertNotEquals(color, host.frame.getPixel(r.left - 1, r.top - 1));
		assertNotEquals(color, host.frame.getPixel(r.right, r.bottom));
	}

	@Test
	public void drawsEachPieceInPlaceEvery10msWhileVisibleAndOnSwipe() {
		host.frames(1);
		assertEquals(color(R.drawable.walpaper), host.frame.getPixel(0, 0));
		assertEquals(color(R.drawable.walpaper), host.frame.getPixel(1079, 1919));
		assertDrawn(R.drawable.bellicon, new Rect(54, 1440, 270, 1600));
		assertDrawn(R.drawable.mute, SOUND);
		assertDrawn(R.drawable.arthi, new Rect(54, 1280, 270, 1440));
		assertDrawn(R.drawable.flower, BASKET);
		// backcount is read as a draw count. The expected 12 is the draw from frames(1) plus 11
		// more as callbacks fall due at 10 ms steps over the 100 ms idled here.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(12, service.backcount);

		// While hidden, five more frames must leave the count at 12, yet an offset change, as from
		// a home-screen swipe, must still draw once.
		host.engine.onVisibilityChanged(false);
		host.frames(5);
		assertEquals(12, service.backcount);
		host.engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -540, 0);
		assertEquals(13, service.backcount);
	}

	@Test
	public void changesBackgroundAtFrames1_100_200_300AndAgainAfter401() {
		// These are step sizes, not frame numbers. The running totals 1, 100, 200, 300 and 402
		// pair with walpaper, w1, w2, w3 and walpaper again.
		int[] frames = { 1, 99, 100, 100, 102 };
		int[] shown = { R.drawable.walpaper, R.drawable.w1, R.drawable.w2, R.drawable.w3,
				R.drawable.walpaper };
		for (int i = 0; i < frames.length; i++) {
			host.frames(frames[i]);
			assertEquals(color(shown[i]), host.frame.getPixel(0, 0));
		}
	}

	@Test
	public void tapOnBasketShowersFlowersUntilTheFirstSixAreBelowTenTwelfths() {
		host.frames(1);
		host.touch(ACTION_DOWN, 1000, 1360);
		host.touch(ACTION_UP, 1000, 1360);
		host.frames(1);
		assertDrawn(R.drawable.flowerafter, BASKET);
		// flower12rect is the piece drawn with f6. It starts at top 0 with left in [180, 900), and
		// one frame later its top is 13.
		Rect last = service.flower12rect;
		assertTrue(last.top == 0 && last.left >= 180 && last.left < 900);
		assertEquals(color(R.drawable.f6), host.frame.getPixel(last.centerX(), last.centerY()));
		host.frames(1);
		assertEquals(13, service.flower12rect.top);
		// The slowest of the first six falls 8 px a frame: below 1600 after 201 frames.
		host.frames(198);
		// Two hundred frames after the tap the basket still shows flowerafter, and two more bring
		// back flower. This brackets the 201-frame bound, where 1600 is ten twelfths of 1920.
		assertDrawn(R.drawable.flowerafter, BASKET);
		host.frames(2);
		assertDrawn(R.drawable.flower, BASKET);
	}

	@Test
	public void touchBeforeAnyFrameMatchesNothing() {
		// Before any frame, taps on the basket, sound icon, bell and aarti must leave flowerval +
		// sound + artival at 0 and the bell silent.
		host.touch(ACTION_UP, 1000, 1360);
		host.touch(ACTION_UP, 1000, 1520);
		host.touch(ACTION_UP, 100, 1520);
		host.touch(ACTION_DOWN, 150, 1360);
		assertEquals(0, service.flowerval + service.sound + service.artival);
		assertFalse(service.mpbell.isPlaying());
	}

	@Test
	public void aartiPlaysLoopingAndFollowsTheFingerUntilLifted() {
		host.frames(1);
		host.touch(ACTION_DOWN, 150, 1360);
		// Aarti starts on DOWN, already looping, rather than waiting for UP.
		assertTrue(service.mparti.isPlaying() && service.mparti.isLooping());
		host.frames(10);
		host.touch(ACTION_MOVE, 160, 1350);
		host.frames(1);
		// The media runs 500 ms, per WallpaperHost. A position of at least 100 after about 110 ms
		// shows that MOVE neither restarted nor rewound the player.
		assertTrue("plays on, not from its start", service.mparti.getCurrentPosition() >= 100);
		host.touch(ACTION_MOVE, 540, 900);
		host.frames(1);
		// A 180x160 box whose bottom centre sits at the finger: 450 to 630 across and 740 to 900
		// down.
		assertDrawn(R.drawable.arth, new Rect(450, 740, 630, 900));
		host.touch(ACTION_UP, 540, 900);
		assertFalse(service.mparti.isPlaying());
	}

	@Test
	public void liftingAartiResumesMusicOnlyWhenSoundWasOn() {
		host.frames(1);
		host.touch(ACTION_DOWN, 150, 1360);
		host.touch(ACTION_UP, 150, 1360);
		// Sound starts at 0, so lifting aarti leaves mpback stopped. After sound is set to 1 by
		// hand, the same tap must restart mpback.
		assertFalse(service.mpback.isPlaying());
		service.sound = 1;
		host.touch(ACTION_DOWN, 150, 1360);
		host.touch(ACTION_UP, 150, 1360);
		assertTrue(service.mpback.isPlaying());
	}

	@Test
	public void liftingOnBellRingsIt() {
		host.frames(1);
		host.touch(ACTION_DOWN, 100, 1520);
		// The bell answers on UP, not on DOWN.
		assertFalse(service.mpbell.isPlaying());
		host.touch(ACTION_UP, 100, 1520);
		assertTrue(service.mpbell.isPlaying());
	}

	@Test
	public void liftingOnSoundIconTogglesMusicAndIcon() {
		host.frames(1);
		host.touch(ACTION_UP, 1000, 1520);
		assertTrue(service.mpback.isPlaying());
		host.frames(1);
		assertDrawn(R.drawable.sound, SOUND);
		// A second onCreateEngine must leave mpback playing. The touches that follow still go to
		// the first engine.
		service.onCreateEngine();
		assertTrue("a second engine keeps the same players", service.mpback.isPlaying());
		host.touch(ACTION_UP, 1000, 1520);
		assertFalse(service.mpback.isPlaying());
		host.frames(1);
		assertDrawn(R.drawable.mute, SOUND);
		// onDestroy must release mpback, which the shadow reports as State.END.
		service.onDestroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(service.mpback).getState());
	}

	@Test
	public void soundStaysOffWhenThePlayerDoesNotPlay() {
		host.frames(1);
		ShadowMediaPlayer player = shadowOf(service.mpback);
		// EMULATE makes calls in the ERROR state act as a real player's would, so start fails.
		// sound must then stay 0, following whether playback actually began.
		player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.setState(ShadowMediaPlayer.State.ERROR);
		host.touch(ACTION_UP, 1000, 1520);
		assertEquals(0, service.sound);
	}
}
