package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.GroupMsgReadDetailResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGroupMsgReadDetailCallback extends IInterface {

    void onSuccess(GroupMsgReadDetailResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGroupMsgReadDetailCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGroupMsgReadDetailCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupMsgReadDetailCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGroupMsgReadDetailCallback) {
                return (IGroupMsgReadDetailCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
