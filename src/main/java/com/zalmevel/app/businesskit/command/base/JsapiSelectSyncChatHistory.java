/*
 * Handles the page's selectSyncChatHistory call by opening a conversation where the user picks
 * messages, then replying with whether all messages were chosen and the chosen message ids. The
 * chat is a group when groupId is a non-zero number; otherwise it is a single chat built from the
 * cid and uid in "from". With neither, an error reply is sent.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.util.AppLandModeManager;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsapiSelectSyncChatHistory implements WebProCommand {


    /**
     * 获取command的名称
     *
     * @return
     */
    @Override
    public String name() {
        return "selectSyncChatHistory";
    }

    /**
     * 执行command　命令
     *
     * @param activity activity 没有null值
     * @param rootView fragment 的根布局
     * @param jsondata 调用传入的数据
     * @param function 回调的方法
     */
    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsondata, CallBackFunction function) throws Exception {

        // A null data object or callback ends the call with no reply.
        if (jsondata == null || function == null) {
            return;
        }

        // optString gives an empty string for a missing key, which the checks below treat as no
        // value.
        String groupId = jsondata.optString("groupId");

        JSONObject fromObject = jsondata.optJSONObject("from");

        String fromCid = null;
        String fromUid = null;

        if (fromObject != null) {

            fromCid = fromObject.optString("cid");
            fromUid = fromObject.optString("uid");
        }


        ChatTarget chatTarget = null;
        // groupId must be non-empty, digits only and not 0; for example, "0" or "12a" falls
        // through to the single-chat check. A digit string beyond the long range makes parseLong
        // throw out of execute.
        if (!TextUtils.isEmpty(groupId) && TextUtils.isDigitsOnly(groupId) && Long.parseLong(groupId) != 0) {
            chatTarget = ChatTarget.getGroupMsgTarget(Long.parseLong(groupId));

        } else if (!TextUtils.isEmpty(fromCid) && !TextUtils.isEmpty(fromUid)) {
            chatTarget = ChatTarget.getSingleMsgTarget(fromCid, fromUid);
        }


        if (chatTarget == null) {
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }


        AppLandModeManager.getInstance().startConversationWithSelectHistory(activity, chatTarget, (isAllMsg, msgIds) -> {
            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
            try {
                jsonObject.put("isAllMsg", isAllMsg);
                // msgIds becomes a JSON array under the key msgids. A JSON error sends an error
                // reply instead.
                jsonObject.put("msgids", new JSONArray(msgIds));
                function.onCallBack(jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        });


    }

    /**
     * Carries the selection result as isAllMsg plus the list of chosen message ids, the same two
     * values the reply built in execute reports.
     */
    public interface SelectSyncChatHistoryCallback {

        /**
         * 选择历史记录的结果
         * @param isAllMsg 是否是全部消息
         * @param msgIds 选择的消息id集合
         */
        void onSelectResult(boolean isAllMsg, List<String> msgIds);

    }

}
