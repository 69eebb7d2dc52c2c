/*
 * Defines a Binder remote interface of 17 operations on schedules, notes and note groups. Each
 * operation takes one argument plus a callback binder and returns a boolean. Proxy is the calling
 * side: it writes the interface token, the argument and the callback binder into a Parcel,
 * transacts with a numeric code, and reads back an exception header and a 1/0 result. Stub is the
 * receiving side: onTransact reads the same fields in the same order, calls the abstract method
 * and writes the reply. For the three create operations with model arguments, the model also
 * travels back and is copied into the caller's object. When transact returns false and a default
 * implementation was registered through setDefaultImpl, Proxy hands the call to that object
 * instead.
 */
package com.zalmevel.app.schedulelib;

import com.zalmevel.app.imlib.callback.ICallback;
import com.zalmevel.app.schedulelib.sdk.callback.IBatchCreateCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ICreateScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetNoteGroupCallback;
import com.zalmevel.app.schedulelib.sdk.callback.IGetScheduleCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNoteGroupsCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllNotesCallback;
import com.zalmevel.app.schedulelib.sdk.callback.ISyncAllSchedulesCallback;
import com.zalmevel.app.schedulelib.sdk.model.NoteData;
import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;
import com.zalmevel.app.schedulelib.sdk.model.ScheduleData;

/**
 * Every method returns a boolean and may throw RemoteException. Through Proxy, true means the
 * remote side wrote a nonzero result int, and false means it wrote 0.
 */
public interface ICoopHandler extends android.os.IInterface {
    /**
     * Subclasses implement the 17 abstract operations; Stub turns incoming transactions into calls
     * on them. Because the constructor attaches this object under DESCRIPTOR, asInterface in the
     * same process returns it directly, with no Parcel round trip.
     */
    public static abstract class Stub extends android.os.Binder implements ICoopHandler {
        /**
         * Proxy writes this token first in every request, and enforceInterface checks it on the
         * receiving side. It is also the key asInterface passes to queryLocalInterface, so both
         * sides must use the identical string.
         */
        private static final String DESCRIPTOR = "com.zalmevel.app.schedulelib.ICoopHandler";
        /**
         * The codes must stay in step with the literal numbers in Proxy's transact calls and the
         * case labels in onTransact. Neither of those refers to these constants, so editing a
         * constant alone changes nothing on the wire.
         */
        static final int TRANSACTION_batchCreateNote = 14;
        static final int TRANSACTION_batchCreateSchedule = 13;
        static final int TRANSACTION_createNote = 4;
        static final int TRANSACTION_createNoteGroup = 5;
        static final int TRANSACTION_createSchedule = 1;
        static final int TRANSACTION_deleteNote = 11;
        static final int TRANSACTION_deleteNoteGroup = 12;
        static final int TRANSACTION_deleteSchedule = 10;
        static final int TRANSACTION_getNote = 8;
        static final int TRANSACTION_getNoteGroup = 9;
        static final int TRANSACTION_getSchedule = 7;
        static final int TRANSACTION_syncAllNoteGroups = 6;
        static final int TRANSACTION_syncAllNotes = 3;
        static final int TRANSACTION_syncAllSchedules = 2;
        static final int TRANSACTION_updateNote = 16;
        static final int TRANSACTION_updateNoteGroup = 17;
        static final int TRANSACTION_updateSchedule = 15;

        /**
         * Client-side wrapper around a remote IBinder, created by asInterface when no local
         * implementation is found. Each method marshals its arguments, blocks in transact until
         * the reply arrives, and decodes the result.
         */
        private static class Proxy implements ICoopHandler {
            /**
             * Static, so one fallback is shared by every Proxy instance. It is set at most once
             * through Stub.setDefaultImpl and is consulted only when transact returns false.
             */
            public static ICoopHandler sDefaultImpl;
            /**
             * Set once in the constructor; every transaction goes through it, and asBinder returns
             * it so the proxy can itself be written into another Parcel.
             */
            private android.os.IBinder mRemote;

            @Override // android.os.IInterface
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(android.os.IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the same descriptor string that the request token and onTransact's checks
             * use.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean createSchedule(com.zalmevel.app.schedulelib.sdk.model.ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws android.os.RemoteException {
                boolean result;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Result starts true and is cleared only when the reply int is exactly 0, so
                    // any nonzero value reads as true.
                    result = true;
                    if (scheduleData != null) {
                        // The flag lets the receiver tell a null argument from an empty one. The
                        // Stub reads it first and calls CREATOR only when it is nonzero.
                        data.writeInt(1);
                        scheduleData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null callback is sent as a null binder. On the Stub side, asInterface
                    // turns that back into null, so the implementation must accept a null
                    // callback.
                    data.writeStrongBinder(iCreateScheduleCallback != null ? iCreateScheduleCallback.asBinder() : null);
                    // The fallback is used only when transact reports false and a default was
                    // registered. The early return still runs the finally block, so both Parcels
                    // are recycled on that path too.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createSchedule(scheduleData, iCreateScheduleCallback);
                    }
                    // Must be the first read, because Stub writes writeNoException before the
                    // result. If the remote side recorded an exception, readException rethrows it
                    // here and the result is never read.
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    // The Stub writes 1 plus the object after the call whenever it received a
                    // non-null ScheduleData. For example, a caller passing an object gets that
                    // object overwritten with whatever fields the remote implementation left in
                    // its copy.
                    if (reply.readInt() != 0) {
                        scheduleData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    // Both Parcels come from a pool via obtain and go back in every path (normal
                    // return, fallback, exception), so neither may be used after this block.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean syncAllSchedules(String param, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iSyncAllSchedulesCallback != null ? iSyncAllSchedulesCallback.asBinder() : null);
                    // This is the inverse of the test in createSchedule: the reply is read when
                    // transact succeeded, or when it failed with no default registered. In the
                    // second case the reply is empty, and readException and readInt see no written
                    // data.
                    if (this.mRemote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().syncAllSchedules(param, iSyncAllSchedulesCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean syncAllNotes(String param, ISyncAllNotesCallback iSyncAllNotesCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iSyncAllNotesCallback != null ? iSyncAllNotesCallback.asBinder() : null);
                    if (this.mRemote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().syncAllNotes(param, iSyncAllNotesCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws android.os.RemoteException {
                boolean result;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    result = true;
                    if (noteData != null) {
                        data.writeInt(1);
                        // Flags 0 are passed to writeToParcel here. The Stub writes the reply copy
                        // with PARCELABLE_WRITE_RETURN_VALUE instead.
                        noteData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iCreateNoteCallback != null ? iCreateNoteCallback.asBinder() : null);
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createNote(noteData, iCreateNoteCallback);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    if (reply.readInt() != 0) {
                        noteData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws android.os.RemoteException {
                boolean result;
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    result = true;
                    if (noteGroupData != null) {
                        data.writeInt(1);
                        noteGroupData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(iCreateNoteGroupCallback != null ? iCreateNoteGroupCallback.asBinder() : null);
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().createNoteGroup(noteGroupData, iCreateNoteGroupCallback);
                    }
                    reply.readException();
                    if (reply.readInt() == 0) {
                        result = false;
                    }
                    if (reply.readInt() != 0) {
                        noteGroupData.readFromParcel(reply);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean syncAllNoteGroups(String param, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iSyncAllNoteGroupsCallback != null ? iSyncAllNoteGroupsCallback.asBinder() : null);
                    if (this.mRemote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().syncAllNoteGroups(param, iSyncAllNoteGroupsCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean getSchedule(String param, IGetScheduleCallback iGetScheduleCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iGetScheduleCallback != null ? iGetScheduleCallback.asBinder() : null);
                    if (this.mRemote.transact(7, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().getSchedule(param, iGetScheduleCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean getNote(String param, IGetNoteCallback iGetNoteCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iGetNoteCallback != null ? iGetNoteCallback.asBinder() : null);
                    if (this.mRemote.transact(8, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().getNote(param, iGetNoteCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean getNoteGroup(String param, IGetNoteGroupCallback iGetNoteGroupCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iGetNoteGroupCallback != null ? iGetNoteGroupCallback.asBinder() : null);
                    if (this.mRemote.transact(9, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().getNoteGroup(param, iGetNoteGroupCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean deleteSchedule(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(10, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().deleteSchedule(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean deleteNote(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(11, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().deleteNote(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean deleteNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(12, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().deleteNoteGroup(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean batchCreateSchedule(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iBatchCreateCallback != null ? iBatchCreateCallback.asBinder() : null);
                    if (this.mRemote.transact(13, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().batchCreateSchedule(param, iBatchCreateCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean batchCreateNote(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iBatchCreateCallback != null ? iBatchCreateCallback.asBinder() : null);
                    if (this.mRemote.transact(14, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().batchCreateNote(param, iBatchCreateCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean updateSchedule(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(15, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().updateSchedule(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean updateNote(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(16, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().updateNote(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.zalmevel.app.schedulelib.ICoopHandler
            public boolean updateNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    boolean result = true;
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(param);
                    data.writeStrongBinder(iCallback != null ? iCallback.asBinder() : null);
                    if (this.mRemote.transact(17, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() == 0) {
                            result = false;
                        }
                        return result;
                    }
                    return Stub.getDefaultImpl().updateNoteGroup(param, iCallback);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * attachInterface records this object and DESCRIPTOR in the Binder, which is what lets
         * queryLocalInterface in asInterface find it later.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder backed by a Stub in this process yields that Stub
         * itself, so calls skip Parcels entirely. Anything else is wrapped in a new Proxy on each
         * call.
         */
        public static ICoopHandler asInterface(android.os.IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            android.os.IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check keeps an unrelated interface registered under the same
            // descriptor from being cast to this type.
            if (queryLocalInterface != null && (queryLocalInterface instanceof ICoopHandler)) {
                return (ICoopHandler) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        @Override // android.os.IInterface
        public android.os.IBinder asBinder() {
            // On the receiving side the Binder object and the implementation are the same
            // instance.
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            // Holds the method result for cases 14, 16 and 17, which break out of the switch into
            // the shared tail below. Every other case writes its reply and returns inside its own
            // branch.
            boolean batchCreateNote;
            // INTERFACE_TRANSACTION: answer with the interface descriptor
            if (code == android.os.IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Stays false unless the shared tail sees a true result, so the int written is 1 only
            // for a true return.
            boolean result = false;
            // These stay null when the presence flag read from the request is 0, and are then
            // passed to the implementation as null.
            ScheduleData scheduleData = null;
            NoteData noteData = null;
            NoteGroupData noteGroupData = null;
            switch (code) {
                case 1:
                    // enforceInterface checks the token Proxy wrote with writeInterfaceToken and
                    // throws if it differs, so a mismatched caller never reaches the
                    // implementation.
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the presence flag that Proxy wrote before the model. CREATOR runs only
                    // for a nonzero flag, keeping the read position aligned with the callback
                    // binder that follows.
                    if (data.readInt() != 0) {
                        scheduleData = com.zalmevel.app.schedulelib.sdk.model.ScheduleData.CREATOR.createFromParcel(data);
                    }
                    // The callback is read after the model, matching Proxy's write order.
                    // asInterface gives a Proxy for a remote callback, or null if the caller sent
                    // none.
                    boolean createSchedule = createSchedule(scheduleData, ICreateScheduleCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(createSchedule ? 1 : 0);
                    // The reply repeats the request's presence flag so Proxy knows whether a model
                    // follows. When the flag is 1, the object written is the one the
                    // implementation may have changed.
                    if (scheduleData != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks this write as a return value, as
                        // opposed to the 0 flag Proxy uses for the request copy.
                        scheduleData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // readString must come before readStrongBinder, because Proxy writes the
                    // String first. Swapping them would misread both values.
                    boolean syncAllSchedules = syncAllSchedules(data.readString(), ISyncAllSchedulesCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(syncAllSchedules ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    boolean syncAllNotes = syncAllNotes(data.readString(), ISyncAllNotesCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(syncAllNotes ? 1 : 0);
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag handling as case 1, for NoteData.
                    if (data.readInt() != 0) {
                        noteData = NoteData.CREATOR.createFromParcel(data);
                    }
                    boolean createNote = createNote(noteData, ICreateNoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(createNote ? 1 : 0);
                    if (noteData != null) {
                        reply.writeInt(1);
                        noteData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    // Same presence-flag handling as case 1, for NoteGroupData.
                    if (data.readInt() != 0) {
                        noteGroupData = NoteGroupData.CREATOR.createFromParcel(data);
                    }
                    boolean createNoteGroup = createNoteGroup(noteGroupData, ICreateNoteGroupCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(createNoteGroup ? 1 : 0);
                    if (noteGroupData != null) {
                        reply.writeInt(1);
                        noteGroupData.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    boolean syncAllNoteGroups = syncAllNoteGroups(data.readString(), ISyncAllNoteGroupsCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(syncAllNoteGroups ? 1 : 0);
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // The local is named schedule but holds getSchedule's boolean result, written
                    // as 1 or 0.
                    boolean schedule = getSchedule(data.readString(), IGetScheduleCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(schedule ? 1 : 0);
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    boolean note = getNote(data.readString(), IGetNoteCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(note ? 1 : 0);
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    boolean noteGroup = getNoteGroup(data.readString(), IGetNoteGroupCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(noteGroup ? 1 : 0);
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The generic ICallback is rebuilt from the binder for delete operations in
                    // cases 10 to 12.
                    boolean deleteSchedule = deleteSchedule(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(deleteSchedule ? 1 : 0);
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    boolean deleteNote = deleteNote(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(deleteNote ? 1 : 0);
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    boolean deleteNoteGroup = deleteNoteGroup(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(deleteNoteGroup ? 1 : 0);
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    // Batch creation of schedules writes its reply inline, while the note variant
                    // in case 14 goes through the shared tail; both produce the same reply bytes.
                    boolean batchCreateSchedule = batchCreateSchedule(data.readString(), IBatchCreateCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(batchCreateSchedule ? 1 : 0);
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    // No reply is written here. The break leads to the shared tail, which writes
                    // the exception header and result.
                    batchCreateNote = batchCreateNote(data.readString(), IBatchCreateCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    boolean updateSchedule = updateSchedule(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(updateSchedule ? 1 : 0);
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses the same local as case 14 for updateNote's result before the shared
                    // tail.
                    batchCreateNote = updateNote(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    // Reuses the same local again, for updateNoteGroup's result.
                    batchCreateNote = updateNoteGroup(data.readString(), ICallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    // Unknown codes go to Binder's own onTransact, which handles the standard
                    // system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
            // The shared tail for cases 14, 16 and 17 writes the same reply shape as the inline
            // cases.
            reply.writeNoException();
            // For example, if updateNote returns true, result becomes true and 1 is written, so
            // Proxy.updateNote's readInt is nonzero and it returns true.
            if (batchCreateNote) {
                result = true;
            }
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        /**
         * Throws if a default is already stored, even when the same object is passed again. A null
         * argument returns false and stores nothing. Otherwise the object is stored for all Proxy
         * instances and true is returned.
         */
        public static boolean setDefaultImpl(ICoopHandler iCoopHandler) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (iCoopHandler == null) {
                return false;
            }
            Proxy.sDefaultImpl = iCoopHandler;
            return true;
        }

        /**
         * Returns null until setDefaultImpl succeeds. Proxy calls this on every transaction that
         * transact reports as failed.
         */
        public static ICoopHandler getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * A do-nothing implementation: every operation ignores its arguments and returns false.
     * Because it is non-null, it is accepted by setDefaultImpl.
     */
    public static class Default implements ICoopHandler {
        @Override // android.os.IInterface
        public android.os.IBinder asBinder() {
            // With no Binder object behind it, writing this instance into a Parcel as a
            // callback-style binder would send null.
            return null;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean batchCreateNote(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean batchCreateSchedule(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean deleteNote(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean deleteNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean deleteSchedule(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean getNote(String param, IGetNoteCallback iGetNoteCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean getNoteGroup(String param, IGetNoteGroupCallback iGetNoteGroupCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean getSchedule(String param, IGetScheduleCallback iGetScheduleCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean syncAllNoteGroups(String param, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean syncAllNotes(String param, ISyncAllNotesCallback iSyncAllNotesCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean syncAllSchedules(String param, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean updateNote(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean updateNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }

        @Override // com.zalmevel.app.schedulelib.ICoopHandler
        public boolean updateSchedule(String param, ICallback iCallback) throws android.os.RemoteException {
            return false;
        }
    }

    /**
     * Carries transaction code 14. The string argument holds the batch, and the result is reported
     * as a boolean.
     */
    boolean batchCreateNote(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException;

    boolean batchCreateSchedule(String param, IBatchCreateCallback iBatchCreateCallback) throws android.os.RemoteException;

    /**
     * The NoteData argument is in/out across processes: changes the implementation makes to its
     * copy are written back into the caller's object.
     */
    boolean createNote(NoteData noteData, ICreateNoteCallback iCreateNoteCallback) throws android.os.RemoteException;

    /**
     * The NoteGroupData argument is in/out in the same way as createNote's.
     */
    boolean createNoteGroup(NoteGroupData noteGroupData, ICreateNoteGroupCallback iCreateNoteGroupCallback) throws android.os.RemoteException;

    /**
     * The ScheduleData argument is in/out: through Proxy, the caller's object is refreshed from
     * the reply after the call.
     */
    boolean createSchedule(ScheduleData scheduleData, ICreateScheduleCallback iCreateScheduleCallback) throws android.os.RemoteException;

    /**
     * The String argument and the ICallback are passed through unchanged; the boolean is the
     * implementation's own return value.
     */
    boolean deleteNote(String param, ICallback iCallback) throws android.os.RemoteException;

    boolean deleteNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException;

    boolean deleteSchedule(String param, ICallback iCallback) throws android.os.RemoteException;

    boolean getNote(String param, IGetNoteCallback iGetNoteCallback) throws android.os.RemoteException;

    boolean getNoteGroup(String param, IGetNoteGroupCallback iGetNoteGroupCallback) throws android.os.RemoteException;

    boolean getSchedule(String param, IGetScheduleCallback iGetScheduleCallback) throws android.os.RemoteException;

    /**
     * Like the other sync operations, only the boolean comes back directly; anything further must
     * go through the callback.
     */
    boolean syncAllNoteGroups(String param, ISyncAllNoteGroupsCallback iSyncAllNoteGroupsCallback) throws android.os.RemoteException;

    boolean syncAllNotes(String param, ISyncAllNotesCallback iSyncAllNotesCallback) throws android.os.RemoteException;

    boolean syncAllSchedules(String param, ISyncAllSchedulesCallback iSyncAllSchedulesCallback) throws android.os.RemoteException;

    boolean updateNote(String param, ICallback iCallback) throws android.os.RemoteException;

    boolean updateNoteGroup(String param, ICallback iCallback) throws android.os.RemoteException;

    /**
     * Carries transaction code 15, with the same generic ICallback type used by the delete and the
     * other update operations.
     */
    boolean updateSchedule(String param, ICallback iCallback) throws android.os.RemoteException;
}
