/*
 * Parses a group-chat sync response into one SyncGroupChatResult, splitting each group's messages
 * into the user's own and others'. When any group has messages it asks the engine for their read
 * status under the same seqId and registers GroupChatReadStatusResultCallback there, which patches
 * the messages and only then hands the result to the caller; otherwise the result is delivered at
 * once. The lists given to the nested callback hold the same Message objects as the result, so its
 * changes show up in what the caller receives.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主动同步消息回调解析
 * 
 */
public class SyncGroupChatCallbackParser extends CallbackParser {
	/**
	 * Selects the helper-group read-status request.
	 */
	private boolean isHelperGroup;

	public SyncGroupChatCallbackParser(boolean isHelperGroup) {
		this.isHelperGroup = isHelperGroup;
	}

	@SuppressWarnings({
			"unchecked",
			"rawtypes",
	})
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {
		super.parse(jsonObject);
		if (!(callback instanceof ResultCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null"
							: callback.toString()));
			return;
		}
		WLog.d(TAG, "SyncGroupChatCallbackParser...");
		// Raw type, so onSuccess accepts the SyncGroupChatResult without a generic check.
		ResultCallback resultCallback = (ResultCallback) callback;

		// Codes 0, 10003 and 10005 count as success; only 0 and 10003 have their "datas" parsed,
		// so 10005 returns an empty result.
		if (errorMsg.getErrorCode() == 0
				|| errorMsg.getErrorCode() == 10003
				|| errorMsg.getErrorCode() == 10005) {

			SyncGroupChatResult groupResult = new SyncGroupChatResult();
			// 群组消息组合
			List<GroupChat> groupChatList = new ArrayList<GroupChat>();
			groupResult.setGroupChatList(groupChatList);

			String groupId = "";
			boolean needAskIfRead = false;

			List<Message> otherMessages = new ArrayList<Message>();
			List<Message> meMessages = new ArrayList<Message>();
			if (jsonObject.has("datas")
					&& (errorMsg.getErrorCode() == 0 || errorMsg
							.getErrorCode() == 10003)) {
				JSONArray datas = jsonObject
						.getJSONArray("datas");
				int count = datas.length();
				for (int i = 0; i < count; i++) {
					JSONObject data = datas.getJSONObject(i);
					groupId = data.getString("group_id");
					JSONObject ret = data.getJSONObject("ret");
					String returnCode = ret.getString("ret");
					if (returnCode.equals("0")
							&& data.has("datas")) {
						JSONArray mesDatas = data
								.getJSONArray("datas");
						List<Message> messageList = GsonUtil.getObjects(
								mesDatas.toString(), Message.class);
						int size = messageList.size();
						// groupId keeps the value from the last group entry; needAskIfRead is set once
						// any group entry with ret "0" and "datas" has messages. The status request
						// uses that groupId with message ids from every group.
						needAskIfRead = needAskIfRead || size > 0;

						for (Message m : messageList) {
							// 解析消息体
							Msg msg = GsonUtil.getObject(m.getMsg(), Msg.class);
							m.setGroup_id(groupId);
							m.setMsgO(msg);

							// 判断是否是自己发出的
							if (!isFromMe(m)) {
								// Others' messages start as read; only a later status reply can
								// clear this.
								m.setRead_status(true);
								otherMessages.add(m);
							} else {
								meMessages.add(m);
							}
						}
						groupChatList.add(new GroupChat(new Group(groupId),
								messageList));
					}

				} // for循环
			} // if有数据
			// Defaults to true when "is_last_page" is absent, unlike the count-based loader.
			boolean isLastPage = true;
			if (jsonObject.has("is_last_page")) {
				isLastPage = jsonObject
						.getBoolean("is_last_page");
			}
			groupResult.setLastPage(isLastPage);
			if (jsonObject.has("is_sequence")) {
				groupResult.setSequence(jsonObject
						.getBoolean("is_sequence"));
			}

			WLog.d(TAG, "SyncGroupChatCallbackParser... 他人 size："
					+ otherMessages.size() + "，自己 size：" + meMessages.size());
			if (needAskIfRead) {
				if (isHelperGroup) {
					IMEngine.getInstance().GetHGroupMsgReadStatusByMsgid(seqId,
							groupId, getJsonMsgidList(meMessages),
							getJsonMsgidList(otherMessages));
				} else {
					IMEngine.getInstance().GetGroupMsgReadStatusByMsgid(seqId,
							groupId, getJsonMsgidList(meMessages),
							getJsonMsgidList(otherMessages));
				}

				WLog.d(TAG, "seq id: " + seqId + ", ");

				// The status reply comes back under this parser's own seqId, so the nested
				// callback is registered under that id to receive it.
				CallbackHandler
						.registerCallback(
								seqId,
								new GroupChatReadStatusResultCallback(
										otherMessages, meMessages,
										resultCallback, groupResult));

			} else {
				// With no messages there is nothing to patch, so no status request is sent.
				resultCallback.onSuccess(groupResult);
			}

		} else {
			resultCallback.onError(errorMsg);
		}

	}

	/**
	 * Holds the split message lists and the pending result until the read-status reply arrives,
	 * then finishes the sync on either outcome.
	 */
	private static class GroupChatReadStatusResultCallback extends
			ResultCallback<GetGroupMsgReadStatusResult> {

		private List<Message> otherMsgs;
		private List<Message> myMsgs;

		private ResultCallback<SyncGroupChatResult> resultCallback;
		private SyncGroupChatResult resultObject;

		private GroupChatReadStatusResultCallback(List<Message> others,
				List<Message> mines,
				ResultCallback<SyncGroupChatResult> callback, SyncGroupChatResult result) {
			this.otherMsgs = others;
			this.myMsgs = mines;
			this.resultCallback = callback;
			this.resultObject = result;
		}

		@Override
		public void onSuccess(GetGroupMsgReadStatusResult obj) {
			WLog.d(CallbackParser.TAG,
					"SyncGroupChatCallbackParser...GetGroupMsgReadStatusByMsgid...onSuccess");
			List<GetGroupMsgReadStatusResult.ReadStatus> status = obj.getDatas();
			List<String> recvMsgids = obj.getRecv_msgids();
			Map<String, Integer> statusMap = new ArrayMap<String, Integer>();
			if (status != null && !status.isEmpty()) {
				for (GetGroupMsgReadStatusResult.ReadStatus s : status) {
					statusMap.put(s.getMsgid(), s.getUnread_count());
				}
			}
			// Own messages missing from the status data get an unread count of 0.
			for (Message message : myMsgs) {
				Integer unreadNum = statusMap.get(message.getSer_msgid());
				message.setUnread_num(unreadNum != null ? unreadNum : 0);
			}
			// An absent or empty recv_msgids list leaves every other-user message read.
			if (recvMsgids != null && !recvMsgids.isEmpty()) {
				for (Message message : otherMsgs) {
					if (recvMsgids.contains(message.getSer_msgid())) {
						message.setRead_status(false);
					}
				}
			}

			// The result is delivered only after both lists are patched.
			resultCallback.onSuccess(resultObject);
		}

		@Override
		public void onError(ErrorMsg errorMsg) {
			WLog.d(CallbackParser.TAG,
					"SyncGroupChatCallbackParser...GetGroupMsgReadStatusByMsgid...onError");
			// A failed status request still delivers the sync result, with others' messages left
			// read and own messages' unread counts not set here.
			resultCallback.onSuccess(resultObject);
		}

	}
}
