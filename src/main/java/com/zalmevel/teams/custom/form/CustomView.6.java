package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.model.form.RelateFields;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomView extends LinearLayout {
	public interface CustomViewListenter {
		public void onSaveFormata(ArrayList<FormDataDetail> formdatadetails,
				ArrayList<FormDataDetail> mainFormdatadetails);

		public void onSaveFormata(String DateTime,
				ArrayList<FormDataDetail> formdatadetails,
				ArrayList<FormDataDetail> mainFormdatadetails);

		public void onSaveFormata(FormDataDetail oldFormData,
				ArrayList<FormDataDetail> formdatadetails);

		public void onCapturePhotoFromCamera();

		public void onDoActivityResult();
	}

	private CustomViewListenter customViewListenter;

	private WorkflowManage mWorkflowManage;

	private Context mContext;

	private String mTempFormFileFieldId;

	/**
	 * Files picked for form fields; each entry's id equals the id of its FormDataOption.
	 */
	public ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();
	/**
	 * Maps each selected local path to its field id; selecting the same path again overwrites the
	 * entry.
	 */
	public Map<String, String> pathfeildMap = new HashMap<String, String>();
	private Flowform mFlowform;
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();// 主表formdatadetails

	private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<>();
	private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<>();

	/**
	 * Operands collected for form calculations, stored as strings.
	 */
	private List<String> mCalculateList = new ArrayList<String>();
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();// 为了排查之前的表单可以正常计算
	private ArrayList<Object> objects = new ArrayList<Object>();
	private LinearLayout filedLayout;

	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();// 相关表单字段

	/**
	 * 计算两个时间字段之间的自然时长，结果加入运算列表
	 * 
	 * @param formOperatorVo
	 *            运算数据装配入口
	 * @param index
	 *            组件所在位置
	 */
	private void getNatualDayTime(FormOperatorVo formOperatorVo, int index, String startFieldId,
			String endFieldId, String startTimeMask, String endTimeMask) {
		FormDataDetail startDdkDataDetail = null;
		FormDataDetail endDdkDataDetail = null;

		// With a flow form, the detail is looked up by field id and row index. Without one, the
		// index is ignored and the main-table detail is used.
		if (mFlowform != null) {
			startDdkDataDetail = mFlowform.getDataDetailbyFeildIdAndIndex(startFieldId, index);
		} else {
			startDdkDataDetail = getFormDataDetailByFieldId(startFieldId);
		}
		if (mFlowform != null) {
			endDdkDataDetail = mFlowform.getDataDetailbyFeildIdAndIndex(endFieldId, index);
		} else {
			endDdkDataDetail = getFormDataDetailByFieldId(endFieldId);
		}

		if (startDdkDataDetail == null || endDdkDataDetail == null) {
			return;
		}

		try {
			// An empty time counts as "0" in the calculation list. A missing detail (the return
			// above) adds nothing at all.
			if (TextUtils.isEmpty(startDdkDataDetail.getContent()) || TextUtils.isEmpty(endDdkDataDetail.getContent())) {
				mCalculateList.add("0");
				return;
			}
			// Start and end may use different masks, so each field is parsed with its own pattern.
			SimpleDateFormat fstartdf = new SimpleDateFormat(startTimeMask);
			SimpleDateFormat fenddf = new SimpleDateFormat(endTimeMask);
			Date fstartDate = fstartdf.parse(startDdkDataDetail.getContent());
			Date fendDate = fenddf.parse(endDdkDataDetail.getContent());
			// The absolute difference makes the order of the two fields irrelevant. An end time
			// before the start time still gives a positive duration.
			long diff = Math.abs(fendDate.getTime() - fstartDate.getTime());
			long day = diff / (1000 * 60 * 60 * 24);

			// The duration is split into whole days, hours and minutes, and seconds are dropped.
			// For example, a gap of 1 day 2 h 30 min 45 s gives day=1, hour=2, minute=30. Format
			// "d" yields 1.1041666…, "h" yields 26.5 and "m" yields 1590.0.
			long hour = (diff - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minute = (diff - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);

			// A format other than "d", "h" or "m" adds no value. A parse failure or a null format
			// also adds nothing; it only prints the stack trace.
			if (formOperatorVo.getFormat().equals("d")) {
				double sumd = day + hour / 24.0 + minute / 1440.0;
				mCalculateList.add(String.valueOf(sumd));
			}
			if (formOperatorVo.getFormat().equals("h")) {
				double sumd = 24 * day + hour + minute / 60.0;
				mCalculateList.add(String.valueOf(sumd));

			}
			if (formOperatorVo.getFormat().equals("m")) {
				double sumd = 24 * 60 * day + 60 * hour + minute;
				mCalculateList.add(String.valueOf(sumd));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 通过关联表单ID 现在要清除的数据
	 */
	private void clearDrillingData(String id) {
		// An empty id clears nothing and does not notify the listener.
		if (!TextUtils.isEmpty(id)) {
			QueryRelateResultVo queryRelateResultVo = new QueryRelateResultVo();
			queryRelateResultVo.setFieldId(id);
			queryRelateResultVo.setDataDetailList(new ArrayList<FormDataDetail>());
			ArrayList<QueryRelateDealWithVo> queryRelateDealWithVos = WidgetUtils.getRelateFieldDataDetail(objects,
					filedLayout, queryRelateResultVo);
			if (queryRelateDealWithVos != null && queryRelateDealWithVos.size() > 0) {
				for (int i = 0; i < queryRelateDealWithVos.size(); i++) {
					this.CalculateResultData(queryRelateDealWithVos.get(i).getFieldId(),
							queryRelateDealWithVos.get(i).getFormDataDetail());
				}
				// The id list is emptied before the forced refresh so that no id carries over into
				// the recalculation.
				mNotCalculateListId.clear();
				refreshOperatorValueNew(true);
			}
			// 清除关联的子表数据
			clearDrillingTable(id);

			if (customViewListenter != null) {

				// The main-table details are passed as both arguments.
				customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
			}
		}
	}

	/**
	 * 当主表中某个字段没有相关的 需要清除掉就清除掉
	 */

	private void clearDrillingTable(String fieldId) {
		if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
			for (int i = 0; i < mRelateTableViews.size(); i++) {
				FormDataTable mFormDataTable = mRelateTableViews.get(i);
				if (mFormDataTable != null) {

					DataTable dataTable = mFormDataTable.getDataTable();
					if (dataTable != null && dataTable.getRelateDataTable() != null) {

						if (fieldId.equals(dataTable.getRelateDataTable().getRelateId())) {
							// The rows shown in the sub-table are emptied first; then the sub-form
							// details are dropped from the main list.
							mFormDataTable.setFormViewsData(new ArrayList<>());
							if (formDataDetails != null) {
								// Removal goes through the iterator so the list can shrink while
								// being walked.
								Iterator<FormDataDetail> it = formDataDetails.iterator();
								while (it.hasNext()) {
									FormDataDetail formDataDetail = it.next();
									if (formDataDetail != null && formDataDetail.getSubForm() != null
											&& !TextUtils.isEmpty(formDataDetail.getSubForm().getId())) {
										if (dataTable.getSubFormId().equals(formDataDetail.getSubForm().getId())) {
											it.remove();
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

	/*
	 * 相关表单组件和相关表单控件获取数据入口
	 */
	private void drillingCommonRelateWidget(FormCommonRelateVo formCommonRelateVo, String dataId) {
		if (!TextUtils.isEmpty(dataId)) {
			QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();

			// With a null vo, the request is still sent, with no entity type, relate fields or
			// data id set.
			if (formCommonRelateVo != null) {
				if (!TextUtils.isEmpty(formCommonRelateVo.getComponentKey())) {
					// 如果是相关任务
					if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Task.name())) {
						queryRelateEntityParam.setEntityType("task");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Mainline.name())) {
						// 如果是相关主线
						queryRelateEntityParam.setEntityType("mainline");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Workflow.name())) {
						// 如果是相关流程
						queryRelateEntityParam.setEntityType("workflow");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.CustomerComponent.name())) {
						// 如果是相关客户
						queryRelateEntityParam.setEntityType("customer");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Document.name())) {
						// 如果是相关文档
						queryRelateEntityParam.setEntityType("document");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.FormComponent.name())) {
						// 如果是相关表单
						queryRelateEntityParam.setEntityType("form");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ContactComponent.name())) {
						// 如果是相关联系人
						queryRelateEntityParam.setEntityType("contact");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ContractComponent.name())) {
						// 如果是相关合同
						queryRelateEntityParam.setEntityType("contract");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ChanceComponent.name())) {
						// 如果是相关销售机会
						queryRelateEntityParam.setEntityType("saleChance");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ProductionComponent.name())) {
						// 如果是相关产品
						queryRelateEntityParam.setEntityType("production");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.DataSource.name())) {
						// 如果是数据源 现在是假设成请假
						queryRelateEntityParam.setEntityType("vacation");

					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.OrderComponent.name())) {
						// 如果是相关订单
						queryRelateEntityParam.setEntityType("orderform");
					}
				}
				ArrayList<RelateFields> mRelateFields = new ArrayList<RelateFields>();
				ArrayList<RelateDataTableVo> mRelateDataTableVos = new ArrayList<RelateDataTableVo>();

				if (relateFieldList.size() > 0) {
					for (int i = 0; i < relateFieldList.size(); i++) {
						RelateFields mRelateField = relateFieldList.get(i);
						if (!TextUtils.isEmpty(formCommonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(mRelateField.getFieldId())) {
							// Only relate fields whose field id equals this widget's field id are
							// sent; an empty id on either side matches nothing.
							if (formCommonRelateVo.getFieldId().equals(mRelateField.getFieldId())) {
								mRelateFields.add(mRelateField);
							}
						}
					}
				}
				if (mRelateDataTableFields.size() > 0) {
					for (int index = 0; index < mRelateDataTableFields.size(); index++) {
						RelateDataTableVo mRelateDataTable = mRelateDataTableFields.get(index);
						if (!TextUtils.isEmpty(formCommonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(mRelateDataTable.getRelateId())) {
							if (formCommonRelateVo.getFieldId().equals(mRelateDataTable.getRelateId())) {
								mRelateDataTableVos.add(mRelateDataTable);
							}
						}
					}
				}
				queryRelateEntityParam.setRelateFields(mRelateFields);
				queryRelateEntityParam.setRelateDataTables(mRelateDataTableVos);
				queryRelateEntityParam.setDataId(dataId);

			}
			// The result comes back through flowManageCallback under its callback id; the progress
			// dialog is shown after the request is issued.
			mWorkflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
			Utility.showProgressDialog(mContext, mContext.getResources().getString(R.string.alertTitle),
					mContext.getResources().getString(R.string.drilling_dat_ing));
		}
	}

	/*
	 * 获取人员下拉框的掉落数据
	 */
	private void drillingEmployeeWigetData(String dataId, FormEmployeeSelectNew mFormEmployeeSelectNew) {

		// Unlike the common relate widget, dataId is not checked for emptiness here, and no relate
		// data tables are attached.
		QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();
		queryRelateEntityParam.setEntityType("employee");
		ArrayList<RelateFields> mRelateFields = new ArrayList<RelateFields>();

		if (relateFieldList.size() > 0) {
			for (int i = 0; i < relateFieldList.size(); i++) {
				RelateFields mRelateField = relateFieldList.get(i);
				if (!TextUtils.isEmpty(mFormEmployeeSelectNew.getFieldId())
						&& !TextUtils.isEmpty(mRelateField.getFieldId())) {
					if (mFormEmployeeSelectNew.getFieldId().equals(mRelateField.getFieldId())) {
						mRelateFields.add(mRelateField);
					}
				}
			}
		}
		queryRelateEntityParam.setRelateFields(mRelateFields);
		queryRelateEntityParam.setDataId(dataId);

		mWorkflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
		Utility.showProgressDialog(mContext, mContext.getResources().getString(R.string.alertTitle),
				mContext.getResources().getString(R.string.drilling_dat_ing));

	}

	/**
	 * 选择文件后的处理
	 * 
	 * @param data
	 */
	private void selectFileResult(Intent data) {
		if (data == null) {
			return;
		}
		List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
		ArrayList<String> arrayListsel = data.getStringArrayListExtra("EXTRA_SELECTED_PATH");
		String fileid = data.getStringExtra("EXTRA_FORMFIELDID");
		if (null == arrayListsel) {
			// If no EXTRA_SELECTED_PATH list is present, the paths are read from EXTRA_IAMGE_URIS
			// instead.
			arrayListsel = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
		}
		if (TextUtils.isEmpty(fileid)) {
			// If the intent carries no field id, the id remembered in mTempFormFileFieldId is
			// used.
			fileid = mTempFormFileFieldId;
		}

		if (arrayListsel != null && arrayListsel.size() > 0) {

			FormfileNewView formfileNewView = (FormfileNewView) filedLayout.findViewWithTag(fileid);

			ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
			for (String path : arrayListsel) {
				pathfeildMap.put(path, fileid);

				FormDataOption option = new FormDataOption();
				File file = new File(path);
				String fileName = file.getName();

				// The extension test ignores case; everything other than jpg, png or jpeg is typed
				// "file".
				if (fileName.toLowerCase().endsWith(".jpg")
						|| fileName.toLowerCase().endsWith(".png")
						|| fileName.toLowerCase().endsWith(".jpeg")) {
					option.setType("image");
				} else {
					option.setType("file");
				}
				// The instance is requested before the static generateID call; its return value is
				// not used.
				FormManage.getInstance(mContext);
				option.setId(String.valueOf(FormManage.generateID()));
				option.setContent(file.getName());

				UploadFile uploadFile = new UploadFile();
				uploadFile.setPath(path);
				uploadFile.setName(file.getName());
				// The upload entry reuses the option id, so the uploaded file and the displayed
				// item share one id.
				uploadFile.setId(option.getId());

				formDataOptions.add(option);
				uploadFiles.add(uploadFile);

			}
			// When no file view has this field id as its tag, the files are still queued and
			// uploaded but not shown.
			if (formfileNewView != null) {
				if (!formfileNewView.isSingle()) {
					formfileNewView.addFileItems(formDataOptions);
				} else {
					// A single-file field rejects a multi-file selection before anything is queued
					// or uploaded. The paths already put into pathfeildMap stay there.
					if (formDataOptions.size() > 1) {
						Utility.showResultDialog(mContext, mContext.getString(R.string.work_flow_single_file_remind),
								mContext.getString(R.string.alertTitle));
						return;
					} else {
						if (formfileNewView != null) {
							formfileNewView.addFileItems(formDataOptions);
						}

					}
				}

			}

			if (arrayListsel != null && arrayListsel.size() > 0) {
				formfileuploadPath.addAll(uploadFiles);

				Formservice fileservice = new Formservice();
				fileservice.setFieldId(fileid);
				// All selected files are queued in formfileuploadPath, but only the first path and
				// its id are passed to uploadFormFile here.
				fileservice.setLocaPath(arrayListsel.get(0));
				fileservice.setLocaId(uploadFiles.get(0).getId());

				FormManage.getInstance(mContext).uploadFormFile(fileservice, formManageCallback.getCallbackId());
			}
		}
	}

}
