/*
 * Cross-process callback that carries either a CheckJoinGroupResult or an ErrorMsg over Binder. A
 * call made through Proxy is marshalled into a Parcel, sent synchronously and dispatched by
 * Stub.onTransact to the subclass method matching the transaction code. The argument is then
 * returned in the reply, so changes made by the callee reach the caller's object. asInterface
 * avoids marshalling when the Binder lives in the same process, Default offers empty
 * implementations, and _Parcel prefixes each object with a presence flag.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.CheckJoinGroupResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface ICheckJoinGroupCallback extends android.os.IInterface {
  public static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.ICheckJoinGroupCallback";

  public void onSuccess(CheckJoinGroupResult result) throws RemoteException;

  public void onError(ErrorMsg error) throws RemoteException;

  /** Default implementation for ICheckJoinGroupCallback. */
  public static class Default implements ICheckJoinGroupCallback {

    /**
     * Does nothing for either callback and has no Binder, since asBinder returns null.
     */
    @Override
    public void onSuccess(CheckJoinGroupResult result) throws RemoteException {
    }

    @Override
    public void onError(ErrorMsg error) throws RemoteException {
    }

    @Override
    public IBinder asBinder() {
      return null;
    }

  }

  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends Binder implements ICheckJoinGroupCallback {
    /**
     * onSuccess and onError take the first two codes after FIRST_CALL_TRANSACTION, and both ends
     * must share this numbering.
     */
    static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Makes the stub discoverable by queryLocalInterface under DESCRIPTOR, which asInterface
      // relies on.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an ICheckJoinGroupCallback interface,
     * generating a proxy if needed.
     */
    public static ICheckJoinGroupCallback asInterface(IBinder obj) {
      // A null Binder yields null and a local match is returned directly; anything else gets a
      // fresh Proxy on each call.
      if ((obj == null)) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ICheckJoinGroupCallback))) {
        return (ICheckJoinGroupCallback) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // Only real method codes are token-checked, and a mismatched token makes enforceInterface
      // throw before any argument is read.
      if ((code >= (IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION))) {
          data.enforceInterface(DESCRIPTOR);
      }
      if ((code == INTERFACE_TRANSACTION)) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onSuccess: {
          CheckJoinGroupResult _arg0;
          // A zero flag in data gives a null argument, which reaches onSuccess unchanged.
          _arg0 = _Parcel.readTypedObject(data, CheckJoinGroupResult.CREATOR);
          this.onSuccess(_arg0);
          reply.writeNoException();
          // The argument goes back in the reply with its flag, so the proxy can refresh the
          // caller's copy.
          _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
        case TRANSACTION_onError: {
          ErrorMsg _arg0;
          _arg0 = _Parcel.readTypedObject(data, ErrorMsg.CREATOR);
          this.onError(_arg0);
          reply.writeNoException();
          _Parcel.writeTypedObject(reply, _arg0, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          return true;
        }
      }
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements ICheckJoinGroupCallback {
      private IBinder mRemote;

      Proxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {
        return mRemote;
      }

      public String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void onSuccess(CheckJoinGroupResult result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, result, 0);
          // This is a blocking call because flag 0 is not one-way, so it returns only after the
          // remote onSuccess finishes or fails. readException then rethrows the remote failure.
          mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          _reply.readException();
          // readFromParcel overwrites the caller's result with the callee's version, and is
          // skipped when the reply carries zero.
          if ((0!=_reply.readInt())) {
            result.readFromParcel(_reply);
          }
        }
        finally {
          // Recycled in finally so the pooled parcels are released even on a RemoteException.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void onError(ErrorMsg error) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, error, 0);
          mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
          if ((0!=_reply.readInt())) {
            error.readFromParcel(_reply);
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }

    }
  }

  class _Parcel {
    private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T t, int parcelableFlags) {
      if ((t!=null)) {
        parcel.writeInt(1);
        t.writeToParcel(parcel, parcelableFlags);
      }
      else {
        parcel.writeInt(0);
      }
    }

    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
      // Reads the flag written by writeTypedObject; only a non-zero flag leads CREATOR to build an
      // object.
      if ((0!=parcel.readInt())) {
        return c.createFromParcel(parcel);
      }
      else {
        return null;
      }
    }
  }
}
