/*
 * Checks the activity-level commands by calling processEvent as Lua would. Results are read from
 * what Robolectric records: started intents, toasts, view visibility and log lines.
 */
package com.dordevik;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class GameActivityTest extends LaunchedGame {
	@Test
	public void startShowsLoadingViewUntilCocosLoaded() {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		View loading = content.getChildAt(1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals("true", send("cocos_loaded", ""));
		assertEquals(View.GONE, loading.getVisibility());
	}

	@Test
	public void loadgameStartsGameActivityWithPathAndIndex() {
		// The parameter is split at the space: "/sdcard/game2 3" gives path "/sdcard/game2" and
		// processIndex 3.
		assertEquals("true", send("loadgame", "/sdcard/game2 3"));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("/sdcard/game2", intent.getStringExtra("path"));
		assertEquals(3, intent.getIntExtra("processIndex", 0));
	}

	@Test
	public void showToastFromGLThread() throws Exception {
		// A plain thread calls processEvent as the GL thread would. The toast is posted to the
		// main looper, so idle must run before its text can be read.
		Thread gl = new Thread() {
			public void run() {
				GameActivityBase.processEvent("showToast", "hello world", 1);
			}
		};
		gl.start();
		gl.join();
		idle();
		assertEquals("hello world", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownCommandAsksToUpgrade() {
		assertEquals("false", send("noSuchCommand", ""));
		assertTrue(ShadowToast.getTextOfLatestToast().contains("noSuchCommand"));
	}

	@Test
	public void secondBackWithinTwoSecondsExits() {
		send("enableDoubleBackExit", "true");
		activity.onBackPressed();
		idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// The second press comes at once, well within the 2000 ms window, so it finishes the
		// activity without another toast.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void secondBackAfterTwoSecondsDoesNotExitAndOffExitsAtOnce() {
		send("enableDoubleBackExit", "true");
		activity.onBackPressed();
		// Advancing the main looper by 2500 ms also advances the SystemClock uptime, so the second
		// press falls outside the 2000 ms window.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2500));
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// With double-back turned off, a single press goes to the default back handling, which
		// finishes the activity.
		send("enableDoubleBackExit", "false");
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void umengEventWithAndWithoutKey() {
		send("sendUMengEvent", "level_up");
		send("sendUMengEvent", "buy gold 100");
		// Events are logged under the tag Umeng as the id followed by the map. "level_up" has no
		// key, so its map is empty; "buy gold 100" becomes id buy with gold=100.
		assertEquals("level_up {}", ShadowLog.getLogsForTag("Umeng").get(0).msg);
		assertEquals("buy {gold=100}", ShadowLog.getLogsForTag("Umeng").get(1).msg);
	}
}
