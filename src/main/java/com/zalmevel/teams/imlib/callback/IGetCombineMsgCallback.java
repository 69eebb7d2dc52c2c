package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Message;
import java.util.List;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetCombineMsgCallback extends IInterface {

    void onSuccess(List<Message> messages, boolean remaining) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetCombineMsgCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetCombineMsgCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetCombineMsgCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetCombineMsgCallback) {
                return (IGetCombineMsgCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
