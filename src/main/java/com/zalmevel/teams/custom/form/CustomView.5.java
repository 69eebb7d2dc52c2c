package com.zalmevel.teams.custom.form;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FormView 数据表单控件view
 * 
 */
public class CustomView extends LinearLayout {
	/**
	 * 临时存储外围对象，用于刷新表格时重新计算value
	 */
	private ArrayList<Object> mTempObjects = new ArrayList<Object>();

	/**
	 * 在外围可以点击的控件集合 key为fieldid，value为控件对象
	 */
	private Map<String, Object> mCollectMap = new HashMap<String, Object>();

	/**
	 * 当前的表格布局
	 */
	private LinearLayout filedLayout;
	

	/**
	 * When set, date reads in getServerWorkTime go through it using the row index.
	 */
	private Flowform mFlowform;

	/**
	 * Must be set before an attend calculation reaches the time request.
	 */
	private FormManage mFormManage;

	/**
	 * 制定选填项
	 */
	private String mNotCalculateFieldId;

	
	/**
	 * 表南所有控件细节集合
	 */
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();


	/**
	 * whether need refresh formData data or not
	 */
	private boolean isNeedRefreshFormDataTable = true;
	/**
	 * 临时为了刷新
	 */
	private ArrayList<FormDataTable> mTempFormDataList = new ArrayList<FormDataTable>();

	/**
	 * 刷新表格数据
	 */
	private void refreshFormDataTable() {

		// Each cached table gets a copy of formDataDetails in which row details (dataIndex > 0)
		// with a matching "number" collect operator in mTempObjects have had their content
		// recalculated. Details at index 0 are left unchanged.
		if (mTempFormDataList.size() > 0) {
			for (int i = 0; i < mTempFormDataList.size(); i++) {
				FormDataTable formDataTable = mTempFormDataList.get(i);
				if (formDataTable != null) {

					if (formDataDetails != null && formDataDetails.size() > 0) {
						for (int j = 0; j < formDataDetails.size(); j++) {
							FormDataDetail formDataDetail = formDataDetails
									.get(j);
							if (formDataDetail != null
									&& formDataDetail.getDataIndex() > 0) {
								if (formDataDetail.getField() != null
										&& !TextUtils.isEmpty(formDataDetail
												.getField().getId())
										&& mTempObjects.size() > 0) {
									for (int k = 0; k < mTempObjects.size(); k++) {
										if (mTempObjects.get(k) != null
												&& mTempObjects.get(k) instanceof FormOperatorVo) {
											FormOperatorVo formOperatorVo = (FormOperatorVo) mTempObjects
													.get(k);
											if (!TextUtils
													.isEmpty(formOperatorVo
															.getFieldId())
													&& formDataDetail
															.getField()
															.getId()
															.equals(formOperatorVo
																	.getFieldId())
													&& !TextUtils
															.isEmpty(formOperatorVo
																	.getMonitorType())
													&& formOperatorVo
															.getMonitorType()
															.equals("number")
													&& formOperatorVo
															.getMonitorFieldsVoList() != null
													&& formOperatorVo
															.getMonitorFieldsVoList()
															.size() > 0) {
												String resultValue = calculateOperatonValueByDataIndex(
														formOperatorVo,
														formDataDetail
																.getDataIndex());
												formDataDetail
														.setContent(resultValue);
											}
										}
									}
								}
							}
						}
					}

					// The whole detail list is handed to every table, not only the entries updated
					// above.
					formDataTable.setFormViewsData(formDataDetails);
				}
			}
		}

	}

	/**
	 * Used to calculate formoperatorvo default collect value set
	 */
	private List<String> mCalculateList = new ArrayList<String>();

	/**
	 * Delegates with an empty fatherId, so the collect-map check in the main overload never marks
	 * this call's nested collect fields for stored-value lookup.
	 */
	private void calculateOperatonValueNew(FormOperatorVo formOperatorVo,
			int dataIndex) {
		calculateOperatonValueNew(formOperatorVo, dataIndex, "");
	}

	/**
	 * 计算表达式结果
	 * 
	 * @param operatorVo
	 *            集合操作数对象
	 * @param dataIndex
	 *            当前数据序号
	 * 
	 */
	private void calculateOperatonValueNew(FormOperatorVo operatorVo,
			int dataIndex, String fatherId) {
		// Appends infix tokens to mCalculateList in monitor-list order and never clears it, so the
		// caller must clear the list before the call and evaluate it afterwards.
		List<FormOperatorMonitorFieldsVo> fieldsVoList = operatorVo
				.getMonitorFieldsVoList();
		if (fieldsVoList == null || fieldsVoList.size() == 0
				|| TextUtils.isEmpty(operatorVo.getMonitorType())) {
			return;
		}

		if (operatorVo.getMonitorType().equals("number")) {
			for (int i = 0; i < fieldsVoList.size(); i++) {
				FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
						.get(i);
				if (monitorFieldsVo == null
						|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
					continue;
				}

				if (monitorFieldsVo.getType().equals("operate")
						|| monitorFieldsVo.getType().equals("bracket")
						|| monitorFieldsVo.getType().equals("number")) {
					mCalculateList.add(monitorFieldsVo.getValue());
					continue;
				} else if (monitorFieldsVo.getType().equals("field")) {
					String fieldid = monitorFieldsVo.getValue();
					if (TextUtils.isEmpty(fieldid)) {
						continue;
					}

					View currentView = filedLayout.findViewWithTag(fieldid);
					if (currentView == null) {
						continue;
					}

					// A nested collect field is wrapped in "(" and ")" so its sub-expression keeps
					// its precedence, e.g. a * (b + c) rather than a * b + c.
					if (currentView instanceof FormOperationEditTextNew) {// 集合类型
						FormOperatorVo formOperatorVos = ((FormOperationEditTextNew) currentView)
								.getFormOperatorVo();
						if (formOperatorVos == null) {
							continue;
						}
						mCalculateList.add("(");
						boolean isNeedSearchData = false;
						// Stored content is used instead of expanding the nested formula when the
						// field is mNotCalculateFieldId, when the nested formula has no terms, or
						// when fatherId maps to a FormOperatorVo in mCollectMap.
						if (!TextUtils.isEmpty(mNotCalculateFieldId)
								&& mNotCalculateFieldId.equals(fieldid)) {
							isNeedSearchData = true;
						}
						if (formOperatorVos.getMonitorFieldsVoList() == null
								|| formOperatorVos.getMonitorFieldsVoList()
										.size() == 0) {
							isNeedSearchData = true;
						}
						if (!TextUtils.isEmpty(fatherId)) {
							Object object = mCollectMap.get(fatherId);
							if (object != null
									&& object instanceof FormOperatorVo) {
								isNeedSearchData = true;
							}
						}

						if (isNeedSearchData) {
							FormDataDetail formDataDetail = null;
							// When the flag is set, content is looked up for this row index;
							// otherwise it comes from formDataDetails through WidgetUtils.
							if (isNeedRefreshFormDataTable) {
								formDataDetail = getFormDataDetailByFieldIdAndIndex(
										fieldid, dataIndex);
							} else {
								formDataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												formDataDetails, fieldid);
							}
							if (formDataDetail != null
									&& !TextUtils.isEmpty(formDataDetail
											.getContent())) {
								mCalculateList.add(formDataDetail.getContent());
							} else {
								// A missing or empty value still yields an operand, so the
								// operators around it keep something to work on.
								mCalculateList.add("0");// 查询不到默认值为0
							}
						} else {

							// Attend-date and sub-form collect fields take their stored row value
							// and are not expanded.
							if (!TextUtils.isEmpty(formOperatorVos
									.getMonitorType())
									&& !TextUtils.isEmpty(formOperatorVos
											.getDateType())
									&& formOperatorVos.getDateType().equals(
											"attend")) {
								FormDataDetail formDataDetail = getFormDataDetailByFieldIdAndIndex(
										monitorFieldsVo.getValue(), dataIndex);
								if (formDataDetail != null
										&& !TextUtils.isEmpty(formDataDetail
												.getContent())) {
									mCalculateList.add(formDataDetail
											.getContent());
								} else {
									mCalculateList.add("0");// 查询不到默认值为0
								}
							} else if (!TextUtils.isEmpty(formOperatorVos
									.getSubFormId())) {
								FormDataDetail formDataDetail = getFormDataDetailByFieldIdAndIndex(
										monitorFieldsVo.getValue(), dataIndex);
								if (formDataDetail != null
										&& !TextUtils.isEmpty(formDataDetail
												.getContent())) {
									mCalculateList.add(formDataDetail
											.getContent());
								} else {
									mCalculateList.add("0");// 查询不到默认值为0
								}
							} else {
								// Recurses into the same mCalculateList, so the nested tokens land
								// between the brackets added above and below.
								calculateOperatonValueNew(formOperatorVos,
										dataIndex);
							}
						}

						mCalculateList.add(")");
						continue;
					} else if (currentView instanceof FormNumberEditTextNew
							|| // 整数
							currentView instanceof FormCashEditTextNew
							|| // 浮点数
							currentView instanceof FormRatingBarViewNew // 星际评价
					) {
						FormDataDetail formDataDetail = null;
						if (isNeedRefreshFormDataTable) {
							formDataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);
						} else {
							formDataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}

						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							mCalculateList.add(formDataDetail.getContent());
						} else {
							mCalculateList.add("0");
						}
						continue;
					} else if (currentView instanceof FormRadioNew
							|| // 单选框
							currentView instanceof FormSpinnerViewNew // 下拉框
					) {
						// Radio and spinner values always come from formDataDetails, whatever
						// isNeedRefreshFormDataTable says.
						String content = WidgetUtils
								.getFormDataDetailResultForCalculateSelect(
										formDataDetails,
										monitorFieldsVo.getValue());
						if (!TextUtils.isEmpty(content)) {
							mCalculateList.add(content);
						} else {
							mCalculateList.add("0");
						}
						continue;
					}
				} else if (monitorFieldsVo.getType().equals("function")) {// 函数要单独处理
					String tmpValue = monitorFieldsVo.getValue();
					if (TextUtils.isEmpty(tmpValue)) {
						continue;
					}

					if (tmpValue.contains(",")) {
						// String.split drops trailing empties, so "a,b," gives 2 ids and "a,,b"
						// gives 3 with the empty one skipped. fieldIds.length still counts skipped
						// and unresolved ids.
						String[] fieldIds = tmpValue.split(",");
						if (fieldIds != null && fieldIds.length > 0) {
							ArrayList<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
							for (int j = 0; j < fieldIds.length; j++) {
								String fieldid = fieldIds[j];
								if (TextUtils.isEmpty(fieldid)) {
									continue;
								}

								FormDataDetail formDataDetail = null;
								if (isNeedRefreshFormDataTable) {
									formDataDetail = getFormDataDetailByFieldIdAndIndex(
											fieldid, dataIndex);
								} else {
									formDataDetail = WidgetUtils
											.getFormDataDetailForCalculate(
													formDataDetails, fieldid);
								}
								if (formDataDetail != null) {
									dataDetails.add(formDataDetail);
								}
							}

							String resultString = Utility
									.getResultByOperateType(
											monitorFieldsVo.getMonitorType(),
											dataDetails, fieldIds.length,
											operatorVo.getPointSize());
							if (!TextUtils.isEmpty(resultString)) {
								mCalculateList.add(resultString);
							} else {
								mCalculateList.add("0");
							}
						}
					} else {
						// Without a comma the single field's content is used directly, and the
						// function's monitor type is not applied.
						FormDataDetail formDataDetail = null;
						if (isNeedRefreshFormDataTable) {
							formDataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);
						} else {
							formDataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}

						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							mCalculateList.add(formDataDetail.getContent());
						} else {
							mCalculateList.add("0");
						}
					}
					continue;
				}
			}

		} else if (operatorVo.getMonitorType().equals("date")) {
			// The default is written back into operatorVo, so later calls see "calendar" too.
			if (TextUtils.isEmpty(operatorVo.getDateType())) {
				// calendar 自然天 默认值
				operatorVo.setDateType("calendar");
			}

			// In the date branches only operate, bracket and number tokens are appended. Field
			// terms are handed to getNatualDayTime or getServerWorkTime and add nothing to
			// mCalculateList.
			if (operatorVo.getDateType().equals("calendar")) {// 自然天
				for (int i = 0; i < fieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
							.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						mCalculateList.add(monitorFieldsVo.getValue());
						continue;
					} else if (monitorFieldsVo.getType().equals("field")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							View currentView = filedLayout
									.findViewWithTag(monitorFieldsVo.getValue());
							// A field term names either a DateIntervalViewNew or, through
							// start/end, a pair of date-select views. Both forms pass the start
							// and end field ids.
							if (currentView instanceof DateIntervalViewNew) {// 区间
								DateIntervalViewNew divn = (DateIntervalViewNew) currentView;
								if (divn != null) {
									DateInterval dataInterval = divn
											.getDataInterval();
									if (dataInterval != null
											&& dataInterval.getStart() != null
											&& dataInterval.getEnd() != null) {

										String startFieldid = dataInterval
												.getStart().getFieldId();
										String endFieldid = dataInterval
												.getEnd().getFieldId();

										String startFormat = dataInterval
												.getStart().getFormat();
										String endFormat = dataInterval
												.getEnd().getFormat();

										getNatualDayTime(operatorVo, dataIndex,
												startFieldid, endFieldid,
												startFormat, endFormat);
									}
								}
							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							View fromView = filedLayout
									.findViewWithTag(monitorFieldsVo.getStart());
							View endView = filedLayout
									.findViewWithTag(monitorFieldsVo.getEnd());

							if (fromView != null && endView != null) {
								DateSelectViewNew fromDateSelectView = (DateSelectViewNew) fromView;
								DateSelectViewNew endDateSelectView = (DateSelectViewNew) endView;

								if (fromDateSelectView != null
										&& fromDateSelectView.getDateComponent() != null
										&& endDateSelectView != null
										&& endDateSelectView
												.getDateComponent() != null) {
									String startFieldid = fromDateSelectView
											.getDateComponent().getFieldId();
									String endFieldId = endDateSelectView
											.getDateComponent().getFieldId();
									String startFormat = fromDateSelectView
											.getDateComponent().getFormat();
									String endFormat = endDateSelectView
											.getDateComponent().getFormat();

									getNatualDayTime(operatorVo, dataIndex,
											startFieldid, endFieldId,
											startFormat, endFormat);
								}
							}
						}
					}
				}
			} else if (operatorVo.getDateType().equals("attend")) {// 实际上班
				for (int i = 0; i < fieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
							.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						mCalculateList.add(monitorFieldsVo.getValue());
						continue;
					} else if (monitorFieldsVo.getType().equals("field")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							View currentView = filedLayout
									.findViewWithTag(monitorFieldsVo.getValue());
							if (currentView != null
									&& currentView instanceof DateIntervalViewNew) {
								DateIntervalViewNew divn = (DateIntervalViewNew) currentView;
								DateInterval dataInterval = divn
										.getDataInterval();
								if (dataInterval != null
										&& dataInterval.getStart() != null
										&& dataInterval.getEnd() != null) {
									String startFieldid = dataInterval
											.getStart().getFieldId();
									String endFieldid = dataInterval.getEnd()
											.getFieldId();

									getServerWorkTime(operatorVo, dataIndex,
											monitorFieldsVo, startFieldid,
											endFieldid);
								}
							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							getServerWorkTime(operatorVo, dataIndex,
									monitorFieldsVo, monitorFieldsVo.getStart(),
									monitorFieldsVo.getEnd());
						}
					}
				}
			}

		}
	}

	/**
	 * 根据申请人的考勤计划获取实际工作时间
	 * 
	 * @param operatorVo
	 *            集合操作数对象
	 * @param dataIndex
	 *            当前数据序号
	 * @param monitorFieldsVo
	 *            集合条件对象
	 * @param startFieldid
	 *            开始字段Id
	 * @param endFieldid
	 *            结束字段Id
	 */
	private void getServerWorkTime(FormOperatorVo operatorVo, int dataIndex,
			FormOperatorMonitorFieldsVo monitorFieldsVo, String startFieldid,
			String endFieldid) {
		// Without mFlowform the row index is ignored and values are looked up by field id alone.
		FormDataDetail beginDate = null;
		if (mFlowform != null) {
			beginDate = mFlowform.getDataDetailbyFeildIdAndIndex(startFieldid,
					dataIndex);// 获取缓存中流程字段的值
		} else {
			beginDate = getFormDataDetailByFieldId(startFieldid);
		}
		FormDataDetail endDate = null;
		if (mFlowform != null) {
			endDate = mFlowform.getDataDetailbyFeildIdAndIndex(endFieldid,
					dataIndex);// 获取缓存中流程字段的值
		} else {
			endDate = getFormDataDetailByFieldId(endFieldid);
		}
		// Only "d", "h" and "m" map to a unit. Any other format leaves timeUnit empty, and the
		// check below then returns without sending a request.
		String timeUnit = "";// 默认值
		if (!TextUtils.isEmpty(operatorVo.getFormat())) {
			if (operatorVo.getFormat().equals("d")) {
				timeUnit = "day";
			} else if (operatorVo.getFormat().equals("h")) {
				timeUnit = "hour";
			} else if (operatorVo.getFormat().equals("m")) {
				timeUnit = "minute";
			}
		}

		// A request needs both dates, the target field id and a unit. If any is missing, nothing
		// is sent and the target value is not changed.
		if (beginDate == null || TextUtils.isEmpty(beginDate.getContent())
				|| endDate == null || TextUtils.isEmpty(endDate.getContent())
				|| TextUtils.isEmpty(operatorVo.getFieldId())
				|| TextUtils.isEmpty(timeUnit)) {
			return;
		}

		String vacationId = "";
		if (!TextUtils.isEmpty(monitorFieldsVo.getVacation())) {
			FormDataDetail vacationDetail = null;
			if (this.mFlowform != null) {
				vacationDetail = getFormDataDetailByFieldIdAndIndex(
						monitorFieldsVo.getVacation(), dataIndex);
			} else {
				vacationDetail = getFormDataDetailByFieldId(monitorFieldsVo
						.getVacation());
			}
			// 请假类型
			if (vacationDetail != null
					&& vacationDetail.getDataOptions() != null
					&& vacationDetail.getDataOptions().size() > 0) {
				// The last option in the list supplies the vacation id, e.g. options [x, y] give
				// y's id. With no usable option the id stays empty.
				FormDataOption formDataOption = (FormDataOption) vacationDetail.getDataOptions()
						.get(vacationDetail.getDataOptions().size() - 1);
				if (formDataOption != null
						&& !TextUtils.isEmpty(formDataOption.getOptionId())) {
					vacationId = formDataOption.getOptionId();
				}
			}
		}

		// The result is not returned here. The request is tagged with the callback id and names
		// operatorVo's field as the one to fill.
		mFormManage.reCalculateTime(this.formManageCallback.getCallbackId(),
				beginDate.getContent(), endDate.getContent(), timeUnit,
				operatorVo.getFieldId(), vacationId);
	}
}
