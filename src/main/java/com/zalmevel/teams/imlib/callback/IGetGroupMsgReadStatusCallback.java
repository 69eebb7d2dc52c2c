package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.GetGroupMsgReadStatusResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetGroupMsgReadStatusCallback extends IInterface {

    void onSuccess(GetGroupMsgReadStatusResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetGroupMsgReadStatusCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetGroupMsgReadStatusCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetGroupMsgReadStatusCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetGroupMsgReadStatusCallback) {
                return (IGetGroupMsgReadStatusCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
