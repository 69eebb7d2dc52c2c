/*
 * Handles the onBLECharacteristicValueChange bridge call from the web view. It registers a
 * listener on LocalBluetoothManager that forwards each characteristic value change to the page by
 * calling the JavaScript handler of the same name on the page's CustomWebView. Each event is a
 * success object carrying deviceId, serviceId, characteristicId, and the value bytes converted by
 * base64Byte2String.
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

public class CommandOnBLECharacteristicValueChange implements WebProCommand {

    @Override
    public String name() {
        return "onBLECharacteristicValueChange";
    }

    @Override
    public void execute(
            FragmentActivity activity,
            View rootView,
            JSONObject params,
            CallBackFunction dataCallBack
    ) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(
                        AppJsonUtils.getErrorObject(
                                LocalBluetoothManager.getInstance().getCloseText()).toString()
                );
                return;
            }
            // The web view is looked up once here and captured by the listener. Events go to this
            // view for as long as the manager holds the listener.
            CustomWebView webView = rootView.findViewById(R.id.webview);
            // On the normal path, nothing is sent to dataCallBack. The page hears from this
            // command only through later callHandler events.
            LocalBluetoothManager.getInstance().setBLECharacteristicValueChangeCallBack(
                    new LocalBluetoothManager.BLECharacteristicValueChangeCallBack() {
                @Override
                public void onCallBack(
                        String deviceId,
                        String serviceUUID,
                        String characteristicUUID,
                        byte[] value) {
                    try {
                        JSONObject success = AppJsonUtils.getSuccessObject();
                        success.put("deviceId", deviceId);
                        success.put("serviceId", serviceUUID);
                        success.put("characteristicId", characteristicUUID);
                        success.put("value", LocalBluetoothManager.getInstance().base64Byte2String(value));
                        webView.callHandler("onBLECharacteristicValueChange", success.toString(), null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
