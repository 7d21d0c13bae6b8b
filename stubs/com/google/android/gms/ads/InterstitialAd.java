/* Plain stand-in for the ad service's full-screen ad: no ad server is reachable here, so none is ever loaded. */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

	public InterstitialAd(final Context pContext) {
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	/** No ad server answers here: the request is dropped and nothing gets loaded. */
	public void loadAd(final AdRequest pAdRequest) {
	}

	public boolean isLoaded() {
		return false;
	}

	/** Nothing was loaded, so there is nothing to show. */
	public void show() {
	}
}
