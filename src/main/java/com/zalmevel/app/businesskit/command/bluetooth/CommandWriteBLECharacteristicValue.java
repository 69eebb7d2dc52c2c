/*
 * Writes bytes to a GATT characteristic. After the open check, it takes the ids from the request,
 * decodes the base64 "value" to bytes with the manager's base64String2ByteFun, and calls
 * writeCharacteristic, answering success or the generic error object from that call's callback. As
 * in the read command, a non-empty Constants.mBlueDeviceId replaces the page's deviceId, and the
 * request JSON is modified in place.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandWriteBLECharacteristicValue implements MainProCommand {
    @Override
    public String name() {
        return "writeBLECharacteristicValue";
    }

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId)&&data!=null){
                data.put("deviceId", Constants.mBlueDeviceId);
            }
            String deviceId = data.optString("deviceId");
            String serviceId = data.optString("serviceId");
            String characteristicId = data.optString("characteristicId");
            // The value is not validated. When it is absent, optString gives the empty string, and
            // that is what reaches the decoder.
            String value = data.optString("value");
            // If any id is missing, the page gets the generic error object.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId)) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                return;
            }
            // Decoding runs before writeCharacteristic is entered. If it throws, the catch below
            // sends the error and no write is attempted.
            LocalBluetoothManager.getInstance().writeCharacteristic(deviceId, serviceId, characteristicId, LocalBluetoothManager.getInstance().base64String2ByteFun(value), new LocalBluetoothManager.BLECommonCallBack() {
                @Override
                public void onSuccess() {
                    // The success reply carries no data beyond the success object itself.
                    dataCallBack.onCallBack(AppJsonUtils.getSuccessObject().toString());

                }

                @Override
                public void onFail() {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
