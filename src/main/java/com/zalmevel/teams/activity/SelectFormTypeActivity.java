package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.form.Form;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Picks workflow form types for a filter: SelectFlowTypeActivity shows the forms (the current
 * ones, "EXTAR_ARRAYLIST_SELECTED_FORMLIST", Form or FormInfo entries, checked) and the picked
 * forms come back as "SELECTED_IDS", as the Form or FormInfo objects that the filter panels read.
 * Nothing of its own is shown.
 */
public class SelectFormTypeActivity extends BaseActivity {

	private static final int REQUEST_CODE_SELECT_FORM = 1;

	/** The forms that the picker's lists bring from the server, the company and the personal ones. */
	private final ArrayList<Form> mLoadedForms = new ArrayList<>();

	private final BaseFlowManageCallback mFormsCallback = new BaseFlowManageCallback() {
		@Override
		public void onGetCompanyFormsSuccess(long callbackId, ArrayList<FormCategory> company) {
			for (FormCategory category : company) {
				if (category.getForms() != null) {
					mLoadedForms.addAll(category.getForms());
				}
			}
		}

		@Override
		public void onGetPersonalFormsSuccess(long callbackId, ArrayList<Form> forms) {
			mLoadedForms.addAll(forms);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WorkflowManage.getInstance(mContext).regFlowManageListener(mFormsCallback);
		if (savedInstanceState == null) {
			ArrayList<String> selected = new ArrayList<>();
			Serializable current = getIntent().getSerializableExtra("EXTAR_ARRAYLIST_SELECTED_FORMLIST");
			if (current instanceof ArrayList) {
				for (Object form : (ArrayList<?>) current) {
					if (form instanceof Form) {
						selected.add(((Form) form).getId());
					} else if (form instanceof FormInfo) {
						selected.add(((FormInfo) form).getId());
					}
				}
			}
			Intent intent = new Intent(this, SelectFlowTypeActivity.class);
			intent.putStringArrayListExtra("SELECTED_IDS", selected);
			startActivityForResult(intent, REQUEST_CODE_SELECT_FORM);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_SELECT_FORM) {
			return;
		}
		if (resultCode == RESULT_OK && data != null) {
			ArrayList<String> ids = data.getStringArrayListExtra("SELECTED_IDS");
			ArrayList<Object> forms = new ArrayList<>();
			for (int i = 0; ids != null && i < ids.size(); i++) {
				forms.add(pickedForm(ids.get(i)));
			}
			Intent result = new Intent();
			result.putExtra("SELECTED_IDS", forms);
			result.putStringArrayListExtra("SELECTED_NAMES", data.getStringArrayListExtra("SELECTED_NAMES"));
			setResult(RESULT_OK, result);
		}
		finish();
	}

	/** The picked form of that id, as the picker listed it: a stored FormInfo or Form, else one the server sent. */
	private Object pickedForm(String id) {
		WorkflowManage workflowManage = WorkflowManage.getInstance(mContext);
		FormInfo info = workflowManage.loadFormInfo(id);
		if (info != null) {
			return info;
		}
		Form form = workflowManage.loadForm(id);
		for (int i = 0; form == null && i < mLoadedForms.size(); i++) {
			if (id.equals(mLoadedForms.get(i).getId())) {
				form = mLoadedForms.get(i);
			}
		}
		if (form == null) {
			form = new Form();
			form.setId(id);
		}
		return form;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		WorkflowManage.getInstance(mContext).unRegFlowManageListener(mFormsCallback);
	}
}
