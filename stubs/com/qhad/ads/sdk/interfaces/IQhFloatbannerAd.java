// Stand-in for the 360 ads SDK: a banner over the activity's content.
package com.qhad.ads.sdk.interfaces;

public interface IQhFloatbannerAd {
	void setAdEventListener(IQhAdEventListener listener);
	void closeAds();
}
