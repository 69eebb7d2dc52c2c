/*
 * Flattened, serializable form of a note for the widget list: id, display title and formatted
 * creation date. transformDocumentList maps each EDocument in input order, and an empty input
 * gives an empty list.
 */
package com.zalmevel.teams.widget;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.EDocument;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class NotesItem implements Serializable {
    public String title;
    public String date;
    public String id;

    private NotesItem(String id, String title, String date) {
        this.id = id;
        this.title = title;
        this.date = date;
    }

    static ArrayList<NotesItem> transformDocumentList(List<EDocument> eDocuments) {
        ArrayList<NotesItem> items = new ArrayList<>();

        for (EDocument note : eDocuments) {
            // The document name becomes the title, and the create time is formatted by
            // Utility.getDateDisplay.
            String date = Utility.getDateDisplay(note.getCreateTime());

            items.add(new NotesItem(note.getId(), note.getName(), date));
        }

        return items;
    }
}
