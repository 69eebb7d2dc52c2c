/*
 * Callback for document and folder results: creating, updating, deleting, moving and listing
 * documents and folders, plus notes, share links, version content, permissions, search and
 * left-menu data. Most methods carry a long callback, request, refresh or query id so a result can
 * be matched to its request. Some are keyed instead by the File being created, a document id
 * string or a string actionId. Version content, permission data and view config arrive as plain
 * strings rather than model objects.
 */
package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.logic.BatchShareParam;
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

public interface  IDocumentManageCallback extends IBaseCallback {

    /**
     * Failure and success both return the File and an int code; success adds the current folder
     * id.
     */
    void onCreateDocumentFailed(File file, int code);

    void OnCreateDocumentSuccess(File file, int code, String currentFolderId);

    void OnDeleteDocumentsuccess(String documentId, long callbackId);

    /**
     * Returns the Folder requested together with both its subfolders and its documents, tagged
     * with refreshHeadFolder.
     */
    void OnGetFolderListsuccess(long refreshHeadFolder, Folder folderid,
            ArrayList<Folder> folderList,
            ArrayList<EDocument> eDocumentList);

    void OnGetAllFolderListsuccess(long callbackId, ArrayList<Folder> folderList);

    void OnDeleteFolder(long callbackId, Folder folderBefore);

    /**
     * Tagged with the current folder id instead of a callback id.
     */
    void OnCreateFolder(long currentFolderId, Folder folder);

    void OnUpdateFolderName(long callbackId, Folder folder);

    /**
     * Two overloads of OnGetDocumentListSuccess exist: this one carries requestId, title, current
     * total and an owner-display flag, while the other carries only the list.
     */
    void OnGetDocumentListSuccess(long requestId, String title,
            ArrayList<EDocument> docList, int currTotal, boolean isShowOwner);

    void OnUpdateDocumentSuccess(EDocument createDocument, long requestId);

    void OnGetDocumentinfosuccess(EDocument createDocument, long requestId);

    void OnGetDocumentListSuccess(List<EDocument> eDocumentList);

    void OnGetVersionDocumentContent(String JsonBody);

    void onHtmlCreateDocumentSuccess(EDocument collectionDoc,
            BatchShareParam param, long callbackId);

    void OnChangeownerSuccess(EDocument Document, long callbackId);

    /**
     * Gives the callback id and both folders, so each side of the move can be updated.
     */
    void OnRemoveFolderSuccess(long callbackId,
            Folder toRemoveCurrentFolder, Folder toAddFolder);

    /**
     * Like the folder move, this gives the callback id, the destination folder and the moved
     * document.
     */
    void OnRemoveDocumentSuccess(long callbackId,
            Folder toAddCurrentFolder, EDocument eDocument);

    /**
     * Returns a message and a boolean result for the given actionId.
     */
    void OnGetDocumentState(long actionId, String msg, boolean result);

    void OnGetAttachmentsByDocumentId(List<Attachment> attachmentList,
            long callbackId, EDocument eDocument);

    void onGetNoteListSuccess(List<EDocument> docList);

    void onAddNoteSuccess(EDocument collectionDoc);

    void onGetNoteDetailSuccess(EDocument document);

    void onDeleteNoteSuccess();

    void onUpdateNoteSuccess();

    void onDoTopOrCancelTopSuccess(String string);

    void onCreateShareLinkFaile();


    void onCreateShareLinkSuccess(DocumentShareOutVo result);


    void onDeleteShareLinkFaile();


    void onDeleteShareLinkSuccess(DocumentDeleteLinkVo deleteLinkVo);

    void onQueryDocumentBySearchParam(long callbackId, ArrayList<EDocument> documentList);

    /**
     * Both onQueryFolderCallback and onQueryDocumentCallback carry only the queryId, with no data.
     */
    void onQueryFolderCallback(long queryId);

    void onQueryFolderById(long queryId, ArrayList<Folder> folderList);

    void onQueryDocumentCallback(long queryId);

    void onQueryPermissionCallback(long queryId, String jsonStr);

    void onReturnViewConfig(long requestId, String jsonStr);


    void onReturnDocumentPermission(long callbackId, boolean hasShare);


    /**
     * Menus arrive both as a list and as a map of LeftMenuVo keyed by string.
     */
    void onReturnDocumentLeftMenus(long requestId, ArrayList<LeftMenuVo> menuList,
            Map<String, LeftMenuVo> leftMap);


    void onGetDocumentAdvancedSearchConditions(List<SearchCondition> list);


    void onReturnDocumentDefaultShare(long requestId, BatchShareParam shareParam);


    /**
     * Also returns an int status with the deleted folder.
     */
    void onThoroughDeleteFolder(long refreshId, Folder deleteFolder,
            int status);


    /**
     * Keyed by a string actionId and an ActionMessage, like onGetCustomerInfoError.
     */
    void onGetDocumentInfoError(String actionId, ActionMessage msg);




}
