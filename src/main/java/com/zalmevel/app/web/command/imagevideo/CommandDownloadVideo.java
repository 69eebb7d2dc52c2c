/*
 * Registers the downloadVideo bridge command; execute only writes a log line and never invokes the
 * callback, so the page receives no reply.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * downloadVideo 接口，目前仅记录日志
 */
public class CommandDownloadVideo implements WebProCommand {
    @Override
    public String name() {
        return "downloadVideo";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction function) {
        AppLog.i("execute", "CommandDownloadVideo");
    }
}
