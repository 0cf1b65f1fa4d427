/*
 * Defines the callbacks a task service uses to report recognition, export and thumbnail results to
 * a client over Binder, together with the Stub and Proxy that carry those calls across processes.
 * A caller in another process gets a Proxy from Stub.asInterface. Each Proxy method writes the
 * interface token and its arguments into a Parcel, then makes a synchronous transact call with a
 * fixed transaction code. On the receiving side, Stub.onTransact checks the token, reads the
 * arguments back in the same order, calls the matching method on the implementation, and writes
 * the reply. Only exportThumbnailFail returns data, a single int carrying its boolean; every other
 * reply holds just the exception header.
 */
package com.miui.creation.taskservice;

import android.content.ContentValues;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Results of the tasks that CreationTaskService runs for the handwriting screens: recognition, export, thumbnails.
 */
public interface ITaskServiceCallback extends IInterface {
    /**
     * Interface token that every Proxy call writes and Stub.enforceInterface checks; it also
     * answers INTERFACE_TRANSACTION queries, so both processes must use the same string.
     */
    String DESCRIPTOR = "com.miui.creation.taskservice.ITaskServiceCallback";

    void recognizeAsText(String recognizeFilePath, int textColor) throws RemoteException;

    void copyAsText(String recognizeFilePath) throws RemoteException;

    void showExportPreview(String exportFilePath, int exportType, String taskId, List<String> pdfFilePaths,
            String thumbnailDirPath) throws RemoteException;

    /**
     * isWriting crosses the process boundary as an int, 1 or 0, ahead of the label.
     */
    void classificationForAi(boolean isWriting, String recognizeLabel) throws RemoteException;

    void exportPreviewFail() throws RemoteException;

    void exportOnProgress(int percentDone) throws RemoteException;

    void exportCompleted(boolean isSuccess, String completedPath, int exportType) throws RemoteException;

    void backToHome() throws RemoteException;

    /**
     * The one callback with a result; it travels back as an int in the reply, 1 for true and 0 for
     * false.
     */
    boolean exportThumbnailFail() throws RemoteException;

    /**
     * values may be null; the call sends a presence flag before it so the receiver can tell null
     * apart from an empty set.
     */
    void onGenComplete(long id, ContentValues values) throws RemoteException;

    void exportToAI(boolean isSuccess, String completedPath, int exportType) throws RemoteException;

    void exportToPcCompleted(String imagePath) throws RemoteException;

    abstract class Stub extends Binder implements ITaskServiceCallback {
        /**
         * Codes are numbered in declaration order from FIRST_CALL_TRANSACTION, and both sides must
         * agree on them; inserting a method in the middle shifts every later code and breaks peers
         * built against the old numbering.
         */
        static final int TRANSACTION_recognizeAsText = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_copyAsText = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_showExportPreview = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_classificationForAi = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_exportPreviewFail = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_exportOnProgress = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_exportCompleted = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_backToHome = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_exportThumbnailFail = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_onGenComplete = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_exportToAI = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_exportToPcCompleted = IBinder.FIRST_CALL_TRANSACTION + 11;

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it and
            // same-process callers skip marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        public static ITaskServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A non-null result means the binder lives in this process, so the object itself is
            // returned and calls run directly without Parcels.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITaskServiceCallback) {
                return (ITaskServiceCallback) iin;
            }
            // For a remote binder, wraps it so that each call is marshalled through transact.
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
            // Codes outside this interface's range, such as the Binder system codes, go to the
            // base class.
            if (code < TRANSACTION_recognizeAsText || code > TRANSACTION_exportToPcCompleted) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException if the caller's token is not DESCRIPTOR, before any
            // argument is read.
            data.enforceInterface(DESCRIPTOR);
            boolean result = false;
            switch (code) {
                case TRANSACTION_recognizeAsText:
                    recognizeAsText(data.readString(), data.readInt());
                    break;
                case TRANSACTION_copyAsText:
                    copyAsText(data.readString());
                    break;
                case TRANSACTION_showExportPreview:
                    // Reads must follow the Proxy's write order exactly: path, type, id, string
                    // list, thumbnail directory. A mismatch would misread every later field.
                    showExportPreview(data.readString(), data.readInt(), data.readString(), data.createStringArrayList(),
                            data.readString());
                    break;
                case TRANSACTION_classificationForAi:
                    // Booleans travel as ints; any non-zero value is true.
                    classificationForAi(data.readInt() != 0, data.readString());
                    break;
                case TRANSACTION_exportPreviewFail:
                    exportPreviewFail();
                    break;
                case TRANSACTION_exportOnProgress:
                    exportOnProgress(data.readInt());
                    break;
                case TRANSACTION_exportCompleted:
                    exportCompleted(data.readInt() != 0, data.readString(), data.readInt());
                    break;
                case TRANSACTION_backToHome:
                    backToHome();
                    break;
                case TRANSACTION_exportThumbnailFail:
                    result = exportThumbnailFail();
                    break;
                case TRANSACTION_onGenComplete:
                    // Reads the flag the Proxy wrote: 1 means a ContentValues follows, and 0 means
                    // null was sent.
                    onGenComplete(data.readLong(),
                            data.readInt() != 0 ? ContentValues.CREATOR.createFromParcel(data) : null);
                    break;
                case TRANSACTION_exportToAI:
                    exportToAI(data.readInt() != 0, data.readString(), data.readInt());
                    break;
                // The range check above leaves only TRANSACTION_exportToPcCompleted for the
                // default branch.
                default:
                    exportToPcCompleted(data.readString());
                    break;
            }
            // Written for every call so that the Proxy's readException finds a header; an
            // exception thrown by the implementation skips this and propagates out of onTransact.
            reply.writeNoException();
            // Only this call carries a result, so only here does the reply get an int after the
            // header; Proxy.send relies on this to decide whether to read one.
            if (code == TRANSACTION_exportThumbnailFail) {
                reply.writeInt(result ? 1 : 0);
            }
            return true;
        }

        private static class Proxy implements ITaskServiceCallback {
            /**
             * The remote binder that every call is sent to; asBinder hands back this same object.
             */
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            private static Parcel start() {
                Parcel data = Parcel.obtain();
                // Each request starts with the token that Stub.onTransact verifies.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            // Sends the call and returns the reply's first int (0 when the call has no result).
            private int send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 makes the call synchronous: the caller blocks until the other
                    // process has run the method and replied.
                    mRemote.transact(code, data, reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply, so remote
                    // failures surface as exceptions here.
                    reply.readException();
                    // Void calls leave no data after the header, which gives 0. The reply to
                    // exportThumbnailFail holds its int, so a 1 becomes true in the caller.
                    return reply.dataAvail() > 0 ? reply.readInt() : 0;
                } finally {
                    // Both Parcels go back to the pool even when transact throws, so callers must
                    // not touch data after send returns.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void recognizeAsText(String recognizeFilePath, int textColor) throws RemoteException {
                Parcel data = start();
                data.writeString(recognizeFilePath);
                data.writeInt(textColor);
                send(TRANSACTION_recognizeAsText, data);
            }

            @Override
            public void copyAsText(String recognizeFilePath) throws RemoteException {
                Parcel data = start();
                data.writeString(recognizeFilePath);
                send(TRANSACTION_copyAsText, data);
            }

            @Override
            public void showExportPreview(String exportFilePath, int exportType, String taskId, List<String> pdfFilePaths,
                    String thumbnailDirPath) throws RemoteException {
                Parcel data = start();
                data.writeString(exportFilePath);
                data.writeInt(exportType);
                data.writeString(taskId);
                data.writeStringList(pdfFilePaths);
                data.writeString(thumbnailDirPath);
                send(TRANSACTION_showExportPreview, data);
            }

            @Override
            public void classificationForAi(boolean isWriting, String recognizeLabel) throws RemoteException {
                Parcel data = start();
                data.writeInt(isWriting ? 1 : 0);
                data.writeString(recognizeLabel);
                send(TRANSACTION_classificationForAi, data);
            }

            @Override
            public void exportPreviewFail() throws RemoteException {
                send(TRANSACTION_exportPreviewFail, start());
            }

            @Override
            public void exportOnProgress(int percentDone) throws RemoteException {
                Parcel data = start();
                data.writeInt(percentDone);
                send(TRANSACTION_exportOnProgress, data);
            }

            @Override
            public void exportCompleted(boolean isSuccess, String completedPath, int exportType) throws RemoteException {
                Parcel data = start();
                data.writeInt(isSuccess ? 1 : 0);
                data.writeString(completedPath);
                data.writeInt(exportType);
                send(TRANSACTION_exportCompleted, data);
            }

            @Override
            public void backToHome() throws RemoteException {
                send(TRANSACTION_backToHome, start());
            }

            @Override
            public boolean exportThumbnailFail() throws RemoteException {
                return send(TRANSACTION_exportThumbnailFail, start()) != 0;
            }

            @Override
            public void onGenComplete(long id, ContentValues values) throws RemoteException {
                Parcel data = start();
                data.writeLong(id);
                // A 1 or 0 flag precedes the values, matching the read in Stub.onTransact.
                if (values != null) {
                    data.writeInt(1);
                    values.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(TRANSACTION_onGenComplete, data);
            }

            @Override
            public void exportToAI(boolean isSuccess, String completedPath, int exportType) throws RemoteException {
                Parcel data = start();
                data.writeInt(isSuccess ? 1 : 0);
                data.writeString(completedPath);
                data.writeInt(exportType);
                send(TRANSACTION_exportToAI, data);
            }

            @Override
            public void exportToPcCompleted(String imagePath) throws RemoteException {
                Parcel data = start();
                data.writeString(imagePath);
                send(TRANSACTION_exportToPcCompleted, data);
            }
        }
    }
}
