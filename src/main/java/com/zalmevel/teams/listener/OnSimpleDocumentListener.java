/*
 * Empty implementation of DocumentListListener in which every document and folder callback has a
 * blank body. A subclass or anonymous instance can override just the events it handles, and the
 * rest do nothing. Overrides need not call super, since the base methods read none of their
 * arguments and change no state.
 */
package com.zalmevel.teams.listener;

import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;

public class OnSimpleDocumentListener implements DocumentListListener {
    @Override
    public void onDocumentPreview(EDocument document) {

    }

    @Override
    public void onDocumentTop(EDocument document,int position) {

    }

    @Override
    public void onDocumentWatch(EDocument document,int position) {

    }

    @Override
    public void onDocumentMove(EDocument document) {

    }

    @Override
    public void onDocumentShare(EDocument document) {

    }

    @Override
    public void onFolderClick(Folder folder) {

    }

    @Override
    public void onFolderModify(Folder folder, int position) {

    }

    @Override
    public void onFolderDelete(Folder folder, int position) {

    }

    @Override
    public void onFolderMove(Folder folder) {

    }

    @Override
    public void onFolderSetting(Folder folder) {

    }

    @Override
    public void onDocumentClick(EDocument document, int position) {

    }

}
