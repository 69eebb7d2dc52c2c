package com.zalmevel.teams.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.User;

/**
 * 通话服务回调给通话界面的接口（binder接口，服务与界面可在不同进程）
 */
public interface VideoChatListener extends IInterface {

    void onUserRemoteVideoDecoded(int uid, int width, int height, int elapsed) throws RemoteException;

    void onUserJoined(User user) throws RemoteException;

    void onUserLeft(User user) throws RemoteException;

    void refreshStatusUI(int status) throws RemoteException;

    void onTimeFly(long duration) throws RemoteException;

    void onChatFinished() throws RemoteException;

    void onSwitchAudioCall() throws RemoteException;

    abstract class Stub extends Binder implements VideoChatListener {
        private static final String DESCRIPTOR = "com.zalmevel.teams.chat.VideoChatListener";

        static final int TRANSACTION_onUserRemoteVideoDecoded = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onUserJoined = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onUserLeft = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_refreshStatusUI = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTimeFly = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onChatFinished = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onSwitchAudioCall = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VideoChatListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VideoChatListener) {
                return (VideoChatListener) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_onUserRemoteVideoDecoded || code > TRANSACTION_onSwitchAudioCall) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_onUserRemoteVideoDecoded:
                    onUserRemoteVideoDecoded(data.readInt(), data.readInt(), data.readInt(), data.readInt());
                    break;
                case TRANSACTION_onUserJoined:
                    onUserJoined(data.readInt() != 0 ? User.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_onUserLeft:
                    onUserLeft(data.readInt() != 0 ? User.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_refreshStatusUI:
                    refreshStatusUI(data.readInt());
                    break;
                case TRANSACTION_onTimeFly:
                    onTimeFly(data.readLong());
                    break;
                case TRANSACTION_onChatFinished:
                    onChatFinished();
                    break;
                default:
                    onSwitchAudioCall();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements VideoChatListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private Parcel obtain(User user) {
                Parcel data = obtain();
                if (user != null) {
                    data.writeInt(1);
                    user.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                return data;
            }

            @Override
            public void onUserRemoteVideoDecoded(int uid, int width, int height, int elapsed) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(uid);
                data.writeInt(width);
                data.writeInt(height);
                data.writeInt(elapsed);
                call(TRANSACTION_onUserRemoteVideoDecoded, data);
            }

            @Override
            public void onUserJoined(User user) throws RemoteException {
                call(TRANSACTION_onUserJoined, obtain(user));
            }

            @Override
            public void onUserLeft(User user) throws RemoteException {
                call(TRANSACTION_onUserLeft, obtain(user));
            }

            @Override
            public void refreshStatusUI(int status) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(status);
                call(TRANSACTION_refreshStatusUI, data);
            }

            @Override
            public void onTimeFly(long duration) throws RemoteException {
                Parcel data = obtain();
                data.writeLong(duration);
                call(TRANSACTION_onTimeFly, data);
            }

            @Override
            public void onChatFinished() throws RemoteException {
                call(TRANSACTION_onChatFinished, obtain());
            }

            @Override
            public void onSwitchAudioCall() throws RemoteException {
                call(TRANSACTION_onSwitchAudioCall, obtain());
            }
        }
    }
}
