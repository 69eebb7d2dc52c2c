/*
 * Runs a queue of uploads held in the static uploadFilelist, one entry at a time. Each entry's
 * status is 3 while waiting, 0 while its upload runs, 2 after success and 1 after failure.
 * onStartCommand picks the first waiting entry and starts it as a document through DocumentManage,
 * or as a rich-text image or plain file through FileManage. The managers answer through the two
 * callbacks registered in onCreate. Except for image success, each callback updates the entry,
 * broadcasts a refresh and calls uploadNext, which starts the next waiting entry or stops the
 * service.
 */
package com.zalmevel.teams.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.logic.BaseDocumentManageCalllback;
import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.msg.RichTextViewImage;

import java.io.File;
import java.util.ArrayList;

public class UploadDocumentService extends Service {
	
	DocumentManage documentManage;
	FileManage fileManage;
	/**
	 * The service never adds entries; it only reads and updates them. Each entry's position is
	 * passed to the managers as what, and it comes back in the callbacks to find the entry again.
	 */
	public static ArrayList<UploadFile> uploadFilelist;
	String targetId = "";
	String moduleType = "";
	/**
	 * Position of the entry currently uploading; uploadNext advances it and onStartCommand may
	 * move or reset it.
	 */
	private int uploadIndex = 0;
	@Override
	public void onCreate() {
		fileManage = FileManage.getInstance(this);
		documentManage = DocumentManage.getInstance(this);
		// Paired with the unregister calls in onDestroy, so the callbacks are attached only for
		// the service's lifetime.
		documentManage.regDocumentManageListener(callback);
		fileManage.regFileManageListener(fileCallback);
		uploadIndex = 0;
	}
	
	BaseDocumentManageCalllback callback = new BaseDocumentManageCalllback() {
		@Override
		public void OnCreateDocumentSuccess(File file, int what, String docid) {
			super.OnCreateDocumentSuccess(file, what, docid);
			Intent intet = new Intent(); 
			intet.setAction("com.zalmevel.teams.uploadbroadcast");
        	intet.putExtra("update", "update");
			UploadFile f  = uploadFilelist.get(what);
			f.setId(docid);
			f.setUploadstatus(2);
			uploadFilelist.set(what, f);
			sendBroadcast(intet);
			
			Intent docintent = new Intent("com.zalmevel.teams.updatedocument");
			docintent.putExtra("FLG", f.getId());
			docintent.putExtra("EXTRA_PARENT_FOLDER", f.getFolder());
			sendBroadcast(docintent);
			
			uploadNext();
		}
		
		@Override
		public void onCreateDocumentFailed(File file, int what) {
			super.onCreateDocumentFailed(file, what);
			Intent intet = new Intent(); 
			intet.setAction("com.zalmevel.teams.uploadbroadcast");
        	intet.putExtra("update", "update");
        	if(what < uploadFilelist.size()){
				UploadFile f  = uploadFilelist.get(what);
				f.setUploadstatus(1);
				f.setPath(file.getPath());
				f.setIsdocument(true);
				uploadFilelist.set(what, f);
        	}
			sendBroadcast(intet);
			uploadNext();
		}
	};
	
	
	BaseFileManegeCallback fileCallback = new BaseFileManegeCallback(){
		@Override
		public void onUploadSuccess(String ownerId, String filePath, Attachment att, int what) {
			super.onUploadSuccess(ownerId, filePath, att, what);
			Intent intet = new Intent(); 
			intet.setAction("com.zalmevel.teams.attachmentbroadcast");
			intet.putExtra("TARGETID", ownerId);
			intet.putExtra("ATTACHMENT", att);
			if(!TextUtils.isEmpty(Constants.attachment_id))
			{	
				intet.putExtra("EXTRA_ISRELOADATTACHMENT", true);
			}
			sendBroadcast(intet);
			Intent intet1 = new Intent(); 
			intet1.setAction("com.zalmevel.teams.uploadbroadcast");
        	intet1.putExtra("update", "update");
			UploadFile f = uploadFilelist.get(what);
			f.setUploadstatus(2);
			uploadFilelist.set(what, f);
			sendBroadcast(intet1);
			uploadNext();
			// Sent after uploadNext, so the next upload has already been started when listeners
			// refresh for a re-uploaded attachment.
			if(!TextUtils.isEmpty(Constants.attachment_id))
			{
				Intent intetre = new Intent();
				intetre.setAction("com.attachment.reupload.refresh");
				sendBroadcast(intetre);
			}
		}
		
		@Override
		public void onUploadImageSuccess(String file, String status, RichTextViewImage image,  int what) {
			Intent intet1 = new Intent(); 
			intet1.setAction("com.zalmevel.teams.uploadimagebroadcast");
			intet1.putExtra("imageurl", image.getUrl());
			intet1.putExtra("imagealt", image.getAlt());
			sendBroadcast(intet1);
		}
		
		@Override
		public void onUploadError(String targetId, String path, int what, String type) {
			super.onUploadError(targetId, path, what, type);
			Intent intet1 = new Intent(); 
			intet1.setAction("com.zalmevel.teams.uploadbroadcast");
        	intet1.putExtra("update", "update");
    			UploadFile f = uploadFilelist.get(what);
    			f.setPath(path);
    			f.setUploadstatus(1);
    			f.setModuleType(type);
    			f.setIsdocument(false);
    			f.setTargetId(targetId);
    			uploadFilelist.set(what, f);	
			sendBroadcast(intet1);
			uploadNext();
		}
		
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system passes a null intent when it restarts a sticky service; nothing is started
		// then.
		if(intent == null){
			return START_STICKY;
		}
		// isEdit sets every entry back to waiting (3), so finished and failed entries are uploaded
		// again.
		if (intent.getBooleanExtra("isEdit", false)) {
			for (UploadFile file : uploadFilelist) {
				file.setUploadstatus(3);
			}
		}
		
		// Keeps the index in range before it is used; e.g. an index of 3 with 3 entries becomes 0.
		if(uploadIndex > uploadFilelist.size()-1){
			uploadIndex = 0;
		}
		// Scans from the start: an entry in progress (0) before the first waiting one ends the
		// command; otherwise the first waiting entry (3) becomes current. With statuses [2,3,0]
		// the index becomes 1. If no entry waits, uploadIndex keeps its value.
		for (int i = 0; i < uploadFilelist.size(); i++) {
			UploadFile file = uploadFilelist.get(i);
			int isuploadStatus = file.getUploadstatus();
			if(isuploadStatus == 0){
				// an upload is already running
				return START_STICKY;
			}
			if(isuploadStatus == 3){
				uploadIndex = i;
				break;
			}
		}
		String userId = uploadFilelist.get(uploadIndex).getUserId();
		String path = uploadFilelist.get(uploadIndex).getPath();
		boolean isdocument = uploadFilelist.get(uploadIndex).isIsdocument();
		boolean iseditdocument = uploadFilelist.get(uploadIndex).iseditdocument();
		if (isdocument) {
			startupload(userId, path, uploadIndex, uploadFilelist.get(uploadIndex).getFolder(), uploadFilelist.get(uploadIndex).getMainlineId());//文档型上传
		}else {
			if(iseditdocument){//富文本编辑器中图片上传
				targetId = uploadFilelist.get(uploadIndex).getTargetId();
				moduleType = uploadFilelist.get(uploadIndex).getModuleType();
				// Rich-text images start all at once, one call per waiting rich-text entry, each
				// using its own target and module.
				for (int i = 0; i < uploadFilelist.size(); i++) {
					UploadFile item = uploadFilelist.get(i);
					// Keeps the current entry and any other waiting rich-text entry. For example,
					// with statuses [3,3,2] and the first two both rich-text, uploads start for
					// indexes 0 and 1.
					if (i != uploadIndex && (!item.iseditdocument() || item.getUploadstatus() != 3)) {
						continue;
					}
					path = item.getPath();
					File file = new File(path);
					startuploadImage(item.getTargetId(), item.getModuleType(), file, i);
				}
			}else {//文件型
				targetId = uploadFilelist.get(uploadIndex).getTargetId();
				moduleType = uploadFilelist.get(uploadIndex).getModuleType();
				File file = new File(path);
				// A pending re-upload replaces the attachment named by Constants.attachment_id.
				// The flag is cleared so only this one upload is a re-upload.
				if(Constants.isReUpLoadFile && !TextUtils.isEmpty(Constants.attachment_id))
				{
					startReUpload(targetId, moduleType, file, uploadIndex, Constants.attachment_id);
					Constants.isReUpLoadFile = false;
				}
				else
				{
					startupload(targetId, moduleType, file, uploadIndex);		
				}
			}
		}
		return START_STICKY;
	}
	
	public void startupload(String userId,String path,int what,Folder folder,String mainlineId) {
		File file1 = new File(path);
		// Status 0 is set before the broadcast so listeners already see the entry as running.
		uploadFilelist.get(what).setUploadstatus(0);
		sendbroadcast();
		documentManage.createDocument(file1, userId, what, folder,mainlineId);
	}
	
	public void startupload(String targetId,String moduleType,File file,int what) {
		uploadFilelist.get(what).setUploadstatus(0);
		sendbroadcast();
		fileManage.uploadFile(targetId, moduleType, file, what);
	}
	
	public void startReUpload(String targetId,String moduleType,File file,int what,String attachmentId) {
		uploadFilelist.get(what).setUploadstatus(0);
		sendbroadcast();
		fileManage.reUploadFile(targetId, moduleType, file, what,attachmentId);
	}
	
	/**
	 * Unlike the other starters, sends no refresh broadcast.
	 */
	public void startuploadImage(String targetId,String moduleType,File file,int what) {
		uploadFilelist.get(what).setUploadstatus(0);
		fileManage.uploadImage(targetId, moduleType, file, what);
	}
	
	private void uploadNext() {
		// Moves past the finished entry, then skips any entry that is not waiting. With statuses
		// [2,1,3] and index 0 it reaches index 2. With [2,1,2] the index runs off the end and the
		// service stops.
		uploadIndex++;
		
        if(uploadIndex > uploadFilelist.size()-1){
        	stopSelf();
        	return;
        }
        
        while(uploadIndex < uploadFilelist.size() && uploadFilelist.get(uploadIndex).getUploadstatus() != 3){
        	uploadIndex++;
        }
        if(uploadIndex > uploadFilelist.size()-1){
        	stopSelf();
        	return;
        }
        
        String path = uploadFilelist.get(uploadIndex).getPath();
        String userId = uploadFilelist.get(uploadIndex).getUserId();
		// Same three kinds as in onStartCommand, but here a rich-text image starts on its own.
		if (uploadFilelist.get(uploadIndex).isIsdocument()) {
			startupload(userId, path, uploadIndex, uploadFilelist.get(uploadIndex).getFolder(),uploadFilelist.get(uploadIndex).getMainlineId());//文档型上传
		}else {
			if(uploadFilelist.get(uploadIndex).iseditdocument()){//富文本编辑器上传
				File file = new File(path);
				// Uses the entry's own target and module.
				startuploadImage(uploadFilelist.get(uploadIndex).getTargetId(), uploadFilelist.get(uploadIndex).getModuleType(), file, uploadIndex);
			}else {//文件型
				startupload(uploadFilelist.get(uploadIndex).getTargetId(), uploadFilelist.get(uploadIndex).getModuleType(), new File(path), uploadIndex);
			}
		}
	}
	
	/**
	 * Tells listeners to re-read uploadFilelist; the extra carries only its fixed value.
	 */
	public void sendbroadcast(){
		Intent intet = new Intent(); 
    	intet.setAction("com.zalmevel.teams.uploadbroadcast");
    	intet.putExtra("update", "update");
    	sendBroadcast(intet);
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding; the service is driven only through onStartCommand.
		return null;
	}
	
	@Override
	public void onDestroy() {
		// Removes the callbacks registered in onCreate.
		documentManage.unRegDocumentManageListener(callback);
		fileManage.unRegFileManageListener(fileCallback);
	}

}
