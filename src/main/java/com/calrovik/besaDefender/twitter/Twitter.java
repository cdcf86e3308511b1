/*
 * Opens the tweet composer page through any app that handles a web link, with the text filled in.
 */
package com.calrovik.besaDefender.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Twitter {

	private static final String TWEET_URL = "https://twitter.com/intent/tweet";
	private Activity _activity;

	public Twitter(Activity activity) {
		_activity = activity;
	}

	public void post(String text) {
		// appendQueryParameter encodes the text, so spaces and symbols survive.
		Uri uri = Uri.parse(TWEET_URL).buildUpon().appendQueryParameter("text", text).build();
		_activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
