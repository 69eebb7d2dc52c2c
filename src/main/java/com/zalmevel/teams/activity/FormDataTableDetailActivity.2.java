package com.zalmevel.teams.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Detail screen for one row of a form data table. Field edits, upload results and unique checks
 * arrive through formManageCallback, and the latest value of each field is kept in dataDetailMap,
 * keyed by field id.
 */
public class FormDataTableDetailActivity extends BaseActivity implements IFormViewsDataResultListener
{
	private FormSignatureNew mFormSignatureNew;
	
	private FormSignatureVo mFormSignatureVo;
	
	private ArrayList<UploadFile> uploadPath = new ArrayList<UploadFile>();
	private Map<String, String> pathfeildMap = new HashMap<String, String>();
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
	private Map<String, String> pathImagefeildMap = new HashMap<String, String>();
	private int failuretimes = 0;

	private int imagefailuretimes = 0;
	private String pathloading = "";
	private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();
	private Map<String, Boolean> mPermissionMap = new HashMap<String, Boolean>();

	private Map<String, Boolean> mNotUniqueMap = new HashMap<String, Boolean>();
	
	private boolean isRequestingUnique = false;
	private boolean isNeedCheck = false;
	
	private boolean isSelectSignature = false;
	
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
	
	private SignatureImageVo mSignatureImageVo;
	
	/**
	 * The signature, recalculation and permission handlers drop results whose callbackId differs
	 * from this callback's id. The upload handlers do not check it.
	 */
	BaseFormManageCallback formManageCallback = new BaseFormManageCallback()
	{
		
		@Override
		public void queryElectronicSignature(long callbackId,SignatureImageVo signatureImageVo) {
			super.queryElectronicSignature(callbackId, signatureImageVo);
			if (callbackId != getCallbackId()) {
				return;
			}
			
			// A missing signature, or one without a file id, is ignored, so mSignatureImageVo
			// keeps the last usable one.
			if (signatureImageVo == null || TextUtils.isEmpty(signatureImageVo.getFileId())) {
				return;
			}
			
			mSignatureImageVo = signatureImageVo;
			
		};
		
		@Override
		public void onReCalculateDiffValue(long callbackId,String changeValue,String fieldId) 
		{
			super.onReCalculateDiffValue(callbackId, changeValue, fieldId);
			
			if (callbackId != getCallbackId()) 
			{
				return;
			}
			
			// Only FormOperationEditTextNew children whose field id equals fieldId are recomputed.
			// An empty fieldId or changeValue recomputes nothing.
			int childCount = filedLayout.getChildCount();
			for (int i = 0; i < childCount; i++) 
			{
				View childAt = filedLayout.getChildAt(i);

				if (childAt instanceof FormOperationEditTextNew) 
				{
					FormOperationEditTextNew fv = (FormOperationEditTextNew) childAt;
					
					FormDataDetail formDataDetail = fv.getFormDataDetailValues();
					
					
					if (TextUtils.isEmpty(fieldId) || formDataDetail == null ||formDataDetail.getField() == null ||TextUtils.isEmpty(formDataDetail.getField().getId()))   
					{
						continue;
					}
					
					FormOperatorVo formOperatorVo = fv.getFormOperatorVo();
					
					if (fieldId.equals(formDataDetail.getField().getId()) && !TextUtils.isEmpty(changeValue))
					{
						// Each field id is recorded once, however often it changes.
						if (!mNotCalculateListId.contains(fieldId))
						{
							mNotCalculateListId.add(fieldId);
						}
						
						ArrayList<String> valuesList = new ArrayList<String>();
						
						// The expression joins the monitor entries in list order. A "field" entry
						// adds changeValue, while "operate" and "number" entries add their own
						// value. Other types are dropped. For example, entries field, operate "*",
						// number "2" with changeValue "5" give "5*2".
						if (formOperatorVo != null && formOperatorVo.getMonitorFieldsVoList() != null && formOperatorVo.getMonitorFieldsVoList().size() > 0) 
						{
							for (int j = 0; j < formOperatorVo.getMonitorFieldsVoList().size(); j++) 
							{
								FormOperatorMonitorFieldsVo formOperatorMonitorFieldsVo = (FormOperatorMonitorFieldsVo) formOperatorVo.getMonitorFieldsVoList().get(j);
								
								if (formOperatorMonitorFieldsVo != null && !TextUtils.isEmpty(formOperatorMonitorFieldsVo.getType())) 
								{
									if (formOperatorMonitorFieldsVo.getType().equals("field")) 
									{
										valuesList.add(changeValue);
									}
									else if(formOperatorMonitorFieldsVo.getType().equals("operate") || formOperatorMonitorFieldsVo.getType().equals("number")){
										valuesList.add(formOperatorMonitorFieldsVo.getValue());
									}
								}
							}
						}
						
						String caculateString = "";
						for (int k = 0; k < valuesList.size(); k++) 
						{
							caculateString = caculateString + valuesList.get(k);
						}
						
						LogUtil.i("calculatro","日期:caculateString:"+ caculateString);
						
						// An empty expression or a failed evaluation writes "0" into the field.
						String result = "0";
						
						if (!TextUtils.isEmpty(caculateString)) 
						{
							try {
								Calculator exec = new Calculator();
								exec.exec(caculateString);
								LogUtil.i("calculatro","日期:result:"+ exec.getResult());
								result = exec.getResult();
							} 
							catch (Exception e) {
								// an expression that cannot be evaluated leaves the result at "0"
							}
						}
						
						// The result goes to the model, the view, both save paths and
						// dataDetailMap, so later saves see the computed value.
						formDataDetail.setContent(result);
						fv.setvalue(result);
						
						saveFormDataDatails(fieldId, formDataDetail);
						savePageData(fieldId, formDataDetail);
						dataDetailMap.put(fieldId, formDataDetail); 
						
					}
				}
			}
			
			// This runs even when no field matched.
			refreshOperatorValueNew(fieldId);
			
		}
		
		@Override
		public void onApiFinished() 
		{
			super.onApiFinished();
			showProgressDialog(false);
		}

		@Override
		@SuppressLint("DefaultLocale")
		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);

			// isSelectSignature sends exactly one upload result to signature handling. Clearing it
			// lets the next result take the file path.
			if (isSelectSignature) 
			{
				//签名
				WidgetUtils.dealWithFormSignatureUploadSuccess(mContext,mFormSignatureNew,mFormSignatureVo,formservice);
				isSelectSignature = false;
				return;
			}
			else {
				FormDataOption option = new FormDataOption();
				option.setContent(formservice.getTragetName());
				option.setOptionId(formservice.getTragetId());
				option.setId(formservice.getLocaId());
				String name = formservice.getTragetName();

				// Extensions are lowercased first, so ".JPG" counts as an image. Every other name
				// is treated as a file.
				if (name.toLowerCase().endsWith(".jpg")
						|| name.toLowerCase().endsWith(".png") || name.toLowerCase().endsWith(".jpeg")) {
					option.setType("image");
				} else {

					option.setType("file");
				}
				FormfileNewView fv = (FormfileNewView) filedLayout
						.findViewWithTag(formservice.getFieldId());
				fv.updateFileItem(option);
				
				FormDataDetail formDataDetail;
			
				// The first result for a field starts from that field's detail in mFlowform. Later
				// ones append to the cached detail, so the options accumulate.
				if (dataDetailMap.get(formservice.getFieldId()) == null) {
					formDataDetail = mFlowform.getDataDetailbyFeildId(formservice
							.getFieldId());
					if (formDataDetail.getDataOptions() == null) {

						formDataDetail.setDataOptions(new ArrayList<FormDataOption>());
					}
					formDataDetail.getDataOptions().add(option);
				} else {
					formDataDetail = dataDetailMap.get(formservice.getFieldId());
					if (formDataDetail.getDataOptions() == null) {
						formDataDetail.setDataOptions(new ArrayList<FormDataOption>());

					}
					formDataDetail.getDataOptions().add(option);

				}
				
				dataDetailMap.put(formservice.getFieldId(), formDataDetail);
				saveFormDataDatails(formservice.getFieldId(), formDataDetail);
				savePageData(formservice.getFieldId(), formDataDetail);

				// The finished file leaves the queue by local id. The new head is then uploaded,
				// so files go up one at a time, and each file's field id is found through
				// pathfeildMap by its path.
				if (uploadPath.size() > 0) {

					Iterator<UploadFile> it = uploadPath.iterator();
					while (it.hasNext()) {
						UploadFile pa = it.next();
						if (!TextUtils.isEmpty(pa.getId()) && !TextUtils.isEmpty(formservice.getLocaId())
								&& pa.getId().equals(formservice.getLocaId())) {
							it.remove();
						}
					}
				}

				// start uploading the next queued file
				if (uploadPath.size() > 0) {

					String fistpath = uploadPath.get(0).getPath();
					Formservice servicenew = new Formservice();
					servicenew.setFieldId(pathfeildMap.get(fistpath));
					servicenew.setLocaPath(fistpath);
					servicenew.setLocaId(uploadPath.get(0).getId());
					formManage.uploadFormFile(servicenew, formManageCallback.getCallbackId());
				}
			}
		}

		@Override
		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			
			if (isSelectSignature) 
			{
				//签名
				WidgetUtils.dealWithFormSignatureUploadFaile(mContext);
				isSelectSignature = false;
				return;
			}
			
			File sourceFile = new File(formservice.getLocaPath());
			String filename = sourceFile.getName();
			// retry up to three times before giving up on this file
			if (failuretimes < 3) {
				Toast.makeText(mContext, filename + getResourcesString(R.string.send_faile_resend_again),
						Toast.LENGTH_SHORT).show();
				formManage.uploadFormFile(formservice, formManageCallback.getCallbackId());
				failuretimes++;
			} else {

				Toast.makeText(mContext, getResourcesString(R.string.cannot_send_please_try_again),
						Toast.LENGTH_SHORT).show();

				// Once a file is given up, its item is removed from the field view and from the
				// queue before the remaining files are sent again.
				Iterator<UploadFile> it = uploadPath.iterator();
				while (it.hasNext()) {
					UploadFile pa = it.next();
					if (pathfeildMap.get(pa.getPath()) != null
							&& !TextUtils.isEmpty(formservice.getLocaId())
							&& formservice.getLocaId().equals(pa.getId())) {

						FormfileNewView cp = (FormfileNewView) filedLayout
								.findViewWithTag(pathfeildMap.get(pa.getPath()));
						cp.deletfileItemBy(pa.getPath());

					}
				}
				if (uploadPath.size() > 0) {

					Iterator<UploadFile> itember = uploadPath.iterator();
					while (itember.hasNext()) {

						UploadFile pa = itember.next();
						if (!TextUtils.isEmpty(pa.getId()) && !TextUtils.isEmpty(formservice.getLocaId())
								&& pa.getId().equals(formservice.getLocaId())) {
							itember.remove();
						}
					}
				}

				if (uploadPath.size() > 0) {

					for (int i = 0; i < uploadPath.size(); i++) {
						String fistpath = uploadPath.get(i).getPath();
						Formservice servicenew = new Formservice();
						servicenew.setLocaPath(fistpath);
						servicenew.setFieldId(pathfeildMap.get(fistpath));
						servicenew.setLocaId(uploadPath.get(i).getId());
						formManage.uploadFormFile(servicenew, formManageCallback.getCallbackId());
					}

				}
				failuretimes = 0;

			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice, long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			File sourceFile = new File(formservice.getLocaPath());
			String filename = sourceFile.getName();

			// Images follow the same rule with their own counter, imagefailuretimes.
			if (imagefailuretimes < 3) {

				Toast.makeText(mContext, filename + getResourcesString(R.string.send_faile_resend_again),
						Toast.LENGTH_SHORT).show();

				formManage.uploadImage(formservice, formId, formManageCallback.getCallbackId());
				imagefailuretimes++;
			} else {

				Toast.makeText(mContext, getResourcesString(R.string.cannot_send_please_try_again),
						Toast.LENGTH_SHORT).show();
				// Only the first matching image is removed from its view.
				for (FormlocaImage image : formImageuploadlist) {
					if (image.getFieldId() != null
							&& image.getId().equals(formservice.getLocaId())) {
						FormImageNewView cp = (FormImageNewView) filedLayout
								.findViewWithTag(image.getFieldId());
						FormDataOption option = new FormDataOption();
						option.setOptionId(image.getId());
						option.setLocalpath(image.getLocapath());
						cp.removeImageView(option);
						break;
					}

				}

				if (formImageuploadlist.size() > 0) {
					for (FormlocaImage image : formImageuploadlist) {

						// The loop breaks right after the removal, so the for-each never advances
						// over the modified list, which would otherwise throw
						// ConcurrentModificationException.
						if (formservice.getLocaId().equals(image.getId())) {

							formImageuploadlist.remove(image);
							break;
						}
					}

					if (formImageuploadlist.size() > 0) {
						FormlocaImage imageplus = formImageuploadlist.get(0);
						Formservice formservicenew = new Formservice();
						formservicenew.setFieldId(imageplus.getFieldId());
						formservicenew.setLocaPath(imageplus.getLocapath());
						formservicenew.setLocaId(imageplus.getId());
						if (!TextUtils.isEmpty(imageplus.getUserName())) {
							formservicenew.setUserName(imageplus.getUserName());
						}
						if (!TextUtils.isEmpty(imageplus.getAddress())) {
							formservicenew.setPosition(imageplus.getAddress());
						}
						formManage.uploadImage(formservicenew, formId, formManageCallback.getCallbackId());
						FormImageNewView cp = (FormImageNewView) filedLayout
								.findViewWithTag(imageplus.getFieldId());
						pathloading = imageplus.getLocapath();
					}

				}

				imagefailuretimes = 0;
			}
		}

		@Override
		public void onUploadImageSuccessed(Formservice formservice, long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			FormImageNewView cp = (FormImageNewView) filedLayout
					.findViewWithTag(formservice.getFieldId());

			//是否需要保存照片到系统相册
			if (!SharedPreferencesUtil.getBoolean(mContext, "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext), true)
					&& formservice != null && !TextUtils.isEmpty(formservice.getOrginPath()))
			{
				//删除系统相册图片
				FileUtils.deleteFileByContentProvider(mContext, formservice.getOrginPath());
			}

			FormDataOption option = new FormDataOption();
			option.setContent(formservice.getTragetName());
			option.setOptionId(formservice.getTragetId());
			option.setId(formservice.getLocaId());
			option.setType("imageFile");
			cp.updateItem(option);

			// The detail is rebuilt from every option the image view now holds rather than
			// appended to, so the saved value mirrors the view.
			FormDataDetail formDataDetail = new FormDataDetail();
			formDataDetail.setDataOptions(cp.getImageOptions());
			FormField field = new FormField();
			field.setId(formservice.getFieldId());
			formDataDetail.setField(field);
			saveFormDataDatails(formservice.getFieldId(), formDataDetail);
			savePageData(formservice.getFieldId(), formDataDetail);
			dataDetailMap.put(formservice.getFieldId(), formDataDetail);
			if (formImageuploadlist.size() > 0) {

				pathImagefeildMap.remove(pathImagefeildMap.get(0));
				// The finished image is taken to be the head of formImageuploadlist, and the next
				// image is started only after it is removed.
				formImageuploadlist.remove(0);
				
				if (formImageuploadlist.size() > 0) {

					FormlocaImage imageplus = formImageuploadlist.get(0);
					Formservice formservicenew = new Formservice();
					formservicenew.setLocaPath(imageplus.getLocapath());
					formservicenew.setLocaId(imageplus.getId());
					formservicenew.setFieldId(imageplus.getFieldId());
					if (!TextUtils.isEmpty(imageplus.getUserName())) {
						formservicenew.setUserName(imageplus.getUserName());
					}
					if (!TextUtils.isEmpty(imageplus.getAddress())) {
						formservicenew.setPosition(imageplus.getAddress());
					}
					formManage.uploadImage(formservicenew, formId, formManageCallback.getCallbackId());
					
					pathloading = imageplus.getLocapath();
				} 
				else {
					if (cp != null) {
						// When the queue is empty, the view is called with an empty option list.
						cp.showProgressBar(new ArrayList<FormDataOption>());
					}
				}

			}
		}

		@Override
		public void onProgress(Formservice formservice, int count, int precent,
				long callbackId) {
			super.onProgress(formservice, count, precent, callbackId);
			// Progress is shown only for file fields. Any other view under the tag is ignored.
			if (filedLayout.findViewWithTag(formservice.getFieldId()) == null
					|| !(filedLayout.findViewWithTag(formservice.getFieldId()) instanceof FormfileNewView)) {
				return;
			}
			FormfileNewView fv = (FormfileNewView) filedLayout
					.findViewWithTag(formservice.getFieldId());

			FormDataOption formDataOption = new FormDataOption();
			formDataOption.setContent(formservice.getTragetName());
			formDataOption.setOptionId(formservice.getTragetId());
			formDataOption.setId(formservice.getLocaId());

			fv.updateFileItem(formDataOption,count,precent);
		}
		
		@Override
		public void onGetFormPermisson(long callbackId, FormCommonRelateVo formCommonRelateVo, boolean hasPermisson, String formId) {
			super.onGetFormPermisson(this.callbackId, formCommonRelateVo, hasPermisson, formId);
			if (callbackId != formManageCallback.getCallbackId()) {
				return;
			}
			
			// Only a denial is recorded in mPermissionMap, keyed by form id. A grant leaves the
			// map and the view unchanged.
			if (!hasPermisson) 
			{
				mPermissionMap.put(formId, hasPermisson);
				FormCommonRelateNew fv = (FormCommonRelateNew) filedLayout
						.findViewWithTag(formCommonRelateVo.getFieldId());
				
				fv.setPermission(false);
				fv.setShowNoPermissionTextView();
			}
			
		}
		
		@Override
		public void onCheckUnique(long callbackId,String errorTips,boolean isSuccess, View vFormInputError, final String fieldId, final FormDataDetail fieldVo) 
		{
			super.onCheckUnique(callbackId, errorTips, isSuccess, vFormInputError, fieldId, fieldVo);
			
			// Both flags clear on every outcome, unique or not.
			isNeedCheck = false;
			isRequestingUnique = false;
			
			if (!TextUtils.isEmpty(fieldId)) 
			{
				// The value is true when the field's value is unique.
				mNotUniqueMap.put(fieldId, isSuccess);
			}
			
			// Only a unique value is saved. A non-unique one leaves the previously saved value in
			// place.
			if (isSuccess)
			{
				//唯一
				saveFormDataDatails(fieldId, fieldVo);
				savePageData(fieldId, fieldVo);
				dataDetailMap.put(fieldId, fieldVo);
				vFormInputError.setVisibility(View.GONE);
			}
			else 
			{
				//不唯一
				if (!TextUtils.isEmpty(errorTips)) 
				{
					//显示提示信息
					vFormInputError.setVisibility(View.VISIBLE);
					TextView textView = (TextView) vFormInputError.findViewById(R.id.input_error_textview);
					textView.setText(errorTips);
				}
			}
		}
		
	};
	
	private LinearLayout filedLayout;
	private String formId;
	private FormManage formManage;
	private Flowform mFlowform;
	private Handler mHandler = new Handler();

}
