/*
 * Installs an adapter-state listener on LocalBluetoothManager that forwards each on/off change of
 * the Bluetooth adapter to the page's webview as an onBluetoothAdapterStateChange event. Unlike
 * the other listener commands here, it does not check the open flag first, so the page can
 * subscribe before openBluetoothAdapter has run. Both branches send the success object with
 * discovering and available flags. onOpen reads the flags from the adapter, while onClose always
 * sends both as false. The command never replies through dataCallBack.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandOnBluetoothAdapterStateChange implements WebProCommand {
    @Override
    public String name() {
        return "onBluetoothAdapterStateChange";
    }

    @Override
    public void execute(FragmentActivity context, View rootView, JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            // Captured by both callbacks. When it is null, the events are built but not sent.
            CustomWebView webView = (CustomWebView) rootView.findViewById(R.id.webview);
            LocalBluetoothManager.getInstance().setBLEAdapterStateChangeCallBack(new LocalBluetoothManager.BLEAdapterStateChangeCallBack() {
                @Override
                public void onOpen() {
                    try {
                        AppLog.i("CommandOnBluetoothAdapterStateChange","onOpen");
                        // These defaults stay false unless there is an adapter and the manager's
                        // open flag is set. For example, an onOpen that arrives before
                        // openBluetoothAdapter has set the flag reports discovering false and
                        // available false.
                        boolean discovering = false;
                        boolean available = false;
                        BluetoothAdapter adapter = LocalBluetoothManager.getInstance().getBluetoothAdapter();
                        if (adapter != null && LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                            discovering = adapter.isDiscovering();
                            available = adapter.isEnabled();
                        }
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("discovering", discovering);
                        jsonObject.put("available", available);
                        if (webView!=null){
                            webView.callHandler("onBluetoothAdapterStateChange",jsonObject.toString(),null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClose() {
                    try {
                        // onClose does not query the adapter, so both values are fixed at false.
                        boolean discovering = false;
                        boolean available = false;
                        AppLog.i("CommandOnBluetoothAdapterStateChange","onClose");
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("discovering", discovering);
                        jsonObject.put("available", available);
                        if (webView!=null){
                            webView.callHandler("onBluetoothAdapterStateChange",jsonObject.toString(),null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Only a failure in the webview lookup or the registration lands here. It is logged,
            // and the page gets no reply.
            e.printStackTrace();
        }

    }
}
