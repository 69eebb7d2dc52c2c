package com.zalmevel.teams.imlib.callbackparser.groupchat;

import android.os.RemoteException;

import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callbackparser.CallbackParser;
import com.zalmevel.teams.imlib.callback.result.GetGroupChatResult;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.Msg;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply to GetLocalGroupMsgByPageIndex: one page of local group history.
 */
public class GetLocalGroupMsgByPageIndexCallbackParser extends CallbackParser {

    @Override
    @SuppressWarnings("unchecked")
    public void parse(JSONObject callbackJson) throws JSONException, RemoteException {
        super.parse(callbackJson);
        if (!(callback instanceof ResultCallback)) {
            WLog.e(TAG, getClass().getSimpleName() + " callback: " + callback);
            return;
        }
        ResultCallback<GetGroupChatResult> resultCallback = (ResultCallback<GetGroupChatResult>) callback;
        if (errorMsg.getErrorCode() == 0) {
            GetGroupChatResult result = new GetGroupChatResult();
            result.setCurrentPage(callbackJson.optLong("current_page"));
            result.setTotalPage(callbackJson.optLong("total_page"));
            ArrayList<GroupChat> chats = new ArrayList<>();
            if (callbackJson.has("datas")) {
                JSONArray datas = callbackJson.getJSONArray("datas");
                for (int i = 0; i < datas.length(); i++) {
                    JSONObject data = datas.getJSONObject(i);
                    String groupId = data.optString("group_id");
                    List<Message> messages = data.has("datas")
                            ? GsonUtil.getObjects(data.getJSONArray("datas").toString(), Message.class) : new ArrayList<Message>();
                    for (Message m : messages) {
                        m.setGroup_id(groupId);
                        m.setMsgO(GsonUtil.getObject(m.getMsg(), Msg.class));
                    }
                    chats.add(new GroupChat(new Group(groupId), messages));
                }
            }
            result.setGroupChatList(chats);
            resultCallback.onSuccess(result);
        } else {
            resultCallback.onError(errorMsg);
        }
    }
}
