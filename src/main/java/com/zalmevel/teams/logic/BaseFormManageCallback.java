/*
 * Gives empty default bodies for the custom-form request callbacks, extending BaseManageCallback
 * and implementing IFormManageCallback. Listeners subclass it and override only the layout, save,
 * draft, upload, signature or lookup events they handle, and everything else is silently ignored.
 * No state is kept and no method calls another.
 */
package com.zalmevel.teams.logic;

import android.view.View;

import com.zalmevel.teams.logic.impl.IFormManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.CustomerCrmRelFormVo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.QueryMultiFormSpinnerVo;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;

import java.util.ArrayList;

/**
 * 所有自定义表单请求回调的基类
 *
 */
public class BaseFormManageCallback extends BaseManageCallback implements
        IFormManageCallback {

    /**
     * getFormlayoutSuccessed has three overloads here: no arguments, (Flowform, long) and
     * (Flowform, long, int). Java picks the overload at compile time from the argument types, so a
     * subclass must override the exact one the caller invokes. Overriding one overload leaves the
     * others as no-ops.
     */
    public void getFormlayoutSuccessed() {
    }

    @Override
    public void getFormLayoutOnlySuccessed(Flowform flowform, long requestId) {

    }

    public void getFormLayoutOnlySuccessed(ArrayList<Object> layouts, long mobileLayoutVersion, Form form, FormLayout layout) {

    }

    public void getFormlayoutSuccessed(Flowform flowform, long requestId) {

    }

    public void queryElectronicSignature(long callbackId, SignatureImageVo vo) {

    }

    public void onReturnSaveSignatureResult(long callbackId, boolean success) {

    }

    /**
     * Both the save and create pairs pass a FormData on success and only a String on failure. An
     * override of the failure side gets no FormData to inspect.
     */
    public void onFormDataSaveSuccess(long callbackId, FormData formData) {

    }

    public void onFormDataSaveFailed(long callbackId, String str) {

    }

    public void onFormDataCreateSuccess(long callbackId, FormData formData) {

    }

    public void onFormDataCreateFailed(long callbackId, String str) {
    }

    public void onSaveToDraftSuccess(long callbackId) {

    }

    public void onSaveToDraftFaile(long callbackId) {

    }

    /**
     * The upload failure and success callbacks hand back the same Formservice object type. An
     * override can use it to tell which upload finished.
     */
    public void onUploadImagefailured(Formservice formservice,
                                      long callbackId) {

    }

    public void onUploadImageSuccessed(Formservice formservice,
                                       long callbackId) {

    }

    /**
     * value and pos are passed as raw ints. This default neither clamps nor stores them, so range
     * handling is up to the override.
     */
    @Override
    public void onProgress(Formservice object, int value, int pos,
                           long callbackId) {

    }

    public void getFormlayoutSuccessed(Flowform flowform, long callbackId,
                                       int type) {

    }

    public void updateFormDataIdSuccess(long callbackId) {

    }

    public void onUploadSuccessed(Formservice object, long callbackId) {

    }

    public void onUploadFailured(Formservice object, long callbackId) {

    }

    public void onGetFormPermisson(long callbackId,
                                   FormCommonRelateVo formCommonRelateVo, boolean isReturnAlert,
                                   String formlayout) {

    }

    public void onReCalculateDiffValue(long callbackId, String key,
                                       String returnValue) {

    }

    public void onSaveFormFieldSuccess() {

    }

    /**
     * The bare return behaves the same as the empty bodies elsewhere in this class.
     */
    @Override
    public void onSetjoinStepSuccessed() {
        return;
    }

    /**
     * Receives an android.view.View. Android requires view changes on the UI thread, so an
     * override that updates the view must make sure it runs there.
     */
    public void onCheckUnique(long callbackId, String returnValue, boolean bool, View view, String content, FormDataDetail fieldDetail) {

    }

    public void onReturnMultiSpinnerData(long callbackId, ArrayList<QueryMultiFormSpinnerVo> vo, int rowPosition) {

    }

    /**
     * The error ActionMessage is dropped here, so a layout failure goes unreported unless this
     * method is overridden.
     */
    public void onGetFormLayoutFaile(long call, ActionMessage errorMessage) {

    }

    public void onGetCustomerCrmRelData(long callbackId, ArrayList<CustomerCrmRelFormVo> list) {

    }

    public void onGetCustomerContactFormIdSuccess(long callbackId, String formid) {

    }

    /**
     * 获得博客的table id
     *
     * @param tableId
     */
    public void onGetBlogFormId(String tableId) {

    }

}
