package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener,
		IFormViewsDataResultListener {

	private static final String TAG = SwipeBaseActivity.class.getSimpleName();
	private MainlineManage mainlineManage;
	private TagManage tagManage;
	private FileManage fileManage;
	private EmployeeManage employeeManage;
	private WorkflowManage flowManage;
	private FlowRequest mFlowRequest;
	private LinearLayout filedLayout;
	private LinearLayout subFormLayout;
	private ArrayList<Relevance> mSelectedRelevanceList;
	private FormInvoiceVo mTempFormInvoiceVo;
	private FormCommonRelateVo mTempFormCommonRelateVo;

	IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
		@Override
		public void onApiFinished() {
			// Any finished employee API call hides the progress dialog.
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	private boolean hasClickDataTableAddInvoice = false;// 是否点击数据表关系触发的添加发票
	private boolean hasClickDataTableScan = false;// 是否点击数据表关系触发的扫描发票
	private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
	private ArrayList<Object> objects = new ArrayList<Object>();
	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();// 主表相关字段
	private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<RelateDataTableVo>();// 存放数据表关系
	private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();// 存放数据表中的明细

	private ArrayList<RelateFields> dataTableRelateFieldList = new ArrayList<RelateFields>();// 数据表
	private ArrayList<RelateFields> dataTableScanFieldList = new ArrayList<RelateFields>();
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	/**
	 * 按字段id查找表单数据；列表为空时返回null，未找到时返回空的FormDataDetail
	 * 
	 * @param fieldId
	 * @return
	 */
	public FormDataDetail getDataDetailbyFeildId(String fieldId) {
		// A fresh empty detail is returned when the field is not found. Its field is never set, so
		// callers must not read the field id from it.
		FormDataDetail bean = new FormDataDetail();
		if (mFormDataDetails != null && mFormDataDetails.size() != 0) {
			for (FormDataDetail item : mFormDataDetails) {
				if (item.getField() != null) {
					if (fieldId.equals(item.getField().getId())) {
						return item;
					}
				}
			}
		} else {
			bean = null;
		}
		return bean;
	}

	public void setupSubformView() {
		subFormLayout.removeAllViews();

		HashMap<String, ArrayList<HashMap<String, String>>> childLists = new HashMap<String, ArrayList<HashMap<String, String>>>();
		for (HashMap<String, String> info : mFlowRequest.getList()) {
			String formId = info.get("formId");
			if (childLists.get(formId) == null)
				childLists.put(formId, new ArrayList<HashMap<String, String>>());
			childLists.get(formId).add(info);
		}
	}

	@Override
	public void onBackPressed() {
		LogUtil.d(TAG, "onBackPressed");
		// Back is intercepted with a confirmation dialog. Only the positive button closes the
		// screen, and it plays the left-in, right-out slide. Cancel just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(getString(R.string.message_cancel_flow_cteate))
				.setPositiveButton(getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
								overridePendingTransition(
										R.anim.animation_left_in,
										R.anim.animation_right_out);
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						});
		builder.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// These shared static holders are nulled so a later form screen does not see this screen's
		// data.
		Constants.mDraftFormDataDetailList = null;
		Constants.mWidgetIsEmptyMap = null;
		unregisterStorageListener();
		mainlineManage.unRegMainlineManageListener(mainlineManageCallback);
		tagManage.unRegTagManageListener(tagManageCallback);
		employeeManage.unRegEmployeeManageListener(employeeManageCallback);
		// fileManage and flowManage are null-checked here. The other managers are used as if
		// always set by this point.
		if (fileManage != null) {
			fileManage.unRegFileManageListener(fileManageCallback);
		}
		if (flowManage != null) {
			flowManage.unRegFlowManageListener(flowManageCallBack);
		}

		Constants.mReturnFormDataDetailList = null;
		Constants.mTempLinearlayout = null;

		// An exception here is only printed, so the remaining cleanup below still runs.
		try {
			unRegisterInvoiceReceiver();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Constants.mControlViewMap = null;
	}

	/**
	 * 把关联协作对象，转换到正确的数类
	 * 
	 * @param fieldId
	 * @param dataList
	 * @return
	 */
	private FormDataDetail getFormDataDetailFromRelevance(String fieldId,
			List<Relevance> dataList) {
		ArrayList<FormDataOption> formDataOptionList = new ArrayList<FormDataOption>();
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		// For a null or empty list the detail gets no options but still carries the field id.
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				FormDataOption option = new FormDataOption();
				option.setOptionId(dataList.get(i).getTargetId());
				option.setContent(dataList.get(i).getTargetName());
				option.setId(dataList.get(i).getTargetId());
				if (dataList.get(i).getTargetModule() != null) {
					// For a dataSource target the type is the source module name. For any other
					// module it is the enum constant's name. A null module leaves the type unset.
					if (dataList.get(i).getTargetModule() == Module.dataSource) {
						option.setType(dataList.get(i).getSourceModuleName());
					} else {
						option.setType(dataList.get(i).getTargetModule()
								.name());
					}
				}
				// This runs after the branch above, so a form target always ends with the
				// lowercase type "form".
				if (dataList.get(i).getTargetModule() != null
						&& dataList.get(i).getTargetModule() == Module.form) {
					option.setType("form");
				}
				formDataOptionList.add(option);
			}
			formDataDetail.setDataOptions(formDataOptionList);
		}
		FormField field = new FormField();
		field.setId(fieldId);
		formDataDetail.setField(field);
		return formDataDetail;
	}

	/**
	 * 把发票对象，转换到正确的数类
	 * 
	 * @param fieldId
	 * @param dataList
	 * @return
	 */
	private FormDataDetail getFormDataDetailFromInvoiceList(String fieldId,
			List<InvoiceVo> dataList) {
		ArrayList<FormDataOption> formDataOptionList = new ArrayList<FormDataOption>();
		FormDataDetail formDataDetail = FormDataDetail.newInstance();
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				FormDataOption option = new FormDataOption();
				// Each invoice option gets the invoice id as option id and the payee as content.
				// Id and type are not set here, unlike the relevance conversion.
				option.setOptionId(dataList.get(i).getId());
				option.setContent(dataList.get(i).getPayee());
				formDataOptionList.add(option);
			}
			formDataDetail.setDataOptions(formDataOptionList);
		}
		FormField field = new FormField();
		field.setId(fieldId);
		formDataDetail.setField(field);
		return formDataDetail;
	}

	/**
	 * 发票部件添加发票返回后的处理
	 * 
	 * @param dataList
	 */
	private void refreshInvoFromAdd(ArrayList<InvoiceVo> dataList) {
		if ((dataList != null && dataList.size() > 0)
				&& mTempFormInvoiceVo != null && dataList != null
				&& dataList.size() > 0) {
			// The invoice widget is found by using its field id as the view tag inside
			// filedLayout.
			FormInvoiceView invoiceView = (FormInvoiceView) filedLayout
					.findViewWithTag(mTempFormInvoiceVo.getFieldId());
			if (invoiceView != null) {
				invoiceView.refreshList(dataList);
			}
			// The result calculation runs only when the add was started from a data table
			// relation.
			if (hasClickDataTableAddInvoice) {
				FormDataDetail bean = WidgetUtils.getFormDetailByInvoiceList(
						mTempFormInvoiceVo.getFieldId(), dataList);
				CalculateResultData(mTempFormInvoiceVo.getFieldId(), bean);
			}
			// Drilling queries only with the last invoice in the returned list.
			drillingInvoiceWidgetData(mTempFormInvoiceVo, dataList.get(dataList.size() - 1).getId());
		}
	}

	/**
	 * 处理从关联协作返回的数据
	 */
	private void refreshFromAdd() {
		if (mSelectedRelevanceList != null) {
			ArrayList<Relevance> relevanceList = new ArrayList<Relevance>();
			// This points at the same list as mSelectedRelevanceList, not a copy, so the new list
			// made on the line above is discarded.
			relevanceList = mSelectedRelevanceList;
			if (relevanceList != null && relevanceList.size() > 0) {
				if (mTempFormCommonRelateVo != null
						&& !TextUtils.isEmpty(mTempFormCommonRelateVo
								.getFieldId())) {
					FormDataDetail formDataDetail = getFormDataDetailByFieldId(mTempFormCommonRelateVo
							.getFieldId());
					FormCommonRelateNew formCommonRelate = (FormCommonRelateNew) filedLayout
							.findViewWithTag(mTempFormCommonRelateVo
									.getFieldId());

					// 如果为单 选对象,则最新选择的对象直接覆盖原有的对象
					if (formCommonRelate.isUnique()) {
						if (formCommonRelate.getFormDataOptionList() != null
								&& formCommonRelate.getFormDataOptionList()
										.size() > 0) {
							formCommonRelate.setDatadetailValues(null);
							if (relevanceList.size() == 1) {
								ArrayList<FormDataOption> newDataOptions = new ArrayList<FormDataOption>();
								FormDataOption option = new FormDataOption();
								option.setOptionId(relevanceList.get(0)
										.getTargetId());
								option.setId(relevanceList.get(0).getTargetId());
								option.setContent(relevanceList.get(0)
										.getTargetName());
								if (relevanceList.get(0).getTargetModule() != null) {
									if (relevanceList.get(0)
											.getTargetModule() == Module.dataSource) {
										option.setType(relevanceList.get(0)
												.getSourceModuleName());
									} else {
										option.setType(relevanceList.get(0)
												.getTargetModule().name());
									}
								}
								newDataOptions.add(option);
								formDataDetail.setDataOptions(newDataOptions);
								CalculateResultData(
										mTempFormCommonRelateVo.getFieldId(),
										formDataDetail);
								formCommonRelate
										.setDatadetailValues(formDataDetail);
								return;
							}
						}
					}
					// No stored detail exists for this field yet, so the whole selection becomes
					// its options.
					if (formDataDetail == null) {
						formDataDetail = getFormDataDetailFromRelevance(
								mTempFormCommonRelateVo.getFieldId(),
								relevanceList);
					} else {
						ArrayList<FormDataOption> formDataOptions = formDataDetail
								.getDataOptions();

						// The merge keeps existing options in place and appends new relevances at
						// the end. A relevance whose target id equals an existing option id is
						// skipped, so picking the same object twice adds one option.
						for (int i = 0; i < relevanceList.size(); i++) {
							Relevance relevance = relevanceList.get(i);
							if (formDataOptions != null
									&& formDataOptions.size() > 0) {
								boolean flag = false;// 不重复
								for (int j = 0; j < formDataOptions.size(); j++) {
									if (formDataOptions.get(j).getOptionId()
											.equals(relevance.getTargetId())) {
										flag = true;
									}
								}
								if (!flag) {
									FormDataOption option = new FormDataOption();
									option.setOptionId(relevanceList.get(i)
											.getTargetId());
									option.setId(relevanceList.get(i)
											.getTargetId());
									option.setContent(relevanceList.get(i)
											.getTargetName());
									if (relevanceList.get(i).getTargetModule() != null) {
										if (relevanceList.get(i)
												.getTargetModule() == Module.dataSource) {
											option.setType(relevanceList.get(i)
													.getSourceModuleName());
										} else {
											option.setType(relevanceList
													.get(i).getTargetModule()
													.name());
										}
									}
									formDataOptions.add(option);
								}
							} else {
								// Only the first relevance takes this branch when the detail
								// started with an empty option list. Once it is added, later
								// relevances go through the duplicate check above.
								FormDataOption option = new FormDataOption();
								option.setOptionId(relevanceList.get(i)
										.getTargetId());
								option.setId(relevanceList.get(i).getTargetId());
								if (relevanceList.get(i).getTargetModule() != null) {
									if (relevanceList.get(i).getTargetModule() == Module.dataSource) {
										option.setType(relevanceList.get(i)
												.getSourceModuleName());
									} else {
										option.setType(relevanceList.get(i)
												.getTargetModule().name());
									}
								}
								option.setContent(relevanceList.get(i)
										.getTargetName());
								formDataOptions.add(option);
							}
						}
						formDataDetail.setDataOptions(formDataOptions);
					}
					// The result calculation runs on the merged detail before the widget is given
					// it.
					CalculateResultData(mTempFormCommonRelateVo.getFieldId(),
							formDataDetail);
					formCommonRelate.setDatadetailValues(formDataDetail);
				}
			}
		}
	}

	/**
	 * 关联协作部件通用相关操作返回，其他值的处理
	 * 
	 * @param data
	 */
	private void refreshFormCommonList(Intent data) {
		if (data != null) {
			List<Relevance> dataList = (List<Relevance>) data
					.getSerializableExtra("relevance_list");
			// This path replaces the widget's values with the returned list instead of merging
			// with earlier ones. A null intent leaves everything unchanged.
			FormDataDetail formDataDetail = getFormDataDetailFromRelevance(
					mTempFormCommonRelateVo.getFieldId(), dataList);
			CalculateResultData(mTempFormCommonRelateVo.getFieldId(),
					formDataDetail);
			FormCommonRelateNew formCommonRelate = (FormCommonRelateNew) filedLayout
					.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
			formCommonRelate.setDatadetailValues(formDataDetail);
		}
	}

	/**
	 * 名称：clearDrillingData 描述：如果引用组件配置了下钻数据表，则下钻数据为空
	 * 
	 * @param fieldId
	 */
	private void clearDrillingData(String fieldId) {
		if (!TextUtils.isEmpty(fieldId)) {
			QueryRelateResultVo queryRelateResultVo = new QueryRelateResultVo();
			queryRelateResultVo.setFieldId(fieldId);
			// An empty result list for the field makes every dependent field calculate with no
			// data.
			queryRelateResultVo.setDataDetailList(new ArrayList<>());
			ArrayList<QueryRelateDealWithVo> queryRelateEntityList = WidgetUtils.getRelateFieldDataDetail(objects, filedLayout, queryRelateResultVo);
			if (queryRelateEntityList != null && queryRelateEntityList.size() > 0) {
				for (int i = 0; i < queryRelateEntityList.size(); i++) {
					CalculateResultData(queryRelateEntityList.get(i).getFieldId(), queryRelateEntityList.get(i).getFormDataDetail());
				}
				// The list is cleared before the refresh, so the refresh starts without ids kept
				// from an earlier pass.
				mNotCalculateListId.clear();
				refreshOperatorValueNew(true);
			}
			// Tables linked to the field are emptied even when no dependent fields were found.
			clearDrillingTable(fieldId);
		}
	}

	/**
	 * 名称：clearDrillingTable 描述：清空关联到该字段的数据表，并移除其明细数据
	 * 
	 * @param relateId
	 */
	private void clearDrillingTable(String relateId) {
		if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
			for (int i = 0; i < mRelateTableViews.size(); i++) {
				FormDataTable dateTable = mRelateTableViews.get(i);
				if (dateTable != null) {
					DataTable dataTable = dateTable.getDataTable();
					// Only tables whose relate id matches are emptied, so relateId must not be
					// null. Their stored sub-form details are removed through the iterator so the
					// list can shrink while it is walked.
					if (dataTable != null && dataTable.getRelateDataTable() != null && relateId.equals(dataTable.getRelateDataTable().getRelateId())) {
						dateTable.setFormViewsData(new ArrayList<>());
						if (mFormDataDetails != null) {
							Iterator<FormDataDetail> it = mFormDataDetails.iterator();
							while (it.hasNext()) {
								FormDataDetail detail = it.next();
								// A detail belongs to the table when its sub-form id equals the
								// table's sub-form id. Details with no sub-form or an empty
								// sub-form id are kept.
								if (detail != null && detail.getSubForm() != null && !TextUtils.isEmpty(detail.getSubForm().getId()) && dataTable.getSubFormId().equals(detail.getSubForm().getId())) {
									it.remove();
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 名称：drillingCommonRelateWidget 描述：带有下钻字段的引用组件，当选中数据后进行查询并处理数据的显示
	 * 
	 * @param tempFormCommonRelateVo
	 * @param id
	 */
	private void drillingCommonRelateWidget(FormCommonRelateVo tempFormCommonRelateVo, String id) {
		if (!TextUtils.isEmpty(id)) {
			QueryRelateEntityParam param = new QueryRelateEntityParam();
			if (tempFormCommonRelateVo != null) {
				if (!TextUtils.isEmpty(tempFormCommonRelateVo
						.getComponentKey())) {
					if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.Task.name())) {
						param.setEntityType("task");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.Mainline.name())) {
						param.setEntityType("mainline");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.Workflow.name())) {
						param.setEntityType("workflow");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.CustomerComponent.name())) {
						param.setEntityType("customer");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.Document.name())) {
						param.setEntityType("document");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.FormComponent.name())) {
						param.setEntityType("form");
					} else if (tempFormCommonRelateVo.getComponentKey()
							.equals(ComponentKeyEnum.ContactComponent.name())) {
						param.setEntityType("contact");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.ContractComponent.name())) {
						param.setEntityType("contract");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.ChanceComponent.name())) {
						param.setEntityType("saleChance");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.ProductionComponent.name())) {
						param.setEntityType("production");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.DataSource.name())) {
						param.setEntityType("vacation");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.EinvoiceComponent.name())) {
						param.setEntityType("einvoice");
					} else if (tempFormCommonRelateVo.getComponentKey().equals(
							ComponentKeyEnum.OrderComponent.name())) {
						param.setEntityType("orderform");
					}
				}
				ArrayList<RelateFields> relateFields = new ArrayList<RelateFields>();
				ArrayList<RelateDataTableVo> relateDataTables = new ArrayList<RelateDataTableVo>();
				// Scan mode sends only scan fields for this field and no data tables. Otherwise it
				// sends the main-table fields plus every data table related to this field.
				if (hasClickDataTableScan) {
					if (dataTableScanFieldList.size() > 0) {
						for (int i = 0; i < dataTableScanFieldList.size(); i++) {
							RelateFields relate = dataTableScanFieldList.get(i);
							if (!TextUtils.isEmpty(tempFormCommonRelateVo.getFieldId()) && !TextUtils.isEmpty(relate.getFieldId()) && tempFormCommonRelateVo.getFieldId().equals(relate.getFieldId())) {
								relateFields.add(relate);
							}
						}
					}
				} else {
					if (relateFieldList.size() > 0) {
						for (int i = 0; i < relateFieldList.size(); i++) {
							RelateFields relate = relateFieldList.get(i);
							if (!TextUtils.isEmpty(tempFormCommonRelateVo.getFieldId()) && !TextUtils.isEmpty(relate.getFieldId()) && tempFormCommonRelateVo.getFieldId().equals(relate.getFieldId())) {
								relateFields.add(relate);
							}
						}
					}
					if (mRelateDataTableFields.size() > 0) {
						for (int i = 0; i < mRelateDataTableFields.size(); i++) {
							RelateDataTableVo relate = mRelateDataTableFields
									.get(i);
							if (!TextUtils.isEmpty(tempFormCommonRelateVo.getFieldId())
									&& !TextUtils.isEmpty(relate.getRelateId())
									&& tempFormCommonRelateVo.getFieldId()
											.equals(relate.getRelateId())) {
								// Each matched table is emptied before the query is sent, so the
								// old rows are gone while the query runs.
								clearDrillingTable(relate.getRelateId());
								relateDataTables.add(relate);
							}
						}
					}
				}
				param.setRelateFields(relateFields);
				param.setRelateDataTables(relateDataTables);
				param.setDataId(id);
			}
			// When tempFormCommonRelateVo is null the query goes out with only a default parameter
			// object. An empty id skips the query entirely. The result arrives through
			// flowManageCallBack.
			flowManage.queryRelateEntity(flowManageCallBack.getCallbackId(),
					param);
		}
	}

	/**
	 * 名称：drillingInvoiceWidgetData 描述：带有下钻字段的发票组件，当选中数据后进行查询并处理数据的显示
	 * 
	 * @param tempFormInvoiceVo
	 * @param id
	 */
	private void drillingInvoiceWidgetData(FormInvoiceVo tempFormInvoiceVo, String id) {
		if (!TextUtils.isEmpty(id)) {
			QueryRelateEntityParam param = new QueryRelateEntityParam();
			if (tempFormInvoiceVo != null) {
				if (!TextUtils.isEmpty(tempFormInvoiceVo.getComponentKey())) {
					if (tempFormInvoiceVo.getComponentKey().equals(
							ComponentKeyEnum.EinvoiceComponent.name())) {
						param.setEntityType("einvoice");
					}
				}
				ArrayList<RelateFields> relateFields = new ArrayList<RelateFields>();
				// When invoices were added from a data table, only the data-table related fields
				// are sent. Otherwise the main-table fields are used. No data tables are attached
				// for invoices.
				if (hasClickDataTableAddInvoice) {
					if (dataTableRelateFieldList.size() > 0) {
						for (int i = 0; i < dataTableRelateFieldList.size(); i++) {
							RelateFields relate = dataTableRelateFieldList.get(i);
							if (!TextUtils.isEmpty(tempFormInvoiceVo.getFieldId()) && !TextUtils.isEmpty(relate.getFieldId()) && tempFormInvoiceVo.getFieldId().equals(relate.getFieldId())) {
								relateFields.add(relate);
							}
						}
					}
				} else {
					if (relateFieldList.size() > 0) {
						for (int i = 0; i < relateFieldList.size(); i++) {
							RelateFields relate = relateFieldList.get(i);
							if (!TextUtils.isEmpty(tempFormInvoiceVo
									.getFieldId())
									&& !TextUtils.isEmpty(relate.getFieldId())
									&& tempFormInvoiceVo.getFieldId().equals(
											relate.getFieldId())) {
								relateFields.add(relate);
							}
						}
					}
				}
				param.setRelateFields(relateFields);
				param.setDataId(id);
			}
			flowManage.queryRelateEntity(flowManageCallBack.getCallbackId(),
					param);
		}
	}

}
