/*
 * Connects to a BLE device by address and tracks its link state for the base device. connect asks
 * the shared EsBleManger to open, or reuse, a connection for the address, passing this object's
 * listeners. When the link comes up, the connect listener keeps the BleComm, hands it to
 * BleSerialProtocol and moves the state to connected, which lets transceive reach the device.
 * Every state change goes through setState, which notifies listeners only when the value actually
 * changes.
 */
package com.mividex.esdevice.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mividex.esbase.exception.EsException;
import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.ThreadUtil;
import com.mividex.esdevice.ble.config.EsBleConfig;
import com.mividex.esdevice.interfaces.EsBaseDevice;

public class EsBleDevice extends EsBaseDevice {
    private static final String TAG = EsBleDevice.class.getSimpleName();

    private String address;
    private BLEInterceptor mBLEInterceptor;
    private BleComm mBleComm;
    private EsBleManger esBleManger;
    /**
     * Timeout in milliseconds passed to connectDevice, 20000 by default. setConnectTimeOut only
     * affects later connect calls.
     */
    private int connectTimeOut = 20 * 1000;

    protected static final int STATE_CONNECTED = 1;
    protected static final int STATE_CONNECTING = 2;
    protected static final int STATE_DISCONNECTED = 3;
    /**
     * Starts as disconnected and is written only by setState.
     */
    private int curState = STATE_DISCONNECTED;

    private BleConnection.ConnectListener mConnectListener;
    private BleConnection.DisconnectListener mDisconnectListener;

    public EsBleDevice(Context context) {
        this(context, null);
    }

    public EsBleDevice(Context context, String address) {
        this.address = address;
        init(context);
    }

    /**
     * Both listeners are built once here and reused by every connect call, so reconnecting to the
     * same address uses the same callbacks.
     */
    private void init(final Context context) {
        setBleParam(context);
        esBleManger = EsBleManger.getInstance(context.getApplicationContext());

        mConnectListener = new BleConnection.ConnectListener() {
            @Override
            public void onConnected(BleComm comm) {
                EsLog.i(TAG, "connected");
                mBleComm = comm;
                byte bondStatus = mBleComm.getBondStatus();
                EsLog.i(TAG, "GetPairingOperation() bond status: " + bondStatus);
                BleSerialProtocol.setConnection(comm);
                setState(STATE_CONNECTED);
            }
        };

        mDisconnectListener = new BleConnection.DisconnectListener() {
            @Override
            public void onDisconnected() {
                EsLog.i(TAG, "disconnected");
                setState(STATE_DISCONNECTED);
            }
        };
    }

    /**
     * Runs on a new thread, so construction returns at once; nothing here waits for the defaults
     * to be applied.
     */
    private void setBleParam(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EsBleConfig.getInstance(context.getApplicationContext()).setDefaultParam();
            }
        }).start();
    }

    /**
     * For example, connecting followed by connecting is logged but dispatches nothing, while
     * disconnected followed by connecting calls notifyConnecting.
     */
    private void setState(int state) {
        int preState = curState;
        curState = state;
        EsLog.i(TAG, toString() + " " + preState + " -> " + state + "|" + curState);
        if (curState != preState) {
            dispatchState(curState);
        }
    }

    /**
     * Returns 0 until a link has connected and set mBleComm.
     */
    protected int getBondStatus() {
        if (mBleComm != null) {
            return mBleComm.getBondStatus();
        }
        return 0;
    }

    @Override
    public boolean connect(boolean initJniHook) {
        // With no address, connect fails at once, before anything is posted or requested.
        if (address == null) {
            return false;
        }

        // The bond state is read on the UI thread only to log it; it has no effect on the result.
        ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                EsLog.i(TAG, "BluetoothAdapter getBondState(): " + device.getBondState());
            }
        });

        EsLog.i(getClass().getSimpleName(), "** le connect start, address: " + address);
        // True only means the request was accepted: the state becomes connecting now, and
        // connected only later through mConnectListener. initJniHook runs only on this path.
        if (esBleManger.connectDevice(address, connectTimeOut, mConnectListener, mDisconnectListener, mBLEInterceptor)) {
            setState(STATE_CONNECTING);
            initJniHook(initJniHook);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean disconnect() {
        if (mBleComm != null) {
            EsLog.i(TAG, "mBleComm.Disconnect()");
            // The state is set before the link is closed, so listeners see disconnected even when
            // mBleComm.disconnect returns false. mBleComm is kept, so the version getters still
            // read from it. With no link ever made, this returns true.
            setState(STATE_DISCONNECTED);
            return mBleComm.disconnect();
        }
        return true;
    }

    /**
     * Any value other than the connected or connecting state notifies disconnected.
     */
    protected void dispatchState(int state) {
        switch (state) {
            case STATE_CONNECTED:
                notifyConnected();
                break;
            case STATE_CONNECTING:
                notifyConnecting();
                break;
            default:
                notifyDisconnected();
                break;
        }
    }

    @Override
    public int getDeviceType() {
        return 2;
    }

    public String getFirmwareVersion() {
        return mBleComm != null ? mBleComm.getFirmwareVersion() : null;
    }

    public int getKeyType() {
        return mBleComm != null ? mBleComm.getKeyType() : 0;
    }

    public String getAddress() {
        return address;
    }

    public String getSoftwareVersion() {
        return mBleComm != null ? mBleComm.getSoftwareVersion() : null;
    }

    public int getState() {
        return curState;
    }

    @Override
    protected void initJniSendCallback() {
        EsBleDeviceJNI.setSendCallback();
    }

    @Override
    public boolean isConnected() {
        return curState == STATE_CONNECTED;
    }

    /**
     * Kept for later connect calls and also applied at once to every connection the manager
     * already holds.
     */
    public void setBLEInterceptor(BLEInterceptor interceptor) {
        this.mBLEInterceptor = interceptor;
        esBleManger.setBleInterceptor(mBLEInterceptor);
    }

    public void setConnectTimeOut(int timeout) {
        this.connectTimeOut = timeout;
    }

    public void setDeviceAddress(String address) {
        this.address = address;
    }

    @Override
    public byte[] transceive(byte[] command) throws EsException {
        // Replies are read into a 2048-byte buffer, then copied into an array of the reported
        // length; for example, a reported length of 5 gives a 5-byte response. A nonzero return
        // code is thrown as EsException.
        int[] recvlen = {0};
        byte[] recv = new byte[2048];
        int rv = BleSerialProtocol.transceive(command, command.length, recv, recvlen);
        if (rv != 0) {
            throw new EsException(rv);
        }

        byte[] response = new byte[recvlen[0]];
        System.arraycopy(recv, 0, response, 0, recvlen[0]);
        return response;
    }
}
