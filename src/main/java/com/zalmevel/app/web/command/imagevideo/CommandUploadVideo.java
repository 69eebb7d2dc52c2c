/*
 * Answers the "uploadVideo" bridge command by logging that it ran; it reads no parameters and
 * sends nothing through the callback function.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandUploadVideo implements WebProCommand {

    @Override
    public String name() {
        return "uploadVideo";
    }

    @Override
    public void execute(final FragmentActivity activity,  View rooView,JSONObject param, CallBackFunction function) {

        AppLog.i("execute","CommandUploadVideo");
    }
}
