package com.zalmevel.teams.logic.impl;

import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContactRemindParam;

import java.util.ArrayList;
import java.util.Map;

/**
 * Callback for contact reminder requests. Nearly every method carries requestId so a result can be
 * matched to its request. Lookup results come split into today, tomorrow and other lists.
 * batchRemindSuccess passes the code as an int. The load-more success and failure both echo
 * remindType and fragmentType, so the page that loaded or failed can be identified.
 */
public interface IContactRemindManageCallback extends IBaseCallback {


    /**
     * 根据是指查询想关联提醒信息
     * @param requestId
     * @param contactRemind
     */
    public void getContactInfo(long requestId, ContactRemindParam contactRemind);

    /**
     * 创建联系提醒回调
     * @param requestId
     * @param contactRemind
     */
    public void createContactRemindSuccess(long requestId, ContactRemind contactRemind, boolean isCall);

    /**
     * 完成联系提醒回调
     * @param requestId
     * @param contactRemind
     */
    public void finishContactRemindSuccess(long requestId, ContactRemind contactRemind, boolean isCall);

    /**
     * 删除联系提醒
     * @param requestId
     * @param contactRemind
     */
    public void doDeleteContactRemindSuccess(long requestId, ContactRemind contactRemind);

    /**
     * 根据联系人id或则客户id查找提醒
     * @param requestId
     * @param todayReminderList
     * @param tomorrowReminderList
     * @param otherReminderList
     */
    public void getContactRemindByCustomerIdOrContactIdSuccess(long requestId, ArrayList<ContactRemind> todayReminderList, ArrayList<ContactRemind> tomorrowReminderList, ArrayList<ContactRemind> otherReminderList);

    /**
     * 编辑提醒回调
     * @param requestId
     */
    void saveTemportySuccess(long requestId);

    /**
     * 获取客户联系人提醒统计（成功）
     * @param requestId
     * @param todayReminders
     */
    void onGetCustomerContactReminderSuccess(long requestId, Map<String, ArrayList<ContactRemind>> todayReminders);


    /**
     * 获取客户联系人提醒统计（失败）
     * @param requestId
     */
    void onGetCustomerContactReminderFailure(long requestId);

    /**
     * 批量创建联系提醒成功
     * @param requestId
     * @param code
     */
    void batchRemindSuccess(long requestId, int code);


    /**
     * 上拉获取更多客户提醒成功
     * @param requestId
     * @param contactReminders
     */
    void onLoadMoreContactReminderSuccess(long requestId, String remindType, String fragmentType, ArrayList<ContactRemind> contactReminders);

    /**
     * 上拉获取更多客户提醒失败
     * @param requestId
     */
    void onLoadMoreContactReminderFailure(long requestId, String remindType, String fragmentType);


    /**
     * 批量删除提醒成功
     * @param requestId
     */
    public void onBatchDeleteContactRemindSuccess(long requestId);

    /**
     * 批量删除提醒失败
     * @param requestId
     */
    public void onBatchDeleteContactRemindFailure(long requestId);

}
