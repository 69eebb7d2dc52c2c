/*
 * Implements the document manage callback interface with empty methods, so a subclass overrides
 * only the folder, document, note or share-link results it handles and the rest are dropped.
 * Nothing is stored and no method returns a value, so the order in which callbacks arrive makes no
 * difference to this base.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IDocumentManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.DocumentDeleteLinkVo;
import com.zalmevel.teams.model.DocumentShareOutVo;
import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.LeftMenuVo;
import com.zalmevel.teams.model.SearchCondition;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 文档数据管理回调函数的空实现
 */
public class BaseDocumentManageCalllback extends BaseManageCallback implements IDocumentManageCallback {

	@Override
	public void OnRemoveFolderSuccess(long id, Folder folder, Folder currentFolder) {
	}

	/**
	 * Folder, subfolder list and document list arrive together under one id; none is read.
	 */
	@Override
	public void OnGetFolderListsuccess(long id, Folder msg, ArrayList<Folder> folderlist, ArrayList<EDocument> documentlist) {
	}

	@Override
	public void OnRemoveDocumentSuccess(long id, Folder folder, EDocument doc) {
	}

	/**
	 * Success takes a code String that the failure method below lacks; both ignore file and type.
	 */
	@Override
	public void OnCreateDocumentSuccess(File file, int type, String code) {
	}

	@Override
	public void onCreateDocumentFailed(File file, int type) {
	}

	@Override
	public void OnCreateFolder(long id, Folder folder) {
	}

	@Override
	public void OnUpdateFolderName(long id, Folder folder) {
	}

	@Override
	public void onThoroughDeleteFolder(long id, Folder folder, int ret) {
	}

	@Override
	public void OnDeleteFolder(long id, Folder folder) {
	}

	@Override
	public void OnChangeownerSuccess(EDocument document, long callbackId) {
	}

	@Override
	public void OnGetDocumentinfosuccess(EDocument document, long flag) {
	}

	@Override
	public void OnUpdateDocumentSuccess(EDocument document, long id) {
	}

	/**
	 * The boolean state is ignored together with msg.
	 */
	@Override
	public void OnGetDocumentState(long id, String msg, boolean bool) {
	}

	@Override
	public void OnGetVersionDocumentContent(String msg) {
	}

	@Override
	public void OnDeleteDocumentsuccess(String documentId, long id) {
	}

	/**
	 * Two overloads share this name: this one carries id, msg, page count and a flag, the one
	 * further down only a list; each must be overridden on its own.
	 */
	@Override
	public void OnGetDocumentListSuccess(long id, String msg, ArrayList<EDocument> entity, int totalpage, boolean bol) {
	}

	@Override
	public void OnGetAllFolderListsuccess(long id, ArrayList<Folder> AllFolderList) {
	}

	@Override
	public void OnGetDocumentListSuccess(List<EDocument> data) {
	}

	@Override
	public void onQueryPermissionCallback(long id, String msg) {
	}

	@Override
	public void onGetDocumentInfoError(String msg, ActionMessage actionMsg) {
	}

	/**
	 * shareParam and callbackId are dropped along with the document.
	 */
	@Override
	public void onHtmlCreateDocumentSuccess(EDocument doc, BatchShareParam shareParam, long callbackId) {
	}

	@Override
	public void onQueryFolderCallback(long id) {
	}

	@Override
	public void onQueryDocumentCallback(long id) {
	}

	@Override
	public void onQueryFolderById(long id, ArrayList<Folder> folder) {
	}

	@Override
	public void onQueryDocumentBySearchParam(long id, ArrayList<EDocument> documents) {
	}

	@Override
	public void OnGetAttachmentsByDocumentId(List<Attachment> attachments, long callbackId, EDocument doc) {
	}

	/**
	 * The list and the map of left menus are both ignored; nothing ties them together here.
	 */
	@Override
	public void onReturnDocumentLeftMenus(long id, ArrayList<LeftMenuVo> leftMenus, Map<String, LeftMenuVo> menuMap) {
	}

	@Override
	public void onGetDocumentAdvancedSearchConditions(List<SearchCondition> searchConds) {
	}

	@Override
	public void onReturnDocumentPermission(long callbackId, boolean isShare) {
	}

	@Override
	public void onCreateShareLinkSuccess(DocumentShareOutVo entity) {
	}

	@Override
	public void onGetNoteListSuccess(List<EDocument> data) {
	}

	@Override
	public void onAddNoteSuccess(EDocument data) {
	}

	@Override
	public void onGetNoteDetailSuccess(EDocument data) {
	}

	@Override
	public void onUpdateNoteSuccess() {
	}

	/**
	 * Share-link and delete-link failures take no arguments, so an override learns only that a
	 * failure happened.
	 */
	@Override
	public void onCreateShareLinkFaile() {
	}

	@Override
	public void onDeleteShareLinkSuccess(DocumentDeleteLinkVo vo) {
	}

	@Override
	public void onDeleteShareLinkFaile() {
	}

	@Override
	public void onDeleteNoteSuccess() {
	}

	@Override
	public void onReturnDocumentDefaultShare(long id, BatchShareParam params) {
	}

	@Override
	public void onReturnViewConfig(long id, String configVo) {
	}

	/**
	 * msg is dropped; this is the last callback in the class.
	 */
	@Override
	public void onDoTopOrCancelTopSuccess(String msg) {
	}
}
