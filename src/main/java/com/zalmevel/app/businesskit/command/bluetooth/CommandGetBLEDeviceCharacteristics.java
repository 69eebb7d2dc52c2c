/*
 * Handles the getBLEDeviceCharacteristics bridge call. It looks up one GATT service of a device
 * through LocalBluetoothManager and returns that service's characteristics as JSON. Each
 * characteristic becomes an object holding its uuid and four booleans decoded from its property
 * bitmask. The page receives a success object with a "characteristics" array, or a generic error
 * when an id is missing, the service is not found or anything throws. When Bluetooth is off, it
 * receives the manager's closed text instead.
 */
package com.zalmevel.app.businesskit.command.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;

import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattService;
import com.zalmevel.app.businesskit.module.bluetooth.LocalBluetoothManager;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandGetBLEDeviceCharacteristics implements MainProCommand {

    @Override
    public String name() {
        return "getBLEDeviceCharacteristics";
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
            // With a null param both ids become empty, which leads to the generic error at the
            // end.
            String deviceId = param == null ? "" : param.optString("deviceId");
            String serviceId = param == null ? "" : param.optString("serviceId");
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serviceId)) {
                JSONObject success = AppJsonUtils.getSuccessObject();
                BleGattService bleGattService = LocalBluetoothManager.getInstance().getBLEDeviceCharacteristics(deviceId, serviceId);
                // A service that is found but has no characteristics still yields success, only
                // without the "characteristics" key.
                if (bleGattService != null) {
                    List<BleGattCharacter> characters = bleGattService.getCharacters();
                    if (characters != null && characters.size() > 0) {
                        JSONArray characteristics = new JSONArray();
                        for (int i = 0 ;i < characters.size(); i++) {
                            BleGattCharacter bleGattCharacter = characters.get(i);
                            // Null entries are skipped, so the array can be shorter than the
                            // service's list.
                            if (bleGattCharacter != null) {
                                JSONObject characteristicsChild = new JSONObject();
                                characteristicsChild.put("uuid", bleGattCharacter.getUuid().toString());
                                JSONObject propertiesChild = new JSONObject();
                                // Each flag tests one bit of the property mask against the Android
                                // BluetoothGattCharacteristic constants. For example, a mask of
                                // 0x0A (PROPERTY_READ 0x02 plus PROPERTY_WRITE 0x08) gives
                                // read=true, write=true, notify=false (0x10) and indicate=false
                                // (0x20).
                                propertiesChild.put("read", bleGattCharacter != null && (bleGattCharacter.getProperty() & BluetoothGattCharacteristic.PROPERTY_READ) != 0);
                                propertiesChild.put("write", bleGattCharacter != null && (bleGattCharacter.getProperty() & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0);
                                propertiesChild.put("notify", bleGattCharacter != null && (bleGattCharacter.getProperty() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0);
                                propertiesChild.put("indicate", bleGattCharacter != null && (bleGattCharacter.getProperty() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0);
                                characteristicsChild.put("properties", propertiesChild);
                                characteristics.put(characteristicsChild);
                            }
                        }
                        success.put("characteristics", characteristics);
                    }
                    dataCallBack.onCallBack(success.toString());
                    return;
                }
            }
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during lookup or JSON building is printed and answered with the
            // generic error.
            dataCallBack.onCallBack(AppJsonUtils.getErrorObject().toString());
        }
    }
}
