package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.EmployeeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Countersigning: colleagues are added as a step of the request ("EXTRA_FLOWID", at its step
 * "EXTRA_CURRENT_STEP_ID"; the step's operators "EXTRA_EMPIDS" cannot be picked again) with a
 * comment, through WorkflowManage.addStep; RESULT_OK once it is done.
 */
public class FlowJoinStepActivity extends SwipeBaseActivity {

	private static final int MENU_SEND = 1;
	private static final int REQUEST_CODE_SELECT_USERS = 1;

	private TextView mUsersView;
	private EditText mCommentView;
	private ArrayList<String> mUserIds = new ArrayList<>();
	private WorkflowManage mWorkflowManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout form = new LinearLayout(this);
		form.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		form.setPadding(padding, padding, padding, padding);
		mUsersView = new TextView(this);
		mUsersView.setPadding(0, padding, 0, padding);
		mUsersView.setText(R.string.flow_add_prople);
		mCommentView = new EditText(this);
		mCommentView.setMinLines(3);
		form.addView(mUsersView);
		form.addView(mCommentView);
		setContentView(form);
		setCustomTitle(R.string.work_flow_add_step);
		mUsersView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = OpenIntentUtilty.getOpenSelectUsersIntent(mContext, mUserIds, false,
						false, getString(R.string.flow_add_prople), 0);
				startActivityForResult(intent, REQUEST_CODE_SELECT_USERS);
			}
		});
		mWorkflowManage = WorkflowManage.getInstance(this);
		mWorkflowManage.regFlowManageListener(callback);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CODE_SELECT_USERS || resultCode != RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> ids = data.getStringArrayListExtra("USER_IDS");
		mUserIds = ids != null ? ids : new ArrayList<String>();
		ArrayList<Object> current = (ArrayList<Object>) getIntent().getSerializableExtra("EXTRA_EMPIDS");
		if (current != null) {
			for (Object employee : current) {
				if (employee instanceof EmployeeInfo) {
					mUserIds.remove(((EmployeeInfo) employee).getId());
				}
			}
		}
		StringBuilder names = new StringBuilder();
		EmployeeManage employeeManage = EmployeeManage.getInstance(this);
		for (String id : mUserIds) {
			EmployeeInfo user = employeeManage.loadUser(id);
			names.append(user != null ? user.getUsername() : id).append(' ');
		}
		mUsersView.setText(names.toString().trim());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEND, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEND) {
			if (mUserIds.isEmpty()) {
				showMessage(R.string.flow_add_prople);
				return true;
			}
			JSONArray steps = new JSONArray();
			try {
				JSONObject step = new JSONObject();
				JSONArray operators = new JSONArray();
				for (String id : mUserIds) {
					JSONObject operator = new JSONObject();
					operator.put("id", id);
					JSONObject nest = new JSONObject();
					nest.put("operator", operator);
					operators.put(nest);
				}
				step.put("flowOperators", operators);
				step.put("title", getString(R.string.work_flow_add_step));
				steps.put(step);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String comment = mCommentView.getText().toString().trim();
			if (TextUtils.isEmpty(comment)) {
				comment = getString(R.string.work_flow_add_step);
			}
			showProgressDialog(true);
			mWorkflowManage.addStep(callback.getCallbackId(), getIntent().getStringExtra("EXTRA_FLOWID"),
					steps, comment, null, null, getIntent().getStringExtra("EXTRA_CURRENT_STEP_ID"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseFlowManageCallback callback = new BaseFlowManageCallback() {
		@Override
		public void onWorkflowAddStepSuccess(long callBackId) {
			if (callBackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWorkflowManage.unRegFlowManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
