package com.zalmevel.teams.custom.form;
import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A layout holding the form's field views, each found by a tag equal to its field id. It also
 * keeps the queues of pending file and image uploads, where the queue head is the item being
 * uploaded.
 */
public class CustomView extends LinearLayout {
	
	private Context mContext;

    private LinearLayout filedLayout;

    private FormManage mFormManage;

    private Flowform mFlowform;

    private String mRefId;
    
    /**
     * 根据关联字段关联的结果(可能为null)改变相应组件的值，并将关联字段的结果集保存到当前表单实例的全局变量中
     */
    private void dealWithResult(List<Relevance> targetModuleResult, FormCommonRelateVo baseVo) {
        // A non-empty result replaces the field's options with one option per relevance. An empty
        // or null result clears the options of an existing detail. The detail passed to the view
        // and the listener may be null.
        FormDataDetail formDataDetail = null;
        if (targetModuleResult != null && targetModuleResult.size() > 0) {

            formDataDetail = (mFlowform
                    .getDataDetailbyFeildId(baseVo.getFieldId()));
            // A new detail is built only when the form has none for this field, or its detail has
            // no field.
            if (formDataDetail == null || (formDataDetail.getField() == null)) {
                formDataDetail = getFormDataDetailFromRelevance(
                        baseVo.getFieldId(), targetModuleResult);
                if (mFlowform.getFormDataDetails() != null) {
                    for (int j = 0; j < mFlowform.getFormDataDetails().size(); j++) {
                        FormDataDetail fromEachFormDataDetail = mFlowform
                                .getFormDataDetails().get(j);
                        if (fromEachFormDataDetail.getField() == null
                                || (formDataDetail.getField() == null)) {
                            continue;
                        }
                        if (fromEachFormDataDetail.getField().getId()
                                .equals(formDataDetail.getField().getId())) {
                            mFlowform.getFormDataDetails().remove(
                                    fromEachFormDataDetail);
                        }
                    }
                    // Entries with the same field id are removed first, so that a later lookup by
                    // id finds the appended detail.
                    mFlowform.getFormDataDetails().add(formDataDetail);
                }
                // The calculation is run only on the path where a new detail was built.
                CalculateResultData(baseVo.getFieldId(),formDataDetail);
            }
            saveFormOtherResult(targetModuleResult, formDataDetail);
            // The view tagged with this field id must be a FormCommonRelateNew, or the cast
            // throws.
            FormCommonRelateNew v = (FormCommonRelateNew) filedLayout
                    .findViewWithTag(baseVo.getFieldId());
            v.setDatadetailValues(formDataDetail);
            if (mListener != null) {
                mListener.onRelevanceResultData(baseVo.getFieldId(),formDataDetail);
            }
        } else {
            formDataDetail = mFlowform
                    .getDataDetailbyFeildId(baseVo.getFieldId());
            // The detail is dereferenced by saveFormOtherResult. With an empty result it only
            // empties the options.
            if (formDataDetail != null 
            		&& formDataDetail.getField() != null 
            		&& !TextUtils.isEmpty(formDataDetail.getField().getId())) {
                saveFormOtherResult(targetModuleResult, formDataDetail);
            }
            FormCommonRelateNew v = (FormCommonRelateNew) filedLayout
                    .findViewWithTag(baseVo.getFieldId());
            v.setDatadetailValues(formDataDetail);
            if (mListener != null) {
                mListener.onRelevanceResultData(baseVo.getFieldId(), formDataDetail);
            }
        }

    }

    /**
     * 功能描述：保存关联返回的结果到当前表单实例中的formDataDetails中
     */
    private void saveFormOtherResult(List<Relevance> relevances,
                                     FormDataDetail formDataDetail) {
        // An option's type is the source module name for dataSource, otherwise the module's enum
        // name. With no module the type stays unset.
        ArrayList<FormDataOption> fdos = new ArrayList<FormDataOption>();
        if (relevances != null && relevances.size() > 0) {
            for (int j = 0; j < relevances.size(); j++) {
                FormDataOption fobj = new FormDataOption();
                fobj.setOptionId(relevances.get(j).getTargetId());
                fobj.setId(relevances.get(j).getTargetId());
                fobj.setContent(relevances.get(j).getTargetName());
                if (relevances.get(j).getTargetModule() != null) {
                    if (relevances.get(j).getTargetModule() == Module.dataSource) {
                        fobj.setType(relevances.get(j).getSourceModuleName());
                    } else {
                        fobj.setType(relevances.get(j).getTargetModule().name());
                    }
                }
                fdos.add(fobj);
            }
        }
        // The existing list is cleared and refilled in place, so anything already holding it sees
        // the new options.
        if (formDataDetail.getDataOptions() != null) {
            formDataDetail.getDataOptions().clear();
            formDataDetail.getDataOptions().addAll(fdos);
        } else {
            formDataDetail.setDataOptions(fdos);

        }
    }

    /**
     * 功能描述：文件上传成功回调
     * @param formservice
     */
    public void doUploadSuccessed(Formservice formservice) {
        FormfileNewView v = (FormfileNewView) filedLayout

                .findViewWithTag(formservice.getFieldId());
        FormDataDetail formDataDetail = new FormDataDetail();
        FormDataOption options = new FormDataOption();
        options.setContent(formservice.getTragetName());
        options.setOptionId(formservice.getTragetId());
        options.setId(formservice.getLocaId());
        options.setLocalpath(formservice.getLocaId());
        // The extension check ignores case, so "A.JPG" becomes "image" and "a.pdf" becomes "file".
        String postfix = formservice.getTragetName();
        if (postfix.toLowerCase().endsWith(".jpg")
                || postfix.toLowerCase().endsWith(".png")
                || postfix.toLowerCase().endsWith(".jpeg")) {
            options.setType("image");
        } else {
            options.setType("file");
        }
        v.updateFileItem(options);
        // The detail gets the view's whole file list, not only the file that just finished.
        formDataDetail.setDataOptions(v.getFileoptions());
        FormField f = new FormField();
        f.setId(formservice.getFieldId());
        formDataDetail.setField(f);
        if (mListener != null) {
            mListener.onFileResultData(formservice.getFieldId(), formDataDetail);
        }
        CalculateResultData(formservice.getFieldId(), formDataDetail);
        // Entries with an empty id are never removed here.
        if (formfileuploadPath.size() > 0) { // 清除上传完成的路径路径
            Iterator<UploadFile> it = formfileuploadPath.iterator();
            while (it.hasNext()) {
                UploadFile info = it.next();
                if (!TextUtils.isEmpty(info.getId())
                        && !TextUtils.isEmpty(formservice.getLocaId())) {
                    if (info.getId().equals(formservice.getLocaId())) {
                        it.remove();
                    }
                }
            }

        }
        // Starts the next queued file. Its field id comes from pathfeildMap and is null if the
        // path is not mapped.
        if (formfileuploadPath.size() > 0) {
            String path = formfileuploadPath.get(0).getPath();
            Formservice formservice2 = new Formservice();
            formservice2.setLocaPath(path);
            formservice2.setFieldId(pathfeildMap.get(path));
            formservice2.setLocaId(formfileuploadPath.get(0).getId());
            mFormManage.getInstance(mContext).uploadFormFile(formservice2,
                    formManageCallback.getCallbackId());
        }
    }

    public int failuretimes = 0;

    /**
     * 功能描述：文件上传失败
     */
    public void doUploadFailured(Formservice formservice) {
        String fileName = new File(formservice.getLocaPath()).getName();
        // One counter covers all files, not each file. Values 0, 1 and 2 retry, so the fourth
        // failure in a row gives up and the counter goes back to 0.
        if (failuretimes >= 3) {
            Toast.makeText(mContext, R.string.cannot_send_please_try_again, 0)
                    .show();
            // Removes the view item of the failed file, matched by local id, for paths that have a
            // mapped field.
            Iterator<UploadFile> it = formfileuploadPath.iterator();
            while (it.hasNext()) {
                UploadFile info = it.next();
                if (pathfeildMap.get(info.getPath()) != null) {
                    if (!TextUtils.isEmpty(formservice.getLocaId())) {
                        if (formservice.getLocaId().equals(info.getId())) {
                            FormfileNewView v = (FormfileNewView) filedLayout

                                    .findViewWithTag(pathfeildMap.get(info
                                            .getPath()));
                            v.deletfileItemBy(info.getPath());
                        }
                    }
                }
            }

            if (formfileuploadPath.size() > 0) { // 清除上传失败的路径
                it = formfileuploadPath.iterator();
                while (it.hasNext()) {
                    UploadFile info = it.next();
                    if (!TextUtils.isEmpty(info.getId())
                            && !TextUtils.isEmpty(formservice.getLocaId())) {
                        if (info.getId().equals(formservice.getLocaId())) {
                            it.remove();
                        }
                    }
                }

            }
            // After giving up, every queued file is sent again at once. The success path sends
            // only the queue head.
            if (formfileuploadPath.size() > 0) {
                for (int i = 0; i < formfileuploadPath.size(); i++) {
                    String path = formfileuploadPath.get(i).getPath();
                    Formservice formservice2 = new Formservice();
                    formservice2.setLocaPath(path);
                    formservice2.setFieldId(pathfeildMap.get(path));
                    formservice2.setLocaId(formfileuploadPath.get(i).getId());
                    mFormManage.getInstance(mContext).uploadFormFile(
                            formservice2, formManageCallback.getCallbackId());
                }
            }
            failuretimes = 0;
        } else {
            Toast.makeText(mContext, fileName + mContext.getString(2131693451),
                    0).show();
            // Retries the same request with the same callback id and shows the failed file's name
            // in the toast.
            mFormManage.getInstance(mContext).uploadFormFile(formservice,
                    formManageCallback.getCallbackId());
            failuretimes++;
        }

    }

    public int imagefailuretimes = 0;

    /**
     * 功能描述：图片上传失败
     */
    public void doUploadImagefailured(Formservice formservice) {
        String fileName = new File(formservice.getLocaPath()).getName();
        // Same limit as for files: three retries, and the fourth failure drops the image and
        // starts the next queued one.
        if (imagefailuretimes >= 3) {
            Toast.makeText(mContext, R.string.cannot_send_please_try_again, 0)
                    .show();
            // Only the first image view entry whose id matches the failed local id is removed.
            Iterator<FormlocaImage> it = formImageuploadlist.iterator();
            while (it.hasNext()) {
                FormlocaImage formlocaImage = it.next();
                if (formlocaImage.getFieldId() != null) {
                    if (formlocaImage.getId().equals(formservice.getLocaId())) {
                        FormImageNewView v = (FormImageNewView) filedLayout
                                .findViewWithTag(formlocaImage.getFieldId());
                        FormDataOption formDataOption = new FormDataOption();
                        formDataOption.setOptionId(formlocaImage.getId());
                        formDataOption.setLocalpath(formlocaImage.getLocapath());
                        v.removeImageView(formDataOption);
                        break;
                    }
                }
            }

            if (formImageuploadlist.size() > 0) {
                // Only the first matching queue entry is dropped, so a duplicate id stays queued.
                ArrayList<FormlocaImage> list = new ArrayList<FormlocaImage>();
                for (FormlocaImage formlocaImage : formImageuploadlist) {
                    if (formservice.getLocaId().equals(formlocaImage.getId())) {
                        list.add(formlocaImage);
                        break;
                    }
                }
                formImageuploadlist.removeAll(list);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage obj = formImageuploadlist.get(0);
                    Formservice formservicenext = new Formservice();
                    formservicenext.setFieldId(obj.getFieldId());
                    formservicenext.setLocaPath(obj.getLocapath());
                    formservicenext.setLocaId(obj.getId());
                    if (!TextUtils.isEmpty(obj.getUserName())) {
                        formservicenext.setUserName(obj.getUserName());
                    }
                    if (!TextUtils.isEmpty(obj.getAddress())) {
                        formservicenext.setPosition(obj.getAddress());
                    }
                    mFormManage.getInstance(mContext).uploadImage(
                            formservicenext, mRefId,
                            formManageCallback.getCallbackId());
                    FormImageNewView v = (FormImageNewView) filedLayout
                            .findViewWithTag(obj.getFieldId());

                    // Records the local path of the image now being uploaded.
                    pathloading = obj.getLocapath();
                }

            }
            imagefailuretimes = 0;
        } else {
            Toast.makeText(mContext, fileName + mContext.getString(2131693451),
                    0).show();
            mFormManage.getInstance(mContext).uploadImage(formservice, mRefId,
                    formManageCallback.getCallbackId());
            imagefailuretimes++;
        }

    }

    /**
     * 功能描述：图片上传成功以后的回调
     *
     * @param formservice
     */
    public void doUploadImageSuccessed(Formservice formservice) {

        FormImageNewView v = (FormImageNewView) filedLayout
                .findViewWithTag(formservice.getFieldId());
        // The setting is read per logged-in user and defaults to true. When it is false, the
        // original photo is deleted once the upload has succeeded.
        if (!SharedPreferencesUtil.getBoolean(mContext,
                "TAKE_PHOTO_IS_SAVE_TO_PHONE"
                        + SharedPreferencesUtil.getLoginUserId(mContext), true)) {
            if (formservice != null
                    && !TextUtils.isEmpty(formservice.getOrginPath())) {
                FileUtils.deleteFileByContentProvider(mContext,
                        formservice.getOrginPath());
            }
        }
        FormDataDetail formDataDetail = new FormDataDetail();
        FormDataOption options = new FormDataOption();
        options.setContent(formservice.getTragetName());
        options.setOptionId(formservice.getTragetId());
        options.setId(formservice.getLocaId());
        options.setType("imageFile");
        v.updateItem(options);

        formDataDetail.setDataOptions(v.getImageOptions());
        FormField f = new FormField();
        f.setId(formservice.getFieldId());
        formDataDetail.setField(f);
        // The form's own detail, if present, gets the view's full option list. Otherwise only the
        // new detail reaches the calculation.
        if (mFlowform.getDataDetailbyFeildId(formservice.getFieldId()) != null) {
            mFlowform.getDataDetailbyFeildId(formservice.getFieldId())
                    .setDataOptions(v.getImageOptions());
            mFlowform.getDataDetailbyFeildId(formservice.getFieldId())
                    .setField(f);
        }

        CalculateResultData(formservice.getFieldId(), formDataDetail);
        // The head is removed only when its id matches this upload's local id. If it does not
        // match, the view's progress bar is called with an empty list.
        if (formImageuploadlist.size() > 0) {
            FormlocaImage image = formImageuploadlist.get(0);
            if (image != null
                    && !TextUtils.isEmpty(image.getId())
                    && formservice != null
                    && formservice.getLocaId().equals(image.getId())) {
                formImageuploadlist.remove(0);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage obj = formImageuploadlist.get(0);
                    Formservice formservicenext = new Formservice();
                    formservicenext.setLocaPath(obj.getLocapath());
                    formservicenext.setLocaId(obj.getId());
                    formservicenext.setFieldId(obj.getFieldId());
                    if (!TextUtils.isEmpty(obj.getUserName())) {
                        formservicenext.setUserName(obj.getUserName());
                    }
                    if (!TextUtils.isEmpty(obj.getAddress())) {
                        formservicenext.setPosition(obj.getAddress());
                    }
                    mFormManage.uploadImage(formservicenext, mRefId,
                            formManageCallback.getCallbackId());
                    pathloading = obj.getLocapath();
                } else {
                    // The listener is told only after the last image in the queue has finished.
                    if (mListener != null) {
                        mListener.onImageResultData(formservice.getFieldId(), formDataDetail);
                    }
                }
            } else {

                if (v != null) {
                    ArrayList<Formservice> services = new ArrayList<Formservice>();
                    v.showProgressBar(services);
                }
            }
        }

    }

    /**
     * Only file views show progress. Image views are ignored, and so are updates that lack a
     * target id or name.
     */
    public void doProgress(Formservice formservice, int progress, int max) {
        if (formservice != null && filedLayout.findViewWithTag(formservice.getFieldId()) != null) {
            if (filedLayout.findViewWithTag(formservice.getFieldId()) instanceof FormfileNewView) {
                FormfileNewView v = (FormfileNewView) filedLayout

                        .findViewWithTag(formservice.getFieldId());
                if (!TextUtils.isEmpty(formservice.getTragetId())
                        && !TextUtils.isEmpty(formservice.getTragetName())) {
                    FormDataOption options = new FormDataOption();
                    options.setContent(formservice.getTragetName());
                    options.setOptionId(formservice.getTragetId());
                    options.setId(formservice.getLocaId());
                    v.updateFileItem(options, progress, max);
                }
            }
        }

    }

    /**
     * Queue of images waiting for upload. Index 0 is the one in flight.
     */
    public ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

    public String pathloading = "";

    /**
     * Queue of files waiting for upload. The success path always sends index 0 next.
     */
    public ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();

    /**
     * Maps a local file path to the field id its view is tagged with.
     */
    public Map<String, String> pathfeildMap = new HashMap<String, String>();

    /**
     * Builds a detail for fieldId from the relevances, with types chosen as in
     * saveFormOtherResult. A form module's type is set to "form". With no relevances the options
     * are left unset, but the field is always set.
     */
    private FormDataDetail getFormDataDetailFromRelevance(String fieldId,
                                                          List<Relevance> relevances) {
        ArrayList<FormDataOption> fdos = new ArrayList<FormDataOption>();
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        if (relevances != null && relevances.size() > 0) {
            for (int j = 0; j < relevances.size(); j++) {
                FormDataOption fobj = new FormDataOption();
                fobj.setOptionId(relevances.get(j).getTargetId());
                fobj.setContent(relevances.get(j).getTargetName());
                fobj.setId(relevances.get(j).getTargetId());
                if (relevances.get(j).getTargetModule() != null) {
                    if (relevances.get(j).getTargetModule() == Module.dataSource) {
                        fobj.setType(relevances.get(j).getSourceModuleName());
                    } else {
                        fobj.setType(relevances.get(j).getTargetModule().name());
                    }
                }
                if (relevances.get(j).getTargetModule() != null
                        && relevances.get(j).getTargetModule() == Module.form) {
                    fobj.setType("form");
                }
                fdos.add(fobj);
            }
            formDataDetail.setDataOptions(fdos);
        }
        FormField f = new FormField();
        f.setId(fieldId);
        formDataDetail.setField(f);
        return formDataDetail;

    }
}
