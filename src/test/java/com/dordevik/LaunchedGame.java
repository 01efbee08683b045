package com.dordevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// A launched GameActivity, and Lua's side of the bridge
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame {
	ActivityController<GameActivity> controller;
	GameActivity activity;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		activity = controller.get();
	}

	String send(String command, String params) {
		String answer = GameActivityBase.processEvent(command, params, 7);
		idle();
		return answer;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// what the Lua functions were handed, in order
	static List<String> lua() {
		List<String> calls = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
			calls.add(item.msg);
		}
		return calls;
	}

	// lets other threads work until Lua has had count calls, 5 s at most
	static void awaitLua(int count) throws InterruptedException {
		for (int i = 0; i < 100 && lua().size() < count; i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
