/*
 * Subscribes the page to scan results. Each SearchResult reported by LocalBluetoothManager is
 * turned into JSON by the manager's getJSONObjectFromSearchResult and pushed to the webview as an
 * onBluetoothDeviceFound event. The command is guarded by the open flag like its siblings: when
 * Bluetooth is not marked open, the close-text error goes through dataCallBack and no listener is
 * set. dataCallBack is never called on the success path.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandOnBluetoothDeviceFound implements WebProCommand {
    @Override
    public String name() {
        return "onBluetoothDeviceFound";
    }

    @Override
    public void execute(FragmentActivity context, View rootView, JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // Looked up once and captured by the listener. A null here silently drops every found
            // device.
            CustomWebView webView = (CustomWebView) rootView.findViewById(R.id.webview);
            LocalBluetoothManager.getInstance().setBluetoothFoundCallBack(new LocalBluetoothManager.BluetoothFoundCallBack() {
                @Override
                public void onDeviceFound(SearchResult deviceResult) {
                    try {
                        // Logs the device name and address for each result before it is converted.
                        AppLog.i("LocalBluetoothManager","mmm" + deviceResult.getName() + "--" + deviceResult.getAddress());
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        JSONArray array = new JSONArray();
                        JSONObject result = LocalBluetoothManager.getInstance().getJSONObjectFromSearchResult(deviceResult);
                        array.put(result);
                        // The devices field holds the one device object serialized to a string, so
                        // the page must parse it again. Each event carries one device.
                        jsonObject.put("devices", result.toString());
                        AppLog.i("CommandOnBluetoothDeviceFound",jsonObject.toString());
                        if (webView!=null){
                            webView.callHandler("onBluetoothDeviceFound",jsonObject.toString(),null);
                        }
                    } catch (Exception e) {
                        // A device whose conversion or send fails is logged and not reported.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
