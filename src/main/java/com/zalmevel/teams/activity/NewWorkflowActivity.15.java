package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.AppealComment;
import com.zalmevel.teams.model.FlowApealVo;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.WorkflowAppealParam;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新建流程的页面
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener,
		IFormViewsDataResultListener {
	private static final String TAG;

	private FlowRequest mFlowRequest;

	private String mWorkflowId;// 流程模板id
	private WorkflowManage flowManage;

	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

	private void sendFlowUpdateBroadcast(String action) {
		LogUtil.i(TAG, "sendFlowUpdateBroadcast");
		Intent intent = new Intent(action);
		intent.putExtra("WORKFLOW_ID", mWorkflowId);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Builds the steps payload. Null input, or any exception while building, returns null; an
	 * empty list returns an empty array.
	 */
	private JSONArray getStepsJsonArray(ArrayList<FlowStep> steps) {
		if (steps != null && steps.size() > 0) {
			try {
				JSONArray array = new JSONArray();
				for (FlowStep step : steps) {
					JSONObject o = new JSONObject();
					JSONArray operators = new JSONArray();
					if (step.getOperations() != null
							&& step.getOperations().size() > 0) {
						for (FlowOperation operation : step.getOperations()) {
							// An operator with a non-empty id wins: only its id is sent, and the
							// rule and target fields are ignored.
							if (operation.getOperator() != null && !TextUtils.isEmpty(operation.getOperator().getId())) {// 有流程操作人
								JSONObject nestObject = new JSONObject();
								JSONObject id = new JSONObject();
								id.put("id", operation.getOperator().getId());
								nestObject.put("operator", id);
								operators.put(nestObject);
							} else {// 没有流程操作人
								// An operation with neither an operator id nor an operator rule
								// adds nothing to the operators array.
								if (!TextUtils.isEmpty(operation.getOperatorRule())) {
									if (operation.getOperatorRule().equals("userComponent")) {
										// A userComponent rule with a form field sends the field
										// id and title instead of a target.
										if (operation.getFormField() != null) {// 有表单字段
											JSONObject nestObject = new JSONObject();
											nestObject.put("merge", operation.isMerge());
											nestObject.put("fieldTitle", operation.getFieldTitle());
											nestObject.put("operatorRule", operation.getOperatorRule());
											JSONObject field = new JSONObject();
											field.put("id", operation.getFormField().getId());
											nestObject.put("formField", field);
											operators.put(nestObject);
										} else {// 没有表单字段
											JSONObject nestObject = new JSONObject();
											nestObject.put("merge", operation.isMerge());
											nestObject.put("operatorRule", operation.getOperatorRule());
											nestObject.put("targetId", operation.getTargetId());
											nestObject.put("targetName", operation.getTargetName());
											operators.put(nestObject);
										}
									} else if (operation.getOperatorRule().equals("gradeComponent")
											|| operation.getOperatorRule().equals("positionComponent")) {
										JSONObject nestObject = new JSONObject();
										nestObject.put("merge", operation.isMerge());
										nestObject.put("operatorRule", operation.getOperatorRule());
										nestObject.put("targetId", operation.getTargetId());
										nestObject.put("targetName", operation.getTargetName());
										operators.put(nestObject);
									} else {
										JSONObject nestObject = new JSONObject();
										if (!TextUtils.isEmpty(operation.getOperatorRule())) {
											nestObject.put("operatorRule", operation.getOperatorRule());
										}
										if (!TextUtils.isEmpty(operation.getTargetName())) {
											nestObject.put("targetName", operation.getTargetName());
										}
										if (!TextUtils.isEmpty(operation.getTargetId())) {
											nestObject.put("targetId", operation.getTargetId());
										}
										operators.put(nestObject);
									}
								}
							}
						}
					}
					// flowOperators is always written, even as an empty array when the step has no
					// usable operations.
					o.put("flowOperators", operators);

					// These flags are written only when true; a false value is left out of the
					// object.
					if (step.isFormWritable()) {
						o.put("formWritable", true);
					}
					if (step.isVerify()) {
						o.put("verify", true);
					}
					if (step.isOrCheck()) {
						o.put("orCheck", true);
					}

					if (!TextUtils.isEmpty(step.getTitle())) {
						o.put("title", step.getTitle());
					}
					if (!TextUtils.isEmpty(step.getSourceId())) {
						o.put("sourceId", step.getSourceId());
					}
					array.put(o);
				}
				return array;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (steps != null) {
			// Reached only for an empty list, so the result is an empty array.
			return new JSONArray(steps);
		}
		return null;
	}

	/**
	 * Only the first entry whose "ID" matches is merged into or removed.
	 */
	private void updateSubFormList(String tableDBName, HashMap<String, String> map, boolean delete) {
		for (int i = 0; i < mFlowRequest.getList().size(); i++) {
			HashMap<String, String> item = mFlowRequest.getList().get(i);
			if (item.get("ID").equals(tableDBName)) {
				if (!delete) {
					for (Map.Entry<String, String> entry : map.entrySet()) {
						item.put(entry.getKey(), entry.getValue());
					}
				} else {
					// Removing by index inside the loop is fine only because of the break right
					// after it.
					mFlowRequest.getList().remove(i);
				}
				break;
			}
		}
	}

	/**
	 * 判断是否需要显示申诉Dialog，检验条件是否通过
	 */
	private boolean isShowAppealDialog() {
		// The appeal dialog needs both the appeal step id and the flow request id to be non-empty.
		if (mFlowRequest != null && mFlowRequest.getFlowAppeal() != null
				&& !TextUtils.isEmpty(mFlowRequest.getFlowAppeal().getAppealStepId())
				&& !TextUtils.isEmpty(mFlowRequest.getFlowAppeal().getFlowRequestId())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any exception while building the parameters or the dialog is logged, and no dialog is shown.
	 */
	private void showDialog() {
		try {
			final WorkflowAppealParam refuseParam = new WorkflowAppealParam();
			AppealComment appealComment = new AppealComment();
			// The refuse request is keyed by the appeal id and the flow request id, with edit set
			// to true.
			appealComment.setCommentType("rejectedReturn");
			String userName = SharedPreferencesUtil.getUserNameStr(mContext);
			appealComment.setContent(String.format(getResources().getString(R.string.new_workflow_appeal_content), userName,
					mFlowRequest.getFlowAppeal().getCreator().getUsername(), mFlowRequest.getFlowAppeal().getContext()));
			refuseParam.setComment(appealComment);
			FlowApealVo flowAppeal = new FlowApealVo();
			flowAppeal.setFlowRequestId(mFlowRequest.getFlowAppeal().getFlowRequestId());
			flowAppeal.setEdit(true);
			flowAppeal.setId(mFlowRequest.getFlowAppeal().getId());
			refuseParam.setFlowAppeal(flowAppeal);

			final WorkflowAppealParam acceptParam = new WorkflowAppealParam();
			AppealComment appealCommentAccept = new AppealComment();
			appealCommentAccept.setCommentType("agreeReturn");
			appealCommentAccept.setContent(String.format(getResources().getString(R.string.new_workflow_appeal_accept_content),
					mFlowRequest.getFlowAppeal().getRemindTitle(), mFlowRequest.getFlowAppeal().getAppealTitle()));
			acceptParam.setComment(appealCommentAccept);
			// The accept request is keyed by the appeal step id and this request's id.
			acceptParam.setStepId(mFlowRequest.getFlowAppeal().getAppealStepId());
			acceptParam.setId(mFlowRequest.getId());

			String context = mFlowRequest.getFlowAppeal().getContext();
			String appealTitle = null;
			if (mFlowRequest.getFlowAppeal().getCreator() != null
					&& !TextUtils.isEmpty(mFlowRequest.getFlowAppeal().getCreator().getUsername())) {
				appealTitle = String.format(getResources().getString(R.string.new_workflow_appeal_title),
						mFlowRequest.getFlowAppeal().getCreator().getUsername());
			} else {
				// With no creator name, the title is formatted with an empty string.
				appealTitle = String.format(getResources().getString(R.string.new_workflow_appeal_title), "");
			}
			new AlertDialog.Builder(mContext).setTitle(appealTitle).setMessage(context)
					.setPositiveButton(getString(R.string.str_refuse), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 拒绝申诉
							flowManage.refuseAppeal(flowManageCallback.getCallbackId(), refuseParam);
						}
					}).setNegativeButton(getString(R.string.str_accept), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 接受申诉
							flowManage.acceptAppeal(flowManageCallback.getCallbackId(), acceptParam);
						}
					}).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
