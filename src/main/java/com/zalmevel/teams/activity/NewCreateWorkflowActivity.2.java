package com.zalmevel.teams.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.WorkflowDraftRelevancesParam;
import com.zalmevel.teams.model.WorkflowDraftRequestParam;
import com.zalmevel.teams.model.WorkflowDraftShareParam;
import com.zalmevel.teams.model.WorkflowSaveToDraftParam;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Screen for filling in a workflow form and either submitting it directly or saving it as a draft.
 */
public class NewCreateWorkflowActivity extends SwipeBaseActivity implements View.OnClickListener, IAPiPermissionListener, IFormViewsDataResultListener {

    private FlowRequest mFlowRequest;
    private Form mForm;
    private FormData mFormData;
    private String mFormId;
    private LinearLayout filedLayout;
    private WorkflowManage flowManage;
    private SignatureImageVo mSignatureImageVo;
    private FormManage mFormManage;
    /**
     * Queue of pending file uploads; its head is the upload in progress.
     */
    private ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();
    /**
     * Maps a local file path to the field id whose view shows it.
     */
    private Map<String, String> pathfeildMap = new HashMap<String, String>();
    /**
     * Queue of pending image uploads, processed from the head.
     */
    private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
    private String pathloading = "";
    /**
     * Resend count for file uploads, shared by all files.
     */
    private int failuretimes = 0;
    private int imagefailuretimes = 0;
    private boolean isFromCopy = false;
    private String mFormDataId = "";
    private boolean isDirectSubmit;// 是否是直接提交
    /**
     * Uniqueness result per field id.
     */
    private Map<String, Boolean> mNotUniqueMap = new HashMap<String, Boolean>();
    private boolean isRequestingUnique = false;
    private boolean isNeedCheck = false;
    private FormSignatureVo mFormSignatureVo;
    private boolean isSelectSignature = false;
    private FormSignatureNew mFormSignatureNew;
    private ArrayList<Object> mOperateObjestList = new ArrayList<Object>();
    private ArrayList<String> mNotCalculateListId = new ArrayList<String>();
    /**
     * Flow steps keyed by integer, sent in ascending key order.
     */
    HashMap<Integer, FlowStep> mPathsMap = new HashMap<Integer, FlowStep>();
    /**
     * Handles all form responses. Most handlers compare callbackId with this callback's id first.
     * The upload, progress, create-success and draft-success handlers do not.
     */
    BaseFormManageCallback mBaseFormManageCallback = new BaseFormManageCallback() {

        @Override
        public void onGetFormLayoutFaile(long callbackId, ActionMessage datas) {
            super.onGetFormLayoutFaile(callbackId, datas);
            // Ignores responses meant for another callback id.
            if (callbackId != this.getCallbackId())
                return;

            // The toast and dialog dismissal happen only when the failure carries a message.
            if (datas != null && !TextUtils.isEmpty(datas.getMessage())) {
                Toast.makeText(mContext, datas.getMessage(), Toast.LENGTH_SHORT).show();
                com.zalmevel.teams.common.Utility.dismissDialog();
                showProgressDialog(false);
            }
        }

        @Override
        public void queryElectronicSignature(long callbackId, SignatureImageVo mSignatureImageVo2) {
            super.queryElectronicSignature(callbackId, mSignatureImageVo2);
            if (callbackId != this.getCallbackId())
                return;

            // A result without a file id leaves any signature stored earlier in place.
            if (mSignatureImageVo2 != null && !TextUtils.isEmpty(mSignatureImageVo2.getFileId())) {
                mSignatureImageVo = mSignatureImageVo2;
            }
        };

        // Recomputes the operator field whose id equals fieldId. Each monitor token of type
        // "field" is replaced by calculateString, and "operate" and "number" tokens are kept as
        // they are. The tokens are then joined into one expression. For example, tokens [field,
        // operate "*", number "2"] with calculateString "3" give "3*2".
        @Override
        public void onReCalculateDiffValue(long callbackId, String calculateString, String fieldId) {
            super.onReCalculateDiffValue(callbackId, calculateString, fieldId);
            if (callbackId != this.getCallbackId())
                return;
            if (mOperateObjestList != null && mOperateObjestList.size() > 0) {
                for (int i = 0; i < mOperateObjestList.size(); i++) {
                    Object obj = mOperateObjestList.get(i);
                    if (obj instanceof FormOperatorVo) {
                        FormOperatorVo mFormOperatorVo = (FormOperatorVo) obj;
                        if (!TextUtils.isEmpty(fieldId) && mFormOperatorVo != null && !TextUtils.isEmpty(mFormOperatorVo.getFieldId()) && fieldId.equals(mFormOperatorVo.getFieldId())) {
                            if (!TextUtils.isEmpty(calculateString)) {
                                // Each field id is recorded once, so the list never holds
                                // duplicates.
                                if (!mNotCalculateListId.contains(fieldId)) {
                                    mNotCalculateListId.add(fieldId);
                                }
                                ArrayList<String> realValue = new ArrayList<String>();
                                if (mFormOperatorVo != null && mFormOperatorVo.getMonitorFieldsVoList() != null && mFormOperatorVo.getMonitorFieldsVoList().size() > 0) {
                                    for (int j = 0; j < mFormOperatorVo.getMonitorFieldsVoList().size(); j++) {
                                        FormOperatorMonitorFieldsVo mFormOperatorMonitorFieldsVo = mFormOperatorVo.getMonitorFieldsVoList().get(j);
                                        if (mFormOperatorMonitorFieldsVo != null && !TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getType())) {
                                            if (mFormOperatorMonitorFieldsVo.getType().equals("field")) {
                                                // Every "field" token gets the same calculateString,
                                                // so [field, operate "+", field] with "5" becomes
                                                // "5+5".
                                                realValue.add(calculateString);
                                            } else if (mFormOperatorMonitorFieldsVo.getType().equals("operate") || mFormOperatorMonitorFieldsVo.getType().equals("number")) {
                                                realValue.add(mFormOperatorMonitorFieldsVo.getValue());
                                            }
                                        }
                                    }
                                }
                                String caculateString = "";
                                for (int k = 0; k < realValue.size(); k++) {
                                    caculateString += realValue.get(k);
                                }

                                LogUtil.i("calculatro", "日期:" + "caculateString:" + caculateString);
                                // The result stays "0" when the expression is empty or when
                                // Calculator throws.
                                String result = "0";
                                if (TextUtils.isEmpty(caculateString)) {
                                    result = "0";
                                } else {
                                    try {
                                        Calculator mCalculator = new Calculator();
                                        mCalculator.exec(caculateString);
                                        LogUtil.i("calculatro", "日期:" + "result:" + mCalculator.getResult());
                                        result = mCalculator.getResult();
                                    } catch (Exception e) {

                                    }
                                }
                                // If a FormOperationEditTextNew with this tag is on screen, the
                                // value is written to it and its own detail is stored. Otherwise a
                                // bare FormDataDetail holding only the field id and the content is
                                // stored.
                                View operatorView = filedLayout.findViewWithTag(mFormOperatorVo.getFieldId());
                                if (operatorView != null && operatorView instanceof FormOperationEditTextNew) {
                                    FormOperationEditTextNew operation = (FormOperationEditTextNew) operatorView;
                                    if (operation != null) {
                                        operation.setvalue(result);
                                        CalculateResultData(mFormOperatorVo.getFieldId(), operation.getFormDataDetailValues());
                                    }
                                    // This break skips building the bare detail once the view has
                                    // been updated.
                                    break;
                                }
                                FormDataDetail data = new FormDataDetail();
                                FormField field = new FormField();
                                field.setId(mFormOperatorVo.getFieldId());
                                data.setField(field);
                                data.setContent(result);
                                CalculateResultData(mFormOperatorVo.getFieldId(), data);
                            }
                            // Only the first operator matching fieldId is handled.
                            break;
                        }
                    }
                }
            }
            // This runs even when no operator matched or calculateString was empty, so dependent
            // operators still refresh from fieldId.
            refreshOperatorValueNew(false, fieldId);
        }

        @Override
        public void getFormlayoutSuccessed(Flowform f, long callbackId) {
            super.getFormlayoutSuccessed(f, callbackId);
            if (callbackId != this.getCallbackId())
                return;

            if (f != null) {
                setView(f);
            }
        }

        @Override
        public void getFormLayoutOnlySuccessed(ArrayList<Object> operateObjestList, long callbackId, Form form, FormLayout formLayout) {
            super.getFormLayoutOnlySuccessed(operateObjestList, callbackId, form, formLayout);
            if (this.getCallbackId() != callbackId) {
                return;
            }

            // Remembers the form id and asks for the flow sequence before the view is chosen.
            if (form != null && !TextUtils.isEmpty(form.getId())) {
                mFormId = form.getId();
                flowManage.queryFlowSequenceInfo(flowManageCallBack.getCallbackId(), form.getId());
            }
            // In copy mode the existing form data is fetched by mFormDataId, instead of rendering
            // the blank layout here.
            if (isFromCopy && !TextUtils.isEmpty(mFormDataId)) {
                mFormManage.getFormData(mFormDataId, null, mBaseFormManageCallback.getCallbackId(), true);
            } else {
                Flowform mFlowform = dealWithFormLayoutToFlowForm(form, formLayout);
                setView(mFlowform);
            }

        }

        @Override
        public void onUploadSuccessed(Formservice service, long callbackId) {
            super.onUploadSuccessed(service, callbackId);
            // 如果设置电子签章，走签章上传流程
            if (isSelectSignature) {
                // A signature upload consumes this success. The flag is reset so the next success
                // is treated as a field file.
                WidgetUtils.dealWithFormSignatureUploadSuccess(mContext, mFormSignatureNew, mFormSignatureVo, service);
                isSelectSignature = false;
                return;
            }

            FormfileNewView fileView = (FormfileNewView) filedLayout.findViewWithTag(service.getFieldId());
            FormDataDetail data = new FormDataDetail();
            FormDataOption option = new FormDataOption();
            option.setContent(service.getTragetName());
            option.setOptionId(service.getTragetId());
            option.setId(service.getLocaId());
            String serviceFileName = service.getTragetName();
            // The type is chosen by file extension, ignoring case. Only .jpg, .png and .jpeg count
            // as "image"; every other name is "file".
            if (serviceFileName.toLowerCase().endsWith(".jpg") || serviceFileName.toLowerCase().endsWith(".png") || serviceFileName.toLowerCase().endsWith(".jpeg")) {
                option.setType("image");
            } else {
                option.setType("file");
            }

            fileView.updateFileItem(option);
            data.setDataOptions(fileView.getFileoptions());
            FormField field = new FormField();
            field.setId(service.getFieldId());
            data.setField(field);

            CalculateResultData(service.getFieldId(), data);
            // Removes the queued entry with the finished local id. Entries without an id are never
            // removed here.
            if (formfileuploadPath.size() > 0) {
                Iterator<UploadFile> iter = formfileuploadPath.iterator();
                while (iter.hasNext()) {
                    UploadFile value = iter.next();
                    if (!TextUtils.isEmpty(value.getId()) && !TextUtils.isEmpty(service.getLocaId())) {
                        if (value.getId().equals(service.getLocaId())) {
                            iter.remove();
                        }
                    }
                }
            }

            // File uploads run one after another. The next one starts only after a success, and it
            // is always the head of the queue.
            if (formfileuploadPath.size() > 0) {
                String path = formfileuploadPath.get(0).getPath();
                Formservice serviceChild = new Formservice();
                serviceChild.setLocaPath(path);
                serviceChild.setFieldId(pathfeildMap.get(path));
                serviceChild.setLocaId(formfileuploadPath.get(0).getId());
                mFormManage.uploadFormFile(serviceChild, mBaseFormManageCallback.getCallbackId());
            }

        }

        @Override
        public void onUploadFailured(Formservice service, long callbackId) {
            super.onUploadFailured(service, callbackId);
            if (isSelectSignature) {
                WidgetUtils.dealWithFormSignatureUploadFaile(mContext);
                isSelectSignature = false;
                return;
            }
            String name = new File(service.getLocaPath()).getName();
            // Allows three resends after the first failure, so four attempts in total. The counter
            // is shared by all files and is reset only after giving up, so retries used by one
            // file count against the next.
            if (failuretimes < 3) {
                Toast.makeText(mContext, name + getResourcesString(R.string.send_faile_resend_again), Toast.LENGTH_SHORT).show();
                mFormManage.uploadFormFile(service, mBaseFormManageCallback.getCallbackId());
                failuretimes++;
                return;
            }
            Toast.makeText(mContext, getResourcesString(R.string.cannot_send_please_try_again), Toast.LENGTH_SHORT).show();

            // After giving up, the failed file's item is removed from the field view found through
            // pathfeildMap.
            for (UploadFile file : formfileuploadPath) {
                if (pathfeildMap.get(file.getPath()) != null) {
                    if (!TextUtils.isEmpty(service.getLocaId())) {
                        if (service.getLocaId().equals(file.getId())) {
                            FormfileNewView fileView = (FormfileNewView) filedLayout.findViewWithTag(pathfeildMap.get(file.getPath()));
                            fileView.deletfileItemBy(file.getPath());
                        }
                    }

                }
            }
            if (formfileuploadPath.size() > 0) {
                Iterator<UploadFile> iter = formfileuploadPath.iterator();
                while (iter.hasNext()) {
                    UploadFile value = iter.next();
                    if (!TextUtils.isEmpty(value.getId()) && !TextUtils.isEmpty(service.getLocaId())) {
                        if (value.getId().equals(service.getLocaId())) {
                            iter.remove();
                        }
                    }
                }
            }

            // This path starts every remaining queued file at once, unlike the success path, which
            // starts only the head. Entries stay queued until their own success removes them.
            if (formfileuploadPath.size() > 0) {
                for (int ad = 0; ad < formfileuploadPath.size(); ad++) {
                    String path = formfileuploadPath.get(ad).getPath();

                    Formservice serviceChild = new Formservice();
                    serviceChild.setLocaPath(path);
                    serviceChild.setFieldId(pathfeildMap.get(path));
                    serviceChild.setLocaId(formfileuploadPath.get(ad).getId());
                    mFormManage.uploadFormFile(serviceChild, mBaseFormManageCallback.getCallbackId());
                }
            }
            // The counter is reset so a later failure gets three fresh resends.
            failuretimes = 0;

        }

        @Override
        public void onUploadImagefailured(Formservice service, long callbackId) {
            super.onUploadImagefailured(service, callbackId);
            String name = new File(service.getLocaPath()).getName();
            // Uses the same three-resend rule as files, with its own counter.
            if (imagefailuretimes < 3) {
                Toast.makeText(mContext, name + getResourcesString(R.string.send_faile_resend_again), Toast.LENGTH_SHORT).show();
                mFormManage.uploadImage(service, mForm.getId(), mBaseFormManageCallback.getCallbackId());
                imagefailuretimes++;
                return;
            }
            Toast.makeText(mContext, getResourcesString(R.string.cannot_send_please_try_again), Toast.LENGTH_SHORT).show();
            // Only the first image with a matching id is removed from its view.
            for (FormlocaImage locaImage : formImageuploadlist) {
                if (locaImage.getFieldId() != null) {
                    if (locaImage.getId().equals(service.getLocaId())) {
                        FormImageNewView imageView = (FormImageNewView) filedLayout.findViewWithTag(locaImage.getFieldId());
                        FormDataOption option = new FormDataOption();
                        option.setOptionId(locaImage.getId());
                        option.setLocalpath(locaImage.getLocapath());
                        imageView.removeImageView(option);
                        break;
                    }
                }
            }
            // Drops the failed image and starts the new head of the queue. pathloading tracks the
            // path currently uploading.
            if (formImageuploadlist.size() > 0) {
                ArrayList<FormlocaImage> tempImageList = new ArrayList<FormlocaImage>();
                for (FormlocaImage image : formImageuploadlist) {
                    if (service.getLocaId().equals(image.getId())) {
                        tempImageList.add(image);
                        break;
                    }
                }
                formImageuploadlist.removeAll(tempImageList);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage locaImage = formImageuploadlist.get(0);
                    Formservice serviceChild = new Formservice();
                    serviceChild.setFieldId(locaImage.getFieldId());
                    serviceChild.setLocaPath(locaImage.getLocapath());
                    serviceChild.setLocaId(locaImage.getId());
                    if (!TextUtils.isEmpty(locaImage.getAddress())) {
                        serviceChild.setPosition(locaImage.getAddress());
                    }
                    if (!TextUtils.isEmpty(locaImage.getUserName())) {
                        serviceChild.setUserName(locaImage.getUserName());
                    }
                    mFormManage.uploadImage(serviceChild, mForm.getId(), mBaseFormManageCallback.getCallbackId());
                    pathloading = locaImage.getLocapath();
                }
            }

            imagefailuretimes = 0;
        }

        @Override
        public void onUploadImageSuccessed(Formservice service, long callbackId) {
            super.onUploadImageSuccessed(service, callbackId);
            FormImageNewView imageView = (FormImageNewView) filedLayout.findViewWithTag(service.getFieldId());
            // 拍照不保存到手机时，删除原图片
            if (!SharedPreferencesUtil.getBoolean(mContext, "TAKE_PHOTO_IS_SAVE_TO_PHONE" + SharedPreferencesUtil.getLoginUserId(mContext), true)) {
                
                // 只有图片文件上传成功才删除原图片
                String imagePath = "";
                // The original is deleted only when the preference is off (the default true keeps
                // it) and the service reports an origin path.
                if (service != null && !TextUtils.isEmpty(service.getOrginPath())) {
                    imagePath = service.getOrginPath();
                    FileUtils.deleteFileByContentProvider(mContext, imagePath);
                }
            }
            FormDataDetail data = new FormDataDetail();
            FormDataOption option = new FormDataOption();
            option.setContent(service.getTragetName());
            option.setOptionId(service.getTragetId());
            option.setId(service.getLocaId());
            option.setType("imageFile");
            imageView.updateItem(option);
            data.setDataOptions(imageView.getImageOptions());
            FormField field = new FormField();
            field.setId(service.getFieldId());
            data.setField(field);
            CalculateResultData(service.getFieldId(), data);
            // This relies on the finished image being the queue head. Index 0 is removed rather
            // than matching by local id.
            if (formImageuploadlist.size() > 0) {
                formImageuploadlist.remove(0);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage locaImage = formImageuploadlist.get(0);
                    Formservice serviceChild = new Formservice();
                    serviceChild.setLocaPath(locaImage.getLocapath());
                    serviceChild.setLocaId(locaImage.getId());
                    serviceChild.setFieldId(locaImage.getFieldId());
                    if (!TextUtils.isEmpty(locaImage.getAddress())) {
                        serviceChild.setPosition(locaImage.getAddress());
                    }
                    if (!TextUtils.isEmpty(locaImage.getUserName())) {
                        serviceChild.setUserName(locaImage.getUserName());
                    }
                    mFormManage.uploadImage(serviceChild, mForm.getId(), mBaseFormManageCallback.getCallbackId());
                    pathloading = locaImage.getLocapath();
                } else {
                    // Once the image queue is empty, the progress bar is cleared with an empty
                    // list.
                    if (imageView != null) {
                        imageView.showProgressBar(new ArrayList<>());
                    }
                }
            }

        }

        @Override
        public void onProgress(Formservice service, int current, int totel, long callbackId) {
            super.onProgress(service, current, totel, callbackId);
            // Progress is shown only for file fields; image fields get no progress here.
            if (filedLayout.findViewWithTag(service.getFieldId()) != null) {
                if (filedLayout.findViewWithTag(service.getFieldId()) instanceof FormfileNewView) {
                    FormfileNewView fileView = (FormfileNewView) filedLayout.findViewWithTag(service.getFieldId());
                    FormDataOption option = new FormDataOption();
                    option.setContent(service.getTragetName());
                    option.setOptionId(service.getTragetId());
                    option.setId(service.getLocaId());
                    fileView.updateFileItem(option, current, totel);
                }
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }

        @Override
        public void onGetFormPermisson(long callbackId, FormCommonRelateVo mFormCommonRelate, boolean hasPermisson, String msg) {
            super.onGetFormPermisson(callbackId, mFormCommonRelate, hasPermisson, msg);
            if (callbackId != mBaseFormManageCallback.getCallbackId()) {
                return;
            }
            // Only a denied permission changes the view. When access is allowed, the relate view
            // is left untouched.
            if (!hasPermisson) {
                FormCommonRelateNew commonRelateView = (FormCommonRelateNew) filedLayout.findViewWithTag(mFormCommonRelate.getFieldId());
                commonRelateView.setPermission(false);
                commonRelateView.setShowNoPermissionTextView();
                return;
            }
        }

        @Override
        public void onFormDataCreateFailed(long callbackId, String errorMessage) {
            super.onFormDataCreateFailed(callbackId, errorMessage);
            if (this.getCallbackId() != callbackId) {
                return;
            }
            // The dialog is dismissed only for direct submit.
            if (isDirectSubmit) {
                Utility.dismissDialog();
            }
            return;
        }

        @Override
        public void onFormDataCreateSuccess(long callbackId, FormData data) {
            super.onFormDataCreateSuccess(callbackId, data);
            // For direct submit, steps are sent in ascending order of their integer key in
            // mPathsMap, and null steps are skipped. For example, keys {2, 0, 1} give steps 0, 1,
            // 2.
            if (isDirectSubmit) {
                ArrayList<FlowStep> mFlowSteps = new ArrayList<FlowStep>();
                if (mPathsMap != null && mPathsMap.size() > 0) {
                    Object[] arr = mPathsMap.keySet().toArray();
                    Arrays.sort(arr);
                    for (Object key : arr) {
                        FlowStep step = mPathsMap.get(key);
                        if (step != null) {
                            mFlowSteps.add(step);
                        }
                    }
                }
                JSONArray stepsJa = getStepsJsonArray(mFlowSteps);
                // The request takes its form data id from mFormData, not from the data passed to
                // this callback.
                if (mFormData != null) {
                    mFlowRequest.setFormData(mFormData.getId());
                }
                flowManage.requestFlow(mFlowRequest.getId(), mFlowRequest, stepsJa, mFormId);
            } else {
                // 保存到草稿
                WorkflowSaveToDraftParam param = new WorkflowSaveToDraftParam();
                // Draft parameters are built only from mFlowRequest. When it is null, nothing is
                // saved.
                if (mFlowRequest != null) {
                    if (mFlowRequest.getAttachments() != null && mFlowRequest.getAttachments().size() > 0) {
                        List<String> attachementIds = new ArrayList<String>();
                        for (int i = 0; i < mFlowRequest.getAttachments().size(); i++) {
                            if (mFlowRequest.getAttachments().get(i) != null && !TextUtils.isEmpty(mFlowRequest.getAttachments().get(i).getId())) {
                                attachementIds.add(mFlowRequest.getAttachments().get(i).getId());
                            }
                        }
                        param.setAttachmentIds(attachementIds);
                    }
                    if (mFlowRequest.getTags() != null && mFlowRequest.getTags().size() > 0) {
                        List<String> tagIds = new ArrayList<String>();
                        for (int i = 0; i < mFlowRequest.getTags().size(); i++) {
                            if (mFlowRequest.getTags().get(i) != null && !TextUtils.isEmpty(mFlowRequest.getTags().get(i).getId())) {
                                tagIds.add(mFlowRequest.getTags().get(i).getId());
                            }
                        }
                        param.setTagIds(tagIds);
                    }
                    if (mFlowRequest.getShareEntrys() != null && mFlowRequest.getShareEntrys().size() > 0) {
                        List<WorkflowDraftShareParam> dftShareEntrys = new ArrayList<WorkflowDraftShareParam>();
                        for (int i = 0; i < mFlowRequest.getShareEntrys().size(); i++) {
                            if (mFlowRequest.getShareEntrys().get(i) != null) {
                                ShareEntry sharers = mFlowRequest.getShareEntrys().get(i);
                                // Only sharer entries with a sid are copied, and each one is sent
                                // with entry type "user".
                                if (sharers.getShareType() == ShareEntry.ShareType.sharer && !TextUtils.isEmpty(sharers.getSid())) {
                                    WorkflowDraftShareParam shareParam = new WorkflowDraftShareParam();
                                    shareParam.setId(sharers.getSid());
                                    shareParam.setEntryType("user");
                                    dftShareEntrys.add(shareParam);
                                }

                            }
                        }
                        param.setDftShareEntrys(dftShareEntrys);
                    }
                    WorkflowDraftRequestParam flowRequest = new WorkflowDraftRequestParam();
                    if (!TextUtils.isEmpty(mFlowRequest.getName())) {
                        flowRequest.setName(mFlowRequest.getName());
                    }
                    if (mForm != null && !TextUtils.isEmpty(mForm.getId())) {
                        flowRequest.setFormId(mForm.getId());
                    }
                    if (data != null && !TextUtils.isEmpty(data.getId())) {
                        flowRequest.setFormData(data.getId());
                    }
                    param.setFlowRequest(flowRequest);
                    // Relevance target ids are collected here so the mainline loop below can skip
                    // duplicates.
                    List<WorkflowDraftRelevancesParam> relevances = new ArrayList<WorkflowDraftRelevancesParam>();
                    List<String> mainlineIdList = new ArrayList<String>();
                    if (mFlowRequest.getRelevances() != null && mFlowRequest.getRelevances().size() > 0) {
                        for (int i = 0; i < mFlowRequest.getRelevances().size(); i++) {
                            Relevance relevance = mFlowRequest.getRelevances().get(i);
                            if (relevance != null) {
                                WorkflowDraftRelevancesParam relevanceParam = new WorkflowDraftRelevancesParam();
                                relevanceParam.setObjectModule("workflow");
                                relevanceParam.setTargetId(relevance.getTargetId());
                                relevanceParam.setTargetModule(relevance.getTargetModule().name());
                                relevanceParam.setTargetName(relevance.getTargetName());
                                relevances.add(relevanceParam);
                                mainlineIdList.add(relevance.getTargetId());
                            }
                        }
                    }
                    // Each mainline id goes both into mainlineIds and, unless already present,
                    // into the relevances.
                    if (mFlowRequest.getMainlines() != null) {
                        List<String> mainlineIds = new ArrayList<String>();
                        for (int i = 0; i < mFlowRequest.getMainlines().size(); i++) {
                            Mainline mainline = mFlowRequest.getMainlines().get(i);
                            if (mainline != null && !TextUtils.isEmpty(mainline.getId())) {
                                mainlineIds.add(mainline.getId());
                            }
                            // A mainline is added as a "mainline" relevance only when its id was
                            // not already listed among the relevances.
                            if (!mainlineIdList.contains(mainline.getId())) {
                                WorkflowDraftRelevancesParam relevanceParam = new WorkflowDraftRelevancesParam();
                                relevanceParam.setObjectModule("workflow");
                                relevanceParam.setTargetId(mainline.getId());
                                relevanceParam.setTargetModule("mainline");
                                relevanceParam.setTargetName(mainline.getName());
                                relevances.add(relevanceParam);

                            }
                        }
                        param.setMainlineIds(mainlineIds);
                    }
                    param.setRelevances(relevances);
                    mFormManage.saveToDraftWorkflow(mBaseFormManageCallback.getCallbackId(), param);
                }

            }
        }

        @Override
        public void onSaveToDraftSuccess(long callbackId) {
            super.onSaveToDraftSuccess(callbackId);
            Toast.makeText(NewCreateWorkflowActivity.this, getString(R.string.workflow_save_to_draft_success), Toast.LENGTH_SHORT).show();
            // Broadcasts "refresh_workflow_list" so list screens reload before this activity
            // closes.
            Intent i = new Intent();
            i.setAction("refresh_workflow_list");
            sendBroadcast(i);
            finish();
        }

        @Override
        public void onCheckUnique(long callbackId, String message, boolean isUnique, View fieldView, String uniqueTaskId, FormDataDetail data) {
            super.onCheckUnique(callbackId, message, isUnique, fieldView, uniqueTaskId, data);
            if (callbackId != this.getCallbackId()) {
                return;
            }
            // Both flags are cleared before the result is applied.
            isRequestingUnique = false;
            isNeedCheck = false;
            if (!TextUtils.isEmpty(uniqueTaskId)) {
                // Stores the result per field id, and a later result for the same field overwrites
                // it.
                mNotUniqueMap.put(uniqueTaskId, isUnique);
            }
            // A unique value is stored under the field id and its error view hidden. A non-unique
            // value shows its message only when one is given.
            if (isUnique) {
                CalculateResultData(uniqueTaskId, data);
                fieldView.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(message)) {
                    fieldView.setVisibility(View.VISIBLE);
                    TextView textView = (TextView) fieldView.findViewById(R.id.input_error_textview);
                    textView.setText(message);
                }
            }
        }
    };

}
