/*
 * Callbacks for actions on documents and on folders in a list. The top, watch, document click,
 * folder modify and folder delete callbacks also pass an int position. OnSimpleDocumentListener
 * supplies empty defaults for all of them.
 */
package com.zalmevel.teams.listener;

import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;

public interface DocumentListListener {
    void onDocumentPreview(EDocument document);

    void onDocumentTop(EDocument document, int position);

    void onDocumentWatch(EDocument document, int position);

    void onDocumentMove(EDocument document);

    void onDocumentShare(EDocument document);

    void onFolderClick(Folder folder);

    void onFolderModify(Folder folder,int position);

    void onFolderDelete(Folder folder,int position);

    void onFolderMove(Folder folder);

    void onFolderSetting(Folder folder);
    void onDocumentClick(EDocument document,int position);
}
