package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.GetLocalChatResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetLocalChatCallback extends IInterface {

    void onSuccess(GetLocalChatResult getLocalChatResult) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetLocalChatCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetLocalChatCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetLocalChatCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetLocalChatCallback) {
                return (IGetLocalChatCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
