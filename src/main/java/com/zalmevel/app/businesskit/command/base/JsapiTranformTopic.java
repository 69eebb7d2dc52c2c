/*
 * Handles the transformTopic bridge call by turning text from the web page into a new group chat
 * that starts with that text. It first checks four ChatInfoUtils switches, then opens
 * SelectUserHelper's picker on the top activity. The chosen ids and the text go to
 * OpenIntentUtility.createGroup, and the GroupInfo it returns decides the outcome. If a group
 * comes back, the text is sent into it through WeaverIMClient and success is reported. If the
 * result is null, a toast is shown and error -120 is returned.
 */
package com.zalmevel.app.businesskit.command.base;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.businesskit.module.employee.select.SelectUserHelper;
import com.zalmevel.app.businesskit.util.ChatInfoUtils;
import com.zalmevel.app.businesskit.util.CommonCallBack;
import com.zalmevel.app.businesskit.util.OpenIntentUtility;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.callback.SendMessageCallback;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class JsapiTranformTopic implements MainProCommand {

    @Override
    public String name() {
        return "transformTopic";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            // All four switches must be true. If any is false, the user sees a toast and the
            // method returns without calling dataCallBack, so the page gets no result at all.
            if (!(ChatInfoUtils.isGroupInfoTopic() && ChatInfoUtils.isChatInfoOpen() && ChatInfoUtils.isGroupInfoEnable()
                && ChatInfoUtils.isGroupInfoCreate())) {
                AppToast.toastShort(LanguageUtil.getTextFromId("139193", "暂不支持转话题"));
                return;
            }
            // optString returns an empty string when "text" is absent. The group is still created
            // in that case, and an empty text message is sent into it.
            String text = param.optString("text");
            SelectUserHelper.selectUser(
                    1,
                    ActivityUtils.getTopActivity(),
                    LanguageUtil.getTextFromId("122290", "发起话题群聊"),
                    selectSids -> {
                        OpenIntentUtility.createGroup(
                                selectSids,
                                ActivityUtils.getTopActivity(),
                                true,
                                null,
                                text,
                                new CommonCallBack() {
                                    @Override
                                    public void onCallBack(GroupInfo info) {
                                        // A null GroupInfo means group creation failed.
                                        if (info != null) {
                                            ChatTarget target = ChatTarget
                                                .getGroupMsgTarget(
                                                    info.groupId,
                                                    16);
                                            // Both send callbacks are empty, so the outcome of the
                                            // send is neither waited for nor reported. Success
                                            // goes to the page right after sendMessage is called.
                                            WeaverIMClient.getInstance()
                                                .sendMessage(
                                                    target,
                                                    MsgObject.getTextObject(text),
                                                    new SendMessageCallback() {
                                                        @Override
                                                        public void onMessageAction(UIMessage msg) {

                                                        }

                                                        @Override
                                                        public void onError(ErrorMsg error) {

                                                        }
                                                    });
                                            dataCallBack
                                                .onCallBack(AppJsonUtils.getSuccessObject().toString());
                                        } else {
                                            AppToast.toastShort(LanguageUtil
                                                .getTextFromId(
                                                    "207515",
                                                    "建群失败"));
                                            dataCallBack.onCallBack(AppJsonUtils
                                                .getErrorObject(-120)
                                                .toString());
                                        }
                                    }
                                });
                    });

        } catch (Exception e) {
            // Any exception in the switch checks or while starting the picker is printed and
            // reported to the page as error -110.
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject(-110).toString());
        }
    }
}
