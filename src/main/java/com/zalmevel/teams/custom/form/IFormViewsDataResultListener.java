package com.zalmevel.teams.custom.form;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.teams.model.form.FormDataDetail;

import java.util.ArrayList;

/**
 * 表单单独控件的回调接口
 */
public interface IFormViewsDataResultListener {
	
	/**
	 * 文本
	 * @param fieldId
	 * @param datadetail
	 */
	public void onFormTextResultData(String fieldId,FormDataDetail datadetail);
	
	/**
	 * 数字
	 * @param fieldId
	 * @param datadetail
	 */
	public void onFormNumberResultData(String fieldId,FormDataDetail datadetail);
	
	/**
	 * 金额
	 * @param fieldId
	 * @param datadetail
	 */
	public void onFormCashResultData(String fieldId,FormDataDetail datadetail);

	/**
	 * 单选
	 * @param fieldId
	 * @param datadetail
	 */
	public void onFormRadioResultData(String fieldId,FormDataDetail datadetail);
	
	/**
	 * 单选
	 * @param radiosDatadetails
	 */
	public void onFormRadioResultData(ArrayList<FormDataDetail> radiosDatadetails);

	/**
	 * 下拉
	 * @param fieldId
	 * @param datadetail
	 */
	public void onFormSelectResultData(String fieldId,FormDataDetail datadetail);
	
	/**
	 * 数据表格
	 * @param fieldId
	 * @param datadetailGroup
	 */
	public void onDataTableResultData(String fieldId,ArrayList<FormDataDetail> datadetailGroup);
	
	/**
	 * 日期/日期时间
	 * @param fieldId
	 * @param datadetail
	 */
	public void onDateComponentResultData(String fieldId,FormDataDetail datadetail);
	
	/**
	 * 运算
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onFormOperateResultData(String fieldId,FormDataDetail calculatDetail);
	/**
	 * 图片/相机
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onImageResultData(String fieldId,FormDataDetail calculatDetail);
	/**
	 * 文件
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onFileResultData(String fieldId,FormDataDetail calculatDetail);
	
	/**
	 * 默认值回填
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onDefaultValueReturn(String fieldId,FormDataDetail calculatDetail);
	/**
	 * 检查重复
	 * @param errorTextView
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onFormCheckUniqueTextResultData(View errorTextView,String fieldId,FormDataDetail calculatDetail);
	
	/**
	 * 选择部门相关
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onDepartmentResultData(String fieldId,FormDataDetail calculatDetail);
	
	/**
	 * 选择人员相关
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onEmployeeResultData(String fieldId,FormDataDetail calculatDetail);
	
	/**
	 * 引用已有数据内容
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onRelevanceResultData(String fieldId,FormDataDetail calculatDetail);
	
	/**
	 * ratingBar
	 * @param fieldId
	 * @param calculatDetail
	 */
	public void onRatingBarViewResultData(String fieldId,FormDataDetail calculatDetail);
	
	
	/**
	 * 带检测规则的输入框
	 * @param errorTextView
	 * @param fieldId
	 * @param content
	 * @param isCheck
	 * @param position
	 */
	public void onFormTextResultData(EditText errorTextView,String fieldId, String content,boolean isCheck,int position);
	
	/**
	 * 表单单独控件的回调接口. Each callback receives the fieldId together with the value built by the widget.
	 * The view passed to onFormCheckUniqueTextResultData is where the result is shown. The
	 * telephone field passes its error LinearLayout, so implementations receive a plain View
	 * there.
	 */
	public void onFormTextResultData(TextView errorTextView,String fieldId, String content,boolean isCheck,int position);
}
