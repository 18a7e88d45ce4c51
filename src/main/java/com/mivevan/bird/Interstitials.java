package com.mivevan.bird;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * A full-screen ad that starts loading when made. Its state, read through getAdState, is 0 made,
 * 1 loading, 2 loaded (ready to show), 3 showing, 4 closed and 5 failed to load.
 */
public class Interstitials {

	private InterstitialAd interstitial;
	private int adState = 0;

	public Interstitials(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getString(R.string.fullscreen_app_id));
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				adState = 2;
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adState = 5;
			}

			@Override
			public void onAdOpened() {
				adState = 3;
			}

			@Override
			public void onAdClosed() {
				adState = 4;
			}
		});
		adState = 1;
		interstitial.loadAd(new AdRequest.Builder().build());
	}

	public int getAdState() {
		return adState;
	}

	/** Its callers show it only in state 2, once it has loaded. */
	public void showFullScreenAd() {
		interstitial.show();
	}

	/** Detaches the listener so a dropped ad no longer reports to this instance. */
	public void nullAllListner() {
		interstitial.setAdListener(null);
	}
}
