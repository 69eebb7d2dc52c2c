/*
 * Loads one page of documents on a background thread for a support-library loader, optionally
 * preceded by folders, and caches the last result. loadInBackground picks the document source from
 * hasFolder and parentFolder. deliverResult, onStartLoading, onStopLoading and onReset keep the
 * cached list in mData and hand it on only while the loader is started.
 */
package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderType;

import java.util.ArrayList;

public class DocumentLoader extends AsyncTaskLoader<ArrayList<Object>> {
	private ArrayList<Object> mData;

	DocumentManage documentManage;
	String userid;
	String filterType;
	int page;
	int pageSize;
	String SortType;
	boolean hasFolder;
	Folder parentFolder;

	public DocumentLoader(Context context, String userid,String filterType,
						  int page, int pageSize,String SortType,boolean hasFolder,Folder parentFolder) {
		super(context);
		documentManage = DocumentManage.getInstance(context);
		this.userid = userid;
		this.filterType = filterType;
		this.page = page;
		this.pageSize = pageSize;
		this.SortType = SortType;
		this.hasFolder = hasFolder;
		this.parentFolder =parentFolder;
	}


	/**
	 * Without hasFolder, only the database document list is returned. Otherwise folders under
	 * parentFolder come first, followed by documents: general ones when there is no parent,
	 * company, attachment or notes ones for an id-less parent of that type, and the folder's own
	 * documents when it has an id. An id-less parent of any other or null type yields folders
	 * only.
	 */
	@Override
	public ArrayList<Object> loadInBackground() {
		ArrayList<EDocument> mDocuments = new ArrayList<EDocument>();
		ArrayList<Object> data = new ArrayList<Object>();
		if(!hasFolder) {
			data.addAll(documentManage.getDocumentListFromDB(userid, filterType, page, pageSize, SortType));
		}else {
			ArrayList<Folder> mFolders = new ArrayList<Folder>();
			mFolders = documentManage.getAllFolder(parentFolder,userid);
			if(parentFolder == null) {
				mDocuments = documentManage.getAllGenDocuments(userid, filterType, page, pageSize, SortType);
			}else {
				if(parentFolder.getId() == null){
					if (parentFolder.getType() != null && parentFolder.getType() == FolderType.company) {
						mDocuments = documentManage.getAllCompanyDocuments(userid, filterType, page, pageSize, SortType);
					}else if (parentFolder.getType() != null && parentFolder.getType() == FolderType.attachment) {
						mDocuments = documentManage.getAllAttachDocuments(userid, filterType, page, pageSize, SortType);
					}else if (parentFolder.getType() != null && parentFolder.getType() == FolderType.notes) {
						mDocuments = documentManage.getAllNotesDocuments(userid, filterType, page, pageSize, SortType);
					}
				}else{
					mDocuments = documentManage.getAllFolderDocuments(userid, filterType, page, pageSize, SortType, parentFolder.getId());
				}
			}
			data.addAll(mFolders);
			data.addAll(mDocuments);
		}
		return data;
	}

	@Override
	public void deliverResult(ArrayList<Object> data) {
		// A result arriving after a reset is released and not kept.
		if (isReset()) {
			// An async query came in while the loader is reset
			onReleaseResources(data);
			return;
		}
		ArrayList<Object> oldData = mData;
		mData = data;

		if (isStarted()) {
			super.deliverResult(data);
		}

		// The previous result is released only after the new one has replaced it, and only when it
		// is a different list.
		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}

	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			deliverResult(mData);
		}

		// A cached result is delivered at once, and a fresh load runs only if the content changed
		// or nothing is cached yet.
		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();

	}

	@Override
	protected void onReset() {
		onStopLoading();

		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	@Override
	public void onCanceled(ArrayList<Object> data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	/**
	 * Empty hook, called whenever a result is dropped or replaced.
	 */
	protected void onReleaseResources(ArrayList<Object> data) {

	}
}
