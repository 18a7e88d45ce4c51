/*
 * Stand-in for the Facebook SDK's AsyncFacebookRunner (see Facebook): runs a Graph GET on a
 * background thread and hands the answer, or the matching error, to the listener on the main thread.
 */
package com.facebook.android;

import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	public interface RequestListener {
		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	public void request(final String graphPath, final RequestListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				Runnable report;
				try {
					final String response = fb.graph(graphPath, null);
					report = new Runnable() {
						public void run() {
							listener.onComplete(response, null);
						}
					};
				} catch (final FileNotFoundException e) {
					report = new Runnable() {
						public void run() {
							listener.onFileNotFoundException(e, null);
						}
					};
				} catch (final MalformedURLException e) {
					report = new Runnable() {
						public void run() {
							listener.onMalformedURLException(e, null);
						}
					};
				} catch (final IOException e) {
					report = new Runnable() {
						public void run() {
							listener.onIOException(e, null);
						}
					};
				} catch (final FacebookError e) {
					report = new Runnable() {
						public void run() {
							listener.onFacebookError(e, null);
						}
					};
				}
				main.post(report);
			}
		}.start();
	}
}
