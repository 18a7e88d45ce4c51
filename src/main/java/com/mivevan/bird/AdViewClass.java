package com.mivevan.bird;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The one banner ad of the app. Each screen adds myView to its own ad layout on resume and
 * removes it on pause, so the same view moves between screens.
 */
public class AdViewClass {

	static AdView myView;

	public AdViewClass(Activity activity) {
		myView = new AdView(activity);
		myView.setAdSize(AdSize.BANNER);
		myView.setAdUnitId(activity.getString(R.string.banner_app_id));
		myView.loadAd(new AdRequest.Builder().build());
	}

	public void AdOnPause() {
		myView.pause();
	}

	public void AdOnResume() {
		myView.resume();
	}

	public void AdOnDestroy() {
		myView.destroy();
		myView = null;
	}
}
