/*
 * Checks sharing with and without WeChat installed. Installing a package named com.tencent.mm
 * makes the share commands offer a choice dialog, and clicking an item sends the share, whose
 * description is read from the first WeChat log line. Without that package, shareText falls back
 * to the system chooser. The last test creates WXEntryActivity with an errCode extra and expects
 * the status to reach Lua when the game activity resumes.
 */
package com.dordevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class WeChatShareTest extends LaunchedGame {
	String shareThroughWeChat(String command, String params, int item) {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(activity.getPackageManager()).installPackage(weChat);
		send(command, params);
		// Item 0 shares to scene 0 and item 1 to scene 1, as the expected log endings show.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return ShadowLog.getLogsForTag("WeChat").get(0).msg;
	}

	@Test
	public void shareTextToFriendsOrChooser() {
		assertTrue(shareThroughWeChat("shareText", "hi|http://localhost/g", 0)
				.endsWith("scene 0: 推荐 / hi"));
		shadowOf(activity.getPackageManager()).deletePackage("com.tencent.mm");
		send("shareText", "hello");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("hello", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareImageFileToMoments() throws Exception {
		File image = new File(activity.getCacheDir(), "shot.png");
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(
				Bitmap.CompressFormat.PNG, 100, new FileOutputStream(image));
		assertTrue(shareThroughWeChat("shareFile", image.getPath(), 1)
				.endsWith("scene 1: title2 / title1"));
		ShadowLog.clear();
		send("shareFile", "/missing.png");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// A missing image file sends nothing to WeChat, even after an item is chosen.
		assertTrue(ShadowLog.getLogsForTag("WeChat").isEmpty());
	}

	@Test
	public void shareResultReachesLuaOnResume() {
		send("BMInit", "");
		// errCode 0 is ERR_OK and -2 is ERR_USER_CANCEL, giving OK and then CANCEL in the Lua log.
		for (int errCode : new int[] { 0, -2 }) {
			Robolectric.buildActivity(WXEntryActivity.class,
					new Intent().putExtra("errCode", errCode)).create();
			// Pausing and resuming the game activity delivers the stored result, one per round.
			controller.pause().resume();
			idle();
		}
		assertEquals(Arrays.asList("function 7 <- ACK_WXShare OK",
				"function 7 <- ACK_WXShare CANCEL"), lua());
	}
}
