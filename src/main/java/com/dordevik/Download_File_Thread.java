/*
 * Downloads a URL to a file path on a worker thread, then reports "true" or "false" to a Lua
 * callback on the GL thread and releases that callback. run() only starts the worker, so it
 * returns at once. download creates the parent folders first and turns any IOException into false.
 */
package com.dordevik;

import android.util.Log;

import com.dordevik.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class Download_File_Thread implements Runnable {
	private GameActivityBase mActivity;
	private String mUrl;
	private String mPath;
	private int mLuaFunctionId;

	public Download_File_Thread(GameActivityBase activity, String url,
			String path, int luaFunctionId) {
		mActivity = activity;
		mUrl = url;
		mPath = path;
		mLuaFunctionId = luaFunctionId;
	}

	// posted to the UI thread, where Android refuses network: the download runs on its own thread
	public void run() {
		new Thread() {
			public void run() {
				final String result = download() ? "true" : "false";
				// The Lua function is called on the GL thread and released after this one call, so
				// its id must not be used again.
				mActivity.runOnGLThread(new Runnable() {
					public void run() {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mLuaFunctionId, result);
						Cocos2dxLuaJavaBridge.releaseLuaFunction(mLuaFunctionId);
					}
				});
			}
		}.start();
	}

	private boolean download() {
		try {
			File file = new File(mPath);
			file.getParentFile().mkdirs();
			Utils.CopyStream(new URL(mUrl).openStream(), new FileOutputStream(file));
			return true;
		} catch (IOException e) {
			Log.e("com.dordevik", "download " + mUrl, e);
			return false;
		}
	}
}
