// Stand-in for Umeng analytics: logs the event, tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i("Umeng", eventId + " " + map);
	}
}
