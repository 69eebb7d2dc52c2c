/*
 * Wraps a lower-level device driver with a BLE authentication step, so a key counts as connected
 * only once the driver link is up and the authenticator has finished. connect() starts the driver
 * connection and parks on a shared lock until the driver's state listener reports connected or
 * disconnected. It then runs the authenticator and announces the result. Driver callbacks go
 * straight to one optional driver listener, while events for registered state listeners are posted
 * to the UI thread. Data exchange, disconnect and device type pass directly to the driver.
 */
package com.mividex.esblekey;

import android.content.Context;
import android.text.TextUtils;

import com.mividex.esbase.EsLock;
import com.mividex.esbase.exception.EsException;
import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.ThreadUtil;
import com.mividex.esdevice.interfaces.IEsDevice;

import java.util.HashSet;

public class EsBtKey implements IEsDevice {
    private static final String TAG = EsBtKey.class.getSimpleName();
    /**
     * These codes only select which callback notifyConnectionState invokes on each registered
     * listener.
     */
    protected static final int STATE_CONNECTED = 1;
    protected static final int STATE_CONNECTING = 2;
    protected static final int STATE_DISCONNECTED = 3;

    /**
     * isConnected() checks its finished flag, and so does each connected or disconnected
     * notification.
     */
    private EsBleAuthenticator bleAuthenticator;
    private IEsDevice esDevice;

    /**
     * Guarded by synchronizing on the set itself, both when registering and while the UI thread
     * walks it.
     */
    private final HashSet<OnStateChangeListener> mStateChgListeners = new HashSet<>();
    private ConnectionProcessListener mConnectionProcessListener;
    /**
     * Unlike the set above, it is called on whichever thread delivers the driver callback, before
     * the lock is released.
     */
    private OnStateChangeListener mDriverStateChangeListener;

    /**
     * Parks connect() until a driver callback reports connected or disconnected.
     */
    private EsLock mLock = new EsLock();

    private EsBtKey(Context context, EsBleAuthenticator bleAuthenticator, IEsDevice esDevice) {
        this.bleAuthenticator = bleAuthenticator;
        this.esDevice = esDevice;
        initListener();
    }

    private void initListener() {
        esDevice.addOnStateChangeListener(new OnStateChangeListener() {
            @Override
            public void onConnected() {
                EsLog.d(TAG, "Driver connected");
                if (mDriverStateChangeListener != null) {
                    mDriverStateChangeListener.onConnected();
                }
                // Wakes connect() so it can recheck the driver and go on to auth.
                mLock.unlock();
            }

            @Override
            public void onConnecting() {
                if (mDriverStateChangeListener != null) {
                    mDriverStateChangeListener.onConnecting();
                }
                notifyConnectionState(STATE_CONNECTING);
            }

            @Override
            public void onDisconnected() {
                EsLog.d(TAG, "Driver disconnected");
                if (mDriverStateChangeListener != null) {
                    mDriverStateChangeListener.onDisconnected();
                }
                // Also released when connect() has not parked yet; connect() clears a release left
                // from outside an attempt before it starts.
                mLock.unlock();
                // A drop reaches state listeners only if auth had completed, so a failure during
                // setup sends no disconnected event; the check runs before release() so it reads
                // the state from before the drop.
                if(bleAuthenticator.isFinishAuth()) {
                    notifyConnectionState(STATE_DISCONNECTED);
                }
                bleAuthenticator.release();
            }
        });
    }

    public static EsBtKey newInstance(Context context, EsBleAuthenticator lock, IEsDevice glue) throws IllegalArgumentException {
        // Only the authenticator is validated; one with a null or empty address is rejected.
        if (lock == null || TextUtils.isEmpty(lock.getAddress())) {
            throw new IllegalArgumentException("Invalid EsBleAuthenticator Object");
        }
        return new EsBtKey(context, lock, glue);
    }

    private void notifyConnectionState(final int state) {
        // Listeners run later on the UI thread's handler, not on the caller's thread.
        ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mStateChgListeners) {
                    for(OnStateChangeListener listener : mStateChgListeners) {
                        // Any other state code invokes nothing.
                        switch (state) {
                            case STATE_CONNECTED:
                                listener.onConnected();
                                break;
                            case STATE_CONNECTING:
                                listener.onConnecting();
                                break;
                            case STATE_DISCONNECTED:
                                listener.onDisconnected();
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void addOnStateChangeListener(OnStateChangeListener listener) {
        synchronized (mStateChgListeners) {
            // An identity scan skips a listener already registered, and a null listener is
            // ignored.
            for (OnStateChangeListener temp : mStateChgListeners) {
                if (temp == listener) {
                    return;
                }
            }
            if (listener != null) {
                mStateChgListeners.add(listener);
            }
        }
    }

    @Override
    public boolean connect(boolean needBond) {
        // When auth is done over a live driver link, no new attempt is made and no event is sent.
        if (isConnected()) {
            return true;
        }
        bleAuthenticator.checkNeedReset();

        EsLog.d(TAG, "Start to driver connect");
        mLock.reset();
        // needBond is not passed on; the driver is always asked with true, and a refusal ends the
        // attempt at once.
        if (!esDevice.connect(true)) {
            return false;
        }
        // If the driver connected synchronously there is nothing to wait for; otherwise the thread
        // parks until a driver callback unlocks.
        if (!esDevice.isConnected()) {
            mLock.lock();
        } else {
            EsLog.d(TAG, "driver connected, no need to lock");
        }

        // Rechecked because the wake-up may have come from onDisconnected rather than onConnected.
        if (!esDevice.isConnected()) {
            EsLog.d(TAG, "Driver isConnected=false");
            return false;
        }

        // Runs on the calling thread with the driver link up and before any auth traffic.
        if (mConnectionProcessListener != null) {
            mConnectionProcessListener.onBeforeDoAuth();
        }

        boolean authResult = bleAuthenticator.auth();
        // A failed auth drops the driver link; the method still returns false.
        if (!authResult) {
            disconnect();
        }
        // The connected event follows the authenticator's finished flag, not authResult alone.
        if (bleAuthenticator.isFinishAuth()) {
            notifyConnectionState(STATE_CONNECTED);
        }
        return authResult;
    }

    @Override
    public boolean disconnect() {
        return esDevice.disconnect();
    }

    @Override
    public int getDeviceType() {
        return esDevice.getDeviceType();
    }

    @Override
    public boolean isConnected() {
        // Both halves are required: a driver link without finished auth counts as not connected.
        return bleAuthenticator.isFinishAuth() && esDevice.isConnected();
    }

    /**
     * Raw driver state, true even before auth completes.
     */
    public boolean isDriverConnected() {
        return esDevice.isConnected();
    }

    @Override
    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        synchronized (mStateChgListeners) {
            mStateChgListeners.remove(listener);
        }
        // Also detaches the same listener from the driver's own listener set.
        esDevice.removeOnStateChangeListener(listener);
    }

    public void setConnectionProcessListener(ConnectionProcessListener connectionProcessListener) {
        this.mConnectionProcessListener = connectionProcessListener;
    }

    public void setDriverStateChangeListener(OnStateChangeListener driverStateChangeListener) {
        this.mDriverStateChangeListener = driverStateChangeListener;
    }

    @Override
    public byte[] transceive(byte[] inData) throws EsException {
        return esDevice.transceive(inData);
    }

    /**
     * Called from connect() after the driver link comes up and before auth starts.
     */
    public interface ConnectionProcessListener {
        void onBeforeDoAuth();
    }
}
