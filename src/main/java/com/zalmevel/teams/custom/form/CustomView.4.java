package com.zalmevel.teams.custom.form;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomView extends LinearLayout {

	/**
	 * Latest written detail per field id. See CalculateResultData.
	 */
	Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
	private Flowform mFlowform;

	private CustomViewListenter customViewListenter;

	private boolean isUserDefaultValue = false;

	private String mNotCalculateFieldId;

	private boolean isNeedRefreshFormDataTable = true;
	private ArrayList<View> mOperateViewList = new ArrayList<View>();
	private List<String> mCalculateList = new ArrayList<String>();
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	private ArrayList<String> needCalculateIds = new ArrayList<String>();
	private ArrayList<String> mTempFieldIds = new ArrayList<String>();
	/**
	 * Values looked up here are treated as FormOperatorVo for nested "number" operators and as
	 * DateInterval for "date" operators.
	 */
	private Map<String, Object> mCollectMap = new HashMap<String, Object>();

	public void setUserDefaultValue(boolean isUserDefaultValue) {
		this.isUserDefaultValue = isUserDefaultValue;
	}

	private FormDataDetail getFormDataDetailByFieldId(String fieldId) {
		return getFormDataDetailByFieldIdAndIndex(fieldId, -1);
	}

	/**
	 * dataIndex -1 merges every detail of the field into a new object that is not in
	 * formDataDetails. Its metadata comes from the last match, and numeric contents are summed.
	 * Any other index returns the list's own first detail whose index is 0 or equals dataIndex. If
	 * nothing matches, an empty FormDataDetail is returned, never null. Null is returned only for
	 * an empty fieldId.
	 */
	private FormDataDetail getFormDataDetailByFieldIdAndIndex(String fieldId,
			int dataIndex) {
		if (TextUtils.isEmpty(fieldId))
			return null;
		FormDataDetail ret = new FormDataDetail();
		ArrayList<String> calculateList = new ArrayList<String>();
		String hignContent = null;
		int result = 0;
		for (int i = 0; i < formDataDetails.size(); i++) {
			FormDataDetail detail = formDataDetails.get(i);
			if (dataIndex != -1) {
				if (detail.getField() == null
						|| TextUtils.isEmpty(detail.getField().getId())) {
					continue;
				}
				if (fieldId.equals(detail.getField().getId())
						&& (detail.getDataIndex() == 0 || detail
								.getDataIndex() == dataIndex)) {
					ret = detail;
					break;
				}
			} else {
				try {
					if (detail.getField() != null
							&& !TextUtils.isEmpty(detail.getField().getId())) {
						if (fieldId.equals(detail.getField().getId())) {
							if (!TextUtils.isEmpty(detail.getContent())
									&& Utility
											.isNumerEX(detail.getContent())) {
								if (detail.getContent().contains(".")) {
									String[] array = detail.getContent().split(
											"\\.");
									// The >= makes the later detail win a tie on decimal places. A
									// content with more than one "." is not used for the place
									// count.
									if (array != null && array.length == 2
											&& array[1].length() >= result) {
										result = array[1].length();
										hignContent = detail.getContent();
									}
								}
								calculateList.add(detail.getContent());
							}
							ret.setSubForm(detail.getSubForm());
							ret.setField(detail.getField());// 字段信息
							ret.setStatDescribe(detail.getStatDescribe());// 统计描述
							ret.setType(detail.getType());// 属性
							ret.setDataOptions(detail.getDataOptions());// 多选数据选项
							ret.setIsFormCashEmpty(detail.isFormCashEmpty());// 是否是空挂靠的明细记录
							ret.setCreateTime(detail.getCreateTime());// 创建时间
							ret.setLongitude(detail.getLongitude());// 经度
							ret.setLatitude(detail.getLatitude());// 纬度
							ret.setId(detail.getId());// 明细ID
							ret.setFormData(detail.getFormData());// 单据
							ret.setContent(detail.getContent());// 数据内容
							ret.setDataText(detail.getDataText());// 显示的数据内容
							ret.setCreator(detail.getCreator());// 创建者ID
							ret.setDataIndex(0);// 数据索引

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		try {
			// 多条明细时求和, 按小数位数最多的那条格式化
			if (calculateList.size() > 1) {
				String content = "0";
				for (int i = 0; i < calculateList.size(); i++) {
					content = Utility.add(content, calculateList.get(i));
				}
				if (!TextUtils.isEmpty(hignContent)) {
					if (hignContent.contains(".")) {
						String[] array = hignContent.split("\\.");
						if (!TextUtils.isEmpty(array[1])) {
							ret.setContent(Utility.formatDouble(content,
									array[1].length()));
						}
					} else {
						ret.setContent(Utility.formatDouble(content, 0));
					}
				} else {
					ret.setContent(content);
				}
				ret.setDataIndex(0);// 数据索引
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public ArrayList<FormDataDetail> getFormDataDetailList() {
		return formDataDetails;
	}

	/**
	 * 将计算结果写回 formDataDetails、dataDetailMap 和 Constants.mMapDetail
	 */

	public void CalculateResultData(String fieldId, FormDataDetail dataDetail) {
		// The field id stored inside dataDetail wins over the fieldId argument. A row is replaced
		// only when both its field id and its data index match, so each subform row keeps its own
		// entry.
		if (TextUtils.isEmpty(fieldId) || dataDetail == null
				|| dataDetail.getField() == null
				|| TextUtils.isEmpty(dataDetail.getField().getId())) {
			return;
		}
		if (!TextUtils.equals(fieldId, dataDetail.getField().getId())) {
			fieldId = dataDetail.getField().getId();
		}
		int position = -1;
		for (int i = 0; i < formDataDetails.size(); i++) {
			FormDataDetail item = formDataDetails.get(i);
			if (item.getField() != null
					&& !TextUtils.isEmpty(item.getField().getId())
					&& fieldId.equals(item.getField().getId())
					&& dataDetail.getDataIndex() == item.getDataIndex()) {
				position = i;
				break;
			}

		}
		if (position != -1) {
			formDataDetails.set(position, dataDetail);
		} else {
			formDataDetails.add(dataDetail);
		}
		// dataDetailMap is keyed by field id alone, so the last row written for a field replaces
		// the earlier ones here.
		dataDetailMap.put(fieldId, dataDetail);
		if (Constants.mMapDetail == null) {
			Constants.mMapDetail = new HashMap<String, FormDataDetail>();
			detailWithMapDetail(dataDetail, fieldId);
		} else {
			detailWithMapDetail(dataDetail, fieldId);
		}
		clearFocus();
		// mFlowform is used here without a null check, so it must be set before any result is
		// written back.
		mFlowform.setFormDataDetails(formDataDetails);

	}

	/**
	 * 组合mapDetial
	 *
	 * @param dataDetail
	 * @param fieldId
	 */
	private void detailWithMapDetail(FormDataDetail dataDetail, String fieldId) {
		// An empty content with no selected options counts as cleared. The entry is then removed
		// under its own key and also under one other key whose detail carries the same field id.
		// Otherwise the entry is stored or replaced under fieldId.
		if (TextUtils.isEmpty(dataDetail.getContent())
				&& (dataDetail.getDataOptions() == null || dataDetail
						.getDataOptions().size() == 0)) {

			Constants.mMapDetail.remove(fieldId);
			String otherField = "";
			Iterator<Map.Entry<String, FormDataDetail>> entryIterator = Constants.mMapDetail
					.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, FormDataDetail> field = entryIterator.next();
				otherField = field.getKey();
				FormDataDetail curDetail = field.getValue();
				if (curDetail == null || curDetail.getField() == null
						|| TextUtils.isEmpty(curDetail.getField().getId())) {
					otherField = "";
					continue;
				}
				if (fieldId.equals(curDetail.getField().getId())) {
					break;
				} else {
					otherField = "";
					continue;
				}

			}
			if (!TextUtils.isEmpty(otherField)) {

				Constants.mMapDetail.remove(otherField);
			}
		} else {

			Constants.mMapDetail.put(fieldId, dataDetail);
		}
	}

	/**
	 * 收集需要计算明细的名字
	 *
	 * @param formOperatorVo
	 * @param changedFieldId
	 */

	private void collectNeedCalculateIds(FormOperatorVo formOperatorVo,
			String changedFieldId) {
		if (TextUtils.isEmpty(changedFieldId))
			return;
		if (formOperatorVo == null
				|| formOperatorVo.getMonitorFieldsVoList() == null
				|| formOperatorVo.getMonitorFieldsVoList().size() <= 0) {
			return;
		}
		// Dependencies build up in mTempFieldIds without duplicates. A "number" field is taken
		// only when mCollectMap has an entry for it, and a nested FormOperatorVo is followed
		// recursively. A "date" field takes the start and end ids of its DateInterval plus the
		// monitor's own start and end ids. A "function" value is a comma-separated list of field
		// ids.
		for (int j = 0; j < formOperatorVo.getMonitorFieldsVoList().size(); j++) {
			FormOperatorMonitorFieldsVo monitorVo = (FormOperatorMonitorFieldsVo) formOperatorVo
					.getMonitorFieldsVoList().get(j);
			if (TextUtils.isEmpty(monitorVo.getType())) {
				continue;
			}
			if (monitorVo.getType().equals("field")) {
				if (TextUtils.isEmpty(formOperatorVo.getMonitorType())) {
					continue;
				}
				if (formOperatorVo.getMonitorType().equals("number")) {
					if (!TextUtils.isEmpty(monitorVo.getValue())) {
						Object object = mCollectMap.get(monitorVo.getValue());
						if (object != null) {
							if (object instanceof FormOperatorVo) {
								FormOperatorVo childFormOperatorVo = (FormOperatorVo) object;
								if (!mTempFieldIds.contains(monitorVo
										.getValue())) {
									mTempFieldIds.add(monitorVo.getValue());
								}
								collectNeedCalculateIds(childFormOperatorVo,
										changedFieldId);
							} else {
								if (!mTempFieldIds.contains(monitorVo
										.getValue())) {
									mTempFieldIds.add(monitorVo.getValue());
								}
							}

						}
					}
				} else if (formOperatorVo.getMonitorType().equals("date")) {
					if (!TextUtils.isEmpty(monitorVo.getValue())) {
						Object object = mCollectMap.get(monitorVo.getValue());
						if (object instanceof DateInterval) {
							DateInterval dateInterval = (DateInterval) object;
							if (dateInterval != null
									&& !TextUtils.isEmpty(dateInterval
											.getFieldId())
									&& dateInterval.getStart() != null
									&& dateInterval.getEnd() != null) {
								if (!mTempFieldIds.contains(dateInterval
										.getStart().getFieldId())) {
									mTempFieldIds.add(dateInterval.getStart()
											.getFieldId());
								}
								if (!mTempFieldIds.contains(dateInterval
										.getEnd().getFieldId())) {
									mTempFieldIds.add(dateInterval.getEnd()
											.getFieldId());
								}
							}

						}

					}
					if (!TextUtils.isEmpty(monitorVo.getStart())) {
						if (!mTempFieldIds.contains(monitorVo.getStart())) {
							mTempFieldIds.add(monitorVo.getStart());
						}
					}
					if (!TextUtils.isEmpty(monitorVo.getEnd())) {
						if (!mTempFieldIds.contains(monitorVo.getEnd())) {
							mTempFieldIds.add(monitorVo.getEnd());
						}
					}
				}
			} else if (monitorVo.getType().equals("function")) {
				if (!TextUtils.isEmpty(monitorVo.getValue())) {
					if (monitorVo.getValue().contains(",")) {
						String[] array = monitorVo.getValue().split(",");
						if (array != null && array.length > 0) {
							for (int i = 0; i < array.length; i++) {
								String value = array[i];
								if (!TextUtils.isEmpty(value)) {
									if (!mTempFieldIds.contains(value)) {
										mTempFieldIds.add(value);
									}
								}
							}
						}
					} else {
						if (!TextUtils.isEmpty(monitorVo.getValue())) {
							if (!mTempFieldIds.contains(monitorVo.getValue())) {
								mTempFieldIds.add(monitorVo.getValue());
							}
						}
					}
				}
			}
		}

	}

	private void refreshOperatorValueNew(boolean isRefreshTable) {
		refreshOperatorValueNew(isRefreshTable, "");
	}

	/**
	 * 重新计算运算字段的值; changedFieldId 不为空时只计算依赖它的运算字段
	 *
	 * @param isRefreshTable
	 * @param changedFieldId
	 */

	private void refreshOperatorValueNew(boolean isRefreshTable,
			String changedFieldId) {
		// First pass: for each operator view, gather every field it depends on, directly or
		// through nested operators. Mark the operator when changedFieldId is among them.
		// mTempFieldIds is cleared per view so one operator's dependencies never count for the
		// next.
		if (!TextUtils.isEmpty(changedFieldId)) {
			for (int i = 0; i < mOperateViewList.size(); i++) {
				View v = mOperateViewList.get(i);
				if (v != null && v instanceof FormOperationEditTextNew) {
					FormOperatorVo formOperatorVo = ((FormOperationEditTextNew) v)
							.getFormOperatorVo();
					collectNeedCalculateIds(formOperatorVo, changedFieldId);
					if (mTempFieldIds.contains(changedFieldId)
							&& !needCalculateIds.contains(formOperatorVo
									.getFieldId())) {
						needCalculateIds.add(formOperatorVo.getFieldId());
					}
					mTempFieldIds.clear();
				}
			}
		}
		// Second pass: each result is written back through CalculateResultData before the next
		// view runs. An operator placed later in mOperateViewList therefore sees the fresh value
		// of an earlier one. mNotCalculateFieldId and mNotCalculateListId exclude fields from
		// recalculation.
		if (mOperateViewList.size() > 0) {
			for (int i = 0; i < mOperateViewList.size(); i++) {

				View v = mOperateViewList.get(i);
				if (v instanceof FormOperationEditTextNew) {
					FormOperationEditTextNew textViewForm = null;

					textViewForm = (FormOperationEditTextNew) v;

					FormOperatorVo formOperatorVo = textViewForm
							.getFormOperatorVo();
					boolean isNeedCalculate = false;
					if (formOperatorVo != null
							&& !TextUtils.isEmpty(formOperatorVo.getFieldId())
							&& (TextUtils.isEmpty(changedFieldId) || needCalculateIds
									.contains(formOperatorVo.getFieldId()))
							&& (TextUtils.isEmpty(mNotCalculateFieldId) || !mNotCalculateFieldId
									.equals(formOperatorVo.getFieldId()))) {

						if (mNotCalculateListId == null
								|| !mNotCalculateListId.contains(formOperatorVo
										.getFieldId())) {

							isNeedCalculate = true;
						}
					}

					if (isNeedCalculate) {

						if (textViewForm != null) {
							if (formOperatorVo.getMonitorFieldsVoList() != null
									&& formOperatorVo.getMonitorFieldsVoList()
											.size() > 0) {
								// mCalculateList collects the expression tokens for one operator.
								// It is cleared so tokens from the previous operator are not
								// concatenated in.
								mCalculateList.clear();
								if (!TextUtils.isEmpty(changedFieldId)) {
									calculateOperatonValueNew(formOperatorVo,
											-1, changedFieldId);
								} else {
									calculateOperatonValueNew(formOperatorVo,
											-1);
								}

								String caculateString = "";
								for (int k = 0; k < mCalculateList.size(); k++) {
									caculateString += mCalculateList.get(k);
								}
								LogUtil.i("calculatro", "caculateString:"
										+ caculateString);
								// An empty expression, or one the Calculator rejects, leaves the
								// displayed value at "0".
								String result = "0";
								if (!TextUtils.isEmpty(caculateString)) {
									Calculator calculator;
									try {
										calculator = new Calculator();
										calculator.exec(caculateString);
										LogUtil.i("calculatro", "result:"
												+ calculator.getResult());
                                        result=calculator.getResult();
									} catch (Exception e) {

									}

								}

								textViewForm.setvalue(result);
							} else {
								// An operator with no monitored fields shows the stored content,
								// or null when there is none.
								FormDataDetail dataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												formDataDetails,
												formOperatorVo.getFieldId());
								if (dataDetail != null
										&& !TextUtils.isEmpty(dataDetail
												.getContent())) {
									textViewForm.setvalue(dataDetail
											.getContent());
								} else {
									textViewForm.setvalue(null);
								}
							}
						}
						CalculateResultData(formOperatorVo.getFieldId(),
								textViewForm.getFormDataDetailValues());
					}
				}

			}

		}
		// Cleared so the next partial refresh starts from no marked operators.
		needCalculateIds.clear();
		if (isNeedRefreshFormDataTable && isRefreshTable) {
			refreshFormDataTable();
		}
		controlShowOrHide();

		if (customViewListenter != null) {
			// The same list is passed as both the record list and the full list.
			customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
		}

	}

	/**
	 * 计算子表中指定数据索引行的运算字段值
	 *
	 * @param formOperatorVo
	 * @param dataIndex
	 * @return
	 */
	private String calculateOperatonValueByDataIndex(
			FormOperatorVo formOperatorVo, int dataIndex) {
		// Only the "number" monitor type adds tokens. Any other type ends in an empty expression
		// and the result "0". getMonitorType() must be non-null whenever the list is non-empty.
		List<FormOperatorMonitorFieldsVo> list = formOperatorVo
				.getMonitorFieldsVoList();
		List<String> needCalculateList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (formOperatorVo.getMonitorType().equals("number")) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = list.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}
					// Operators, brackets and literals are appended as they are. For example, "(",
					// "3", "+", "2", ")" gives "(3+2)".
					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						needCalculateList.add(monitorFieldsVo.getValue());
					} else if (monitorFieldsVo.getType().equals("field")) {
						FormDataDetail dataDetail = null;
						// While the form data table is refreshed, values come from the given row.
						// Otherwise WidgetUtils resolves them from the whole list.
						if (isNeedRefreshFormDataTable) {
							dataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);

						} else {
							dataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}
						// A missing or empty field value becomes "0", so the expression stays well
						// formed.
						if (dataDetail == null
								|| TextUtils.isEmpty(dataDetail.getContent())) {
							needCalculateList.add("0");
						} else {
							needCalculateList.add(dataDetail.getContent());
						}
					} else if (monitorFieldsVo.getType().equals("function")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							if (monitorFieldsVo.getValue().contains(",")) {
								String[] array = monitorFieldsVo.getValue()
										.split(",");
								if (array != null && array.length > 0) {
									ArrayList<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
									for (int k = 0; k < array.length; k++) {
										String value = array[k];
										if (!TextUtils.isEmpty(value)) {
											FormDataDetail detail = null;
											if (isNeedRefreshFormDataTable) {
												detail = getFormDataDetailByFieldIdAndIndex(
														value, dataIndex);
											} else {
												detail = WidgetUtils
														.getFormDataDetailForCalculate(
																formDataDetails,
																value);
											}
											if (detail != null) {
												dataDetails.add(detail);
											}

										}

									}
									// The count passed is array.length, which includes empty
									// entries that were skipped above.
									String functionResult = "";
									functionResult = Utility
											.getResultByOperateType(
													monitorFieldsVo
															.getMonitorType(),
													dataDetails,
													array.length,
													formOperatorVo
															.getPointSize());
									if (!TextUtils.isEmpty(functionResult)) {
										needCalculateList.add(functionResult);
									} else {
										needCalculateList.add("0");
									}
								}
							} else {
								FormDataDetail dataDetail = null;
								if (isNeedRefreshFormDataTable) {
									dataDetail = getFormDataDetailByFieldIdAndIndex(
											monitorFieldsVo.getValue(),
											dataIndex);
								} else {
									dataDetail = WidgetUtils
											.getFormDataDetailForCalculate(
													formDataDetails,
													monitorFieldsVo.getValue());
								}
								if (dataDetail == null
										|| TextUtils.isEmpty(dataDetail
												.getContent())) {
									needCalculateList.add("0");
								} else {
									needCalculateList.add(dataDetail
											.getContent());
								}
							}

						}
					}

				}
			}

		}
		String caculateString = "";
		for (int i = 0; i < needCalculateList.size(); i++) {
			caculateString += needCalculateList.get(i);
		}
		LogUtil.i("calculatro", "子表计算:caculateString:" + caculateString);
		if (!TextUtils.isEmpty(caculateString)) {
			Calculator calculator;
			try {
				calculator = new Calculator();
				calculator.exec(caculateString);
				LogUtil.i("calculatro", "子表计算:result:"
						+ calculator.getResult());
				return calculator.getResult();
			} catch (Exception e) {
			}
		}
		return "0";
	}

	/**
	 * onSaveFormata is overloaded by argument type. Calls with null arguments must be cast to pick
	 * one.
	 */
	public interface CustomViewListenter {

		public void onDoActivityResult();

		public void onCapturePhotoFromCamera();

		public void onSaveFormata(String fieldId,
				ArrayList<FormDataDetail> mainList,
				ArrayList<FormDataDetail> allList);

		public void onSaveFormata(FormDataDetail formDataDetail,
				ArrayList<FormDataDetail> allList);

		public void onSaveFormata(ArrayList<FormDataDetail> recordDetails,
				ArrayList<FormDataDetail> allDetails);

	}

}
