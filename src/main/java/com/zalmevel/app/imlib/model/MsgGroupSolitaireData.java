package com.zalmevel.app.imlib.model;

import java.util.List;

/**
 * A group solitaire message: the note it is kept in, the group it belongs to (targetId), its
 * title, who started it, how many have joined and the entries.
 */
public class MsgGroupSolitaireData {

    private String noteId;
    private String targetId;
    private String title;
    private User user;
    private int total;
    private List<GroupSolitaireItem> detail;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<GroupSolitaireItem> getDetail() {
        return detail;
    }

    public void setDetail(List<GroupSolitaireItem> detail) {
        this.detail = detail;
    }
}
