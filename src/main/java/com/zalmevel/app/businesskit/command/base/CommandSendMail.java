/*
 * Handles the "mailto" command by opening a mail composer addressed to the request's "mail" value
 * through an ACTION_SENDTO intent with a mailto: URI, started from the current foreground
 * activity. An empty address or a missing activity yields an error, and a null request sends no
 * callback at all.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandSendMail implements MainProCommand {

    @Override
    public String name() {
        return "mailto";
    }

    @Override
    public void execute(JSONObject jsonObject, CallBackFunction dataCallBack) throws Exception {
        if (jsonObject != null) {
            try {
                String mail = jsonObject.optString("mail");
                Activity activity = AppActivityManager.getInstance().getCurrentActivity();
                // Both an empty address and a missing activity return the same "empty address"
                // error text.
                if (TextUtils.isEmpty(mail) || activity == null) {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208407", "邮箱地址为空")).toString());
                    return;
                }
                Uri uri = Uri.parse("mailto:" + mail);
                // ACTION_SENDTO with a mailto: URI only matches email apps. If none is installed,
                // startActivity throws ActivityNotFoundException and its message is returned as
                // the error.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                activity.startActivity(intent);
                dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());
            } catch (Exception e) {
                e.printStackTrace();
                // String.valueOf turns a null exception message into the text "null" instead of
                // failing.
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(String.valueOf(e.getMessage())).toString());
            }
        }
    }
}
