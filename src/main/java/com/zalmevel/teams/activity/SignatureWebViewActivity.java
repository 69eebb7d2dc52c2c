package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.zalmevel.teams.model.SignatureImageVo;

/**
 * The server's signature page ("EXTRA_URL", titled "TITLE"): when the page saves a signature it
 * calls android.saveSignature(json), and the signature comes back as "signatureImageVo".
 */
public class SignatureWebViewActivity extends SwipeBaseActivity {

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		setContentView(webView);
		String title = getIntent().getStringExtra("TITLE");
		setCustomTitle(!TextUtils.isEmpty(title) ? title : "");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new SignatureBridge(), "android");
		String url = getIntent().getStringExtra("EXTRA_URL");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	private class SignatureBridge {
		@JavascriptInterface
		public void saveSignature(String json) {
			final SignatureImageVo vo = TextUtils.isEmpty(json) ? null
					: new Gson().fromJson(json, SignatureImageVo.class);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent data = new Intent();
					data.putExtra("signatureImageVo", vo);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		}
	}
}
