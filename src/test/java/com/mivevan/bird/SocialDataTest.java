/*
 * Each test starts SocialData with a task code in EXTRA_SESSION_ID and sets the HTTP status and
 * body that a small server on this machine sends back. The facebook.graph.address property points
 * Graph requests at that server. The server keeps the last request body in posted. Codes "1", "2"
 * and "4" check a like, share a link and share a score; codes "0" and "x" are also tried.
 */
package com.mivevan.bird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.facebook.android.Facebook;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** SocialData's tasks against a small Graph server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SocialDataTest {
	private HttpServer server;
	private int status;
	private String answer;
	/**
	 * Volatile, because the server's thread writes it and the test thread reads it.
	 */
	private volatile String posted;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			posted = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").findInLine("(?s).*");
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.setProperty("facebook.graph.address", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		// Clearing the property keeps later tests from using the stopped server.
		System.clearProperty("facebook.graph.address");
	}

	private SocialData run(String task, int status, String answer) {
		return run(new Intent(), task, status, answer);
	}

	private SocialData run(Intent intent, String task, int status, String answer) {
		this.status = status;
		this.answer = answer;
		// Resetting dialogs makes message() see only this run's dialogs.
		ShadowAlertDialog.reset();
		intent.putExtra("EXTRA_SESSION_ID", task);
		return Robolectric.buildActivity(SocialData.class, intent).setup().get();
	}

	/** The message SocialData shows last, leaving out its progress dialog. */
	private static AlertDialog message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// ProgressDialog extends AlertDialog, so it must be filtered out.
		return dialog instanceof ProgressDialog ? null : dialog;
	}

	/** Waits for the message, checks it and closes it with OK. */
	private void expectMessage(SocialData social, String message) throws InterruptedException {
		Screens.waitFor(() -> message() != null);
		AlertDialog dialog = message();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// The message shows while SocialData is still open; OK finishes it.
		assertFalse(social.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(0);
		assertTrue(social.isFinishing());
	}

	@Test
	public void likeSaysAlreadyLikedOrOpensThePage() throws Exception {
		// A data entry carrying the page id means the page is already liked.
		SocialData social = run("1", 200, "{\"data\":[{\"name\":\"Studio\",\"id\":\"YOUR_FACEBOOK_PAGE_ID\"}]}");
		expectMessage(social, social.msg_liked);

		// An empty list opens the page's address and finishes, with no message.
		social = run("1", 200, "{\"data\":[]}");
		Screens.waitFor(social::isFinishing);
		assertEquals("http://touch.facebook.com/pages/ExampleStudioPage/YOUR_FACEBOOK_PAGE_ID",
				shadowOf(social).getNextStartedActivity().getDataString());
		assertNull(message());

		// A 404 gives the failure message.
		social = run("1", 404, "");
		expectMessage(social, social.Failed_msg);
	}

	@Test
	public void shareLinkPostsTheAppsLinkAndReportsTheResult() throws Exception {
		SocialData social = run("2", 200, "{\"id\":\"10_20\"}");
		expectMessage(social, social.msg_share_done);
		// The posted form must hold post_link, URL-encoded.
		assertTrue(posted.contains("link=" + java.net.URLEncoder.encode(social.post_link, "UTF-8")));

		// A 400 with an error object also gives the failure message.
		social = run("2", 400, "{\"error\":{\"message\":\"Duplicate status message\"}}");
		expectMessage(social, social.Failed_msg);
	}

	@Test
	public void shareScorePostsTheScoreItWasGiven() throws Exception {
		// The score and mode extras become the posted text "12 points in Easy mode".
		Intent intent = new Intent().putExtra("EXTRA_SCORE", 12).putExtra("EXTRA_MODE", "Easy");
		SocialData social = run(intent, "4", 200, "{\"id\":\"10_30\"}");
		expectMessage(social, social.msg_score_share_done);
		assertTrue(posted.contains(java.net.URLEncoder.encode("12 points in Easy mode", "UTF-8")));
	}

	@Test
	public void badTaskCodeLogsOut() {
		run("0", 200, "{}");
		// Code "0" leaves the session valid; code "x" ends it, shows no message and leaves
		// SocialData open.
		assertTrue(new Facebook("any").isSessionValid());

		SocialData social = run("x", 200, "{}");
		assertFalse(new Facebook("any").isSessionValid());
		assertNull(message());
		assertFalse(social.isFinishing());
	}
}
