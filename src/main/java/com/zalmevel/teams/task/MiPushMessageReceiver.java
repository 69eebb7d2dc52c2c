/*
 * Handles callbacks from the Xiaomi push SDK. Pass-through messages whose JSON content holds an
 * "imMsg" object are parsed into a PushMessage and handed to NotificationHelper for display. All
 * other callbacks only log, and they record the latest topic, alias, account, registration id or
 * accept-time window in instance fields. Each command result is matched by its command string, and
 * only a result code of 0 updates those fields.
 */
package com.zalmevel.teams.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.model.PushMessage;
import com.zalmevel.teams.util.GsonUtil;
import com.zalmevel.teams.util.NotificationHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * PushMessageReceiver的回调:
 * <p/>
 * 1.onReceivePassThroughMessage---接收服务器推送的透传消息
 * <p/>
 * 2.onNotificationMessageClicked---接收服务器推送的通知消息，消息被用户点击
 * <p/>
 * 3.onNotificationMessageArrived---接收服务器推送的通知消息，消息到达客户端时触发
 * <p/>
 * 4.onCommandResult------------接收客户端向服务器发送命令消息后返回的响应
 * <p/>
 * 5.onReceiveRegisterResult----接收客户端向服务器发送注册命令消息后返回的响应
 */
public class MiPushMessageReceiver extends PushMessageReceiver {

	public static final String TAG = "MiPushMessageReceiver";
	/**
	 * Latest values reported by the SDK callbacks; each one is overwritten by the most recent
	 * matching callback.
	 */
	private String mRegId;
	private String mTopic;
	private String mAlias;
	private String mAccount;
	/**
	 * Start and end of the accept window, taken from the first and second arguments of a
	 * successful accept-time result.
	 */
	private String mStartTime;
	private String mEndTime;

	/**
	 * 接收服务器推送的透传消息
	 */
	@Override
	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
		WLog.v(PushMessage.TAG, "onReceivePassThroughMessage is called. " + message.toString());
		// The topic takes precedence: when a message carries both a topic and an alias, only
		// mTopic is updated.
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
		if (!TextUtils.isEmpty(message.getContent())) {
			try {
				// Content that is not a JSON object, or an imMsg that Gson cannot map, is caught
				// and printed, so no notification is raised for that message.
				JSONObject jsonObject = new JSONObject(message.getContent());
				// Messages without an imMsg key are dropped silently.
				if (jsonObject.has("imMsg")) {
					// The nested object is turned back into a string because GsonUtil parses from
					// text.
					PushMessage pushMessage = GsonUtil.getObject(jsonObject.getJSONObject("imMsg").toString(), PushMessage.class);
					NotificationHelper.resolvePushMessage(context, pushMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 接收服务器推送的通知消息，消息被用户点击
	 */
	@Override
	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
		WLog.v(TAG, "onNotificationMessageClicked is called. "
				+ message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}
	}

	/**
	 * 接收服务器推送的通知消息，消息到达客户端时触发
	 */
	@Override
	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
		WLog.v(TAG, "onNotificationMessageArrived is called. "
				+ message.toString());
		if (!TextUtils.isEmpty(message.getTopic())) {
			mTopic = message.getTopic();
		} else if (!TextUtils.isEmpty(message.getAlias())) {
			mAlias = message.getAlias();
		}

	}

	/**
	 * 接收客户端向服务器发送命令消息后返回的响应
	 */
	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		WLog.v(TAG, "onCommandResult is called. " + message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// A missing argument becomes null instead of throwing. For example, a successful register
		// result with an empty argument list sets mRegId to null.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments
				.get(1) : null);
		String log;
		if ("register".equals(command)) {
			// A code of 0 means success; any other code leaves the stored value as it was and logs
			// the SDK's reason.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "register_success, mRegId: " + mRegId;
			} else {
				log = "register_fail";
			}
		} else if ("set-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "set_alias_success, mAlias: " + mAlias;
			} else {
				log = "set_alias_fail：" + message.getReason();
			}
		} else if ("unset-alias".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
				log = "unset_alias_success：" + mAlias;
			} else {
				log = "unset_alias_fail：" + message.getReason();
			}
		} else if ("set-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "set_account_success：" + mAccount;
			} else {
				log = "set_account_fail：" + message.getReason();
			}
		} else if ("unset-account".equals(command)) {
			if (message.getResultCode() == 0L) {
				mAccount = cmdArg1;
				log = "unset_account_success：" + mAccount;
			} else {
				log = "unset_account_fail：" + message.getReason();
			}
		} else if ("subscribe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "subscribe_topic_success：" + mTopic;
			} else {
				log = "subscribe_topic_fail：" + message.getReason();
			}
		} else if ("unsubscibe-topic".equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
				log = "unsubscribe_topic_success：" + mTopic;
			} else {
				log = "unsubscribe_topic_fail：" + message.getReason();
			}
		} else if ("accept-time".equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
				log = "set_accept_time_success："
						+ mStartTime + "：" + mEndTime;
			} else {
				log = "set_accept_time_fail：" + message.getReason();
			}
		} else {
			log = message.getReason();
		}
		WLog.v(TAG, log);
	}

	/**
	 * 接收客户端向服务器发送注册命令消息后返回的响应
	 */
	@Override
	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
		// Only the register command is acted on here. It updates mRegId as onCommandResult does,
		// but it leaves the id out of the log.
		WLog.v(TAG, "onReceiveRegisterResult is called. "
				+ message.toString());
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments
				.get(0) : null);
		String log;
		if ("register".equals(command)) {
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				log = "register_success";
			} else {
				log = "register_fail";
			}
		} else {
			log = message.getReason();
		}
		WLog.v(TAG, log);
	}


}
