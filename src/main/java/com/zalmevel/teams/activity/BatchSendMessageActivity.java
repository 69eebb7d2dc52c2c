package com.zalmevel.teams.activity;

import android.os.Bundle;

import com.zalmevel.teams.R;
import com.zalmevel.teams.customer.fragment.CustomerBatchSendMessageFragment;

/**
 * Sends a text message to the selected customers ("CONTACT_LIST", ids): hosts
 * CustomerBatchSendMessageFragment, which caches the numbers, counts and sends.
 */
public class BatchSendMessageActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout,
					CustomerBatchSendMessageFragment.newInstance(getIntent().getStringArrayListExtra("CONTACT_LIST")))
					.commit();
		}
	}
}
