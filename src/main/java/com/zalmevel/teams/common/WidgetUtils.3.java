package com.zalmevel.teams.common;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.SerialNumberView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormSetCondition;
import com.zalmevel.teams.model.FormSetConditionFieldVo;
import com.zalmevel.teams.model.FormSetConditionValueVo;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 工作流widget相关的util
 * 
 */
public class WidgetUtils {
	/**
	 * Names used as the operate strings of "system_variables" conditions.
	 */
	public enum Operate {
		dept, rank, position, employee;

		/**
		 * Returns the same value as name().
		 */
		public String getName() {
			return name();
		}
	};

	/**
	 * 
	 * @param fields
	 *            控件详情数组
	 * @param formUids
	 *            控件id到控件的映射
	 * @param rootLayout
	 *            view跟布局
	 * @return 是否符合过滤规则 List中每个对象代表每个子规则是否匹配
	 */
	private static ArrayList<Boolean> getBooleanListFromReadOnlyOrRequire(
			Context context, FormSetCondition formSetCondition,
			ArrayList<FormDataDetail> fields, Map<String, Object> formUids,
			ViewGroup rootLayout) {
		// One entry per sub-rule that produced a result. Sub-rules that are skipped add nothing,
		// so this list can be shorter than the condition's field list. That changes how the
		// caller's "or" and "and" tests turn out.
		ArrayList<Boolean> ret = new ArrayList<Boolean>();
		for (int i = 0; i < formSetCondition.getFields().size(); i++) {

			FormSetConditionFieldVo formSetConditionFieldVo = formSetCondition
					.getFields().get(i);

			if (formSetConditionFieldVo != null
					&& !TextUtils.isEmpty(formSetConditionFieldVo.getFieldId())) {
				// "system_variables" compares against the logged-in user rather than a form field.
				// The operate value picks department, rank (grade), position or the user id
				// itself.
				if (formSetConditionFieldVo.getFieldId().equals(
						"system_variables")) {

					String userId = SharedPreferencesUtil
							.getLoginUserId(context);
					// With no logged-in user id, this sub-rule adds no entry at all.
					if (!TextUtils.isEmpty(userId)) {

						EmployeeInfo employeeInfo = EmployeeManage.getInstance(
								context).loadUser(userId);

						if (employeeInfo != null
								&& !TextUtils.isEmpty(employeeInfo.getId())) {
							// These comparisons match the Operate enum names, so renaming an enum
							// constant changes which condition strings are recognised.
							if (formSetConditionFieldVo.getOperate().equals(
									Operate.dept.name())) {
								// A missing department is compared as an empty id rather than
								// skipped. Rank and position below do the same.
								String depId = "";
								if (employeeInfo.getDepartment() != null) {
									depId = employeeInfo.getDepartment().getId();
								}
								ret.add(isFitCondition(depId,
										formSetConditionFieldVo));

							} else {
								if (formSetConditionFieldVo.getOperate()
										.equals(Operate.rank.name())) {
									String depId = "";

									if (employeeInfo.getGrade() != null) {
										depId = employeeInfo.getGrade().getId();
									}
									ret.add(isFitCondition(depId,
											formSetConditionFieldVo));
								} else if (formSetConditionFieldVo.getOperate()
										.equals(Operate.position.name())) {
									String depId = "";

									if (employeeInfo.getPosition() != null) {
										depId = employeeInfo.getPosition()
												.getId();
									}
									ret.add(isFitCondition(depId,
											formSetConditionFieldVo));
								} else if (formSetConditionFieldVo.getOperate()
										.equals(Operate.employee.name())) {
									ret.add(isFitCondition(userId,
											formSetConditionFieldVo));
								}
							}
						} else {
							// A user id that loads no employee, or one with an empty id, counts as
							// not met.
							ret.add(false);
						}

					}
				} else {
					String tagId = formSetConditionFieldVo.getFieldId();
					if (!TextUtils.isEmpty(tagId)
							&& !TextUtils.isEmpty(formSetConditionFieldVo
									.getOperate())) {
						// 获取设置的值uid
						ArrayList<String> values = new ArrayList<String>();

						// Values with a null entry or an empty id are dropped. Only the ids are
						// compared.
						if (formSetConditionFieldVo.getValues() != null
								&& formSetConditionFieldVo.getValues().size() > 0) {
							for (int m = 0; m < formSetConditionFieldVo
									.getValues().size(); m++) {
								FormSetConditionValueVo valueVo = formSetConditionFieldVo
										.getValues().get(m);
								if (valueVo != null
										&& !TextUtils.isEmpty(valueVo.getId())) {
									values.add(valueVo.getId());
								}
							}
						}

						// 获取本地值
						FormDataDetail dataDetail = getFormDataDetailById(
								tagId, fields);
						// formUids is keyed by fieldId, the same key that is used as the view tag.
						Object widget = formUids.get(tagId);

						// Multi-select values are read from the live view found by the field's
						// tag, not from saved data. If no matching view is found, this sub-rule
						// adds no entry.
						if (widget != null && widget instanceof FormMutilSelectVo) {
							// 当前为动态多选
							View view = rootLayout.findViewWithTag(((FormMutilSelectVo) widget)
											.getFieldId());
							if(view != null && view instanceof FormMultiSpinnerViewNew){
								FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) view;
								if (multiSpinnerViewNew != null) {
									ArrayList<Form_Option> selOption = multiSpinnerViewNew
											.getForm_Options();
									ArrayList<String> localSelIds = new ArrayList<String>();
	
									ArrayList<String> fieldSelIds = new ArrayList<String>();
	
									// fieldSelIds gathers non-empty option ids from every entry in
									// fields.
									if (fields != null && fields.size() > 0) {
	
										for (int p = 0; p < fields.size(); p++) {
											FormDataDetail dateDetail = fields
													.get(p);
											if (dateDetail != null
													&& dateDetail.getDataOptions() != null
													&& dateDetail
															.getDataOptions().size() > 0) {
												for (int j = 0; j < dateDetail
														.getDataOptions().size(); j++) {
													FormDataOption dataOption = dateDetail
															.getDataOptions().get(j);
	
													if (dataOption != null
															&& !TextUtils
																	.isEmpty(dataOption
																			.getOptionId())) {
														fieldSelIds.add(dataOption
																.getOptionId());
													}
												}
	
											}
										}
	
									}
	
									// The configured values hold option uids. Each view option
									// whose uid is configured contributes its selection id, so
									// both lists hold selection ids.
									if (selOption != null && selOption.size() > 0) {
										for (int n = 0; n < selOption.size(); n++) {
											Form_Option form_Option = selOption.get(n);
											if (form_Option != null
													&& !TextUtils.isEmpty(form_Option
															.getUid())
													&& values.contains(form_Option
															.getUid())) {
												localSelIds.add(form_Option
														.getSelectionId());
											}
										}
									}
	
									ret.add(isContainListCheck(fieldSelIds,
											localSelIds,
											formSetConditionFieldVo.getOperate()));
	
								}
							}
						} else {
							// For the remaining widget types, the saved field data is what gets
							// compared.
							if (dataDetail != null) {
								Object obj = formUids.get(tagId);
								if (obj != null) {
									if (obj instanceof FormRadio) {
										// 单选
										FormRadio formRadio = (FormRadio) obj;
										if (formRadio != null) {
											// For a radio field, the stored selection ids are
											// turned into option uids using the radio's own
											// options. That way they line up with the configured
											// uids in values.
											ArrayList<String> fieldSelIds = getOptionUidsBySeletionIds(
													formRadio.getOptions(),
													dataDetail.getDataOptions());

											ret.add(isContainListCheck(
													fieldSelIds,
													values,
													formSetConditionFieldVo
															.getOperate()));

										}

									} else if (obj instanceof Form_select) {
										// 下拉框
										View view = rootLayout.findViewWithTag(tagId);
										if(view != null && view instanceof FormSpinnerViewNew){
											FormSpinnerViewNew spinnerViewNew = (FormSpinnerViewNew) view;
											if (spinnerViewNew != null) {
												ArrayList<String> fieldSelIds = getOptionUidsBySeletionIds(
														spinnerViewNew.getForm_Options(),
														dataDetail.getDataOptions());
												ret.add(isContainListCheck(
														fieldSelIds,
														values,
														formSetConditionFieldVo
																.getOperate()));
											}
										}
									} else if (obj instanceof FormCommonRelateVo) {
										// 相关建模
										ArrayList<String> fieldSelIds = new ArrayList<String>();

										// For a related record field, the stored option ids are
										// compared directly with the configured ids.
										if (dataDetail.getDataOptions() != null) {
											for (int k = 0; k < dataDetail
													.getDataOptions().size(); k++) {
												FormDataOption formDataOption = dataDetail
														.getDataOptions().get(k);
												if (formDataOption != null
														&& !TextUtils
																.isEmpty(formDataOption
																		.getOptionId())) {
													fieldSelIds
															.add(formDataOption
																	.getOptionId());
												}
											}
										}

										ret.add(isContainListCheck(fieldSelIds,
												values,
												formSetConditionFieldVo
														.getOperate()));

									} else if (obj instanceof FormCash
											|| obj instanceof FormNumber
											|| obj instanceof FormOperatorVo
											|| obj instanceof RatingBarVo) {
										// 为数字类型组件
										if (values.size() > 0) {
											// Only the first configured value is compared. Empty
											// content, an unparsable number or an unknown operator
											// adds no entry instead of false. For example, content
											// "12.5", value "10" and operator ">" give true.
											if (!TextUtils.isEmpty(dataDetail
													.getContent())) {
												try {
													double value = Double
															.parseDouble(values.get(0));
													double fieldValue = Double
															.parseDouble(dataDetail
																	.getContent());
													if (!TextUtils
															.isEmpty(formSetConditionFieldVo
																	.getOperate())) {
														if (formSetConditionFieldVo
																.getOperate()
																.equals("==")) {
															if (fieldValue == value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("!=")) {
															if (fieldValue != value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals(">")) {
															if (fieldValue > value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals(">=")) {
															if (fieldValue >= value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("<")) {
															if (fieldValue < value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														} else if (formSetConditionFieldVo
																.getOperate()
																.equals("<=")) {
															if (fieldValue <= value) {
																ret.add(true);
															} else {
																ret.add(false);
															}
														}
													}
												} catch (Exception e) {

													e.printStackTrace();

												}

											}
										}
									}
								}
							} else {
								// The field has no saved data. "notin" and "!=" count as met
								// because there is nothing to match. Every other operator counts
								// as not met. An empty operator adds no entry.
								if (!TextUtils.isEmpty(formSetConditionFieldVo
										.getOperate())) {
									if (formSetConditionFieldVo.getOperate()
											.equals("notin")
											|| formSetConditionFieldVo
													.getOperate().equals("!=")) {
										ret.add(true);
									} else {
										ret.add(false);
									}
								}
							}
						}
					}

				}
			}

		}
		return ret;
	}

	private static boolean isReadOnlyOrRequireCheck(Object obj,
			ViewGroup rootLayout, Context context,
			ArrayList<FormDataDetail> fields, Map<String, Object> formUids) {
		// Objects that are not FormBaseEntity are treated as passing.
		if (obj instanceof FormBaseEntity) {
			FormBaseEntity baseEntity = (FormBaseEntity) obj;
			if (baseEntity != null) {

				if (baseEntity != null
						&& baseEntity.getReadonlyCondition() != null) {
					FormSetCondition formSetCondition = baseEntity
							.getReadonlyCondition();
					if (formSetCondition.getFields() != null
							&& formSetCondition.getFields().size() > 0) {
						// The combinator string "or" sets isAnd. Under "or", one true sub-result
						// is enough. Any other value needs every recorded sub-result to be true.
						// So with an empty result list, "or" gives false and anything else gives
						// true.
						boolean isAnd = formSetCondition.getOperate().equals(
								"or");

						ArrayList<Boolean> boolLists = getBooleanListFromReadOnlyOrRequire(
								context, formSetCondition, fields, formUids,
								rootLayout);

						boolean readOnlyMeet = false;

						if ((isAnd && boolLists.contains(true))
								|| (!isAnd && !boolLists.contains(false))) {
							readOnlyMeet = true;
						}
						// The view is found by a tag equal to the fieldId. View types not listed
						// here are left unchanged.
						View view = rootLayout
								.findViewWithTag(baseEntity.getFieldId());
						if (view != null) {
							if (view instanceof FormEditTextNew) {
								FormEditTextNew editTextNew = (FormEditTextNew) view;
								if (editTextNew != null) {
									editTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormRadioNew) {
								FormRadioNew formRadioNew = (FormRadioNew) view;
								if (formRadioNew != null) {
									formRadioNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSpinnerViewNew) {
								FormSpinnerViewNew spinnerViewNew = (FormSpinnerViewNew) view;
								if (spinnerViewNew != null) {
									spinnerViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMultiSpinnerViewNew) {
								FormMultiSpinnerViewNew multiSpinnerViewNew = (FormMultiSpinnerViewNew) view;
								if (multiSpinnerViewNew != null) {
									multiSpinnerViewNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof DateSelectViewNew) {
								DateSelectViewNew dateSelectViewNew = (DateSelectViewNew) view;
								if (dateSelectViewNew != null) {
									dateSelectViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof DateIntervalViewNew) {
								DateIntervalViewNew dateIntervalViewNew = (DateIntervalViewNew) view;
								if (dateIntervalViewNew != null) {
									dateIntervalViewNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormNumberEditTextNew) {
								FormNumberEditTextNew formNumberEditTextNew = (FormNumberEditTextNew) view;
								if (formNumberEditTextNew != null) {
									formNumberEditTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormCashEditTextNew) {
								FormCashEditTextNew formCashEditTextNew = (FormCashEditTextNew) view;
								if (formCashEditTextNew != null) {
									formCashEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormEmployeeSelectNew) {
								FormEmployeeSelectNew formEmployeeSelectNew = (FormEmployeeSelectNew) view;
								if (formEmployeeSelectNew != null) {
									formEmployeeSelectNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormDeparmentSelectNew) {
								FormDeparmentSelectNew deparmentSelectNew = (FormDeparmentSelectNew) view;
								if (deparmentSelectNew != null) {
									deparmentSelectNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormEmailEditTextNew) {
								FormEmailEditTextNew formEmailEditTextNew = (FormEmailEditTextNew) view;
								if (formEmailEditTextNew != null) {
									formEmailEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormTelephoneEditTextNew) {
								FormTelephoneEditTextNew formTelephoneEditTextNew = (FormTelephoneEditTextNew) view;
								if (formTelephoneEditTextNew != null) {
									formTelephoneEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMobileEditTextNew) {
								FormMobileEditTextNew mobileEditTextNew = (FormMobileEditTextNew) view;
								if (mobileEditTextNew != null) {
									mobileEditTextNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormfileNewView) {
								FormfileNewView fileNewView = (FormfileNewView) view;
								if (fileNewView != null) {
									fileNewView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormImageNewView) {
								FormImageNewView imageNewView = (FormImageNewView) view;
								if (imageNewView != null) {
									imageNewView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormOperationEditTextNew) {
								FormOperationEditTextNew totalNumber = (FormOperationEditTextNew) view;
								if (totalNumber != null) {
									totalNumber.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormRatingBarViewNew) {
								FormRatingBarViewNew ratingBarViewNew = (FormRatingBarViewNew) view;
								if (ratingBarViewNew != null) {
									ratingBarViewNew
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof SerialNumberView) {
								SerialNumberView serialNumberView = (SerialNumberView) view;
								if (serialNumberView != null) {
									serialNumberView
											.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormCommonRelateNew) {
								FormCommonRelateNew commonRelateNew = (FormCommonRelateNew) view;
								if (commonRelateNew != null) {
									commonRelateNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSingleImage) {
								FormSingleImage singleImage = (FormSingleImage) view;
								if (singleImage != null) {
									singleImage.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMultiImage) {
								FormMultiImage multiImage = (FormMultiImage) view;
								if (multiImage != null) {
									multiImage.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormMapView) {
								FormMapView mapView = (FormMapView) view;
								if (mapView != null) {
									mapView.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormIdCardTextNew) {
								FormIdCardTextNew idCardTextNew = (FormIdCardTextNew) view;
								if (idCardTextNew != null) {
									idCardTextNew.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormProgressBarView) {
								FormProgressBarView fpbv = (FormProgressBarView) view;
								if (fpbv != null) {
									fpbv.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormSignatureNew) {
								FormSignatureNew fsn = (FormSignatureNew) view;
								if (fsn != null) {
									fsn.setReadOnlyMeet(readOnlyMeet);
								}
							} else if (view instanceof FormInvoiceView) {
								FormInvoiceView fsn = (FormInvoiceView) view;
								if (fsn != null) {
									fsn.setReadOnlyMeet(readOnlyMeet);
								}
							}
						}

					}
				}

				if (baseEntity != null
						&& baseEntity.getRequiredCondition() != null) {
					FormSetCondition formSetCondition = baseEntity
							.getRequiredCondition();
					if (formSetCondition.getFields() != null
							&& formSetCondition.getFields().size() > 0) {
						// Same combining rule as the read-only check. If no sub-rule recorded a
						// result, the field counts as required unless the combinator is "or".
						boolean isAnd = formSetCondition.getOperate().equals(
								"or");

						ArrayList<Boolean> boolLists = getBooleanListFromReadOnlyOrRequire(
								context, formSetCondition, fields, formUids,
								rootLayout);

						boolean requireMeet = false;

						if ((isAnd && boolLists.contains(true))
								|| (!isAnd && !boolLists.contains(false))) {

							requireMeet = true;

						}

						View view = rootLayout
								.findViewWithTag(baseEntity.getFieldId());
						
						if (view != null) {
							// The required marker is a child view with id require_flag. Hiding it
							// uses GONE, so it takes no space when the field is not required.
							View requiredFlag = (View) view
									.findViewById(R.id.require_flag);
							if (requiredFlag != null) {
								if (requireMeet) {
									requiredFlag.setVisibility(View.VISIBLE);
								} else {
									requiredFlag.setVisibility(View.GONE);
								}
							}
						}

						// Only the required condition decides the return value. The read-only
						// outcome is applied to the view but never returned. Entities with no
						// required condition, or with an empty field list, fall through and return
						// true.
						return requireMeet;

					}
				}
			}
		}
		return true;
	}

	/**
	 * 只读检测
	 */
	public static void readOnlyOrRequireCheck(ArrayList<Object> list,
			ViewGroup rootLayout, Context context,
			ArrayList<FormDataDetail> fields) {
		// A null or empty list does nothing.
		if (list != null && list.size() > 0) {
			Map<String, Object> formUids = new HashMap<String, Object>();

			// Builds the fieldId to entity map used to look up condition targets. Entries with an
			// empty fieldId are left out. A repeated fieldId keeps the last entity.
			for (Object obj : list) {
				if (obj instanceof FormBaseEntity) {
					FormBaseEntity baseEntity = (FormBaseEntity) obj;
					if (baseEntity != null
							&& !TextUtils.isEmpty(baseEntity.getFieldId())) {
						formUids.put(baseEntity.getFieldId(), obj);

					}
				}
			}

			// This runs after the map is complete, so a condition can name a field that appears
			// later in the list.
			for (Object obj : list) {
				isReadOnlyOrRequireCheck(obj, rootLayout, context, fields,
						formUids);
			}
		}
	}

	/**
	 * 流程提交时的必填检测
	 */
	public static WidgetReturnValue isNotNull(ArrayList<Object> list,
			ViewGroup rootLayout, Context context, boolean checkSignature,
			boolean isCheckSignatureValue,
			Map<String, Boolean> model_DateList,
			ArrayList<FormDataDetail> fields) {
		// Delegates with false as the final argument.
		return isNotNull(list, rootLayout, context, checkSignature,
				isCheckSignatureValue, model_DateList, fields, false);
	}

}
