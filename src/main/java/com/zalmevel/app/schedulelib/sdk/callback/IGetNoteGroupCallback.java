/*
 * Moves the failure or success of a call, an ErrorMsg or a GetNoteGroupResult, from one process to
 * another through Binder. Stub is the receiving half: its onTransact checks the token, rebuilds
 * the argument and calls the subclass. Proxy is the sending half: it writes the token, a presence
 * flag and the argument, waits on transact and reads the reply in the same order. asInterface
 * chooses between them, and Default supplies empty handlers.
 */
package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.GetNoteGroupResult;

/**
 * Arguments are Parcelable objects that may be null; a receiver must handle null because a 0 flag
 * delivers it.
 */
public interface IGetNoteGroupCallback extends IInterface {

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(GetNoteGroupResult result) throws RemoteException;

   public abstract static class Stub extends Binder implements IGetNoteGroupCallback {

      private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback";

      /**
       * Only Proxy's transact arguments and onTransact's case labels carry these values on the
       * wire, as literals.
       */
      static final int TRANSACTION_onError = 2;

      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // Without this, queryLocalInterface would return null and even same-process callers would
         // be routed through a Proxy.
         this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
      }

      public static IGetNoteGroupCallback asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
            // The instanceof test covers a local interface of another type registered under the
            // same descriptor; such a binder gets a Proxy instead.
            return iin != null && iin instanceof IGetNoteGroupCallback? (IGetNoteGroupCallback)iin : new IGetNoteGroupCallback.Stub.Proxy(obj);
         }
      }

      /**
       * May be called with a non-null impl at most once; a null impl returns false without
       * storing.
       */
      public static boolean setDefaultImpl(IGetNoteGroupCallback impl) {
         if(IGetNoteGroupCallback.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if(impl != null) {
            IGetNoteGroupCallback.Stub.Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static IGetNoteGroupCallback getDefaultImpl() {
         return IGetNoteGroupCallback.Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // The reply names the interface so a caller
         // can verify it.
         if(code != IBinder.INTERFACE_TRANSACTION) {
            ErrorMsg errorMsg = null;
            GetNoteGroupResult result = null;
            switch(code) {
            default:
               return super.onTransact(code, data, reply, flags);
            case 2:
               // The token written by Proxy must match here or the call is refused before reading
               // any argument.
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
               if(data.readInt() != 0) {
                  errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
               }

               this.onError(errorMsg);
               // Marker first, flag and argument after: the order Proxy reads them in.
               reply.writeNoException();
               if(errorMsg != null) {
                  reply.writeInt(1);
                  // With PARCELABLE_WRITE_RETURN_VALUE the argument is echoed back so the proxy
                  // can update the caller's object.
                  errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case 1:
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
               // Worked case: flag 1 builds a GetNoteGroupResult, calls onSuccess, then replies
               // marker, 1 and the result; with flag 0, onSuccess(null) runs and the reply ends
               // with 0.
               if(data.readInt() != 0) {
                  result = GetNoteGroupResult.CREATOR.createFromParcel(data);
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
            reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
            return true;
         }
      }

      /**
       * Wraps an IBinder that lives elsewhere; asBinder hands back that binder, not the proxy.
       */
      private static class Proxy implements IGetNoteGroupCallback {

         public static IGetNoteGroupCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
               if(errorMsg != null) {
                  data.writeInt(1);
                  errorMsg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Synchronous call (flags 0). A false return with a default impl set sends the call
               // to that impl locally; otherwise the reply is parsed.
               if(!this.mRemote.transact(2, data, reply, 0) && IGetNoteGroupCallback.Stub.getDefaultImpl() != null) {
                  IGetNoteGroupCallback.Stub.getDefaultImpl().onError(errorMsg);
               } else {
                  // Surfaces an exception written by the receiver as a throw here.
                  reply.readException();
                  if(reply.readInt() != 0) {
                     // Refreshes the caller's ErrorMsg in place from the copy the receiver echoed
                     // back.
                     errorMsg.readFromParcel(reply);
                  }
               }
            } finally {
               reply.recycle();
               data.recycle();
            }

         }

         /**
          * Same exchange as onError, using code 1 and a GetNoteGroupResult.
          */
         public void onSuccess(GetNoteGroupResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback");
               if(result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(!this.mRemote.transact(1, data, reply, 0) && IGetNoteGroupCallback.Stub.getDefaultImpl() != null) {
                  IGetNoteGroupCallback.Stub.getDefaultImpl().onSuccess(result);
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
    * Empty implementation with a null asBinder, usable where a non-null callback is needed but
    * nothing should happen.
    */
   class Default implements IGetNoteGroupCallback {

      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {}

      public void onSuccess(GetNoteGroupResult result) throws RemoteException {}
   }
}
