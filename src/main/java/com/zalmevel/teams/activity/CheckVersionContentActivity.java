package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.teams.common.OpenIntentUtilty;

/**
 * A content version of a document from its history ("check_version_content_id"): the version is
 * a document of its own and opens in the document screen. Nothing of its own is shown.
 */
public class CheckVersionContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String documentId = getIntent().getStringExtra("check_version_content_id");
		if (!TextUtils.isEmpty(documentId)) {
			startActivity(OpenIntentUtilty.getOpenDocumentInfoIntent(this, documentId));
		}
		finish();
	}
}
