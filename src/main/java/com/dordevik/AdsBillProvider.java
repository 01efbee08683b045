/*
 * Defines the contract between a game activity and an ads-and-billing backend: the activity drives
 * an implementation through AdsBillProviderInterface lifecycle and request calls, and the backend
 * reports results and ad events back through the AdsBillProviderCallbacks object handed over in
 * init.
 */
package com.dordevik;

public class AdsBillProvider {
	public interface AdsBillProviderCallbacks {
		// for bill
		public void onBillInitResult(boolean b);
		/**
		 * The interface fixes no status codes; their meaning is left to each implementation.
		 */
		public void onADPayResult(int status);
		public void onCashPayResult(int status);

		// Ads
		public void onPopAdClicked(String supplier);
		public void onPopAdDisplay(String supplier);
		public void onBannerADClicked(String supplier);
	};
	
	// adsOption[0]: ID of BannerAd; adsOption[1]: ID of PopAd
	public interface AdsBillProviderInterface {
		/**
		 * Call this first, since it supplies the activity, callback sink and ad IDs that the other
		 * calls use.
		 */
		public void init(GameActivityBase context, AdsBillProviderCallbacks callback, String[] adsOption);
		public void onPause();
		public void onResume();
		public void onDestroy();
		
		public void createBannerAds(boolean isTop);
		public void showBannerAds(boolean b);
		
		public void queryPopAds();
		public void cancelPopAds();
		
		public boolean isADPayEnable();
		public void queryADPay();
		public boolean isCashPayEnable();
		public void queryCashPay(int cashvalue_yuan);
	}
}
