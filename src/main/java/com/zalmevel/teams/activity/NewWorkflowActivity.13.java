package com.zalmevel.teams.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import com.zalmevel.teams.model.form.RelateFields;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener,
		IAPiPermissionListener, IFormViewsDataResultListener {
	private Flowform mFlowform;
	private LinearLayout filedLayout;
	private WorkflowManage flowManage;

	private FormManage formManage;

	private String mTempFormFileFieldId;

	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
	private boolean hasClickDataTableScan = false; // 标识是否由明细
														// 扫描点击的搜索
	private ArrayList<RelateFields> dataTableScanFieldList = new ArrayList<RelateFields>(); // 明细扫描
																							// 获取的数据

	private ArrayList<UploadFile> uploadPath = new ArrayList<UploadFile>();
	private Map<String, String> pathfeildMap = new HashMap<String, String>();

	private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<RelateDataTableVo>();

	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

	private void drillingCommonRelateWidget(FormCommonRelateVo vo, String mdbId) {
		// With an empty data id nothing is queried.
		if (!TextUtils.isEmpty(mdbId)) {
			QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();
			if (vo != null) {
				// Maps the component key to the server entity type; an unmatched key leaves the
				// entity type unset.
				if (!TextUtils.isEmpty(vo.getComponentKey())) {
					if (vo.getComponentKey().equals(ComponentKeyEnum.Task.name())) {
						queryRelateEntityParam.setEntityType("task");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.Mainline.name())) {
						queryRelateEntityParam.setEntityType("mainline");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.Workflow.name())) {
						queryRelateEntityParam.setEntityType("workflow");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.CustomerComponent.name())) {
						queryRelateEntityParam.setEntityType("customer");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.Document.name())) {
						queryRelateEntityParam.setEntityType("document");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.FormComponent.name())) {
						queryRelateEntityParam.setEntityType("form");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.ContactComponent.name())) {
						queryRelateEntityParam.setEntityType("contact");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.ContractComponent.name())) {
						queryRelateEntityParam.setEntityType("contract");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.ChanceComponent.name())) {
						queryRelateEntityParam.setEntityType("saleChance");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.ProductionComponent.name())) {
						queryRelateEntityParam.setEntityType("production");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.DataSource.name())) {
						queryRelateEntityParam.setEntityType("vacation");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name())) {
						queryRelateEntityParam.setEntityType("invoice");
					} else if (vo.getComponentKey().equals(ComponentKeyEnum.OrderComponent.name())) {
						queryRelateEntityParam.setEntityType("orderform");
					}
				}
				ArrayList<RelateFields> fieldsList = new ArrayList<RelateFields>();
				ArrayList<RelateDataTableVo> tableVoList = new ArrayList<RelateDataTableVo>();
				// After a detail-table scan, only the scan results are matched, and no data tables
				// are sent or cleared.
				if (hasClickDataTableScan) {
					if (dataTableScanFieldList.size() > 0) {
						for (int i = 0; i < dataTableScanFieldList.size(); i++) {
							RelateFields fields = dataTableScanFieldList.get(i);
							// Fields match on field id only; entries with an empty id on either
							// side are skipped, and every match is kept.
							if (!TextUtils.isEmpty(vo.getFieldId()) && !TextUtils.isEmpty(fields.getFieldId())) {
								if (vo.getFieldId().equals(fields.getFieldId())) {
									fieldsList.add(fields);
								}
							}
						}
					}
				} else {
					if (relateFieldList.size() > 0) {
						for (int i = 0; i < relateFieldList.size(); i++) {
							RelateFields fields = relateFieldList.get(i);
							if (!TextUtils.isEmpty(vo.getFieldId()) && !TextUtils.isEmpty(fields.getFieldId())) {
								if (vo.getFieldId().equals(fields.getFieldId())) {
									fieldsList.add(fields);
								}
							}
						}
					}
					if (mRelateDataTableFields.size() > 0) {
						for (int i = 0; i < mRelateDataTableFields.size(); i++) {
							RelateDataTableVo tableVo = mRelateDataTableFields.get(i);
							if (!TextUtils.isEmpty(vo.getFieldId()) && !TextUtils.isEmpty(tableVo.getRelateId())) {
								if (vo.getFieldId().equals(tableVo.getRelateId())) {
									tableVoList.add(tableVo);
									// Each matched data table is cleared before the query goes
									// out, so results refill an empty table.
									clearDrillingTable(tableVo.getRelateId());
								}
							}
						}
					}
				}

				queryRelateEntityParam.setRelateFields(fieldsList);
				queryRelateEntityParam.setRelateDataTables(tableVoList);
				queryRelateEntityParam.setDataId(mdbId);
			}
			// The callback id routes the server reply to flowManageCallback.
			flowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
		}
	}

	/* 员工选择组件钻取 */
	private void drillingEmployeeWigetData(String mdbId, FormEmployeeSelectNew fesn) {
		// Employee drilling matches against relateFieldList only, never the scan list or data
		// tables.
		QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();
		queryRelateEntityParam.setEntityType("employee");
		ArrayList<RelateFields> fieldsList = new ArrayList<RelateFields>();
		if (relateFieldList.size() > 0) {
			for (int i = 0; i < relateFieldList.size(); i++) {
				RelateFields fields = relateFieldList.get(i);
				if (!TextUtils.isEmpty(fesn.getFieldId()) && !TextUtils.isEmpty(fields.getFieldId())) {
					if (fesn.getFieldId().equals(fields.getFieldId())) {
						fieldsList.add(fields);
					}
				}
			}
		}
		queryRelateEntityParam.setRelateFields(fieldsList);
		queryRelateEntityParam.setDataId(mdbId);
		flowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
	}

	/**
	 * 处理选择文件的结果
	 */
	private void selectFileResult(Intent data) {
		if (data != null) {
			ArrayList<UploadFile> files = new ArrayList<UploadFile>();
			ArrayList<String> imageUris = data.getStringArrayListExtra("EXTRA_SELECTED_PATH");

			String feildid = data.getStringExtra("EXTRA_FORMFIELDID");
			// Selections may arrive under either extra key; the second is read only when the first
			// is absent.
			if (imageUris == null) {
				imageUris = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
			}
			// Without a field id in the result, the field remembered when the picker was opened is
			// used.
			if (TextUtils.isEmpty(feildid)) {
				feildid = mTempFormFileFieldId;
			}
			if (imageUris != null && imageUris.size() > 0) {
				FormfileNewView fileNew = (FormfileNewView) filedLayout.findViewWithTag(feildid);
				ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
				for (String uri : imageUris) {
					// Records which field each local path belongs to, so later upload results can
					// find their field.
					pathfeildMap.put(uri, feildid);
					FormDataOption option = new FormDataOption();
					File temp = new File(uri);
					String fileName = temp.getName();
					// The extension check ignores case; only jpg, png and jpeg count as images,
					// anything else is a file.
					if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".png")
							|| fileName.toLowerCase().endsWith(".jpeg")) {
						option.setType("image");
					} else {
						option.setType("file");
					}
					// The option and its UploadFile share this generated id, which links the shown
					// file item to its upload.
					option.setId(String.valueOf(WorkflowManage.generateID()));
					option.setContent(temp.getName());
					UploadFile file = new UploadFile();
					file.setPath(uri);
					file.setName(temp.getName());
					file.setId(option.getId());
					options.add(option);
					files.add(file);
				}
				// If no view carries this field tag, the files are still queued and uploaded.
				if (fileNew != null) {
					if (!fileNew.isSingle()) {
						fileNew.addFileItems(options);
					} else {
						// A single-file field rejects a multi-file pick here, before anything is
						// queued or uploaded, though the path-to-field entries above are already
						// stored.
						if (options.size() > 1) {
							Toast.makeText(NewWorkflowActivity.this, getString(R.string.work_flow_single_file_remind),
									Toast.LENGTH_SHORT).show();
							return;
						} else {
							// 增加文件
							fileNew.addFileItems(options);
						}
					}
				}
				if (imageUris != null && imageUris.size() > 0) {
					uploadPath.addAll(files);
					Formservice formservice = new Formservice();
					formservice.setFieldId(feildid);
					// Only the first selected path goes into this upload request; every picked
					// file is still queued in uploadPath.
					formservice.setLocaPath(imageUris.get(0));
					formservice.setLocaId(files.get(0).getId());
					formManage.uploadFormFile(formservice, formManageCallback.getCallbackId());
				}
			}
		}
	}

	/**
	 * 保存流程表单数据
	 * 
	 */
	private void saveServerFormData(FormData formData) {
		if (formData != null) {
			// The stored timestamp is copied only when present; otherwise formData keeps its own
			// value.
			if (!TextUtils.isEmpty(mFlowform.getUpdateTimeStamp())) {
				formData.setUpdateTimeStamp(mFlowform.getUpdateTimeStamp());
			}
			formManage.FormDataSave(formManageCallback.getCallbackId(), formData);
		}
	}
}
