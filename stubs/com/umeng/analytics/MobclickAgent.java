/*
 * Stand-in for Umeng's MobclickAgent (analytics and online-config service, not rebuilt). It sends
 * nothing: onResume, onPause and onEvent only log under the tag "MobclickAgent". getConfigParams
 * answers from the online config held here, which is empty, as on a device that never reached the
 * service; only a test's own call to setConfigParams puts a value there.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final Map<String, String> onlineConfig = new HashMap<String, String>();

	public static String getConfigParams(Context context, String key) {
		return onlineConfig.get(key);
	}

	/** For tests only: a null value is as good as none. */
	public static void setConfigParams(String key, String value) {
		onlineConfig.put(key, value);
	}

	public static void onResume(Context context) {
		Log.i("MobclickAgent", "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i("MobclickAgent", "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i("MobclickAgent", "onEvent " + eventId);
	}
}
