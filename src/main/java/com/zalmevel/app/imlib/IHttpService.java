/*
 * Binder IPC contract for three HTTP operations carried out by another component: a GET, a POST
 * with a body, and a file upload. Each takes a request id, a URL, extra headers as a string and a
 * timeout, and returns a boolean. Stub is the receiving side: onTransact unpacks arguments from a
 * Parcel and dispatches to the abstract methods. Proxy is the calling side and writes the
 * arguments in the same order, so the two orders must match exactly. asInterface returns the
 * object itself when it lives in the same process, and otherwise wraps the binder in a Proxy.
 */
package com.zalmevel.app.imlib;

public interface IHttpService extends android.os.IInterface
{
  /**
   * Interface token written at the start of each Proxy call and checked by enforceInterface. Both
   * sides must use the same string.
   */
  public static final java.lang.String DESCRIPTOR = "com.zalmevel.app.imlib.IHttpService";
  /** Default implementation that does nothing. */
  public static class Default implements com.zalmevel.app.imlib.IHttpService
  {
    /**
     * Does nothing and reports false, as do the other two operations below. asBinder gives null,
     * so this object cannot be passed across processes.
     */
    @Override public boolean httpGet(long reqid, java.lang.String url, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean httpPost(long reqid, java.lang.String url, byte[] post_data, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
    {
      return false;
    }
    @Override public boolean httpUploadFile(long reqid, java.lang.String url, java.lang.String file_path, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
    {
      return false;
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.zalmevel.app.imlib.IHttpService
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds it
      // when the caller is in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.zalmevel.app.imlib.IHttpService interface,
     * generating a proxy if needed.
     */
    public static com.zalmevel.app.imlib.IHttpService asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // Non-null only when the binder is a local object attached with this descriptor. Calls then
      // go straight to it with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.zalmevel.app.imlib.IHttpService))) {
        return ((com.zalmevel.app.imlib.IHttpService)iin);
      }
      return new com.zalmevel.app.imlib.IHttpService.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      // Only the user call range carries the interface token. enforceInterface throws
      // SecurityException on a mismatch, and system codes such as INTERFACE_TRANSACTION are
      // answered without the check.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          // Replies with the descriptor so a remote side can ask which interface this binder
          // implements.
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_httpGet:
        {
          long _arg0;
          // Reads the fields in the order Proxy.httpGet writes them: reqid, url, header string,
          // timeout.
          _arg0 = data.readLong();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          long _arg3;
          _arg3 = data.readLong();
          boolean _result = this.httpGet(_arg0, _arg1, _arg2, _arg3);
          reply.writeNoException();
          // The boolean crosses as an int, 1 or 0, and Proxy treats any non-zero value as true.
          reply.writeInt(((_result)?(1):(0)));
          break;
        }
        case TRANSACTION_httpPost:
        {
          long _arg0;
          _arg0 = data.readLong();
          java.lang.String _arg1;
          _arg1 = data.readString();
          byte[] _arg2;
          // createByteArray returns a fresh array, or null when the caller sent null.
          _arg2 = data.createByteArray();
          java.lang.String _arg3;
          _arg3 = data.readString();
          long _arg4;
          _arg4 = data.readLong();
          boolean _result = this.httpPost(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          // The body array is written back after the call, so changes the implementation makes to
          // it reach the caller. Proxy.httpPost reads this extra field.
          reply.writeByteArray(_arg2);
          break;
        }
        case TRANSACTION_httpUploadFile:
        {
          long _arg0;
          _arg0 = data.readLong();
          java.lang.String _arg1;
          _arg1 = data.readString();
          java.lang.String _arg2;
          _arg2 = data.readString();
          java.lang.String _arg3;
          _arg3 = data.readString();
          long _arg4;
          _arg4 = data.readLong();
          boolean _result = this.httpUploadFile(_arg0, _arg1, _arg2, _arg3, _arg4);
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          break;
        }
        default:
        {
          // Codes outside the three calls and the interface query fall through to Binder's default
          // handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
      // A handled call returns true, so the caller's transact reports the transaction as
      // delivered.
      return true;
    }
    private static class Proxy implements com.zalmevel.app.imlib.IHttpService
    {
      /**
       * Remote binder every call is sent through. It is returned by asBinder so the proxy can be
       * passed on again.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public boolean httpGet(long reqid, java.lang.String url, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
      {
        // Parcels come from Android's pool and are recycled in finally, even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(reqid);
          _data.writeString(url);
          _data.writeString(jstr_append_header);
          _data.writeLong(timeout);
          // Flags 0 make this a blocking two-way call. The calling thread waits until the service
          // has run httpGet and replied.
          mRemote.transact(Stub.TRANSACTION_httpGet, _data, _reply, 0);
          // Rethrows any exception the service wrote into the reply. A normal reply begins with
          // writeNoException, so reading continues.
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean httpPost(long reqid, java.lang.String url, byte[] post_data, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(reqid);
          _data.writeString(url);
          _data.writeByteArray(post_data);
          _data.writeString(jstr_append_header);
          _data.writeLong(timeout);
          mRemote.transact(Stub.TRANSACTION_httpPost, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
          // Copies the bytes the service sent back into the caller's post_data array in place. The
          // returned array must have the same length as post_data.
          _reply.readByteArray(post_data);
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean httpUploadFile(long reqid, java.lang.String url, java.lang.String file_path, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeLong(reqid);
          _data.writeString(url);
          _data.writeString(file_path);
          _data.writeString(jstr_append_header);
          _data.writeLong(timeout);
          mRemote.transact(Stub.TRANSACTION_httpUploadFile, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Wire codes are fixed offsets from FIRST_CALL_TRANSACTION and are shared by Stub and Proxy.
     * Both peers must agree on them, so reordering them breaks calls between differently built
     * sides.
     */
    static final int TRANSACTION_httpGet = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_httpPost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_httpUploadFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public boolean httpGet(long reqid, java.lang.String url, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException;
  public boolean httpPost(long reqid, java.lang.String url, byte[] post_data, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException;
  public boolean httpUploadFile(long reqid, java.lang.String url, java.lang.String file_path, java.lang.String jstr_append_header, long timeout) throws android.os.RemoteException;
}
