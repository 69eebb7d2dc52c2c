/*
 * Declares callbacks for file download and upload results, upload progress, signature image
 * uploads and PDF URLs. onUploadSuccess and onUploadError are overloaded, so an implementer must
 * define every variant. The overload the caller picks decides which one runs: plain, with an
 * Object extra, with an int index, or with a FeedbackTargetType.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.msg.RichTextViewImage;

public interface IFileManageCallback extends IBaseCallback {
	/**
	 * 下载成功消息反馈
	 * */
	public void onDownloadSuccess(String key, String filePath);

	/**
	 * 下载失败消息反馈
	 * */
	public void onDownloadError(String filepath);

	/**
	 * 上传成功消息反馈
	 * */
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment);
	
	/**
	 * 上传成功消息反馈(封装调用处的对象)    
	 * */
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment, Object extra);
	
	/**
	 * Index variant of onUploadSuccess; the int pairs with the index in the four-argument
	 * onUploadError.
	 */
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment, int index);

	/**
	 * 上传成功消息反馈，需要参数FeedbackTargetType
	 * */
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment, FeedbackTargetFragment.FeedbackTargetType feedbackTargetType);


	/**
	 * 上传图片成功
	 * @param postionFlag 图片偏移
	 * */
	public void onUploadImageSuccess(String filePath, String attachmentID, RichTextViewImage imageManager,int postionFlag);

	/**
	 * 上传失败消息反馈
	 * */
	public void onUploadError(String filepath, String fileName);

	/**
	 * Extends the two-argument onUploadError with an int index and a type string.
	 */
	public void onUploadError(String filepath, String fileName,int index ,String type);
	
	/**
	 * 进度反馈
	 * @param progress 进度值
	 * */
	public void onProgress(int progress);

	/**
	 * 上传签名图片成功
	 */
	public void onUploadSignatureImageSuccess(String fileid, long callbackId);

	/**
	 * 上传签名图片失败
	 */
	public void onUploadSignatureImageFaile(long callbackId);
	
	/**
	 * Delivers a URL and a title, with no callbackId.
	 */
	public void onloadPdfUrlSuccess(String url,String title);

}
