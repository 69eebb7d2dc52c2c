/*
 * Parses one page of group history loaded by count and delivers pages to a GroupMsgMultiCallback
 * strictly in order. Each page's messages are split into the user's own and others', then a
 * read-status request is sent under its own sequence id taken from getStatusSeqId; its anonymous
 * callback patches the messages and marks the page ready. Pages without messages are marked ready
 * at once. All pages share one multi-callback, which holds results added via addResult and reads
 * them back by page index, and whichever page completes flushes every consecutive ready page from
 * the first.
 */
package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;
import android.support.v4.util.ArrayMap;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.im.core.IMEngine;
import com.zalmevel.teams.imlib.CallbackHandler;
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
 * 自定义条数加载群历史消息 解析
 * 
 */
public class SyncGroupChatByNumCallbackParser extends CallbackParser {
	/**
	 * Chooses the helper-group read-status request instead of the ordinary one.
	 */
	private boolean isHelperGroup;

	/**
	 * Running sequence id for read-status requests; it is bumped once per page, so its distance
	 * from this.seqId gives the page index.
	 */
	private long getStatusSeqId;

	public static final String TAG = "SyncGroupChatByNumCallbackParser";

	public SyncGroupChatByNumCallbackParser(boolean isHelperGroup) {
		this.isHelperGroup = isHelperGroup;
	}

	/**
	 * True when pages 0 to page-1 are all ready; for page 0 the loop never runs and it returns
	 * true.
	 */
	private static boolean allReadyBefore(GroupMsgMultiCallback resultCallback, int page) {
		for (int i = 0; i < page; i++) {
			if (!resultCallback.isReady(i)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings({
			"rawtypes",
	})
	@Override
	public void parse(JSONObject jsonObject) throws JSONException,
			RemoteException {

		// Read before super.parse so the response id is compared with this.seqId as it stood
		// before; on a mismatch the status counter restarts at the response id.
		long seqId = getSeqId(jsonObject);
		if (this.seqId != seqId) {
			getStatusSeqId = seqId;
		}

		super.parse(jsonObject);
		if (!(callback instanceof GroupMsgMultiCallback)) {
			WLog.e("callback 提取错误: "
					+ (callback == null ? "callback is null"
							: callback.toString()));
			return;
		}

		final GroupMsgMultiCallback resultCallback = (GroupMsgMultiCallback) callback;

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
			// Messages are parsed only for codes 0 and 10003; with 10005 the page is empty but
			// still counted.
			if (jsonObject.has("datas")
					&& (errorMsg.getErrorCode() == 0 || errorMsg
							.getErrorCode() == 10003)) {
				JSONArray datas = jsonObject
						.getJSONArray("datas");
				int count = datas.length();
				for (int i = 0; i < count; i++) {
					JSONObject data = datas.getJSONObject(i);

					// groupId keeps the value from the last group entry whose ret is "0" and has
					// "datas"; needAskIfRead is set once any such entry has messages. The status
					// request below sends that one groupId
					// with message ids gathered from every group.
					groupId = data.getString("group_id");
					JSONObject ret = data.getJSONObject("ret");
					String returnCode = ret.getString("ret");
					if (returnCode.equals("0") && data.has("datas")) {
						JSONArray mesDatas = data
								.getJSONArray("datas");
						List<Message> messageList = GsonUtil.getObjects(
								mesDatas.toString(), Message.class);
						int size = messageList.size();
						needAskIfRead = needAskIfRead || size > 0;

						for (Message m : messageList) {
							// 解析消息体
							Msg msg = GsonUtil.getObject(m.getMsg(), Msg.class);
							m.setGroup_id(groupId);
							m.setMsgO(msg);

							// 判断是否是自己发出的
							if (!isFromMe(m)) {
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
			// Defaults to false here, so a response without "is_last_page" keeps the callback
			// registered for another page.
			boolean isLastPage = false;
			if (jsonObject.has("is_last_page")) {
				isLastPage = jsonObject
						.getBoolean("is_last_page");
			}

			if (!isLastPage) {
				// More pages will come under this.seqId, so the same callback is registered again
				// for them to find.
				CallbackHandler.registerCallback(this.seqId, callback);
			}
			groupResult.setLastPage(isLastPage);

			boolean isSequence = false;
			if (jsonObject.has("is_sequence")) {
				isSequence = jsonObject.getBoolean("is_sequence");
			}

			groupResult.setSequence(isSequence);

			if (needAskIfRead) {
				resultCallback.addResult(groupResult);
				// Incremented before use, so each page's status request gets a fresh id. With
				// getStatusSeqId starting at 100 and this.seqId at 100, the first page sends 101
				// and gets page index 0, the next sends 102 and gets page 1.
				getStatusSeqId++;
				if (isHelperGroup) {
					IMEngine.getInstance().GetHGroupMsgReadStatusByMsgid(
							getStatusSeqId, groupId,
							getJsonMsgidList(meMessages),
							getJsonMsgidList(otherMessages));
				} else {
					IMEngine.getInstance().GetGroupMsgReadStatusByMsgid(
							getStatusSeqId, groupId,
							getJsonMsgidList(meMessages),
							getJsonMsgidList(otherMessages));
				}
				// The page index passed in is fixed at construction from the same arithmetic as
				// the else branch below.
				CallbackHandler.registerCallback(getStatusSeqId,
						new GroupMsgStatusMultiResultCallback((int) (getStatusSeqId - this.seqId - 1)) {
							@Override
							public void onSuccess(
									GetGroupMsgReadStatusResult resultObject) {
								try {
									List<GetGroupMsgReadStatusResult.ReadStatus> status = resultObject
											.getDatas();
									List<String> recvMsgids = resultObject
											.getRecv_msgids();
									Map<String, Integer> statusMap = new ArrayMap<String, Integer>();
									if (status != null && !status.isEmpty()) {
										for (GetGroupMsgReadStatusResult.ReadStatus s : status) {
											statusMap.put(s.getMsgid(),
													s.getUnread_count());
										}
									}
									// Messages are patched in place inside the stored page result,
									// so the later onSuccess delivers the updated read states.
									SyncGroupChatResult result = resultCallback
											.getResult(pageIndex);
									for (GroupChat gc : result
											.getGroupChatList()) {
										for (Message message : gc
												.getMessageList()) {
											// Others' messages listed in recv_msgids become unread.
											// Own messages take their unread count from
											// statusMap, or 0 when absent.
											if (!isFromMe(message)) {
												/** 已读回执 **/
												if (recvMsgids != null
														&& recvMsgids.contains(message
																.getSer_msgid())) {
													message.setRead_status(false);
												}
											} else {
												Integer unreadNum = statusMap
														.get(message
																.getSer_msgid());
												message.setUnread_num(
														unreadNum != null ? unreadNum
																: 0);
											}
										}
									}
									resultCallback.setReady(pageIndex);
									WLog.d(SyncGroupChatByNumCallbackParser.TAG, "page " + pageIndex
											+ " status ready");
									// Pages are delivered in order. A page is flushed only once
									// every page before it is ready, and then every consecutive
									// ready page goes out, advancing pageIndex.
									if (allReadyBefore(resultCallback, pageIndex)) {
										while (resultCallback
												.isReady(pageIndex)) {
											WLog.d(SyncGroupChatByNumCallbackParser.TAG, "-----> onSuccess page "
													+ pageIndex);
											resultCallback.onSuccess(resultCallback.getResult(pageIndex++));
										}
									}
								} catch (Exception e) {
									// Any failure here is only printed; if it happens before
									// setReady the page is never marked ready, and later pages
									// then wait behind it.
									e.printStackTrace();
								}
							}

							@Override
							public void onError(ErrorMsg errorMsg) {
								// A failed status request ends the whole load with the error
								// rather than delivering this page.
								resultCallback.onError(errorMsg);
							}

						});
			} else {
				// Without any messages there is no status request; the page is queued as ready
				// and passed on once every earlier page is ready.
				resultCallback.addResult(groupResult);
				getStatusSeqId++;
				// Same page-index arithmetic as the status branch, so pages with and without
				// messages share one numbering.
				int pageIndex = (int) (getStatusSeqId - this.seqId - 1);
				resultCallback.setReady(pageIndex);
				if (allReadyBefore(resultCallback, pageIndex)) {
					while (resultCallback.isReady(pageIndex)) {
						resultCallback.onSuccess(resultCallback.getResult(pageIndex++));
					}
				}
			}

		} else {
			// Other codes go straight to onError, and no callback is re-registered for further
			// pages.
			resultCallback.onError(errorMsg);
		}

	}
}
