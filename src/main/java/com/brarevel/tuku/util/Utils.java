/*
 * Opens this app's store page and picks the 'more' address, using a remote config value when one
 * is set in place of the built-in one.
 */
package com.brarevel.tuku.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.analytics.MobclickAgent;

public class Utils {
	
	public static void goMarket(Context cx) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setData(Uri.parse("market://details?id=" + cx.getPackageName()));
		cx.startActivity(installIntent);
	}
	
	public static String dynamicMoreAddress(Context cx) {
		// The built-in default is stored with underscores, which replaceAll removes. A 'more_url'
		// parameter replaces it only if it is non-null, non-empty and different.
		String url = "_h_t_t_p:_//_a_p_p_.sample_host_._example_/_".replaceAll("_", "");
		String more_url = MobclickAgent.getConfigParams(cx, "more_url");
		if (more_url != null && !more_url.equals("") && !url.equals(more_url)) {
			url = more_url;
		}
		
		return url;
	}
}
