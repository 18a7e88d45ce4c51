package com.mivevan.bird;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Host set-up and moves between screens, done as Android does them. */
final class Screens {
	private Screens() {
	}

	/** The host's player knows every call as one second long; the app's statics start afresh. */
	static void setUpHost() {
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		MenuOption.banner = null;
		MenuOption.interstitial = null;
		AdViewClass.myView = null;
	}

	static ActivityController<MenuOption> menu() {
		return Robolectric.buildActivity(MenuOption.class).setup();
	}

	/** Takes the screen that `from` started, pauses `from`, shows the new one and stops `from`. */
	static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> screen) {
		Intent next = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		from.pause();
		ActivityController<T> controller = Robolectric.buildActivity(screen, next).setup();
		from.stop();
		return controller;
	}

	/** Leaves `top` with Back and returns to `below`. */
	static void back(ActivityController<?> top, ActivityController<?> below) {
		top.get().onBackPressed();
		top.pause();
		below.restart().resume();
		top.stop().destroy();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(0);
		}
		assertEquals(true, condition.getAsBoolean());
	}
}
