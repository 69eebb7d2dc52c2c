package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Unfinished items ("UNCOMPELET") open CheckUnFinishedThingsActivity, followed items
 * ("FOLLOWITEM") FollowActivity; nothing of its own is shown.
 */
public class UnReadItemActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent;
		if (getIntent().getStringExtra("FOLLOWITEM") != null) {
			intent = new Intent(this, FollowActivity.class);
		} else {
			intent = new Intent(this, CheckUnFinishedThingsActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
