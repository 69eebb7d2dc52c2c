package com.zalmevel.teams.custom.form;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a form container that maps activity results back to its field views by field id tag. A
 * View does not receive onActivityResult itself, so the host activity has to forward it.
 */
public class CustomView extends LinearLayout {
    private Context mContext;
    private FormManage mFormManage;
    private LinearLayout filedLayout;
    private FormEmployeeSelectNew mFormEmployeeSelect;
    private FormDeparmentSelectNew mFormDepartmentSelect;
    private FormFileComponent mTempFormFileComponent;
    private FormMapVo mTempFormMapVo;
    private FormCommonRelateVo mTempFormCommonRelateVo;
    private FormSignatureVo mFormSignatureVo;


    /**
     * Form data details keyed by field id. A later detail for the same field overwrites the
     * earlier one.
     */
    Map<String, FormDataDetail> dataDetailMap = new HashMap<>();
    private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();
    private FormDataTable tmpFormDataTable;
    private ArrayList<Relevance> mSelectedRelevanceList;

    /**
     * The field id of the image field that started the last capture. It is also the fallback
     * target for image results without a field id.
     */
    public String mTempTakePhotoFormImageFiledId;

    /**
     * This is the pending image upload queue, and an upload starts only when it is empty.
     */
    public ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<>();
    public String pathloading = "";

    /**
     * Set when a file pick was started, so the shared request codes are routed to
     * selectFileResult.
     */
    private boolean isSelectFile = false;
    private boolean isNeedRefreshFormDataTable = true;

    /**
     * Set when a signature image was requested, and it takes priority over file and image handling
     * for its request code.
     */
    private boolean isSelectSignature = false;

    private String mRefId;


    /**
     * Any result other than RESULT_OK is dropped, including a cancel. Most branches read data
     * without checking it for null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final EmployeeManage manage = EmployeeManage.getInstance(mContext);
        switch (requestCode) {
            case 81:

                final ArrayList<String> compareId = data.getStringArrayListExtra("USER_IDS");
                final ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
                if (compareId != null) {
                    EmployeeInfo info = null;
                    final FormDataDetail detail = FormDataDetail.newInstance();
                    final FormField field = FormField.newInstance();
                    field.setId(mFormEmployeeSelect.getFieldId());
                    detail.setField(field);
                    if (compareId.size() > 0) {
                        // The last selected employee id drives the drilling data for this field.
                        drillingEmployeeWigetData(compareId.get(compareId.size() - 1), mFormEmployeeSelect);
                        for (int i = 0; i < compareId.size(); i++) {
                            // The returned rows are merged into formDataDetails in a fixed order:
                            // drop the deleted row, drop the stale copies of the returned rows,
                            // append the returned rows, then renumber the rows that followed the
                            // deleted one. Reordering these steps would match rows against shifted
                            // indices.
                            info = manage.loadUser(compareId.get(i));
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                        if (mFormEmployeeSelect != null) {
                            mFormEmployeeSelect.setValues(infos);
                            final ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                            for (final EmployeeInfo emp : infos) {
                                final FormDataOption option = FormDataOption.newInstance();
                                option.setContent(emp.getUsername());
                                option.setOptionId(emp.getId());
                                options.add(option);
                            }
                            detail.setDataOptions(options);
                            CalculateResultData(mFormEmployeeSelect.getFieldId(), detail);
                            if (mListener != null) {
                                mListener.onEmployeeResultData(mFormEmployeeSelect.getFieldId(), detail);
                            }
                        }
                    } else {
                        // An empty selection clears the field's values and its drilling data, and
                        // no listener call is made.
                        mFormEmployeeSelect.setValues(infos);
                        detail.setDataOptions(new ArrayList<FormDataOption>());
                        CalculateResultData(mFormEmployeeSelect.getFieldId(), detail);
                        if (mFormEmployeeSelect != null) {
                            clearDrillingData(mFormEmployeeSelect.getFieldId());
                        }
                    }
                }
                break;

            case 80:
                ArrayList deparmentIds = (ArrayList) data
                        .getSerializableExtra("USER_IDS");
                // When the extra is missing or empty, the department list is taken from
                // CustomDataHolder. Its elements are cast to Department below.
                if (deparmentIds == null || deparmentIds.size() == 0) {
                    deparmentIds = (ArrayList) CustomDataHolder.getInstance().getData("SELECT_DEPARMENT_DATA");
                }
                if (deparmentIds != null && mFormDepartmentSelect != null) {
                    mFormDepartmentSelect.setValues(deparmentIds);
                    final FormDataDetail detail = FormDataDetail.newInstance();
                    final FormField field = FormField.newInstance();
                    field.setId(mFormDepartmentSelect.getFieldId());
                    final ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                    for (final Department dep : (ArrayList<Department>) deparmentIds) {
                        final FormDataOption option = FormDataOption.newInstance();
                        option.setContent(dep.getName());
                        option.setOptionId(dep.getId());
                        options.add(option);
                    }
                    detail.setDataOptions(options);
                    detail.setField(field);

                    // Here the listener is notified before CalculateResultData, unlike the
                    // employee branch, which calculates first.
                    if (mListener != null) {
                        mListener.onDepartmentResultData(mFormDepartmentSelect.getFieldId(), detail);
                    }
                    CalculateResultData(mFormDepartmentSelect.getFieldId(), detail);
                }

                break;

            case 83: {
                final ArrayList<String> attendIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
                // 获取选中的Relevance数组
                mSelectedRelevanceList = (ArrayList<Relevance>) data
                        .getSerializableExtra("SELECTED_RELEVANCES");

                com.zalmevel.teams.model.Module module = (com.zalmevel.teams.model.Module) data.getExtras().getSerializable("MODULE");
                if (attendIds == null || attendIds.size() == 0) {
                    return;
                }
                Bundle params = new Bundle();
                params.putSerializable("key_module", module);
                if (attendIds != null) {
                    params.putStringArrayList("key_ids", attendIds);
                }

                refreshFromAdd(params, module);

            }
            break;
            case 99:
                if (data != null) {
                    try {
                        final Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            final String content = bundle.getString("result");
                            final FormBaseEntity entity = (FormBaseEntity) bundle.getSerializable("OBJECT");
                            if (!TextUtils.isEmpty(content) && entity != null) {
                                if (entity instanceof FormText) {
                                    final FormText formText = (FormText) entity;
                                    final View v = filedLayout.findViewWithTag(formText.getFieldId());
                                    if (v instanceof FormEditTextNew) {
                                        final FormEditTextNew et = (FormEditTextNew) v;
                                        final FormDataDetail detail = new FormDataDetail();
                                        final FormField field = new FormField();
                                        field.setId(formText.getFieldId());
                                        // A rich text field keeps the HTML in richContent and the
                                        // HTML-filtered text in content. A plain field stores the
                                        // raw result.
                                        if (formText.isRichEditor()) {
                                            final FormDataText datatext = new FormDataText();
                                            datatext.setRichContent(content);
                                            if (!TextUtils.isEmpty(content)) {
                                                datatext.setContent(HtmlUtil.filterHtml(content));
                                            } else {
                                                datatext.setContent("");
                                            }

                                            detail.setDataText(datatext);
                                        } else {
                                            detail.setContent(content);
                                        }
                                        detail.setField(field);
                                        if (this.mListener != null) {
                                            this.mListener.onFormTextResultData(formText.getFieldId(), detail);
                                        }

                                        CalculateResultData(formText.getFieldId(), detail);
                                        et.setEditValues(detail);
                                    }
                                }
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 132: {
                if (data != null) {
                    final FormDataDetail detail = Utility.getFormDataDetailByIntent(data, filedLayout);
                    // A detail built from the intent is used only if it names a non-empty field
                    // id.
                    if (detail != null && detail.getField() != null && !TextUtils.isEmpty(detail.getField().getId())) {
                        CalculateResultData(detail.getField().getId(), detail);
                        if (mListener != null) {
                            mListener.onFormTextResultData(detail.getField().getId(), detail);
                        }
                    }

                }
                break;
            }
            case 4215: {
                // 地图类型选择

                final String mapAddressValue = data.getStringExtra("EXTRA_ADDRESS");
                // Missing coordinates default to 0.0. Both values pass through Utility.bd_encrypt
                // before they are stored.
                final double fromLatitude = data.getDoubleExtra("EXTRA_LAT", 0.0);
                final double fromLongitude = data.getDoubleExtra("EXTRA_LNG", 0.0);
                if (mTempFormMapVo != null) {
                    if (!TextUtils.isEmpty(mTempFormMapVo.getFieldId())) {
                        final FormDataDetail detail = FormDataDetail.newInstance();
                        final FormField field = FormField.newInstance();
                        field.setId(mTempFormMapVo.getFieldId());
                        LatLng latLng = Utility.bd_encrypt(fromLatitude, fromLongitude);
                        detail.setLatitude(latLng.latitude);
                        detail.setLongitude(latLng.longitude);
                        detail.setContent(mapAddressValue);
                        detail.setField(field);
                        if (mListener != null) {
                            mListener.onRelevanceResultData(mTempFormMapVo.getFieldId(), detail);
                        }
                        final View v = filedLayout.findViewWithTag(mTempFormMapVo.getFieldId());
                        if (v instanceof FormMapView) {
                            final FormMapView mapview = (FormMapView) v;
                            mapview.setDatadetailValues(detail);
                        }
                        // The pending map field is cleared after use, so a later map result
                        // without a new pending field changes nothing.
                        mTempFormMapVo = null;
                    }
                }
                break;
            }
            case 84: {

                dealWithResult((List<Relevance>) data
                        .getSerializableExtra("relevance_list"), mTempFormCommonRelateVo);

                break;
            }

            case 95: {
                if (data != null && mTempFormFileComponent != null) {
                    final List<Relevance> relevancelist = (List<Relevance>) data
                            .getSerializableExtra("relevance_list");

                    final FormDataDetail mFormDataDetail = getFormDataDetailFromRelevance(
                            mTempFormFileComponent.getFieldId(), relevancelist);
                    CalculateResultData(mTempFormFileComponent.getFieldId(), mFormDataDetail);
                    final FormfileNewView v = (FormfileNewView) filedLayout.findViewWithTag(mTempFormFileComponent
                            .getFieldId());
                    // Existing files are cleared before the new values are set, so the result
                    // replaces the field's files rather than adding to them.
                    v.clearFiles();
                    v.setVaules(mFormDataDetail);
                    if (mListener != null) {
                        mListener.onFileResultData(mTempFormFileComponent.getFieldId(), mFormDataDetail);
                    }
                }

                break;
            }
            case 92: {
                if (tmpFormDataTable != null) {
                    try {
                        // The returned rows come from a static list in Constants, not a copy. The
                        // same list is passed to the table and the listener, and it is changed in
                        // place further down.
                        final ArrayList<FormDataDetail> batchInputDatas = Constants.mReturnFormDataDetailList;


                        // -1 means no row was deleted. Every delete and renumber step checks for
                        // it, so without a deletion only the merge runs.
                        final int deleteIndex = data.getIntExtra("EXTRA_DELETEINDEX", -1);
                        final String deleteSubFormId = data.getStringExtra("EXTRA_DELETESUBFORMID");

                        // 执行删除数据
                        for (int i = 0; i < formDataDetails.size(); i++) {
                            final FormDataDetail mFormDataDetail = formDataDetails.get(i);
                            // A row is removed only when its sub-form id equals deleteSubFormId
                            // and its data index equals deleteIndex. Rows of other sub-forms with
                            // the same index stay.
                            if (mFormDataDetail != null
                                    && mFormDataDetail.getSubForm() != null
                                    && !TextUtils.isEmpty(mFormDataDetail.getSubForm().getId())
                                    && deleteIndex != -1
                                    && !TextUtils.isEmpty(deleteSubFormId)
                                    && deleteSubFormId.equals(mFormDataDetail.getSubForm().getId())
                                    && deleteIndex == mFormDataDetail.getDataIndex()) {

                                formDataDetails.remove(mFormDataDetail);
                            }
                        }

                        final ArrayList<FormDataDetail> newlist = new ArrayList<FormDataDetail>();
                        for (final FormDataDetail detailback : batchInputDatas) {
                            for (int i = 0; i < formDataDetails.size(); i++) {
                                final FormDataDetail formDataDetail = formDataDetails.get(i);
                                // An existing row counts as a stale copy when sub-form id, field
                                // id and data index all match a returned row. Such rows are
                                // collected first and removed after the loop.
                                if (formDataDetail != null
                                        && formDataDetail.getSubForm() != null
                                        && !TextUtils.isEmpty(formDataDetail.getSubForm().getId())
                                        && detailback != null
                                        && detailback.getSubForm() != null
                                        && !TextUtils.isEmpty(detailback.getSubForm().getId())
                                        && formDataDetail.getSubForm()
                                        .getId().equals(
                                                detailback.getSubForm().getId())
                                        && formDataDetail.getField().getId()
                                        .equals(detailback.getField().getId())
                                        && formDataDetail.getDataIndex() == detailback
                                        .getDataIndex()) {
                                    newlist.add(formDataDetail);
                                }
                                // This runs inside the inner loop, so dataDetailMap is updated
                                // only when formDataDetails is not empty. A later returned row
                                // with the same field id overwrites an earlier one.
                                dataDetailMap.put(detailback.getField().getId(), detailback);
                            }
                        }
                        for (int i = 0; i < newlist.size(); i++) {
                            formDataDetails.remove(newlist.get(i));

                        }
                        for (int i = 0; i < batchInputDatas.size(); i++) {
                            final FormDataDetail item = batchInputDatas.get(i);
                            // Only rows with a data index above 0 are appended. Index-0 rows stay
                            // as they are held in formDataDetails and are copied back into the
                            // returned list below.
                            if (item != null && item.getDataIndex() > 0) {
                                formDataDetails.add(batchInputDatas.get(i));
                            }
                        }

                        for (FormDataDetail item : formDataDetails) {
                            if (deleteIndex != -1
                                    && !TextUtils.isEmpty(deleteSubFormId)
                                    && item.getSubForm() != null
                                    && item.getSubForm().getId()
                                    .equals(deleteSubFormId)
                                    && deleteIndex != -1
                                    && item.getDataIndex() > deleteIndex) {

                                // Rows after the deleted one move up by one. For example, with
                                // rows 0 to 3 and deleteIndex 1, rows 2 and 3 become 1 and 2, so
                                // the indices stay contiguous.
                                item.setDataIndex(item.getDataIndex() - 1);
                            }
                        }
                        tmpFormDataTable.setFormViewsData(batchInputDatas);


                        try {
                            if (batchInputDatas.size() > 0) {
                                // The flag is false only while this refresh runs and is set back
                                // to true afterwards. If refreshOperatorValueNew throws, the catch
                                // below is reached with the flag still false.
                                isNeedRefreshFormDataTable = false;
                                refreshOperatorValueNew(true);
                                isNeedRefreshFormDataTable = true;

                                if (formDataDetails != null
                                        && formDataDetails.size() > 0
                                        && batchInputDatas.size() > 0) {
                                    for (int i = 0; i < formDataDetails.size(); i++) {
                                        for (int j = 0; j < batchInputDatas.size(); j++) {
                                            // For each index-0 field, the entry in formDataDetails
                                            // replaces the returned entry with the same field id.
                                            // The listener then receives the values the refresh
                                            // produced. Only the first match per row is replaced.
                                            if (formDataDetails.get(i).getDataIndex() == 0
                                                    && batchInputDatas.get(j).getDataIndex() == 0
                                                    && batchInputDatas.get(j).getField().getId()
                                                    .equals(formDataDetails.get(i).getField().getId())) {
                                                batchInputDatas.set(j, formDataDetails.get(i));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mListener != null) {
                            mListener.onDataTableResultData(tmpFormDataTable
                                    .getSubFormId(), batchInputDatas);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 1000:
                selectFileResult(data);
                break;
            case 1002:
                // The same request code serves both file picking and the camera. isSelectFile
                // decides which one, and it is reset after a file result so the next result is
                // treated as a photo.
                if (isSelectFile) {
                    selectFileResult(data);
                    isSelectFile = false;
                } else {
                    String fileId = mTempTakePhotoFormImageFiledId;
                    // The camera path is stored in shared preferences under a key that includes
                    // the logged-in user id, so it must be read as the same user that saved it.
                    String photoPath = SharedPreferencesUtil.getString(mContext, "takephotopath_" + SharedPreferencesUtil.getLoginUserId(mContext));
                    String orginpath = SharedPreferencesUtil.getString(mContext, "takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(mContext));
                    // Without a target field id or a stored photo path there is nothing to attach,
                    // so the result is ignored.
                    if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    FormImageNewView fmv = (FormImageNewView) filedLayout.findViewWithTag(fileId);
                    ArrayList<FormDataOption> mFormDataOptions = new ArrayList<>();
                    ArrayList<FormlocaImage> formlocaImages = new ArrayList<>();
                    File f = new File(photoPath);
                    final FormDataOption opetion = new FormDataOption();
                    opetion.setContent(f.getName());
                    // The same generated id is used as the option id and the queued image id. This
                    // links the placeholder shown in the view to its upload.
                    String id = String.valueOf(new LongIdGenerator().generate());
                    opetion.setOptionId(id);
                    opetion.setLocalpath(photoPath);
                    // The option is marked as waiting so the view can show it before the upload
                    // finishes.
                    opetion.setIswaititng(true);
                    mFormDataOptions.add(opetion);
                    FormlocaImage formimage = new FormlocaImage();
                    formimage.setId(id);
                    formimage.setFieldId(fileId);
                    formimage.setLocapath(photoPath);
                    if (!TextUtils.isEmpty(fmv.getLoacateAddress())) {
                        formimage.setAddress(fmv.getLoacateAddress());
                    }
                    formimage.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                    formlocaImages.add(formimage);

                    if (fmv != null) {
                        if (!fmv.isSingle()) {
                            fmv.Addimage(mFormDataOptions);
                        } else {
                            if (mFormDataOptions.size() > 1) {
                                Utility.showResultDialog(
                                        mContext,
                                        mContext.getResources().getString(R.string.work_flow_single_image_remind),
                                        mContext.getString(R.string.alertTitle));
                                return;
                            }
                            if (fmv != null) {
                                fmv.Addimage(mFormDataOptions);

                            }


                        }
                    }
                    // Uploads run one at a time. A new upload starts only when the queue was
                    // empty, and otherwise the images just join the queue. pathloading records the
                    // local path of the upload in flight.
                    if (formImageuploadlist.size() <= 0) {
                        formImageuploadlist.addAll(formlocaImages);
                        if (formlocaImages.size() > 0) {
                            FormlocaImage cacheImage = null;

                            cacheImage = formImageuploadlist.get(0);
                            Formservice imageservice = new Formservice();
                            imageservice.setFieldId(fileId);
                            imageservice.setLocaPath(cacheImage.getLocapath());
                            if (!TextUtils.isEmpty(orginpath)) {
                                imageservice.setOrginPath(orginpath);
                            }
                            imageservice.setLocaId(cacheImage.getId());
                            if (!TextUtils.isEmpty(fmv.getLoacateAddress())) {
                                imageservice.setPosition(fmv.getLoacateAddress());
                            }
                            imageservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            // The callback id ties the upload result back to this view's
                            // formManageCallback, and mRefId scopes the upload.
                            FormManage.getInstance(mContext).uploadImage(imageservice, mRefId, formManageCallback.getCallbackId());
                            pathloading = cacheImage.getLocapath();
                        }
                    } else {
                        formImageuploadlist.addAll(formlocaImages);
                    }
                }
                break;
            case 1001:
                // A signature selection takes priority over a file selection. Only the first
                // selected path is uploaded as the signature, and a progress dialog is shown while
                // it uploads.
                if (isSelectSignature) {
                    ArrayList<String> mSelectedImagePaths = data.getStringArrayListExtra("EXTRA_IAMGE_URIS");
                    if (mFormSignatureVo != null && mSelectedImagePaths != null && mSelectedImagePaths.size() > 0) {
                        String id = String.valueOf(new LongIdGenerator().generate());
                        Formservice imageservice = new Formservice();
                        imageservice.setFieldId(mFormSignatureVo.getFieldId());
                        imageservice.setLocaPath(mSelectedImagePaths.get(0));
                        imageservice.setLocaId(id);
                        mFormManage.uploadSignatureImage(imageservice, mRefId, formManageCallback.getCallbackId());
                        Utility.showProgressDialog(mContext,
                                mContext.getResources().getString(R.string.hand_write_signature),
                                mContext.getResources().getString(R.string.electronic_signature_manage_uploading));
                        Utility.setCancelable();
                    }
                } else if (isSelectFile) {
                    selectFileResult(data);
                    isSelectFile = false;
                } else {
                    ArrayList<String> mSelectedImagePaths = data
                            .getStringArrayListExtra("EXTRA_IAMGE_URIS");
                    String fieldId = data.getStringExtra("FORMFIELDID");
                    // When the result carries no field id, the field id remembered for the last
                    // image capture is used instead.
                    if (TextUtils.isEmpty(fieldId) && !TextUtils.isEmpty(mTempTakePhotoFormImageFiledId)) {
                        fieldId = mTempTakePhotoFormImageFiledId;
                    }
                    FormImageNewView fmv = (FormImageNewView) filedLayout.findViewWithTag(fieldId);
                    ArrayList<FormDataOption> mFormDataOptions = new ArrayList<>();
                    ArrayList<FormlocaImage> formlocaImages = new ArrayList<>();
                    for (String path : mSelectedImagePaths) {
                        File f = new File(path);
                        final FormDataOption opetion = new FormDataOption();
                        opetion.setContent(f.getName());
                        String id = String.valueOf(new LongIdGenerator().generate());
                        opetion.setOptionId(id);
                        opetion.setLocalpath(path);
                        opetion.setIswaititng(true);
                        mFormDataOptions.add(opetion);
                        FormlocaImage formimage = new FormlocaImage();
                        formimage.setId(id);
                        formimage.setFieldId(fieldId);
                        formimage.setLocapath(path);
                        formimage.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                        formimage.setAddress(fmv.getLoacateAddress());
                        formlocaImages.add(formimage);

                    }
                    if (fmv != null) {
                        if (!fmv.isSingle()) {
                            fmv.Addimage(mFormDataOptions);
                        } else {
                            // A single-image field rejects a multi-image selection. It returns
                            // before anything is queued or uploaded, so none of the selected
                            // images are kept.
                            if (mFormDataOptions.size() > 1) {
                                Utility.showResultDialog(
                                        mContext,
                                        mContext.getResources().getString(R.string.work_flow_single_image_remind),
                                        mContext.getString(R.string.alertTitle));
                                return;
                            }
                            if (fmv != null) {
                                fmv.Addimage(mFormDataOptions);

                            }
                        }
                    }
                    // This follows the same queue rule as the camera branch: only the first queued
                    // image is uploaded now, and the rest wait in formImageuploadlist.
                    if (formImageuploadlist.size() <= 0) {
                        formImageuploadlist.addAll(formlocaImages);
                        if (formlocaImages.size() > 0) {
                            FormlocaImage cacheImage = null;

                            cacheImage = formImageuploadlist.get(0);
                            Formservice imageservice = new Formservice();
                            imageservice.setFieldId(fieldId);
                            imageservice.setLocaPath(cacheImage.getLocapath());
                            imageservice.setLocaId(cacheImage.getId());
                            if (!TextUtils.isEmpty(fmv.getLoacateAddress())) {
                                imageservice.setPosition(fmv.getLoacateAddress());
                            }
                            imageservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            mFormManage.uploadImage(imageservice, mRefId, formManageCallback.getCallbackId());
                            pathloading = cacheImage.getLocapath();
                        }
                    } else {
                        formImageuploadlist.addAll(formlocaImages);
                    }
                }
                break;

            default:
                break;
        }
    }
}
