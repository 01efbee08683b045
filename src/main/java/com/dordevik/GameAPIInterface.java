/*
 * Bridges Lua script calls to Android services. processEvent dispatches a command name and a
 * space-separated parameter string to file utilities, the ad and billing provider, sharing, QR
 * scanning and key-value storage, and returns a string answer at once. Later answers reach Lua
 * through sendBMResult and sendQRResult, which post to the GL thread and call the Lua function id
 * stored earlier by BMInit or scanQRCode. The owning activity must forward onPause, onResume,
 * onDestroy and onActivityResult. onResume also polls a one-byte share status file, written by
 * writeWXShareResult, and reports any status other than WXSHARE_NA to Lua.
 */
package com.dordevik;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.PelveTra.CaptureActivity;
import com.dordevik.util.Utils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class GameAPIInterface {
	/**
	 * Owning activity, used for runOnUiThread, runOnGLThread, toasts, resources and starting
	 * activities.
	 */
	public GameActivityBase mActivity = null;
	/**
	 * Created in the constructor; every ad and billing command and callback goes through this
	 * provider.
	 */
	private AdsBillProvider.AdsBillProviderInterface mAdsBillProvider = null;
	/**
	 * Stays null when Setting.WECHAT_SHARE_ID is empty, so both share commands fall back to the
	 * system chooser.
	 */
	private IWXAPI wxApi = null;
	/**
	 * Time in milliseconds of the last reported popup display, used to throttle onPopAdDisplay.
	 */
	private long tPopAdDisplay = 0;
	/**
	 * Lua callback for a pending QR scan; -1 means none is pending. It is released after one
	 * result.
	 */
	private int m_QRLuaFunctionId = -1;
	/**
	 * Lua callback for ad, billing and share results, set by BMInit. While it is not above 0,
	 * sendBMResult drops every message, including an init result that arrives before BMInit.
	 */
	private int m_BMLuaFunctionId = -1;
	
	public GameAPIInterface(GameActivityBase context)
	{
		mActivity = context;
		
		// wxShareInit reads mActivity, so it must run after the assignment above.
		wxApi = wxShareInit();
		
		String[] adsParams = {Setting.AID_BANNER360, Setting.AID_POP360};
		mAdsBillProvider = new AdsBillSdk_360ad();
		
		// Each callback turns a provider event into an "ACK_..." message for the Lua callback.
		mAdsBillProvider.init(mActivity, new AdsBillProvider.AdsBillProviderCallbacks() {

			@Override
			public void onBillInitResult(boolean succ) {
				// The init outcome is sent as "1" or "0", e.g. "ACK_BMInit 1".
				if (succ) {
					sendBMResult("ACK_BMInit", "1");
				}
				else {
					sendBMResult("ACK_BMInit", "0");
				}
			}

			@Override
			public void onBannerADClicked(String ads) {
				sendBMResult("ACK_BMAdClicked", ads);
			}

			@Override
			public void onPopAdDisplay(String ads) {
				long t = System.currentTimeMillis();
				// Reports at most one popup per second. With a report at t=5000, a display at 5600
				// is dropped because 5600 is not above 6000; one at 6001 is reported and becomes
				// the new mark.
				if (t > tPopAdDisplay + 1000) {
					tPopAdDisplay = t;
					sendBMResult("ACK_BMAdPopup", ads);
				}
			}

			@Override
			public void onPopAdClicked(String ads) {
				sendBMResult("ACK_BMAdClicked", ads);
			}

			@Override
			public void onADPayResult(int nCoins) {
				// The coin count is sent as decimal text, e.g. "ACK_BMQueryADPay 50".
				sendBMResult("ACK_BMQueryADPay", String.valueOf(nCoins));
			}

			@Override
			public void onCashPayResult(int nCoins) {
				sendBMResult("ACK_BMQueryCashPay", String.valueOf(nCoins));
			}
			
		}, adsParams);
	}
	
	public void onPause() {
		mAdsBillProvider.onPause();
	}
	
	public void onResume() {
		mAdsBillProvider.onResume();
		// A share status written while the activity was in the background gets reported here when
		// the activity resumes.
		checkWXShareStatus();
	}
	
	public void onDestroy() {
		mAdsBillProvider.onDestroy();
	}
	
	/**
	 * Matches command names ignoring case and returns "true", "false" or a value. Unknown commands
	 * show a toast and return "false". Splitting on single spaces always yields at least one
	 * element: "" gives [""], and "a  b" gives ["a", "", "b"]. shareFile, showToast and
	 * enableDoubleBackExit use the whole paramsString instead.
	 */
	public String processEvent(final String command,
			final String paramsString, final int luaFunctionId) {
		String[] params = paramsString.split(" ");
		if ("cocos_loaded".equalsIgnoreCase(command)) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					mActivity.showLoadingView(false);
				}
			});
			return "true";
		}

		else if ("loadgame".equalsIgnoreCase(command)) {
			// starting the game must happen on the UI thread
			int startIndex = 2;
			// The start index defaults to 2. "games/x 3" starts games/x at index 3.
			if (params.length > 1) {
				startIndex = Integer.parseInt(params[1]);
			}

			final String path = params[0];
			// Final copies are needed so the anonymous Runnable can capture the values.
			final int processIndex = startIndex;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					GameActivityBase.startGame(path, processIndex);
				}
			});

			return "true";
		} else if ("downloadFile".equalsIgnoreCase(command)) {
			// The download Runnable is posted to the UI thread along with the caller's Lua
			// function id.
			mActivity.runOnUiThread(new Download_File_Thread(mActivity,
					params[0], params[1], luaFunctionId));
			return "true";
		} else if ("startWebView".equalsIgnoreCase(command)) {
			String url = params[0];
			Utils.startWebView(mActivity, url);
			return "false";
		} else if ("getMetaValue".equalsIgnoreCase(command)) {
			String metaKey = params[0];
			String metaValue = Utils.getMetaValue(mActivity, metaKey);
			return metaValue;
		} else if ("getAPPPackageName".equalsIgnoreCase(command)) {
			return Utils.getAPPPackageName(mActivity);
		} else if ("getDownloadPath".equalsIgnoreCase(command)) {
			return Utils.GetDownloadPath(mActivity);
		} else if ("createDirInDownloadPath".equalsIgnoreCase(command)) {
			String dirName = params[0];
			Utils.CreateDirInDownloadPath(mActivity, dirName);
			return "true";
		} else if ("isFileExistInDownloadPath".equalsIgnoreCase(command)) {
			String fileName = params[0];
			return Utils.isFileExistInDownloadPath(mActivity, fileName) ? "true"
					: "false";
		} else if ("recursionDeleteInDownloadPath".equalsIgnoreCase(command)) {
			String fileName = params[0];
			Utils.RecursionDeleteInDownloadPath(mActivity, fileName);
			return "true";
		} else if ("unzip".equalsIgnoreCase(command)) {
			String zipFilename = params[0];
			String outputDirectory = params[1];
			return Utils.Unzip(zipFilename, outputDirectory) ? "true" : "false";
		} else if ("createBannerAD".equalsIgnoreCase(command)) {
			String op = params[0];
			// Only "true", in any case, places the banner on top; any other value places it below.
			final boolean adsOnTop = "true".equalsIgnoreCase(op);
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdsBillProvider.createBannerAds(adsOnTop);
				}
			});
			return "false";
		} else if ("showBannerAD".equalsIgnoreCase(command)) {
			final String op = params[0];
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// "true" or "show" shows the banner; any other word hides it.
					if ("true".equalsIgnoreCase(op) || "show".equalsIgnoreCase(op)) {
						mAdsBillProvider.showBannerAds(true);
					}
					else {
						mAdsBillProvider.showBannerAds(false);
					}
				}
			});
			return "false";
		} else if ("showPopupAD".equalsIgnoreCase(command)) {
			final String op = params[0];
			
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("true".equalsIgnoreCase(op) || "show".equalsIgnoreCase(op)) {								
						mActivity.showToast("看广告即得金币,点击广告得更多");
						
						// The toast is shown first, then the popup ad is requested. Its display is
						// reported later through onPopAdDisplay.
						mAdsBillProvider.queryPopAds();						
					}
					else {
						mAdsBillProvider.cancelPopAds();
					}
				}
			});
			return "false";
		} else if ("archiveSave".equalsIgnoreCase(command)) {
			String key = params[0];
			// Only the second word is stored: "score 10 20" stores "10" under "score". A missing
			// value stores "".
			if (params.length >= 2) {
				String value = params[1];
				Utils.SharedPreferencesWrite(mActivity, key, value);
			} else {
				Utils.SharedPreferencesWrite(mActivity, key, "");
			}
			return "true";
		} else if ("archiveLoad".equalsIgnoreCase(command)) {
			String key = params[0];
			return Utils.SharedPreferencesRead(mActivity, key);
		} else if ("getServerURL".equalsIgnoreCase(command)) {
			return Setting.ServerURL;
		} else if ("shareText".equalsIgnoreCase(command)) {
			// Parameters are split on "|" as text|url|image. "hi|u|p" gives text hi, url u and
			// image p. Without a second field, the whole string is the text and
			// Setting.APPDownloadPage is the url.
			String[] paramsArray = paramsString.split("\\|");
			final String shareText = (paramsArray != null
					&& paramsArray.length >= 2) ? paramsArray[0]
					: paramsString;
			final String urlToShare = (paramsArray != null
					&& paramsArray.length >= 2) ? paramsArray[1]
					: Setting.APPDownloadPage;
			final String shareImg = (paramsArray != null
					&& paramsArray.length >= 3) ? paramsArray[2] : null;
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					// The SDK dialog is used only when the API exists and the app is installed.
					// The fallback ACTION_SEND carries only the text, not the url.
					if (wxApi != null && wxApi.isWXAppInstalled()) {
						int appName_ID = mActivity
								.getResources()
								.getIdentifier("app_name", "string",
										mActivity.getPackageName());
						mActivity.getResources().getString(appName_ID);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setTitle("微信分享");
						builder.setItems(new String[] { "微信好友", "朋友圈" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										// The chosen item index is the flag: 0 shares to a
										// session, 1 to the timeline.
										wxShareText(whichButton, "推荐",
												shareText, urlToShare, shareImg);
										dialog.dismiss();
									}
								});
						builder.show();
					} else {
						Intent intent = new Intent(
								android.content.Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.startActivity(Intent.createChooser(intent,
								"分享"));
					}
				}
			});
			return "true";
		} else if ("shareFile".equalsIgnoreCase(command)) {
			// The whole parameter string is the path, so paths may contain spaces.
			final String fileName = paramsString;

			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					if (wxApi != null && wxApi.isWXAppInstalled()) {
						int appName_ID = mActivity
								.getResources()
								.getIdentifier("app_name", "string",
										mActivity.getPackageName());
						mActivity.getResources().getString(appName_ID);

						AlertDialog.Builder builder = new AlertDialog.Builder(
								mActivity);
						builder.setTitle("微信分享");
						builder.setItems(new String[] { "微信好友", "朋友圈" },
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										wxShareImage(whichButton, "推荐",
												fileName);
										dialog.dismiss();
									}
								});
						builder.show();
					} else {
						Intent intent = new Intent(
								android.content.Intent.ACTION_SEND);
						intent.setType("image/*");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT, fileName);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						File f = new File(fileName);
						// The image stream is attached only if the file exists; the chooser opens
						// either way.
						if (f.exists()) {
							Uri uri = Uri.fromFile(f);
							intent.putExtra(Intent.EXTRA_STREAM, uri);
						}
						mActivity.startActivity(Intent.createChooser(intent,
								"分享"));
					}
				}
			});
			return "true";
		} else if ("scanQRCode".equalsIgnoreCase(command)) {
			mActivity.runOnUiThread(new Runnable() {
				public void run() {
					Intent intent = new Intent(mActivity, CaptureActivity.class);
					// request code of the QR scanner, handled in onActivityResult
					mActivity.startActivityForResult(intent,
							251662625);
					// The callback id is stored for onActivityResult, which hands the scan text to
					// sendQRResult.
					m_QRLuaFunctionId = luaFunctionId;
				}
			});
			return "true";
		} else if ("showToast".equalsIgnoreCase(command)) {
			mActivity.showToast(paramsString);
			return "true";
		} else if ("getAPPDownloadPage".equalsIgnoreCase(command)) {
			return Setting.APPDownloadPage;
		} else if ("enableDoubleBackExit".equalsIgnoreCase(command)) {
			// Double-back exit is enabled only when the whole string equals "true", ignoring case.
			mActivity.enableDoubleBack(paramsString
					.equalsIgnoreCase("true"));
			return "true";
		} else if ("sendUMengEvent".equalsIgnoreCase(command)) {
			// Accepts only 1 or 3 words; other counts send nothing but still return "true".
			if (params.length == 1) {
				mActivity.sendUmengEvent(params[0], "", "");
			} else if (params.length == 3) {
				mActivity.sendUmengEvent(params[0], params[1], params[2]);
			}
			return "true";
		} else if ("BMInit".equalsIgnoreCase(command)) {
			m_BMLuaFunctionId = luaFunctionId;
			return "true";
		} else if ("BMCheckCashPay".equalsIgnoreCase(command)) {
			return mAdsBillProvider.isCashPayEnable() ? "true" : "false";
		} else if ("BMCheckADPay".equalsIgnoreCase(command)) {
			return mAdsBillProvider.isADPayEnable() ? "true" : "false";
		} else if ("BMQueryCashPay".equalsIgnoreCase(command)) {
			if (mAdsBillProvider.isCashPayEnable()) {
				// The price comes from the first word. A price of 0 or less returns "false"
				// without a query. The outcome arrives later through onCashPayResult.
				int price = Integer.parseInt(params[0]);
				
				if (price > 0) {
					mAdsBillProvider.queryCashPay(price);
					return "true";
				}
				else {
					return "false";
				}
			}
			else {
				return "false";
			}
		} else if ("BMQueryADPay".equalsIgnoreCase(command)) {
			if (mAdsBillProvider.isADPayEnable()) {				
				// The result arrives later through onADPayResult.
				mAdsBillProvider.queryADPay();
				return "true";
			}
			else {
				return "false";
			}
		}

		mActivity.showToast("请升级安卓客户端(本版本不支持此功能:"
				+ command + ")");
		return "false";
	}
	
	/**
	 * Joins command and result with a space, e.g. "ACK_WXShare OK", and calls the stored Lua
	 * function on the GL thread. The id is kept for later messages.
	 */
	public void sendBMResult(final String cmd, final String result) {
		if (m_BMLuaFunctionId > 0) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							m_BMLuaFunctionId, cmd + " " + result);
				}
			});
		}
	}
	
	/**
	 * Delivers one scan result, which may be null, then releases the Lua function and resets the
	 * id to -1, so later results are dropped until the next scan.
	 */
	private void sendQRResult(final String text) {
		if (m_QRLuaFunctionId > 0) {
			mActivity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
							m_QRLuaFunctionId, text);
					
					Cocos2dxLuaJavaBridge.releaseLuaFunction(m_QRLuaFunctionId);
					
					m_QRLuaFunctionId = -1;
				}
			});
		}
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner's request code is handled; other results are ignored.
		switch (requestCode) {
		case 251662625:
			if (data != null) {
				sendQRResult(data.getStringExtra("text"));
			} else {
				sendQRResult(null);
			}
			break;
		}
	}
	
	/**
	 * Registers the app id and resets the status file to WXSHARE_NA, so an old status is not
	 * reported after a restart. Returns null when no id is configured.
	 */
	private IWXAPI wxShareInit() {
		IWXAPI wxApi = null;
		if (Setting.WECHAT_SHARE_ID.length() > 0) {
			wxApi = WXAPIFactory.createWXAPI(mActivity,
					Setting.WECHAT_SHARE_ID);
			wxApi.registerApp(Setting.WECHAT_SHARE_ID);

			GameAPIInterface.writeWXShareResult(mActivity,
					WXEntryActivity.WXSHARE_NA);
		}

		return wxApi;
	}

	/**
	 * Resets the file before reporting so each status is sent once. Status 2 sends "ACK_WXShare
	 * OK", 3 sends "CANCEL", 4 "DENIED", and 1 or 5 send "ERROR". Values outside 0..5 are cleared
	 * without a report.
	 */
	public void checkWXShareStatus() {
		int status = GameAPIInterface.readWXShareResult();

		if (status != WXEntryActivity.WXSHARE_NA) {
			GameAPIInterface.writeWXShareResult(mActivity,
					WXEntryActivity.WXSHARE_NA);

			String status_desc[] = { "", "ERROR", "OK", "CANCEL", "DENIED",
					"ERROR" };

			if (status >= 0 && status < status_desc.length) {
				sendBMResult("ACK_WXShare", status_desc[status]);
			}

		}
	}

	/**
	 * Overwrites the file with a single byte. write(int) keeps only the low 8 bits, so a status
	 * round-trips only within 0..255. Errors are logged, not thrown.
	 */
	public static void writeWXShareResult(Context c, int result) {
		try {
			FileOutputStream fos = new FileOutputStream(
					Environment.getExternalStorageDirectory() + "/wxss", false);
			fos.write(result);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("com.dordevik", "com.dordevik writeWXShareResult FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("com.dordevik", "com.dordevik writeWXShareResult IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first byte as 0..255, or -1 if the file is empty. A missing file or an I/O error
	 * yields WXSHARE_NA.
	 */
	public static int readWXShareResult() {
		int r;

		try {
			FileInputStream fis = new FileInputStream(
					Environment.getExternalStorageDirectory() + "/wxss");
			r = fis.read();
			fis.close();

			return r;
		} catch (FileNotFoundException e) {
			Log.e("com.dordevik", "com.dordevik readWXShareResult FileNotFoundException");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("com.dordevik", "com.dordevik readWXShareResult IOException");
			e.printStackTrace();
		}

		return WXEntryActivity.WXSHARE_NA;
	}

	@SuppressWarnings("static-access")
	private void wxShareText(int flag, String title, String text, String url,
			String iconFileName) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// Flag 0 keeps the title alone; otherwise the text is appended after a colon, e.g.
		// "title:text".
		if (flag == 0) {
			msg.title = title;
			msg.description = text;
		} else {
			msg.title = title + ":" + text;
			msg.description = text;
		}

		Bitmap thumb = null;
		// Paths of 5 characters or fewer are skipped. If decoding fails or is skipped, the "icon"
		// drawable is the thumbnail.
		if (iconFileName != null && iconFileName.length() > 5) {
			thumb = BitmapFactory.decodeFile(iconFileName);
		}
		if (thumb == null) {
			int iconid = mActivity.getResources().getIdentifier("icon",
					"drawable", mActivity.getPackageName());
			thumb = BitmapFactory.decodeResource(mActivity.getResources(),
					iconid);
		}
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		// Marks the share as in progress before the request goes to the SDK.
		writeWXShareResult(mActivity, WXEntryActivity.WXSHARE_WAIT);

		wxApi.sendReq(req);
	}

	@SuppressWarnings("static-access")
	private void wxShareImage(int flag, String title, String imageFileName) {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the dimensions, which set a quarter-size thumbnail: 800x600 becomes 200x150.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFileName, opts);

		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(imageFileName);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		msg.description = "title1";

		Bitmap bmp = BitmapFactory.decodeFile(imageFileName);
		// If the file can't be decoded, nothing is sent.
		if (bmp == null) {
			return;
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, opts.outWidth / 4,
				opts.outHeight / 4, true);
		bmp.recycle();
		// The thumbnail is compressed to JPEG and recycled by bmpToByteArray.
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		msg.title = "title2";

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "img" prefix separates image transactions from text ones.
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if (flag == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}

		wxApi.sendReq(req);
	}

	/**
	 * Compresses to JPEG at quality 80. When needRecycle is set, the bitmap is recycled, so the
	 * caller must not use it afterwards.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp,
			final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.JPEG, 80, output);
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
}
