package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a customer field (CusAdvancedSearchEntity.Type_Define_Customer) as a condition of the
 * customer advanced search; its value is set in AdvancedSearchCusValuesSetting and the finished
 * condition comes back as "EXTRA_TYPE_ITEM".
 */
public class AdvanceSearchCustomerConditionActivity extends SwipeBaseActivity {

	private static final int REQUEST_CODE_VALUE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.select_search_condition);
		final CusAdvancedSearchEntity.Type_Define_Customer[] types =
				CusAdvancedSearchEntity.Type_Define_Customer.values();
		List<String> names = new ArrayList<>();
		for (CusAdvancedSearchEntity.Type_Define_Customer type : types) {
			names.add(getString(type.getDescribe()));
		}
		listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CusAdvancedSearchEntity entity = new CusAdvancedSearchEntity();
				entity.setDefineId(types[position]);
				entity.setDefineName(getString(types[position].getDescribe()));
				Intent intent = new Intent(mContext, AdvancedSearchCusValuesSetting.class);
				intent.putExtra(AdvancedSearchCusValuesSetting.EXTRA_ITEM_DATA_ENTITY, entity);
				startActivityForResult(intent, REQUEST_CODE_VALUE);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VALUE && resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra(AdvancedSearchCusValuesSetting.EXTRA_ITEM_DATA_ENTITY) != null) {
			Intent result = new Intent();
			result.putExtra("EXTRA_TYPE_ITEM",
					data.getSerializableExtra(AdvancedSearchCusValuesSetting.EXTRA_ITEM_DATA_ENTITY));
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
