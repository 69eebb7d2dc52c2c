package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FieldInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A row of a request's sub-form ("FORM_ID" of "WORKFLOW_ID"): one input a field of the stored
 * sub-form. A new row ("NEW_MODE", parent "PID_ID") or the row "ROW_ID" comes back as
 * "SUBFORM_LISTDATA" (a list holding the row's field map) with "ROW_ID"; the delete action
 * returns "IS_DELETE".
 */
public class ParticularsActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;
	private static final int MENU_DELETE = 2;

	private final List<FieldInfo> mFields = new ArrayList<>();
	private final List<EditText> mInputs = new ArrayList<>();
	private boolean isNewMode;
	private String mRowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		scrollView.addView(form);
		setContentView(scrollView);
		setCustomTitle(R.string.edit);
		isNewMode = getIntent().getBooleanExtra("NEW_MODE", false);
		mRowId = isNewMode ? String.valueOf(BaseManage.generateID()) : getIntent().getStringExtra("ROW_ID");
		String formId = getIntent().getStringExtra("FORM_ID");
		List<FieldInfo> fields = TextUtils.isEmpty(formId) ? null
				: WorkflowManage.getInstance(this).loadFieldInfoByformId(formId);
		if (fields != null) {
			mFields.addAll(fields);
		}
		for (FieldInfo field : mFields) {
			TextView label = new TextView(this);
			label.setText(!TextUtils.isEmpty(field.getLabel()) ? field.getLabel() : field.getFieldName());
			EditText input = new EditText(this);
			form.addView(label);
			form.addView(input);
			mInputs.add(input);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		if (!isNewMode) {
			menu.add(0, MENU_DELETE, 1, R.string.delete);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE || item.getItemId() == MENU_DELETE) {
			HashMap<String, String> row = new HashMap<>();
			row.put("ID", mRowId);
			String pid = getIntent().getStringExtra("PID_ID");
			if (!TextUtils.isEmpty(pid)) {
				row.put("PID", pid);
			}
			for (int i = 0; i < mFields.size(); i++) {
				row.put(mFields.get(i).getFieldName(), mInputs.get(i).getText().toString());
			}
			ArrayList<HashMap<String, String>> rows = new ArrayList<>();
			rows.add(row);
			Intent data = new Intent();
			data.putExtra("SUBFORM_LISTDATA", rows);
			data.putExtra("ROW_ID", mRowId);
			data.putExtra("IS_DELETE", item.getItemId() == MENU_DELETE);
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
