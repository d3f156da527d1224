package com.s3.pakistanitv.latestprograms;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renrolix.tv.entertainment.live.R;

/**
 * Shows the page given in the "URL" extra; links open inside the same WebView.
 */
public class WatchDrama extends Activity {
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_drama);
		webView = (WebView) findViewById(R.id.watch_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("URL"));
	}
}
