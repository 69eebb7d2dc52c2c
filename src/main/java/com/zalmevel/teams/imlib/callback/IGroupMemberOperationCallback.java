package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGroupMemberOperationCallback extends IInterface {

    void onSuccess(GroupMemberOperationResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGroupMemberOperationCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGroupMemberOperationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGroupMemberOperationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGroupMemberOperationCallback) {
                return (IGroupMemberOperationCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
