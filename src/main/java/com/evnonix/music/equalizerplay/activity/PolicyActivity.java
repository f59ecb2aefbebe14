/*
 * Fills the activity with a web view that loads the privacy link as it stands when the activity is
 * created.
 */
package com.evnonix.music.equalizerplay.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.evnonix.music.equalizerplay.beans.CommonClass;

/**
 * Shows the privacy policy page at CommonClass.privacyLinkURL.
 */
public class PolicyActivity extends AppCompatActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		// A later change to the static link shows only in the next page created.
		webView.loadUrl(CommonClass.privacyLinkURL);
	}
}
