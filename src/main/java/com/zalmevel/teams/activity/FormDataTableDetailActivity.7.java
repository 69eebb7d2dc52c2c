package com.zalmevel.teams.activity;

import android.text.TextUtils;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormTextConditionVo;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.RatingBarVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity for a form data table detail. It applies per-field show/hide conditions and builds
 * calculation-formula tokens from the field values of row rowIndex.
 */
public class FormDataTableDetailActivity extends BaseActivity implements
		IFormViewsDataResultListener {

	private String mNotCalculateFieldId;

	private ArrayList<FormDataDetail> dataDetails;

	private LinearLayout filedLayout;

	/**
	 * Row whose values the formulas read. Entries with dataIndex 0 are accepted for any row.
	 */
	private int rowIndex;
	private ArrayList<Object> objects;

	private FormManage formManage;

	private List<Map<String, Boolean>> mFieldReadsMapList;

	private void controlShowOrHide() {

		WidgetUtils.readOnlyOrRequireCheck(objects, filedLayout, mContext,
				getFormDataListNew());

		// Each widget type needs its own branch here. A type not listed never has its display
		// condition applied.
		for (int i = 0; i < objects.size(); i++) {

			Object object = objects.get(i);

			if (object instanceof FormText) {

				FormText formText = (FormText) object;

				dealWithWidgetHideOrShow(formText.getCondition(),
						formText.getFieldId());

			} else if (object instanceof FormParagraph) {

				FormParagraph formParagraph = (FormParagraph) object;

				dealWithWidgetHideOrShow(formParagraph.getCondition(),
						formParagraph.getFieldId());

			} else if (object instanceof DividingLine) {

				DividingLine dividingLine = (DividingLine) object;

				dealWithWidgetHideOrShow(dividingLine.getCondition(),
						dividingLine.getFieldId());

			} else if (object instanceof FormIdCard) {

				FormIdCard formidCard = (FormIdCard) object;
				dealWithWidgetHideOrShow(formidCard.getCondition(),
						formidCard.getFieldId());

			} else if (object instanceof FormProgressBar) {

				FormProgressBar formProgressBar = (FormProgressBar) object;
				dealWithWidgetHideOrShow(formProgressBar.getCondition(),
						formProgressBar.getFieldId());

			} else if (object instanceof FormInvoiceVo) {
				FormInvoiceVo formInvoice = (FormInvoiceVo) object;
				dealWithWidgetHideOrShow(formInvoice.getCondition(),
						formInvoice.getFieldId());

			} else if (object instanceof FormMapVo) {
				FormMapVo formMap = (FormMapVo) object;

				dealWithWidgetHideOrShow(formMap.getCondition(),
						formMap.getFieldId());
			} else if (object instanceof FormMutilSelectVo) {
				FormMutilSelectVo formMutiSelect = (FormMutilSelectVo) object;

				dealWithWidgetHideOrShow(formMutiSelect.getCondition(),
						formMutiSelect.getFieldId());
			} else if (object instanceof FormSignatureVo) {

				FormSignatureVo formSignature = (FormSignatureVo) object;
				dealWithWidgetHideOrShow(formSignature.getCondition(),
						formSignature.getFieldId());
			} else if (object instanceof FormCommonRelateVo) {

				FormCommonRelateVo commonRelateVo = (FormCommonRelateVo) object;
				dealWithWidgetHideOrShow(commonRelateVo.getCondition(),
						commonRelateVo.getFieldId());
			} else if (object instanceof FormSingleImageVo) {

				FormSingleImageVo singleImageVo = (FormSingleImageVo) object;
				dealWithWidgetHideOrShow(singleImageVo.getCondition(),
						singleImageVo.getFieldId());
			} else if (object instanceof FormMultiImageVo) {

				FormMultiImageVo multiImageVo = (FormMultiImageVo) object;
				dealWithWidgetHideOrShow(multiImageVo.getCondition(),
						multiImageVo.getFieldId());

			} else if (object instanceof RatingBarVo) {

				RatingBarVo ratingBarVo = (RatingBarVo) object;

				dealWithWidgetHideOrShow(ratingBarVo.getCondition(),
						ratingBarVo.getFieldId());
				
			} else if (object instanceof FormOperatorVo) {

				FormOperatorVo operator = (FormOperatorVo) object;

				dealWithWidgetHideOrShow(operator.getCondition(),
						operator.getFieldId());

			} else if (object instanceof FormRadio) {

				FormRadio radioVo = (FormRadio) object;

				dealWithWidgetHideOrShow(radioVo.getCondition(),
						radioVo.getFieldId());

			} else if (object instanceof Form_select) {

				Form_select selectVo = (Form_select) object;

				dealWithWidgetHideOrShow(selectVo.getCondition(),
						selectVo.getFieldId());

			} else if (object instanceof FormCash) {

				FormCash planguageVo = (FormCash) object;

				dealWithWidgetHideOrShow(planguageVo.getCondition(),
						planguageVo.getFieldId());

			} else if (object instanceof DateInterval) {

				DateInterval dateInterval = (DateInterval) object;
				dealWithWidgetHideOrShow(dateInterval.getCondition(),
						dateInterval.getFieldId());

			} else if (object instanceof DateComponent) {

				DateComponent dateComponent = (DateComponent) object;
				dealWithWidgetHideOrShow(dateComponent.getCondition(),
						dateComponent.getFieldId());

			} else if (object instanceof FormDepartment) {

				FormDepartment department = (FormDepartment) object;
				dealWithWidgetHideOrShow(department.getCondition(),
						department.getFieldId());

			} else if (object instanceof FormEmployee) {

				FormEmployee employee = (FormEmployee) object;
				dealWithWidgetHideOrShow(employee.getCondition(),
						employee.getFieldId());

			} else if (object instanceof FormNumber) {

				FormNumber number = (FormNumber) object;
				dealWithWidgetHideOrShow(number.getCondition(),
						number.getFieldId());

			} else if (object instanceof FormEmail) {

				FormEmail formEmail = (FormEmail) object;
				dealWithWidgetHideOrShow(formEmail.getCondition(),
						formEmail.getFieldId());

			} else if (object instanceof FormMobile) {

				FormMobile fomrMobile = (FormMobile) object;
				dealWithWidgetHideOrShow(fomrMobile.getCondition(),
						fomrMobile.getFieldId());

			} else if (object instanceof FormTelphone) {

				FormTelphone fomrtelphone = (FormTelphone) object;
				dealWithWidgetHideOrShow(fomrtelphone.getCondition(),
						fomrtelphone.getFieldId());

			} else if (object instanceof FormFileComponent) {

				FormFileComponent formFileComponent = (FormFileComponent) object;
				dealWithWidgetHideOrShow(formFileComponent.getCondition(),
						formFileComponent.getFieldId());

			} else if (object instanceof FormImageComponent) {

				FormImageComponent formImageComponent = (FormImageComponent) object;
				dealWithWidgetHideOrShow(formImageComponent.getCondition(),
						formImageComponent.getFieldId());

			}

		}

	}
	
	private void dealWithWidgetHideOrShow(
			FormTextConditionVo formtextCondtionVo, String fieldId) {
		// Hide/show handling is skipped entirely while the shared Constants.mTempLinearlayout is
		// null.
		if (Constants.mTempLinearlayout == null) {
			return;
		}
		WidgetUtils.dealWithWidgetHideOrShow(formtextCondtionVo, fieldId, null,
				1, Constants.mTempLinearlayout, filedLayout, null, false,
				mFieldReadsMapList);
	}

	/**
	 * Returns null only when dataDetails is null. When no entry matches, it returns a new empty
	 * FormDataDetail, so callers' null checks do not catch an unknown field id. The first entry in
	 * list order whose dataIndex is rowIndex or 0 wins. fileId must not be null once any entry has
	 * a field.
	 */
	public FormDataDetail getDataDetailbyFeildId(String fileId) {
		FormDataDetail dataDetail = new FormDataDetail();

		if (dataDetails == null) {
			return null;
		}

		for (FormDataDetail fdd : dataDetails) {
			if (fdd.getField() != null
					&& fileId.equals(fdd.getField().getId())) {

				// 如果是明细字段则取dataIndex等于正在计算节点的rowIndex的值
				if (fdd.getDataIndex() == rowIndex
						|| fdd.getDataIndex() == 0) {
					dataDetail = fdd;
					break;
				}
			}
		}

		return dataDetail;
	}
	

	private void calculateOperatonValueNew(FormOperatorVo operatorVo) {
			
		calculateOperatonValueNew(operatorVo, "");
	}
	
	/**
	 * Maps field id to its form component. Formula fields that resolve here are expanded by type;
	 * ids missing from it are read from the stored details.
	 */
	private Map<String, Object> mObjectMap = new HashMap<>();
	
	/**
	 * Holds the tokens of the formula being built. Nothing in these methods clears it, and nested
	 * formulas append into the same list, so the caller must empty it before a fresh calculation.
	 */
	private List<String> mCalculateList = new ArrayList<String>();
	
	/**
	 * Appends the tokens of operatorVo's formula to mCalculateList. Nothing is added when there
	 * are no monitor fields or no monitor type. Monitor types other than "number" and "date" also
	 * add nothing.
	 */
	private void calculateOperatonValueNew(FormOperatorVo operatorVo,String paramFieldId) {
		List<FormOperatorMonitorFieldsVo> monitorFieldsVoList = operatorVo
				.getMonitorFieldsVoList();

		if (monitorFieldsVoList == null || monitorFieldsVoList.size() == 0) {
			return;
		}
		if (TextUtils.isEmpty(operatorVo.getMonitorType())) {
			return;
		}

		if (operatorVo.getMonitorType().equals("number")) {
			for (int i = 0; i < monitorFieldsVoList.size(); i++) {
				FormOperatorMonitorFieldsVo monitorFieldsVo = monitorFieldsVoList
						.get(i);

				if (monitorFieldsVo == null
						|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
					continue;
				}

				// Operators, brackets and literal numbers are copied through as text.
				if (monitorFieldsVo.getType().equals("operate")
						|| monitorFieldsVo.getType().equals("bracket")
						|| monitorFieldsVo.getType().equals("number")) {

					mCalculateList.add(monitorFieldsVo.getValue());
				} 
				else if (monitorFieldsVo.getType().equals("field")) {

					String fieldId = monitorFieldsVo.getValue();

					if (TextUtils.isEmpty(fieldId)) {
						continue;
					}
					
					Object fieldObject = mObjectMap.get(fieldId);

					// A field found in mObjectMap whose type matches none of the branches below
					// adds no token at all. An id absent from the map falls back to that field's
					// stored content.
					if (fieldObject != null) {

						if (fieldObject instanceof FormOperatorVo) {
							// 如果是计算公式，则遍历刷新

							FormOperatorVo operator = (FormOperatorVo) fieldObject;

							if (operator != null ){
								
								// Brackets keep the nested formula's tokens grouped, so 2 * (a +
								// b) is not flattened to 2 * a + b.
								mCalculateList.add("(");
								
								// Uses the nested formula's stored content instead of expanding it
								// in three cases: it is the field in mNotCalculateFieldId, it has
								// no monitor fields, or this call was made with a paramFieldId
								// that maps to a formula.
								boolean bizttFlag = false;  
								
								if (!TextUtils.isEmpty(mNotCalculateFieldId) && mNotCalculateFieldId.equals(fieldId)) {
									bizttFlag = true;
								}
								
								if (operator.getMonitorFieldsVoList() == null || operator.getMonitorFieldsVoList().size() == 0) {
									bizttFlag = true;
								}
								
								if (!TextUtils.isEmpty(paramFieldId)) {
									Object paramOperatorVo = mObjectMap.get(paramFieldId);
									if (paramOperatorVo != null && paramOperatorVo instanceof FormOperatorVo){
										bizttFlag = true;
									}
								}
								
								if (bizttFlag) {
									FormDataDetail fdd = getDataDetailbyFeildId(fieldId);
									if (fdd != null && !TextUtils.isEmpty(fdd.getContent())) {
										mCalculateList.add(fdd.getContent());
										
									}else {
										
										mCalculateList.add("0");	
									}
									
								} else if (!TextUtils.isEmpty(operator.getMonitorType())  && !TextUtils.isEmpty(operator.getDateType()) && operator.getDateType().equals("attend")){
									
									// An attendance formula gets its value through a formManage
									// request, not from local tokens, so its stored content is
									// read instead of expanding it.
									FormDataDetail fdd = getDataDetailbyFeildId(monitorFieldsVo.getValue());
									
									if (fdd != null && !TextUtils.isEmpty(fdd.getContent())) {
										mCalculateList.add(fdd.getContent());
										
									}else {
										
										mCalculateList.add("0");	
									}
                                }else{
									// Expands the nested formula inline between the brackets. The
									// one-argument overload passes an empty paramFieldId, so the
									// paramFieldId check above applies only at the top level. Only
									// the conditions above stop this recursion.
									calculateOperatonValueNew(operator);
								}
									
								mCalculateList.add(")");
								
							}
						} else if (fieldObject instanceof FormNumber||fieldObject instanceof FormCash
								|| fieldObject instanceof RatingBarVo) {
							// Number, cash and rating fields contribute their raw content, and an
							// empty value counts as "0".
							FormDataDetail fdd = getDataDetailbyFeildId(monitorFieldsVo.getValue());
							
							if (fdd != null && !TextUtils.isEmpty(fdd.getContent())) {
								mCalculateList.add(fdd.getContent());
								
							}else {
								
								mCalculateList.add("0");	
							}
							
							
						} else if (fieldObject instanceof FormRadio || fieldObject instanceof Form_select) {
							// 单选框和下拉
							
							FormDataDetail fdd = getDataDetailbyFeildId(monitorFieldsVo.getValue());
							// Radio and select fields contribute the sum of the scores of all
							// selected options, starting from "0". Options without a score are
							// skipped, so scores 2 and 3 give 5. With no options the value is "0".
							String score = "0";
							if (fdd != null && fdd.getDataOptions() != null 
									&& fdd.getDataOptions().size() > 0) {
								
								for (int k = 0; k < fdd.getDataOptions().size(); k++) {
									FormDataOption option = (FormDataOption) fdd.getDataOptions()
											.get(k);
									if (option != null && !TextUtils.isEmpty(option.getScore())) {
										
										score = Utility.add(score, option.getScore());
									}
								}
								
								mCalculateList.add(score);
								
							}else {		
								mCalculateList.add("0");
							}
						}

					} else {
						// Object field未找到该域,找该fileId对应的字段
						
						FormDataDetail fdd = getDataDetailbyFeildId(monitorFieldsVo.getValue());
						
						if (fdd != null && !TextUtils.isEmpty(fdd.getContent())) {
							mCalculateList.add(fdd.getContent());
							
						}else {
							
							mCalculateList.add("0");	
						}
						
					}
				} else if (monitorFieldsVo.getType().equals("function")) {

					// 函数 sum AVERGAE MIN MAX
					if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {

						if (monitorFieldsVo.getValue().contains(",")) {
							// 如果是多个

							String[] array = monitorFieldsVo.getValue().split(
									",");

							if (array != null && array.length > 0) {

								ArrayList<FormDataDetail> tempFormDataDetails = new ArrayList<FormDataDetail>();
								for (int k = 0; k < array.length; k++) {

									if (!TextUtils.isEmpty(array[k])) {

										FormDataDetail fdd = getDataDetailbyFeildId(array[k]);
										if (fdd != null) {
											tempFormDataDetails.add(fdd);
										}
									}

								}

								// Passes array.length, not the number of collected details. Blank
								// ids in "a,,b" still count: three slots, two details.
								String funRerult = Utility.getResultByOperateType(
										monitorFieldsVo.getMonitorType(),
										tempFormDataDetails, array.length,operatorVo.getPointSize());
								
								if (!TextUtils.isEmpty(funRerult)) {
									mCalculateList.add(funRerult);
								}else {
									mCalculateList.add("0");
								}

							}

						} else {
							// 如果是一个

							String tmpFieldId = monitorFieldsVo.getValue();
							
							// With a single field id the function is not applied, because sum,
							// average, minimum and maximum of one value all equal that value.
							FormDataDetail fdd = getDataDetailbyFeildId(tmpFieldId);
							if (fdd != null && !TextUtils.isEmpty(fdd.getContent())) {
								mCalculateList.add(fdd.getContent());
							}else {
								
								mCalculateList.add("0");
							}

						}

					}

				}

			}
		} else if (operatorVo.getMonitorType().equals("date")) {

			// 时间日期计算公式

			if (TextUtils.isEmpty(operatorVo.getDateType())) {
				// An empty date type is treated as calendar and written back into operatorVo, so
				// later reads also see "calendar".
				operatorVo.setDateType("calendar");
			}

			if (operatorVo.getDateType().equals("calendar")) {
				// 日历天
				for (int i = 0; i < monitorFieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = monitorFieldsVoList
							.get(i);

					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo
									.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {

						mCalculateList.add(monitorFieldsVo.getValue());
					
					} else if (monitorFieldsVo.getType().equals("field")) {

						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {

							Object fieldObejct = mObjectMap.get(monitorFieldsVo.getValue());
							if (fieldObejct instanceof DateInterval) {
								DateInterval dateInterval = (DateInterval) fieldObejct;

								if (dateInterval != null
										&& dateInterval.getStart() != null
										&& dateInterval.getEnd() != null) {

									String startFieldid = dateInterval
											.getStart().getFieldId();

									String endFieldId = dateInterval.getEnd()
											.getFieldId();

									dealWithNaualDayTime(operatorVo,
											startFieldid, endFieldId, dateInterval
													.getStart().getFormat(),
											dateInterval.getEnd().getFormat());
								}

							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							// 时间日期之间自定义天数的
							try {
								Object startObject = mObjectMap.get(monitorFieldsVo.getStart());
								Object endObject = mObjectMap.get(monitorFieldsVo.getEnd());
							if (startObject != null && endObject != null){
								FormDataDetail s_fdd = getDataDetailbyFeildId(monitorFieldsVo.getStart());

								FormDataDetail e_fdd = getDataDetailbyFeildId(monitorFieldsVo.getEnd());

                                // These casts assume both ends are DateComponent. Any other type
                                // throws ClassCastException, which the catch below prints, and no
                                // token is added.
                                DateComponent startDate = (DateComponent) startObject;
								
								DateComponent endDate = (DateComponent) endObject;
								if (s_fdd != null && startDate != null && !TextUtils.isEmpty(startDate.getFormat())
										&& e_fdd != null && endDate != null && !TextUtils.isEmpty(endDate.getFormat())) {
									dealWithNaualDayTime(operatorVo,
											monitorFieldsVo.getStart(), monitorFieldsVo.getEnd(), startDate.getFormat(),
											endDate.getFormat());
								}
							}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}
				}
			} else if (operatorVo.getDateType().equals("attend")) {

				for (int i = 0; i < monitorFieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = monitorFieldsVoList
							.get(i);

					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo
									.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {

						mCalculateList.add(monitorFieldsVo.getValue());
						
					} else if (monitorFieldsVo.getType().equals("field")) {

						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {

							Object fieldObject = mObjectMap.get(monitorFieldsVo.getValue());

							if (fieldObject != null
									&& fieldObject instanceof DateInterval) {
								DateInterval dateInterval = (DateInterval) fieldObject;

								if (dateInterval != null
										&& dateInterval.getStart() != null
										&& dateInterval.getEnd() != null) {

									String startFieldid = dateInterval
											.getStart().getFieldId();

									String endFieldId = dateInterval.getEnd()
											.getFieldId();

									getServerWorkTime(operatorVo,
											monitorFieldsVo, startFieldid,
											endFieldId);
								}

							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							// 时间日期之间自定义天数的
							
							getServerWorkTime(operatorVo,
									monitorFieldsVo, monitorFieldsVo.getStart(),
									monitorFieldsVo.getEnd());

						}

					}
				}
			}

		}

	}

	private void getServerWorkTime(FormOperatorVo operatorVo,FormOperatorMonitorFieldsVo monitorFieldsVo, String startFieldid, String endFileId) {

		try {
			FormDataDetail s_fdd = getDataDetailbyFeildId(startFieldid);
			FormDataDetail e_fdd = getDataDetailbyFeildId(endFileId);

			String format = "";

			// Only "d", "h" and "m" map to a unit. Any other format leaves it empty, and the
			// calculation falls through to "0".
			if (!TextUtils.isEmpty(operatorVo.getFormat())) {
				if (operatorVo.getFormat().equals("d")) {
					format = "day";
				} else if (operatorVo.getFormat().equals("h")) {
					format = "hour";
				} else if (operatorVo.getFormat().equals("m")) {
					format = "minute";
				}
			}

			if (s_fdd != null && !TextUtils.isEmpty(s_fdd.getContent())
					&& e_fdd != null && !TextUtils.isEmpty(e_fdd.getContent())
					&& !TextUtils.isEmpty(operatorVo.getFieldId())
					&& !TextUtils.isEmpty(format)) {

				String type = "";
				// The vacation type is the option id of the last selected option in the vacation
				// field. With no options the type stays empty.
				if (!TextUtils.isEmpty(monitorFieldsVo.getVacation())) {
					//考勤计算公式假期枚举ID
					String vacationId = monitorFieldsVo.getVacation();
					FormDataDetail fdd = getDataDetailbyFeildId(vacationId);
					if (fdd != null && fdd.getDataOptions() != null && fdd.getDataOptions().size()>0){
						FormDataOption vacationOption = (FormDataOption) fdd.getDataOptions().get(fdd.getDataOptions().size()-1);
						if (vacationOption != null && !TextUtils.isEmpty(vacationOption.getOptionId())){
							type = vacationOption.getOptionId();
						}
					}
				}
				// On this path the attendance result is requested through formManage with the
				// callback id, and no token is added here. Only a missing start, end, field id or
				// unit adds "0".
				formManage.reCalculateTime(formManageCallback.getCallbackId(),s_fdd.getContent(), e_fdd.getContent(),
								format, operatorVo.getFieldId(),type);
			} else {
				// 缺少开始结束字段

				mCalculateList.add("0");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
