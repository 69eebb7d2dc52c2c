package com.zalmevel.teams.imlib;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import com.zalmevel.teams.imlib.callback.result.BeForceLogoutObject;

/**
 * Connection events that the IM service reports to the client process.
 * Binder interface; Stub serves callers in the same process (local binder).
 */
public interface IConnectionStatusListener extends IInterface {

    void onChanged(int status) throws RemoteException;

    void onKicked(BeForceLogoutObject forceLoginInfo) throws RemoteException;

    void onBeKickOutTeam() throws RemoteException;

    abstract class Stub extends Binder implements IConnectionStatusListener {
        private static final String DESCRIPTOR = "com.zalmevel.teams.imlib.IConnectionStatusListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IConnectionStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IConnectionStatusListener) {
                return (IConnectionStatusListener) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
