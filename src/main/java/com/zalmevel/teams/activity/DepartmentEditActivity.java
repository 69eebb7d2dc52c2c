package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.db.DepartmentDao;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;

/**
 * Renames a department ("EXTRA_DEPARTMENT_ID"), or with "EXTRA_IS_CREATE_DEPARTMENT" creates a
 * sub-department of it (EmployeeManage.modifyDepartment / createDepartment).
 */
public class DepartmentEditActivity extends SwipeBaseActivity {

	private static final int MENU_SAVE = 1;

	private EditText mNameView;
	private Department mDepartment;
	private boolean isCreate;
	private EmployeeManage mEmployeeManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mNameView = new EditText(this);
		mNameView.setSingleLine(true);
		mNameView.setHint(R.string.app_department_title);
		form.addView(mNameView);
		setContentView(form);
		setCustomTitle(R.string.app_department_title);
		isCreate = getIntent().getBooleanExtra("EXTRA_IS_CREATE_DEPARTMENT", false);
		String departmentId = getIntent().getStringExtra("EXTRA_DEPARTMENT_ID");
		mDepartment = TextUtils.isEmpty(departmentId) ? null
				: DepartmentDao.getInstance(this).loadDepartment(departmentId);
		if (!isCreate && mDepartment != null) {
			mNameView.setText(mDepartment.getName());
		}
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SAVE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SAVE) {
			String name = mNameView.getText().toString().trim();
			if (TextUtils.isEmpty(name)) {
				mNameView.setError(getString(R.string.app_department_title));
				return true;
			}
			showProgressDialog(true);
			if (isCreate) {
				Department department = new Department();
				department.setId(String.valueOf(BaseManage.generateID()));
				department.setName(name);
				department.setParent(mDepartment);
				mEmployeeManage.createDepartment(callback.getCallbackId(), department);
			} else if (mDepartment != null) {
				mDepartment.setName(name);
				mEmployeeManage.modifyDepartment(callback.getCallbackId(),
						Department.DepartmentProperty.name, mDepartment);
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {
		@Override
		public void onGetDepartmentAddSuccess(long callbackId, Department department) {
			if (callbackId == getCallbackId()) {
				sendDepartmentBroadcast(department, 1);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onGetDepartmentUpdateSuccess(long callbackId, Department department) {
			if (callbackId == getCallbackId()) {
				sendDepartmentBroadcast(department, 0);
				setResult(RESULT_OK);
				finish();
			}
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	/** Tells the organisation list (OrganizationalSetOrSelectActivityNew) of the saved department: operator 1 added, 0 updated. */
	private void sendDepartmentBroadcast(Department department, int operator) {
		Intent intent = new Intent("com.zalmevel.teams.ACTION_DEPARTMENT_UPDATE_OR_DELETE");
		intent.putExtra("EXTRA_DEPARTMENT_ID", department != null ? department.getId() : null);
		intent.putExtra("EXTRA_DEPARTMENT_UPDATE_OPERATOR", operator);
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmployeeManage.unRegEmployeeManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
