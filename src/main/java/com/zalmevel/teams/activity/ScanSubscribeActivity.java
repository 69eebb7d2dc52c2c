package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureActivity;

/**
 * Subscribes to a calendar by scanning its QR code: the scanned address opens
 * CalendarSubscribeActivity.
 */
public class ScanSubscribeActivity extends BaseActivity {

	private static final int REQUEST_CODE_SCAN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			startActivityForResult(WCQRCodeCaptureActivity.getIntentForResult(this), REQUEST_CODE_SCAN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_SCAN) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			String url = data.getStringExtra("SCAN_RESULT");
			if (!TextUtils.isEmpty(url)) {
				CalendarSubscribeActivity.launchToCalendarSubscribe(this, url);
			}
		}
		finish();
	}
}
