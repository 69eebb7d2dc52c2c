package com.zalmevel.teams.activity;
import android.text.TextUtils;
import android.view.View;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form screen that builds infix token lists from operator fields (mCalculateList) and writes
 * related-record picks back into form field data.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener,
		IAPiPermissionListener, IFormViewsDataResultListener {

	private FormManage formManage;

	/**
	 * Tokens of the expression under construction, appended in order. Operators and brackets are
	 * copied as given and field values are substituted, so every appended token must be a complete
	 * operand or operator. Nothing in these methods clears it.
	 */
	private List<String> mCalculateList = new ArrayList<String>();
	private Flowform mFlowform;

	/**
	 * Field id to the component object for that field. The instanceof checks below decide how each
	 * id's value is read.
	 */
	private Map<String, Object> mObjectMap = new HashMap<String, Object>();
	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();
	private String mNotCalculateFieldId;
	/**
	 * When true, values are read for the current row (position). When false, they are looked up
	 * over the whole detail list without a row index.
	 */
	private boolean isNeedRefreshFormDataTable = true;

	/**
	 * 计算运算符监测值(最新的计算方式)
	 */
	private void calculateOperatonValueNew(FormOperatorVo formOperatorVo,
			int position, String sourceFieldId) {
		// An operator with no monitor list or no monitor type appends no tokens at all.
		if (formOperatorVo.getMonitorFieldsVoList() != null
				&& formOperatorVo.getMonitorFieldsVoList().size() != 0
				&& !TextUtils.isEmpty(formOperatorVo.getMonitorType())) {
			if (formOperatorVo.getMonitorType().equals("number")) {
				for (int index = 0; index < formOperatorVo
						.getMonitorFieldsVoList().size(); index++) {
					FormOperatorMonitorFieldsVo mMonitorFieldsVo = formOperatorVo
							.getMonitorFieldsVoList().get(index);
					if (mMonitorFieldsVo != null
							&& !TextUtils.isEmpty(mMonitorFieldsVo.getType())) {
						// Operator, bracket and literal number entries are copied verbatim, so a
						// null value would be appended as null.
						if (mMonitorFieldsVo.getType().equals("operate")
								|| mMonitorFieldsVo.getType()
										.equals("bracket")
								|| mMonitorFieldsVo.getType().equals("number")) {
							mCalculateList.add(mMonitorFieldsVo.getValue());

						} else {
							if (mMonitorFieldsVo.getType().equals("field")) {
								String fieldId = mMonitorFieldsVo.getValue();
								if (!TextUtils.isEmpty(fieldId)) {
									Object mFormFieldObj = mObjectMap.get(fieldId);
									if (mFormFieldObj != null) {
										if (mFormFieldObj instanceof FormOperatorVo) {
											FormOperatorVo vo = (FormOperatorVo) mFormFieldObj;
											if (vo != null) {
												// A nested operator is wrapped in brackets so its
												// tokens act as one operand. For example, a + b
												// where b = c * d becomes a + ( c * d ).
												mCalculateList.add("(");
												boolean isContinue = false;
												// Reading the stored result instead of expanding
												// applies to the field named in mNotCalculateFieldId
												// and to operators with no monitor list of their
												// own.
												if (!TextUtils
														.isEmpty(mNotCalculateFieldId)
														&& mNotCalculateFieldId
																.equals(fieldId)) {
													isContinue = true;
												}

												if (vo.getMonitorFieldsVoList() == null
														|| vo.getMonitorFieldsVoList()
																.size() == 0)
													isContinue = true;

												// a source field that is itself an operator: read stored values instead of recalculating
												if (!TextUtils.isEmpty(sourceFieldId)) {
													Object obj = mObjectMap.get(sourceFieldId);
													if (obj != null) {
														if (obj instanceof FormOperatorVo) {
															isContinue = true;
														}
													}
												}

												// A stored value that is missing or empty becomes
												// "0" so the expression stays well formed.
												if (isContinue) {
													FormDataDetail detail = null;
													if (isNeedRefreshFormDataTable) {
														detail = mFlowform
																.getDataDetailbyFeildIdAndIndex(
																		fieldId,
																		position);
													} else {
														detail = WidgetUtils
																.getFormDataDetailForCalculate(
																		mFlowform
																				.getFormDataDetails(),
																		fieldId);
													}
													if (detail != null
															&& !TextUtils
																	.isEmpty(detail
																			.getContent())) {
														mCalculateList
																.add(detail
																		.getContent());
													} else {
														mCalculateList.add("0");
													}
												} else if (!TextUtils
														.isEmpty(vo.getMonitorType())
														&& !TextUtils
																.isEmpty(vo.getDateType())
														&& vo.getDateType()
																.equals("attend")) {
													// Attend-type and sub-form operators are always read
													// by row position, whatever
													// isNeedRefreshFormDataTable says.
													FormDataDetail detail = mFlowform
															.getDataDetailbyFeildIdAndIndex(
																	mMonitorFieldsVo
																			.getValue(),
																	position);
													if (detail != null
															&& !TextUtils
																	.isEmpty(detail
																			.getContent())) {
														mCalculateList
																.add(detail
																		.getContent());
													} else {
														mCalculateList.add("0");
													}
												} else if (!TextUtils
														.isEmpty(vo.getSubFormId())) {
													FormDataDetail detail = mFlowform
															.getDataDetailbyFeildIdAndIndex(
																	mMonitorFieldsVo
																			.getValue(),
																	position);
													if (detail != null
															&& !TextUtils
																	.isEmpty(detail
																			.getContent())) {
														mCalculateList
																.add(detail
																		.getContent());
													} else {
														mCalculateList.add("0");
													}
												} else {
													// Otherwise the nested operator is expanded in place
													// through the two-argument overload, between the
													// brackets added above.
													calculateOperatonValueNew(
															vo, position);
												}
												mCalculateList.add(")");
											}
										} else {
											if (mFormFieldObj instanceof FormNumber
													|| mFormFieldObj instanceof FormCash
													|| mFormFieldObj instanceof RatingBarVo) {
												FormDataDetail detail = null;
												if (isNeedRefreshFormDataTable) {
													detail = mFlowform
															.getDataDetailbyFeildIdAndIndex(
																	mMonitorFieldsVo
																			.getValue(),
																	position);
												} else {
													detail = WidgetUtils
															.getFormDataDetailForCalculate(
																	mFlowform
																			.getFormDataDetails(),
																	mMonitorFieldsVo
																			.getValue());
												}
												if (detail != null
														&& !TextUtils
																.isEmpty(detail
																		.getContent())) {
													mCalculateList.add(detail
															.getContent());
												} else {
													mCalculateList.add("0");
												}
											} else if (mFormFieldObj instanceof FormRadio
													|| mFormFieldObj instanceof Form_select) {
												// Radio and select values are always resolved
												// against the whole detail list, never by row. A
												// field of any other component type appends nothing.
												String result = WidgetUtils
														.getFormDataDetailResultForCalculateSelect(
																mFlowform
																		.getFormDataDetails(),
																mMonitorFieldsVo
																		.getValue());
												if (!TextUtils.isEmpty(result)) {
													mCalculateList.add(result);
												} else {
													mCalculateList.add("0");
												}
											}
										}
									}
								}

							} else if (mMonitorFieldsVo.getType().equals(
									"function")) {
								if (!TextUtils.isEmpty(mMonitorFieldsVo
										.getValue())) {
									if (mMonitorFieldsVo.getValue().contains(
											",")) {
										// Comma-separated ids are aggregated into one value. An
										// empty element from "a,,b" is skipped, but it still
										// counts in mFormFieldIDs.length.
										String[] mFormFieldIDs = mMonitorFieldsVo
												.getValue().split(",");
										if (mFormFieldIDs != null
												&& mFormFieldIDs.length > 0) {
											ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
											for (int i = 0; i < mFormFieldIDs.length; i++) {
												String mFormFieldID = mFormFieldIDs[i];
												if (!TextUtils
														.isEmpty(mFormFieldID)) {
													FormDataDetail detail = null;
													if (isNeedRefreshFormDataTable) {
														detail = mFlowform
																.getDataDetailbyFeildIdAndIndex(
																		mFormFieldID,
																		position);
													} else {
														detail = WidgetUtils
																.getFormDataDetailForCalculate(
																		mFlowform
																				.getFormDataDetails(),
																		mFormFieldID);
													}
													if (detail != null) {
														mFormDataDetails
																.add(detail);
													}
												}
											}
											// The count passed is the number of listed ids, not
											// the number of details found. For "f1,f2,f3" it is 3
											// even if only two details resolve.
											String result = Utility
													.getResultByOperateType(
															mMonitorFieldsVo
																	.getMonitorType(),
															mFormDataDetails,
															mFormFieldIDs.length,
															formOperatorVo
																	.getPointSize());
											if (!TextUtils.isEmpty(result)) {
												mCalculateList.add(result);
											} else {
												mCalculateList.add("0");
											}
										}
									} else {
										// A single id with no comma is used as a plain value, with
										// no aggregation.
										FormDataDetail detail = null;
										if (isNeedRefreshFormDataTable) {
											detail = mFlowform
													.getDataDetailbyFeildIdAndIndex(
															mMonitorFieldsVo
																	.getValue(),
															position);
										} else {
											detail = WidgetUtils
													.getFormDataDetailForCalculate(
															mFlowform
																	.getFormDataDetails(),
															mMonitorFieldsVo
																	.getValue());
										}
										if (detail != null
												&& !TextUtils.isEmpty(detail
														.getContent())) {
											mCalculateList.add(detail
													.getContent());
										} else {
											mCalculateList.add("0");
										}
									}
								}
							}
						}
					}
				}
			} else if (formOperatorVo.getMonitorType().equals("date")) {
				// A missing date type is saved on the operator as "calendar", so later passes see
				// it as set.
				if (TextUtils.isEmpty(formOperatorVo.getDateType())) {
					formOperatorVo.setDateType("calendar");
				}
				if (formOperatorVo.getDateType().equals("calendar")) {
					for (int index = 0; index < formOperatorVo
							.getMonitorFieldsVoList().size(); index++) {
						FormOperatorMonitorFieldsVo mMonitorFieldsVo = formOperatorVo
								.getMonitorFieldsVoList().get(index);
						if (mMonitorFieldsVo != null
								&& !TextUtils.isEmpty(mMonitorFieldsVo
										.getType())) {
							if (mMonitorFieldsVo.getType().equals("operate")
									|| mMonitorFieldsVo.getType().equals(
											"bracket")
									|| mMonitorFieldsVo.getType().equals(
											"number")) {
								mCalculateList.add(mMonitorFieldsVo.getValue());
							} else {
								if (mMonitorFieldsVo.getType().equals("field")) {
									if (!TextUtils.isEmpty(mMonitorFieldsVo
											.getValue())) {
										Object mFormDateIntervalObj = mObjectMap.get(mMonitorFieldsVo.getValue());
										// A field id that is not a DateInterval adds no token.
										if (mFormDateIntervalObj instanceof DateInterval){
											DateInterval mDateInterval = (DateInterval) mFormDateIntervalObj;
											if (mDateInterval != null && mDateInterval.getStart() != null && mDateInterval.getEnd() != null) {
												dealWithNaualDayTime(formOperatorVo,position,mDateInterval.getStart().getFieldId(),
														mDateInterval.getEnd().getFieldId(),mDateInterval.getStart().getFormat(),mDateInterval.getEnd().getFormat());
											}
										}
									} else if (!TextUtils
											.isEmpty(mMonitorFieldsVo.getStart())
											&& !TextUtils
													.isEmpty(mMonitorFieldsVo
															.getEnd())) {
										// start and end must map to DateComponent objects. A
										// failed cast or a null format is caught here and adds no
										// token.
										try {
											Object startObj = mObjectMap.get(mMonitorFieldsVo.getStart());
											Object endObj = mObjectMap.get(mMonitorFieldsVo.getEnd());
											if (startObj != null && endObj != null){
												DateComponent mStartDateComponent = (DateComponent) startObj;
												DateComponent mEndDateComponent = (DateComponent) endObj;
												if (mStartDateComponent != null && !TextUtils.isEmpty(mStartDateComponent.getFormat()) && mEndDateComponent != null && !TextUtils.isEmpty(mEndDateComponent.getFormat())){
													dealWithNaualDayTime(formOperatorVo,position,mMonitorFieldsVo.getStart(),
															mMonitorFieldsVo.getEnd(),mStartDateComponent.getFormat(),mEndDateComponent.getFormat());												}
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								}
							}
						}
					}
				} else if (formOperatorVo.getDateType().equals("attend")) {

					for (int index = 0; index < formOperatorVo
							.getMonitorFieldsVoList().size(); index++) {
						FormOperatorMonitorFieldsVo mMonitorFieldsVo = formOperatorVo
								.getMonitorFieldsVoList().get(index);
						if (mMonitorFieldsVo != null
								&& !TextUtils.isEmpty(mMonitorFieldsVo
										.getType())) {
							if (mMonitorFieldsVo.getType().equals("operate")
									|| mMonitorFieldsVo.getType().equals(
											"bracket")
									|| mMonitorFieldsVo.getType().equals(
											"number")) {
								mCalculateList.add(mMonitorFieldsVo.getValue());
							} else {
								if (mMonitorFieldsVo.getType().equals("field")) {
									if (!TextUtils.isEmpty(mMonitorFieldsVo
											.getValue())) {
										Object mFormDateIntervalObj  = mObjectMap.get(mMonitorFieldsVo.getValue());
										if (mFormDateIntervalObj != null && mFormDateIntervalObj instanceof DateInterval){
											DateInterval mDateInterval = (DateInterval) mFormDateIntervalObj;
											if (mDateInterval != null && mDateInterval.getStart() != null && mDateInterval.getEnd() != null){
												getServerWorkTime(formOperatorVo, position, mMonitorFieldsVo, mDateInterval.getStart().getFieldId(),
														mDateInterval.getEnd().getFieldId());
											}
										}
									} else if (!TextUtils
											.isEmpty(mMonitorFieldsVo.getStart())
											&& !TextUtils
													.isEmpty(mMonitorFieldsVo
															.getEnd()))
										getServerWorkTime(formOperatorVo,
												position, mMonitorFieldsVo,
												mMonitorFieldsVo.getStart(),
												mMonitorFieldsVo.getEnd());
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sends the start/end pair to formManage.reCalculateTime. On that path no token is added, and
	 * only "0" is added when an input is missing.
	 */
	private void getServerWorkTime(FormOperatorVo formOperatorVo, int position,
			FormOperatorMonitorFieldsVo mMonitorFieldsVo,
			String startDateFieldId, String endDateFieldId) {
		try {
			FormDataDetail startDetail = mFlowform
					.getDataDetailbyFeildIdAndIndex(
							startDateFieldId, position);
			FormDataDetail endDetail = mFlowform
					.getDataDetailbyFeildIdAndIndex(
							endDateFieldId, position);
			String unit = "";
			String vacationType = "";
			// Only "d", "h" and "m" map to a unit. Any other format, or none, ends in "0" below.
			if (!TextUtils.isEmpty(formOperatorVo.getFormat())) {
				if (formOperatorVo.getFormat().equals("d"))
					unit = "day";
				else if (formOperatorVo.getFormat().equals("h"))
					unit = "hour";
				else if (formOperatorVo.getFormat().equals("m"))
					unit = "minute";
			}
			if (startDetail == null
					|| TextUtils.isEmpty(startDetail.getContent())
					|| endDetail == null
					|| TextUtils.isEmpty(endDetail.getContent())
					|| TextUtils.isEmpty(formOperatorVo.getFieldId())
					|| TextUtils.isEmpty(unit)) {
				mCalculateList.add("0");
			} else {
				if (!TextUtils.isEmpty(mMonitorFieldsVo.getVacation())) {
					FormDataDetail vacationDetail = mFlowform
							.getDataDetailbyFeildIdAndIndex(
									mMonitorFieldsVo.getVacation(),
									position);
					if (vacationDetail != null
							&& vacationDetail.getDataOptions() != null
							&& vacationDetail.getDataOptions().size() > 0) {
						// The vacation type is the option id of the last selected option. It stays
						// "" when there is no vacation field or option.
						FormDataOption dataOptions = vacationDetail
								.getDataOptions().get(
										vacationDetail.getDataOptions()
												.size() - 1);
						if (dataOptions != null
								&& !TextUtils.isEmpty(dataOptions
										.getOptionId())) {
							vacationType = dataOptions.getOptionId();
						}

					}
				}
				formManage.reCalculateTime(
						formManageCallback.getCallbackId(),
						startDetail.getContent(),
						endDetail.getContent(), unit,
						formOperatorVo.getFieldId(),
						vacationType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the span between two date fields in days, hours or minutes, per the operator's
	 * format. Missing content gives "0". A parse error, a null format or any other format appends
	 * nothing.
	 */
	private void dealWithNaualDayTime(FormOperatorVo formOperatorVo,
			int position, String startFieldId, String endFieldId,String startFormat,String endFormat) {
		try {
			FormDataDetail startDetail = mFlowform
					.getDataDetailbyFeildIdAndIndex(
							startFieldId, position);
			FormDataDetail endDetail = mFlowform
					.getDataDetailbyFeildIdAndIndex(
							endFieldId, position);
			if (startDetail == null
					|| endDetail == null
					|| TextUtils.isEmpty(startDetail.getContent())
					|| TextUtils.isEmpty(endDetail.getContent())) {
				mCalculateList.add("0");
			} else {
				SimpleDateFormat startDateFormat = new SimpleDateFormat(startFormat);
				SimpleDateFormat endDateFormat = new SimpleDateFormat(endFormat);
				Date current_date = startDateFormat.parse(startDetail.getContent());
				Date endDate = endDateFormat.parse(endDetail.getContent());
				// Seconds and milliseconds are dropped by the integer divisions below.
				long diff = endDate.getTime()
						- current_date.getTime();
				// For example, 09:00 to 10:30 the next day gives diff = 25.5 h, so day = 1, hour =
				// 1 and min = 30. An end before the start gives negative parts, because Java's %
				// keeps the sign: -90 min gives min = -30, hour = -1 and day = 0.
				long min = diff / (60 * 1000) % 60;
				long hour = diff / (60 * 1000 * 60) % 24;
				long day = diff / (60 * 1000 * 60 * 24);
				// For the example above, "d" gives 1 + 1/24 + 30/1440 = 1.0625, "h" gives 25.5 and
				// "m" gives "1530.0". The results are doubles, so whole numbers still end in ".0".
				if (formOperatorVo.getFormat().equals("d")){
					double dayCount = day + hour / 24.0 + min / (24 * 60.0);
					mCalculateList.add(String.valueOf(dayCount));
				}

				if (formOperatorVo.getFormat().equals("h")){
					double hourCount = day * 24 + hour + min / 60.0;
					mCalculateList.add(String.valueOf(hourCount));
				}

				if (formOperatorVo.getFormat().equals("m")){
					double minCount = day * 24 * 60 + hour * 60 + min;
					mCalculateList.add(String.valueOf(minCount));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns related records into the detail's data options, replacing the old ones, then saves the
	 * field. A null or empty list clears the options.
	 */
	private void saveFormOtherResult(List<Relevance> mSourceRelevanceList,
			FormDataDetail detail) {
		ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
		if (mSourceRelevanceList != null && mSourceRelevanceList.size() > 0) {
			for (int i = 0; i < mSourceRelevanceList.size(); i++) {
				FormDataOption option = new FormDataOption();
				// Option id and id are both set to the target id.
				option.setOptionId(mSourceRelevanceList.get(i).getTargetId());
				option.setId(mSourceRelevanceList.get(i).getTargetId());
				option.setContent(mSourceRelevanceList.get(i).getTargetName());
				if (mSourceRelevanceList.get(i).getTargetModule() != null) {
					// dataSource targets are typed by source module name, other modules by their
					// enum name. A null module leaves the type unset.
					if (mSourceRelevanceList.get(i).getTargetModule() == com.zalmevel.teams.model.Module.dataSource) {
						option.setType(mSourceRelevanceList.get(i)
								.getSourceModuleName());
					} else {
						option.setType(mSourceRelevanceList.get(i)
								.getTargetModule().name());
					}
				}
				options.add(option);
			}
		}
		// An existing option list is changed in place, so any holder of that same list sees the
		// new options.
		if(detail.getDataOptions() != null){
			detail.getDataOptions().clear();
			detail.getDataOptions().addAll(options);
		}else{
			detail.setDataOptions(options);
		}
		SaveFormField(detail);
	}
}
