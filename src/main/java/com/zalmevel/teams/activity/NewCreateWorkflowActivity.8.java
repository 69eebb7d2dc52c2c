package com.zalmevel.teams.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormTextConditionVo;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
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
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.model.form.RelateFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lays out a form in filedLayout and applies show/hide, tab and permission rules to it and to any
 * data tables it holds.
 */
public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

	private LinearLayout filedLayout;
	private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<>();//存储表单的所有对应的值
	private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<>();//存储表格的所有对应的值

	/**
	 * Each map takes a field id to a read flag. Lookups go through all maps and keep the last
	 * non-null value.
	 */
	private List<Map<String, Boolean>> mFieldReadsMapList;
	private List<Map<String, Boolean>> mFieldWritesMapList;

	private ArrayList<Object> objects = new ArrayList<>();

	// 表格发票的相关东东
	private FormInvoiceVo mDataTableFormInvoiceVo;
	private ArrayList<RelateFields> dataTableRelateFieldList = new ArrayList<>(); // 表格相关联的字段
	private ArrayList<RelateFields> dataTableScanFieldList = new ArrayList<>(); // 表格相关联的字段为扫描服务的

	private FormCommonRelateVo mDataTableFormCommonRelateVo;

	/**
	 * When non-empty, fields whose tabUid is not listed are hidden in controlShowOrHide.
	 */
	private ArrayList<String> mCurrentTabUids = new ArrayList<>();
	
	/**
	 * Runs one show/hide pass over the top-level entries in objects.
	 * WidgetUtils.readOnlyOrRequireCheck runs before any condition is applied. Entries are handled
	 * in list order, so a DataTable refreshes mDataTableDataDetails only when the loop reaches it.
	 */
	private void controlShowOrHide(String tabUid) {
		WidgetUtils.readOnlyOrRequireCheck(objects,filedLayout,mContext,mFormDataDetails);
		Object formTextView;
		// A new map replaces the shared static each pass, so view entries from the previous pass
		// are gone before any condition runs.
		Constants.mControlViewMap = new HashMap<String, View>();
		for (int i = 0; i < objects.size(); i++) { //在这里循环的设置显示或隐藏
			formTextView = objects.get(i);
			if (formTextView instanceof FormText) {
				FormText formText = (FormText) formTextView;
				dealWithWidgetHideOrShow(formText.getCondition(),
						formText.getFieldId());
			} else if (formTextView instanceof FormParagraph) {
				FormParagraph formParagraph = (FormParagraph) formTextView;
				dealWithWidgetHideOrShow(formParagraph.getCondition(),
						formParagraph.getFieldId());
			} else if (formTextView instanceof DividingLine) {
				DividingLine dividingLine = (DividingLine) formTextView;
				dealWithWidgetHideOrShow(dividingLine.getCondition(),
						dividingLine.getFieldId());
			} else if (formTextView instanceof FormIdCard) {
				FormIdCard formIdCard = (FormIdCard) formTextView;
				dealWithWidgetHideOrShow(formIdCard.getCondition(),
						formIdCard.getFieldId());
			} else if (formTextView instanceof FormProgressBar) {
				FormProgressBar formProgressBar = (FormProgressBar) formTextView;
				dealWithWidgetHideOrShow(formProgressBar.getCondition(),
						formProgressBar.getFieldId());
			} else if (formTextView instanceof FormInvoiceVo) {
				FormInvoiceVo formInvoiceVo = (FormInvoiceVo) formTextView;
				dealWithWidgetHideOrShow(formInvoiceVo.getCondition(),
						formInvoiceVo.getFieldId());
			} else if (formTextView instanceof FormMapVo) {
				FormMapVo formMapVo = (FormMapVo) formTextView;
				dealWithWidgetHideOrShow(formMapVo.getCondition(),
						formMapVo.getFieldId());
			} else if (formTextView instanceof FormMutilSelectVo) {
				FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) formTextView;
				dealWithWidgetHideOrShow(formMutilSelectVo.getCondition(),
						formMutilSelectVo.getFieldId());
			} else if (formTextView instanceof FormSignatureVo) {
				FormSignatureVo formSignatureVo = (FormSignatureVo) formTextView;
				dealWithWidgetHideOrShow(formSignatureVo.getCondition(),
						formSignatureVo.getFieldId());
			} else if (formTextView instanceof FormCommonRelateVo) {
				FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) formTextView;
				dealWithWidgetHideOrShow(formCommonRelateVo.getCondition(),
						formCommonRelateVo.getFieldId());
			} else if (formTextView instanceof FormSingleImageVo) {
				FormSingleImageVo formSingleImageVo = (FormSingleImageVo) formTextView;
				dealWithWidgetHideOrShow(formSingleImageVo.getCondition(),
						formSingleImageVo.getFieldId());
			} else if (formTextView instanceof FormMultiImageVo) {
				FormMultiImageVo formMultiImageVo = (FormMultiImageVo) formTextView;
				dealWithWidgetHideOrShow(formMultiImageVo.getCondition(),
						formMultiImageVo.getFieldId());
			} else if (formTextView instanceof RatingBarVo) {
				RatingBarVo ratingBarVo = (RatingBarVo) formTextView;
				dealWithWidgetHideOrShow(ratingBarVo.getCondition(),
						ratingBarVo.getFieldId());
			} else if (formTextView instanceof FormOperatorVo) {
				FormOperatorVo formOperatorVo = (FormOperatorVo) formTextView;
				dealWithWidgetHideOrShow(formOperatorVo.getCondition(),
						formOperatorVo.getFieldId());
			} else if (formTextView instanceof FormRadio) {
				FormRadio formRadio = (FormRadio) formTextView;
				dealWithWidgetHideOrShow(formRadio.getCondition(),
						formRadio.getFieldId());
			} else if (formTextView instanceof Form_select) {
				Form_select formSelect = (Form_select) formTextView;
				dealWithWidgetHideOrShow(formSelect.getCondition(),
						formSelect.getFieldId());
			} else if (formTextView instanceof FormCash) {
				FormCash formCash = (FormCash) formTextView;
				dealWithWidgetHideOrShow(formCash.getCondition(),
						formCash.getFieldId());
			} else if (formTextView instanceof DateInterval) {
				DateInterval dateInterval = (DateInterval) formTextView;
				dealWithWidgetHideOrShow(dateInterval.getCondition(),
						dateInterval.getFieldId());
			} else if (formTextView instanceof DateComponent) {
				DateComponent dateComponent = (DateComponent) formTextView;
				dealWithWidgetHideOrShow(dateComponent.getCondition(),
						dateComponent.getFieldId());
			} else if (formTextView instanceof FormDepartment) {
				FormDepartment formDepartment = (FormDepartment) formTextView;
				dealWithWidgetHideOrShow(formDepartment.getCondition(),
						formDepartment.getFieldId());
			} else if (formTextView instanceof FormEmployee) {
				FormEmployee formEmployee = (FormEmployee) formTextView;
				dealWithWidgetHideOrShow(formEmployee.getCondition(),
						formEmployee.getFieldId());
			} else if (formTextView instanceof FormNumber) {
				FormNumber formNumber = (FormNumber) formTextView;
				dealWithWidgetHideOrShow(formNumber.getCondition(),
						formNumber.getFieldId());
			} else if (formTextView instanceof FormEmail) {
				FormEmail formEmail = (FormEmail) formTextView;
				dealWithWidgetHideOrShow(formEmail.getCondition(),
						formEmail.getFieldId());
			} else if (formTextView instanceof FormMobile) {
				FormMobile formMobile = (FormMobile) formTextView;
				dealWithWidgetHideOrShow(formMobile.getCondition(),
						formMobile.getFieldId());
			} else if (formTextView instanceof FormTelphone) {
				FormTelphone formTelphone = (FormTelphone) formTextView;
				dealWithWidgetHideOrShow(formTelphone.getCondition(),
						formTelphone.getFieldId());
			} else if (formTextView instanceof FormFileComponent) {
				FormFileComponent formFileComponent = (FormFileComponent) formTextView;
				dealWithWidgetHideOrShow(formFileComponent.getCondition(),
						formFileComponent.getFieldId());
			} else if (formTextView instanceof FormImageComponent) {
				FormImageComponent formImageComponent = (FormImageComponent) formTextView;
				dealWithWidgetHideOrShow(formImageComponent.getCondition(),
						formImageComponent.getFieldId());
			} else if (formTextView instanceof DataTable) {
				DataTable dataTable = (DataTable) formTextView;
				// The table works on its own copy of the form values. It is emptied first so
				// values from an earlier pass don't linger when mFormDataDetails is empty.
				mDataTableDataDetails.clear();
				if (null != mFormDataDetails && mFormDataDetails.size() > 0) {
					mDataTableDataDetails.addAll(mFormDataDetails);
				}
				try {
					// The table layout JSON is rebuilt into fresh entry objects on every pass,
					// with the same read permissions as the form.
					GetFormLayout getDataTableLayout = new GetFormLayout(1);
					getDataTableLayout.setFieldReadList(mFieldReadsMapList);
					ArrayList<Object> dataTableObjects = getDataTableLayout
							.getFormLayout(new JSONArray(dataTable
									.getLayoutDetailStr()));

					if (null != dataTableObjects && dataTableObjects.size() > 0) {
						try {
							// The parsed list is stored under this key before the table conditions
							// run, and only when it is not empty. A failure here is logged and
							// does not stop the pass.
							CustomDataHolder.getInstance().saveData(
									"CONTROL_SHOW_DATATABLE_OBJECTS",
									dataTableObjects);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// The live iterator is handed to the helper with layout type 2, so it works on
					// dataTableObjects while this loop walks it. The list left after the loop is
					// what goes to FormDataTable and to the invoice and scan checks below.
					Iterator<Object> it1 = dataTableObjects.iterator();
					while (it1.hasNext()) {
						Object formTextView1 = it1.next();
						// Titles are turned back on for every table child before its condition
						// runs, whatever an earlier pass set.
						if (formTextView1 instanceof FormBaseEntity) {
							FormBaseEntity formBaseEntity = (FormBaseEntity) formTextView1;
							if (null != formBaseEntity) {
								formBaseEntity.setHideTitle(false);
							}
						}

						// This branch list has no FormParagraph or DividingLine, so those entries
						// inside a table get no condition check.
						if (formTextView1 instanceof FormText) {
							FormText formText = (FormText) formTextView1;
							dealWithWidgetHideOrShow(formText.getCondition(),
									formText.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormIdCard) {
							FormIdCard formIdCard = (FormIdCard) formTextView1;
							dealWithWidgetHideOrShow(formIdCard.getCondition(),
									formIdCard.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormProgressBar) {
							FormProgressBar formProgressBar = (FormProgressBar) formTextView1;
							dealWithWidgetHideOrShow(
									formProgressBar.getCondition(),
									formProgressBar.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormInvoiceVo) {
							FormInvoiceVo formInvoiceVo = (FormInvoiceVo) formTextView1;
							dealWithWidgetHideOrShow(
									formInvoiceVo.getCondition(),
									formInvoiceVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormMapVo) {
							FormMapVo formMapVo = (FormMapVo) formTextView1;
							dealWithWidgetHideOrShow(formMapVo.getCondition(),
									formMapVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormMutilSelectVo) {
							FormMutilSelectVo formMutilSelectVo = (FormMutilSelectVo) formTextView1;
							dealWithWidgetHideOrShow(
									formMutilSelectVo.getCondition(),
									formMutilSelectVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormSignatureVo) {
							FormSignatureVo formSignatureVo = (FormSignatureVo) formTextView1;
							dealWithWidgetHideOrShow(
									formSignatureVo.getCondition(),
									formSignatureVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormCommonRelateVo) {
							FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) formTextView1;
					        dealWithWidgetHideOrShow(
									formCommonRelateVo.getCondition(),
									formCommonRelateVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormSingleImageVo) {
							FormSingleImageVo formSingleImageVo = (FormSingleImageVo) formTextView1;
							dealWithWidgetHideOrShow(
									formSingleImageVo.getCondition(),
									formSingleImageVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormMultiImageVo) {
							FormMultiImageVo formMultiImageVo = (FormMultiImageVo) formTextView1;
							dealWithWidgetHideOrShow(
									formMultiImageVo.getCondition(),
									formMultiImageVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof RatingBarVo) {
							RatingBarVo ratingBarVo = (RatingBarVo) formTextView1;
							dealWithWidgetHideOrShow(
									ratingBarVo.getCondition(),
									ratingBarVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormOperatorVo) {
							FormOperatorVo formOperatorVo = (FormOperatorVo) formTextView1;
							dealWithWidgetHideOrShow(
									formOperatorVo.getCondition(),
									formOperatorVo.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormRadio) {
							FormRadio formRadio = (FormRadio) formTextView1;
							dealWithWidgetHideOrShow(formRadio.getCondition(),
									formRadio.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof Form_select) {
							Form_select formSelect = (Form_select) formTextView1;
							dealWithWidgetHideOrShow(formSelect.getCondition(),
									formSelect.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormCash) {
							FormCash formCash = (FormCash) formTextView1;
							dealWithWidgetHideOrShow(formCash.getCondition(),
									formCash.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof DateInterval) {
							DateInterval dateInterval = (DateInterval) formTextView1;
							dealWithWidgetHideOrShow(
									dateInterval.getCondition(),
									dateInterval.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof DateComponent) {
							DateComponent dateComponent = (DateComponent) formTextView1;
							dealWithWidgetHideOrShow(
									dateComponent.getCondition(),
									dateComponent.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormDepartment) {
							FormDepartment formDepartment = (FormDepartment) formTextView1;
							dealWithWidgetHideOrShow(
									formDepartment.getCondition(),
									formDepartment.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormEmployee) {
							FormEmployee formEmployee = (FormEmployee) formTextView1;
							dealWithWidgetHideOrShow(
									formEmployee.getCondition(),
									formEmployee.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormNumber) {
							FormNumber formNumber = (FormNumber) formTextView1;
							dealWithWidgetHideOrShow(formNumber.getCondition(),
									formNumber.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormEmail) {
							FormEmail formEmail = (FormEmail) formTextView1;
							dealWithWidgetHideOrShow(formEmail.getCondition(),
									formEmail.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormMobile) {
							FormMobile formMobile = (FormMobile) formTextView1;
							dealWithWidgetHideOrShow(formMobile.getCondition(),
									formMobile.getFieldId(), it1, 2);

						} else if (formTextView1 instanceof FormTelphone) {
							FormTelphone formTelphone = (FormTelphone) formTextView1;
							dealWithWidgetHideOrShow(
									formTelphone.getCondition(),
									formTelphone.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormFileComponent) {
							FormFileComponent formFileComponent = (FormFileComponent) formTextView1;
							dealWithWidgetHideOrShow(
									formFileComponent.getCondition(),
									formFileComponent.getFieldId(), it1, 2);
						} else if (formTextView1 instanceof FormImageComponent) {
							FormImageComponent formImageComponent = (FormImageComponent) formTextView1;
							dealWithWidgetHideOrShow(
									formImageComponent.getCondition(),
									formImageComponent.getFieldId(), it1, 2);
						}
					}

					// The table view is looked up by a tag equal to the sub-form id. Without an
					// id, or without such a view, nothing is pushed to the table.
					if(!TextUtils.isEmpty(dataTable.getSubFormId())){
						FormDataTable formDataTable = (FormDataTable) filedLayout.findViewWithTag(dataTable.getSubFormId());
						if (null != formDataTable) {
							// With no columns left the header is cleared; otherwise the columns
							// and the copied values are set.
							if(null == dataTableObjects || dataTableObjects.size() == 0){
								formDataTable.clearHeaderVivew();
							} else {
								formDataTable.setFormViews(dataTable.getSubFormId(), dataTableObjects);
								formDataTable.setFormViewsData(mDataTableDataDetails);
							}
							// Both checks also store the chosen invoice or relate entry in the
							// mDataTable fields as a side effect.
							formDataTable.setIsShowAddInvoice(isInvoiceShow(dataTableObjects));
							formDataTable.setIsShowScan(isDataTableScanShow(dataTableObjects));
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// This is set after every DataTable, even when its JSON failed to parse. A
				// JSONException is only logged, and the loop goes on with the next entry.
				Constants.mTempLinearlayout = filedLayout;
			} 

			// This runs after the type branch for every FormBaseEntity, a DataTable included when
			// it is one. It only ever hides views and never sets them VISIBLE. Entries with no
			// fieldId are skipped. Entries with no tabUid, or with no view tagged by that fieldId,
			// are left as they are.
			if (formTextView instanceof FormBaseEntity) {
				FormBaseEntity entity = (FormBaseEntity) formTextView;
				if(null == entity || TextUtils.isEmpty(entity.getFieldId()))
					continue;
				View view = filedLayout.findViewWithTag(entity.getFieldId());
				if (null != view && !TextUtils.isEmpty(entity.getTabUid())) {
					// An empty tabUid argument skips this check. A non-empty one hides every field
					// whose tabUid differs.
					if (!TextUtils.isEmpty(tabUid)
							&& !tabUid.equals(entity.getTabUid()) && view != null) {
						view.setVisibility(View.GONE);
					}
					// An empty mCurrentTabUids means no limit. Otherwise a field whose tabUid is
					// not in the list is hidden.
					if (mCurrentTabUids.size() > 0 && !mCurrentTabUids.contains(entity.getTabUid()) && view != null) {
						view.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Returns true for the first FormCommonRelateVo with a non-empty scan field that may be
	 * edited, and stores it in mDataTableFormCommonRelateVo. On false that field keeps whatever an
	 * earlier call stored. Every entry must be a FormBaseEntity, or the cast below throws.
	 */
	private boolean isDataTableScanShow(ArrayList<Object> dataTableObjects) {
		dataTableScanFieldList.clear();
		if (null != dataTableObjects && dataTableObjects.size() > 0) {

			for (int i = 0; i < dataTableObjects.size(); i++) {
				FormBaseEntity formBaseEntity = (FormBaseEntity) dataTableObjects
						.get(i);
				// All of Constants.mTempRelateFields is appended once for each entry that has a
				// relate field, so entries can repeat. For example, 3 such entries and 2 temp
				// fields give 3 + 3×2 = 9 items.
				if (null != formBaseEntity.getRelateField()) {
					dataTableScanFieldList
							.add(formBaseEntity.getRelateField());
					if (null != Constants.mTempRelateFields) {
						dataTableScanFieldList
								.addAll(Constants.mTempRelateFields);
					}
				}
			}

			for (int i = 0; i < dataTableObjects.size(); i++) {
				Object object = dataTableObjects.get(i);
				if (object instanceof FormCommonRelateVo) {
					FormCommonRelateVo formCommonRelateVo = (FormCommonRelateVo) object;
					if (null == formCommonRelateVo
							|| TextUtils.isEmpty(formCommonRelateVo
									.getScanField())) {
						continue;
					}

					// The permission maps are used only when both lists are non-empty; otherwise
					// only the read-only flag decides.
					if (mFieldReadsMapList != null
							&& mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0
							&& mFieldReadsMapList.size() > 0) {
						boolean isreadMap = false;
						// Every map is scanned and the last one holding the field id wins. A field
						// found in no map counts as false. For example, [{a:true},{a:false}] gives
						// false for a.
						for (int l = 0; l < mFieldReadsMapList.size(); l++) {
							Map<String, Boolean> map = mFieldReadsMapList
									.get(l);
							if (map == null) {
								continue;
							}
							if (map.get(formCommonRelateVo.getFieldId()) != null) {
								isreadMap = map.get(formCommonRelateVo
										.getFieldId());
							}
						}
						boolean iswriteMap = false;
						for (int l = 0; l < mFieldWritesMapList.size(); l++) {
							Map<String, Boolean> map = mFieldWritesMapList
									.get(l);
							if (map == null) {
								continue;
							}
							if (map.get(formCommonRelateVo.getFieldId()) != null) {
								iswriteMap = map.get(formCommonRelateVo
										.getFieldId());
							}
						}

						// 如果是隐藏字段不添加
						if (isreadMap && iswriteMap
								&& !formCommonRelateVo.isReadOnly()) {
							
							mDataTableFormCommonRelateVo = formCommonRelateVo;
							return true;
							
						} else {
							continue;
						}
					} else {

						if (!formCommonRelateVo.isReadOnly()) {
							mDataTableFormCommonRelateVo = formCommonRelateVo;
							return true;
						} else {
							continue;
						}
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Same rules as isDataTableScanShow, for the first editable FormInvoiceVo. It fills
	 * dataTableRelateFieldList, stores the entry in mDataTableFormInvoiceVo, and needs no scan
	 * field.
	 */
	private boolean isInvoiceShow(ArrayList<Object> dataTableObjects) {
		dataTableRelateFieldList.clear();
		if (null != dataTableObjects && dataTableObjects.size() > 0) {

			for (int i = 0; i < dataTableObjects.size(); i++) {
				FormBaseEntity formBaseEntity = (FormBaseEntity) dataTableObjects
						.get(i);
				if (null != formBaseEntity.getRelateField()) {
					dataTableRelateFieldList
							.add(formBaseEntity.getRelateField());
					if (null != Constants.mTempRelateFields) {
						dataTableRelateFieldList
								.addAll(Constants.mTempRelateFields);
					}
				}
			}

			for (int i = 0; i < dataTableObjects.size(); i++) {
				Object object = dataTableObjects.get(i);
				if (object instanceof FormInvoiceVo) {
					FormInvoiceVo formInvoiceVo = (FormInvoiceVo) object;
					if (mFieldReadsMapList != null
							&& mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0
							&& mFieldReadsMapList.size() > 0) {
						boolean isreadMap = false;
						// The last map holding the field id decides, and a missing id counts as
						// false, as in the scan check.
						for (int l = 0; l < mFieldReadsMapList.size(); l++) {
							Map<String, Boolean> map = mFieldReadsMapList
									.get(l);
							if (map == null) {
								continue;
							}
							if (map.get(formInvoiceVo.getFieldId()) != null) {
								isreadMap = map.get(formInvoiceVo.getFieldId());
							}
						}
						boolean iswriteMap = false;
						for (int l = 0; l < mFieldWritesMapList.size(); l++) {
							Map<String, Boolean> map = mFieldWritesMapList
									.get(l);
							if (map == null) {
								continue;
							}
							if (map.get(formInvoiceVo.getFieldId()) != null) {
								iswriteMap = map
										.get(formInvoiceVo.getFieldId());
							}
						}

						// 如果是隐藏字段不添加
						if (isreadMap && iswriteMap && !formInvoiceVo.isReadOnly()) {
							
							mDataTableFormInvoiceVo = formInvoiceVo;
							return true;
							
						} else {
							continue;
						}
					} else {

						if (!formInvoiceVo.isReadOnly()) {
							mDataTableFormInvoiceVo = formInvoiceVo;
							return true;
						} else {
							continue;
						}
					}
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Top-level form: layout type 1 and no iterator.
	 */
	private void dealWithWidgetHideOrShow(FormTextConditionVo condition,
			String fieldId) {
		dealWithWidgetHideOrShow(condition, fieldId, null, 1);
	}

	private void dealWithWidgetHideOrShow(FormTextConditionVo condition,
			String fieldId, Iterator<Object> it1, int layoutType) {
		WidgetUtils.dealWithWidgetHideOrShow(condition, fieldId, it1,
				layoutType, filedLayout, filedLayout, mDataTableDataDetails,
				true, mFieldReadsMapList);
	}
}
