/*
 * Loads the page named by the "url" string extra in the layout's WebView.
 */
package com.galrinix.aftt.stock.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrinix.aftt.R;

/**
 * 打开extra "url"给出的网页(商家相册/网站)
 */
public class WebAccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_access);
		WebView webView = (WebView) findViewById(R.id.webview);
		// With a WebViewClient set, links that are followed open in this WebView rather than in a
		// browser app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
