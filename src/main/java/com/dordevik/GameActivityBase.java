/*
 * Hosts the Cocos2d-x game and passes Lua's commands to a GameAPIInterface, which also receives
 * each lifecycle and activity-result call. The most recently created instance is kept in a static
 * field so that the static startGame and processEvent can reach it, which means they must not run
 * before the first onCreate. The activity also keeps a full-screen loading image over the game
 * until it is hidden, shows toasts from any thread, sends analytics events and can require two
 * back presses to quit.
 */
package com.dordevik;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GameActivityBase extends Cocos2dxActivity {
	/**
	 * Set in onCreate and never cleared here, so it refers to the latest activity created, even
	 * after that one is destroyed.
	 */
	private static GameActivityBase sActivity = null;
	private GameAPIInterface mGameAPI = null;
	private ImageView mLoadingView = null;
	private boolean mDoubleBack = false;
	private long tBackPressed = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		mGameAPI = new GameAPIInterface(this);

		mLoadingView = new ImageView(this);
		// The drawable is looked up by its name "icon"; getIdentifier returns 0 when no such
		// resource exists.
		mLoadingView.setImageResource(getResources().getIdentifier("icon",
				"drawable", getPackageName()));
		addContentView(mLoadingView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showLoadingView(boolean show) {
		mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(GameActivityBase.this, text, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	public void enableDoubleBack(boolean enable) {
		mDoubleBack = enable;
	}

	@Override
	public void onBackPressed() {
		if (!mDoubleBack) {
			super.onBackPressed();
			return;
		}
		long t = SystemClock.uptimeMillis();
		// Example: a press at 10000 ms stores 10000 and shows the toast. A second press at 11500
		// ms is 1500 ms later, so it finishes. A second press at 12500 ms instead stores the new
		// time and shows the toast again. The tBackPressed > 0 test makes the very first press
		// only record its time.
		if (tBackPressed > 0 && t - tBackPressed < 2000) {
			finish();
		} else {
			tBackPressed = t;
			showToast("再按一次退出");
		}
	}

	public void sendUmengEvent(String id, String key, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		// An empty key sends the event with an empty attribute map.
		if (key.length() > 0) {
			map.put(key, value);
		}
		MobclickAgent.onEvent(this, id, map);
	}

	public static void startGame(String path, int processIndex) {
		Intent intent = new Intent(sActivity, GameActivity.class);
		intent.putExtra("path", path);
		intent.putExtra("processIndex", processIndex);
		sActivity.startActivity(intent);
	}

	// called by Lua through the engine's static bridge
	public static String processEvent(String command, String params,
			int luaFunctionId) {
		return sActivity.mGameAPI.processEvent(command, params, luaFunctionId);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGameAPI.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGameAPI.onResume();
	}

	@Override
	protected void onDestroy() {
		mGameAPI.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mGameAPI.onActivityResult(requestCode, resultCode, data);
	}
}
