/*
 * Carries the reply to one request over Binder as either a SysMsgTypeResult through onSuccess or
 * an ErrorMsg through onError. A receiver subclasses Stub, which checks the interface token and
 * routes code 1 to onSuccess and code 2 to onError. A sender wraps a remote binder in Proxy via
 * asInterface, and each Proxy call writes the token and the argument, transacts synchronously,
 * then copies the object sent back by the Stub into the caller's argument.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IGetSysGroupInfoCallback extends IInterface {
   String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback";

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(SysMsgTypeResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetSysGroupInfoCallback {
      /**
       * These values must match the literal codes used in onTransact and in Proxy.transact.
       */
      static final int TRANSACTION_onError = 2;
      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // Binds the descriptor to this instance, which is what lets asInterface find it locally.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
      }

      public static IGetSysGroupInfoCallback asInterface(IBinder obj) {
         // A null binder gives a null interface rather than a Proxy around nothing.
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
            // The instanceof test guards against a local interface registered under this
            // descriptor that is of another type; in that case a Proxy is built instead.
            return iin != null && iin instanceof IGetSysGroupInfoCallback ? (IGetSysGroupInfoCallback)iin : new IGetSysGroupInfoCallback.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code >= 1 && code <= 16777215) {
            // Every code from 1 up to IBinder.LAST_CALL_TRANSACTION is token-checked, and the
            // descriptor query falls outside this range.
            data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
         }

         if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
            return true;
         } else {
            SysMsgTypeResult result;
            switch (code) {
               case 1:
                  // The incoming object is built fresh from the Parcel by CREATOR, so the handler
                  // gets its own instance, never the sender's.
                  result = IGetSysGroupInfoCallback._Parcel.readTypedObject(data, SysMsgTypeResult.CREATOR);
                  this.onSuccess(result);
                  reply.writeNoException();
                  // The handler's possibly modified result goes back with
                  // PARCELABLE_WRITE_RETURN_VALUE, and the Proxy uses it to update the sender's
                  // object.
                  IGetSysGroupInfoCallback._Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               case 2:
                  // The error path mirrors the success path: read with a null marker, call the
                  // handler, write the no-exception header, then send the argument back.
                  ErrorMsg errorMsg = IGetSysGroupInfoCallback._Parcel.readTypedObject(data, ErrorMsg.CREATOR);
                  this.onError(errorMsg);
                  reply.writeNoException();
                  IGetSysGroupInfoCallback._Parcel.writeTypedObject(reply, errorMsg, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               default:
                  return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IGetSysGroupInfoCallback {
         /**
          * The remote end the Proxy sends every call through; it is also returned by asBinder.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               IGetSysGroupInfoCallback._Parcel.writeTypedObject(data, errorMsg, 0);
               // Code 2 reaches the onError case of the remote onTransact.
               this.mRemote.transact(2, data, reply, 0);
               // Reads the header the Stub wrote with writeNoException, and rethrows here if the
               // remote side reported an exception instead.
               reply.readException();
               // A marker of 0 comes back only when the Stub received null, so readFromParcel is
               // then skipped.
               if (reply.readInt() != 0) {
                  errorMsg.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void onSuccess(SysMsgTypeResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            // The reply must be read in the order the Stub wrote it: exception header, marker,
            // then the object.
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysGroupInfoCallback");
               IGetSysGroupInfoCallback._Parcel.writeTypedObject(data, result, 0);
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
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
    * Callbacks that return at once and do nothing with their arguments.
    */
   public static class Default implements IGetSysGroupInfoCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {
      }

      public void onSuccess(SysMsgTypeResult result) throws RemoteException {
      }
   }

   public static class _Parcel {
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
         // Marker 1 followed by the object's own fields, or marker 0 alone for null. The reader
         // relies on exactly this layout.
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }

      }
   }
}
