package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.NewFlowRequest;
import com.zalmevel.teams.model.form.FormData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The approval path of a request: the given steps ("EXTRA_FLOW_STEPS") or the path of its form
 * ("EXTRA_FORM_ID", WorkflowManage.queryFlowSequenceInfo; for a resubmit, "EXTRA_FLOW_RESUBMIT"
 * with "EXTRA_FLOW_REQUEST_ID", queryFlowSequenceInfoForReSubmit). For a new request
 * ("EXTRA_FORM_DATA" and a NewFlowRequest as "EXTRA_FLOW_REQUEST") it submits itself: the form
 * data is saved (FormManage.FormDataCreate), the request with that form data is sent along the
 * path (WorkflowManage.requestFlow) and comes back as "OBJECT". Otherwise the path comes back as
 * "SUBFORM_LISTDATA", with the message typed in ("EXTRA_SHOW_MESSAGE") as "TASK_TITLE", for the
 * caller to send.
 */
public class FlowPathsActivity extends SwipeBaseActivity {

	private static final int MENU_SUBMIT = 1;

	private final List<FlowStep> mSteps = new ArrayList<>();
	private ArrayAdapter<String> mAdapter;
	private WorkflowManage mWorkflowManage;
	private FormManage mFormManage;
	private NewFlowRequest mFlowRequest;
	private FormData mFormData;
	private String mFormId;
	private boolean isSubmitting;
	private EditText mMessageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		mMessageView = new EditText(this);
		mMessageView.setVisibility(getIntent().getBooleanExtra("EXTRA_SHOW_MESSAGE", false) ? View.VISIBLE : View.GONE);
		ListView listView = new ListView(this);
		root.addView(mMessageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		root.addView(listView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		setContentView(root);
		String title = getIntent().getStringExtra("TITLE");
		if (!TextUtils.isEmpty(title)) {
			setCustomTitle(title);
		} else {
			setCustomTitle(R.string.flow_chart);
		}
		mFormId = getIntent().getStringExtra("EXTRA_FORM_ID");
		mFormData = (FormData) getIntent().getSerializableExtra("EXTRA_FORM_DATA");
		mFlowRequest = (NewFlowRequest) getIntent().getSerializableExtra("EXTRA_FLOW_REQUEST");
		mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		mWorkflowManage = WorkflowManage.getInstance(this);
		mWorkflowManage.regFlowManageListener(flowCallback);
		mFormManage = FormManage.getInstance(this);
		mFormManage.regFlowManageListener(formCallback);
		@SuppressWarnings("unchecked")
		ArrayList<FlowStep> steps = (ArrayList<FlowStep>) getIntent().getSerializableExtra("EXTRA_FLOW_STEPS");
		if (steps != null && !getIntent().getBooleanExtra("EXTRA_FLOW_RESUBMIT", false)) {
			showSteps(steps);
		} else if (getIntent().getBooleanExtra("EXTRA_FLOW_RESUBMIT", false)) {
			showProgressDialog(true);
			mWorkflowManage.queryFlowSequenceInfoForReSubmit(flowCallback.getCallbackId(),
					getIntent().getStringExtra("EXTRA_FLOW_REQUEST_ID"), mFormId);
		} else if (!TextUtils.isEmpty(mFormId)) {
			showProgressDialog(true);
			mWorkflowManage.queryFlowSequenceInfo(flowCallback.getCallbackId(), mFormId);
		}
	}

	private void showSteps(List<FlowStep> steps) {
		mSteps.clear();
		mAdapter.clear();
		for (FlowStep step : steps) {
			mSteps.add(step);
			StringBuilder text = new StringBuilder(step.getTitle() == null ? "" : step.getTitle());
			if (step.getOperations() != null) {
				for (FlowOperation operation : step.getOperations()) {
					if (operation.getOperator() != null && !TextUtils.isEmpty(operation.getOperator().getUsername())) {
						text.append(' ').append(operation.getOperator().getUsername());
					} else if (!TextUtils.isEmpty(operation.getTargetName())) {
						text.append(' ').append(operation.getTargetName());
					}
				}
			}
			mAdapter.add(text.toString());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SUBMIT, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SUBMIT) {
			if (mFlowRequest == null || mFormData == null) {
				Intent data = new Intent();
				data.putExtra("SUBFORM_LISTDATA", new ArrayList<>(mSteps));
				data.putExtra("TASK_TITLE", mMessageView.getText().toString().trim());
				setResult(RESULT_OK, data);
				finish();
				return true;
			}
			if (isSubmitting) {
				return true;
			}
			isSubmitting = true;
			showProgressDialog(true);
			mFormManage.FormDataCreate(formCallback.getCallbackId(), mFormData);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * One JSON step a path step: its operators by id, or by rule when the path names no person.
	 */
	private JSONArray getStepsJsonArray() {
		JSONArray array = new JSONArray();
		try {
			for (FlowStep step : mSteps) {
				JSONObject o = new JSONObject();
				JSONArray operators = new JSONArray();
				if (step.getOperations() != null) {
					for (FlowOperation operation : step.getOperations()) {
						JSONObject nest = new JSONObject();
						if (operation.getOperator() != null && !TextUtils.isEmpty(operation.getOperator().getId())) {
							JSONObject id = new JSONObject();
							id.put("id", operation.getOperator().getId());
							nest.put("operator", id);
						} else if (!TextUtils.isEmpty(operation.getOperatorRule())) {
							nest.put("merge", operation.isMerge());
							nest.put("operatorRule", operation.getOperatorRule());
							nest.put("targetId", operation.getTargetId());
							nest.put("targetName", operation.getTargetName());
						} else {
							continue;
						}
						operators.put(nest);
					}
				}
				o.put("flowOperators", operators);
				if (!TextUtils.isEmpty(step.getTitle())) {
					o.put("title", step.getTitle());
				}
				array.put(o);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	private final BaseFlowManageCallback flowCallback = new BaseFlowManageCallback() {
		@Override
		public void onReturnQueryFlowSequence(long callbackId, FlowSequence sequence, String requestId) {
			if (callbackId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			if (sequence != null && sequence.getFlowSteps() != null) {
				showSteps(sequence.getFlowSteps());
			}
		}

		@Override
		public void onWorkflowSaveSuccess(String str, FlowRequest data) {
			if (!isSubmitting) {
				return;
			}
			isSubmitting = false;
			showProgressDialog(false);
			Intent result = new Intent();
			result.putExtra("OBJECT", data != null ? data : mFlowRequest);
			setResult(RESULT_OK, result);
			finish();
		}

		@Override
		public void onWorkflowSaveFaile() {
			isSubmitting = false;
			showProgressDialog(false);
		}
	};

	private final BaseFormManageCallback formCallback = new BaseFormManageCallback() {
		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData data) {
			if (callbackId != getCallbackId()) {
				return;
			}
			try {
				mWorkflowManage.requestFlow(new JSONObject().put("id", mFlowRequest.getId()).put("formId", mFormId)
						.put("flowRequest", new JSONObject().put("name", mFlowRequest.getName())
								.put("formId", mFormId).put("formData", data.getId()))
						.put("shareIds", new JSONArray(mFlowRequest.getShareUserIDs()))
						.put("flowSteps", getStepsJsonArray()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFormDataCreateFailed(long callbackId, String errorMessage) {
			if (callbackId != getCallbackId()) {
				return;
			}
			isSubmitting = false;
			showProgressDialog(false);
			if (!TextUtils.isEmpty(errorMessage)) {
				showMessage(errorMessage);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWorkflowManage.unRegFlowManageListener(flowCallback);
		mFormManage.unRegFlowManageListener(formCallback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
