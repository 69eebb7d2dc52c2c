/*
 * Handles "udpRequest" by reading "udpAddress" and "data" through Utils.getDataFromJson and
 * passing them to NetVertifyUtil.sendUdpDataWithNoThread. The callback is kept in a field, but
 * execute sends no result through it.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.net.NetVertifyUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * udp发送请求
 */

public class CommandUdpRequest implements WebProCommand {

    private CallBackFunction mFunction;

    /**
     * Public fields overwritten on every execute, so they hold the last request's values.
     */
    public String udpAddress;
    public String data;

    @Override
    public String name() {
        return "udpRequest";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsonObject, CallBackFunction function) throws Exception {
        mFunction = function;
        udpAddress = Utils.getDataFromJson(jsonObject, "udpAddress");
        data = Utils.getDataFromJson(jsonObject, "data");
        NetVertifyUtil.sendUdpDataWithNoThread(udpAddress,data);
    }
}
