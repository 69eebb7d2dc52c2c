/*
 * Sends the answer to one request from one process to a listener, either a SysMsgTypeResult
 * through onSuccess or an ErrorMsg through onError. On the listener's side, Stub.onTransact checks
 * the token, unpacks the argument and calls the matching method. On the sender's side, the Proxy
 * from asInterface packs the argument, makes a synchronous transact and reads back the same
 * argument, so the sender's object ends up with the handler's edits. _Parcel supplies the nullable
 * read and write that both directions share.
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

public interface IGetSysMsgTypeInfoListByGroupCallback extends IInterface {
   /**
    * This descriptor has to match on both ends; it is repeated literally wherever a token is
    * written or enforced.
    */
   String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback";

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(SysMsgTypeResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetSysMsgTypeInfoListByGroupCallback {
      static final int TRANSACTION_onError = 2;
      /**
       * onSuccess is 1 and onError is 2, the same numbering used by the literals in the switch and
       * the Proxy.
       */
      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // attachInterface makes this Stub its own local interface for queryLocalInterface
         // lookups.
         this.attachInterface(this, "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
      }

      public static IGetSysMsgTypeInfoListByGroupCallback asInterface(IBinder obj) {
         if (obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
            // A same-process Stub is returned as is, so its methods run on the caller's thread and
            // no Parcel is used. Any other binder gets a Proxy.
            return iin != null && iin instanceof IGetSysMsgTypeInfoListByGroupCallback ? (IGetSysMsgTypeInfoListByGroupCallback)iin : new IGetSysMsgTypeInfoListByGroupCallback.Stub.Proxy(obj);
         }
      }

      public IBinder asBinder() {
         // On the Stub the binder and the interface are the same object.
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         if (code >= 1 && code <= 16777215) {
            // A call whose data does not start with this descriptor fails here before any argument
            // is read.
            data.enforceInterface("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
         }

         if (code == IBinder.INTERFACE_TRANSACTION) {
            // Answers a descriptor query with the descriptor only and no call is made.
            reply.writeString("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
            return true;
         } else {
            SysMsgTypeResult result;
            switch (code) {
               case 1:
                  // Marker 0 in the data gives onSuccess a null result. Any other marker makes
                  // SysMsgTypeResult.CREATOR read the fields that follow.
                  result = IGetSysMsgTypeInfoListByGroupCallback._Parcel.readTypedObject(data, SysMsgTypeResult.CREATOR);
                  this.onSuccess(result);
                  reply.writeNoException();
                  // Writing the argument back after the handler has run is what lets
                  // Proxy.onSuccess copy the changes into the caller's object.
                  IGetSysMsgTypeInfoListByGroupCallback._Parcel.writeTypedObject(reply, result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               case 2:
                  ErrorMsg errorMsg = IGetSysMsgTypeInfoListByGroupCallback._Parcel.readTypedObject(data, ErrorMsg.CREATOR);
                  this.onError(errorMsg);
                  reply.writeNoException();
                  IGetSysMsgTypeInfoListByGroupCallback._Parcel.writeTypedObject(reply, errorMsg, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                  return true;
               default:
                  // Unknown codes go to Binder's own handling instead of being treated as a
                  // callback.
                  return super.onTransact(code, data, reply, flags);
            }
         }
      }

      private static class Proxy implements IGetSysMsgTypeInfoListByGroupCallback {
         /**
          * The binder of the remote Stub. The Proxy adds no state beyond this reference.
          */
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               // The token must come first, because the Stub's enforceInterface reads it before
               // the argument.
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               IGetSysMsgTypeInfoListByGroupCallback._Parcel.writeTypedObject(data, errorMsg, 0);
               this.mRemote.transact(2, data, reply, 0);
               // A remote exception recorded by the Stub is rethrown here, before any of the
               // returned object is read.
               reply.readException();
               if (reply.readInt() != 0) {
                  // Overwrites the caller's ErrorMsg in place with the Stub's copy.
                  errorMsg.readFromParcel(reply);
               }
            } finally {
               // Recycling in finally returns both Parcels to the pool even when transact throws a
               // RemoteException.
               reply.recycle();
               data.recycle();
            }

         }

         public void onSuccess(SysMsgTypeResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.imlib.callback.IGetSysMsgTypeInfoListByGroupCallback");
               IGetSysMsgTypeInfoListByGroupCallback._Parcel.writeTypedObject(data, result, 0);
               // Synchronous transact with flags 0: the thread blocks until the Stub has run
               // onSuccess and written its reply.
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
    * Callbacks that accept any argument and do nothing, and whose asBinder returns null.
    */
   public static class Default implements IGetSysMsgTypeInfoListByGroupCallback {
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
         // Reads the marker int first: 0 returns null, and anything else has the creator build the
         // object from the following data.
         return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
      }

      private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T value, int parcelableFlags) {
         // Null is written as a lone 0 so that readTypedObject can tell it apart from an object,
         // which is written as 1 plus its fields.
         if (value != null) {
            parcel.writeInt(1);
            value.writeToParcel(parcel, parcelableFlags);
         } else {
            parcel.writeInt(0);
         }

      }
   }
}
