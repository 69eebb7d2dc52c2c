/*
 * Transports either an ErrorMsg or a GetScheduleResult to a callback across a Binder connection,
 * with a Stub that receives and a Proxy that sends. asInterface picks the local Stub subclass when
 * the binder belongs to this process and wraps the binder in a Proxy otherwise. Each Proxy call
 * writes the interface token, a presence flag and the argument, transacts synchronously and reads
 * back an exception marker and an updated argument, which onTransact writes in that order. A
 * static default implementation, set once, catches calls that transact reports as unhandled.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.GetScheduleResult;

/**
 * Both methods may receive null, sent as a 0 flag.
 */
public interface IGetScheduleCallback extends IInterface {

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(GetScheduleResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetScheduleCallback {

      private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback";

      /**
       * Code 2 for onError and 1 for onSuccess appear as literals in Proxy and onTransact too, so
       * the three must stay in step.
       */
      static final int TRANSACTION_onError = 2;

      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
      }

      public static IGetScheduleCallback asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
            // Null in, null out; otherwise the local object if one is registered, else a fresh
            // Proxy.
            return iin != null && iin instanceof IGetScheduleCallback? (IGetScheduleCallback)iin : new IGetScheduleCallback.Stub.Proxy(obj);
         }
      }

      /**
       * Throws once a non-null fallback is already stored; a null argument returns false and
       * stores nothing.
       */
      public static boolean setDefaultImpl(IGetScheduleCallback impl) {
         if(IGetScheduleCallback.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if(impl != null) {
            IGetScheduleCallback.Stub.Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static IGetScheduleCallback getDefaultImpl() {
         return IGetScheduleCallback.Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // It is answered with the descriptor so callers
         // can confirm the interface.
         if(code != IBinder.INTERFACE_TRANSACTION) {
            ErrorMsg errorMsg = null;
            GetScheduleResult result = null;
            switch(code) {
            default:
               return super.onTransact(code, data, reply, flags);
            case 2:
               // Refuses a request not starting with this interface's token.
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
               // 0 means no ErrorMsg follows, so onError is called with null and the reply carries
               // flag 0.
               if(data.readInt() != 0) {
                  errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
               }

               this.onError(errorMsg);
               // Written before the flag because Proxy reads the exception marker first.
               reply.writeNoException();
               if(errorMsg != null) {
                  reply.writeInt(1);
                  errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case 1:
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
               if(data.readInt() != 0) {
                  result = GetScheduleResult.CREATOR.createFromParcel(data);
               }

               this.onSuccess(result);
               reply.writeNoException();
               if(result != null) {
                  reply.writeInt(1);
                  // Echoes the result, possibly changed by onSuccess, so the Proxy can copy it
                  // into the caller's object.
                  result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            }
         } else {
            reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
            return true;
         }
      }

      /**
       * Used when asInterface finds no local implementation; one blocking transaction per call.
       */
      private static class Proxy implements IGetScheduleCallback {

         public static IGetScheduleCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            // Both parcels are recycled in finally, on success and on exception alike.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
               if(errorMsg != null) {
                  data.writeInt(1);
                  errorMsg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // If the receiver reports the code unhandled and a default exists, the default is
               // called and the reply skipped; otherwise the reply is parsed.
               if(!this.mRemote.transact(2, data, reply, 0) && IGetScheduleCallback.Stub.getDefaultImpl() != null) {
                  IGetScheduleCallback.Stub.getDefaultImpl().onError(errorMsg);
               } else {
                  // Throws here any exception recorded by the receiver.
                  reply.readException();
                  if(reply.readInt() != 0) {
                     // Flag 1 only follows a non-null ErrorMsg, whose fields are then overwritten
                     // from the reply.
                     errorMsg.readFromParcel(reply);
                  }
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Same pattern as onError, with code 1 and a GetScheduleResult.
          */
         public void onSuccess(GetScheduleResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback");
               if(result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(!this.mRemote.transact(1, data, reply, 0) && IGetScheduleCallback.Stub.getDefaultImpl() != null) {
                  IGetScheduleCallback.Stub.getDefaultImpl().onSuccess(result);
               } else {
                  reply.readException();
                  if(reply.readInt() != 0) {
                     // Updates the caller's result in place from the receiver's echoed copy.
                     result.readFromParcel(reply);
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
    * No-op handlers and a null binder; a candidate argument for setDefaultImpl.
    */
   class Default implements IGetScheduleCallback {

      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {}

      public void onSuccess(GetScheduleResult result) throws RemoteException {}
   }
}
