/*
 * Contract for IM operations: conversation selection, message sending and invites, batch-delete
 * parameters, group creation, push-channel checks and contact loading. Callers use it without
 * knowing the implementing class. Only signatures are declared, so ordering, threading and null
 * handling are decided by each implementation.
 */
package com.zalmevel.app.imlib.autoservice;

import android.app.Activity;

import com.zalmevel.app.imlib.callback.CreateGroupSettingCallback;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.callback.result.CommMsgData;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.sdk.param.BatDelMsgParam;
import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

public interface ImLibService {

     String getPackageName();

     /**
      * Returns nothing, so the selection result can reach the caller only through the
      * SelectInfoCallback.
      */
     void startSelectConversation(Activity context, ArrayList<User> selectUserList, ArrayList<User> disableUserList, ArrayList<String> disableGroupList,MsgObject transMsg, SelectInfoCallback callback);

     boolean hasEmTaskList(CommMsgData commMsgData);

     void requestTaskListByImNotify(CommMsgData extsCopy);

     String openNotifBanner();

     /**
      * Each push check is a separate boolean query, and nothing in the interface makes them
      * mutually exclusive.
      */
     boolean isOppoPush();

     boolean isVivoPush();

     boolean isHuaweiPush();

     boolean isXiaomiPush();

     boolean isHonorPush();

     boolean isGooglePush();

     boolean isOpenChatFunction();

     boolean isChatInfoDelMsg();

     void sendMessage(List<ChatTarget> targets, List<MsgObject> msg, List<ChatTarget> atTargets, boolean doNotifyUpdateMsgList, boolean addSendTime);

     /**
      * One overload sends prepared MsgObject items; the other takes a group conversation id and a
      * plain invite text instead.
      */
     void sendInviteMember(List<ChatTarget> targets, List<MsgObject> msg);

     void sendInviteMember(List<ChatTarget> targets, String groupConversationId, String inviteMsg);

     /**
      * Returns a parameter object describing the deletion of the given message ids in chatTarget.
      */
     BatDelMsgParam buildBatDelMsgParam(List<String> deleteMsgListIds, ChatTarget chatTarget);

     void jumpToCreateGroupSetting(Activity cardActivity, CreateGroupParam param, boolean openAfterCreate, CreateGroupSettingCallback callback);

     void saveHasLogin(boolean hasLogin);

     /**
      * 获取联系人列表,如果用户信息不全，则使用im补充在SyncUserApi中展示的信息
      */
     Single<List<UserInfo>> getAllUser();

     /**
      * 获取联系人列表，不需要补充信息
      */
     Single<List<UserInfo>> getUserInfoWithoutCid(List<String> uids);

     void clearSyncMsgCache();
}
