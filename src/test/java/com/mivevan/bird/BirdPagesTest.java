/*
 * Each test reaches the bird pages as a user would: it taps the menu's play button and sets up
 * SoundActivity from the intent that tap started. The tests then drive PageCurlView with made-up
 * touch events. They check which page shows, which raw call the host's MediaPlayer holds and when
 * old players end. Further tests try the speak button against the host's text-to-speech, and the
 * save button against its storage state, broadcasts and toasts.
 */
package com.mivevan.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BirdPagesTest {
	private ActivityController<MenuOption> menu;
	private ActivityController<SoundActivity> pages;
	private PageCurlView view;

	@Before
	public void openBirdPages() {
		Screens.setUpHost();
		menu = Screens.menu();
		// The click only records the start intent; Screens.open takes it, pauses the menu and sets
		// up SoundActivity.
		menu.get().findViewById(R.id.play).performClick();
		pages = Screens.open(menu, SoundActivity.class);
		view = pages.get().pCurlView;
	}

	/** Drags a finger across the page from one fraction of its width to another and lets go. */
	private void drag(float from, float to) {
		// All three events share down time t, 50 ms apart. For drag(0.9f, 0.1f) on width w, DOWN
		// at 0.9w is in the right half, so the turn is forward, and UP at 0.1w lies left of
		// half-way, so the page settles at 0 and turns.
		long t = SystemClock.uptimeMillis();
		int w = view.getWidth(), y = view.getHeight() / 2;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from * w, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2 * w, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to * w, y, 0));
		// mSettle settles toward the nearer side, at most w/2 away, in steps of w/8 every 16 ms.
		// That is at most four steps, well within 300 ms.
		Screens.idle(300);
	}

	private static ShadowMediaPlayer.State state(MediaPlayer mp) {
		return shadowOf(mp).getState();
	}

	@Test
	public void pagesTurnUnderTheFingerAndPlayTheirCalls() {
		// One page per entry of Sound.id, in its order; the last is wood_warbler.
		assertEquals(49, view.mPages.size());
		assertEquals("wood_warbler", view.mPages.get(48));
		MediaPlayer first = view.sound.mp;
		assertEquals(R.raw.blackbird, shadowOf(first).getSourceResId());
		assertTrue(first.isPlaying());

		drag(0.9f, 0.1f);
		assertFalse(view.bFlipping);
		assertEquals("blackcap", view.retCurrentPictureName());
		assertEquals(R.raw.blackcap, shadowOf(view.sound.mp).getSourceResId());
		assertTrue(view.sound.mp.isPlaying());
		// The turn stopped the first player, which the host reports as ended.
		assertEquals(ShadowMediaPlayer.State.END, state(first));

		// Let go at 0.6w, right of half-way, the edge settles at the full width. A forward turn
		// only completes at 0, so the page falls back.
		drag(0.9f, 0.6f);
		assertEquals("blackcap", view.retCurrentPictureName());

		// From 0.1w the turn goes backward to index 0, and release at 0.9w completes it.
		drag(0.1f, 0.9f);
		assertEquals("blackbird", view.retCurrentPictureName());
		assertEquals(R.raw.blackbird, shadowOf(view.sound.mp).getSourceResId());

		MediaPlayer shown = view.sound.mp;
		pages.pause();
		assertFalse(shown.isPlaying());
		pages.resume();
		assertTrue(shown.isPlaying());

		// Leaving the pages with Back ends the player that was playing.
		Screens.back(pages, menu);
		assertEquals(ShadowMediaPlayer.State.END, state(shown));
	}

	@Test
	public void dragBackFromFirstPageStaysThere() {
		MediaPlayer first = view.sound.mp;
		// On page 0 a backward DOWN finds index -1 and returns false before bFlipping is set. The
		// later MOVE and UP only move mEdge, and mSettle returns at once, so neither page nor
		// player changes.
		drag(0.1f, 0.9f);
		assertEquals("blackbird", view.retCurrentPictureName());
		assertSame(first, view.sound.mp);
	}

	@Test
	public void speakSaysTheShownBirdOnceTheEngineIsReady() {
		// Four forward turns reach index 4, the carrion crow page.
		for (int i = 0; i < 4; i++) {
			drag(0.9f, 0.1f);
		}
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		pages.get().findViewById(R.id.speak).performClick();
		// The host's engine takes the tap's text at once; the app says it again once ready.
		assertEquals(1, shadowOf(tts).getSpokenTextList().size());

		// Calling the stored listener with SUCCESS acts as the engine becoming ready.
		// retCurrentString turns carrion_crow into "Carrion Crow".
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(Arrays.asList("Carrion Crow", "Carrion Crow"), shadowOf(tts).getSpokenTextList());
	}

	@Test
	public void saveWritesTheScaledPictureOnceAndTellsTheScanner() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File saved = new File(Environment.getExternalStorageDirectory(), "Bird Sounds/blackbird.jpg");
		// Removing any earlier file makes the first click really write.
		saved.delete();
		Application app = RuntimeEnvironment.getApplication();

		pages.get().findViewById(R.id.saveImage).performClick();
		// waitFor polls, so the check holds whether the write ends with the click or later.
		Screens.waitFor(() -> !shadowOf(app).getBroadcastIntents().isEmpty());
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
		Bitmap written = BitmapFactory.decodeFile(saved.getPath());
		// The file is written at 600 by 750, not at the asset's own size.
		assertEquals(600, written.getWidth());
		assertEquals(750, written.getHeight());

		pages.get().findViewById(R.id.saveImage).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("This picture is already saved, or can't be saved.",
				((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		// The second click shows the toast and sends no new scan broadcast.
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void saveWithoutWritableStorageSaysSo() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		pages.get().findViewById(R.id.saveImage).performClick();
		// With storage removed or read-only, the toast comes at once, with no waiting.
		assertEquals(pages.get().getString(R.string.sd_card_not_available), ShadowToast.getTextOfLatestToast());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		pages.get().findViewById(R.id.saveImage).performClick();
		assertEquals(pages.get().getString(R.string.sd_card_not_writeable), ShadowToast.getTextOfLatestToast());

		// Mounted, but the app's folder can't be made, as a file stands in its place.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File folder = new File(Environment.getExternalStorageDirectory(), "Bird Sounds");
		folder.getParentFile().mkdirs();
		// A plain file at the folder's path makes the folder impossible to create. Resetting
		// toasts lets waitFor see only the toast from this click.
		assertTrue(folder.createNewFile());
		ShadowToast.reset();
		pages.get().findViewById(R.id.saveImage).performClick();
		Screens.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
	}
}
