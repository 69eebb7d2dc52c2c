package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Content shared into the app before login: once logged in, the original share intent goes on
 * to UploadDocumentActivity, where the files are uploaded. Nothing of its own is shown.
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getIntent());
		intent.setClass(this, UploadDocumentActivity.class);
		intent.removeExtra("EXTRA_CLASS_NAME");
		startActivity(intent);
		finish();
	}
}
