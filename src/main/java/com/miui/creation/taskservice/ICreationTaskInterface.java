/*
 * The Stub is the receiving side: it reads each incoming transaction and calls the matching
 * method. The Proxy is the calling side: it writes the same data into a parcel and sends it to the
 * remote binder. The two must agree on the transaction codes and on the order of the values in the
 * parcel, which is the interface token, then for task calls a presence int, the bundle and the
 * callback binder. Every proxy call passes flags 0, so it blocks until the other side has handled
 * it and written its reply.
 */
package com.miui.creation.taskservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The calls CreationServiceManager sends to CreationTaskService: each task takes its parameters in a Bundle and
 * answers through the callback.
 */
public interface ICreationTaskInterface extends IInterface {
    /**
     * Each proxy call writes this as the interface token, onTransact checks it, and it is the
     * answer to the descriptor query, so both sides must use the same string.
     */
    String DESCRIPTOR = "com.miui.creation.taskservice.ICreationTaskInterface";

    void exportPreviewImage(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void saveRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void saveThumbnailAndRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void exportToAi(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void exportFile(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void selectRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    void setSearchCallback(ISearchCallback callback) throws RemoteException;

    void removeSearchCallback() throws RemoteException;

    void selectClassificationForAi(Bundle bundle, ITaskServiceCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICreationTaskInterface {
        /**
         * Codes follow the declaration order from FIRST_CALL_TRANSACTION. The range check in
         * onTransact relies on them being contiguous, from exportPreviewImage up to
         * selectClassificationForAi.
         */
        static final int TRANSACTION_exportPreviewImage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_saveRecognition = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_saveThumbnailAndRecognition = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_exportToAi = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_exportFile = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_selectRecognition = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setSearchCallback = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_removeSearchCallback = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_selectClassificationForAi = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            // After this, queryLocalInterface on this binder returns the stub itself, which is
            // what lets asInterface skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static ICreationTaskInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Within the same process the object is used directly, so calls are plain method calls
            // with no parceling; a binder from another process is wrapped in a Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ICreationTaskInterface) {
                return (ICreationTaskInterface) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // This is the framework's query for the descriptor, and it is answered before any
            // token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range are left to Binder's own handling.
            if (code < TRANSACTION_exportPreviewImage || code > TRANSACTION_selectClassificationForAi) {
                return super.onTransact(code, data, reply, flags);
            }
            // A token other than DESCRIPTOR throws a SecurityException here, before any argument
            // is read.
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_setSearchCallback) {
                setSearchCallback(ISearchCallback.Stub.asInterface(data.readStrongBinder()));
            } else if (code == TRANSACTION_removeSearchCallback) {
                removeSearchCallback();
            } else {
                // An int of 0 stands for a null bundle and anything else means a bundle follows,
                // mirroring what sendTask writes.
                Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                // A null binder gives a null callback, and the task method receives it as null.
                ITaskServiceCallback callback = ITaskServiceCallback.Stub.asInterface(data.readStrongBinder());
                switch (code) {
                    case TRANSACTION_exportPreviewImage:
                        exportPreviewImage(bundle, callback);
                        break;
                    case TRANSACTION_saveRecognition:
                        saveRecognition(bundle, callback);
                        break;
                    case TRANSACTION_saveThumbnailAndRecognition:
                        saveThumbnailAndRecognition(bundle, callback);
                        break;
                    case TRANSACTION_exportToAi:
                        exportToAi(bundle, callback);
                        break;
                    case TRANSACTION_exportFile:
                        exportFile(bundle, callback);
                        break;
                    case TRANSACTION_selectRecognition:
                        selectRecognition(bundle, callback);
                        break;
                    // Only selectClassificationForAi reaches this branch: the range check and the
                    // two branches above leave it as the only code not handled by a case.
                    default:
                        selectClassificationForAi(bundle, callback);
                        break;
                }
            }
            // This runs only when the method returns normally, and the proxy's readException then
            // finds no error.
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements ICreationTaskInterface {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Both parcels are recycled in the finally block, so the caller must not touch data
             * after this call; readException rethrows an exception that the service wrote into the
             * reply.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * The values are written in the order onTransact reads them: token, presence int,
             * bundle, callback binder.
             */
            private void sendTask(int code, Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // A null callback is sent as a null binder and comes back out as null on the
                // service side.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(code, data);
            }

            @Override
            public void exportPreviewImage(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_exportPreviewImage, bundle, callback);
            }

            @Override
            public void saveRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_saveRecognition, bundle, callback);
            }

            @Override
            public void saveThumbnailAndRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_saveThumbnailAndRecognition, bundle, callback);
            }

            @Override
            public void exportToAi(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_exportToAi, bundle, callback);
            }

            @Override
            public void exportFile(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_exportFile, bundle, callback);
            }

            @Override
            public void selectRecognition(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_selectRecognition, bundle, callback);
            }

            @Override
            public void setSearchCallback(ISearchCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // This call sends no bundle and no presence int, only the callback binder,
                // matching the setSearchCallback branch in onTransact.
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(TRANSACTION_setSearchCallback, data);
            }

            @Override
            public void removeSearchCallback() throws RemoteException {
                // The parcel holds only the interface token, as the service reads no arguments for
                // this code.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                send(TRANSACTION_removeSearchCallback, data);
            }

            @Override
            public void selectClassificationForAi(Bundle bundle, ITaskServiceCallback callback) throws RemoteException {
                sendTask(TRANSACTION_selectClassificationForAi, bundle, callback);
            }
        }
    }
}
