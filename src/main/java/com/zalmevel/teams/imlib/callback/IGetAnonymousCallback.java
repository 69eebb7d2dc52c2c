package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.Anonymous;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetAnonymousCallback extends IInterface {

    void onSuccess(Anonymous anonymous) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetAnonymousCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetAnonymousCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetAnonymousCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetAnonymousCallback) {
                return (IGetAnonymousCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
