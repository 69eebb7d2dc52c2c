/*
 * Handles the getBluetoothDevices bridge call. It turns LocalBluetoothManager's list of found
 * SearchResult entries into a "devices" array on a success object. Each entry is converted by the
 * manager's own getJSONObjectFromSearchResult. When Bluetooth is off, the page gets the manager's
 * closed text instead.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import com.inuker.bluetooth.library.search.SearchResult;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBluetoothDevices implements MainProCommand {

    @Override
    public String name() {
        return "getBluetoothDevices";
    }

    @Override
    public void execute(JSONObject param, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(
                        AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString()
                );
                return;
            }
            List<SearchResult> devices = LocalBluetoothManager.getInstance().getFoundDevices();
            JSONArray devicesArr = new JSONArray();
            // A null or empty list still gives success, with an empty "devices" array.
            if (devices != null && devices.size() > 0) {
                for (int i = 0 ;i < devices.size() ;i++) {
                    SearchResult searchResult = devices.get(i);
                    JSONObject jsonObjectFromSearchResult =
                            LocalBluetoothManager.getInstance().getJSONObjectFromSearchResult(searchResult);
                    // Entries that the manager returns as null are left out, so the array may be
                    // shorter than the found list.
                    if (jsonObjectFromSearchResult != null) {
                        devicesArr.put(jsonObjectFromSearchResult);
                    }
                }
            }
            JSONObject success = AppJsonUtils.getSuccessObject();
            success.put("devices", devicesArr);
            dataCallBack.onCallBack(success.toString());
        } catch (Exception e) {
            // Exceptions are only printed; no result reaches the page.
            e.printStackTrace();
        }
    }
}
