/*
 * Wraps either a folder or a document in one immutable entry so both kinds can share a single
 * list. The constructor used sets isFolder and fills the matching field, leaving the other null.
 * Equality and hash codes follow the wrapped object. The two static helpers turn whole collections
 * of documents or folders into such entries.
 */
package com.zalmevel.teams.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 *  CoNote list item entity.
 *  file and folder both to show in the list.
 *  es: if the item is a folder , the folder assign to {@link #folder} field ,
 *  otherwise, the document was assign to {@link #document} field.
 */

public class DocumentListItem {

    /**
     * Fixed by the constructor: true for the folder constructor, false for the document one.
     * equals and hashCode read it to pick which field to use.
     */
    public final boolean isFolder;

    public final Folder folder;

    public final EDocument document;

    public DocumentListItem(Folder folder) {
        isFolder = true;
        this.folder = folder;
        this.document = null;
    }

    public DocumentListItem(EDocument doc) {
        isFolder = false;
        this.document = doc;
        this.folder = null;
    }

    /**
     * Two entries are equal only when they are the same kind and their wrapped folders or
     * documents are equal by their own equals. A folder entry never equals a document entry.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null
                || !(o instanceof DocumentListItem)) {
            return false;
        }

        DocumentListItem target = (DocumentListItem) o;

        if (this.isFolder != target.isFolder) {
            return false;
        }

        if (this.isFolder) {
            if (this.folder != null) {
                return this.folder.equals(target.folder);
            } else {
                return false;
            }
        } else {

            if (this.document != null ) {
                return this.document.equals(target.document);
            } else {
                return false;
            }

        }

    }

    @Override
    public int hashCode() {
        if (this.isFolder) {
            return this.folder != null ? this.folder.hashCode() : 0;
        }
        return this.document != null ? this.document.hashCode() : 0;
    }

    /**
     * Returns a new list with one entry per document, in the collection's iteration order. An
     * empty collection gives an empty list.
     */
    public static List<DocumentListItem> transformDocumentList(
            Collection<EDocument> docs) {
        List<DocumentListItem> result = new ArrayList<DocumentListItem>();
        for (EDocument doc : docs) {
            result.add(new DocumentListItem(doc));
        }
        return result;
    }

    /**
     * Same as transformDocumentList, but each entry is built with the folder constructor, so
     * isFolder is true.
     */
    public static List<DocumentListItem> transformFolderList(
            Collection<Folder> folder) {
        List<DocumentListItem> result = new ArrayList<DocumentListItem>();
        for (Folder item : folder) {
            result.add(new DocumentListItem(item));
        }
        return result;
    }
}
