/*
 * Delivers the outcome of one asynchronous request across a Binder boundary, either a
 * SysGroupResult through onSuccess or an ErrorMsg through onError. The receiving side extends
 * Stub, whose onTransact unpacks each incoming Parcel and calls the matching method. The calling
 * side gets a Proxy from asInterface, and the Proxy packs each call into a Parcel and blocks until
 * it is handled. Both sides must agree on the descriptor string, the codes 1 and 2 and the
 * null-marker encoding in _Parcel.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.SysGroupResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IGetSysGroupCallback extends IInterface {
   /**
    * The same string also appears as a literal in every token write, token check and descriptor
    * reply below, so all copies must change together or enforceInterface rejects the calls.
    */
   String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysGroupCallback";

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(SysGroupResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetSysGroupCallback {
      /**
       * The switch in onTransact and the Proxy transact calls use the literals 1 and 2 rather than
       * these constants, so the numbers must stay in step by hand.
       */
      static final int TRANSACTION_onError = 2;
      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // Once registered, queryLocalInterface in this process returns this object, so
         // asInterface can hand it back directly with no Proxy or parceling.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
      }

      public static IGetSysGroupCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
            // A binder from this process resolves to the Stub itself and onSuccess runs as a plain
            // call. A binder from another process, where queryLocalInterface yields null, is
            // wrapped in a new Proxy.
            return iin != null && iin instanceof IGetSysGroupCallback ? (IGetSysGroupCallback)iin : new IGetSysGroupCallback.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // 16777215 equals IBinder.LAST_CALL_TRANSACTION, so codes 1 and 2 must start with the
         // token that Proxy writes. A different descriptor makes enforceInterface throw a
         // SecurityException.
         if (code >= 1 && code <= 16777215) {
            data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
         }

         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
            return true;
         } else {
            SysGroupResult result;
            switch (code) {
               case 1:
                  // A leading marker of 0 yields null, so an onSuccess implementation must accept
                  // a null result.
                  result = IGetSysGroupCallback._Parcel.readTypedObject(data, SysGroupResult.CREATOR);
                  this.onSuccess(result);
                  // The no-exception header has to come before the returned object, because Proxy
                  // calls readException before it reads the marker int.
                  reply.writeNoException();
                  // With PARCELABLE_WRITE_RETURN_VALUE the argument is sent back after the
                  // handler runs so the caller can copy in any changes.
                  IGetSysGroupCallback._Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               case 2:
                  ErrorMsg errorMsg = IGetSysGroupCallback._Parcel.readTypedObject(data, ErrorMsg.CREATOR);
                  this.onError(errorMsg);
                  reply.writeNoException();
                  IGetSysGroupCallback._Parcel.writeTypedObject(reply, errorMsg, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               default:
                  // Binder's own onTransact handles its built-in codes and returns false for any
                  // other code.
                  return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IGetSysGroupCallback {
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysGroupCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            // Both Parcels come from a shared pool and are returned in the finally block even when
            // transact or readException throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
               IGetSysGroupCallback._Parcel.writeTypedObject(data, errorMsg, 0);
               // Flags 0 make the call synchronous, so this thread waits until the Stub's
               // onTransact has returned.
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
               // Passing null writes marker 0. The Stub then reads null, hands null to onError and
               // writes marker 0 back, so this branch is skipped and readFromParcel is never
               // called on null.
               if (reply.readInt() != 0) {
                  errorMsg.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void onSuccess(SysGroupResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupCallback");
               IGetSysGroupCallback._Parcel.writeTypedObject(data, result, 0);
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  // The caller's own result object is refilled from the returned copy, so any
                  // changes the handler made show up in it.
                  result.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }
      }
   }

   /**
    * Both callbacks ignore their arguments, and asBinder returns null.
    */
   public static class Default implements IGetSysGroupCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {
      }

      public void onSuccess(SysGroupResult result) throws RemoteException {
      }
   }

   public static class _Parcel {
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         // The encoding is one int marker, where 0 means null and anything else means a payload
         // follows, read by the given CREATOR.
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }

      }
   }
}
