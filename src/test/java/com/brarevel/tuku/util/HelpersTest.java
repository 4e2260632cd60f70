/*
 * Checks, under Robolectric, that online settings read through the MobclickAgent stub replace the
 * built-in ad id, GIF address and more-apps address only when they are non-empty. It also checks
 * that AppConfig.init copies the display metrics and device model, and that ViewUtil's messages
 * reuse one Toast. The online config and the overridden fields are static, so each test puts back
 * what it changes, and the @After method empties the three keys after every test.
 */
package com.brarevel.tuku.util;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.brarevel.funnygif.dao.DaoHelper;
import com.fenvalin.game.gears_of_war.R;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@After
	public void clearOnlineConfig() {
		// The stub keeps the online config in a static map, so values set here would reach later
		// tests; the stub treats a null value as no value.
		for (String key : new String[] { "admob_id", "gif_url", "more_url" }) {
			MobclickAgent.setConfigParams(key, null);
		}
	}

	@Test
	public void onlineSettingsReplaceBuiltInValuesUnlessMissingOrEmpty() {
		// These are read before any online value is set, so they are the built-in values; this
		// relies on @After having emptied the config after earlier tests.
		String admobId = AppConfig.ADMOB_ID, gifUrl = DaoHelper.prefix_url, moreUrl = Utils.dynamicMoreAddress(app);
		MobclickAgent.setConfigParams("admob_id", "");
		MobclickAgent.setConfigParams("gif_url", "");
		MobclickAgent.setConfigParams("more_url", "");
		// Only the ad id and GIF address are copied into static fields by a call; the test expects
		// dynamicMoreAddress to read the config again each time it is called, so that address
		// needs no call.
		ViewUtil.dynamicAdmobId(app);
		ViewUtil.dynamicGifAddress(app);
		assertEquals(admobId, AppConfig.ADMOB_ID);
		assertEquals(gifUrl, DaoHelper.prefix_url);
		assertEquals(moreUrl, Utils.dynamicMoreAddress(app));
		MobclickAgent.setConfigParams("admob_id", "id-2");
		MobclickAgent.setConfigParams("gif_url", "http://gifsite.example/v2/");
		MobclickAgent.setConfigParams("more_url", "http://appmaker.example/more");
		ViewUtil.dynamicAdmobId(app);
		ViewUtil.dynamicGifAddress(app);
		assertEquals("id-2", AppConfig.ADMOB_ID);
		assertEquals("http://gifsite.example/v2/", DaoHelper.prefix_url);
		assertEquals("http://appmaker.example/more", Utils.dynamicMoreAddress(app));
		// The built-in values are put back because ADMOB_ID and prefix_url stay changed for later
		// tests; the more-apps address follows the config, which @After empties.
		AppConfig.ADMOB_ID = admobId;
		DaoHelper.prefix_url = gifUrl;
	}

	@Test
	public void initReadsTheDisplay() {
		AppConfig.init(app);
		DisplayMetrics metrics = app.getResources().getDisplayMetrics();
		assertEquals(metrics.widthPixels, AppConfig.RESOLUTION_WIDTH);
		assertEquals(metrics.heightPixels, AppConfig.RESOLUTION_HEIGHT);
		assertEquals(metrics.density, AppConfig.DENSITY, 0);
		assertEquals(Build.MODEL, AppConfig.MOBILE_MODEL);
		// This guards against a display of 0 pixels, where the equality checks would pass even if
		// init had copied nothing into fields that default to 0.
		assertTrue(AppConfig.RESOLUTION_WIDTH > 0);
	}

	@Test
	public void messagesShareOneToast() {
		ViewUtil.showMessageView(app, R.string.net_err);
		Toast first = ShadowToast.getLatestToast();
		assertEquals(app.getString(R.string.net_err), ShadowToast.getTextOfLatestToast());
		ViewUtil.showMessageView(app, R.string.app_name);
		// The second message reuses the first Toast with new text rather than showing a new one;
		// assertSame checks that it is the same instance.
		assertSame(first, ShadowToast.getLatestToast());
		assertEquals(app.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
	}
}
