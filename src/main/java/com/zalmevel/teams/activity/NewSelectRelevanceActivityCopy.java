package com.zalmevel.teams.activity;

import android.os.Bundle;

/**
 * The related items of a customer ("EXTRA_RELEVANCE_OBJECTS" of "EXTRA_OBJECT_ID"), removable
 * when "EXTRA_IS_CANEDIT": the same screen as ModifyRelevanceActivity, which returns the list
 * under the same key.
 */
public class NewSelectRelevanceActivityCopy extends ModifyRelevanceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("EXTRA_PERMISSION",
				getIntent().getBooleanExtra("EXTRA_IS_CANEDIT", false) ? 2 : 0);
		super.onCreate(savedInstanceState);
	}
}
