package com.zalmevel.app.schedulelib.sdk.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.model.ErrorMsg;
import com.zalmevel.app.schedulelib.sdk.result.CreateNoteResult;

/**
 * Binder callback that carries either an ErrorMsg or a CreateNoteResult from one process to
 * another.
 */
public interface ICreateNoteCallback extends IInterface {

   void onError(ErrorMsg errorMsg) throws RemoteException;

   void onSuccess(CreateNoteResult result) throws RemoteException;

   /**
    * Receiving side: subclass it and implement both methods; incoming transactions are unpacked in
    * onTransact and passed to them.
    */
   public abstract static class Stub extends Binder implements ICreateNoteCallback {

      private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback";

      /**
       * Transaction codes are part of the wire contract, and both processes must use the same
       * numbers. Renumbering breaks peers built against the old values.
       */
      static final int TRANSACTION_onError = 2;

      static final int TRANSACTION_onSuccess = 1;

      public Stub() {
         // Registering under the descriptor lets asInterface, in this process, return this object
         // instead of wrapping it in a Proxy.
         this.attachInterface(this, "com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
      }

      /**
       * Returns null for a null binder and the local object when one is registered in this
       * process, so no parceling happens. Otherwise it returns a Proxy that marshals every call.
       */
      public static ICreateNoteCallback asInterface(IBinder obj) {
         if(obj == null) {
            return null;
         } else {
            IInterface iin = obj.queryLocalInterface("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
            return iin != null && iin instanceof ICreateNoteCallback? (ICreateNoteCallback)iin : new ICreateNoteCallback.Stub.Proxy(obj);
         }
      }

      /**
       * Throws once any default is installed, even when impl is null. A null impl installs nothing
       * and returns false.
       */
      public static boolean setDefaultImpl(ICreateNoteCallback impl) {
         if(ICreateNoteCallback.Stub.Proxy.sDefaultImpl != null) {
            throw new IllegalStateException("setDefaultImpl() called twice");
         }
         if(impl != null) {
            ICreateNoteCallback.Stub.Proxy.sDefaultImpl = impl;
            return true;
         }
         return false;
      }

      public static ICreateNoteCallback getDefaultImpl() {
         return ICreateNoteCallback.Stub.Proxy.sDefaultImpl;
      }

      public IBinder asBinder() {
         return this;
      }

      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         // Replying with the descriptor lets a caller
         // ask which interface this binder serves.
         if(code != IBinder.INTERFACE_TRANSACTION) {
            ErrorMsg errorMsg = null;
            CreateNoteResult result = null;
            switch(code) {
            default:
               return super.onTransact(code, data, reply, flags);
            case 2:
               // A parcel whose interface token differs from this descriptor is rejected with
               // SecurityException before any field is read.
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
               // A leading 0 means the caller passed null; any other value means a parceled
               // ErrorMsg follows.
               if(data.readInt() != 0) {
                  errorMsg = ErrorMsg.CREATOR.createFromParcel(data);
               }

               this.onError(errorMsg);
               // This must come before the payload, because the proxy calls readException before
               // it reads anything else.
               reply.writeNoException();
               if(errorMsg != null) {
                  reply.writeInt(1);
                  // With PARCELABLE_WRITE_RETURN_VALUE the argument is sent back so the
                  // proxy can copy any changes into the caller's object.
                  errorMsg.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
               } else {
                  reply.writeInt(0);
               }

               return true;
            case 1:
               data.enforceInterface("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
               if(data.readInt() != 0) {
                  result = CreateNoteResult.CREATOR.createFromParcel(data);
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
            reply.writeString("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
            return true;
         }
      }

      /**
       * Sending side: wraps a remote binder and turns each method call into a blocking
       * transaction.
       */
      private static class Proxy implements ICreateNoteCallback {

         /**
          * One fallback shared by all proxies of this interface, set only through
          * Stub.setDefaultImpl.
          */
         public static ICreateNoteCallback sDefaultImpl;
         private IBinder mRemote;

         Proxy(IBinder remote) {
            this.mRemote = remote;
         }

         public IBinder asBinder() {
            return this.mRemote;
         }

         public String getInterfaceDescriptor() {
            return "com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback";
         }

         public void onError(ErrorMsg errorMsg) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
               if(errorMsg != null) {
                  data.writeInt(1);
                  errorMsg.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               // Flags 0 make the call synchronous. A false return means the code was not handled,
               // so the default implementation runs if one is set. Otherwise, an exception raised
               // remotely is rethrown by readException.
               if(!this.mRemote.transact(2, data, reply, 0) && ICreateNoteCallback.Stub.getDefaultImpl() != null) {
                  ICreateNoteCallback.Stub.getDefaultImpl().onError(errorMsg);
               } else {
                  reply.readException();
                  // The stub replies 1 only when it received a non-null argument, so the read-back
                  // lands in the object the caller passed.
                  if(reply.readInt() != 0) {
                     errorMsg.readFromParcel(reply);
                  }
               }
            } finally {
               // Both parcels are returned to the pool even if transact or a read throws.
               reply.recycle();
               data.recycle();
            }

         }

         public void onSuccess(CreateNoteResult result) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();

            try {
               data.writeInterfaceToken("com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback");
               if(result != null) {
                  data.writeInt(1);
                  result.writeToParcel(data, 0);
               } else {
                  data.writeInt(0);
               }

               if(!this.mRemote.transact(1, data, reply, 0) && ICreateNoteCallback.Stub.getDefaultImpl() != null) {
                  ICreateNoteCallback.Stub.getDefaultImpl().onSuccess(result);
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
    * No-op implementation; asBinder returns null, so it has no binder to hand to another process.
    */
   class Default implements ICreateNoteCallback {

      public IBinder asBinder() {
         return null;
      }

      public void onError(ErrorMsg errorMsg) throws RemoteException {}

      public void onSuccess(CreateNoteResult result) throws RemoteException {}
   }
}
