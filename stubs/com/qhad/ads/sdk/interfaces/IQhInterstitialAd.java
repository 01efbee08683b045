// Stand-in for the 360 ads SDK: a popup ad.
package com.qhad.ads.sdk.interfaces;

import android.app.Activity;

public interface IQhInterstitialAd {
	void setAdEventListener(IQhAdEventListener listener);
	void showAds(Activity activity);
}
