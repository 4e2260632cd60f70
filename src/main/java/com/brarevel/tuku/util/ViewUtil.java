/*
 * Connects UI actions to remote config parameters read through MobclickAgent: a reused toast, an
 * exit dialog, a 'more' page opener, and AdMob banner and interstitial setup. dynamicAdmobId and
 * dynamicGifAddress overwrite the shared statics AppConfig.ADMOB_ID and DaoHelper.prefix_url. They
 * must run before ads are built or gif addresses are read, or the remote values have no effect.
 * Banners show unless 'ad_switch' is "1", while the interstitial shows only when 'ad_switch_big'
 * is "1".
 */
package com.brarevel.tuku.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.fenvalin.game.gears_of_war.R;
import com.brarevel.funnygif.WebPage;
import com.brarevel.funnygif.dao.DaoHelper;
import com.umeng.analytics.MobclickAgent;

public class ViewUtil {
	
	/**
	 * Created on the first call and reused afterwards, so later messages go through this one toast
	 * instead of new ones.
	 */
	private static Toast toast;
	
	public static void showMessageView(Application context, int stringId){
		if (toast == null) {
			toast = Toast.makeText(context, stringId, Toast.LENGTH_LONG);
		}
		// Set on every call because a reused toast still holds the previous message.
		toast.setText(stringId);
		toast.show();
	}
	
	/**
	 * Both buttons end the app through Gdx.app.exit(). The negative one first opens the store page
	 * via Utils.goMarket.
	 */
	public static void exitApp(final Context context) {
		new AlertDialog.Builder(context)
		.setTitle(R.string.alert_title)
		.setMessage(R.string.exit_content)
		.setPositiveButton(R.string.alert_btn_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Gdx.app.exit();
			}
		}).setNegativeButton(R.string.alert_btn_confirm, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Utils.goMarket(context);
				Gdx.app.exit();
			}
		}).create().show();
	}
	
	public static void dynamicImagePage(Context cx) {
		String img_page_switch = MobclickAgent.getConfigParams(cx, "img_page_switch");
		// Only the exact value "1" loads the address inside WebPage. A null or any other value
		// passes it to whatever app handles ACTION_VIEW.
		if ("1".equals(img_page_switch)) {
			Intent intent = new Intent(cx, WebPage.class);
			intent.putExtra(WebPage.EXTRA_URL, Utils.dynamicMoreAddress(cx));
			cx.startActivity(intent);
		}
		else {
			Intent installIntent = new Intent(Intent.ACTION_VIEW);
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setData(Uri.parse(Utils.dynamicMoreAddress(cx)));
			cx.startActivity(installIntent);
		}
	}
	
	public static void dynamicAddAd(Activity cx, ViewGroup adContainer) {
		String ad_switch = MobclickAgent.getConfigParams(cx, "ad_switch");
		// A missing (null) parameter is not "1", so the banner is added by default.
		if (!"1".equals(ad_switch)) {
			addAdmobAd(cx, adContainer);
		}
	}
	
	/**
	 * Returns the loading banner for the caller to place, or null when ad_switch is "1".
	 */
	public static AdView dynamicAddAd(Activity cx) {
		String ad_switch = MobclickAgent.getConfigParams(cx, "ad_switch");
		if (!"1".equals(ad_switch)) {
			return addAdmobAd(cx);
		}
		
		return null;
	}
	
	public static void dynamicAdmobId(Context cx) {
		String admob_id = MobclickAgent.getConfigParams(cx, "admob_id");
		// Null, empty or unchanged values are skipped, so a missing parameter keeps the current
		// ID.
		if (admob_id != null && !admob_id.equals("") && !AppConfig.ADMOB_ID.equals(admob_id)) {
			AppConfig.ADMOB_ID = admob_id;
		}
	}
	
	public static void dynamicGifAddress(Context cx) {
		String gif_url = MobclickAgent.getConfigParams(cx, "gif_url");
		if (gif_url != null && !gif_url.equals("") && !DaoHelper.prefix_url.equals(gif_url)) {
			DaoHelper.prefix_url = gif_url;
		}
	}
	
	public static void addAdmobAd(Activity cx, ViewGroup adContainer) {
		// ADMOB_ID is read when the view is constructed, so a later dynamicAdmobId call does not
		// affect this banner.
		AdView adView = new AdView(cx, AdSize.BANNER, AppConfig.ADMOB_ID);
		adContainer.addView(adView);
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * Unlike the other overload, this one does not attach the view, so the caller must add it to a
	 * layout.
	 */
	public static AdView addAdmobAd(Activity cx) {
		AdView adView = new AdView(cx, AdSize.BANNER, AppConfig.ADMOB_ID);
		adView.loadAd(new AdRequest());
		
		return adView;
	}
	
	public static void addAdmobInterstitialAd(Activity cx) {
		String ad_switch = MobclickAgent.getConfigParams(cx, "ad_switch_big");
		// This switch works the opposite way to ad_switch: the interstitial is shown only for "1",
		// so it stays off by default.
		if ("1".equals(ad_switch)) {
			final InterstitialAd interstitial = new InterstitialAd(cx, AppConfig.ADMOB_ID);
	        
	        /* Make a request for a default ad */
	        AdRequest adRequest = new AdRequest();
	        
	        /* Start loading the ad in the background */
	        interstitial.loadAd(adRequest);
	        interstitial.setAdListener(new AdListener() {
				
				@Override
				public void onReceiveAd(Ad ad) {
					
					/* Show interstitial ad when it is loaded */
					if (ad == interstitial) {
	                    // Shows the ad as soon as it loads. The identity check ignores callbacks
	                    // for any other ad.
	                    interstitial.show();
	                }
				}
				
				@Override
				public void onPresentScreen(Ad ad) {
					
				}
				
				@Override
				public void onLeaveApplication(Ad ad) {
					
				}
				
				// Load failures are ignored: nothing is shown and no retry is made.
				@Override
				public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
				}
				
				@Override
				public void onDismissScreen(Ad ad) {
					
				}
			});
		}
	}
}
