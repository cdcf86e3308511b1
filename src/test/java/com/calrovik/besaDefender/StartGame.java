/*
 * Starts the app in Robolectric on a landscape 800x480dp screen and follows the intent that
 * StartupActivity launches into MainMenuActivity. It prints the menu's top window, then draws the
 * menu's decor view into a bitmap and saves it as a PNG. If StartupActivity launches nothing, or
 * launches another activity, the asserts end the run before anything is drawn.
 */
package com.calrovik.besaDefender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.calrovik.besaDefender.ui.Window;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The start command (README): not part of the normal test run.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class StartGame {

	@Test
	public void start() throws Exception {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Intent next = shadowOf(startup).getNextStartedActivity();
		assertNotNull("StartupActivity started nothing", next);
		assertEquals(MainMenuActivity.class.getName(), next.getComponent().getClassName());
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, next).setup().get();
		// Runs pending main-looper tasks, so work posted while the menu was set up is done before
		// the top window is read.
		shadowOf(Looper.getMainLooper()).idle();
		Window top = menu.getTopWindow();
		System.out.println("Top activity: " + menu.getClass().getSimpleName()
				+ ", top window: " + (top == null ? "none" : top.getClass().getSimpleName()));
		View decor = menu.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
		// is zero.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The path is relative to the working directory, and the stream fails if the target folder
		// is missing.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 is ignored.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen " + bmp.getWidth() + "x" + bmp.getHeight() + " saved to " + png.getAbsolutePath());
	}
}
