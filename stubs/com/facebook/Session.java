/*
 * Stand-in for the Facebook SDK's session, whose sign-in server can't be had here: it holds the
 * local token that Facebook.authorize gives, for as long as the app's process runs or until log out.
 */
package com.facebook;

public class Session {
	private String accessToken;

	public Session(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public boolean isOpened() {
		return accessToken != null;
	}

	public void closeAndClearTokenInformation() {
		accessToken = null;
	}
}
