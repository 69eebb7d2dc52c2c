package com.zalmevel.teams.activity.advancedContactSearch;

import android.os.Bundle;

import com.zalmevel.teams.activity.AdvancedSearchActivity;
import com.zalmevel.teams.model.Module;

/**
 * The advanced search of customer contacts: AdvancedSearchActivity for the contact module.
 */
public class AdvanceSearchContactActivity extends AdvancedSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getSerializableExtra("MODULE") == null) {
			getIntent().putExtra("MODULE", Module.contact);
		}
		super.onCreate(savedInstanceState);
	}
}
