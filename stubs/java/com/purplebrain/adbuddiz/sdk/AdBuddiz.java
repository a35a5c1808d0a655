/*
 * Stand-in for the AdBuddiz ad service: the ad service is not rebuilt here. It caches and shows
 * nothing.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;

public class AdBuddiz {

	public static void setPublisherKey(String publisherKey) {
	}

	public static void cacheAds(Activity activity) {
	}

	public static void showAd(Activity activity) {
	}
}
