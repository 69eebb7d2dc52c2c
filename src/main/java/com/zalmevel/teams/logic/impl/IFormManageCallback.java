/*
 * Declares callbacks for form layout loading, form data create and save, draft saves, uploads with
 * progress, electronic signatures, multi-select data and uniqueness checks. getFormlayoutSuccessed
 * has three overloads: no arguments, a Flowform with a callbackId, and the same with an added
 * count. getFormLayoutOnlySuccessed has two forms, and an implementer must define every overload.
 * The upload progress and outcome methods identify their operation by a Formservice value and a
 * long extra rather than a callbackId. onCheckUnique hands back an Android View along with the
 * name, value and FormDataDetail.
 */
package com.zalmevel.teams.logic.impl;

import android.view.View;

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

public interface IFormManageCallback extends IBaseCallback {
	/**
	 * 返回的流程表单数据成功
	 * */
	public void getFormLayoutOnlySuccessed(Flowform formVo, long callbackId);
	/**
	 * 返回的流程表单数据成功
	 * */
	public void getFormlayoutSuccessed();
	/**
	 * 返回的流程表单数据成功
	 * */
	public void getFormlayoutSuccessed(Flowform formVo, long callbackId);
	/**
	 * 返回的流程表单数据成功
	 * */
	public void getFormlayoutSuccessed(Flowform formVo, long callbackId, int count);
	/**
	 * 设置上时步完成执行修改时步成功
	 * */
	public void onSetjoinStepSuccessed();

	/**
	 * 保存表单信息成功
	 * **/
	public void onSaveFormFieldSuccess();

	/**
	 * 查询值依赖显示
	 */
	public void onGetCustomerCrmRelData(long callbackId, ArrayList<CustomerCrmRelFormVo> list);

	/**
	 * 获取日志表单id成功
	 */
	public void onGetBlogFormId(String formId);
	/**
	 * 返回formData对象使用
	 */
	public void onGetFormPermisson(long callbackId, FormCommonRelateVo formPermissionVo, boolean isStepAlone, String formDataId);

	/**
	 * 保存表单信息占位
	 */
	public void onProgress(Formservice formServiceType, int current, int max, long extra);

	/**
	 * 保存表单信息
	 */
	public void onUploadSuccessed(Formservice formServiceType, long extra);

	/**
	 * 保存表单信息
	 */
	public void onUploadImageSuccessed(Formservice formServiceType, long extra);

	/**
	 * 上传图片失败
	 */
	public void onUploadImagefailured(Formservice formServiceType, long extra);

	/**
	 * 保存表单信息出错
	 */
	public void onUploadFailured(Formservice formServiceType, long extra);


	/**
	 * 保存流程到草稿箱成功
	 * 
	 */
	public void onSaveToDraftSuccess(long callbackId);

	/**
	 * 刷新表单完毕
	 */
	public void onReCalculateDiffValue(long callbackId, String oldData, String newData);

	/**
	 * 返回select2组件的数据
	 * @param index 在adaper中的postion，用于更新爱年正在呈现的对象。
	 */
	public void onReturnMultiSpinnerData(long callbackId, ArrayList<QueryMultiFormSpinnerVo> responeVoList, int index);

	/**
	 * 保存流程到草稿箱失败
	 * 
	 */
	public void onSaveToDraftFaile(long callbackId);
	/**
	 * 查询电子签名图片成功
	 * 
	 */
	public void queryElectronicSignature(long callbackId, SignatureImageVo signatureImageVo);
	
	/**
	 * 返回上传电子签名图片
	 * */
	public void onReturnSaveSignatureResult(long callbackId, boolean success);
	
	/**
	 * check unique
	 */
	public void onCheckUnique(long callbackId, String name, boolean isUnique, View layout, String value, FormDataDetail dataDetail);
	/**
	 * 获取客户联系人formId
	 */
	public void onGetCustomerContactFormIdSuccess(long callbackId, String formId);
	/**更新草稿箱表单id*/
	public void updateFormDataIdSuccess(long callbackId);
	
	/**创建formData成功*/
	public void onFormDataCreateSuccess(long callbackId, FormData formData);
	
	/**创建formData失败*/
	public void onFormDataCreateFailed(long callbackId, String msg);
	
	/**更新formData成功*/
	public void onFormDataSaveSuccess(long callbackId, FormData formData);
	
	/**更新formData失败*/
	public void onFormDataSaveFailed(long callbackId, String msg);
	/**
	 * 获取流程信息失败
	 * @param action actionMassage
	 */
	public void onGetFormLayoutFaile(long callbackId, ActionMessage action);
	
	/**
	 * Second form of getFormLayoutOnlySuccessed: instead of a Flowform it delivers related form
	 * ids as a list of Object, with the Form and FormLayout passed separately. Implementers
	 * therefore handle two different shapes under one name.
	 */
	public void getFormLayoutOnlySuccessed(ArrayList<Object> relaFormIds, long callbackId, Form form, FormLayout layout);
}
