/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It takes the
 * banner's place in the layouts and never shows an ad; a load only reports a failure.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/** The error code of a request that no ad answered. */
	private static final int NO_FILL = 3;

	private AdListener adListener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		if (adListener != null) {
			// The SDK reports a failed load later, on the main thread; this stub calls back at
			// once inside loadAd and checks no ad size or ad unit id.
			adListener.onAdFailedToLoad(NO_FILL);
		}
	}
}
