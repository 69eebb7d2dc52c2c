/*
 * Lists the kinds of activity stream events, each tied to a string resource for its display label.
 * The constant names also serve as identifiers through getName, and isPlanText marks the edits to
 * content, title, status and due date.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum StreamType{
	create(R.string.create),
	delete(R.string.delete),
	read(R.string.str_read),
	update(R.string.upgrade),
	comment(R.string.comment),
	updateContent(R.string.update_content),
	updateTitle(R.string.update_title),
	updateStatus(R.string.update_status),
	updateDuedate(R.string.update_date_due),
	transmitComment(R.string.transmit_comment),
	addAttachment(R.string.add_attach_file),
	removeAttachment(R.string.delete_attach_file),
	changeManager(R.string.change_manager),
    removeManager(R.string.delete_manager),
    addSharer(R.string.add_share_person),
    removeSharer(R.string.delete_share_person),
    addPartner(R.string.add_join_person),
    removePartner(R.string.delete_join_person),
    addMainline(R.string.relevance_mainline),
    removeMainline(R.string.cancel_relevance_mainline),
    addTag(R.string.relevance_tag),
    removeTag(R.string.cancel_relevance_tag),
    addWatch(R.string.add_follow),
    removeWatch(R.string.str_cancel_watch),
    addContact(R.string.add_customer_contact),
    deleteContact(R.string.delete_customer_contact),
    addRelevance(R.string.add_relevance),
    deleteRelevance(R.string.cancel_relevance),
    returnsFlow(R.string.return_work_flow),
    finishedFlow(R.string.end_work_flow),
    submitFlow(R.string.commit_work_flow);
	
    @StringRes
    private int displayName;
    
    private StreamType(@StringRes int displayName) {
        this.displayName = displayName;
    }

    /**
     * Returns a resource id, not text, so it must be resolved through Android resources before it
     * is shown.
     */
    @StringRes
    public int getDisplayName() {
        return displayName;
    }
    
    
    /**
     * Returns the declared identifier, such as updateDuedate, which differs from the localized
     * label.
     */
    public String getName(){
        return this.name();
    }
    
    /**
     * True for exactly four constants, updateContent, updateTitle, updateStatus and updateDuedate;
     * every other type returns false.
     */
    public boolean isPlanText() {
        return this.equals(updateContent)
                || this.equals(updateTitle) || this.equals(updateStatus)
                || this.equals(updateDuedate);
    }
}
