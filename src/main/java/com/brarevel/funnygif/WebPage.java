/*
 * Shows the page whose URL arrives in the EXTRA_URL intent extra in a WebView with zoom,
 * JavaScript and plugins enabled, and a progress bar that follows loading. Links whose host is
 * gifsite.example, appmaker.example or a subdomain of them load in place; other links and any
 * downloads are handed to an external app through ACTION_VIEW. Umeng analytics sessions follow
 * onResume and onPause, and the WebView is stopped and destroyed in onDestroy.
 */
package com.brarevel.funnygif;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.fenvalin.game.gears_of_war.R;
import com.brarevel.tuku.util.ViewUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public class WebPage extends Activity {
	/**
	 * Intent extra key for the URL to open; with no extra, nothing is loaded.
	 */
	public static final String EXTRA_URL = "extra_url";
	ProgressBar pbarLoad;
	WebView wv_content;
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.article_detail);
		initViews();
	}

	void initViews() {
		wv_content = (WebView) findViewById(R.id.wv_content);
		pbarLoad = (ProgressBar) findViewById(R.id.pbarLoad);
		WebSettings settings = wv_content.getSettings();
		settings.setSupportZoom(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);
		settings.setPluginsEnabled(true);
		wv_content.setVerticalScrollbarOverlay(true);
		wv_content.setWebViewClient(mViewClient);
		wv_content.setWebChromeClient(mChromeClient);
		// Downloads are not handled in the app; the URL goes to whatever app handles ACTION_VIEW.
		wv_content.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				startActivity(it);
			}
		});
		String url = getIntent().getStringExtra(EXTRA_URL);
		if (url != null) {
			wv_content.loadUrl(url);
		}
		ViewUtil.dynamicAddAd(this, (ViewGroup)findViewById(R.id.adcontainer));
	}
	void toggleLoadView(boolean show)
	{
		if(show)
		{
			pbarLoad.setVisibility(View.VISIBLE);
		}
		else
		{
			pbarLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * Progress below 100 keeps the bar visible; at 100 it is reset to 0 and hidden.
	 */
	private WebChromeClient mChromeClient = new WebChromeClient() {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			pbarLoad.setProgress(newProgress);
			if (newProgress < 100) {
				pbarLoad.setVisibility(View.VISIBLE);
			} else {
				pbarLoad.setProgress(0);
				pbarLoad.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * shouldOverrideUrlLoading always returns true, so the WebView never follows a link by itself;
	 * allowed hosts are loaded explicitly with loadUrl.
	 */
	private WebViewClient mViewClient = new WebViewClient() {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// own sites stay in the web view, everything else opens externally
			if (url == null || (!isHostOf(url, "gifsite.example") && !isHostOf(url, "appmaker.example"))) {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
				
			} else {
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			pbarLoad.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			pbarLoad.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Case-insensitive match on the URL's host: true for the domain itself or any subdomain, so
	 * "M.gifsite.example" matches but "xgifsite.example" does not, since a dot must precede the
	 * domain; a URL without a host gives false.
	 */
	private static boolean isHostOf(String url, String domain) {
		String host = Uri.parse(url).getHost();
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	void showMessageView(int resId) {
		ViewUtil.showMessageView(getApplication(), resId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (wv_content != null) {
			wv_content.stopLoading();
			wv_content.destroy();
		}
	}

	/**
	 * When this activity runs inside a parent activity, key presses are passed to the parent
	 * instead of handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Activity parent = this.getParent();
		if (parent != null) {
			return parent.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
