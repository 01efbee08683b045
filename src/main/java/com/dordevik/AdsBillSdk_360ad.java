/*
 * Adapts the Qhad ad SDK to AdsBillProviderInterface so the game can show a floating banner and
 * interstitial ads. init stores the activity, the callbacks and the two ad IDs that later calls
 * pass to Qhad. createBannerAds only records the position, which showBannerAds reads when it
 * creates the banner. Clicks and interstitial renders are forwarded to the callbacks with the
 * supplier tag "360ad", while billing is not offered.
 */
package com.dordevik;

import android.util.Log;

import com.dordevik.AdsBillProvider.AdsBillProviderCallbacks;
import com.dordevik.AdsBillProvider.AdsBillProviderInterface;
import com.qhad.ads.sdk.adcore.Qhad;
import com.qhad.ads.sdk.adcore.Qhad.FLOAT_BANNER_SIZE;
import com.qhad.ads.sdk.adcore.Qhad.FLOAT_LOCATION;
import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhFloatbannerAd;
import com.qhad.ads.sdk.interfaces.IQhInterstitialAd;

//360广告


public class AdsBillSdk_360ad implements AdsBillProviderInterface {

	private GameActivityBase mActivity;
	/**
	 * Passed to the SDK as its log switch and as the debug flag on each ad request; false keeps
	 * both off.
	 */
	private boolean ADINDEBUG = false;
	private String mIDOfBannerAD = null;
	private String mIDOfPopAD = null;
	private IQhFloatbannerAd mBannerAD = null;
	/**
	 * Read only when a banner is created, so a new position takes effect after the banner is
	 * closed and shown again.
	 */
	private boolean BannerADInTop = true;
	
	private AdsBillProviderCallbacks adsbill_callback = null;

	/**
	 * Holds the most recent interstitial; each queryPopAds call replaces it.
	 */
	private IQhInterstitialAd interstitialAd=null;
	
	@Override
	public void init(GameActivityBase context, AdsBillProviderCallbacks callback, String[] adsOption) {
		mActivity = context;
		adsbill_callback = callback;
		// adsOption needs at least two entries, or this throws ArrayIndexOutOfBoundsException.
		mIDOfBannerAD = adsOption[0];
		mIDOfPopAD = adsOption[1];

		// ads_init is static, so it is shared by every instance and stays true after the first
		// init.
		if (!ads_init) {
			ads_init = true;
		}

		Qhad.setLogSwitch(mActivity, ADINDEBUG);
	}
	@Override
	public void onPause() {
	}
	@Override
	public void onResume() {
	}
	@Override
	public void onDestroy() {
		Qhad.activityDestroy(mActivity);
	}
	@Override
	public void createBannerAds(boolean isTop) {
		BannerADInTop = isTop;
	}
	
	//让广告悬浮在 top or bottom
	@Override
	public void showBannerAds(boolean b) {
		if (b) {
			// Showing while a banner exists does nothing, so repeated calls do not stack banners.
			if (mBannerAD == null) {
				mBannerAD = Qhad.showFloatbannerAd(mActivity, mIDOfBannerAD, ADINDEBUG, 
						FLOAT_BANNER_SIZE.SIZE_DEFAULT, BannerADInTop?FLOAT_LOCATION.TOP:FLOAT_LOCATION.BOTTOM);
				
				mBannerAD.setAdEventListener(new IQhAdEventListener() {
					@Override
					public void onAdviewGotAdSucceed() {}
					@Override
					public void onAdviewGotAdFail() {}
					@Override
					public void onAdviewRendered() {}
					@Override
					public void onAdviewClicked() {
						// Clicks are the only banner event passed on to the game; the rest are
						// ignored.
						adsbill_callback.onBannerADClicked("360ad");
					}
					@Override
					public void onAdviewIntoLandpage() {}
					@Override
					public void onAdviewDismissedLandpage() {}
					@Override
					public void onAdviewClosed() {}
					@Override
					public void onAdviewDestroyed() {}
				});
			}
		}
		else {
			if (mBannerAD != null) {
				// Clearing the reference lets the next show call create a fresh banner at the
				// current position.
				mBannerAD.closeAds();
				mBannerAD = null;
			}
		}
	}
	
	@Override
	public void queryPopAds() {
		// Each call requests a new interstitial, even if an earlier one is still open.
		interstitialAd = Qhad.showInterstitial(mActivity, mIDOfPopAD, ADINDEBUG);

		interstitialAd.setAdEventListener(new IQhAdEventListener() {
			@Override
			public void onAdviewGotAdSucceed() {}
			@Override
			public void onAdviewGotAdFail() {}
			@Override
			public void onAdviewRendered() {
				// Rendering, not load success, is what the game hears as the ad being displayed.
				adsbill_callback.onPopAdDisplay("360ad");
			}
			@Override
			public void onAdviewClicked() {
				adsbill_callback.onPopAdClicked("360ad");
			}
			@Override
			public void onAdviewIntoLandpage() {}
			@Override
			public void onAdviewDismissedLandpage() {}
			@Override
			public void onAdviewClosed() {
				// Closing is only logged and is not reported to the callbacks.
				Log.e("Qhad","onAdviewClosed");
			}
			@Override
			public void onAdviewDestroyed() {
				Log.e("Qhad", "onAdviewDestroyed");
			}

		});

		// The listener is attached before showAds so events raised once the ad is shown reach it.
		interstitialAd.showAds(mActivity);
	}

	@Override
	public void cancelPopAds() {
		Qhad.closeInterstitial(mActivity);
	}
	
		
	@Override
	public boolean isADPayEnable() { return false; }
	
	@Override
	public void queryADPay() {
	}
	
	@Override
	public boolean isCashPayEnable() { return false; }
	
	@Override
	public void queryCashPay(int cashvalue_yuan) {
	}
	

	static boolean ads_init = false;
	
}
