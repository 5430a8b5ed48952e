/*
 * JavaScript bridge object for the game's WebView page. The page sends command strings to
 * onMessage; the outcome of a rewarded video is sent back by running window.onReward() or
 * window.onfail() in the WebView held in wv. So wv must be set before a rewarded video is
 * requested, and the page must define both functions.
 */
package com.oo;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.hn.union.ad.sdk.platform.HNAdError;
import com.hn.union.ad.sdk.platform.IHNAdListener;
import com.galrarex.main.BusinessAd;

public class JavaToJs {

	/**
	 * Static, so every JavaToJs instance reports the same value through getIsShowing.
	 */
	private static boolean isShowing =false;

	public WebView wv;
	@JavascriptInterface
	public void Log(String logStr)
	{
		android.util.Log.d("galrarex","[JsLog]:"+logStr);
	}
	@JavascriptInterface
	public void onMessage(String strMsg)
	{
		android.util.Log.d("galrarex","[JsLog]:"+strMsg);
		// Commands are matched by exact, case-sensitive string, so the page must send exactly
		// "ShowRewarVideoAd" with that spelling; unmatched strings only get logged.
		if (strMsg.equals("ShowBanner"))
		{

		}
		else if (strMsg.equals("ShowRewarVideoAd")) {
			BusinessAd.getInstance().showRewardVideoAd(new IHNAdListener() {
				@Override
				public void onAdReady() {

				}

				@Override
				public void onAdFailed(HNAdError error) {
					// A failed load and a dismissal both end in window.onfail(); only onAdReward
					// calls window.onReward().
					wv.loadUrl("javascript:window.onfail()");
					android.util.Log.d("galrarex","onAdFailed 11");
				}

				@Override
				public void onAdShow() {

				}

				@Override
				public void onAdClick() {

				}

				@Override
                public void onAdDismissed() {
					wv.loadUrl("javascript:window.onfail()");
                }

				@Override
				public void onAdReward() {
					wv.loadUrl("javascript:window.onReward()");
				}
			});
		}
		else if (strMsg.equals("ShowInsert")) {
		}else if (strMsg.equals("ShowFullScreen")) {
			// No listener is passed, so the page gets no callback for a full-screen video.
			BusinessAd.getInstance().showFullVideoAd();
		}
		else if (strMsg.equals("ShowMistakeRewardAd")) {
		}
	}
	@JavascriptInterface
	public boolean getIsShowing() {
		return isShowing; // 返回变量的值
	}
}
