package com.zalmevel.teams.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.QueryInvoiceParam;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.RelateDetailVo;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.UsageRecord;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

 /**
  * This screen creates a new workflow request. It handles attachment uploads, scanned and
  * e-invoice data for detail tables, relate-field results and signature input.
  */
 public class NewCreateWorkflowActivity extends SwipeBaseActivity implements View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

     private LinearLayout filedLayout;
     private FormDataTable mClickFormDataTable;
	private FormDataTable mClickScanFormDataTable;
	/**
	 * This is the data index given to the row produced by the next scan into a data table.
	 */
	private int mScanDataIndex = 0;

     /**
      * These flags mark which data-table action the next relate result belongs to.
      */
     private boolean hasClickDataTableAddInvoice = false;
     private boolean hasClickDataTableScan = false;
     private Attachment updateAttachment = null;
     private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<>();
     private ArrayList<Object> objects = new ArrayList<>();
     private ArrayList<Object> mDataTableObjects = new ArrayList<>();
     private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<>();

     private boolean isNeedRefreshFormDataTable = true;
     private boolean isSelectSignature = false;
     private Map<String, Object> mObjectMap = new HashMap<>();

	private TextView titleView;
 	private FlowRequest mFlowRequest;
 	private String mWorkflowId;
	private FlowSequence mFlowSequence;
	private FormCommonRelateVo mDataTableFormCommonRelateVo;
    private ArrayList<String> uploadPath;
    private boolean isSelectFile = false;
    private FormSignatureNew mFormSignatureNew;
    private FormSignatureVo mFormSignatureVo;
    private SignatureImageVo mSignatureImageVo;
    private LoginManage mLoginManage;
    private EmployeeInfo mEmployeeInfo;

     private BaseFileManegeCallback fileManageCallback = new BaseFileManegeCallback(){
         @Override
         public void onUploadSuccess(String tempUUID, String localPath, Attachment attachment) {
             super.onUploadSuccess(tempUUID, localPath, attachment);
             // Only uploads whose local path this screen recorded are taken, because the callback
             // can report uploads started elsewhere.
             if (uploadPath != null && uploadPath.contains(localPath)) {
                 if (mFlowRequest.getAttachments() != null) {
                     mFlowRequest.getAttachments().add(attachment);
                 }
                 setupAttachmentView(mFlowRequest.getAttachments());
                 showMessage(getString(R.string.message_file_upload_success));
             }
         }

         @Override
         public void onUploadError(String tempUUID, String localPath) {
             super.onUploadError(tempUUID, localPath);
             showMessage(getResourcesString(R.string.comment_attachment_upload_failed));
         }

         @Override
         public void onApiFinished() {
             super.onApiFinished();
             // The progress dialog is hidden once an upload call finishes, whether it succeeded or
             // failed.
             showProgressDialog(false);
         }
     };

	private BroadcastReceiver UploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only attachment broadcasts whose TARGETID equals this workflow id are accepted.
			if (intent.getAction().equals("com.zalmevel.teams.attachmentbroadcast")
					&& intent.getStringExtra("TARGETID") != null
					&& intent.getStringExtra("TARGETID").equals(
							mWorkflowId)) {
				updateAttachment = (Attachment) intent
						.getSerializableExtra("ATTACHMENT");

				if (updateAttachment != null) {

					// A list is created when the request has no attachments yet, so the first
					// upload is not lost.
					if (mFlowRequest.getAttachments() != null) {
						mFlowRequest.getAttachments().add(updateAttachment);
					} else {
						ArrayList<Attachment> temp = new ArrayList<Attachment>();
						temp.add(updateAttachment);
						mFlowRequest.setAttachments(temp);
					}

					setupAttachmentView(mFlowRequest.getAttachments());

					// This is cleared after use so the next broadcast starts from a fresh value.
					updateAttachment = null;

					showMessage(getString(R.string.message_file_upload_success));

				}

			}
		}
	};

	// HashMap<时间顺序, 对象>
	HashMap<Integer, FlowStep> mPathsMap = new HashMap<>();

 	BaseFlowManageCallback flowManageCallBack = new BaseFlowManageCallback() {

		@Override
		public void onQueryWorkflowNameEditAble(long callbackId, boolean enabled) {
			super.onQueryWorkflowNameEditAble(callbackId, enabled);

			// Results from requests this callback did not issue are ignored. The same check
			// appears in every handler below.
			if (callbackId != this.getCallbackId()) {
				return;
			}
			titleView.setEnabled(enabled);
		}

         @Override
         public void onReturnScanNone(long callbackId) {
             super.onReturnScanNone(callbackId);
             if (callbackId != this.getCallbackId()) {
                 return;
             }
             Toast.makeText ( mContext,  NewCreateWorkflowActivity.this.getResources().getString(R.string.scan_detail_none),
                     Toast.LENGTH_SHORT ).show ();
         }

         @Override
         public void onReturnScanDetail(long callbackId, FormDataDetail formDetail, String scanValue, FormCommonRelateVo formCommonRelateVo) {
             super.onReturnScanDetail(callbackId, formDetail, scanValue, formCommonRelateVo);
             if (callbackId != this.getCallbackId()) {
                 return;
             }
             if (!TextUtils.isEmpty(scanValue) && formDetail != null && formCommonRelateVo != null) {
				 // The scanned row goes after the highest existing data index. With indexes 1, 3
				 // and 2 this gives 4. With no rows it gives 1. Indexes are not assumed to be
				 // contiguous or sorted.
				 if (hasClickDataTableScan) {
					mScanDataIndex = 0;
					 if (mFormDataDetails != null && mFormDataDetails.size() > 0) {
						 for (int i = 0; i < mFormDataDetails.size(); i++) {
							 if (mFormDataDetails.get(i).getDataIndex() > mScanDataIndex) {
								 mScanDataIndex = mFormDataDetails.get(i).getDataIndex();
							 }
						 }
					 } else {
						 mScanDataIndex = 0;
					 }
					 mScanDataIndex++;
				 }

                 drillingCommonRelateWidget(formCommonRelateVo,scanValue);
                 CalculateResultData(formDetail.getField().getId(), formDetail);
                 // For a scan outside a data table, the detail is written into the top-level view
                 // tagged with the field id, provided that view is a FormCommonRelateNew.
                 if (!hasClickDataTableScan) {
                    View view = filedLayout.findViewWithTag(formDetail.getField().getId());
                     if (view != null && (view instanceof FormCommonRelateNew)) {
                         FormCommonRelateNew formCommonRelate = (FormCommonRelateNew) view;
                         formCommonRelate.setDatadetailValues(formDetail);
                     }
                 }
             }
         }

		@Override
		public void onReturnQueryFlowSequence(long callbackId,
											  FlowSequence flowSequence, String path) {
			super.onReturnQueryFlowSequence(callbackId, flowSequence, path);

			if (callbackId != this.getCallbackId()) {
				return;
			}
			mFlowSequence = flowSequence;
			// Steps are keyed by their position starting at 1, so three steps give keys 1, 2 and
			// 3. A null sequence or step list only replaces mFlowSequence and leaves the map
			// untouched.
			if (flowSequence != null && flowSequence.getFlowSteps() != null) {
				int number = 0;
				for (FlowStep flowStep : flowSequence.getFlowSteps()) {
					number++;
					mPathsMap.put(number, flowStep);
				}
			}
		}

         @Override
         public void onReturnQueryRelateFieldResult(long callbackId, QueryRelateResultVo queryRelateResultVo) {
             super.onReturnQueryRelateFieldResult(callbackId, queryRelateResultVo);
             if (callbackId != this.getCallbackId()) {
                 return;
             }
             ArrayList<QueryRelateDealWithVo> queryRelateDealWithVos = WidgetUtils.getRelateFieldDataDetail(objects,filedLayout,queryRelateResultVo);
			 if (hasClickDataTableAddInvoice) {
				 if (mDataTableObjects.size() > 0) {
					 for (int i = 0; i < mDataTableObjects.size(); i++) {
						 Object object = mDataTableObjects.get(i);
						 if (object instanceof FormBaseEntity) {
							 FormBaseEntity formBaseEntity = (FormBaseEntity) object;
							 if (!TextUtils.isEmpty(formBaseEntity.getComponentKey())) {
								 // The e-invoice component is the one that started this query, so
								 // it is left out and only the other components in the table take
								 // values from the result.
								 if (!formBaseEntity.getComponentKey().equals(ComponentKeyEnum.EinvoiceComponent.name())) {
									 FormDataDetail formDataDetail = WidgetUtils.getFormDataDetailVarRelate(formBaseEntity, queryRelateResultVo, formBaseEntity.getFieldId(), mContext);
									 if (formDataDetail != null) {
										 CalculateResultData(formBaseEntity.getFieldId(), formDataDetail);
									 }
								 }
							 }
						 }
					 }
				 }
			 }
			 if (hasClickDataTableScan) {
				 if (mDataTableObjects.size() > 0) {
					 for (int i = 0; i < mDataTableObjects.size(); i++) {
						 Object object = mDataTableObjects.get(i);
						 if (object instanceof FormBaseEntity) {
							 FormBaseEntity formBaseEntity = (FormBaseEntity) object;
							 // Every component in the table is recalculated except the relate
							 // field that triggered the scan. If that field is unknown or either
							 // id is empty, nothing is excluded.
							 if (!TextUtils.isEmpty(formBaseEntity.getComponentKey())
									 && (mDataTableFormCommonRelateVo == null
									 || TextUtils.isEmpty(formBaseEntity.getFieldId())
									 || TextUtils.isEmpty(mDataTableFormCommonRelateVo.getFieldId())
									 || !mDataTableFormCommonRelateVo.getFieldId().equals(formBaseEntity.getFieldId()))) {
								 FormDataDetail formDataDetail = WidgetUtils.getFormDataDetailVarRelate(formBaseEntity, queryRelateResultVo, formBaseEntity.getFieldId(), mContext);
								 if (formDataDetail != null) {

									 // The detail gets a field carrying the component's id and an
									 // empty option list, so CalculateResultData always receives
									 // both.
									 if (formDataDetail.getField() == null) {
										 FormField formField = new FormField();
										 formField.setId(formBaseEntity.getFieldId());
										 formDataDetail.setField(formField);
									 }
									 if (formDataDetail.getDataOptions() == null) {
										 formDataDetail.setDataOptions(new ArrayList<>());
									 }
									 CalculateResultData(formBaseEntity.getFieldId(), formDataDetail);
								 }
							 }
						 }
					 }
				 }
			 }

			 // Each flag is cleared after its table is refreshed, so a later relate result is not
			 // taken as another invoice add or scan.
			 if (hasClickDataTableAddInvoice) {
                 if (mClickFormDataTable != null) {
                     mClickFormDataTable.setFormViewsData(mFormDataDetails);
                 }
                 hasClickDataTableAddInvoice = false;
             }
			 if (hasClickDataTableScan) {
                 if (isNeedRefreshFormDataTable) {
                     refreshFormDataTable(true);
                 }
                 if (mClickScanFormDataTable != null) {
                     mClickScanFormDataTable.setFormViewsData(mFormDataDetails);
                 }
				hasClickDataTableScan = false;
             }
			 boolean isNeedRefreshOperator = false;
			 // These are shared static holders. Workflow fields bound to a relate field are
			 // recalculated from the same result, and any hit requests an operator refresh.
			 if (Constants.mTempRelateFields != null && Constants.mTempRelateFields.size() > 0) {
					if (Constants.mTempWorkflowObjects != null && Constants.mTempWorkflowObjects.size() > 0) {
						ArrayList<FormDataDetail> formDataDetails = WidgetUtils.getFormDataDetailByRelateResult(Constants.mTempWorkflowObjects, queryRelateResultVo);
						if (formDataDetails != null && formDataDetails.size() > 0) {
							for (int j = 0; j < formDataDetails.size(); j++) {
								FormDataDetail tempFormDataDetail = formDataDetails.get(j);
								if (tempFormDataDetail != null && tempFormDataDetail.getField() != null &&
										!TextUtils.isEmpty(tempFormDataDetail.getField().getId())) {
									CalculateResultData(tempFormDataDetail.getField().getId(), tempFormDataDetail);
									isNeedRefreshOperator = true;
								}
							}
						}
					}
			 }
			 // This collects field ids already filled by the relate data tables, so the general
			 // pass further down does not recalculate them a second time.
			 ArrayList<String> stringList = new ArrayList<>();
			 if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
				 for (int j = 0; j < mRelateTableViews.size(); j++) {
					 FormDataTable tempFormDataTable = mRelateTableViews.get(j);
					 if (tempFormDataTable != null) {
						 DataTable formDataTable =tempFormDataTable.getDataTable();
						 if (formDataTable.getRelateDataTable() != null &&
								 formDataTable.getRelateDataTable().getRelateDetails() != null) {
							 RelateDataTableVo relateDataTableVo = formDataTable.getRelateDataTable();
							 if (queryRelateResultVo.getRelateDataTables() != null && queryRelateResultVo.getRelateDataTables().size() > 0) {
								 // Only the first relate table in the result is compared. A table
								 // is skipped only when both relate ids are present and differ; an
								 // empty id on either side lets it through.
								 RelateDataTableVo tempRelateDataTableVo = queryRelateResultVo.getRelateDataTables().get(0);
								 // 关联的不是同一张明细表时跳过
								 if (tempRelateDataTableVo != null && !TextUtils.isEmpty(tempRelateDataTableVo.getRelateId())
										 && !TextUtils.isEmpty(relateDataTableVo.getRelateId())
										 && !relateDataTableVo.getRelateId().equals(tempRelateDataTableVo.getRelateId())) {
									 continue;
								 }
							 }
							 for (int k = 0; k < formDataTable.getRelateDataTable().getRelateDetails().size(); k++) {
								 RelateDetailVo relateDetailVo = formDataTable.getRelateDataTable().getRelateDetails().get(k);
								 if (relateDetailVo != null && !TextUtils.isEmpty(relateDetailVo.getSourceId())) {
									 stringList.add(relateDetailVo.getSourceId());
								 }
							 }
						 }
						 // The returned details are recalculated and their ids recorded. The table
						 // view is updated only when the list is non-empty.
						 ArrayList<FormDataDetail> formDataDetails = Utility.getDetailListByDrilling(tempFormDataTable,formDataTable,queryRelateResultVo, mObjectMap);

						 if (formDataDetails != null && formDataDetails.size() > 0) {
							 for (int k = 0; k < formDataDetails.size(); k++) {
								 if (formDataDetails.get(k) != null && formDataDetails.get(k).getField() != null &&
										 !TextUtils.isEmpty(formDataDetails.get(k).getField().getId())) {
									 CalculateResultData(formDataDetails.get(k).getField().getId(),formDataDetails.get(k));
									 stringList.add(formDataDetails.get(k).getField().getId());
								 }
							 }
							 tempFormDataTable.setFormViewsData(formDataDetails);
						 }
					 }
				 }
			 }

			 // The remaining relate fields are recalculated only if a data table has not already
			 // set them.
			 if (queryRelateDealWithVos != null && queryRelateDealWithVos.size() > 0) {
                 for (int i = 0; i < queryRelateDealWithVos.size(); i++) {
                     if (queryRelateDealWithVos.get(i) != null && queryRelateDealWithVos.get(i).getFormDataDetail() != null) {
                         FormField formField = queryRelateDealWithVos.get(i).getFormDataDetail().getField();
                          if (formField != null && !TextUtils.isEmpty(formField.getId()) &&
									!stringList.contains(formField.getId())) {
							 CalculateResultData(queryRelateDealWithVos.get(i).getFieldId(), queryRelateDealWithVos.get(i).getFormDataDetail());
                         }
                     }
                 }
				 // The operator refresh is requested whenever deal-with results exist, even if
				 // every one was skipped as already handled.
				 isNeedRefreshOperator = true;
             }
			 if (isNeedRefreshOperator) {
				 refreshOperatorValueNew(true);
			 }
        }

         @Override
         public void onWorkflowSaveSuccess(String requestId, FlowRequest flowRequest) {
             super.onWorkflowSaveSuccess(requestId, flowRequest);
             // The dialog is dismissed on success, on failure and when the call finishes, so it
             // never stays on screen.
             Utility.dismissDialog();

             showMessage ( flowRequest.getName()+getString(R.string.message_create_success) );

             // 异步保存到使用日志中
             UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(requestId, com.zalmevel.teams.model.Module.workflow, UsageRecord.Type.create);
             // Workflow lists are told to reload before this screen closes, so the new request
             // appears in them.
             Intent intent = new Intent();
             intent.setAction("refresh_workflow_list");
             NewCreateWorkflowActivity.this.sendBroadcast(intent);
             NewCreateWorkflowActivity.this.finish();
         }

		@Override
		public void onWorkflowSaveFaile() {
			super.onWorkflowSaveFaile();
			Utility.dismissDialog();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			Utility.dismissDialog();
		}

	};

     private BroadcastReceiver invoiceReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
             ArrayList invoiceLists = (ArrayList) intent.getSerializableExtra(Constants.INVOICE_LIST_STRING);
             // An empty or missing invoice list sends no query and shows no progress.
             if (invoiceLists != null && invoiceLists.size() > 0) {
                 QueryInvoiceParam queryInvoiceParam =  new QueryInvoiceParam();
                 queryInvoiceParam.setInvoiceLists(invoiceLists);
                 mLoginManage.queryInvoiceInfo(loginCallback.getCallbackId(), queryInvoiceParam);
                 Utility.showProgressDialog(mContext,getString(R.string.alertTitle), getString(R.string.form_einvoice_is_deal_with));
                 Utility.setCancelable();
             }
         }
     };

     DialogInterface.OnClickListener selectSignatureWay = new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
             // Choice 0 draws a new signature, with its result returned under request code 28.
             // Choice 1 reuses the stored signature image. Any other choice clears the signature
             // field.
             if (which == 0) {
                 isSelectSignature = true;
                 Intent openSignature = new Intent(NewCreateWorkflowActivity.this, DoodleActivity.class);
                 NewCreateWorkflowActivity.this.startActivityForResult(openSignature, 28);
             } else if (which == 1) {
                 // Reuse needs a stored image with a file id. Without one a message is shown and
                 // the field stays as it was.
                 if (mSignatureImageVo != null && !TextUtils.isEmpty(mSignatureImageVo.getFileId())) {
                     FormDataDetail formDataDetail = FormDataDetail.newInstance();
                     FormField formField = FormField.newInstance();
                     formField.setId(mFormSignatureVo.getFieldId());
                     ArrayList<FormDataOption> dataOptions = new ArrayList<>();
                     formDataDetail.setField(formField);
                     FormDataOption formDataOption=new FormDataOption();
                     formDataOption.setOptionId(mSignatureImageVo.getFileId());
                     WidgetUtils.dealWithSignatureFormDataOption(formDataOption,mContext,mSignatureImageVo,mEmployeeInfo);
                     // The option is marked as an image file so the signature view shows it as a
                     // picture.
                     formDataOption.setType("imageFile");
                     dataOptions.add(formDataOption);
                     formDataDetail.setDataOptions(dataOptions);
                     mFormSignatureNew.setEditValues(formDataDetail);
                 } else {
                     Toast.makeText ( mContext,  mContext.getResources().getString(R.string.form_signature_no_signaturevo),
                             Toast.LENGTH_SHORT ).show ();
                 }

             } else {
                 if (mFormSignatureNew != null) {
                     mFormSignatureNew.setEditValues(null);
                 }
             }
         }
     };


 }
