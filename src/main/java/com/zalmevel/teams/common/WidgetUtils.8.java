package com.zalmevel.teams.common;

import android.text.TextUtils;
import com.zalmevel.teams.model.FormSetConditionFieldVo;
import com.zalmevel.teams.model.FormSetConditionValueVo;
import com.zalmevel.teams.model.FormTextConditionFieldsVo;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import java.util.ArrayList;

public class WidgetUtils {

	/**
	 * 计算控件是求和的,“和”的类型.
	 */
	public static FormDataDetail getFormDataDetailForCalculate(
			ArrayList<FormDataDetail> formDataDetailAll, String dropType) {
		if (TextUtils.isEmpty(dropType)) {
			return null;
		}
		FormDataDetail minFormDataDetail = null;
		FormDataDetail d = null;
		ArrayList<String> list = new ArrayList<String>();
		int max_len = 0;// 数据的最大小数点位数
		String maxFormData = null;
		// Every entry whose field id equals dropType overwrites the result copy, so the returned
		// detail mirrors the last match. Numeric contents from all matches are collected for the
		// sum.
		for (int i = 0; i < formDataDetailAll.size(); i++) {
			d = formDataDetailAll.get(i);
			try {
				if (d.getField() != null
						&& !TextUtils.isEmpty(d.getField().getId())) {
					if (dropType.equals(d.getField().getId())) {
						if (!TextUtils.isEmpty(d.getContent())) {
							if (Utility.isNumerEX(d.getContent())) {
								// 小数点位数
								if (d.getContent().contains(".")) {
									String[] content = d.getContent().split(
											"\\.");
									if (content != null && content.length == 2) {
										// Ties keep the later value, because the comparison is >=.
										if (content[1].length() >= max_len) {
											max_len = content[1].length();
											maxFormData = d.getContent();
										}
									}
								}
								list.add(d.getContent());
							}
						}
						minFormDataDetail = new FormDataDetail();
						minFormDataDetail.setSubForm(d.getSubForm());
						minFormDataDetail.setField(d.getField());
						minFormDataDetail.setStatDescribe(d.getStatDescribe());
						minFormDataDetail.setType(d.getType());
						minFormDataDetail.setDataOptions(d.getDataOptions());
						minFormDataDetail.setIsFormCashEmpty(d
								.isFormCashEmpty());
						minFormDataDetail.setCreateTime(d.getCreateTime());
						minFormDataDetail.setLongitude(d.getLongitude());
						minFormDataDetail.setLatitude(d.getLatitude());
						minFormDataDetail.setId(d.getId());
						minFormDataDetail.setFormData(d.getFormData());
						minFormDataDetail.setContent(d.getContent());
						minFormDataDetail.setDataText(d.getDataText());
						minFormDataDetail.setDataIndex(0);
						minFormDataDetail.setCreator(d.getCreator());
					}
				}
			} catch (Exception e) {
				// A failure on one entry only skips that entry.
				e.printStackTrace();
			}
		}
		// 求和的计算
		try {
			// With a single numeric value the copy keeps its own content unchanged. The sum is
			// written only for two or more values.
			if (list.size() > 1) {
				String temp = "0.0";
				for (int i = 0; i < list.size(); i++) {
					temp = Utility.add(temp, list.get(i));
				}
				// The sum is formatted to the precision of the value with the most fraction
				// digits, e.g. "1.5" + "2.25" gives 3.75 at 2 places. If no value has a decimal
				// point, the raw sum is stored.
				if (!TextUtils.isEmpty(maxFormData)) {
					if (maxFormData.contains(".")) {
						String[] content = maxFormData.split("\\.");
						if (!TextUtils.isEmpty(content[1])) {
							String result = Utility.formatDouble(temp,
									content[1].length());
							// minFormDataDetail is non-null here, because list only grows inside
							// the matching branch that creates it.
							minFormDataDetail.setContent(result);
						}
					} else {
						String result = Utility.formatDouble(temp, 0);
						minFormDataDetail.setContent(result);
					}
				} else {
					minFormDataDetail.setContent(temp);
				}
				minFormDataDetail.setDataIndex(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null when no entry matches dropType.
		return minFormDataDetail;
	}

	/**
	 * 选择项求和,计算值
	 */
	public static String getFormDataDetailResultForCalculateSelect(
			ArrayList<FormDataDetail> formDataDetailAll, String dropType) {
		if (TextUtils.isEmpty(dropType)) {
			return null;
		}
		FormDataDetail d = null;
		ArrayList<String> list = new ArrayList<String>();
		int max_len = 0;// 最大小数点位数
		String maxFormData = null;
		// Unlike the method above, this sums the scores of every option of every matching entry,
		// and a single score is enough to produce a sum.
		for (int i = 0; i < formDataDetailAll.size(); i++) {
			d = formDataDetailAll.get(i);
			try {
				if (d.getField() == null) {
					continue;
				}
				if (TextUtils.isEmpty(d.getField().getId())) {
					continue;
				}
				if (!dropType.equals(d.getField().getId())) {
					continue;
				}
				if (d.getDataOptions() == null) {
					continue;
				}
				if (d.getDataOptions().size() <= 0) {
					continue;
				}
				// ----------以上是边界判断-----------
				for (int j = 0; j < d.getDataOptions().size(); j++) {
					FormDataOption option = (FormDataOption) d.getDataOptions().get(j);
					if (option != null) {
						if (!TextUtils.isEmpty(option.getScore())) {
							if (!TextUtils.isEmpty(option.getScore())) {
								if (Utility.isNumerEX(option.getScore())) {
									if (option.getScore().contains(".")) {
										String[] content = option.getScore()
												.split("\\.");
										if (content != null
												&& content.length == 2) {
											if (content[1].length() >= max_len) {
												max_len = content[1].length();
												maxFormData = option.getScore();
											}
										}
									}
									list.add(option.getScore());
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 求和的计算
		try {
			if (list.size() > 0) {
				String temp = "0.0";
				for (int i = 0; i < list.size(); i++) {
					temp = Utility.add(temp, list.get(i));
				}
				if (!TextUtils.isEmpty(maxFormData)) {
					if (maxFormData.contains(".")) {
						String decimals = maxFormData.split("\\.")[1];
						if (!TextUtils.isEmpty(decimals)) {
							return Utility.formatDouble(temp,
									decimals.length());
						}
						return "0.0";
					} else {
						return Utility.formatDouble(temp, 0);
					}
				}
				return temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when no numeric score exists or the summing throws.
		return "0.0";
	}

	/**
	 * 数据转换(表单统计设置条件->设置条件 只用到id即可)
	 */
	private static ArrayList<FormSetConditionFieldVo> convertListByFormTextCondition(
			ArrayList<FormTextConditionFieldsVo> setSrcList) {
		ArrayList<FormSetConditionFieldVo> list = new ArrayList<FormSetConditionFieldVo>();
		// Null or empty input yields an empty list, never null.
		if (setSrcList != null && setSrcList.size() > 0) {
			for (int i = 0; i < setSrcList.size(); i++) {
				if (setSrcList != null && setSrcList.get(i) != null) {
					FormSetConditionFieldVo field = new FormSetConditionFieldVo();
					field.setFieldId(setSrcList.get(i).getFieldId());
					field.setOperate(setSrcList.get(i).getOperate());
					field.setSelect(setSrcList.get(i).getSelect());
					// Only the id of each value is carried over. A null or empty value list leaves
					// the field's values unset.
					if (setSrcList.get(i).getValues() != null
							&& setSrcList.get(i).getValues().size() > 0) {
						ArrayList<FormSetConditionValueVo> values = new ArrayList<FormSetConditionValueVo>();
						for (int j = 0; j < setSrcList.get(i).getValues()
								.size(); j++) {
							if (setSrcList.get(i).getValues().get(j) != null) {
								FormSetConditionValueVo vvv = new FormSetConditionValueVo();
								// Elements are cast to String, so any other element type throws
								// ClassCastException.
								vvv.setId((String) setSrcList.get(i).getValues().get(j));
								values.add(vvv);
							}
						}
						field.setValues(values);
					}
					list.add(field);
				}
			}
		}
		return list;
	}


}
