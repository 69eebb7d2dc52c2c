package com.zalmevel.teams.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.SysGroup;
import java.util.List;

/**
 * Reply channel from the IM service for one request; onError carries the failure.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IGetSysMsgGroupListCallback extends IInterface {

    void onSuccess(List<SysGroup> sysGroups) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements IGetSysMsgGroupListCallback {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.callback.IGetSysMsgGroupListCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGetSysMsgGroupListCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IGetSysMsgGroupListCallback) {
                return (IGetSysMsgGroupListCallback) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
