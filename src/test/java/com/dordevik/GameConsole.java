/*
 * Reads the commands file as UTF-8 and sends each line to processEvent, split at its first space.
 * The line number is used as the Lua function id, so callbacks in the output can be matched to
 * their line. After each command the test waits about a second while running the main looper. It
 * then prints the answer and what changed since the previous command: a new toast or dialog, each
 * started activity, and new log lines under the Lua, Umeng and WeChat tags.
 */
package com.dordevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

// The start: plays the Lua host. Launches GameActivity under Robolectric, hands each line of the
// file named by -Dcommands ("command params") to the bridge, and prints what follows.
public class GameConsole extends LaunchedGame {
	@Test
	public void run() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("commands")),
				StandardCharsets.UTF_8);
		List<String> tags = Arrays.asList("Lua", "Umeng", "WeChat");
		Toast toast = null;
		Dialog dialog = null;
		int logs = ShadowLog.getLogs().size();
		for (int n = 1; n <= lines.size(); n++) {
			String[] line = lines.get(n - 1).split(" ", 2);
			String answer = GameActivityBase.processEvent(line[0],
					line.length > 1 ? line[1] : "", n);
			// Twenty rounds of a 50 ms sleep and an idle give worker threads, such as downloads,
			// about one second to post their results.
			for (int i = 0; i < 20; i++) {
				Thread.sleep(50);
				idle();
			}
			System.out.println("> " + lines.get(n - 1) + "\n  answer: " + answer);
			// Toasts and dialogs are compared by identity with the last one printed, so a new
			// toast with repeated text still prints.
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null;) {
				System.out.println("  started: " + i + " " + i.getExtras());
			}
			if (ShadowDialog.getLatestDialog() != dialog) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("  dialog: " + dialog);
			}
			List<ShadowLog.LogItem> items = ShadowLog.getLogs();
			// logs keeps its position across commands and starts after the log lines written at
			// launch, so each line prints once.
			for (; logs < items.size(); logs++) {
				if (tags.contains(items.get(logs).tag)) {
					System.out.println("  " + items.get(logs).tag + ": " + items.get(logs).msg);
				}
			}
		}
	}
}
