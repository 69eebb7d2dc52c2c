/*
 * Carries the result of a note-group sync across a Binder boundary: onSuccess delivers a
 * SyncAllNoteGroupsResult and onError delivers an ErrorMsg. Stub.asInterface turns an IBinder into
 * either the same-process object itself or a Proxy, which writes each call into a Parcel and sends
 * it with transact. The receiving Stub.onTransact checks the interface token, rebuilds the
 * argument, calls the subclass's handler and writes the argument back, and the Proxy then reads it
 * into the caller's object. Code 1 means onSuccess and 2 means onError on both sides, and a
 * default implementation set once through setDefaultImpl stands in when the remote side does not
 * handle a code.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNoteGroupsResult;

public interface ISyncAllNoteGroupsCallback extends IInterface {
    void onSuccess(SyncAllNoteGroupsResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract static class Stub extends Binder implements ISyncAllNoteGroupsCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        /**
         * Registering under the descriptor lets queryLocalInterface in asInterface hand back this
         * object to callers in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
        }

        /**
         * Returns null for a null binder and the local object when one is registered under this
         * descriptor. In every other case it wraps the binder in a new Proxy.
         */
        public static ISyncAllNoteGroupsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                if (iin != null && iin instanceof ISyncAllNoteGroupsCallback) {
                    return (ISyncAllNoteGroupsCallback)iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            SyncAllNoteGroupsResult result;
            switch (code) {
                case 1:
                    // Throws SecurityException when the caller's token names another interface, so
                    // no field is read from a foreign parcel.
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                    result = null;
                    // A 0 marker means the caller passed null, so onSuccess receives null. A 1
                    // means the result's fields follow.
                    if (data.readInt() != 0) {
                        result = SyncAllNoteGroupsResult.CREATOR.createFromParcel(data);
                    }

                    this.onSuccess(result);
                    // The reply header comes first because the Proxy calls readException before it
                    // reads the marker and payload.
                    reply.writeNoException();
                    // The argument is echoed after the handler ran, with the same 1 or 0 marker,
                    // so changes the handler made can flow back to the caller.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 2:
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                    ErrorMsg errorMsg = null;
                    if (data.readInt() != 0) {
                        errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
                    }

                    this.onError(errorMsg);
                    reply.writeNoException();
                    if (errorMsg != null) {
                        reply.writeInt(1);
                        errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                    return true;
                // Binder handles its own system codes and returns false for unknown ones. That
                // false is what makes a Proxy fall back to its default implementation.
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Once a non-null implementation is stored, any further call throws IllegalStateException.
         * A null argument stores nothing and returns false, so the fallback can still be set
         * later.
         */
        public static boolean setDefaultImpl(ISyncAllNoteGroupsCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISyncAllNoteGroupsCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISyncAllNoteGroupsCallback {
            private IBinder mRemote;
            public static ISyncAllNoteGroupsCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback";
            }

            public void onSuccess(SyncAllNoteGroupsResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // transact returns false only when the remote side did not handle code 1. In
                    // that case a set default implementation runs locally, and the reply is not
                    // read.
                    if (!this.mRemote.transact(1, data, reply, 0) && ISyncAllNoteGroupsCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllNoteGroupsCallback.Stub.getDefaultImpl().onSuccess(result);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            result.readFromParcel(reply);
                        }

                    }
                } finally {
                    // Recycling sits in finally so both pooled parcels are returned even when
                    // transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback");
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(2, data, reply, 0) && ISyncAllNoteGroupsCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllNoteGroupsCallback.Stub.getDefaultImpl().onError(errorMsg);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }

                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Both callbacks do nothing and asBinder returns null, so this object carries no Binder of its
     * own.
     */
    class Default implements ISyncAllNoteGroupsCallback {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        public void onSuccess(SyncAllNoteGroupsResult result) throws RemoteException {
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }
    }
}
