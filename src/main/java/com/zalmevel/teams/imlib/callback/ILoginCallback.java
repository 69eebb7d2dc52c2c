package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface ILoginCallback extends IInterface {

    void onSuccess(User user) throws RemoteException;

    void onFail(ErrorMsg errorMsg, BeForceLogoutObject beForceLogoutObject) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ILoginCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ILoginCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ILoginCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ILoginCallback) {
                return (ILoginCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
