/*
 * Android activity that hosts the libGDX game and an ad banner in one FrameLayout. onCreate
 * configures the backend, builds the game view from MyGame and, when an ad view is returned, lays
 * it over the top centre of the game. showAds can be called from the game's thread. It only posts
 * a message, and the Handler changes the ad's visibility on the main thread. The back key is
 * consumed and handed to ViewUtil.exitApp.
 */
package com.brarevel.libgdx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.AdView;
import com.brarevel.tuku.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

public class GameApp extends AndroidApplication {
	protected AdView adView;
	/**
	 * Both codes are constant variables, so they can serve as switch labels in the handler.
	 */
	private final int SHOW_ADS = 1;
	private final int HIDE_ADS = 0;

	/**
	 * The handler is created along with the activity, so messages run on the main thread, where
	 * views may be changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// No ad view was added in onCreate, so show and hide requests are ignored.
			if (adView == null) {
				return;
			}
			switch (msg.what) {
			case SHOW_ADS:
				adView.setVisibility(View.VISIBLE);
				break;
			case HIDE_ADS:
				adView.setVisibility(View.GONE);
				break;
			}
		}
	};

	public void showAds(boolean show) {
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		// No motion sensors are read; the wake lock keeps the screen on during play, and GLES 2.0
		// is requested.
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;
		cfg.useGL20 = true;
		cfg.hideStatusBar = true;

		ViewUtil.addAdmobInterstitialAd(this);

		FrameLayout layout = new FrameLayout(this);
		// Window features must be requested before setContentView, which is called last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		View gameView = initializeForView(new MyGame(this), cfg);
		layout.addView(gameView);// 加入游戏画面

		adView = ViewUtil.dynamicAddAd(this);//加入广告画面
		if (adView != null) {
			// A FrameLayout draws later children on top, so the ad wraps its content at the top
			// centre over the game view.
			android.widget.FrameLayout.LayoutParams adParams = new android.widget.FrameLayout.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER
							| Gravity.TOP);
			layout.addView(adView, adParams);
		}

		setContentView(layout);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here, so the activity's default handling does not run.
			ViewUtil.exitApp(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 第三方统计
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 第三方统计
	}

}
