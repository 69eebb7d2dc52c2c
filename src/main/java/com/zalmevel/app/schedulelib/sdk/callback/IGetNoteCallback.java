/*
 * Delivers either an ErrorMsg or a GetNoteResult to a callback object that may sit in another
 * process. A sender wraps the callback's IBinder with Stub.asInterface and calls a method; the
 * Proxy flattens the argument behind a presence flag, transacts, and then reads back any exception
 * and an updated copy of the argument. The receiver extends Stub, whose onTransact unpacks the
 * same layout and invokes the overridden method. A process-wide default implementation can take
 * calls that transact does not handle.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteResult;

public interface IGetNoteCallback extends IInterface {

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(GetNoteResult result) throws RemoteException;

   /**
    * Receiving side: subclass it and implement onError and onSuccess; the Binder framework
    * delivers incoming calls through onTransact.
    */
   public abstract static class Stub extends Binder implements IGetNoteCallback {

      private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback";

      static final int TRANSACTION_onError = 2;

      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
      }

      public static IGetNoteCallback asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
            return iin != null && iin instanceof IGetNoteCallback? (IGetNoteCallback)iin : new IGetNoteCallback.Stub.Proxy(obj);
         }
      }

      /**
       * Stores the fallback in Proxy's static field, shared by every proxy of this interface; a
       * second store attempt throws, while passing null returns false and leaves it unset.
       */
      public static boolean setDefaultImpl(IGetNoteCallback impl) {
         if(IGetNoteCallback.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if(impl != null) {
            IGetNoteCallback.Stub.Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static IGetNoteCallback getDefaultImpl() {
         return IGetNoteCallback.Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // It is answered with the descriptor
         // string.
         if(code != IBinder.INTERFACE_TRANSACTION) {
            ErrorMsg errorMsg = null;
            GetNoteResult result = null;
            switch(code) {
            default:
               // Codes other than 1 and 2 are left to Binder's default handling.
               return super.onTransact(code, data, reply, flags);
            case 2:
               // Rejects a parcel whose leading token is not this interface's descriptor.
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
               // A nonzero flag means the sender wrote an ErrorMsg next; 0 leaves errorMsg null
               // and onError receives null.
               if(data.readInt() != 0) {
                  errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
               }

               this.onError(errorMsg);
               // Written only after onError returns; Proxy.readException expects this marker ahead
               // of the flag.
               reply.writeNoException();
               if(errorMsg != null) {
                  reply.writeInt(1);
                  errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case 1:
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
               if(data.readInt() != 0) {
                  result = GetNoteResult.CREATOR.createFromParcel(data);
               }

               this.onSuccess(result);
               reply.writeNoException();
               if(result != null) {
                  reply.writeInt(1);
                  result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            }
         } else {
            reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
            return true;
         }
      }

      /**
       * Sending side: holds the remote binder and turns each method call into one blocking
       * transaction.
       */
      private static class Proxy implements IGetNoteCallback {

         public static IGetNoteCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            // Pooled parcels; the finally block gives both back whether the call returns or
            // throws.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
               if(errorMsg != null) {
                  data.writeInt(1);
                  errorMsg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // If the remote end reports the code as unhandled and a default impl exists, that
               // impl gets the call instead and the reply is ignored.
               if(!this.mRemote.transact(2, data, reply, 0) && IGetNoteCallback.Stub.getDefaultImpl() != null) {
                  IGetNoteCallback.Stub.getDefaultImpl().onError(errorMsg);
               } else {
                  // Rethrows any exception the receiving side recorded in the reply.
                  reply.readException();
                  if(reply.readInt() != 0) {
                     // Copies the receiver's echoed state into the caller's ErrorMsg; the flag is
                     // 1 only when a non-null one was sent.
                     errorMsg.readFromParcel(reply);
                  }
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Mirrors onError with code 1 and a GetNoteResult in both directions.
          */
         public void onSuccess(GetNoteResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback");
               if(result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(!this.mRemote.transact(1, data, reply, 0) && IGetNoteCallback.Stub.getDefaultImpl() != null) {
                  IGetNoteCallback.Stub.getDefaultImpl().onSuccess(result);
               } else {
                  reply.readException();
                  if(reply.readInt() != 0) {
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
    * Does nothing and has no binder, which makes it a ready no-op argument for setDefaultImpl.
    */
   class Default implements IGetNoteCallback {

      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {}

      public void onSuccess(GetNoteResult result) throws RemoteException {}
   }
}
