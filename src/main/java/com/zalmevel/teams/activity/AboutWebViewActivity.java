package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalmevel.teams.BuildConfig;
import com.zalmevel.teams.R;

/**
 * About the app: its name and version, shown in a web view.
 */
public class AboutWebViewActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		setCustomTitle(R.string.about);
		String html = "<html><body style=\"text-align:center;padding-top:48px\"><h2>"
				+ android.text.TextUtils.htmlEncode(getString(R.string.app_name)) + "</h2><p>"
				+ android.text.TextUtils.htmlEncode(BuildConfig.VERSION_NAME) + "</p></body></html>";
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
