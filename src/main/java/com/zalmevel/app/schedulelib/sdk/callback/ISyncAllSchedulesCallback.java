/*
 * Binder callback through which a schedule sync returns either a SyncAllSchedulesResult to
 * onSuccess or an ErrorMsg to onError. Outgoing calls run through Proxy, which encodes the
 * interface token, a null marker and the argument, then blocks in transact. Incoming calls reach
 * Stub.onTransact, which decodes in the same order and calls the subclass. Same-process callers
 * skip parceling because asInterface returns the local Stub. The static default implementation
 * kept in Proxy is consulted only when transact reports an unhandled code.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.SyncAllSchedulesResult;

public interface ISyncAllSchedulesCallback extends IInterface {
    void onSuccess(SyncAllSchedulesResult result) throws RemoteException;

    void onError(ErrorMsg errorMsg) throws RemoteException;

    abstract static class Stub extends Binder implements ISyncAllSchedulesCallback {
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback";
        static final int TRANSACTION_onSuccess = 1;
        static final int TRANSACTION_onError = 2;

        /**
         * attachInterface records this object and its descriptor, so a later queryLocalInterface
         * with the same descriptor returns it instead of null.
         */
        public Stub() {
            this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
        }

        /**
         * A binder from another process yields null from queryLocalInterface, so it is wrapped in
         * a Proxy. The instanceof check guards against an object registered under this descriptor
         * with another type.
         */
        public static ISyncAllSchedulesCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
                if (iin != null && iin instanceof ISyncAllSchedulesCallback) {
                    return (ISyncAllSchedulesCallback)iin;
                } else {
                    return new Proxy(obj);
                }
            }
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            SyncAllSchedulesResult result;
            switch (code) {
                case 1:
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
                    // result stays null unless the marker is non-zero, which mirrors the Proxy
                    // writing 0 for a null argument.
                    result = null;
                    if (data.readInt() != 0) {
                        result = SyncAllSchedulesResult.CREATOR.createFromParcel(data);
                    }

                    this.onSuccess(result);
                    // Writing the no-exception header tells the Proxy's readException that the
                    // handler finished normally.
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as
                        // part of a reply rather than a request.
                        result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }

                    return true;
                case 2:
                    data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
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
                // Binder sends this code to ask for the descriptor, and the reply is the same
                // string the constructor registered.
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Example: a first call with an implementation returns true, and a second call throws
         * IllegalStateException. A call with null beforehand just returns false.
         */
        public static boolean setDefaultImpl(ISyncAllSchedulesCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static ISyncAllSchedulesCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISyncAllSchedulesCallback {
            private IBinder mRemote;
            public static ISyncAllSchedulesCallback sDefaultImpl;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback";
            }

            /**
             * Builds the request in a pooled Parcel: token, then 1 plus the result's fields, or 0
             * alone when result is null.
             */
            public void onSuccess(SyncAllSchedulesResult result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
                    if (result != null) {
                        data.writeInt(1);
                        result.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    // The local fallback runs only when transact returns false and getDefaultImpl
                    // is non-null. Otherwise the reply is read as normal.
                    if (!this.mRemote.transact(1, data, reply, 0) && ISyncAllSchedulesCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllSchedulesCallback.Stub.getDefaultImpl().onSuccess(result);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            // The marker from the Stub decides whether fields follow. When they
                            // do, they overwrite the caller's result in place.
                            result.readFromParcel(reply);
                        }

                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            /**
             * Same flow as onSuccess, with code 2 and an ErrorMsg argument.
             */
            public void onError(ErrorMsg errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback");
                    if (errorMsg != null) {
                        data.writeInt(1);
                        errorMsg.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }

                    if (!this.mRemote.transact(2, data, reply, 0) && ISyncAllSchedulesCallback.Stub.getDefaultImpl() != null) {
                        ISyncAllSchedulesCallback.Stub.getDefaultImpl().onError(errorMsg);
                    } else {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            errorMsg.readFromParcel(reply);
                        }

                    }
                } finally {
                    // Both parcels came from Parcel.obtain, and finally returns them to the pool
                    // on every path, including thrown RemoteException.
                    reply.recycle();
                    data.recycle();
                }

            }
        }
    }

    /**
     * Implements both callbacks as empty methods, and asBinder returns null, so no Binder identity
     * is attached.
     */
    class Default implements ISyncAllSchedulesCallback {
        public Default() {
        }

        public IBinder asBinder() {
            return null;
        }

        public void onSuccess(SyncAllSchedulesResult result) throws RemoteException {
        }

        public void onError(ErrorMsg errorMsg) throws RemoteException {
        }
    }
}
