/* Plain stand-in for the ad service's banner view: there is no ad server here, so it shows nothing. */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(final Context pContext) {
		super(pContext);
	}

	public void setAdUnitId(final String pAdUnitId) {
	}

	public void setAdSize(final AdSize pAdSize) {
	}

	/** No ad server answers here: the request is dropped and the view stays empty. */
	public void loadAd(final AdRequest pAdRequest) {
	}

	public void destroy() {
	}
}
