/*
 * Stand-in for the Facebook SDK's error of a dialog (see Facebook).
 */
package com.facebook.android;

public class DialogError extends Throwable {

	public DialogError(String message, Throwable cause) {
		super(message, cause);
	}
}
