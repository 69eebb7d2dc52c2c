package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * My teams (tenants), opened from "me": the list and the switch between them are
 * SwitchAccountActivity's; nothing of its own is shown.
 */
public class TenantListsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, SwitchAccountActivity.class));
		finish();
	}
}
