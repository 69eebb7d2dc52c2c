package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;

/**
 * Returns a request ("workflow_id", at its step "EXTRA_CURRENT_STEP_ID") to its submitter with a
 * reason, through WorkflowManage.returnBackWorkFlow; RESULT_OK once it is done.
 */
public class ReturnBackWorkflowActivity extends SwipeBaseActivity {

	private static final int MENU_SEND = 1;

	private EditText mReasonView;
	private WorkflowManage mWorkflowManage;
	private boolean isSending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mReasonView = new EditText(this);
		mReasonView.setMinLines(4);
		mReasonView.setHint(R.string.please_input_return_back_option);
		setContentView(mReasonView);
		setCustomTitle(R.string.flow_reject);
		mWorkflowManage = WorkflowManage.getInstance(this);
		mWorkflowManage.regFlowManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEND, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEND) {
			String reason = mReasonView.getText().toString().trim();
			if (TextUtils.isEmpty(reason)) {
				showMessage(R.string.please_input_return_back_option);
				return true;
			}
			isSending = true;
			showProgressDialog(true);
			mWorkflowManage.returnBackWorkFlow(getIntent().getStringExtra("workflow_id"), reason, null,
					getIntent().getStringExtra("EXTRA_CURRENT_STEP_ID"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseFlowManageCallback callback = new BaseFlowManageCallback() {
		@Override
		public void onReturnBackWorkFlowSuccess() {
			if (!isSending) {
				return;
			}
			isSending = false;
			showProgressDialog(false);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onReturnBackWorkFlowFaile() {
			isSending = false;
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
