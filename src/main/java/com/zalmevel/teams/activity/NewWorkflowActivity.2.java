package com.zalmevel.teams.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseWatchingManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IWatchingManageCallback;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewWorkflowActivity extends SwipeBaseActivity implements BottomMenu.OnActionItemClickListener, View.OnClickListener,
		IAPiPermissionListener, IFormViewsDataResultListener {


    private CommentFragment commentStreamFragment;

    private boolean isSelectSignature = false;
	private String mSelectStepId = "";
	private WorkflowManage flowManage;
	private String mWorkflowId;
	private ArrayList<Atlink> mAtLinkList;
	private FlowRequest mFlowRequest;
	private FormSignatureNew mFormSignatureNew;
	private FormSignatureVo mFormSignatureVo;
	private LinearLayout filedLayout;//表单层
	private Flowform mFlowform;
	private ArrayList<UploadFile> uploadPath = new ArrayList<UploadFile>();
	/**
	 * Maps a local file path to its field id, so a queued upload can be sent to the right field.
	 */
	private Map<String,String> pathfeildMap = new HashMap<String, String>();//用于存放文件path和feildId的map
	
	private Map<String,FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();//用于存放feildId和值对应的map
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
	private FormManage formManage;
	private String pathloading = "";
	
	/**
	 * Retry counter for image uploads; it is reset after an image is given up.
	 */
	private int imagefailuretimes = 0;//图片失败的上传次数
	/**
	 * Retry counter for file uploads; it is reset after a file is given up.
	 */
	private int failuretimes = 0;//文件失败的上传次数
	
	private List<Map<String, Boolean>> mFieldReadsMapList;
	private List<Map<String, Boolean>> mFieldWritesMapList;
	private Map<String, Boolean> mPermissionMap = new HashMap<String, Boolean>();
	private ArrayList<Object> mRadioObject = new ArrayList<Object>();
	private Map<String, Boolean> mNotUniqueMap = new HashMap<String, Boolean>();
	private boolean isRequestingUnique = false;
	private boolean isNeedCheck = false;
	/**
	 * Stays -1 until an action sets it. Its value chooses what runs after the form is saved.
	 */
	private int mFlag = -1;
	private JSONArray mTempJsonArray;
	String mTempMessage = "";
	private SignatureImageVo mSignatureImageVo;
	/**
	 * Ids of calculated fields already filled from a server recalculation.
	 */
	private ArrayList<String> mNotCalculateListId=new ArrayList<String>();
	/**Save all the Id and controls*/
	private Map<String,Object> mObjectMap=new HashMap<String, Object>();
	/**计算类的集合*/
	private ArrayList<Object> mOperateObjestList=new ArrayList<Object>();
    private SignatureImageVo mFormSignatureWidgetImageVo;
    private SignatureImageVo mAddStepSignatureImageVo;
    private List<SaveFormDataVo> list=new ArrayList<SaveFormDataVo>();
	BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {
		
		@Override
		public void queryElectronicSignature(long callBackId,
				SignatureImageVo signatureVo) {
			super.queryElectronicSignature(callBackId, signatureVo);
			
			// Responses carry the id of the request that started them; anything from another
			// request on the same manager is dropped here.
			if (callBackId != getCallbackId()) {
				return;
			}
			if(signatureVo != null && !TextUtils.isEmpty(signatureVo.getFileId())) {
				mFormSignatureWidgetImageVo = signatureVo;
			}
		}
		
		@Override
		public void onReCalculateDiffValue(long callbackId, String calcFieldsId,
				String value) {
			super.onReCalculateDiffValue(callbackId, calcFieldsId, value);
			if (callbackId != getCallbackId()) {
				return;
			}
			for (int i = 0; i < filedLayout.getChildCount(); i++) {
				View childView = filedLayout.getChildAt(i);
				if (childView instanceof FormOperationEditTextNew) {
					FormOperationEditTextNew formOperationEditText = (FormOperationEditTextNew) childView;
					FormDataDetail formDataDetail = formOperationEditText
							.getFormDataDetailValues();
					FormOperatorVo fvo = formOperationEditText
							.getFormOperatorVo();
					if (!TextUtils.isEmpty(calcFieldsId)
							&& formDataDetail != null
							&& formDataDetail.getField() != null
							&& !TextUtils.isEmpty(formDataDetail.getField()
									.getId())
							&& calcFieldsId.equals(formDataDetail.getField()
									.getId()) && !TextUtils.isEmpty(value)) {
						
						//刷新过的
						if(!mNotCalculateListId.contains(calcFieldsId)){
							mNotCalculateListId.add(calcFieldsId);
						}
						
						// Builds the expression from the monitor list in order. Every "field"
						// entry becomes the one value just received, "operate" and "number"
						// entries add their own value, and other types are skipped. For example,
						// field, "+", number "2" with value "5" gives "5+2".
						ArrayList<String> strings = new ArrayList<String>();
						if (fvo != null
								&& fvo.getMonitorFieldsVoList() != null
								&& fvo.getMonitorFieldsVoList().size() > 0) {
							for (int j = 0; j < fvo.getMonitorFieldsVoList()
									.size(); j++) {
								FormOperatorMonitorFieldsVo vo = (FormOperatorMonitorFieldsVo) fvo
										.getMonitorFieldsVoList().get(j);
								if (vo != null
										&& !TextUtils.isEmpty(vo.getType())) {
									if (vo.getType().equals("field")) {
										strings.add(value);
									} else if (vo.getType().equals("operate")
											|| vo.getType().equals("number")) {
										strings.add(vo.getValue());
									}
								}
							}
						}
						String caculateString = "";
						for(int k=0;k<strings.size();k++){
							caculateString+=strings.get(k);
						}
						LogUtil.i("calculatro", "日期:caculateString:"+caculateString);
						// Stays "0" when the expression is empty or the calculator throws, so the
						// field never keeps its old result.
						String calculateValue = "0";
						if (!TextUtils.isEmpty(caculateString)) {
							try {
								Calculator calculator = new Calculator();
								calculator.exec(caculateString);
								LogUtil.i("calculatro", "日期:result:"+calculator.getResult());
								calculateValue = calculator.getResult();
							} catch (Exception e) {
							}
						}
						// The model, the widget, the saved details and dataDetailMap all get the
						// same result.
						formDataDetail.setContent(calculateValue);
						formOperationEditText.setvalue(calculateValue);
						
						saveFormDataDatails(calcFieldsId,formDataDetail);
						SaveFormField(formDataDetail);
						dataDetailMap.put(calcFieldsId, formDataDetail);
					}
				}
			}
			// Runs even when no view matched, so operators depending on this field are refreshed
			// in every case.
			refreshOperatorValueNew(false, calcFieldsId);
			
		
		}

		@Override
		public void onFormDataSaveSuccess(long callbackId, FormData formData) {
			super.onFormDataSaveSuccess(callbackId, formData);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Keeps the server's update timestamp so the next save is based on the latest form
			// state.
			if (formData != null && !TextUtils.isEmpty(formData.getUpdateTimeStamp()) && mFlowform != null){
				mFlowform.setUpdateTimeStamp(formData.getUpdateTimeStamp());
			}

			// 成功以后再去调接口
			if (mFlag == 1) {
				// The signature is sent only when it has a server id; otherwise approval goes
				// without one.
				if (mSignatureImageVo != null
						&& !TextUtils.isEmpty(mSignatureImageVo.getId())) {
					flowManage.approveFlow(
                            flowManageCallback.getCallbackId(), mWorkflowId,
                            mTempMessage, mSignatureImageVo, mAtLinkList,
                            mSelectStepId);
				} else {
					flowManage.approveFlow(
                            flowManageCallback.getCallbackId(), mWorkflowId,
                            mTempMessage, null, mAtLinkList, mSelectStepId);
				}

			} else if (mFlag == 2) {
				flowManage.reSubmit(
						flowManageCallback.getCallbackId(), mWorkflowId,
						mTempJsonArray, mTempMessage, mSelectStepId);

			} else if (mFlag == 3) {
				flowManage.submitFlow(mWorkflowId, mTempJsonArray);

			} else if(mFlag == 4){
				flowManage.addStep(
						flowManageCallback.getCallbackId(), mWorkflowId,
						mTempJsonArray, mTempMessage, mAtLinkList, mAddStepSignatureImageVo ,mSelectStepId);

			}else if (mFlag == 5){
				Toast.makeText(NewWorkflowActivity.this, getResources().getString(R.string.workflow_save_to_draft_success),Toast.LENGTH_SHORT).show();
			}
			// Cleared after every save so a later save cannot reuse this message or step data.
			mTempMessage = "";
			mTempJsonArray = null;
		}

		@Override
		public void getFormlayoutSuccessed() {
			super.getFormlayoutSuccessed();
			showProgressDialog(false);
		}

		@Override
		public void getFormlayoutSuccessed(Flowform mFlowform2, long callbackId) {
			super.getFormlayoutSuccessed(mFlowform2, callbackId);

			if (callbackId != getCallbackId()) {
				return;
			}
			// Sequence info is queried only when the form id and operate access are known. Submit
			// access is checked before resubmit, and resubmit also needs a request id.
			if(mFlowform2 != null && mFlowform2.getFrom() != null && !TextUtils.isEmpty(mFlowform2.getFrom().getId()) && mFlowRequest != null && mFlowRequest.getFlowOperateAccess() != null){
				if(mFlowRequest.getFlowOperateAccess().isSubmit()){
					flowManage.queryFlowSequenceInfo(flowManageCallback.getCallbackId(),
							mFlowform2.getFrom().getId());
				}
				else if(mFlowRequest.getFlowOperateAccess().isReSubmit() && !TextUtils.isEmpty(mFlowRequest.getId())){
					flowManage.queryFlowSequenceInfoForReSubmit(flowManageCallback.getCallbackId(),
							mFlowRequest.getId(), mFlowform2.getFrom().getId());
				}
			}
			mFlowform = mFlowform2;
			mFieldWritesMapList = mFlowform2.getFieldWriteMapList();
			mFieldReadsMapList = mFlowform2.getFieldReadMapList();
			// Cleared first so loading the layout again does not add duplicate entries.
			mRadioObject.clear();
			mOperateObjestList.clear();
			mObjectMap.clear();
			// The hidden list is scanned twice. This pass collects radio and select controls; the
			// pass after the visible fields collects hidden operators. Because that last pass runs
			// last, a hidden entry replaces a visible one with the same field id in mObjectMap.
			if (mFlowform2.getInVisiableObjectList() != null && mFlowform2.getInVisiableObjectList().size()>0) {
				for (int i = 0; i < mFlowform2.getInVisiableObjectList().size(); i++) {

				    Object object = mFlowform2.getInVisiableObjectList().get(i);

                    if (object instanceof FormBaseEntity) {
                        FormBaseEntity entity = (FormBaseEntity) object;
                        if (entity != null && !TextUtils.isEmpty(entity.getFieldId())) {
                            mObjectMap.put(entity.getFieldId(), object);
                        }
                    }

                    if (object instanceof FormRadio || object instanceof Form_select || object instanceof FormMutilSelectVo) {
						mRadioObject.add(object);
					}

				}
			}
			if (mFlowform2.getFormfeildList() != null && mFlowform2.getFormfeildList().size()>0) {
				for (int i = 0; i < mFlowform2.getFormfeildList().size(); i++) {
                    Object object = mFlowform2.getFormfeildList().get(i);

                    if (object instanceof FormBaseEntity) {
                        FormBaseEntity entity = (FormBaseEntity) object;
                        if (entity != null && !TextUtils.isEmpty(entity.getFieldId())) {
                            mObjectMap.put(entity.getFieldId(), object);
                        }
                    }

                    // Visible operators go into mOperateObjestList before hidden ones.
                    if (object instanceof FormOperatorVo) {
						mOperateObjestList.add(object);
					}

				}
			}
			//隐藏域的熟悉
			if (mFlowform2.getInVisiableObjectList() != null && mFlowform2.getInVisiableObjectList().size()>0) {
				for (int i = 0; i < mFlowform2.getInVisiableObjectList().size(); i++) {
                    Object object = mFlowform2.getInVisiableObjectList().get(i);

                    if (object instanceof FormBaseEntity) {
                        FormBaseEntity entity = (FormBaseEntity) object;
                        if (entity != null && !TextUtils.isEmpty(entity.getFieldId())) {
                            mObjectMap.put(entity.getFieldId(), object);
                        }
                    }

                    if (object instanceof FormOperatorVo) {
						mOperateObjestList.add(object);
					}
				}
			}


			// Views are built before controlShowOrHide, which needs them to exist.
			setFormfield(mFlowform2.getFormfeildList());
            controlShowOrHide();
			showProgressDialog(false);
			Utility.dismissDialog();
		}

		@Override
		public void onApiFinished() {
			super.onApiFinished();
			showProgressDialog(false);
			commentStreamFragment.setPullRefreshLayoutRefreshing(false);
		}
		
		@Override
		public void onUploadSuccessed(Formservice formService, long callbackId) {
			super.onUploadSuccessed(formService, callbackId);
			
			// A pending signature upload takes this result. The flag is reset so the next upload
			// is treated as a form file.
			if(isSelectSignature){
				//新的签字控件上传签字
                WidgetUtils.dealWithFormSignatureUploadSuccess(mContext, mFormSignatureNew, mFormSignatureVo, formService);
                isSelectSignature = false;

			}else{
				FormDataDetail formDataDetail=mFlowform.getDataDetailbyFeildId(formService.getFieldId());
				
				final FormDataOption option =new FormDataOption();
				option.setContent(formService.getTragetName());
				option.setOptionId(formService.getTragetId());
				option.setId(formService.getLocaId());
				String feildName=formService.getTragetName();
				// Checked case-insensitively; only jpg, png and jpeg count as images, everything
				// else is a file.
				if(feildName.toLowerCase().endsWith(".jpg")||feildName.toLowerCase().endsWith(".png")
						||feildName.toLowerCase().endsWith(".jpeg")){
					//上传图片，插入
					option.setType("image");
				}else{
					option.setType("file");
				}
				if(formDataDetail.getDataOptions()==null){
					formDataDetail.setDataOptions(new ArrayList<FormDataOption>());
				}
				
				formDataDetail.getDataOptions().add(option);
				final FormfileNewView view = (FormfileNewView) filedLayout.findViewWithTag(formService.getFieldId());
				view.updateFileItem(option);
				
				FormField field =new FormField();
				field.setId(formService.getFieldId());
				formDataDetail.setField(field);
				saveFormDataDatails(formService.getFieldId(), formDataDetail);
				SaveFormField(formDataDetail);
				
				// Files upload one at a time. The finished entry is removed by its local id, then
				// the head of the queue is started. Its field id comes from pathfeildMap by path.
				if(uploadPath.size()>0){
					Iterator<UploadFile> iterator=uploadPath.iterator();
					while(iterator.hasNext()){
						UploadFile next=iterator.next();
						if(!TextUtils.isEmpty(next.getId())&&!TextUtils.isEmpty(formService.getLocaId())&&next.getId().equals(formService.getLocaId())){
							iterator.remove();
						}
					}
				}
				
				if(uploadPath.size()>0){
					String key=uploadPath.get(0).getPath();
					Formservice formService2 = new Formservice();
					formService2.setFieldId(pathfeildMap.get(key));
					formService2.setLocaPath(key);
					formService2.setLocaId(uploadPath.get(0).getId());
					formManage.uploadFormFile(formService2,formManageCallback.getCallbackId());
				}
				
			}
		}
		
		
		@Override
		public void onUploadFailured(Formservice formService, long callbackId) {
			super.onUploadFailured(formService, callbackId);
			if(isSelectSignature){
                WidgetUtils.dealWithFormSignatureUploadFaile(mContext);
                isSelectSignature = false;
				
			}else{
				String path = formService.getLocaPath();
				File f = new File(path);
				String	feildName=f.getName();
				// The same file is resent while the counter is below 3, so it gets three resends
				// before being given up.
				if(failuretimes < 3){
					Toast.makeText(mContext, feildName+getString(R.string.send_faile_resend_again), Toast.LENGTH_SHORT).show();
					formManage.uploadFormFile(formService,formManageCallback.getCallbackId());
					failuretimes++;
				}else{
					Toast.makeText(mContext, getString(R.string.cannot_send_please_try_again), Toast.LENGTH_SHORT).show();
					
					// The file that failed is removed from the view of its field.
					for (UploadFile uploadFile : uploadPath) {
						if(pathfeildMap.get(uploadFile.getPath())!=null&&!TextUtils.isEmpty(formService.getLocaId())&&formService.getLocaId().equals(uploadFile.getId())){
							final FormfileNewView view =(FormfileNewView) filedLayout.findViewWithTag(pathfeildMap.get(uploadFile.getPath()));
							view.deletfileItemBy(uploadFile.getPath());//文件无法上传，移除
						}
					}
					
					if(uploadPath.size()>0){
						Iterator<UploadFile> iterator=uploadPath.iterator();
						while(iterator.hasNext()){
							UploadFile next=iterator.next();
							if(!TextUtils.isEmpty(next.getId())&&!TextUtils.isEmpty(formService.getLocaId())&&next.getId().equals(formService.getLocaId())){
								iterator.remove();
							}
						}
						
					}
					//上传剩余的任务
					if(uploadPath.size()>0){
						// After giving up, every remaining file is started at once, not only the
						// first.
						for(int i = 0; i < uploadPath.size();i++){
							String key=uploadPath.get(i).getPath();
							Formservice formService2 = new Formservice();
							formService2.setLocaPath(key);
							formService2.setFieldId(pathfeildMap.get(key));
							formService2.setLocaId(uploadPath.get(i).getId());
							formManage.uploadFormFile(formService2,formManageCallback.getCallbackId());
						}
					}
					// Reset so the next file starts with a full set of retries.
					failuretimes = 0;//次数重新置为0
				}
			}
		}
		
		@Override
		public void onUploadImagefailured(Formservice formService, long callbackId) {
			super.onUploadImagefailured(formService, callbackId);
			String path  =formService.getLocaPath();
			File f = new File(path);
			String	feildName=f.getName();
			// Images follow the same limit: three resends, then the image is dropped.
			if(imagefailuretimes < 3){
				Toast.makeText(mContext, feildName+getString(R.string.send_faile_resend_again), Toast.LENGTH_SHORT).show();
				formManage.uploadImage(formService,
						mFlowform.getFrom().getId(),
						formManageCallback.getCallbackId());
				imagefailuretimes ++ ;
			}else{
				Toast.makeText(mContext, getString(R.string.cannot_send_please_try_again), Toast.LENGTH_SHORT).show();
				for(FormlocaImage formImage:formImageuploadlist){
					// Only the first queued image with this local id is removed from its view.
					if(formImage.getFieldId()!= null  && formImage.getId().equals(formService.getLocaId())){
						final FormImageNewView view =(FormImageNewView) filedLayout.findViewWithTag(formImage.getFieldId());
						FormDataOption option = new FormDataOption();
						option.setOptionId(formImage.getId());
						option.setLocalpath(formImage.getLocapath());
						view.removeImageView(option);
						break;
					}
				}
                //移除图片
                if (formImageuploadlist.size()>0){
					ArrayList<FormlocaImage> moveImage=new ArrayList<FormlocaImage>();
					for(FormlocaImage formImage:formImageuploadlist){
						if (formService.getLocaId().equals(formImage.getId())){
                            moveImage.add(formImage);
                            break;
                        }
                    }
                    formImageuploadlist.removeAll(moveImage);
                    // The next image in the queue, if any, is started with its user name and
                    // position when present.
                    if (formImageuploadlist.size()>0){
						FormlocaImage formlocaImage=formImageuploadlist.get(0);
						Formservice formService2 = new Formservice();
						formService2.setFieldId(formlocaImage.getFieldId());
						formService2.setLocaPath(formlocaImage.getLocapath());
						formService2.setLocaId(formlocaImage.getId());
						if(!TextUtils.isEmpty(formlocaImage.getUserName())) {
							formService2.setUserName(formlocaImage.getUserName());
						}
						if(!TextUtils.isEmpty(formlocaImage.getAddress())){
							formService2.setPosition(formlocaImage.getAddress());
						}
						formManage.uploadImage(formService2, mFlowform.getFrom().getId(), formManageCallback.getCallbackId());
						FormImageNewView 	formImageNewView= (FormImageNewView) filedLayout.findViewWithTag(formlocaImage.getFieldId());
						pathloading = formlocaImage.getLocapath();
					}
				}
				
				imagefailuretimes = 0;//上传失败次数至为0
			}
		}
		
		@Override
		public void onUploadImageSuccessed(Formservice formService, long callbackId) {
			super.onUploadImageSuccessed(formService, callbackId);
			FormImageNewView view =(FormImageNewView) filedLayout.findViewWithTag(formService.getFieldId());
			FormDataDetail formDataDetail=mFlowform.getDataDetailbyFeildId(formService.getFieldId());

			// The original photo is deleted only when the per-user setting says not to keep
			// photos. The setting defaults to keeping them.
			if(!SharedPreferencesUtil.getBoolean(mContext, "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext), true) && formService != null && !TextUtils.isEmpty(formService.getOrginPath())) {
				FileUtils.deleteFileByContentProvider(mContext, formService.getOrginPath());
			}

			final FormDataOption option =new FormDataOption();
			option.setContent(formService.getTragetName());
			option.setOptionId(formService.getTragetId());
			option.setId(formService.getLocaId());
			option.setType("imageFile");
			view.updateItem(option);
			if(formDataDetail.getDataOptions()==null){
				formDataDetail.setDataOptions(new ArrayList<FormDataOption>());
			}
			// Replaced by the view's full list of image options, so the detail matches what the
			// view shows.
			formDataDetail.setDataOptions(view.getImageOptions());
			
			FormField field =new FormField();
			field.setId(formService.getFieldId());
			formDataDetail.setField(field);
			SaveFormField(formDataDetail);
			saveFormDataDatails(formService.getFieldId(), formDataDetail);
			// The head of the queue is taken to be the image that just finished.
			if(formImageuploadlist.size()>0){
				formImageuploadlist.remove(0);
				if (formImageuploadlist.size()>0){
					FormlocaImage formlocaImage=formImageuploadlist.get(0);
					Formservice formService2 = new Formservice();
					formService2.setLocaPath(formlocaImage.getLocapath());
					formService2.setFieldId(formlocaImage.getFieldId());
					formService2.setLocaId(formlocaImage.getId());
					if(!TextUtils.isEmpty(formlocaImage.getUserName())) {
						formService2.setUserName(formlocaImage.getUserName());
					}
					if(!TextUtils.isEmpty(formlocaImage.getAddress())){
						formService2.setPosition(formlocaImage.getAddress());
					}
					formManage.uploadImage(formService2, mFlowform.getFrom().getId(), formManageCallback.getCallbackId());
					pathloading = formlocaImage.getLocapath();
				}else{
					// An empty list is passed once the queue is empty.
					if(view!=null)
					view.showProgressBar(new ArrayList<String>());
				}
			}
			
		}
		
		
		@Override
		public void onProgress(Formservice formService, int progress, int max, long callbackId) {
			super.onProgress(formService, progress, max, callbackId);
			// Progress is shown only for file views; other views with this tag get no progress
			// update.
			if(filedLayout.findViewWithTag(formService.getFieldId()) != null && filedLayout.findViewWithTag(formService.getFieldId()) instanceof FormfileNewView) {
				FormfileNewView view =(FormfileNewView) filedLayout.findViewWithTag(formService.getFieldId());
				FormDataOption option = new FormDataOption();
				option.setContent(formService.getTragetName());
				option.setOptionId(formService.getTragetId());
				option.setId(formService.getLocaId());
				view.updateFileItem(option, progress, max);
			}
		}

		@Override
		public void onGetFormPermisson(long callbackId,
				FormCommonRelateVo commonRelateVo, boolean hasPermission,
				String tag) {
			if (callbackId != formManageCallback.getCallbackId()) {
				return;
			}
			// Only denials are stored, so a later grant for the same tag does not clear an earlier
			// false.
			if (!hasPermission) {
				mPermissionMap.put(tag, hasPermission);
			}

		}
		
		@Override
		public void onCheckUnique(long callbackId, String message, boolean unique, View errorView,
				String tag, FormDataDetail formDataDetail) {
			super.onCheckUnique(callbackId, message, unique, errorView, tag, formDataDetail);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!TextUtils.isEmpty(tag)) {
				// Results are kept per tag, so each field keeps its own last uniqueness result.
				mNotUniqueMap.put(tag, unique);
			}
			// Both flags clear on any reply, unique or not.
			isRequestingUnique = false;
			isNeedCheck = false;
			// The value is saved only when unique. When the value is not unique and the message is
			// empty, the error view is left as it was.
			if (unique) {
				saveFormDataDatails(tag,formDataDetail);
				SaveFormField(formDataDetail);
				dataDetailMap.put(tag, formDataDetail);

				errorView.setVisibility(View.GONE);
			} else if(!TextUtils.isEmpty(message)){
				errorView.setVisibility(View.VISIBLE);
				((TextView)errorView.findViewById(R.id.input_error_textview)).setText(message);
			}
		}
	};


	private String mAgreeString = "";
    IWatchingManageCallback watchCallBack = new BaseWatchingManageCallback(){

        // Following and unfollowing both rebuild the bottom menu and refresh the workflow list.
        @Override
        public void onDeleteFollowSuccess() {
            super.onDeleteFollowSuccess();
            initBottomMenu();
            updateWorkflowList();
        }



        @Override
        public void onPutFollowSuccess() {
            super.onPutFollowSuccess();
            initBottomMenu();
            updateWorkflowList();
        }

    };
	private Attachment updateAttachment = null;
	HashMap<Integer,FlowStep> mPathsMap=new HashMap<Integer,FlowStep>();
	
}
