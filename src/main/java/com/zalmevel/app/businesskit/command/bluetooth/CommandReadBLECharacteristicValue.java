/*
 * Reads one GATT characteristic for the page. After the open check, it collects deviceId,
 * serviceId and characteristicId from the request and calls
 * LocalBluetoothManager.readCharacteristic. It answers with the value on success, or with the
 * generic error object on failure. A device id stored in Constants.mBlueDeviceId takes priority
 * over the one the page sent.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.text.TextUtils;

import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandReadBLECharacteristicValue implements MainProCommand {
    @Override
    public String name() {
        return "readBLECharacteristicValue";
    }

    @Override
    public void execute(JSONObject data, CallBackFunction dataCallBack) throws Exception {
        try {
            if (!LocalBluetoothManager.getInstance().isOpenBlueTooth()) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject(LocalBluetoothManager.getInstance().getCloseText()).toString());
                return;
            }
            // The request JSON is modified in place. For example, if the page sends deviceId "A"
            // and the stored id is "B", the read goes to "B". An empty stored id leaves the page's
            // value in use.
            if (!TextUtils.isEmpty(Constants.mBlueDeviceId)&&data!=null){
                data.put("deviceId", Constants.mBlueDeviceId);
            }
            String deviceId = data.optString("deviceId");
            String serviceId = data.optString("serviceId");
            String characteristicId = data.optString("characteristicId");
            // If any id is missing, the page gets the generic error object.
            if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(serviceId) || TextUtils.isEmpty(characteristicId)) {
                dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                return;
            }
            LocalBluetoothManager.getInstance().readCharacteristic(deviceId, serviceId, characteristicId, new LocalBluetoothManager.BLECommonDataCallBack() {
                @Override
                public void onSuccess(String data) {
                    try {
                        JSONObject jsonObject = AppJsonUtils.getSuccessObject();
                        jsonObject.put("deviceId", deviceId);
                        jsonObject.put("serviceId", serviceId);
                        jsonObject.put("value", data);
                        dataCallBack.onCallBack(jsonObject.toString());
                    } catch (Exception e) {
                        // If building the reply fails, the error is only logged and the page gets
                        // no answer.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail() {
                    dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception before or during the start of the read, such as a null request, ends
            // in the generic error object.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }

    }
}
