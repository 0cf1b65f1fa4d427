/*
 * Defines a Binder contract through which a client drives a remote note service: registering
 * callbacks, starting or stopping work on a NoteAsrTask, loading tasks, and asking for translation
 * or summary of NoteSentence lists. On the calling side, Stub.Proxy writes the interface token and
 * the arguments into a Parcel, calls transact with a fixed code, then reads back an exception
 * marker and any result. On the serving side, Stub.onTransact checks the token, reads the
 * arguments in the same order, calls the matching abstract method of a subclass and writes the
 * reply. Stub.asInterface decides whether a caller gets the local object or a Proxy, and the
 * _Parcel helpers give objects and lists a shared encoding in which null can be told apart.
 */
package com.android.noteasr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.android.noteasr.base.NoteAsrTask;
import com.android.noteasr.base.NoteSentence;

import java.util.List;

public interface INoteAsrService extends IInterface {
    /**
     * The Proxy writes this same text as a literal in every call, and onTransact checks incoming
     * data against this constant, so the two must stay identical or every call fails the token
     * check.
     */
    public static final String DESCRIPTOR = "com.android.noteasr.INoteAsrService";

    public static abstract class Stub extends Binder implements INoteAsrService {
        /**
         * Each Proxy method passes its code as a bare number, such as 9 for getAsrTaskBySha1, and
         * onTransact switches on the same bare numbers. A code changed on only one side sends the
         * call to a different method with a mismatched payload.
         */
        static final int TRANSACTION_getAsrTaskBySha1 = 9;
        static final int TRANSACTION_getCurrentRecognizeFileSha = 5;
        static final int TRANSACTION_registerCallback = 1;
        static final int TRANSACTION_requestSummary = 7;
        static final int TRANSACTION_requestTranslationResult = 6;
        static final int TRANSACTION_startAsrImmediately = 3;
        static final int TRANSACTION_startAsrWaitInLine = 4;
        static final int TRANSACTION_startLoadAsrTaskBySha1 = 10;
        static final int TRANSACTION_startLoadAsrTasks = 8;
        static final int TRANSACTION_stopAsrIfNeeded = 11;
        static final int TRANSACTION_unregisterCallback = 2;

        public static class Proxy implements INoteAsrService {
            /**
             * The remote end of the connection; every Proxy call is a transact on this binder.
             */
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * The reply carries an exception marker, then an int presence flag, then the task.
             * When the service returned null it wrote 0, so this returns null without calling
             * NoteAsrTask.CREATOR.
             */
            public NoteAsrTask getAsrTaskBySha1(String sha1) throws RemoteException {
                NoteAsrTask noteAsrTask;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeString(sha1);
                    // Flags 0 makes the call synchronous: transact blocks until the service has
                    // written the reply.
                    this.mRemote.transact(9, _data, _reply, 0);
                    // readException throws here if the service side reported an exception. It must
                    // come before reading the result, because the marker sits first in the reply.
                    _reply.readException();
                    noteAsrTask = (NoteAsrTask) _Parcel.readTypedObject(_reply, NoteAsrTask.CREATOR);
                    return noteAsrTask;
                } finally {
                    // Both parcels are recycled in finally, so they go back to the pool even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getCurrentRecognizeFileSha() throws RemoteException {
                String _result;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    this.mRemote.transact(5, _data, _reply, 0);
                    _reply.readException();
                    // The service writes the result with writeString, so a null result from the
                    // implementation arrives here as null.
                    _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return INoteAsrService.DESCRIPTOR;
            }

            public void registerCallback(INoteAsrServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    // Only the callback's binder crosses the process boundary. The service
                    // rebuilds a callback object from it in case 1 of onTransact.
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestSummary(String sha1, List<NoteSentence> sentenceList, String signature) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeString(sha1);
                    // The list goes out as a count followed by each sentence with its own presence
                    // flag. The order sha1, list, signature must match the reads in case 7.
                    _Parcel.writeTypedList(_data, sentenceList, 0);
                    _data.writeString(signature);
                    this.mRemote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void requestTranslationResult(String sha1, List<NoteSentence> sentenceList, int language, boolean flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeString(sha1);
                    _Parcel.writeTypedList(_data, sentenceList, 0);
                    _data.writeInt(language);
                    // The boolean travels as an int, 1 or 0, and case 6 turns any non-zero int
                    // back into true.
                    _data.writeInt(flag ? 1 : 0);
                    this.mRemote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startAsrImmediately(NoteAsrTask asrTask) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    // Flag 0 here is the plain write flag for an argument. The reply in case 9
                    // uses 1 instead, which marks the parcel as a return value.
                    _Parcel.writeTypedObject(_data, asrTask, 0);
                    this.mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startAsrWaitInLine(NoteAsrTask asrTask) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _Parcel.writeTypedObject(_data, asrTask, 0);
                    // Same payload as startAsrImmediately. Only the transaction code differs, 4
                    // instead of 3, so the service tells the two requests apart by code alone.
                    this.mRemote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startLoadAsrTaskBySha1(String sha1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeString(sha1);
                    this.mRemote.transact(10, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void startLoadAsrTasks() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    this.mRemote.transact(8, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void stopAsrIfNeeded(String sha1) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeString(sha1);
                    this.mRemote.transact(11, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterCallback(INoteAsrServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.android.noteasr.INoteAsrService");
                    _data.writeStrongInterface(callback);
                    this.mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        public Stub() {
            // attachInterface stores this object under DESCRIPTOR, so queryLocalInterface in the
            // same process finds it and asInterface can skip the Proxy.
            attachInterface(this, INoteAsrService.DESCRIPTOR);
        }

        /**
         * For a null binder this returns null. For a binder whose queryLocalInterface yields an
         * INoteAsrService, it returns that object and calls run directly with no parceling.
         * Anything else, normally a binder from another process, is wrapped in a new Proxy.
         */
        public static INoteAsrService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iIn = iBinder.queryLocalInterface(INoteAsrService.DESCRIPTOR);
            if (iIn == null || !(iIn instanceof INoteAsrService)) {
                return new Proxy(iBinder);
            }
            return (INoteAsrService) iIn;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in the range 1 to 16777215 have their token checked. enforceInterface
            // throws when the data does not start with DESCRIPTOR, so a mismatched caller never
            // reaches the switch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(INoteAsrService.DESCRIPTOR);
            }
            // This code lies outside the checked range. It is answered by writing only the
            // descriptor, with no exception marker.
            if (code == 1598968902) {
                reply.writeString(INoteAsrService.DESCRIPTOR);
                return true;
            }
            String _result;
            switch (code) {
                case 1:
                    // readStrongBinder returns the binder the Proxy wrote with
                    // writeStrongInterface, and the callback Stub wraps it for use here.
                    registerCallback(INoteAsrServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2:
                    unregisterCallback(INoteAsrServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 3:
                    startAsrImmediately(_Parcel.readTypedObject(data, NoteAsrTask.CREATOR));
                    reply.writeNoException();
                    break;
                case 4:
                    startAsrWaitInLine(_Parcel.readTypedObject(data, NoteAsrTask.CREATOR));
                    reply.writeNoException();
                    break;
                case 5:
                    _result = getCurrentRecognizeFileSha();
                    reply.writeNoException();
                    reply.writeString(_result);
                    break;
                case 6:
                    // Java evaluates arguments from left to right, so the reads run in the order
                    // the Proxy wrote: string, list, int, then the flag int. Reordering these
                    // reads would shift every field.
                    requestTranslationResult(data.readString(), data.createTypedArrayList(NoteSentence.CREATOR), data.readInt(), data.readInt() != 0);
                    reply.writeNoException();
                    break;
                case 7:
                    requestSummary(data.readString(), data.createTypedArrayList(NoteSentence.CREATOR), data.readString());
                    reply.writeNoException();
                    break;
                case 8:
                    startLoadAsrTasks();
                    reply.writeNoException();
                    break;
                case 9:
                    NoteAsrTask _result2 = getAsrTaskBySha1(data.readString());
                    reply.writeNoException();
                    // The result is written after the no-exception marker. A null task becomes a
                    // single 0, which readTypedObject on the Proxy turns back into null.
                    _Parcel.writeTypedObject(reply, _result2, 1);
                    break;
                case 10:
                    startLoadAsrTaskBySha1(data.readString());
                    reply.writeNoException();
                    break;
                case 11:
                    stopAsrIfNeeded(data.readString());
                    reply.writeNoException();
                    break;
                default:
                    // Codes that are not in the table go to Binder.onTransact, which returns false
                    // for codes it does not handle.
                    return super.onTransact(code, data, reply, flags);
            }
            // Returning true tells the Binder that the transaction was handled and the reply is
            // complete.
            return true;
        }
    }

    /**
     * A do-nothing implementation. Methods with results return null, and asBinder returns null, so
     * the object has no binder to hand to other processes.
     */
    class Default implements INoteAsrService {
        @Override
        public void registerCallback(INoteAsrServiceCallback callback) throws RemoteException {

        }

        @Override
        public void unregisterCallback(INoteAsrServiceCallback callback) throws RemoteException {

        }

        @Override
        public void startAsrImmediately(NoteAsrTask asrTask) throws RemoteException {

        }

        @Override
        public void startAsrWaitInLine(NoteAsrTask asrTask) throws RemoteException {

        }

        @Override
        public String getCurrentRecognizeFileSha() throws RemoteException {
            return null;
        }

        @Override
        public void requestTranslationResult(String sha1, List<NoteSentence> sentenceList, int language, boolean flag) throws RemoteException {

        }

        @Override
        public void requestSummary(String sha1, List<NoteSentence> sentenceList, String signature) throws RemoteException {

        }

        @Override
        public void startLoadAsrTasks() throws RemoteException {

        }

        @Override
        public NoteAsrTask getAsrTaskBySha1(String sha1) throws RemoteException {
            return null;
        }

        @Override
        public void startLoadAsrTaskBySha1(String sha1) throws RemoteException {

        }

        @Override
        public void stopAsrIfNeeded(String sha1) throws RemoteException {

        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    public class _Parcel {
        /**
         * A null list is written as a size of -1. Otherwise the size comes first, then each
         * element through writeTypedObject. For example, two sentences give 2, 1, sentence, 1,
         * sentence. The service side reads this with createTypedArrayList, which turns -1 back
         * into null.
         */
        private static <T extends Parcelable> void writeTypedList(Parcel _aidl_parcel, List<T> list, int _aidl_flag) {
            if (list == null) {
                _aidl_parcel.writeInt(-1);
                return;
            }
            int _aidl_resolved_list_size = list.size();
            _aidl_parcel.writeInt(_aidl_resolved_list_size);
            for (int _aidl_i = 0; _aidl_i < _aidl_resolved_list_size; _aidl_i++) {
                writeTypedObject(_aidl_parcel, list.get(_aidl_i), _aidl_flag);
            }
        }

        /**
         * Writes a presence int before the object: 1 followed by the object's own fields, or a
         * lone 0 for null. readTypedObject relies on this.
         */
        private static <T extends Parcelable> void writeTypedObject(Parcel _aidl_parcel, T _aidl_object, int _aidl_flag) {
            if (_aidl_object != null) {
                _aidl_parcel.writeInt(1);
                _aidl_object.writeToParcel(_aidl_parcel, _aidl_flag);
                return;
            }
            _aidl_parcel.writeInt(0);
        }

        /**
         * Reads the presence int written by writeTypedObject. Any non-zero value means an object
         * follows and is built by the given creator. Zero means null, and no further bytes are
         * read for it.
         */
        private static <T> T readTypedObject(Parcel _aidl_parcel, Parcelable.Creator<T> c) {
            if (_aidl_parcel.readInt() != 0) {
                return (T) c.createFromParcel(_aidl_parcel);
            }
            return null;
        }
    }

    /**
     * The result may be null, because it crosses the boundary as a nullable string and Default
     * returns null.
     */
    String getCurrentRecognizeFileSha() throws RemoteException;

    void registerCallback(INoteAsrServiceCallback callback) throws RemoteException;

    void requestSummary(String sha1, List<NoteSentence> sentenceList, String signature) throws RemoteException;

    /**
     * The boolean is named mode here and flag in the Proxy and Default. Either way it travels as
     * the last int of transaction 6.
     */
    void requestTranslationResult(String sha1, List<NoteSentence> sentenceList, int language, boolean mode) throws RemoteException;

    void startAsrImmediately(NoteAsrTask asrTask) throws RemoteException;

    void startAsrWaitInLine(NoteAsrTask asrTask) throws RemoteException;

    void startLoadAsrTasks() throws RemoteException;

    void unregisterCallback(INoteAsrServiceCallback callback) throws RemoteException;

    void startLoadAsrTaskBySha1(String sha1) throws RemoteException;

    void stopAsrIfNeeded(String sha1) throws RemoteException;

    NoteAsrTask getAsrTaskBySha1(String sha1) throws RemoteException;
}
