package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import java.util.List;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface ISyncCorpInfoCallback extends IInterface {

    void onSuccess(List<CorpInfo> result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ISyncCorpInfoCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.ISyncCorpInfoCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISyncCorpInfoCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISyncCorpInfoCallback) {
                return (ISyncCorpInfoCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
