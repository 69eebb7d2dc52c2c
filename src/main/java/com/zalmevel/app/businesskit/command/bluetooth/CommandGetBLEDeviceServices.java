/*
 * Handles the getBLEDeviceServices bridge call. It asks LocalBluetoothManager for one device's
 * GATT profile and returns its services as JSON. Each service becomes an object whose serviceId
 * and uuid both hold the service UUID string, with isPrimary fixed at false. A missing device id,
 * a missing profile or any exception gives the generic error. When Bluetooth is off, the page gets
 * the manager's closed text.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBLEDeviceServices implements MainProCommand {

    @Override
    public String name() {
        return "getBLEDeviceServices";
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
            // A stored Constants.mBlueDeviceId overrides the page's deviceId whenever both exist.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId) && param != null) {
                param.put("deviceId",Constants.mBlueDeviceId);
            }
            // param is not null-checked here. A null param throws at this point, and the catch
            // sends the generic error.
            String deviceId = param.optString("deviceId");
            if (!TextUtils.isEmpty(deviceId)) {
                BleGattProfile bleGattProfile = LocalBluetoothManager.getInstance().getBLEDeviceServices(deviceId);
                // A profile with no services still yields success, only without the "services"
                // key.
                if (bleGattProfile != null) {
                    JSONObject success = AppJsonUtils.getSuccessObject();
                    List<BleGattService> services = bleGattProfile.getServices();
                    if (services != null && services.size() > 0) {
                        JSONArray servicesArr = new JSONArray();
                        for (int i = 0 ;i < services.size(); i++) {
                            BleGattService bleGattService = services.get(i);
                            // Null entries are skipped, so the array can be shorter than the
                            // profile's list.
                            if (bleGattService != null) {
                                JSONObject serviceObject = new JSONObject();
                                // isPrimary is written as false for every service, whatever the
                                // profile holds.
                                serviceObject.put("isPrimary", false);
                                serviceObject.put("serviceId", bleGattService.getUUID().toString());
                                serviceObject.put("uuid", bleGattService.getUUID().toString());
                                servicesArr.put(serviceObject);
                            }
                        }
                        success.put("services", servicesArr);
                    }
                    dataCallBack.onCallBack(success.toString());
                    return;
                }
            }
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
