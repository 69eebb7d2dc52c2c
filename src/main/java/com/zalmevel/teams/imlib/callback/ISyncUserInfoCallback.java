package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.UserDetail;
import java.util.List;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface ISyncUserInfoCallback extends IInterface {

    void onSuccess(List<UserDetail> userDetails) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ISyncUserInfoCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISyncUserInfoCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncUserInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISyncUserInfoCallback) {
                return (ISyncUserInfoCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
