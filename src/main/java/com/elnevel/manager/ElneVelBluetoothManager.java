package com.elnevel.manager;

import android.content.Context;
import android.text.TextUtils;

import com.mividex.esbtscanner.EsDeviceInfo;
import com.mividex.esbtscanner.EsDeviceScanner;
import com.elnevel.impl.QysScanResultListener;
import com.zalmevel.app.util.log.AppLog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Singleton that scans for Bluetooth devices and reports the names that pass both the name pattern
 * and the check-digit test.
 */
public class ElneVelBluetoothManager implements EsDeviceScanner.EsBluetoothScanListener {

    private static final int SCAN_TIME = 8000;
    private List<EsDeviceInfo> deviceList = new ArrayList<>();
    EsDeviceScanner scaner;
    private QysScanResultListener mQysScanResultListener;
    static Context mContext;
    static ElneVelBluetoothManager instance;

    private ElneVelBluetoothManager() {
        // The scanner is created once, with the context of the first getInstance call; later calls
        // only replace mContext.
        scaner = EsDeviceScanner.createScanner(mContext);
        scaner.setScanListener(this);
    }

    public static ElneVelBluetoothManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new ElneVelBluetoothManager();
        }
        return instance;
    }

    public void startScan(QysScanResultListener scanResultListener) {
        mQysScanResultListener = scanResultListener;
        scaner.startScan(SCAN_TIME);
    }

    /**
     * This method will be called when the bluetooth scanner starts scanning
     *
     * @param scanner current scanner
     */
    @Override
    public void onScanStart(EsDeviceScanner scanner) {
        // Cleared so each scan reports only the devices found during it.
        deviceList.clear();
    }


    /**
     * This method will be called when the bluetooth scanner stops scanning
     *
     * @param scanner current scanner
     */
    @Override
    public void onScanStop(EsDeviceScanner scanner) {
        // Nothing is reported without a listener; with one, an empty list is delivered when
        // nothing matches.
        if (mQysScanResultListener != null) {
            List<String> mDeviceList = new ArrayList<>();
            for (EsDeviceInfo obj : deviceList) {
                String scanDeviceName = obj.getName();
                if (!TextUtils.isEmpty(scanDeviceName) && isUKeyDevice(scanDeviceName)) {//正则表达式校验
                    if (checkDeviceSnIn2121(scanDeviceName)) {//SN校验位校验
                        mDeviceList.add(scanDeviceName);
                    }
                }
            }
            mQysScanResultListener.onScanResult(mDeviceList);
        }
    }


    private boolean isUKeyDevice(String scanDeviceName) {
        // The whole name must match: first char 1, 2 or 3, then '2', then one or more
        // digits.
        Pattern pattern = Pattern.compile("^[123][2][0-9]+");
        Matcher matcher = pattern.matcher(scanDeviceName);
        return matcher.matches();
    }

    /**
     * This method will be called when a bluetooth device is found
     *
     * @param scanner current scanner
     * @param device  the info of found device
     */
    @Override
    public void onDeviceFound(EsDeviceScanner scanner, EsDeviceInfo device) {
        AppLog.e("TAG", "onDeviceFound :" + device.getName() + device.getAddress());
        // Deduplication relies on List.contains, i.e. EsDeviceInfo.equals.
        if (deviceList.contains(device)) {//防重复
            return;
        }
        deviceList.add(device);
    }

    /**
     * Row 0 is the digit itself; row 1 is the doubled digit with its digits summed (7 -> 14 -> 5).
     */
    private static int[][] CODE = {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9}, {0, 2, 4, 6, 8, 1, 3, 5, 7, 9}};

    /**
     * 此方法用来确认设备SN的校验位是否有效
     *
     * @param deviceName 蓝牙设备的名称
     * @return boolean 检查结果
     */
    private boolean checkDeviceSnIn2121(String deviceName) {
        // The fourth char is the check digit; names under 7 chars are rejected before the
        // substrings are taken.
        if (deviceName == null || deviceName.length() < 7) {
            return false;
        }
        //去掉第4位的校验符
        String noCheckSn = deviceName.substring(0, 3) + deviceName.substring(4);
        //校验符计算
        int verifyCheck = luhnMod10(noCheckSn, noCheckSn.length());
        //获取用户SN中预设的校验符
        char realVerifyChar = deviceName.charAt(3);
        //预设校验符需与计算所得校验符一致
        return realVerifyChar - '0' == verifyCheck;
    }

    /**
     * 求SN校验符
     *
     * @param serial    终端号除去校验符
     * @param serialLen 终端号除去校验符的长度
     * @return 校验符
     */
    private int luhnMod10(String serial, int serialLen) {
        String tmpStr = serial;
        int total = 0;
        int miSer = 0;
        int checkNum = 0;
        // 从最右一位起交替使用两行映射表，最右一位加倍
        for (int i = serialLen - 1; i >= 0; i--) {
            // miSer becomes 1 first, so the rightmost digit uses the doubling row. Example: "12"
            // gives 4 + 1 = 5, so the check digit is 10 - 5 = 5.
            miSer = 1 - miSer;
            total += CODE[miSer][tmpStr.charAt(i) - '0'];
        }
        checkNum = total % 10;
        // A total ending in 0 gives check digit 0, not 10.
        return checkNum = checkNum != 0 ? 10 - checkNum : 0;
    }

    @Override
    public void onBluetoothStateChange(EsDeviceScanner scanner, int state) {

    }

    @Override
    public void onScanTimeout(EsDeviceScanner scanner) {

    }

}
