/*
 * Passes the outcome of one request to a possibly remote listener, a GetSysTypeResult through
 * onSuccess or an ErrorMsg through onError. Stub is the receiving end: it checks the interface
 * token, reads the argument and calls the handler. Proxy is the sending end: it writes the token
 * and argument, blocks on transact, rethrows remote exceptions and copies the returned argument
 * back into the caller's object. Both ends rely on the _Parcel marker format and on codes 1 and 2.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.GetSysTypeResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IGetSysTypeCallback extends IInterface {
   /**
    * Must be identical on sender and receiver; the literal copies used for tokens and descriptor
    * replies must match it.
    */
   String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysTypeCallback";

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(GetSysTypeResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetSysTypeCallback {
      static final int TRANSACTION_onError = 2;
      /**
       * Code 1 is onSuccess and code 2 is onError. The switch and the Proxy use these numbers as
       * literals.
       */
      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // After this, queryLocalInterface on this binder returns the Stub, which asInterface
         // relies on for same-process calls.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
      }

      public static IGetSysTypeCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
            // Same-process: the Stub itself. Cross-process: a fresh Proxy around obj. A null obj
            // was already answered with null.
            return iin != null && iin instanceof IGetSysTypeCallback ? (IGetSysTypeCallback)iin : new IGetSysTypeCallback.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Codes 1 and 2 fall in the call range and are token-checked. IBinder.INTERFACE_TRANSACTION
         // lies above that range and is not.
         if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
            data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
         }

         if (code == IBinder.INTERFACE_TRANSACTION) {
            // Only the descriptor string is written, without a no-exception header.
            reply.writeString("com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
            return true;
         } else {
            GetSysTypeResult result;
            switch (code) {
               case 1:
                  // Gives the handler a null result when the sender passed null, since marker 0
                  // produces null.
                  result = IGetSysTypeCallback._Parcel.readTypedObject(data, GetSysTypeResult.CREATOR);
                  this.onSuccess(result);
                  reply.writeNoException();
                  // The header is written before the object because Proxy reads them in that
                  // order.
                  IGetSysTypeCallback._Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               case 2:
                  // The ErrorMsg is decoded by its own CREATOR using the same marker rule as the
                  // result.
                  ErrorMsg errorMsg = IGetSysTypeCallback._Parcel.readTypedObject(data, ErrorMsg.CREATOR);
                  this.onError(errorMsg);
                  reply.writeNoException();
                  IGetSysTypeCallback._Parcel.writeTypedObject(reply, errorMsg, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               default:
                  // Any code other than 1, 2 or the descriptor query goes to Binder's built-in
                  // handling.
                  return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IGetSysTypeCallback {
         /**
          * All calls are forwarded to this binder.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysTypeCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
               IGetSysTypeCallback._Parcel.writeTypedObject(data, errorMsg, 0);
               // transact with flags 0 blocks until the Stub returns, so the reply is complete
               // when it is read next.
               this.mRemote.transact(2, data, reply, 0);
               reply.readException();
               // Skipped when the Stub sent back marker 0, which happens when it received null, so
               // a null errorMsg is never dereferenced here.
               if (reply.readInt() != 0) {
                  errorMsg.readFromParcel(reply);
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         public void onSuccess(GetSysTypeResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysTypeCallback");
               IGetSysTypeCallback._Parcel.writeTypedObject(data, result, 0);
               this.mRemote.transact(1, data, reply, 0);
               reply.readException();
               if (reply.readInt() != 0) {
                  // Copies the fields the Stub sent back into the caller's result object, so any
                  // changes the handler made are visible to the caller.
                  result.readFromParcel(reply);
               }
            } finally {
               // Both pooled Parcels are returned whether the call succeeds or throws.
               reply.recycle();
               data.recycle();
            }

         }
      }
   }

   /**
    * Ignores both callbacks and returns null from asBinder.
    */
   public static class Default implements IGetSysTypeCallback {
      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {
      }

      public void onSuccess(GetSysTypeResult result) throws RemoteException {
      }
   }

   public static class _Parcel {
      private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
         // Marker 0 means null. Any other value means the creator reads the object from the rest
         // of the Parcel.
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
         // Writes 1 and then the object's fields, or 0 alone for null, which is the layout
         // readTypedObject expects.
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }

      }
   }
}
