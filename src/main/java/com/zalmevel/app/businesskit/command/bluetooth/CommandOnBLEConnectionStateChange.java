/*
 * Registers a listener on the shared LocalBluetoothManager so that each BLE connection change is
 * pushed to the page inside the webview under rootView, as an onBLEConnectionStateChange event.
 * When the manager's open flag is not set, the page gets an error object built from the manager's
 * close text, and no listener is registered. Each event is the success object plus the device
 * address under deviceId and the connected flag. dataCallBack is used only for that error reply.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONObject;

public class CommandOnBLEConnectionStateChange implements WebProCommand {
    @Override
    public String name() {
        return "onBLEConnectionStateChange";
    }

    @Override
    public void execute(FragmentActivity context, View rootView, JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // The webview is looked up once and captured by the listener. If rootView has no view
            // with this id, the result is null and every event is skipped.
            CustomWebView webView = (CustomWebView) rootView.findViewById(R.id.webview);
            LocalBluetoothManager.getInstance().onBLEConnectionStateChange(new LocalBluetoothManager.BluetoothConnectCallBack() {
                @Override
                public void onDeviceConnect(boolean isConnected, String deviceAddress) {
                    try {
                        if (webView!=null){
                            JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                            jsonObject.put("deviceId",deviceAddress);
                            jsonObject.put("connected",isConnected);
                            webView.callHandler("onBLEConnectionStateChange",jsonObject.toString(),null);
                        }

                    } catch (Exception e) {
                        // A failure while building or sending one event is only logged. Nothing
                        // reaches the page for that event.
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
