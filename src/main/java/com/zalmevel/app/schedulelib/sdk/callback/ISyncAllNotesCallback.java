/*
 * Lets a notes sync report back over Binder, with onSuccess taking a SyncAllNotesResult and
 * onError taking an ErrorMsg. A sender wraps the receiver's IBinder with Stub.asInterface and
 * calls the methods as usual. Across processes the Proxy parcels the argument and transacts with
 * code 1 or 2, and the Stub's onTransact decodes it and dispatches to the handler. Each argument
 * travels both ways: the Stub writes it into the reply after the handler returns, and the Proxy
 * reads it back. Default gives a do-nothing implementation.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllNotesResult;

public interface ISyncAllNotesCallback extends IInterface {
    void onSuccess(SyncAllNotesResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    /**
     * A subclass supplies onSuccess and onError, and the Binder runtime routes incoming
     * transactions for this object to onTransact.
     */
    abstract static class Stub extends Binder implements ISyncAllNotesCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        public Stub() {
            this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
        }

        public static ISyncAllNotesCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                if (iin != null && iin instanceof ISyncAllNotesCallback) {
                    return (ISyncAllNotesCallback)iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        /**
         * Decoding follows the exact order the Proxy encodes: token, presence int, parcelable. A
         * change to either side must be mirrored on the other, or the fields shift.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            SyncAllNotesResult result;
            switch (code) {
                case 1:
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                    result = null;
                    if (data.readInt() != 0) {
                        result = SyncAllNotesResult.CREATOR.createFromParcel(data);
                    }

                    this.onSuccess(result);
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 2:
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                    ErrorMsg errorMsg = null;
                    // Non-zero means an ErrorMsg was written, and it is rebuilt through its
                    // CREATOR. Zero leaves errorMsg null for the handler.
                    if (data.readInt() != 0) {
                        errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
                    }

                    this.onError(errorMsg);
                    // If onError throws, this line is never reached, and the exception propagates
                    // out of onTransact instead of being written as a reply.
                    reply.writeNoException();
                    if (errorMsg != null) {
                        reply.writeInt(1);
                        errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                // Answers the standard descriptor query, letting a holder of the raw binder learn
                // which interface it speaks.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Sets the static fallback shared by every Proxy of this interface. It accepts only the
         * first non-null value and returns true only when it stores one.
         */
        public static boolean setDefaultImpl(ISyncAllNotesCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISyncAllNotesCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISyncAllNotesCallback {
            private IBinder mRemote;
            /**
             * Static and public, so one value serves all Proxy instances. Stub.setDefaultImpl
             * writes it and getDefaultImpl reads it.
             */
            public static ISyncAllNotesCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback";
            }

            /**
             * Flags 0 makes this a blocking two-way call: the caller waits until the remote
             * onSuccess returns and the echoed result is read back.
             */
            public void onSuccess(SyncAllNotesResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                    // This null marker is what the Stub's readInt checks, so a null result is sent
                    // as a single 0 with no fields.
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(1, data, reply, 0) && ISyncAllNotesCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllNotesCallback.Stub.getDefaultImpl().onSuccess(result);
                    } else {
                        // Rethrows in this process an exception that the remote side reported in
                        // the reply header.
                        reply.readException();
                        if (reply.readInt() != 0) {
                            // Copies the handler's version of the result back into the caller's
                            // object.
                            result.readFromParcel(reply);
                        }

                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before anything else.
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback");
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(2, data, reply, 0) && ISyncAllNotesCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllNotesCallback.Stub.getDefaultImpl().onError(errorMsg);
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
     * No-op implementation whose asBinder returns null. Because it ignores both outcomes, any
     * result or error sent to it is dropped.
     */
    class Default implements ISyncAllNotesCallback {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        public void onSuccess(SyncAllNotesResult result) throws RemoteException {
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }
    }
}
