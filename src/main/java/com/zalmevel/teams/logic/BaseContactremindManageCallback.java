/*
 * No-op base for IContactRemindManageCallback on top of BaseManageCallback. It covers creating,
 * finishing, deleting, batching and paging contact reminders, and a subclass overrides only the
 * events it handles.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IContactRemindManageCallback;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContactRemindParam;

import java.util.ArrayList;
import java.util.Map;

public class BaseContactremindManageCallback extends BaseManageCallback implements IContactRemindManageCallback {

    /**
     * isEdit tells an edit apart from a new reminder in the same success event.
     */
    @Override
    public void createContactRemindSuccess(long callbackId, ContactRemind remind, boolean isEdit) {

    }

    /**
     * isCancel tells a cancellation apart from a completion.
     */
    @Override
    public void finishContactRemindSuccess(long callbackId, ContactRemind remind, boolean isCancel) {

    }

    @Override
    public void doDeleteContactRemindSuccess(long callbackId, ContactRemind remind) {

    }

    @Override
    public void getContactInfo(long callbackId, ContactRemindParam param) {

    }

    @Override
    public void onGetCustomerContactReminderSuccess(long callbackId, Map<String, ArrayList<ContactRemind>> map) {

    }

    @Override
    public void onGetCustomerContactReminderFailure(long callbackId) {

    }

    /**
     * Reminders for one customer or contact arrive split into three lists: regular, delayed and
     * finished.
     */
    @Override
    public void getContactRemindByCustomerIdOrContactIdSuccess(long callbackId, ArrayList<ContactRemind> remindArrayList, ArrayList<ContactRemind> delayedremindArrayList, ArrayList<ContactRemind> finishedremindArrayList) {

    }

    @Override
    public void onBatchDeleteContactRemindSuccess(long callbackId) {

    }

    @Override
    public void onBatchDeleteContactRemindFailure(long callbackId) {

    }


    /**
     * Load-more events name the remindType and fragmentType, so a listener can route the page to
     * the right list.
     */
    @Override
    public void onLoadMoreContactReminderSuccess(long callbackId, String remindType, String fragmentType, ArrayList<ContactRemind> mComments) {
    }

    @Override
    public void onLoadMoreContactReminderFailure(long callbackId, String remindType, String fragmentType) {

    }

    @Override
    public void saveTemportySuccess(long callbackId) {

    }

    /**
     * Batch reminding reports a numeric code rather than separate success and failure methods.
     */
    @Override
    public void batchRemindSuccess(long callbackId, int code) {

    }
}
