package com.mivevan.bird;

import android.app.Activity;
import android.os.Bundle;

/**
 * About Us screen, opened from the menu.
 */
public class AboutUs extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);
	}
}
