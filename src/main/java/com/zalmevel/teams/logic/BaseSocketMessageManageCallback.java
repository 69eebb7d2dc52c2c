/*
 * Gives empty bodies for every socket-message callback on top of BaseManageCallback, so a subclass
 * overrides only the results it handles. It covers message and home-page lists, read marks, and
 * the agree and refuse results for watch, share and join applications. It also covers placard
 * messages and message switch settings. Every method takes a long callback id that is handed
 * through unchanged to the overriding code.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.logic.impl.ISocketMessageManageCallback;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageEntity;

import java.util.ArrayList;

public class BaseSocketMessageManageCallback extends BaseManageCallback implements
        ISocketMessageManageCallback {

    /**
     * The extra flag and type are given to overriders exactly as the caller passes them; this base
     * does nothing with them.
     */
    public void getSocketMessageSuccess(ArrayList<MessageContent> messageContents,
                                        boolean needDeleteDataBase, int type, long callbackId) {

    }

    public void getHomePageMessageSuccessed(long callBackId,
                                            ArrayList<MessageEntity> entities) {

    }

    @Override
    public void getHomePageOtherMessageSuccessed(long callBackId, ArrayList<MessageEntity> entities) {

    }

    public void onMarkAllreadedSuccess(long callbackId) {

    }

    public void onMarkreadedByIdSuccess(String readedIds, long callbackId) {

    }

    /**
     * Six agree/refuse methods follow, one pair each for watch, share and join, and each receives
     * the affected MessageContent. Overriding one leaves the other five silent.
     */
    public void onAgreeWatchApplictionSuccess(MessageContent appliaction,
                                              long callbackId) {
    }

    public void onRefuseWatchApplicationSuccess(MessageContent appliaction,
                                                long callbackId) {
    }

    public void onAgreeShareApplictionSuccess(MessageContent appliaction,
                                              long callbackId) {
    }

    public void onRefuseShareApplicationSuccess(MessageContent appliaction,
                                                long callbackId) {
    }

    public void onAgreeJoinApplictionSuccess(MessageContent appliaction,
                                             long callbackId) {
    }

    public void onRefuseJoinApplicationSuccess(MessageContent appliaction,
                                               long callbackId) {
    }

    /**
     * Besides the messages, placard results carry a result count and a total count for overriders
     * to use in paging.
     */
    @Override
    public void getPlacardSocketMessageSuccess(
            ArrayList<MessageContent> messages, int resultCount,
            int totalCount, long callbackId) {

    }

    @Override
    public void getMessageSwitchesSuccess(ArrayList<MessageCenterSettingFragment.MessageSetting> messages, long callbackId) {

    }

    @Override
    public void updateMessageSwitchesSuccess(MessageCenterSettingFragment.MessageSetting message, MessageEntity messageEntity, long callbackId) {

    }
}
