package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.SetGroupMsgReadResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface ISetGroupMsgReadCallback extends IInterface {

    void onSuccess(SetGroupMsgReadResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ISetGroupMsgReadCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISetGroupMsgReadCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISetGroupMsgReadCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISetGroupMsgReadCallback) {
                return (ISetGroupMsgReadCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
