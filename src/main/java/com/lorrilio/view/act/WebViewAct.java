/*
 * Shows one web page in a WebView, taking the title bar text and the address from the launching
 * Intent under "title" and "url". lanuch packs those two extras, and initView reads them back.
 * initView also keeps navigation inside the view and drives a progress bar from the page's load
 * progress.
 */
package com.lorrilio.view.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lorrilio.view.base.BaseFragAct;
import com.norlanix.sale.R;

/**
 * 网页：标题和地址由启动者给出
 */
public class WebViewAct extends BaseFragAct {

	private static final String URL = "url";
	private static final String TITLE = "title";

	public static void lanuch(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewAct.class);
		intent.putExtra(URL, url);
		intent.putExtra(TITLE, title);
		context.startActivity(intent);
	}

	@Override
	protected boolean titleBarVisible() {
		return true;
	}

	@Override
	protected int contentView() {
		return R.layout.act_web;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		initTitleBar(true, getIntent().getStringExtra(TITLE));
		final ProgressBar progressBar = (ProgressBar) findViewById(R.id.myProgressBar1);
		WebView show_wv = (WebView) findViewById(R.id.show_wv);
		// A plain WebViewClient keeps followed links loading inside this WebView instead of
		// handing them to another app.
		show_wv.setWebViewClient(new WebViewClient());
		show_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar hides only at exactly 100 and reappears on any lower value, so each new
				// navigation shows it again.
				progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		show_wv.loadUrl(getIntent().getStringExtra(URL));
	}
}
