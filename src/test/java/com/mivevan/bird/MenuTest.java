/*
 * The menu-side screens are driven through the host's activity controllers, shadow dialogs and the
 * main looper. The splash tests mix real sleeps with looper idling, because its phases are timed.
 * Other tests check the menu's sound switch, about screen, exit and social dialogs, and the ad
 * statics. Those statics are MenuOption.MenuAddCounter, MenuOption.interstitial and
 * AdViewClass.myView, which stay shared between screens. Screens.setUpHost clears the ad statics
 * before each test.
 */
package com.mivevan.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() {
		Screens.setUpHost();
	}

	private static ActivityController<Splash> startApp() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mivevan.bird");
		// The manifest's launcher activity must be Splash.
		assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
		return Robolectric.buildActivity(Splash.class, launch).setup();
	}

	@Test
	public void splashShowsLogoThenSplashImageThenOpensMenu() throws Exception {
		Splash splash = startApp().get();
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
		assertEquals(View.GONE, splash.findViewById(R.id.splash).getVisibility());

		// 2.5 s in, the logo still shows.
		Thread.sleep(2500);
		Screens.idle(0);
		assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());

		Screens.waitFor(() -> splash.findViewById(R.id.splash).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
		// The splash picture shows before the menu is started.
		assertNull(shadowOf(splash).peekNextStartedActivity());

		Screens.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(MenuOption.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void backDuringSplashClosesItWithoutMenu() throws Exception {
		Splash splash = startApp().get();
		// Back during the splash finishes it. After 4.5 s, past both phases, no menu has been
		// started.
		splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(splash.isFinishing());

		Thread.sleep(4500);
		Screens.idle(0);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}

	@Test
	public void soundSwitchFlipsStateAndPictureAndSilencesCalls() {
		ActivityController<MenuOption> menu = Screens.menu();
		View sound = menu.get().findViewById(R.id.sound);
		assertTrue(MenuOption.soundOnOff);
		// While sound is on, the switch shows the sound_off picture; each tap swaps state and
		// picture together.
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());

		sound.performClick();
		assertFalse(MenuOption.soundOnOff);
		assertEquals(R.drawable.sound_on, shadowOf(sound.getBackground()).getCreatedFromResId());

		menu.get().findViewById(R.id.play).performClick();
		SoundActivity pages = Screens.open(menu, SoundActivity.class).get();
		// With sound off, PageCurlView skips playSound, so no player is ever made.
		assertNull(pages.pCurlView.sound.mp);

		sound.performClick();
		assertTrue(MenuOption.soundOnOff);
		assertEquals(R.drawable.sound_off, shadowOf(sound.getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutUsOpensAboutUsScreen() {
		ActivityController<MenuOption> menu = Screens.menu();
		menu.get().findViewById(R.id.aboutUs).performClick();
		AboutUs about = Screens.open(menu, AboutUs.class).get();
		ViewGroup content = about.findViewById(android.R.id.content);
		// The about screen's root view is a TextView with the app's name.
		assertEquals("Bird Sounds", ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void exitDialogCancelsRatesAndExits() {
		MenuOption menu = Screens.menu().get();
		menu.onBackPressed();
		// Negative only closes the dialog, neutral starts a store intent for this package, and
		// positive finishes the menu.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screens.idle(0);
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screens.idle(0);
		assertEquals("market://details?id=com.mivevan.bird",
				shadowOf(menu).getNextStartedActivity().getDataString());
		assertFalse(menu.isFinishing());

		menu.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(0);
		assertTrue(menu.isFinishing());
	}

	@Test
	public void facebookDialogStartsLikeAndShareAndBackRunsShowAdd() {
		MenuOption menu = Screens.menu().get();
		// Idling lets the full-screen ad finish loading.
		Screens.idle(0);
		menu.findViewById(R.id.fblike).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// aarti_1 starts SocialData with task "1", aarti_2 with task "2".
		dialog.findViewById(R.id.aarti_1).performClick();
		Intent like = shadowOf(menu).getNextStartedActivity();
		assertEquals(SocialData.class.getName(), like.getComponent().getClassName());
		assertEquals("1", like.getStringExtra("EXTRA_SESSION_ID"));
		dialog.findViewById(R.id.aarti_2).performClick();
		assertEquals("2", shadowOf(menu).getNextStartedActivity().getStringExtra("EXTRA_SESSION_ID"));

		// Two more clicks reach the count at which a ready full-screen ad shows.
		menu.findViewById(R.id.fblike).performClick();
		menu.findViewById(R.id.fblike).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(3, MenuOption.MenuAddCounter);
		// Back on the dialog runs showAdd at count 3; it resets the counter and shows the ad.
		// After idling, the ad has closed, state 4.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(0, MenuOption.MenuAddCounter);
		Screens.idle(0);
		assertEquals(4, MenuOption.interstitial.getAdState());
	}

	@Test
	public void bannerMovesFromMenuIntoBirdPagesAndBack() {
		ActivityController<MenuOption> menu = Screens.menu();
		// AdViewClass.myView sits in the menu's ad layout, then in the pages' layout, and returns
		// to the menu on Back.
		assertSame(menu.get().findViewById(R.id.ad), AdViewClass.myView.getParent());

		menu.get().findViewById(R.id.play).performClick();
		ActivityController<SoundActivity> pages = Screens.open(menu, SoundActivity.class);
		assertSame(pages.get().findViewById(R.id.ad), AdViewClass.myView.getParent());

		Screens.back(pages, menu);
		assertSame(menu.get().findViewById(R.id.ad), AdViewClass.myView.getParent());

		// A recreated menu, as on rotation, gets a new banner rather than the destroyed one.
		menu.recreate();
		assertSame(menu.get().findViewById(R.id.ad), AdViewClass.myView.getParent());
		// The banner's context is the new menu, so it was built for that menu.
		assertSame(menu.get(), AdViewClass.myView.getContext());
	}

	@Test
	public void showAddPreparesAtZeroAndShowsAfterThreeClicks() {
		MenuOption menu = Screens.menu().get();
		Interstitials prepared = MenuOption.interstitial;
		// After setup, the prepared ad has loaded, state 2.
		assertEquals(2, prepared.getAdState());

		// Counts 1, 2 and 0 with a loaded ad neither show it nor replace it.
		menu.showAdd(1);
		menu.showAdd(2);
		menu.showAdd(0);
		assertSame(prepared, MenuOption.interstitial);
		assertEquals(2, prepared.getAdState());

		MenuOption.MenuAddCounter = 3;
		// At count 3 the loaded ad shows and the counter returns to 0; once idle, it reports
		// closed.
		menu.showAdd(3);
		assertEquals(0, MenuOption.MenuAddCounter);
		Screens.idle(0);
		assertEquals(4, prepared.getAdState());

		// At count 0 with a closed ad, a new Interstitials takes its place.
		menu.showAdd(0);
		assertNotSame(prepared, MenuOption.interstitial);
	}
}
