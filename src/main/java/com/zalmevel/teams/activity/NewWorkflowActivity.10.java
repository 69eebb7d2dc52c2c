package com.zalmevel.teams.activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.SettingManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 新建流程调节等操作activity
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener,
		IFormViewsDataResultListener {

	private SettingManage mSettingManage;

	private WorkflowManage flowManage;
	private MainlineManage mainlineManage;

	private TagManage tagManage;
	private EmployeeManage employeeManage;

	private UrgeManage mUrgeManage;
	private WatchingManage watchingManage;

	private Flowform mFlowform;
	private String mNotCalculateFieldId;

	private boolean isNeedRefreshFormDataTable = true;

	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
	private List<String> mCalculateList = new ArrayList<String>();
	private LinearLayout filedLayout;
	private ArrayList<FormDataTable> mTempFormDataTableList = new ArrayList<FormDataTable>();
	private ArrayList<Object> mTempObjects = new ArrayList<Object>();
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	/**
	 * Static Constants fields are nulled here so they do not outlive this activity or hold its
	 * views and form state after destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		list.clear();
		unregisterStorageListener();
		flowManage.unRegFlowManageListener(flowManageCallback);
		mainlineManage.unRegMainlineManageListener(mainlineManageCallback);
		tagManage.unRegTagManageListener(tagManageCallback);
		employeeManage.unRegEmployeeManageListener(employeeManageCallback);
		// These three managers are null-checked before unregistering, unlike the four above, which
		// are assumed to be set.
		if (mUrgeManage != null)
			mUrgeManage.unRegUrgeManageListener(urgeCallBack);
		if (watchingManage != null)
			watchingManage.unRegWatchingManageListener(watchCallBack);
		if (mSettingManage != null)
			mSettingManage.unRegSettingManageListener(settingCallBack);
		Utility.dismissDialog();
		Constants.mReturnFormDataDetailList = null;
		Constants.mTempLinearlayout = null;
		Constants.mWidgetIsEmptyMap = null;
		unRegisterInvoiceReceiver();
		Constants.mControlViewMap = null;
	}

	private ArrayList<Object> mOperateObjestList = new ArrayList<Object>();
	private ArrayList<String> needCalculateIds = new ArrayList<String>();
	private ArrayList<String> mTempFieldIds = new ArrayList<String>();

	/**
	 * 重新计算所有子表数据
	 */
	private void refreshFormDataTable(boolean isFormDataIsComeFromSaveFormData) {

		if (mTempFormDataTableList.size() > 0) {
			for (int i = 0; i < mTempFormDataTableList.size(); i++) {
				if (mTempFormDataTableList.get(i) == null) {
					continue;
				}
				if (formDataDetails != null && formDataDetails.size() > 0) {
					for (int j = 0; j < formDataDetails.size(); j++) {
						FormDataDetail tempDetail = formDataDetails.get(j);
						if (tempDetail == null) {
							continue;
						}
						// Only rows with a dataIndex above 0 are recomputed; details at index 0 or
						// below are skipped.
						if (tempDetail.getDataIndex() <= 0) {
							continue;
						}
						if (tempDetail.getField() == null) {
							continue;
						}
						if (TextUtils.isEmpty(tempDetail.getField().getId())) {
							continue;
						}

						if (mTempObjects.size() > 0) {
							for (int k = 0; k < mTempObjects.size(); k++) {
								if (mTempObjects.get(k) == null) {
									continue;
								}
								if (mTempObjects.get(k) instanceof FormOperatorVo) {
									FormOperatorVo formOperatorVo = (FormOperatorVo) mTempObjects
											.get(k);
									if (TextUtils.isEmpty(formOperatorVo
											.getFieldId())) {
										continue;
									}
									// 单个field与子表的fieldId相同时
									if (!tempDetail.getField().getId()
											.equals(formOperatorVo
													.getFieldId())) {
										continue;
									}

									if (TextUtils.isEmpty(formOperatorVo
											.getMonitorType())) {
										continue;
									}

									// Only "number" operators with at least one monitor token are
									// recomputed; other cells keep their content.
									if (formOperatorVo.getMonitorType().equals(
											"number")) {
										if (formOperatorVo
												.getMonitorFieldsVoList() != null
												&& formOperatorVo
														.getMonitorFieldsVoList()
														.size() > 0) {
											String value = calculateOperatonValueByDataIndex(
													formOperatorVo,
													tempDetail.getDataIndex());
											Log.i("reCalculateTime", "子表计算");
											tempDetail.setContent(value);
										}
									}

								}
							}
						}

					}
				}

				// This write-back runs once per table, after all rows have been recomputed.
				if (!isFormDataIsComeFromSaveFormData) {
					mTempFormDataTableList.get(i).setFormViewsData(
							formDataDetails);
				}
			}
		}

	}

	/**
	 * 根据dataIndex计算同paragraph 的子表的运算数值
	 */
	private String calculateOperatonValueByDataIndex(
			FormOperatorVo formOperatorVo, int dataIndex) {
		String caculateString = "";
		List<String> caculateList = new ArrayList<String>();
		List<FormOperatorMonitorFieldsVo> formOperatorMonitorFieldsVos = formOperatorVo
				.getMonitorFieldsVoList();
		if (formOperatorMonitorFieldsVos != null
				&& formOperatorMonitorFieldsVos.size() > 0) {
			for (int j = 0; j < formOperatorMonitorFieldsVos.size(); j++) {
				// This test does not depend on j. For a monitor type other than "number", no
				// tokens are added and the method returns "0".
				if (!formOperatorVo.getMonitorType().equals("number")) {
					continue;
				}

				FormOperatorMonitorFieldsVo formOperatorMonitorFieldsVo = formOperatorMonitorFieldsVos
						.get(j);
				if (formOperatorMonitorFieldsVo == null) {
					continue;
				}
				if (TextUtils.isEmpty(formOperatorMonitorFieldsVo.getType())) {
					continue;
				}
				// Tokens of type operate, bracket and number are added verbatim at the else branch
				// below. Only field and function tokens are resolved to values.
				if (!formOperatorMonitorFieldsVo.getType().equals("operate")
						&& !formOperatorMonitorFieldsVo.getType().equals(
								"bracket")
						&& !formOperatorMonitorFieldsVo.getType().equals(
								"number")) {
					if (formOperatorMonitorFieldsVo.getType()
							.equals("field")) {
						FormDataDetail formDataDetail = null;
						// When true, the value is looked up in the sub-table row with the same
						// dataIndex. Otherwise it is looked up across all form data details,
						// without using the row index.
						if (isNeedRefreshFormDataTable) {
							formDataDetail = mFlowform
									.getDataDetailbyFeildIdAndIndex(
											formOperatorMonitorFieldsVo
													.getValue(), dataIndex);
						} else {
							formDataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											mFlowform.getFormDataDetails(),
											formOperatorMonitorFieldsVo
													.getValue());
						}

						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							caculateList.add(formDataDetail.getContent());
						} else {
							// Empty or unresolved fields become "0" so the expression stays
							// well-formed.
							caculateList.add("0");
						}
					} else if (formOperatorMonitorFieldsVo.getType().equals(
							"function")) {
						// 该函数如果 和addwidget 一样选取field则为该field的ID
						// 如果是sum 等函数则是使用逗号隔开field 的ID
						if (TextUtils.isEmpty(formOperatorMonitorFieldsVo
								.getValue())) {
							continue;
						}

						// A value with commas is a list of field IDs for an aggregate such as sum.
						// Without commas it is a single field ID.
						if (formOperatorMonitorFieldsVo.getValue().contains(
								",")) {
							String[] ssIds = formOperatorMonitorFieldsVo
									.getValue().split(",");
							if (ssIds != null && ssIds.length > 0) {
								ArrayList<FormDataDetail> detailList = new ArrayList<FormDataDetail>();
								for (int k = 0; k < ssIds.length; k++) {
									if (TextUtils.isEmpty(ssIds[k])) {
										continue;
									}
									FormDataDetail formDataDetail = null;

									if (isNeedRefreshFormDataTable) {
										formDataDetail = mFlowform
												.getDataDetailbyFeildIdAndIndex(
														ssIds[k], dataIndex);
									} else {
										formDataDetail = WidgetUtils
												.getFormDataDetailForCalculate(
														mFlowform
																.getFormDataDetails(),
														ssIds[k]);
									}

									if (formDataDetail != null) {
										detailList.add(formDataDetail);
									}

								}
								// ssIds.length also counts empty entries skipped above. For
								// example, "a,,b" passes 3 even though at most two details are
								// collected.
								String result = Utility
										.getResultByOperateType(
												formOperatorMonitorFieldsVo
														.getMonitorType(),
												detailList, ssIds.length,
												formOperatorVo.getPointSize());

								if (!TextUtils.isEmpty(result)) {
									caculateList.add(result);
								} else {
									caculateList.add("0");
								}
							}

						} else {
							FormDataDetail formDataDetail = null;
							if (isNeedRefreshFormDataTable) {
								formDataDetail = mFlowform
										.getDataDetailbyFeildIdAndIndex(
												formOperatorMonitorFieldsVo
														.getValue(), dataIndex);
							} else {
								formDataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												mFlowform.getFormDataDetails(),
												formOperatorMonitorFieldsVo
														.getValue());
							}

							if (formDataDetail != null
									&& !TextUtils.isEmpty(formDataDetail
											.getContent())) {
								caculateList.add(formDataDetail.getContent());
							} else {
								caculateList.add("0");
							}

						}

					}
				} else {
					caculateList.add(formOperatorMonitorFieldsVo.getValue());
				}

			}
		}

		for (int k = 0; k < caculateList.size(); k++) {
			caculateString = caculateString + caculateList.get(k);
		}

		LogUtil.i("calculatro", "子表计算:caculateString:" + caculateString);

		if (!TextUtils.isEmpty(caculateString)) {
			try {
				Calculator c = new Calculator();
				c.exec(caculateString);
				LogUtil.i("calculatro", "子表计算:result:" + c.getResult());
				return c.getResult();
			} catch (Exception e) {
			}

		}
		return "0";
	}

	/**
	 * Keyed by field ID. Values may be a FormOperatorVo, a DateInterval or another field object.
	 * collectNeedCalculateIds uses it to resolve dependencies.
	 */
	private Map<String, Object> mObjectMap = new HashMap<String, Object>();

	/*
	 * 收集该运算字段所依赖的字段ID到mTempFieldIds
	 */
	private void collectNeedCalculateIds(FormOperatorVo vo,
			String keyCalculateFieldid) {
		if (TextUtils.isEmpty(keyCalculateFieldid)) {
			return;
		}

		if (vo == null) {
			return;
		}
		if (vo.getMonitorFieldsVoList() == null
				|| vo.getMonitorFieldsVoList().size() <= 0) {
			return;
		}

		for (int j = 0; j < vo.getMonitorFieldsVoList().size(); j++) {
			FormOperatorMonitorFieldsVo formOperatorMonitorFieldsVo = (FormOperatorMonitorFieldsVo) vo
					.getMonitorFieldsVoList().get(j);
			if (TextUtils.isEmpty(formOperatorMonitorFieldsVo.getType())) {
				continue;
			}

			if (formOperatorMonitorFieldsVo.getType().equals("field")) {
				if (TextUtils.isEmpty(vo.getMonitorType())) {
					continue;
				}
				if (vo.getMonitorType().equals("number")) {
					if (TextUtils.isEmpty(formOperatorMonitorFieldsVo.getValue())) {
						continue;
					}
					Object tempObj = mObjectMap.get(formOperatorMonitorFieldsVo
							.getValue());
					// For "number" tokens, only IDs present in mObjectMap are collected.
					if (tempObj != null) {

						if (tempObj instanceof FormOperatorVo) {

							FormOperatorVo formOperatorVo = (FormOperatorVo) tempObj;
							if (!mTempFieldIds
									.contains(formOperatorMonitorFieldsVo
											.getValue())) {
								mTempFieldIds
										.add(formOperatorMonitorFieldsVo
												.getValue());
							}
							// Recursion pulls in the inputs of nested operators, so a change deep
							// in a chain still marks the outer operator.
							collectNeedCalculateIds(formOperatorVo,
									keyCalculateFieldid);

						} else {
							if (!mTempFieldIds
									.contains(formOperatorMonitorFieldsVo
											.getValue())) {
								mTempFieldIds
										.add(formOperatorMonitorFieldsVo
												.getValue());
							}
						}
					}
				} else if (vo.getMonitorType().equals("date")) {
					
					if (!TextUtils.isEmpty(formOperatorMonitorFieldsVo.getValue())){
						Object tempObj = mObjectMap.get(formOperatorMonitorFieldsVo.getValue());
						// For date operators, the start and end field IDs of a DateInterval count
						// as dependencies. The token's own start and end IDs are added below.
						if (tempObj instanceof DateInterval){
							DateInterval interval = (DateInterval) tempObj;
							
							if (interval != null && !TextUtils.isEmpty(interval.getFieldId())
									&& interval.getStart() != null && interval.getEnd() != null){
								
								if (!mTempFieldIds.contains(interval.getStart().getFieldId())){
									mTempFieldIds.add(interval.getStart().getFieldId());
								}
								
								if (!mTempFieldIds.contains(interval.getEnd().getFieldId())){
									mTempFieldIds.add(interval.getEnd().getFieldId());
								}
							}
						}
					}
					
					
					if (!TextUtils.isEmpty(formOperatorMonitorFieldsVo.getStart())) {
						if (!mTempFieldIds
								.contains(formOperatorMonitorFieldsVo
										.getStart())) {
							mTempFieldIds
									.add(formOperatorMonitorFieldsVo
											.getStart());
						}
					}
					if (!TextUtils.isEmpty(formOperatorMonitorFieldsVo.getEnd())) {
						if (!mTempFieldIds
								.contains(formOperatorMonitorFieldsVo
										.getEnd())) {
							mTempFieldIds
									.add(formOperatorMonitorFieldsVo
											.getEnd());
						}
					}
				}

			} else if (formOperatorMonitorFieldsVo.getType().equals("function")) {
				// 该函数如果 和addwidget 一样选取field则为该field的ID
				// 如果是sum 等函数则是使用逗号隔开field 的ID
				if (TextUtils.isEmpty(formOperatorMonitorFieldsVo.getValue())) {
					continue;
				}
				if (formOperatorMonitorFieldsVo.getValue().contains(",")) {
					String[] ssIds = formOperatorMonitorFieldsVo.getValue()
							.split(",");
					if (ssIds != null && ssIds.length > 0) {
						for (int k = 0; k < ssIds.length; k++) {
							if (TextUtils.isEmpty(ssIds[k])) {
								continue;
							}
							if (!mTempFieldIds.contains(ssIds[k])) {
								mTempFieldIds.add(ssIds[k]);
							}

						}
					}

				} else {
					if (!TextUtils.isEmpty(formOperatorMonitorFieldsVo
							.getValue())) {
						if (!mTempFieldIds.contains(formOperatorMonitorFieldsVo
								.getValue())) {
							mTempFieldIds.add(formOperatorMonitorFieldsVo
									.getValue());
						}
					}
				}

			}
		}

	}

	/**
	 * 重新计算运算字段的值
	 */
	private void refreshOperatorValueNew(
			boolean isFormDataIsComeFromSaveFormData) {
		refreshOperatorValueNew(isFormDataIsComeFromSaveFormData, "");
	}

	/**
	 * An empty key recomputes every operator. A non-empty key recomputes only operators that
	 * depend on that field, directly or through other operators.
	 */
	private void refreshOperatorValueNew(
			boolean isFormDataIsComeFromSaveFormData, String keyCalculateFieldid) {
		if (!TextUtils.isEmpty(keyCalculateFieldid)) {
			for (int i = 0; i < mOperateObjestList.size(); i++) {
				Object object = mOperateObjestList.get(i);
				if (object instanceof FormOperatorVo) {
					FormOperatorVo formOperatorVo = (FormOperatorVo) object;
					collectNeedCalculateIds(formOperatorVo, keyCalculateFieldid);
					if (mTempFieldIds.contains(keyCalculateFieldid)) {
						if (!needCalculateIds.contains(formOperatorVo
								.getFieldId())) {
							needCalculateIds.add(formOperatorVo.getFieldId());
						}
					}
					// mTempFieldIds is shared, so it is cleared here or the next operator would
					// inherit this one's dependencies.
					mTempFieldIds.clear();
				}
			}
		}
		if (mOperateObjestList.size() > 0) {
			for (int i = 0; i < mOperateObjestList.size(); i++) {

				FormOperationEditTextNew mFormOperatorTextField = null;
				Object formOperatorObject = mOperateObjestList.get(i);
				if (formOperatorObject == null) {
					continue;
				}
				if (formOperatorObject instanceof FormOperatorVo) {

					String result = "0";
					FormOperatorVo mFormOperatorVo = (FormOperatorVo) formOperatorObject;
					if (TextUtils.isEmpty(mFormOperatorVo.getFieldId())) {
						continue;
					}

					if (!TextUtils.isEmpty(keyCalculateFieldid)) {
						if (!needCalculateIds.contains(mFormOperatorVo
								.getFieldId())) {
							continue;
						}
					}

					// 跳过不需要计算的栏位
					if (!TextUtils.isEmpty(mNotCalculateFieldId)) {
						if (mNotCalculateFieldId.equals(mFormOperatorVo
								.getFieldId())) {
							continue;
						}
					}
					if (mNotCalculateListId != null) {
						if (mNotCalculateListId.contains(mFormOperatorVo
								.getFieldId())) {
							continue;
						}
					}

					View tempView = filedLayout.findViewWithTag(mFormOperatorVo
							.getFieldId());
					if (tempView != null
							&& tempView instanceof FormOperationEditTextNew) {

						mFormOperatorTextField = (FormOperationEditTextNew) tempView;
						// Non-editable operator fields show "0" until the new result is written.
						if (!mFormOperatorVo.isEdit()) {
							mFormOperatorTextField.setvalue("0");
						}

					}

					if (mFormOperatorVo != null) {
						if (mFormOperatorVo.getMonitorFieldsVoList() != null
								&& mFormOperatorVo.getMonitorFieldsVoList()
										.size() > 0) {

							// calculateOperatonValueNew appends its tokens to the member list
							// mCalculateList, so the list must be emptied for each operator.
							mCalculateList.clear();

							if (TextUtils.isEmpty(keyCalculateFieldid)) {
								calculateOperatonValueNew(mFormOperatorVo, -1);
							} else {
								calculateOperatonValueNew(mFormOperatorVo, -1, keyCalculateFieldid);
							}

							String caculateString = "";
							for (int j = 0; j < mCalculateList.size(); j++) {
								caculateString = caculateString
										+ mCalculateList.get(j);
							}

							LogUtil.i("calculatro", "caculateString:"
									+ caculateString);

							// result stays "0" when the expression is empty or fails to evaluate.
							if (!TextUtils.isEmpty(caculateString)) {
								try {
									Calculator c = new Calculator();
									c.exec(caculateString);
									LogUtil.i("calculatro",
											"result:" + c.getResult());
									result = c.getResult();

								} catch (Exception e) {
								}

							}

							if (mFormOperatorTextField != null) {
								mFormOperatorTextField.setvalue(result);
							}

						} else {
							// 处理没有监控字段的Operator
							if (mFormOperatorTextField != null) {
								// An operator without monitor fields shows its stored content, or
								// null when there is none.
								FormDataDetail formDataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												mFlowform.getFormDataDetails(),
												mFormOperatorVo.getFieldId());
								if (formDataDetail != null
										&& !TextUtils.isEmpty(formDataDetail
												.getContent())) {
									mFormOperatorTextField.setvalue(formDataDetail.getContent());
								} else {
									mFormOperatorTextField.setvalue(null);
								}
							}

						}

					}
					if (mFormOperatorTextField != null) {
						saveFormDataDatails(mFormOperatorVo.getFieldId(),
								mFormOperatorTextField.getFormDataDetailValues());
					} else {
						FormDataDetail formDataDetail = new FormDataDetail();
						FormField field = new FormField();
						field.setId(mFormOperatorVo.getFieldId());
						formDataDetail.setField(field);
						formDataDetail.setContent(result);
						saveFormDataDatails(mFormOperatorVo.getFieldId(),
								formDataDetail);
					}

				}

			}
		}
		// Cleared so the next keyed call starts from an empty set.
		needCalculateIds.clear();
		if (isNeedRefreshFormDataTable && isFormDataIsComeFromSaveFormData) {
			refreshFormDataTable(false);
		}

		// Runs after all values are stored, so show/hide rules see the recomputed values.
		controlShowOrHide();
	}

	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

	/*
	 * 计算一个Object 的值
	 */
	private void calculateOperatonValueNew(FormOperatorVo formOperatorVo,
			int parentIndex) {
		// An empty key means no dependency filtering.
		calculateOperatonValueNew(formOperatorVo, parentIndex, "");
	}

}
