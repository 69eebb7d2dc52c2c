package com.zalmevel.teams.activity;

import android.view.View;
import android.widget.AbsListView;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Task;
import com.zalmevel.teams.model.TaskForm;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;

public class TaskActivity extends SwipeBaseActivity implements View.OnClickListener,
        AbsListView.OnScrollListener, BottomMenu.OnActionItemClickListener, IAPiPermissionListener {
    /**
     * This starts at -1. The custom-form listener sets it to 0 on a camera capture or an activity
     * result.
     */
    private int tag = -1;
    private CustomView customView;
    private CustomView customView1;
    private Task mTaskInfo;

    /**
     * Callback for the task's common form. Results go to customView, setEmptyFormfield and
     * mTaskInfo's common form.
     */
    BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
        }

        @Override
        public void getFormlayoutSuccessed(Flowform flowformresult,
                long callbackid) {
            super.getFormlayoutSuccessed(flowformresult, callbackid);
            // Each response carries the id of the request that asked for it. A response for any
            // other request is dropped so it cannot overwrite this form.
            if (getCallbackId() != callbackid) {
                return;
            }
            if (flowformresult == null) {
                return;
            }
            // true for a full layout response; the layout-only response below passes false.
            setEmptyFormfield(flowformresult, true);
        }

        @Override
        public void getFormLayoutOnlySuccessed(Flowform flowformresult,
                long callbackid) {
            super.getFormLayoutOnlySuccessed(flowformresult, callbackid);
            if (getCallbackId() != callbackid) {
                return;
            }
            setEmptyFormfield(flowformresult, false);
        }

        @Override
        public void onFormDataSaveSuccess(long callbackid, FormData formData) {
            super.onFormDataSaveSuccess(callbackid, formData);
            // A successful save needs no UI change, so only the id check runs.
            if (callbackid != getCallbackId()) {
                return;
            }

        }

        @Override
        public void onFormDataSaveFailed(long callbackid, String error) {
            super.onFormDataSaveFailed(callbackid, error);
            if (callbackid != getCallbackId()) {
                return;
            }
            // A failure is shown to the user as a toast with the error text as given.
            LogUtil.toast(TaskActivity.this, error);
        }

        @Override
        public void onFormDataCreateSuccess(long callbackid, FormData formData) {
            super.onFormDataCreateSuccess(callbackid, formData);
            if (callbackid != getCallbackId()) {
                return;
            }
            if (mTaskInfo != null && formData != null) {
                // A create returns a new form data id, so the task's stored common-form entry is
                // pointed at that id before the view is rebuilt from the result.
                FormManage.getInstance(TaskActivity.this)
                        .updateTaskFormDataId(mTaskInfo.getId(),
                                formData.getForm().getId(), formData.getId());

                TaskForm taskForm = new TaskForm();
                taskForm.setForm(formData.getForm());
                taskForm.setFormDataId(formData.getId());

                mTaskInfo.setCommonForm(taskForm);

                Flowform flowform = new Flowform();
                flowform.setFormdataId(formData.getId());
                flowform.setFormDataDetails(formData.getDataDetails());
                flowform.setFrom(formData.getForm());
                // The field list is copied from the form already shown in customView. When
                // customView is null, the new flowform is left without a field list.
                if (customView != null) {
                    flowform.setFormfeildList(customView.getmFlowform()
                            .getFormfeildList());
                }
                flowform.setFormlayoutId(formData.getFormLayout().getId());
                // This passes true, as the full-layout callback does, not false as the layout-only
                // callback does.
                setEmptyFormfield(flowform, true);
            }
        }

        @Override
        public void onFormDataCreateFailed(long callbackid, String error) {
            super.onFormDataCreateFailed(callbackid, error);
            if (callbackid != getCallbackId()) {
                return;
            }
            LogUtil.toast(TaskActivity.this, error);
        }

        public void onUploadSuccessed(Formservice fs, long callbackid) {
            super.onUploadSuccessed(fs, callbackid);
            // Upload, progress and permission events are not filtered by callback id here. They
            // are passed on unchanged to the view's own callback, and dropped while customView is
            // null.
            if (customView != null) {
                customView.getFormManageCallback().onUploadSuccessed(fs,
                        callbackid);
            }
        }

        public void onUploadFailured(Formservice fs, long callbackid) {
            super.onUploadFailured(fs, callbackid);
            if (customView != null) {
                customView.getFormManageCallback().onUploadFailured(fs,
                        callbackid);
            }
        }

        public void onUploadImagefailured(Formservice fs, long callbackid) {
            super.onUploadImagefailured(fs, callbackid);
            if (customView != null) {
                customView.getFormManageCallback().onUploadImagefailured(fs,
                        callbackid);
            }
        }

        public void onUploadImageSuccessed(Formservice fs, long callbackid) {
            super.onUploadImageSuccessed(fs, callbackid);
            if (customView != null) {
                customView.getFormManageCallback().onUploadImageSuccessed(fs,
                        callbackid);
            }
        }

        public void onProgress(Formservice fs, int index, int size,
                long callbackid) {
            super.onProgress(fs, index, size, callbackid);
            if (customView != null) {
                customView.getFormManageCallback().onProgress(fs, index, size,
                        callbackid);
            }
        }

        @Override
        public void onGetFormPermisson(long callbackid,
                FormCommonRelateVo formCommonRelateVo, boolean isSuccess,
                String errorMsg) {
            super.onGetFormPermisson(callbackid, formCommonRelateVo, isSuccess, errorMsg);
            if (customView != null) {
                customView.getFormManageCallback().onGetFormPermisson(
                        callbackid, formCommonRelateVo, isSuccess, errorMsg);
            }
        }
    };

    CustomView.CustomViewListenter customViewListenter = new CustomView.CustomViewListenter() {

        @Override
        public void onCapturePhotoFromCamera() {
            // tag is set before the camera is opened, so it already holds 0 when the capture
            // result comes back.
            tag = 0;
            doCapturePhotoFromCamera();
        }

        @Override
        public void onDoActivityResult() {
            tag = 0;
        }

        @Override
        public void onSaveFormata(String customcommonformkey,
                ArrayList<FormDataDetail> ddl, ArrayList<FormDataDetail> delddl) {
            // The three overloads route to three different save helpers, chosen by which arguments
            // the form supplies.
            saveFormata(customcommonformkey, ddl, delddl);
        }

        @Override
        public void onSaveFormata(FormDataDetail fdd,
                ArrayList<FormDataDetail> ddl) {
            saveFormata(fdd, ddl);
        }

        @Override
        public void onSaveFormata(ArrayList<FormDataDetail> ddl,
                ArrayList<FormDataDetail> delddl) {
            saveFormDataDetail(ddl, delddl);
        }
    };

    /**
     * Twin of formManageCallback for the task-type form. It drives customView1 and
     * setEmptyFormfield1 and stores results with setTaskTypeForm, so the two forms keep separate
     * state.
     */
    BaseFormManageCallback formManageCallback1 = new BaseFormManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();

        }

        @Override
        public void getFormlayoutSuccessed(Flowform flowformresult,
                long callbackid) {
            super.getFormlayoutSuccessed(flowformresult, callbackid);
            if (getCallbackId() != callbackid) {
                return;
            }
            if (flowformresult == null) {
                return;
            }
            setEmptyFormfield1(flowformresult, true);
        }

        @Override
        public void getFormLayoutOnlySuccessed(Flowform flowformresult,
                long callbackid) {
            super.getFormLayoutOnlySuccessed(flowformresult, callbackid);
            if (getCallbackId() != callbackid) {
                return;
            }
            setEmptyFormfield1(flowformresult, false);
        }

        @Override
        public void onFormDataSaveSuccess(long callbackid, FormData formData) {
            super.onFormDataSaveSuccess(callbackid, formData);
            if (callbackid != getCallbackId()) {
                return;
            }

        }

        @Override
        public void onFormDataSaveFailed(long callbackid, String error) {
            super.onFormDataSaveFailed(callbackid, error);
            if (callbackid != getCallbackId()) {
                return;
            }
            LogUtil.toast(TaskActivity.this, error);
        }

        @Override
        public void onFormDataCreateSuccess(long callbackid, FormData formData) {
            super.onFormDataCreateSuccess(callbackid, formData);
            if (callbackid != getCallbackId()) {
                return;
            }
            if (mTaskInfo != null && formData != null) {
                // A create returns a new form data id, so the task's stored task-type form entry
                // is pointed at that id before customView1 is rebuilt.
                FormManage.getInstance(TaskActivity.this)
                        .updateTaskFormDataId(mTaskInfo.getId(),
                                formData.getForm().getId(), formData.getId());

                TaskForm taskForm = new TaskForm();
                taskForm.setForm(formData.getForm());
                taskForm.setFormDataId(formData.getId());

                mTaskInfo.setTaskTypeForm(taskForm);

                Flowform flowform = new Flowform();
                flowform.setFormdataId(formData.getId());
                flowform.setFormDataDetails(formData.getDataDetails());
                flowform.setFrom(formData.getForm());

                // The field list is copied from the form already shown in customView1. When
                // customView1 is null, the new flowform is left without a field list.
                if (customView1 != null) {
                    flowform.setFormfeildList(customView1.getmFlowform()
                            .getFormfeildList());
                }
                flowform.setFormlayoutId(formData.getFormLayout().getId());
                setEmptyFormfield1(flowform, true);
            }
        }

        @Override
        public void onFormDataCreateFailed(long callbackid, String error) {
            super.onFormDataCreateFailed(callbackid, error);
            if (callbackid != getCallbackId()) {
                return;
            }
            LogUtil.toast(TaskActivity.this, error);
        }

        public void onUploadSuccessed(Formservice fs, long callbackid) {
            super.onUploadSuccessed(fs, callbackid);
            // As in formManageCallback, these events reach customView1's callback unfiltered and
            // are dropped while customView1 is null.
            if (customView1 != null) {
                customView1.getFormManageCallback().onUploadSuccessed(fs,
                        callbackid);
            }
        }

        public void onUploadFailured(Formservice fs, long callbackid) {
            super.onUploadFailured(fs, callbackid);
            if (customView1 != null) {
                customView1.getFormManageCallback().onUploadFailured(fs,
                        callbackid);
            }
        }

        public void onUploadImagefailured(Formservice fs, long callbackid) {
            super.onUploadImagefailured(fs, callbackid);
            if (customView1 != null) {
                customView1.getFormManageCallback().onUploadImagefailured(fs,
                        callbackid);
            }
        }

        public void onUploadImageSuccessed(Formservice fs, long callbackid) {
            super.onUploadImageSuccessed(fs, callbackid);
            if (customView1 != null) {
                customView1.getFormManageCallback().onUploadImageSuccessed(fs,
                        callbackid);
            }
        }

        public void onProgress(Formservice fs, int index, int size,
                long callbackid) {
            super.onProgress(fs, index, size, callbackid);
            if (customView1 != null) {
                customView1.getFormManageCallback().onProgress(fs, index, size,
                        callbackid);
            }
        }

        @Override
        public void onGetFormPermisson(long callbackid,
                FormCommonRelateVo formCommonRelateVo, boolean isSuccess,
                String errorMsg) {
            super.onGetFormPermisson(callbackid, formCommonRelateVo, isSuccess, errorMsg);
            if (customView1 != null) {
                customView1.getFormManageCallback().onGetFormPermisson(
                        callbackid, formCommonRelateVo, isSuccess, errorMsg);
            }
        }
    };

}
