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

/**
 * Runs a Graph GET on a new thread, then posts the answer or sorted exception to the main thread;
 * the real SDK calls the listener on its background thread.
 */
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
				String response = null;
				Exception error = null;
				try {
					response = fb.graph(graphPath, null);
				} catch (IOException | FacebookError e) {
					error = e;
				}
				final String answer = response;
				final Exception failure = error;
				main.post(new Runnable() {
					public void run() {
						if (failure instanceof FileNotFoundException) {
							listener.onFileNotFoundException((FileNotFoundException) failure, null);
						} else if (failure instanceof MalformedURLException) {
							listener.onMalformedURLException((MalformedURLException) failure, null);
						} else if (failure instanceof IOException) {
							listener.onIOException((IOException) failure, null);
						} else if (failure != null) {
							listener.onFacebookError((FacebookError) failure, null);
						} else {
							listener.onComplete(answer, null);
						}
					}
				});
			}
		}.start();
	}
}
