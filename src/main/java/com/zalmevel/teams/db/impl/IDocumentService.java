/*
 * Declares storage for documents and the folders that hold them. Documents and folders are each
 * inserted and updated singly or in bulk and deleted, with existence checks by id. Document lists
 * are read per folder in general, company, notes, attachment, unread and folder-wide variants,
 * each taking a start and end bound, plus a search and ordering across all documents and a load by
 * mainline.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.EDocument;
import com.zalmevel.teams.model.Folder;

import java.util.ArrayList;
import java.util.List;

public interface IDocumentService {
    public void insertDocument(EDocument value);

    public void insertDocument(ArrayList<EDocument> values);

    public void deleteDocument(EDocument value);
    
    public void clearDocument(String folderId);

    public void updateDocument(EDocument value);

    public void updateDocument(ArrayList<EDocument> values);
    
    /**
     * Takes the documents and the ids as two separate lists.
     */
    public void updateDocument(List<EDocument> values, List<String> ids);

    public void deleteFolder(Folder folder);
    
    /**
     * Deletes by a folder together with a separate id string.
     */
    public void deleteFolderByParent(Folder folder, String id);
    
    public boolean isExistsFolder(String folderId);
    
    public boolean isExists(String docId);
    
    public void insertFolder(Folder folder);
    
    public void insertFolder(ArrayList<Folder> folders);
    
    public void updateFolder(Folder folder);
    
    public void updateFolder(ArrayList<Folder> folders);
    
    public List<Folder> getAllFolder();
    
    public ArrayList<Folder> getAllFolder(Folder folder,String nameSearch);
    
    public EDocument getDocument(String id);
    
    /**
     * Takes both an orderBy and an orderName, plus a folder, a start and end bound and a name
     * search.
     */
    public ArrayList<EDocument> getAllFolderDocuments(String orderBy, String folderId, int start,
            int end,String orderName,String nameSearch);
    
    public ArrayList<EDocument> getAllGenDocuments(String orderBy, String folderId, int start,
            int end,String nameSearch);

    public ArrayList<EDocument> getAllCompanyDocuments(String orderBy, String folderId, int start,
            int end,String nameSearch);

    public ArrayList<EDocument> getAllNotesDocuments(String orderBy, String folderId, int start,
            int end,String nameSearch);

    /**
     * Unread documents take only a folder and a start and end bound, with no ordering or name
     * search.
     */
    public ArrayList<EDocument> getAllUnreadDocuments(String folderId, int start,
            int end);
    
    /**
     * Across all folders, ordering is given by order, orderName and dir, with a start and end
     * bound and a name search.
     */
    public ArrayList<EDocument> getAllDocument(String order,String orderName,String dir, int start,
            int end,String nameSearch);

    public ArrayList<EDocument> getAllAttachDocuments(String orderBy, String folderId, int start,
            int end,String nameSearch);
    
    public Folder loadFolderById(String id);
    
    public ArrayList<EDocument> loadDocumentsByMainline(String mainlineId);
}
