/*
 * Shares through Facebook's web sharer loaded in a WebView inside a dialog over the activity, with
 * the image link and text as query parameters. logout clears every WebView cookie of the app,
 * which drops the web login with the rest.
 */
package com.calrovik.besaDefender.facebook;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Facebook {

	private static final String SHARE_URL = "https://www.facebook.com/sharer/sharer.php";
	private Activity _activity;

	public Facebook(Activity activity) {
		_activity = activity;
	}

	public void postMessage(String imageUrl, String text) {
		Log.i("Facebook", "postMessage");
		CookieManager.getInstance().setAcceptCookie(true);
		WebView web = new WebView(_activity);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		// appendQueryParameter encodes the link and text, so spaces or ampersands in them stay
		// within their parameter.
		web.loadUrl(Uri.parse(SHARE_URL).buildUpon()
			.appendQueryParameter("u", imageUrl)
			.appendQueryParameter("quote", text).build().toString());
		Dialog dlg = new Dialog(_activity);
		dlg.setContentView(web);
		dlg.show();
	}

	public void logout() {
		Log.i("Facebook", "logout");
		CookieManager.getInstance().removeAllCookies(null);
	}
}
