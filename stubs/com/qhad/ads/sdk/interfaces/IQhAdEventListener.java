// Stand-in for the 360 ads SDK: the events of an ad.
package com.qhad.ads.sdk.interfaces;

public interface IQhAdEventListener {
	void onAdviewGotAdSucceed();
	void onAdviewGotAdFail();
	void onAdviewRendered();
	void onAdviewClicked();
	void onAdviewIntoLandpage();
	void onAdviewDismissedLandpage();
	void onAdviewClosed();
	void onAdviewDestroyed();
}
