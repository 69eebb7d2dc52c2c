/*
 * Binder callback interface whose two methods, onSuccess and onError, can be called across
 * processes. Stub is the receiving side: it checks the interface token, picks the method by
 * transaction code, unmarshals the argument and calls the subclass. Proxy is the calling side: it
 * marshals the argument, sends a blocking transaction and copies the callee's version of the
 * argument back into the caller's object. asInterface chooses between the local Stub and a new
 * Proxy, and _Parcel writes each argument behind a 1/0 presence flag so that null can travel.
 */
package com.zalmevel.app.imlib.callback;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.zalmevel.app.imlib.callback.result.ApplyGroupStatusResult;
import com.zalmevel.app.imlib.model.ErrorMsg;

public interface IApplyGroupStatusCallback extends android.os.IInterface {
  public static final String DESCRIPTOR = "com.zalmevel.app.imlib.callback.IApplyGroupStatusCallback";

  public void onSuccess(ApplyGroupStatusResult result) throws RemoteException;

  public void onError(ErrorMsg error) throws RemoteException;

  /** Default implementation for IApplyGroupStatusCallback. */
  public static class Default implements IApplyGroupStatusCallback {

    /**
     * Both callbacks are no-ops and asBinder returns null, so no Binder stands behind this object.
     */
    @Override
    public void onSuccess(ApplyGroupStatusResult result) throws RemoteException {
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
  public static abstract class Stub extends Binder implements IApplyGroupStatusCallback {
    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION in declaration order. Stub and Proxy must
     * agree on them, so reordering the methods on one side alone would misroute calls.
     */
    static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);

    /** Construct the stub at attach it to the interface. */
    public Stub() {
      // Registers this object under DESCRIPTOR so that queryLocalInterface finds it for callers in
      // the same process.
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Cast an IBinder object into an IApplyGroupStatusCallback interface,
     * generating a proxy if needed.
     */
    public static IApplyGroupStatusCallback asInterface(IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      // In the same process this returns the Stub itself and calls are direct; otherwise a Proxy
      // wraps the Binder.
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IApplyGroupStatusCallback))) {
        return (IApplyGroupStatusCallback) iin;
      }
      return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      // enforceInterface throws if the caller's token differs from DESCRIPTOR, and
      // INTERFACE_TRANSACTION just answers with the descriptor.
      if ((code >= (IBinder.FIRST_CALL_TRANSACTION) && (code <= IBinder.LAST_CALL_TRANSACTION))) {
          data.enforceInterface(DESCRIPTOR);
      }
      if ((code == INTERFACE_TRANSACTION)) {
        reply.writeString(DESCRIPTOR);
        return true;
      }
      switch (code) {
        case TRANSACTION_onSuccess: {
          ApplyGroupStatusResult _arg0;
          _arg0 = _Parcel.readTypedObject(data, ApplyGroupStatusResult.CREATOR);
          this.onSuccess(_arg0);
          // After a normal return, the possibly changed argument is written back with its presence
          // flag, and Proxy reads it into the caller's object.
          reply.writeNoException();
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
      // Unknown codes go to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements IApplyGroupStatusCallback {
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
      public void onSuccess(ApplyGroupStatusResult result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _Parcel.writeTypedObject(_data, result, 0);
          // Flags 0 make this a two-way call, so the caller blocks until the remote side replies.
          // readException rethrows an exception written by the remote side.
          mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
          _reply.readException();
          // A zero flag means the callee sent back null, so the caller's object is left unchanged.
          // A null result is never read into, because the Stub writes zero for it.
          if ((0!=_reply.readInt())) {
            result.readFromParcel(_reply);
          }
        }
        finally {
          // Both parcels are recycled even when transact or readException throws.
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
      // Writes 1 and then the object, or only 0 for null; readTypedObject reverses this.
      if ((t!=null)) {
        parcel.writeInt(1);
        t.writeToParcel(parcel, parcelableFlags);
      }
      else {
        parcel.writeInt(0);
      }
    }

    private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> c) {
      if ((0!=parcel.readInt())) {
        return c.createFromParcel(parcel);
      }
      else {
        return null;
      }
    }
  }
}
