/*
 * Drives the ad commands through the bridge and checks what reaches Lua and what appears on
 * screen. The banner is looked for as the third child of the content view, after the two views
 * present at launch. Clicks and popup renders are read from the Lua log after the main looper has
 * run.
 */
package com.dordevik;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdsTest extends LaunchedGame {
	ViewGroup content() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * Reads the gravity the banner view was added with: Gravity.BOTTOM for createBannerAD "false"
	 * and Gravity.TOP for "true".
	 */
	int bannerGravity() {
		View banner = content().getChildAt(2);
		return ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity;
	}

	@Test
	public void bannerAtTopOrBottomReportsClicksAndHides() {
		send("BMInit", "");
		send("createBannerAD", "false");
		send("showBannerAD", "show");
		assertEquals(Gravity.BOTTOM, bannerGravity());
		content().getChildAt(2).performClick();
		// The click's report to Lua is checked only after the main looper runs its queued work.
		idle();
		assertEquals(Arrays.asList("function 7 <- ACK_BMAdClicked 360ad"), lua());
		send("showBannerAD", "hide");
		assertEquals(2, content().getChildCount());
		send("createBannerAD", "true");
		send("showBannerAD", "show");
		assertEquals(Gravity.TOP, bannerGravity());
		// Destroying the activity must also remove a banner that is still shown, leaving only the
		// two launch views.
		controller.pause().stop().destroy();
		assertEquals(2, content().getChildCount());
	}

	@Test
	public void popupShowsOncePerSecondReportsClicksAndHides() {
		send("BMInit", "");
		send("showPopupAD", "show");
		// The second show within a second only shows a toast, which is why exactly one
		// ACK_BMAdPopup reaches Lua.
		send("showPopupAD", "show");
		assertEquals("看广告即得金币,点击广告得更多", ShadowToast.getTextOfLatestToast());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0).performClick();
		idle();
		assertEquals(Arrays.asList("function 7 <- ACK_BMAdPopup 360ad",
				"function 7 <- ACK_BMAdClicked 360ad"), lua());
		send("showPopupAD", "hide");
		assertFalse(popup.isShowing());
	}

	@Test
	public void noBillingFrom360() {
		// Every billing check answers "false", even when it is given a parameter.
		assertEquals("false", send("BMCheckCashPay", ""));
		assertEquals("false", send("BMCheckADPay", ""));
		assertEquals("false", send("BMQueryCashPay", "6"));
		assertEquals("false", send("BMQueryADPay", ""));
	}
}
