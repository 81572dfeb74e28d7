/*
 * Full-screen page that loads the Intent's data URI into a WebView with JavaScript on, and shows
 * an optional title extra.
 */
package com.velneren.logistics.driver.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velneren.framework.activity.BaseActivity;
import com.velneren.logistics.driver.R;

/**
 * 在应用内打开 Intent data 指定的网页；有 "title" 时显示为标题。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.back).setOnClickListener(this);

		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.title)).setText(title);
		}

		webView = (WebView) findViewById(R.id.webview);
		// JavaScript stays enabled for every page loaded here, including pages reached through
		// links.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在这里打开，不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		// Without data the WebView stays blank, while the title is still shown.
		Uri uri = getIntent().getData();
		if (uri != null) {
			webView.loadUrl(uri.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}
