/*
 * Checks WebPage under Robolectric by calling the shadow WebView's clients directly. The page
 * loads the address from EXTRA_URL, puts a banner in adcontainer and tracks loading in pbarLoad.
 * It keeps its own hosts inside the WebView and sends other links and downloads out as ACTION_VIEW
 * intents.
 */
package com.brarevel.funnygif;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.fenvalin.game.gears_of_war.R;
import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

	private WebPage open(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(WebPage.EXTRA_URL, url);
		return Robolectric.buildActivity(WebPage.class, intent).setup().get();
	}

	@Test
	public void loadsTheAddressWithABannerAndAProgressBarWhileLoading() {
		WebPage page = open("http://gifsite.example/a");
		ShadowWebView web = shadowOf(page.wv_content);
		assertEquals("http://gifsite.example/a", web.getLastLoadedUrl());
		assertTrue(((ViewGroup) page.findViewById(R.id.adcontainer)).getChildAt(0) instanceof AdView);
		// onPageStarted shows the bar, and progress values update it.
		web.getWebViewClient().onPageStarted(page.wv_content, "http://gifsite.example/a", null);
		web.getWebChromeClient().onProgressChanged(page.wv_content, 40);
		assertEquals(View.VISIBLE, page.pbarLoad.getVisibility());
		assertEquals(40, page.pbarLoad.getProgress());
		// Progress 100 hides the bar and resets it to 0.
		web.getWebChromeClient().onProgressChanged(page.wv_content, 100);
		assertEquals(View.GONE, page.pbarLoad.getVisibility());
		assertEquals(0, page.pbarLoad.getProgress());
		// A page that starts and then finishes leaves the bar hidden even without a progress of
		// 100.
		web.getWebViewClient().onPageStarted(page.wv_content, "http://gifsite.example/b", null);
		web.getWebViewClient().onPageFinished(page.wv_content, "http://gifsite.example/b");
		assertEquals(View.GONE, page.pbarLoad.getVisibility());
	}

	@Test
	public void ownSitesStayInThePageAndOthersOpenOutside() {
		WebPage page = open("http://gifsite.example/");
		WebViewClient client = shadowOf(page.wv_content).getWebViewClient();
		// The host match ignores case and also accepts the second host over https. For these links
		// the client returns true after loading the url itself, and no activity is started.
		for (String own : new String[] { "http://GIFSITE.example/x", "https://m.appmaker.example/y" }) {
			assertTrue(client.shouldOverrideUrlLoading(page.wv_content, own));
			assertEquals(own, shadowOf(page.wv_content).getLastLoadedUrl());
			assertNull(shadowOf(page).getNextStartedActivity());
		}
		// A host that only ends in the own name, or a link that has the name only in its path,
		// counts as outside.
		for (String other : new String[] { "http://xgifsite.example/", "http://other.example/gifsite.example" }) {
			assertTrue(client.shouldOverrideUrlLoading(page.wv_content, other));
			Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(other, intent.getDataString());
		}
	}

	@Test
	public void downloadsAreHandedToAnotherApp() {
		WebPage page = open("http://gifsite.example/");
		// Only the url is used. The empty user agent, disposition and mime type do not stop the
		// hand-off.
		shadowOf(page.wv_content).getDownloadListener().onDownloadStart("http://gifsite.example/a.apk", "", "", "", 1);
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://gifsite.example/a.apk", intent.getDataString());
	}

	@Test
	public void withoutAnAddressThePageStaysBlank() {
		// Without EXTRA_URL the WebView never loads anything.
		WebPage page = Robolectric.buildActivity(WebPage.class).setup().get();
		assertNull(shadowOf(page.wv_content).getLastLoadedUrl());
	}
}
