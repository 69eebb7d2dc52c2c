package com.zalmevel.teams.chat;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalmevel.teams.imlib.module.User;

import java.util.List;

/**
 * 通话界面操作通话服务的接口（binder接口，由AvCallService.onBind返回）
 */
public interface VideoChatHandler extends IInterface {

    void setVideoChatListener(VideoChatListener listener) throws RemoteException;

    int getStatus() throws RemoteException;

    void acceptInvitation() throws RemoteException;

    void switchCamera() throws RemoteException;

    void switchAudioCall() throws RemoteException;

    void handsfree() throws RemoteException;

    void leaveChannel() throws RemoteException;

    void mute(boolean mute) throws RemoteException;

    void minimize() throws RemoteException;

    void refuse() throws RemoteException;

    void addChatMembers(List<User> addList) throws RemoteException;

    int getMemberStatus(String cid, String uid) throws RemoteException;

    abstract class Stub extends Binder implements VideoChatHandler {
        private static final String DESCRIPTOR = "com.zalmevel.teams.chat.VideoChatHandler";

        static final int TRANSACTION_setVideoChatListener = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_acceptInvitation = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_switchCamera = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_switchAudioCall = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_handsfree = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_leaveChannel = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_mute = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_minimize = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_refuse = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_addChatMembers = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getMemberStatus = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static VideoChatHandler asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof VideoChatHandler) {
                return (VideoChatHandler) local;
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
            if (code < TRANSACTION_setVideoChatListener || code > TRANSACTION_getMemberStatus) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setVideoChatListener:
                    setVideoChatListener(VideoChatListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case TRANSACTION_getStatus: {
                    int result = getStatus();
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
                case TRANSACTION_acceptInvitation:
                    acceptInvitation();
                    reply.writeNoException();
                    break;
                case TRANSACTION_switchCamera:
                    switchCamera();
                    reply.writeNoException();
                    break;
                case TRANSACTION_switchAudioCall:
                    switchAudioCall();
                    reply.writeNoException();
                    break;
                case TRANSACTION_handsfree:
                    handsfree();
                    reply.writeNoException();
                    break;
                case TRANSACTION_leaveChannel:
                    leaveChannel();
                    reply.writeNoException();
                    break;
                case TRANSACTION_mute:
                    mute(data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case TRANSACTION_minimize:
                    minimize();
                    reply.writeNoException();
                    break;
                case TRANSACTION_refuse:
                    refuse();
                    reply.writeNoException();
                    break;
                case TRANSACTION_addChatMembers:
                    addChatMembers(data.createTypedArrayList(User.CREATOR));
                    reply.writeNoException();
                    break;
                default: {
                    int result = getMemberStatus(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result);
                    break;
                }
            }
            return true;
        }

        private static class Proxy implements VideoChatHandler {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private Parcel obtain() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            private int call(int code, Parcel data, boolean hasResult) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVideoChatListener(VideoChatListener listener) throws RemoteException {
                Parcel data = obtain();
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(TRANSACTION_setVideoChatListener, data, false);
            }

            @Override
            public int getStatus() throws RemoteException {
                return call(TRANSACTION_getStatus, obtain(), true);
            }

            @Override
            public void acceptInvitation() throws RemoteException {
                call(TRANSACTION_acceptInvitation, obtain(), false);
            }

            @Override
            public void switchCamera() throws RemoteException {
                call(TRANSACTION_switchCamera, obtain(), false);
            }

            @Override
            public void switchAudioCall() throws RemoteException {
                call(TRANSACTION_switchAudioCall, obtain(), false);
            }

            @Override
            public void handsfree() throws RemoteException {
                call(TRANSACTION_handsfree, obtain(), false);
            }

            @Override
            public void leaveChannel() throws RemoteException {
                call(TRANSACTION_leaveChannel, obtain(), false);
            }

            @Override
            public void mute(boolean mute) throws RemoteException {
                Parcel data = obtain();
                data.writeInt(mute ? 1 : 0);
                call(TRANSACTION_mute, data, false);
            }

            @Override
            public void minimize() throws RemoteException {
                call(TRANSACTION_minimize, obtain(), false);
            }

            @Override
            public void refuse() throws RemoteException {
                call(TRANSACTION_refuse, obtain(), false);
            }

            @Override
            public void addChatMembers(List<User> addList) throws RemoteException {
                Parcel data = obtain();
                data.writeTypedList(addList);
                call(TRANSACTION_addChatMembers, data, false);
            }

            @Override
            public int getMemberStatus(String cid, String uid) throws RemoteException {
                Parcel data = obtain();
                data.writeString(cid);
                data.writeString(uid);
                return call(TRANSACTION_getMemberStatus, data, true);
            }
        }
    }
}
