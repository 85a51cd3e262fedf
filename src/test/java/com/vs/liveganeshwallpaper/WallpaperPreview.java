/*
 * Runs the wallpaper through WallpaperHost, replays touches from the touches property and writes
 * the last frame as a PNG for viewing. One frame runs first, so the touches land on pieces already
 * drawn. Entries are split on semicolons, and each entry on spaces into action, x and y.
 */
package com.vs.liveganeshwallpaper;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, not a test: runs the wallpaper as Android would, sends the touches given in
 * -Dtouches (e.g. "up 1000 1520;down 150 1360;move 540 900") after the first frame, runs 20
 * frames more and saves the last one as target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperPreview {
	@Test
	public void run() throws Exception {
		WallpaperHost host = new WallpaperHost();
		host.frames(1);
		for (String touch : System.getProperty("touches", "").split(";")) {
			String[] t = touch.trim().split(" +");
			// Entries without exactly three parts, the empty default included, are skipped. An
			// unknown action word gives indexOf -1, which is passed on as the action.
			if (t.length == 3) // MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE are 0, 1 and 2
				host.touch(List.of("down", "up", "move").indexOf(t[0]),
						Float.parseFloat(t[1]), Float.parseFloat(t[2]));
		}
		host.frames(20);
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			host.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
