/*
 * Reacts to a native notice that a session's status changed. It forwards a typed result to the
 * notice handler, then asks MessageNotificationHandler whether to show an online notification. The
 * "flag" field picks the case: 4 reports a reminder edit on a group session, and 5 reports a
 * change to a special session along with its optional session info. Each case also builds the
 * ChatTarget used by the notification step. For other flags, or a flag-4 notice on a non-group
 * session, the target stays null and the notification step still runs.
 */
package com.zalmevel.app.imlib.callback.parser.session;

import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.parser.CallbackParser;
import com.zalmevel.app.imlib.callback.result.SessionReminderResult;
import com.zalmevel.app.imlib.callback.result.SpecialSessionResult;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.ipc.LibHandlerStub;
import com.zalmevel.app.imlib.model.IMSession;
import com.zalmevel.app.imlib.notification.MessageNotificationHandler;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyNewSessionStatusChanged extends CallbackParser {

    @Override
    public void parse(JSONObject jsonResult) throws JSONException, RemoteException {
        super.parse(jsonResult);
        // All three keys must be present. Otherwise the notice is ignored and the notification
        // step is skipped.
        if (jsonResult == null || !jsonResult.has("req_info") || !jsonResult.has("info") ||
                !jsonResult.has("flag")) {
            return;
        }
        int flag = jsonResult.optInt("flag");

        ChatTarget chatTarget = null;
        if (flag == 4) {
            // getJSONObject throws JSONException if "info" is not an object, so that case leaves
            // parse through the exception rather than reaching the null check.
            final JSONObject info = jsonResult.getJSONObject("info");
            if (info != null) {
                final int sessionType = info.optInt("session_type");
                // 2: group session
                if (sessionType == 2) {
                    final int deltaFlag = info.optInt("delta_flag");
                    final String groupId = info.optString("group_id");
                    final SessionReminderResult result = new SessionReminderResult();
                    result.setSession_type(sessionType);
                    result.setDelta_flag(deltaFlag);
                    result.setGroup_id(groupId);
                    LibHandlerStub.getInstance().getNoticeHandler().onNotifyEditMyReminder(result);

                    // The group id arrives as a string and is converted with NumberUtil.parseInt
                    // to build the group chat target.
                    chatTarget = ChatTarget.getGroupMsgTarget(NumberUtil.parseInt(groupId));
                }
            }
        } else if (flag == 5) {
            // This branch reads fields through Utils helpers that return strings, so group,
            // unread_count and session_type are stored as text in SpecialSessionResult.
            JSONObject info = Utils.getJSONFromJson(jsonResult, "info");
            String group = Utils.getDataFromJson(info, "group");
            String unread_count = Utils.getDataFromJson(info, "unread_count");
            String session_type = Utils.getDataFromJson(info, "session_type");
            final SpecialSessionResult specialResult = new SpecialSessionResult();
            specialResult.setGroup(group);
            specialResult.setUnread_count(unread_count);
            specialResult.setSession_type(session_type);

            // The optional "data" object is parsed into IMSession.Info. A parse failure is caught
            // and printed, so the status notice is still sent, only without session info.
            final JSONObject dataObject = jsonResult.optJSONObject("data");
            if (dataObject != null) {
                try {
                    final IMSession.Info sessionInfo = GsonUtil.getObject(dataObject.toString(), IMSession.Info.class);
                    if (sessionInfo != null) {
                        specialResult.setSessionInfo(sessionInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            LibHandlerStub.getInstance().getNoticeHandler().onNotifySpecialSessionStatusChanged(specialResult);

            // The special session's target is built from the "group" text as a system target, not
            // a group target.
            chatTarget = ChatTarget.getSystemTarget(NumberUtil.parseInt(group));
        }
        MessageNotificationHandler.getInstance().renderIsShowOnlineNotification(jsonResult, chatTarget);
    }
}
