/*
 * The test boots the app from the package manager's launch intent, not from a named class, so it
 * follows whatever the manifest marks as launcher. Each later screen is found from the intent the
 * earlier one started. The splash's timed phases are crossed by sleeping real time and then
 * running the main looper. Screens.setUpHost must run first so the ad statics start empty.
 */
package com.mivevan.bird;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric: the manifest's launcher activity, through the splash
 * time into the menu, with a screenshot of each screen in target/screens/. Run by the README's
 * start command; the normal test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	/**
	 * Draws the decor view at its laid-out size, so the screen must already be set up; a zero
	 * width or height would make createBitmap throw. mkdirs makes target/screens on first use.
	 */
	private static void show(Activity screen, String name) throws Exception {
		View decor = screen.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("On screen: " + screen.getClass().getSimpleName() + " (" + file + ")");
	}

	private static Activity start(Intent intent) throws Exception {
		// Resolves the class the intent names; asSubclass throws ClassCastException if it isn't an
		// Activity.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void launch() throws Exception {
		Screens.setUpHost();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity splash = start(launch);
		show(splash, "1-splash-logo");
		// 3.3 s of real time lies past the logo phase; idle(0) then runs what the splash posted,
		// so the shot shows the splash picture.
		Thread.sleep(3300);
		Screens.idle(0);
		show(splash, "2-splash-image");
		Thread.sleep(1300);
		Screens.idle(0);
		// getNextStartedActivity takes the intent the splash started, the menu, and start sets
		// that screen up.
		show(start(shadowOf(splash).getNextStartedActivity()), "3-menu");
	}
}
