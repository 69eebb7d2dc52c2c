package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.SysMsgRemindCfg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetSigTaskSysMsgRemindCfgCallback extends IInterface {

    void onSuccess(SysMsgRemindCfg sysMsgRemindCfg) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetSigTaskSysMsgRemindCfgCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetSigTaskSysMsgRemindCfgCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetSigTaskSysMsgRemindCfgCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetSigTaskSysMsgRemindCfgCallback) {
                return (IGetSigTaskSysMsgRemindCfgCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
