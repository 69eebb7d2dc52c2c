package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.InitLocalDataResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for loading the first page of local history.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface InitLocalDataResultCallback extends IInterface {

    void onSuccess(InitLocalDataResult initLocalDataResult) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements InitLocalDataResultCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.InitLocalDataResultCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static InitLocalDataResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof InitLocalDataResultCallback) {
                return (InitLocalDataResultCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
