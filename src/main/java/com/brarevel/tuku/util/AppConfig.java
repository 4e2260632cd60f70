/*
 * Holds display, model and ad settings in static fields. init fills the device fields from Build
 * and the default display's metrics, so other code must read them only after init has run with a
 * Context.
 */
package com.brarevel.tuku.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AppConfig {
	
	public static int RESOLUTION_WIDTH;
	public static int RESOLUTION_HEIGHT;
	
	/* admob */
	public static String ADMOB_ID = "YOUR_ADMOB_ID";
	
	public static String MOBILE_MODEL;
	public static float DENSITY;
	
	public static String USER_AGENT;
	
	/**
	 * Until this runs, the resolution and density fields read as 0 and MOBILE_MODEL reads as null.
	 */
	public static void init(Context cx) {
		MOBILE_MODEL = Build.MODEL;
        WindowManager wm = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        RESOLUTION_WIDTH = metric.widthPixels; // 屏幕宽度（像素）
        RESOLUTION_HEIGHT = metric.heightPixels; // 屏幕高度（像素）
        DENSITY = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
	}
}
