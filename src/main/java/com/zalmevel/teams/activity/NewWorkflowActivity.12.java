package com.zalmevel.teams.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener,
		IAPiPermissionListener, IFormViewsDataResultListener {

	private Flowform mFlowform;
	private ArrayList<Relevance> mSelectedRelevanceList;
	private ArrayList<Object> mObjects = new ArrayList<Object>();

	private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();
	private FormCommonRelateVo mDataTableFormCommonRelateVo;// 保存扫描控件

	private FormCommonRelateVo mTempFormCommonRelateVo;

	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
	private ArrayList<RelateFields> dataTableRelateFieldList = new ArrayList<RelateFields>();
	private FormInvoiceVo mDataTableFormInvoiceVo;
	private ArrayList<RelateFields> dataTableScanFieldList = new ArrayList<RelateFields>();
	/**
	 * Form data details keyed by field id, updated when drilled values are cleared.
	 */
	private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
	/**
	 * Field ids listed here are skipped when related fields are recalculated; clearDrillingData
	 * empties it to force a full pass.
	 */
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>(); // 记录不需要再次计算关联字段

	private WorkflowManage flowManage;

	private List<Map<String, Boolean>> mFieldReadsMapList;// 当前用户查看流程权限
	private List<Map<String, Boolean>> mFieldWritesMapList;// 当前用户编辑流程权限
	private LinearLayout filedLayout;

	private List<SaveFormDataVo> list = new ArrayList<>();

	private void refreshFromAdd() {

		ArrayList<Relevance> list = new ArrayList<Relevance>();
		if (mSelectedRelevanceList != null) {
			list.addAll(mSelectedRelevanceList);
		}

		if (list.size() > 0) {
			FormDataDetail formDataDetail = mFlowform
					.getDataDetailbyFeildId(mTempFormCommonRelateVo.getFieldId());

			FormCommonRelateNew mEntityView = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());

			// For a single-value field that already holds options, the view is cleared first.
			// Exactly one pick replaces the value outright; with several picks it falls through to
			// the merge below.
			if (mEntityView.isUnique() // 单一数据
					&& mEntityView.getFormDataOptionList() != null
					&& mEntityView.getFormDataOptionList().size() > 0) {
				mEntityView.setDatadetailValues(null);
				if (list.size() == 1) {

					ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
					FormDataOption formDataOption = new FormDataOption();
					formDataOption.setOptionId(list.get(0).getTargetId());
					formDataOption.setId(list.get(0).getTargetId());
					formDataOption.setContent(list.get(0).getTargetName());
					// Options from a data source are typed by their source module name; all others
					// are typed by the module enum name.
					if (list.get(0).getTargetModule() != null) {
						if (list.get(0).getTargetModule() == Module.dataSource) {
							formDataOption.setType(list.get(0)
									.getSourceModuleName()); // 类型名称
						} else {
							formDataOption.setType(list.get(0).getTargetModule()
									.name()); // 类型名称
						}
					}
					formDataOptions.add(formDataOption);

					formDataDetail.setDataOptions(formDataOptions);
					saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(),
							formDataDetail);
					mEntityView.setDatadetailValues(formDataDetail);
					return;
				}
			}

			// No stored detail for this field yet: build one from the picks and make it the form's
			// only entry for this field id. Existing entries with the same id are removed before
			// the new one is added.
			if (formDataDetail == null || formDataDetail.getField() == null) {
				FormCommonRelateNew mEntityView1 = (FormCommonRelateNew) filedLayout
						.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
				formDataDetail = getFormDataDetailFromRelevance(
						mTempFormCommonRelateVo.getFieldId(), list);
				// 将所有信息替换
				if (mFlowform.getFormDataDetails() != null) {
					for (int i = 0; i < mFlowform.getFormDataDetails().size(); i++) {
						FormDataDetail formDataDetailNew = mFlowform
								.getFormDataDetails().get(i);
						if (formDataDetailNew.getField() != null
								&& formDataDetail.getField() != null
								&& formDataDetailNew.getField().getId()
								.equals(formDataDetail.getField().getId())) {
							mFlowform.getFormDataDetails().remove(
									formDataDetailNew);
						}
					}
					mFlowform.getFormDataDetails().add(formDataDetail);
				}
				saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(),
						formDataDetail);
				mEntityView1.setDatadetailValues(formDataDetail);
				return;
			} else {
				FormCommonRelateNew mEntityView1 = (FormCommonRelateNew) filedLayout
						.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
				ArrayList<FormDataOption> formDataOptions = formDataDetail
						.getDataOptions();
				// Merge rather than replace. Existing options are kept and each pick is appended
				// only if its target id is not already present, so picking the same record twice
				// adds one option.
				for (int i = 0; i < list.size(); i++) {
					Relevance relevance = list.get(i);
					if (formDataOptions != null && formDataOptions.size() > 0) {
						boolean isHave = false;
						for (int j = 0; j < formDataOptions.size(); j++) {
							FormDataOption formDataOption = formDataOptions
									.get(j);
							if (formDataOption.getOptionId().equals(
									relevance.getTargetId())) {
								isHave = true;
							}
						}
						if (!isHave) {
							FormDataOption formDataOption = new FormDataOption();
							formDataOption.setOptionId(list.get(i).getTargetId());
							formDataOption.setId(list.get(i).getTargetId());
							formDataOption.setContent(list.get(i).getTargetName());
							if (list.get(i).getTargetModule() != null) {
								if (list.get(i).getTargetModule() == Module.dataSource) {
									formDataOption.setType(list.get(i)
											.getSourceModuleName()); // 类型名称
								} else {
									formDataOption.setType(list.get(i)
											.getTargetModule().name()); // 类型名称
								}
							}
							formDataOptions.add(formDataOption);
						}
					} else {
						FormDataOption formDataOption = new FormDataOption();
						formDataOption.setOptionId(list.get(i).getTargetId());
						formDataOption.setId(list.get(i).getTargetId());
						formDataOption.setContent(list.get(i).getTargetName());
						if (list.get(i).getTargetModule() != null) {
							if (list.get(i).getTargetModule() == Module.dataSource) {
								formDataOption.setType(list.get(i)
										.getSourceModuleName()); // 类型名称
							} else {
								formDataOption.setType(list.get(i)
										.getTargetModule().name()); // 类型名称
							}
						}
						formDataOptions.add(formDataOption);
					}
				}
				formDataDetail.setDataOptions(formDataOptions);
				mEntityView1.setDatadetailValues(formDataDetail);
				saveFormDataDatails(mTempFormCommonRelateVo.getFieldId(),
						formDataDetail);
			}
		}
	}

	private FormDataDetail getFormDataDetailFromRelevance(String fieldId,
			List<Relevance> list) {
		ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		// An empty or null list still yields a detail bound to the field id, only with no options
		// set.
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				FormDataOption formDataOption = new FormDataOption();
				formDataOption.setOptionId(list.get(i).getTargetId());
				formDataOption.setContent(list.get(i).getTargetName());
				formDataOption.setId(list.get(i).getTargetId());
				if (list.get(i).getTargetModule() != null) {
					if (list.get(i).getTargetModule() == Module.dataSource) {
						formDataOption.setType(list.get(i)
								.getSourceModuleName()); // 类型名称
					} else {
						formDataOption.setType(list.get(i).getTargetModule()
								.name()); // 类型名称
					}
				}
				// Form targets are typed as the literal "form", overriding the enum name set just
				// above.
				if (list.get(i).getTargetModule() != null
						&& list.get(i).getTargetModule() == Module.form) {
					formDataOption.setType("form");
				}

				formDataOptions.add(formDataOption);
			}
			formDataDetail.setDataOptions(formDataOptions);
		}
		FormField field = new FormField();
		field.setId(fieldId);
		formDataDetail.setField(field);
		return formDataDetail;
	}

	/**
	 * 判断明细控件中的，扫描控件是否要展示
	 */
	private boolean isDataTableScanShow(ArrayList<Object> objects) {
		dataTableScanFieldList.clear();
		if (objects != null && objects.size() > 0) {
			for (int i = 0; i < objects.size(); i++) {
				FormBaseEntity object = (FormBaseEntity) objects.get(i);
				if (object.getRelateField() != null) {
					dataTableScanFieldList.add(object.getRelateField());
					// The shared temp relate fields are appended once per entity that has a relate
					// field, so they can appear more than once.
					if (Constants.mTempRelateFields != null) {
						dataTableScanFieldList
								.addAll(Constants.mTempRelateFields);
					}
				}
			}

			for (int i = 0; i < objects.size(); i++) {
				Object object = objects.get(i);
				if (!(object instanceof FormCommonRelateVo)) {
					continue;
				}
				FormCommonRelateVo entity = (FormCommonRelateVo) object;
				if (entity == null || TextUtils.isEmpty(entity.getScanField())) {
					continue;
				}
				// When permission maps exist, a field missing from every map counts as neither
				// readable nor writable and is skipped. If several maps hold the field, the last
				// one wins. With no maps, only the read-only flag decides.
				if (mFieldReadsMapList != null && mFieldWritesMapList != null
						&& mFieldWritesMapList.size() > 0
						&& mFieldReadsMapList.size() > 0) {
					boolean read = false;
					for (int j = 0; j < mFieldReadsMapList.size(); j++) {
						Map<String, Boolean> maps = mFieldReadsMapList.get(j);
						if (maps != null
								&& maps.get(entity.getFieldId()) != null) {
							read = maps.get(entity.getFieldId());
						}
					}
					boolean writer = false;
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> maps = mFieldWritesMapList.get(j);
						if (maps != null
								&& maps.get(entity.getFieldId()) != null) {
							writer = maps.get(entity.getFieldId());
						}
					}
					if (!read || !writer || entity.isReadOnly()) {
						continue;
					}
				} else if (entity.isReadOnly()) {
					continue;
				}
				mDataTableFormCommonRelateVo = entity;
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * 判断明细控件中的，发票控件是否要展示
	 */
	private boolean isInvoiceShow(ArrayList<Object> objects) {
		dataTableRelateFieldList.clear();
		if (objects != null && objects.size() > 0) {

			for (int i = 0; i < objects.size(); i++) {
				FormBaseEntity object = (FormBaseEntity) objects.get(i);
				if (object.getRelateField() != null) {
					dataTableRelateFieldList.add(object.getRelateField());
					if (Constants.mTempRelateFields != null) {
						dataTableRelateFieldList
								.addAll(Constants.mTempRelateFields);
					}
				}
			}

			for (int i = 0; i < objects.size(); i++) {
				Object object = objects.get(i);
				if (!(object instanceof FormInvoiceVo)) {
					continue;
				}
				FormInvoiceVo entity = (FormInvoiceVo) object;
				if (mFieldReadsMapList != null && mFieldWritesMapList != null
						&& mFieldWritesMapList.size() > 0
						&& mFieldReadsMapList.size() > 0) {
					boolean read = false;
					for (int j = 0; j < mFieldReadsMapList.size(); j++) {
						Map<String, Boolean> maps = mFieldReadsMapList.get(j);
						if (maps != null
								&& maps.get(entity.getFieldId()) != null) {
							read = maps.get(entity.getFieldId());
						}
					}
					boolean writer = false;
					for (int j = 0; j < mFieldWritesMapList.size(); j++) {
						Map<String, Boolean> maps = mFieldWritesMapList.get(j);
						if (maps != null
								&& maps.get(entity.getFieldId()) != null) {
							writer = maps.get(entity.getFieldId());
						}
					}
					if (!read || !writer || entity.isReadOnly()) {
						continue;
					}
				} else if (entity.isReadOnly()) {
					continue;
				}
				mDataTableFormInvoiceVo = entity;
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Picks which relate list drillingInvoiceWidgetData filters: true uses the data-table list,
	 * false the main form list.
	 */
	private boolean hasClickDataTableAddInvoice = false;

	/**
	 * 处理查询后关联的字段内容
	 * 
	 * @param list
	 *            数据
	 * @param entity1
	 *            当前对象
	 */
	private void dealWithResult(List<Relevance> list, FormCommonRelateVo entity1) {
		// Non-empty result: make sure a detail exists for the field, then push the relate results
		// into it.
		if (list != null && list.size() > 0) {
			FormDataDetail formDataDetail = mFlowform
					.getDataDetailbyFeildId(entity1.getFieldId());
			if (formDataDetail == null || formDataDetail.getField() == null) {
				formDataDetail = getFormDataDetailFromRelevance(
						entity1.getFieldId(), list);
				//将所有信息替换
				if (mFlowform.getFormDataDetails() != null) {
					for (int i = 0; i < mFlowform.getFormDataDetails().size(); i++) {
						FormDataDetail formDataDetailNew = mFlowform
								.getFormDataDetails().get(i);
						if (formDataDetailNew.getField() != null
								&& formDataDetail.getField() != null
								&& formDataDetailNew.getField().getId()
										.equals(formDataDetail.getField().getId())) {
							mFlowform.getFormDataDetails().remove(
									formDataDetailNew);
						}
					}
					mFlowform.getFormDataDetails().add(formDataDetail);
				}
				saveFormDataDatails(entity1.getFieldId(), formDataDetail);
			}
			saveFormOtherResult(list, formDataDetail);
			FormCommonRelateNew mEntityView = (FormCommonRelateNew) filedLayout
					.findViewWithTag(entity1.getFieldId());
			mEntityView.setDatadetailValues(formDataDetail);
		} else {
			 // Empty result: dependent values are only recomputed when a bound detail already
			 // exists. The view is still refreshed, which clears it if the detail is null.
			 FormDataDetail formDataDetail =
			 mFlowform.getDataDetailbyFeildId(entity1.getFieldId());
			 if(formDataDetail != null && formDataDetail.getField() != null && !TextUtils.isEmpty(formDataDetail.getField().getId())){
				 saveFormOtherResult(list, formDataDetail);
			 }
			FormCommonRelateNew mEntityView = (FormCommonRelateNew) filedLayout
					.findViewWithTag(entity1.getFieldId());
			mEntityView.setDatadetailValues(formDataDetail);
		}
	}

	/**
	 * Feeds an empty result for fieldId through the relate mapping, so every field filled from it
	 * is reset and saved. Then clears the data tables linked to it. An empty fieldId does nothing.
	 */
	private void clearDrillingData(String fieldId){
		if(!TextUtils.isEmpty(fieldId)){
			QueryRelateResultVo entity = new QueryRelateResultVo();
			entity.setFieldId(fieldId);
			entity.setDataDetailList(new ArrayList<>());
			ArrayList<QueryRelateDealWithVo> mLists = WidgetUtils.getRelateFieldDataDetail(
					mObjects, filedLayout, entity);

			if (mLists != null && mLists.size() > 0) {
				for (int i = 0; i < mLists.size(); i++) {
					saveFormDataDatails(mLists.get(i).getFieldId(), mLists.get(i)
							.getFormDataDetail());
					SaveFormField(mLists.get(i).getFormDataDetail());
					dataDetailMap.put(mLists.get(i).getFieldId(), mLists.get(i).getFormDataDetail());
				}
				// Clearing the skip list forces every related field to be recalculated, not only
				// those not yet computed.
				mNotCalculateListId.clear();
				refreshOperatorValueNew(true);
			}
			clearDrillingTable(fieldId);//清空了关联计算中的明细表
		}
	}

	/**
	 * Every data table whose relate id equals fieldId loses its rows. Every detail in
	 * formDataDetails that belongs to that table's subform is removed as well.
	 */
	private void clearDrillingTable(String fieldId){
		if (mRelateTableViews != null && mRelateTableViews.size() > 0 && formDataDetails != null) {
			for (int i = 0; i < mRelateTableViews.size(); i++) {
				FormDataTable formDataTable = mRelateTableViews.get(i);
				if (formDataTable != null) {
					DataTable table = formDataTable.getDataTable();
					if (table != null && table.getRelateDataTable() != null) {
						if(fieldId.equals(table.getRelateDataTable().getRelateId())){
							formDataTable.setFormViewsData(new ArrayList<>());
							if(formDataDetails != null){
								// The iterator's remove is used so entries can be dropped while
								// traversing without a ConcurrentModificationException.
								Iterator<FormDataDetail> iterator = formDataDetails.iterator();
								while (iterator.hasNext()){
									FormDataDetail mTempDataDetail = iterator.next();
									if(mTempDataDetail != null && mTempDataDetail.getSubForm() != null
											&& !TextUtils.isEmpty(mTempDataDetail.getSubForm().getId())){
										String subFormId = table.getSubFormId();
										if(subFormId.equals(mTempDataDetail.getSubForm().getId())){
											iterator.remove();
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Queries the entity behind dataId for an invoice control. It sends only the relate fields
	 * mapped to this control's field id. An empty dataId sends nothing.
	 */
	private void drillingInvoiceWidgetData(FormInvoiceVo entity, String dataId) {
		if (!TextUtils.isEmpty(dataId)) {
			QueryRelateEntityParam param = new QueryRelateEntityParam();
			if(entity != null){
				// Electronic invoice controls query with the "einvoice" entity type; other invoice
				// controls leave the type unset.
				if(!TextUtils.isEmpty(entity.getComponentKey()) && entity.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name())){
					param.setEntityType("einvoice");
				}
				ArrayList<RelateFields> relateFields = new ArrayList<>();
				// The list of relate fields depends on whether the invoice was added from a data
				// table or from the main form.
				if (hasClickDataTableAddInvoice) {
					if (dataTableRelateFieldList.size() > 0) {
						for (int i = 0; i < dataTableRelateFieldList.size(); i++) {
							RelateFields relateField = dataTableRelateFieldList.get(i);
							if(!TextUtils.isEmpty(entity.getFieldId()) && !TextUtils.isEmpty(relateField.getFieldId())){
								if (entity.getFieldId().equals(relateField.getFieldId())) {
									relateFields.add(relateField);
								}
							}
						}
					}
				} else {
					if (relateFieldList.size() > 0) {
						for (int i = 0; i < relateFieldList.size(); i++) {
							RelateFields relateField = relateFieldList.get(i);
							if(!TextUtils.isEmpty(entity.getFieldId()) && !TextUtils.isEmpty(relateField.getFieldId())){
								if (entity.getFieldId().equals(relateField.getFieldId())) {
									relateFields.add(relateField);
								}
							}
						}
					}
				}
				param.setRelateFields(relateFields);
				param.setDataId(dataId);
			}
			flowManage.queryRelateEntity(flowManageCallback.getCallbackId(), param);
		}
	}
}
