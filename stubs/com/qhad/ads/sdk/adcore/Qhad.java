// Stand-in for the 360 ads SDK: a banner is a plain bar with the word "AD" over the
// activity's content, an interstitial a plain dialog; both fire the listener's events.
package com.qhad.ads.sdk.adcore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qhad.ads.sdk.interfaces.IQhAdEventListener;
import com.qhad.ads.sdk.interfaces.IQhFloatbannerAd;
import com.qhad.ads.sdk.interfaces.IQhInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class Qhad {
	public enum FLOAT_BANNER_SIZE { SIZE_DEFAULT }

	public enum FLOAT_LOCATION { TOP, BOTTOM }

	private static final List<Ad> sShown = new ArrayList<Ad>();

	public static void setLogSwitch(Context context, boolean on) {
	}

	public static IQhFloatbannerAd showFloatbannerAd(Activity activity, String id,
			boolean debug, FLOAT_BANNER_SIZE size, FLOAT_LOCATION location) {
		Ad ad = new Ad(activity, null);
		activity.addContentView(ad.mView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, 120,
				location == FLOAT_LOCATION.TOP ? Gravity.TOP : Gravity.BOTTOM));
		return ad;
	}

	public static IQhInterstitialAd showInterstitial(Activity activity, String id,
			boolean debug) {
		return new Ad(activity, new Dialog(activity));
	}

	public static void closeInterstitial(Activity activity) {
		close(activity, true);
	}

	public static void activityDestroy(Activity activity) {
		close(activity, false);
	}

	private static void close(Activity activity, boolean interstitialsOnly) {
		for (Ad ad : new ArrayList<Ad>(sShown)) {
			if (ad.mActivity == activity && (ad.mDialog != null || !interstitialsOnly)) {
				ad.closeAds();
			}
		}
	}

	private static class Ad implements IQhFloatbannerAd, IQhInterstitialAd,
			View.OnClickListener {
		private final Activity mActivity;
		private final Dialog mDialog;
		private final TextView mView;
		private IQhAdEventListener mListener;

		Ad(Activity activity, Dialog dialog) {
			mActivity = activity;
			mDialog = dialog;
			mView = new TextView(activity);
			mView.setText("AD");
			mView.setGravity(Gravity.CENTER);
			mView.setTextColor(Color.BLACK);
			mView.setBackgroundColor(Color.rgb(255, 200, 0));
			mView.setOnClickListener(this);
			if (dialog != null) {
				dialog.setContentView(mView, new ViewGroup.LayoutParams(600, 400));
			}
			sShown.add(this);
		}

		public void setAdEventListener(IQhAdEventListener listener) {
			mListener = listener;
		}

		public void showAds(Activity activity) {
			mDialog.show();
			mListener.onAdviewRendered();
		}

		public void onClick(View v) {
			mListener.onAdviewClicked();
		}

		public void closeAds() {
			sShown.remove(this);
			if (mDialog != null) {
				mDialog.dismiss();
				mListener.onAdviewClosed();
			} else {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
		}
	}
}
