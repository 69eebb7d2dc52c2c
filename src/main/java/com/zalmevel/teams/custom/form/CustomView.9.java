package com.zalmevel.teams.custom.form;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import java.util.ArrayList;

public class CustomView extends LinearLayout{
	private Context mContext;
	private LinearLayout filedLayout;
	private Flowform mFlowform;
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
	private FormCommonRelateVo mTempFormCommonRelateVo;
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
	private ArrayList<Relevance> mSelectedRelevanceList;
	/**
	 * Reads the selected ids and module from the bundle off the UI thread, then applies the
	 * resulting relevances to the field widget in onPostExecute on the UI thread.
	 */
	private void refreshFromAdd(Bundle data, final Module old_added_module) {
		AsyncTask<Bundle, Integer, ArrayList<Relevance>> linkedTask = new AsyncTask<Bundle, Integer, ArrayList<Relevance>>() {
			@Override
			protected ArrayList<Relevance> doInBackground(Bundle... params) {
				if (isCancelled()) {
					return null;
				}

				ArrayList<String> ids = params[0].getStringArrayList("key_ids");
				Module module = (Module) params[0].getSerializable("key_module");

				// Missing or empty ids return null, so onPostExecute changes nothing.
				if (ids == null || ids.size() < 1) {
					return null;
				}

				ArrayList<Relevance> mListDatas = new ArrayList<Relevance>();
				// key_module must be present whenever key_ids is non-empty, because a switch on a
				// null enum throws. Modules not listed give an empty list, which onPostExecute
				// ignores.
				switch (module) {
				case form:
				case customer:
				case task:
				case mainline:
				case document:
				case workflow:
				case dataSource:
				case contact:
				case production:
				case saleChance:
				case contract:
				case clue:
				case agenda:
				case orderform:
					if (mSelectedRelevanceList != null) {
						mListDatas.addAll(mSelectedRelevanceList);
					}
					break;
				default:
					break;
				}

				return mListDatas;
			}

			@Override
			protected void onPostExecute(ArrayList<Relevance> mListDatas) {
				super.onPostExecute(mListDatas);
				if (mListDatas != null && mListDatas.size() > 0) {
					FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mTempFormCommonRelateVo.getFieldId());
					FormCommonRelateNew mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
					// A unique field that already holds options is cleared first. With exactly one
					// relevance, it is replaced outright, and the early return skips merging,
					// drilling and the DataSource handling below. With several relevances, it
					// falls through to the merge.
					if (mCommRel.isUnique() && mCommRel.getFormDataOptionList() != null && mCommRel.getFormDataOptionList().size() > 0) {
						mCommRel.setDatadetailValues(null);
						if (mListDatas.size() == 1) {
							ArrayList<FormDataOption> processedOptions = new ArrayList<FormDataOption>();

							FormDataOption option = new FormDataOption();
							option.setOptionId(mListDatas.get(0).getTargetId());
							option.setId(mListDatas.get(0).getTargetId());
							option.setContent(mListDatas.get(0).getTargetName());
							// DataSource targets take the source module name as their type, and
							// other targets take the enum name. A null module leaves the type
							// unset.
							if (null != mListDatas.get(0).getTargetModule()) {
								if (mListDatas.get(0).getTargetModule() == Module.dataSource) {
									option.setType(mListDatas.get(0).getSourceModuleName());
								} else {
									option.setType(mListDatas.get(0).getTargetModule().name());
								}
							}
							processedOptions.add(option);

							// The field has no detail yet, so a bare one carrying only the field
							// id is built. It is not added to mFlowform here.
							if (mFormDataDetail == null) {
								mFormDataDetail = FormDataDetail.newInstance();

								FormField field = new FormField();
								field.setId(mTempFormCommonRelateVo.getFieldId());
								mFormDataDetail.setField(field);
							}
							mFormDataDetail.setDataOptions(processedOptions);
							if (mListener != null) {
								mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
							}
							CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
							mCommRel.setDatadetailValues(mFormDataDetail);

							return;
						}
					}

					if (mFormDataDetail != null && mFormDataDetail.getField() != null) {
						mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
						ArrayList<FormDataOption> processedOptions = mFormDataDetail.getDataOptions();
						for (int i = 0; i < mListDatas.size(); i++) {
							Relevance relevance = mListDatas.get(i);
							// New options are merged in, skipping any whose option id already
							// matches the target id. For example, existing A and B with selected B
							// and C gives A, B, C.
							if (processedOptions != null && processedOptions.size() > 0) {
								boolean isInList = false;
								for (int j = 0; j < processedOptions.size(); j++) {
									if (processedOptions.get(j).getOptionId().equals(relevance.getTargetId()))
										isInList = true;
								}
								if (!isInList) {
									FormDataOption option = new FormDataOption();
									option.setOptionId(mListDatas.get(i).getTargetId());
									option.setId(mListDatas.get(i).getTargetId());
									option.setContent(mListDatas.get(i).getTargetName());
									if (mListDatas.get(i).getTargetModule() != null) {
										if (mListDatas.get(i).getTargetModule() == Module.dataSource) {
											option.setType(mListDatas.get(i).getSourceModuleName());
										} else {
											option.setType(mListDatas.get(i).getTargetModule().name());
										}
									}
									processedOptions.add(option);
								}
							} else {
								FormDataOption option = new FormDataOption();
								option.setOptionId(mListDatas.get(i).getTargetId());
								option.setId(mListDatas.get(i).getTargetId());
								option.setContent(mListDatas.get(i).getTargetName());
								if (mListDatas.get(i).getTargetModule() != null) {
									if (mListDatas.get(i).getTargetModule() == Module.dataSource) {
										option.setType(mListDatas.get(i).getSourceModuleName());
									} else {
										option.setType(mListDatas.get(i).getTargetModule().name());
									}
								}
								processedOptions.add(option);
							}
						}
						mFormDataDetail.setDataOptions(processedOptions);
						mCommRel.setDatadetailValues(mFormDataDetail);
						if (mListener != null) {
							mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						}
						CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
					} else {

						// With no usable detail, one is built from the relevances. Any detail in
						// the form with the same field id is dropped before the new one is
						// appended, so each field keeps a single entry.
						mFormDataDetail = getFormDataDetailFromRelevance(mTempFormCommonRelateVo.getFieldId(), mListDatas);
						if (mFlowform.getFormDataDetails() != null) {
							for (int i = 0; i < mFlowform.getFormDataDetails().size(); i++) {
								FormDataDetail detail = mFlowform.getFormDataDetails().get(i);
								if (detail.getField() != null && mFormDataDetail.getField() != null) {
									if (detail.getField().getId().equals(mFormDataDetail.getField().getId()))
										mFlowform.getFormDataDetails().remove(detail);
								}
							}
							mFlowform.getFormDataDetails().add(mFormDataDetail);
						}
						if (mListener != null) {
							mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						}
						CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
						mCommRel.setDatadetailValues(mFormDataDetail);
					}

					// Drilling is driven by the widget's last selected id and is skipped when that
					// id is empty.
					if (mSelectedRelevanceList != null && mSelectedRelevanceList.size() > 0) {
						if (mTempFormCommonRelateVo != null) {
							FormCommonRelateNew mTempCommonRelate = (FormCommonRelateNew) filedLayout
									.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
							if (mTempCommonRelate != null && !TextUtils.isEmpty(mTempCommonRelate.getLastSelectedId())) {
								drillingCommonRelateWidget(mTempFormCommonRelateVo, mTempCommonRelate.getLastSelectedId());
							}
						}
					}

					// Only DataSource components re-evaluate field visibility. A vacation source
					// also clears the not-calculate ids before operator values are recomputed.
					if (mTempFormCommonRelateVo != null
							&& "DataSource".equals(mTempFormCommonRelateVo.getComponentKey())) {
						controlShowOrHide();
						if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule())
								&& mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {

							if (mNotCalculateListId != null)
								mNotCalculateListId.clear();
							refreshOperatorValueNew(true);
						}
					}
				}
				// Reached on every path except the single-option early return.
				cancel(true);
			}
		};
		linkedTask.execute(data);
	}
	/**
	 * 关联类型帮助方法  是否为null
	 */
	public WidgetReturnValue checkmandatory(){
		WidgetReturnValue result = new WidgetReturnValue();
		if(mFlowform.getFormfeildList() != null){
			result = WidgetUtils.isNotNull(mFlowform.getFormfeildList(),filedLayout,mContext, false,false,Constants.mControlViewMap,formDataDetails, true);
		}else{
			result.setIsNotEmpty(true);
		}
		return result;
		
	}
	/**
	 * 控制隐藏显示的字段
	 */
	private void controlShowOrHide() {
		controlShowOrHide("");
	}
}
