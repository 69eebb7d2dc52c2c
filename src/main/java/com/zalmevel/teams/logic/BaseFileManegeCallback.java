/*
 * Implements the file manage callback interface with empty methods, so a subclass overrides only
 * the upload, download or progress results it handles. No state is kept and every argument is
 * dropped unless overridden.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.fragment.FeedbackTargetFragment;
import com.zalmevel.teams.logic.impl.IFileManageCallback;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.msg.RichTextViewImage;

/**
 * 文件上传下载回调函数的空实现
 */
public class BaseFileManegeCallback extends BaseManageCallback implements IFileManageCallback {

	/**
	 * progress is not stored, so no running value can be read back from this base.
	 */
	@Override
	public void onProgress(int progress) {

	}

	/**
	 * onUploadSuccess has four overloads, differing in a trailing index, Object or target type; an
	 * override of one does not cover the others.
	 */
	@Override
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment) {
	}

	@Override
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment, int index) {

	}

	@Override
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment, Object data) {

	}

	/**
	 * onUploadError also has a four-argument overload with imgIndex and imgSrc further down.
	 */
	@Override
	public void onUploadError(String originalFilepath, String errorMessage) {

	}

	@Override
	public void onDownloadError(String errorMessage) {

	}

	@Override
	public void onDownloadSuccess(String key, String filePath) {

	}

	@Override
	public void onUploadImageSuccess(String imgSrc, String blobUrl, RichTextViewImage richTextViewImage, int position) {

	}

	@Override
	public void onUploadError(String originalFilepath, String errorMessage, int imgIndex, String imgSrc) {
	}

	@Override
	public void onUploadSuccess(String ownerId, String filePath, Attachment attachment,
			FeedbackTargetFragment.FeedbackTargetType targetType) {
	}

	@Override
	public void onUploadSignatureImageSuccess(String filePath, long tempId) {
	}

	@Override
	public void onUploadSignatureImageFaile(long tempId) {
	}

	@Override
	public void onloadPdfUrlSuccess(String data, String token) {
	}

}
