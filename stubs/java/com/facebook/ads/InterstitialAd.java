// Stand-in for the Facebook Audience Network interstitial, an ad service that is not rebuilt
// here. No ad server is reached: a load reports the ad loaded, and show() logs it and reports it
// displayed and then dismissed, as a user closing it would. Reports come on the main thread and
// stop once the ad is destroyed.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final String placementId;
	private InterstitialAdListener listener;
	private boolean loaded;
	private boolean destroyed;

	public InterstitialAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					loaded = true;
					listener.onAdLoaded(InterstitialAd.this);
				}
			}
		});
	}

	public void show() {
		if (!loaded || destroyed) {
			return;
		}
		loaded = false;
		Log.i("InterstitialAd", "showed an ad of " + placementId);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					listener.onInterstitialDisplayed(InterstitialAd.this);
					listener.onInterstitialDismissed(InterstitialAd.this);
				}
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}
}
