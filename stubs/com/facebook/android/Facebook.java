/*
 * Stand-in for the Facebook SDK's Facebook class. Sign-in is a plain stand-in, as the sign-in
 * server can't be had here: authorize signs in at once with a local token, and the session lasts
 * for the app's process. The Graph calls are real HTTP against the address in the system property
 * "facebook.graph.address" (by default Facebook's Graph address), with the token.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private static Session session;
	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		session = new Session("local-" + appId + "-" + System.currentTimeMillis());
		Bundle values = new Bundle();
		values.putString("access_token", session.getAccessToken());
		listener.onComplete(values);
	}

	/** authorize completes at once, so no activity result is left to hand on. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return session != null && session.isOpened();
	}

	public String getAccessToken() {
		return isSessionValid() ? session.getAccessToken() : null;
	}

	public Session getSession() {
		return session;
	}

	public void setShouldAutoPublishInstall(boolean value) {
	}

	/** Posts the parameters to me/&lt;action&gt; and hands back the answer's id as "post_id". */
	public void dialog(Context context, final String action, final Bundle parameters, final DialogListener listener) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			public void run() {
				try {
					final Bundle values = new Bundle();
					values.putString("post_id", new JSONObject(graph("me/" + action, parameters)).optString("id", null));
					main.post(new Runnable() {
						public void run() {
							listener.onComplete(values);
						}
					});
				} catch (final Exception e) {
					main.post(new Runnable() {
						public void run() {
							listener.onError(new DialogError(e.toString(), e));
						}
					});
				}
			}
		}.start();
	}

	/**
	 * GETs (parameters null) or POSTs the Graph path with the token and returns the answer. A 404
	 * throws FileNotFoundException, an "error" object in the answer FacebookError.
	 */
	String graph(String path, Bundle parameters) throws IOException {
		String address = System.getProperty("facebook.graph.address", "https://graph.facebook.com");
		String token = "access_token=" + URLEncoder.encode(String.valueOf(getAccessToken()), "UTF-8");
		HttpURLConnection conn;
		if (parameters == null) {
			conn = (HttpURLConnection) new URL(address + "/" + path + "?" + token).openConnection();
		} else {
			conn = (HttpURLConnection) new URL(address + "/" + path).openConnection();
			StringBuilder form = new StringBuilder(token);
			for (String key : parameters.keySet()) {
				form.append('&').append(URLEncoder.encode(key, "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(parameters.get(key)), "UTF-8"));
			}
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
		}
		int code = conn.getResponseCode();
		if (code == HttpURLConnection.HTTP_NOT_FOUND) {
			throw new FileNotFoundException(conn.getURL().toString());
		}
		InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			throw new IOException("HTTP " + code);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		String answer = body.toString("UTF-8");
		try {
			JSONObject error = new JSONObject(answer).optJSONObject("error");
			if (error != null) {
				throw new FacebookError(error.optString("message", answer));
			}
		} catch (JSONException e) {
			// Not a JSON object: handed on as it is.
		}
		if (code >= 400) {
			throw new IOException("HTTP " + code + ": " + answer);
		}
		return answer;
	}
}
