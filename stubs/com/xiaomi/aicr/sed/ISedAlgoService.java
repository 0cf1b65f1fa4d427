// Stand-in for the binder interface of the Xiaomi AI core service's sound event detection plugin (com.xiaomi.aicr system app,
// not rebuilt): the calls its manager makes, sent as a binder Proxy.
package com.xiaomi.aicr.sed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;



public interface ISedAlgoService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.plugin.ISedAlgoService";

    int initSedAlgorithm(String packageName, INormalEventListener listener) throws RemoteException;

    void releaseSedAlgorithm(String packageName) throws RemoteException;

    int isSupport() throws RemoteException;

    int downloadLibrary() throws RemoteException;

    int asyncAnalyzeFileContentVideo(ParcelFileDescriptor pfd, String filePath, String packageName, String callerPackage) throws RemoteException;

    String syncAnalyzeFileContentVideo(ParcelFileDescriptor pfd, String filePath, String callerPackage) throws RemoteException;

    int stopAnalyzeFileContent(String packageName) throws RemoteException;

    void setNormalListener(INormalEventListener listener) throws RemoteException;

    int registerEventListener(ISedEventListener listener, String event) throws RemoteException;

    int unregisterEventListener(String event) throws RemoteException;

    int getUseStatus() throws RemoteException;

    int getRunningStatus() throws RemoteException;

    int getAlgoVersion() throws RemoteException;

    String getSoundTypeCode() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one does not override onTransact, so an incoming call
     * with one of the codes below gets only Binder's default handling and never reaches the
     * methods a subclass implements; only the Proxy side, which sends those calls, works as the
     * generated code does.
     */
    abstract class Stub extends Binder implements ISedAlgoService {
        static final int TRANSACTION_initSedAlgorithm = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_releaseSedAlgorithm = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_isSupport = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_downloadLibrary = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_asyncAnalyzeFileContentVideo = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_syncAnalyzeFileContentVideo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_stopAnalyzeFileContent = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setNormalListener = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_registerEventListener = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_unregisterEventListener = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getUseStatus = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_getRunningStatus = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_getAlgoVersion = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getSoundTypeCode = IBinder.FIRST_CALL_TRANSACTION + 13;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ISedAlgoService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISedAlgoService) {
                return (ISedAlgoService) local;
            }
            return new Proxy(binder);
        }

        static void writeParcelable(Parcel data, Parcelable value) {
            if (value != null) {
                data.writeInt(1);
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        private static class Proxy implements ISedAlgoService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int initSedAlgorithm(String packageName, INormalEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_initSedAlgorithm, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releaseSedAlgorithm(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_releaseSedAlgorithm, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int isSupport() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_isSupport, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int downloadLibrary() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_downloadLibrary, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int asyncAnalyzeFileContentVideo(ParcelFileDescriptor pfd, String filePath, String packageName, String callerPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, pfd);
                    data.writeString(filePath);
                    data.writeString(packageName);
                    data.writeString(callerPackage);
                    mRemote.transact(TRANSACTION_asyncAnalyzeFileContentVideo, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String syncAnalyzeFileContentVideo(ParcelFileDescriptor pfd, String filePath, String callerPackage) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, pfd);
                    data.writeString(filePath);
                    data.writeString(callerPackage);
                    mRemote.transact(TRANSACTION_syncAnalyzeFileContentVideo, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int stopAnalyzeFileContent(String packageName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(packageName);
                    mRemote.transact(TRANSACTION_stopAnalyzeFileContent, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setNormalListener(INormalEventListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(TRANSACTION_setNormalListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int registerEventListener(ISedEventListener listener, String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    data.writeString(event);
                    mRemote.transact(TRANSACTION_registerEventListener, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unregisterEventListener(String event) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(event);
                    mRemote.transact(TRANSACTION_unregisterEventListener, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUseStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getUseStatus, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getRunningStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getRunningStatus, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAlgoVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAlgoVersion, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getSoundTypeCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getSoundTypeCode, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
