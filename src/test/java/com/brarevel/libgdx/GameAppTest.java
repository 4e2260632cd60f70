/*
 * Checks GameApp's full-screen window, its ad layout, the Back dialog and the analytics callbacks
 * under Robolectric. The content frame holds the libGDX view first and the banner second. The ad
 * switches are MobclickAgent config params set before start, so onCreate sees them. Only the
 * banner-per-screen test needs GL frames, so only it assumes DeviceGLThread.NATIVES.
 */
package com.brarevel.libgdx;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.DeviceGLThread;
import com.google.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest extends GameAppHost {

	private ViewGroup content() {
		// The single child of android.R.id.content is the frame that GameApp sets as its content.
		return (ViewGroup) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void startsFullScreenWithGameViewAndBannerOnTop() {
		start();
		assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertSame(((AndroidGraphics) app.getGraphics()).getView(), content().getChildAt(0));
		View banner = content().getChildAt(1);
		assertTrue(banner instanceof AdView);
		assertEquals(Gravity.CENTER | Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
		// Ad requests show up in the log under the tag Ads. By default only a banner is requested.
		assertTrue(ShadowLog.getLogsForTag("Ads").toString().contains("banner"));
		assertFalse(ShadowLog.getLogsForTag("Ads").toString().contains("interstitial"));
	}

	@Test
	public void switchesDropTheBannerAndRequestAnInterstitial() {
		MobclickAgent.setConfigParams("ad_switch", "1");
		MobclickAgent.setConfigParams("ad_switch_big", "1");
		start();
		// With both switches set to 1, no banner is added and adView stays null.
		assertEquals(1, content().getChildCount());
		assertNull(app.adView);
		app.showAds(true);
		// showAds(true) asks for an interstitial only once the main looper runs its posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowLog.getLogsForTag("Ads").toString().contains("interstitial"));
	}

	@Test
	public void bannerShowsOnEveryScreenButSplash() throws Exception {
		assumeTrue("libGDX 0.9.9 has native code for x86 only", DeviceGLThread.NATIVES);
		start();
		waitFor(() -> game().getScreen() instanceof MenuScreen, 10000);
		assertEquals(View.VISIBLE, app.adView.getVisibility());
		// setScreen runs on the GL thread. Its change to the banner's visibility reaches the view
		// only after the main looper idles.
		onGL(() -> {
			game().setScreen(new SplashScreen(game()));
			return null;
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, app.adView.getVisibility());
		onGL(() -> {
			game().setMenuScreen();
			return null;
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, app.adView.getVisibility());
	}

	private AlertDialog back() {
		// A full down-up pair is sent, as a real key press would be.
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(com.fenvalin.game.gears_of_war.R.string.alert_title), shadowOf(dialog).getTitle());
		assertEquals(app.getString(com.fenvalin.game.gears_of_war.R.string.exit_content), shadowOf(dialog).getMessage());
		return dialog;
	}

	@Test
	public void backAsksAndQuitEndsTheApp() {
		start();
		AlertDialog dialog = back();
		// The positive button carries the alert_btn_cancel text. Pressing it finishes the app
		// without starting any activity.
		assertEquals(app.getString(com.fenvalin.game.gears_of_war.R.string.alert_btn_cancel),
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void backAsksAndRateOpensTheStoreThenEndsTheApp() {
		start();
		AlertDialog dialog = back();
		// The negative button carries the alert_btn_confirm text. Pressing it opens the store page
		// for this package and then finishes the app.
		assertEquals(app.getString(com.fenvalin.game.gears_of_war.R.string.alert_btn_confirm),
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.fenvalin.game.gears_of_war", store.getDataString());
		assertTrue(app.isFinishing());
	}

	@Test
	public void resumeAndPauseReachAnalytics() {
		start();
		controller.pause();
		// The analytics agent's resume and pause calls are read back from its log tag.
		String log = ShadowLog.getLogsForTag("MobclickAgent").toString();
		assertTrue(log, log.contains("onResume GameApp") && log.contains("onPause GameApp"));
		// Resumed again so that the teardown's pause follows a resume.
		controller.resume();
	}
}
