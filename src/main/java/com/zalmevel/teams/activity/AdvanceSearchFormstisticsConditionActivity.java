package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.BaseFormStatisticsCallback;
import com.zalmevel.teams.logic.FormStatisticsManage;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a field of a workflow form ("EXTRA_FORMID") as a condition of the workflow advanced
 * search; its value is set in AdvancedSearchFormstisticsValuesSetting and the finished condition
 * comes back as "EXTRA_TYPE_ITEM".
 */
public class AdvanceSearchFormstisticsConditionActivity extends SwipeBaseActivity {

	private static final int REQUEST_CODE_VALUE = 1;

	private final List<FormField> mFields = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private FormStatisticsManage mManage;
	private String mFormId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		setContentView(listView);
		setCustomTitle(R.string.select_search_condition);
		mFormId = getIntent().getStringExtra("EXTRA_FORMID");
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FormField field = mFields.get(position);
				FilterFormData formData = new FilterFormData();
				formData.setFieldId(field.getId());
				formData.setFormId(mFormId);
				formData.setComponentKey(field.getComponentKey());
				formData.setFieldName(field.getTitle());
				if (!TextUtils.isEmpty(field.getLayoutDetail())) {
					formData.setLayoutDetail(field.getLayoutDetail());
				}
				OpenIntentUtilty.startValueSettingActivity(AdvanceSearchFormstisticsConditionActivity.this,
						formData, REQUEST_CODE_VALUE, Module.workflow);
			}
		});
		mManage = FormStatisticsManage.getInstance(this);
		mManage.regFormStatisticsManageListener(callback);
		if (!TextUtils.isEmpty(mFormId)) {
			showProgressDialog(true);
			mManage.getFormStatisticsSearchFields(mFormId,
					getIntent().getBooleanExtra("EXTRA_ISFORM_WORKFLOW_AD_SEARCH", false));
		}
	}

	private final BaseFormStatisticsCallback callback = new BaseFormStatisticsCallback() {
		@Override
		public void getFormStisticsSearchfields(ArrayList<FormField> fields) {
			showProgressDialog(false);
			mFields.clear();
			mAdapter.clear();
			if (fields != null) {
				for (FormField field : fields) {
					if (!TextUtils.isEmpty(field.getId()) && !TextUtils.isEmpty(field.getComponentKey())) {
						mFields.add(field);
						mAdapter.add(field.getTitle());
					}
				}
			}
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_VALUE && resultCode == RESULT_OK && data != null
				&& data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY") != null) {
			Intent result = new Intent();
			result.putExtra("EXTRA_TYPE_ITEM", data.getSerializableExtra("EXTRA_ITEM_DATA_ENTITY"));
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mManage.unRegFormStatisticsManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
