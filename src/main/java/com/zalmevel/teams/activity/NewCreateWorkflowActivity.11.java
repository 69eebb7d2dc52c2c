package com.zalmevel.teams.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener,IFormViewsDataResultListener{

	private static final String TAG = SwipeBaseActivity.class.getSimpleName();

	private boolean isFromCommonSelect = false;


	private FlowRequest mFlowRequest;
	private WorkflowManage flowManage;
	private EmployeeManage employeeManage;
	private TagManage tagManage;
	private MainlineManage mainlineManage;
	private String mWorkflowId;
	private TextView titleView;
	
	private LinearLayout filedLayout;


	private Form mForm;

	private FormManage mFormManage;

	private FormDataTable mFormDataTable;

	private FormDeparmentSelectNew mFormDepartmentSelect;

	private FormEmployeeSelectNew mFormEmployeeSelect;

	private RelevantCardView mRelevantCardView;

	private ArrayList<Relevance> mSelectedRelevanceList;

	private FormFileComponent mTempFormFileComponent;

	private FormMapVo mTempFormMapVo;

	private String mTempTakePhotoFormImageFiledId;
	

	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

	private String pathloading="";
	
	private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
	

	private boolean isNeedRefreshFormDataTable = true;

	private FormCommonRelateVo mTempFormCommonRelateVo;

	private FormSignatureVo mFormSignatureVo; 

	private boolean isSelectSignature = false;
	private boolean isSelectFile = false;

	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		if (resultCode != RESULT_OK) {
			return;
		}

		switch (requestCode) {
		case 1099:
		case 1100: {
			if(data !=null){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					String scanTitle = bundle.getString("result");
					FormBaseEntity obj =(FormBaseEntity) bundle.getSerializable("OBJECT");
					// Request 1099 needs both a non-empty result and an object. Request 1100 goes
					// on even with an empty result, so a text field can be cleared. A null object
					// still matches neither branch below.
					if((!TextUtils.isEmpty(scanTitle)&&obj!=null)||requestCode == 1100) {
						if(obj instanceof FormText){
							FormText acFormText = (FormText) obj;
							
							// Field widgets are tagged with their field id, so findViewWithTag
							// finds the widget for a field.
							View view = filedLayout.findViewWithTag(acFormText.getFieldId());
							if(view instanceof FormEditTextNew){
								FormEditTextNew mFormLabelNew = (FormEditTextNew)view;
								FormDataDetail acFormDataDetail = new FormDataDetail();
								FormField acFormField = new FormField();
								acFormField.setId(acFormText.getFieldId());
								// A rich text field keeps the HTML in richContent and a
								// tag-stripped copy in content. An empty result stores "" as
								// content.
								if(acFormText.isRichEditor()){
									FormDataText dataText = new FormDataText();
									dataText.setRichContent(scanTitle);
									if(!TextUtils.isEmpty(scanTitle)){
										dataText.setContent(HtmlUtil.filterHtml(scanTitle));
									}else{
										dataText.setContent("");
									}
									
									acFormDataDetail.setDataText(dataText);
								}else{
									acFormDataDetail.setContent(scanTitle);
								}
								acFormDataDetail.setField(acFormField);
								
								
								// Dependent values are recalculated from the new detail before the
								// widget shows it.
								CalculateResultData(acFormText.getFieldId(), acFormDataDetail);
								
								mFormLabelNew.setEditValues(acFormDataDetail);
								
				        		
							}
							
						}else if(obj instanceof FormCommonRelateVo){
							FormCommonRelateVo acFormCommonRelateVo = (FormCommonRelateVo) obj;							
							// A scanned code for a relate field is resolved asynchronously. The
							// result comes back through flowManageCallBack.
							flowManage.queryScanInfoDetail(flowManageCallBack.getCallbackId(),scanTitle,acFormCommonRelateVo);
						}
					}
				}
			}
			break;
				
		}

		case 305:
			if (data != null) {
				Bundle extras = data.getExtras();
				@SuppressWarnings("unchecked")
				ArrayList<String> ids = (ArrayList<String>) extras.getSerializable("SELECTED_IDS");
				mSelectedRelevanceList = (ArrayList<Relevance>)data.getSerializableExtra("SELECTED_RELEVANCES");
				refreshFromAdd();
				if(mSelectedRelevanceList!=null&&mSelectedRelevanceList.size()>0){
					if(mTempFormCommonRelateVo!=null){
						View view = filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
						
						// The view tagged with this field id must be a FormCommonRelateNew, or the
						// cast throws.
						FormCommonRelateNew fcrn = (FormCommonRelateNew) view;
						if(fcrn!=null && !TextUtils.isEmpty(fcrn.getLastSelectedId())){
							// Drilling uses the id last selected in the relate widget. It is
							// skipped when the widget has no such id.
							drillingCommonRelateWidget(mTempFormCommonRelateVo,fcrn.getLastSelectedId());
						}
					}
				}
				
				// Only a DataSource component toggles field visibility. A "vacation" source also
				// clears the skip list and recalculates every operator value.
				if(mTempFormCommonRelateVo!=null&&"DataSource".equals(mTempFormCommonRelateVo.getComponentKey())){
					controlShowOrHide();
					if(!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule())&&mTempFormCommonRelateVo.getSourceModule().equals("vacation")){
						if(mNotCalculateListId!=null){
							mNotCalculateListId.clear();
						}
						refreshOperatorValueNew(true);
					}
					
				}
				
			}
			break;

		case 306:
			refreshFormCommonList(data);
			break;

		case 307: {
			String address = data.getStringExtra("EXTRA_ADDRESS");
			double latitude = data.getDoubleExtra("EXTRA_LAT", 0.0);
			double longitude = data.getDoubleExtra("EXTRA_LNG", 0.0);
			if(mTempFormMapVo!=null&&!TextUtils.isEmpty(mTempFormMapVo.getFieldId())){
				FormDataDetail mapDetail = FormDataDetail.newInstance();
				FormField mapField = FormField.newInstance();
				mapField.setId(mTempFormMapVo.getFieldId());
				// The picked coordinates are converted with Utility.bd_encrypt, and only the
				// converted pair is stored. Missing extras default to 0.0.
				LatLng latLng = Utility.bd_encrypt(latitude, longitude);
				mapDetail.setLatitude(latLng.latitude);
				mapDetail.setLongitude(latLng.longitude);
				mapDetail.setContent(address);
				mapDetail.setField(mapField);
				CalculateResultData(mTempFormMapVo.getFieldId(), mapDetail);
				View mapView = filedLayout.findViewWithTag(mTempFormMapVo.getFieldId());
				if(mapView instanceof FormMapView){
					((FormMapView) mapView).setDatadetailValues(mapDetail);
				}
				// The pending map field is cleared, so a later result with no new tap on a map
				// field is ignored.
				mTempFormMapVo = null;
			}
			break;
		}

		// a subform row was deleted: drop its details, replace the returned ones and shift later rows up
		case 26:
			
			if(mFormDataTable!=null){
				try{
					// The updated rows arrive through the static
					// Constants.mReturnFormDataDetailList, not through the intent.
					ArrayList<FormDataDetail> mReturnFormDataDetailList = Constants.mReturnFormDataDetailList ;
					
					String mDeleteSubformId =data.getStringExtra("EXTRA_DELETESUBFORMID");
					// An index of -1 means no row was deleted, so nothing is removed here and no
					// indexes are shifted below.
					int  mDeleteIndex=data.getIntExtra("EXTRA_DELETEINDEX",-1);
					
					for(int i=mFormDataDetails.size()-1;i>=0;i--){
						FormDataDetail mmFormDataDetail = mFormDataDetails.get(i);
						
						if(mmFormDataDetail !=null&& mmFormDataDetail.getSubForm()!=null&&!TextUtils.isEmpty(mmFormDataDetail.getSubForm().getId())){
							// The loop runs from the end because entries are removed while
							// iterating; going forward would skip the entry after each removed
							// one.
							if((mDeleteIndex!=-1&&!TextUtils.isEmpty(mDeleteSubformId)&&mDeleteSubformId.equals(mmFormDataDetail.getSubForm().getId())&&mDeleteIndex==mmFormDataDetail.getDataIndex())){
								mFormDataDetails.remove(mmFormDataDetail);
							}
						}
					}
					
					// A match needs the same subform id, field id and data index. Matches are
					// collected first and removed after the loop, so the list is never changed
					// while it is being iterated.
					ArrayList<FormDataDetail> mNeedFormDataDetailList = new ArrayList<FormDataDetail>();
					
					for(FormDataDetail mmFormDataDetail : mReturnFormDataDetailList){
						for(int i=0;i<mFormDataDetails.size();i++){
							FormDataDetail mData = mFormDataDetails.get(i);
							if(mmFormDataDetail!=null&&mmFormDataDetail.getSubForm()!=null&&!TextUtils.isEmpty(mmFormDataDetail.getSubForm().getId())&&mData!=null&&mData.getSubForm()!=null&&!TextUtils.isEmpty(mData.getSubForm().getId())&&mData.getSubForm().getId().equals(mmFormDataDetail.getSubForm().getId())&&mData.getField()!=null&&mmFormDataDetail.getField()!=null&&mData.getField().getId().equals(mmFormDataDetail.getField().getId())&&mData.getDataIndex()==mmFormDataDetail.getDataIndex()){
								mNeedFormDataDetailList.add(mData);
							}
						}			
					}
					
					for(int i=0;i<mNeedFormDataDetailList.size();i++){
						mFormDataDetails.remove(mNeedFormDataDetailList.get(i));
					}
		            
					for(int i=0;i<mReturnFormDataDetailList.size();i++){
						FormDataDetail mDetail = mReturnFormDataDetailList.get(i);
						// Only returned details with a data index above 0 are added back. Entries
						// at index 0 or below are dropped.
						if(mDetail!=null&&mDetail.getDataIndex()>0){
							mFormDataDetails.add(mReturnFormDataDetailList.get(i));
						}
					}   		
					
					
					// Later rows of the same subform move up by one. For example, deleting row 2
					// of subform S turns rows 3 and 4 into 2 and 3, while rows of other subforms
					// keep their indexes.
					for(FormDataDetail mmFormDataDetail : mFormDataDetails){
                        
						if(mDeleteIndex!=-1&&!TextUtils.isEmpty(mDeleteSubformId)&&mmFormDataDetail!=null&&mmFormDataDetail.getSubForm()!=null&&!TextUtils.isEmpty(mmFormDataDetail.getSubForm().getId())&&mmFormDataDetail.getSubForm().getId().equals(mDeleteSubformId)&&mDeleteIndex!=-1&&mmFormDataDetail.getDataIndex()>mDeleteIndex){
							mmFormDataDetail.setDataIndex(mmFormDataDetail.getDataIndex()-1);									
						}
					}   					
					
					mFormDataTable.setFormViewsData(mReturnFormDataDetailList);
					// The flag is false only while this recalculation runs, and it is set back to
					// true right after.
					isNeedRefreshFormDataTable=false;
					refreshOperatorValueNew(false);
					isNeedRefreshFormDataTable=true;
					
					
				}catch(Exception e){
					e.printStackTrace();
				}
			}	
			
			break;
		case 10088: {
			Bundle extras = data.getExtras();
			@SuppressWarnings("unchecked")
			ArrayList<String> ids = (ArrayList<String>) extras.getSerializable("SELECTED_IDS");
			@SuppressWarnings("unchecked")
			ArrayList<Relevance> relevances = (ArrayList<Relevance>) extras.getSerializable("SELECTED_RELEVANCES");
			Module module = (Module) data.getSerializableExtra("MODULE");
			// Missing extras become empty lists. An empty mainline pick then clears the flow's
			// links.
			if (ids == null) {
				ids = new ArrayList<String>();
			}
			if (relevances == null) {
				relevances = new ArrayList<Relevance>();
			}
			// A mainline pick replaces the flow's mainlines entirely. Any other module appends to
			// the existing relevances.
			if (module == Module.mainline) {

				mainlineManage.editLinkMainline(ids, mFlowRequest.getId(),Module.workflow);
				ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
				for (Relevance relevance : relevances) {
					Mainline mainline = new Mainline();
					mainline.setId(relevance.getTargetId());
					mainline.setName(relevance.getTargetName());
					mainlines.add(mainline);
				}
				mFlowRequest.setMainlines(mainlines);
				mRelevantCardView.setMainLines(mainlines);
			} else {
				if (mFlowRequest.getRelevances() == null) {
					mFlowRequest.setRelevances(new ArrayList<Relevance>());
				}
				ArrayList<Relevance> list = mFlowRequest.getRelevances();
				list.addAll(relevances);
				mRelevantCardView.modifyRelevances(
						mFlowRequest.getId(), list, Module.workflow);
			}
			
			break;
		}

		case 20: {
			ArrayList relevanceObjects = (ArrayList) data.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
			if (mFlowRequest.getRelevances() == null) {
				mFlowRequest.setRelevances(new ArrayList<Relevance>());
			}
			mRelevantCardView.modifyRelevancesWithoutSubmit(relevanceObjects, mFlowRequest.getRelevances());
			break;
		}
			
		case 25: {
			// The list refresh is broadcast before finishing. When opened from a common select,
			// the created object is passed back as this screen's result.
			Intent i = new Intent();
			i.setAction("refresh_workflow_list");
			sendBroadcast(i);
			if(isFromCommonSelect){
				Serializable obj=data.getSerializableExtra("OBJECT");
				if(obj!=null){
					CommonSelectActivity.setResultOK(
							NewCreateWorkflowActivity.this, obj);
				}
			}
			finish();
			break;
		}

		case 10: {
			ArrayList addSubList = (ArrayList) data.getSerializableExtra("SUBFORM_LISTDATA");
			// New subform rows are appended, the view is rebuilt, and then the whole list is
			// stored.
			mFlowRequest.getList().addAll(addSubList);
			setupSubformView();
			LogUtil.d(TAG, "REQUEST_CODE_ADDLIST \n" + addSubList.toString());
			flowManage.restoreFlowListValue(mWorkflowId, mFlowRequest.getList());
			break;
		}
		
		case 11: {
			ArrayList updateSubList = (ArrayList) data
					.getSerializableExtra("SUBFORM_LISTDATA");
			final String rowId = data
					.getStringExtra("ROW_ID");
			final boolean isDelete = data.getBooleanExtra(
					"IS_DELETE", false);
			// Only the first map of the returned list is used. rowId picks the row, and isDelete
			// chooses removal over update.
			updateSubFormList(rowId, (HashMap) updateSubList.get(0), isDelete);
			setupSubformView();
			flowManage.restoreFlowListValue(mWorkflowId, mFlowRequest.getList());
		
			break;
		}

		case 1000: {
			String rejectContent = data.getStringExtra("TASK_TITLE");
			// An empty reason falls back to R.string.flow_reject. The update broadcast goes out as
			// soon as the request starts, not when it completes.
			String rejectReason = TextUtils.isEmpty(rejectContent) ? getString(R.string.flow_reject) : rejectContent;
			showProgressDialog(true);
			flowManage.rejectFlow(mWorkflowId, rejectReason);
			sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE");
			break;
		}

		case 1002:
			if(data!=null&&mTempFormFileComponent!=null){
				List relevanceList = (List) data.getSerializableExtra("relevance_list");
				FormDataDetail fileDetail = getFormDataDetailFromRelevance(mTempFormFileComponent.getFieldId(), relevanceList);
				CalculateResultData(mTempFormFileComponent.getFieldId(), fileDetail);
				FormfileNewView fileView = (FormfileNewView) filedLayout.findViewWithTag(mTempFormFileComponent.getFieldId());
				// The view is cleared first, so the new selection replaces the shown files instead
				// of being added to them.
				fileView.clearFiles();
				fileView.setVaules(fileDetail);
			}
			break;

		case 40:
			selectFileResult(data);
			break;

		case 21: {
			final String title = data.getStringExtra("TASK_TITLE");
			titleView.setText(title);
			mFlowRequest.setName(title);
			sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE_TITLE");
			break;
		}

		case 22: {
			final ArrayList attachments = (ArrayList) data
					.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
			// Null attachments keep the flow's previous list, but the view is still rebuilt with
			// null.
			if (attachments != null) {
				mFlowRequest.setAttachments(attachments);
			}

			setupAttachmentView(attachments);

			break;
		}

		case 15:
			if (data != null) {
				final ArrayList<String> customers = data
						.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
				ArrayList<Mainline> mainlines = new ArrayList<Mainline>();
				// Customer ids are joined with commas for the lookup. With no ids, the view shows
				// an empty list while the flow keeps its old mainlines.
				if (customers != null) {
					mainlines = mainlineManage.loadMainlinesByIds(TextUtils.join(","
							, customers));
					mFlowRequest.setMainlines(mainlines);
				}
				setupMainlinesView(mainlines);
			}
			break;

		case 16: {
			final ArrayList<String> shareIds = data
					.getStringArrayListExtra("USER_IDS");
			// Sharers are reset in storage and then reloaded, so the view shows the stored state.
			employeeManage.resetShareEntity(mWorkflowId,
					Module.workflow, shareIds, ShareEntry.ShareType.sharer);
			mFlowRequest.setShareEntrys(employeeManage
					.loadShareEntriesByTargetId(mWorkflowId));
			setupShareView(mFlowRequest.getShareUserIDs());
			break;
		}

		case 23: {
			ArrayList<EmployeeInfo> employees = new ArrayList<EmployeeInfo>();
			ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
			if(userIds!=null&&userIds.size()>0){
				// Drilling uses the last picked user. Ids with no local user are skipped. An empty
				// pick clears the drilled data and empties the widget.
				drillingEmployeeWigetData(userIds.get(userIds.size()-1), mFormEmployeeSelect);
				EmployeeManage employeeManager = EmployeeManage.getInstance(mContext);
				for(int index=0;index<userIds.size();index++){
					EmployeeInfo employeeInfo = employeeManager.loadUser(userIds.get(index));
					if(employeeInfo!=null){
						employees.add(employeeInfo);
					}
				}
			}else if(mFormEmployeeSelect!=null){
				clearDrillingData(mFormEmployeeSelect.getFieldId());
			}
			if(mFormEmployeeSelect!=null){
				mFormEmployeeSelect.setValues(employees);
				FormDataDetail employeeDetail = FormDataDetail.newInstance();
				FormField employeeField = FormField.newInstance();
				employeeField.setId(mFormEmployeeSelect.getFieldId());
				ArrayList<FormDataOption> employeeOptions = new ArrayList<FormDataOption>();
				for(EmployeeInfo employeeInfo : employees){
					FormDataOption employeeOption = FormDataOption.newInstance();
					employeeOption.setContent(employeeInfo.getUsername());
					employeeOption.setOptionId(employeeInfo.getId());
					employeeOptions.add(employeeOption);
				}
				employeeDetail.setDataOptions(employeeOptions);
				employeeDetail.setField(employeeField);
				CalculateResultData(mFormEmployeeSelect.getFieldId(), employeeDetail);
			}
			break;
		}

		case 24: {
			ArrayList departments = (ArrayList) data.getSerializableExtra("USER_IDS");
			// With no departments in the intent, the selection is read from CustomDataHolder
			// instead.
			if(departments==null||departments.size()==0){
				departments = (ArrayList) CustomDataHolder.getInstance().getData("SELECT_DEPARMENT_DATA");
			}
			if(departments!=null&&mFormDepartmentSelect!=null){
				mFormDepartmentSelect.setValues(departments);
				FormDataDetail departmentDetail = FormDataDetail.newInstance();
				FormField departmentField = FormField.newInstance();
				departmentField.setId(mFormDepartmentSelect.getFieldId());
				ArrayList<FormDataOption> departmentOptions = new ArrayList<FormDataOption>();
				for(Department department : (ArrayList<Department>) departments){
					FormDataOption departmentOption = FormDataOption.newInstance();
					departmentOption.setContent(department.getName());
					departmentOption.setOptionId(department.getId());
					departmentOptions.add(departmentOption);
				}
				departmentDetail.setDataOptions(departmentOptions);
				departmentDetail.setField(departmentField);
				CalculateResultData(mFormDepartmentSelect.getFieldId(), departmentDetail);
			}
			break;
		}

		case 14: {
			final ArrayList<String> tagDoneNameList = data
					.getStringArrayListExtra("TAG_NAMES");
			ArrayList<String> tagDoneIdList = data
					.getStringArrayListExtra("TAG_IDS");
			// Existing non-private tags are added to the returned ones. Request 27 does the same
			// with private tags.
			final ArrayList<Tag> donetags = mFlowRequest.getTags();
			if (donetags != null) {
				for (Tag donetag : donetags) {
					if (!donetag.isPrivacy()) {
						tagDoneIdList.add(donetag.getId());
						tagDoneNameList.add(donetag.getName());
					}
				}
			}

			ArrayList<Tag> newTags = tagManage.loadTagByIds(TextUtils
					.join(",", tagDoneIdList));
			// All tag links of the flow are deleted before the merged ids are inserted, so the
			// inserted links are the complete set. Inserting first would have them deleted.
			tagManage.deleteTagLinkByTargetId(mFlowRequest.getId());

			tagManage.editRelationTag(tagDoneNameList, mWorkflowId,
					Module.workflow, true);
		
			if (tagDoneIdList != null) {
				for (String tagDoneId : tagDoneIdList) {
					TagLink tagLink = new TagLink();
					tagLink.setTag(tagDoneId);
					tagLink.setTargetId(mFlowRequest.getId());
					tagLink.setModule(Module.workflow);
					tagManage.insertTagLink(tagLink);
				}
			}

			
			mFlowRequest.setTags(newTags);
			setupTagsView(mFlowRequest.getTags());
			break;
		}
		case 27: {
			final ArrayList<String> tagNameList = data
					.getStringArrayListExtra("TAG_NAMES");
			ArrayList<String> tagIdList = data
					.getStringArrayListExtra("TAG_IDS");

			final ArrayList<Tag> tags = mFlowRequest.getTags();
			if (tags != null) {
				for (Tag tag : tags) {
					if (tag.isPrivacy()) {
						tagIdList.add(tag.getId());
						tagNameList.add(tag.getName());
					}
				}
			}
			ArrayList<Tag> newTags2 = tagManage.loadTagByIds(TextUtils.join(
					",", tagIdList));

			tagManage.deleteTagLinkByTargetId(mFlowRequest.getId());

			tagManage.editRelationTag(tagNameList, mWorkflowId,
					Module.workflow, false);

			if (tagIdList != null) {
				for (String tagId : tagIdList) {
					TagLink tagLink = new TagLink();
					tagLink.setTag(tagId);
					tagLink.setTargetId(mFlowRequest.getId());
					tagLink.setModule(Module.workflow);
					tagManage.insertTagLink(tagLink);
				}
			}

			
			mFlowRequest.setTags(newTags2);
			setupTagsView(mFlowRequest.getTags());

			break;
		}
			
			
		case 28:
		{
			// While a signature is pending, only the first image is uploaded, as a signature, and
			// the image-field handling below is skipped.
			if(isSelectSignature){
				ArrayList<String> imageUrisSign=data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
				if(mFormSignatureVo!=null&&imageUrisSign!=null&&imageUrisSign.size()>0){
					
					String locaId=String.valueOf(new LongIdGenerator().generate());
					
					Formservice hw = new Formservice();
					hw.setFieldId(mFormSignatureVo.getFieldId());
					hw.setLocaPath(imageUrisSign.get(0));
					hw.setLocaId(locaId);
		
					mFormManage.uploadSignatureImage(hw, mForm.getId(),mBaseFormManageCallback.getCallbackId());
		
		            String hintMessage = this.mContext.getResources().getString(R.string.hand_write_signature);
					Utility.showProgressDialog(this, hintMessage,getResourcesString(R.string.electronic_signature_manage_uploading));
					Utility.setCancelable();
					
				}
				
				return;
				}else if(isSelectFile){
					selectFileResult(data);
					// The file flag is cleared once the result is handled, so the next result on
					// this code goes to the image path.
					isSelectFile=false;
					return;
				}
			
			final ArrayList<String> imageUris=data.getStringArrayListExtra("EXTRA_IAMGE_URIS");

			// The field id comes from the intent, with a fallback to the field remembered when the
			// picker was opened.
			String  mWidgetFiledId =data.getStringExtra("FORMFIELDID");
			
			if(TextUtils.isEmpty(mWidgetFiledId)){
				if(!TextUtils.isEmpty(mTempTakePhotoFormImageFiledId)){
					mWidgetFiledId= mTempTakePhotoFormImageFiledId;
				}
			}
			
			FormImageNewView acFormImageViewNew = (FormImageNewView) filedLayout
					.findViewWithTag(mWidgetFiledId);

			
			
			ArrayList<FormDataOption> datalist = new ArrayList<FormDataOption>();
			ArrayList<FormlocaImage> mLocaList= new ArrayList<FormlocaImage>();
			for(String acImage:imageUris){
				File file=new File(acImage);
				String fileName=file.getName();
				FormDataOption mFormDataOption = new FormDataOption();
				mFormDataOption.setContent(fileName);
				// One generated id serves as the option id, the option's own id and the
				// FormlocaImage id. This ties each waiting option to its queued upload.
				String mMaxId = String.valueOf(new LongIdGenerator().generate());
				mFormDataOption.setOptionId(mMaxId);
				mFormDataOption.setLocalpath(acImage);
				mFormDataOption.setId(mMaxId);
				mFormDataOption.setIswaititng(true);
				datalist.add(mFormDataOption);
				
				FormlocaImage mLoca = new FormlocaImage();
				mLoca.setId(mMaxId);
				mLoca.setFieldId(mWidgetFiledId);
				mLoca.setLocapath(acImage);
				mLoca.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
				mLoca.setAddress(acFormImageViewNew.getLoacateAddress());
				mLocaList.add(mLoca);

			}
			if(acFormImageViewNew!=null){
				if(!acFormImageViewNew.isSingle()){
		  
					 acFormImageViewNew.Addimage(datalist);
				}else{
					 // A single-image widget rejects a pick of more than one image with a toast.
					 // It returns before anything is added or queued.
					 if(datalist.size()>1){
						 Toast.makeText(this, getResourcesString(R.string.work_flow_single_image_remind), Toast.LENGTH_SHORT).show();
						 return;
					 }
					
					 acFormImageViewNew.Addimage(datalist);
				} 
			}

			// formImageuploadlist is a queue. Only when it was empty does this start an upload,
			// and only for its first entry. Otherwise the new images just join the queue.
			if(formImageuploadlist.size()>0){
				formImageuploadlist.addAll(mLocaList);
			}else{
				this.formImageuploadlist.addAll(mLocaList);
				if(mLocaList.size()>0){
					  
						FormlocaImage upload = new FormlocaImage();
						upload=formImageuploadlist.get(0);
						acFormImageViewNew.showProgressBar(datalist);
						Formservice hw = new Formservice();
						hw.setFieldId(mWidgetFiledId);
						hw.setLocaPath(upload.getLocapath());
						hw.setLocaId(upload.getId());
						 if(!TextUtils.isEmpty(acFormImageViewNew.getLoacateAddress())){
							         hw.setPosition(acFormImageViewNew.getLoacateAddress());
						     }
			             hw.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
			             mFormManage.uploadImage(hw, mForm.getId(),mBaseFormManageCallback.getCallbackId());
			  
	
						 // pathloading holds the local path of the image currently being uploaded.
						 pathloading=upload.getLocapath();
					
				}
				
			}
			 
		}
			
			break;	
			
		case 18: {
			
			if(isSelectFile){
				selectFileResult(data);
				isSelectFile=false;
				return;
			}
		    
		// Camera results carry no field id or path. Both come from state saved before capture, and
		// the result is ignored if either is missing.
		String  mWidgetFiledId = mTempTakePhotoFormImageFiledId;
		// path of the photo just taken, and of its original, stored per login user
		String takePhotoPath = SharedPreferencesUtil.getString(this, "takephotopath_" + SharedPreferencesUtil.getLoginUserId(this));
		String originPath = SharedPreferencesUtil.getString(this, "takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(this));
		if(TextUtils.isEmpty(mWidgetFiledId)||TextUtils.isEmpty(takePhotoPath)){
			return;
		}
		FormImageNewView acFormImageViewNew = (FormImageNewView) filedLayout
				.findViewWithTag(mWidgetFiledId);
		ArrayList<FormDataOption> datalist = new ArrayList<FormDataOption>();
		ArrayList<FormlocaImage> mLocaList= new ArrayList<FormlocaImage>();
			
		File file=new File(takePhotoPath);
		String fileName=file.getName();
		FormDataOption mFormDataOption = new FormDataOption();
		mFormDataOption.setContent(fileName);
		String mMaxId = String.valueOf(new LongIdGenerator().generate());
		mFormDataOption.setOptionId(mMaxId);
		mFormDataOption.setLocalpath(takePhotoPath);
		mFormDataOption.setId(mMaxId);
		mFormDataOption.setIswaititng(true);
		datalist.add(mFormDataOption);
			
		FormlocaImage mLoca = new FormlocaImage();
		mLoca.setId(mMaxId);
		mLoca.setFieldId(mWidgetFiledId);
		mLoca.setLocapath(takePhotoPath);
		mLoca.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
		mLoca.setAddress(acFormImageViewNew.getLoacateAddress());
		mLocaList.add(mLoca);
		
		if(acFormImageViewNew!=null){
			if(!acFormImageViewNew.isSingle()){
	  
				 acFormImageViewNew.Addimage(datalist);
			}else{
				 if(datalist.size()>1){
					 Toast.makeText(this, getResourcesString(R.string.work_flow_single_image_remind), Toast.LENGTH_SHORT).show();
					 return;
				 }
				
				 acFormImageViewNew.Addimage(datalist);
			} 
		}
		
		
		if(formImageuploadlist.size()>0){
			formImageuploadlist.addAll(mLocaList);
		}else{
			this.formImageuploadlist.addAll(mLocaList);
			if(mLocaList.size()>0){
				  
					FormlocaImage upload = new FormlocaImage();
					upload=formImageuploadlist.get(0);
					acFormImageViewNew.showProgressBar(datalist);
					Formservice hw = new Formservice();
					hw.setFieldId(mWidgetFiledId);
					hw.setLocaPath(upload.getLocapath());
					hw.setLocaId(upload.getId());
					// The original path is sent only when one was stored for this user.
					if(!TextUtils.isEmpty(originPath)){
						hw.setOrginPath(originPath);
					}
					 if(!TextUtils.isEmpty(acFormImageViewNew.getLoacateAddress())){
						         hw.setPosition(acFormImageViewNew.getLoacateAddress());
					     }
		             hw.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
		             mFormManage.uploadImage(hw, mForm.getId(),mBaseFormManageCallback.getCallbackId());
		  
		
					 pathloading=upload.getLocapath();
					
			}
			
		}
				
		}
		
			break;

		}

	}


}
