package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureActivity;

import java.io.Serializable;

/**
 * Scans a bar or QR code for a form field: the scanner (WCQRCodeCaptureActivity) runs at once,
 * and the scanned text comes back as "result", with the field passed in as "OBJECT" handed back
 * unchanged.
 */
public class ScanActivity extends BaseActivity {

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
			Intent result = new Intent();
			result.putExtra("result", data.getStringExtra("SCAN_RESULT"));
			Serializable field = getIntent().getSerializableExtra("OBJECT");
			if (field != null) {
				result.putExtra("OBJECT", field);
			}
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
