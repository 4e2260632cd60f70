/*
 * Stand-in for the AdMob SDK's InterstitialAd (ad service, not rebuilt): with no ad service no ad
 * ever arrives, so the listener is never called and show has nothing to show. loadAd only logs the
 * request under the tag "Ads".
 */
package com.google.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd implements Ad {
	private final String adUnitId;

	public InterstitialAd(Activity activity, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "interstitial requested for " + adUnitId);
	}

	public void setAdListener(AdListener listener) {
	}

	public void show() {
	}
}
