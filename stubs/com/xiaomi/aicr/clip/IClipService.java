// Stand-in for the binder interface of the Xiaomi AI core service's clip (image/text feature) plugin (com.xiaomi.aicr system app,
// not rebuilt): the calls its manager makes, sent as a binder Proxy; float[] features come back filled in.
package com.xiaomi.aicr.clip;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

public interface IClipService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.clip.IClipService";

    int isSupport() throws RemoteException;

    String getAPIVersion() throws RemoteException;

    int initVision() throws RemoteException;

    int initText() throws RemoteException;

    int extractVisionFeatureByUri(Uri uri, int x, int y, int width, int height, float[] feature) throws RemoteException;

    int extractVisionFeatureByPFD(ParcelFileDescriptor pfd, int x, int y, int width, int height, float[] feature) throws RemoteException;

    int extractTextFeature(String text, float[] feature) throws RemoteException;

    int releaseVision() throws RemoteException;

    int releaseText() throws RemoteException;

    int indexVision(List<Bundle> picData) throws RemoteException;

    void indexVisionEnd() throws RemoteException;

    List<Bundle> queryMediaVision(float[] queryFeature, int primeNumber) throws RemoteException;

    int deleteMediaVision(String mediaName) throws RemoteException;

    void deleteAll() throws RemoteException;

    int checkStatus() throws RemoteException;

    int requestPermission() throws RemoteException;

    /**
     * This Stub has no onTransact override, so none of the sixteen TRANSACTION codes is dispatched
     * when a call comes from another process: Binder's default handler answers only its system
     * codes. A standard AIDL-generated Stub reads the arguments and calls the matching method for
     * each code. Only the Proxy side, which sends calls out, does the same work as a generated
     * stub.
     */
    abstract class Stub extends Binder implements IClipService {
        static final int TRANSACTION_isSupport = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_getAPIVersion = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_initVision = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_initText = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_extractVisionFeatureByUri = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_extractVisionFeatureByPFD = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_extractTextFeature = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_releaseVision = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_releaseText = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_indexVision = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_indexVisionEnd = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_queryMediaVision = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_deleteMediaVision = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_deleteAll = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_checkStatus = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_requestPermission = IBinder.FIRST_CALL_TRANSACTION + 15;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IClipService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IClipService) {
                return (IClipService) local;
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

        private static class Proxy implements IClipService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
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
            public String getAPIVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getAPIVersion, data, reply, 0);
                    reply.readException();
                    String result = reply.readString();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initVision() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_initVision, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int initText() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_initText, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int extractVisionFeatureByUri(Uri uri, int x, int y, int width, int height, float[] feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, uri);
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeFloatArray(feature);
                    mRemote.transact(TRANSACTION_extractVisionFeatureByUri, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    reply.readFloatArray(feature);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int extractVisionFeatureByPFD(ParcelFileDescriptor pfd, int x, int y, int width, int height, float[] feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    writeParcelable(data, pfd);
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(width);
                    data.writeInt(height);
                    data.writeFloatArray(feature);
                    mRemote.transact(TRANSACTION_extractVisionFeatureByPFD, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    reply.readFloatArray(feature);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int extractTextFeature(String text, float[] feature) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    data.writeFloatArray(feature);
                    mRemote.transact(TRANSACTION_extractTextFeature, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    reply.readFloatArray(feature);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int releaseVision() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_releaseVision, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int releaseText() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_releaseText, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int indexVision(List<Bundle> picData) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(picData);
                    mRemote.transact(TRANSACTION_indexVision, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void indexVisionEnd() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_indexVisionEnd, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Bundle> queryMediaVision(float[] queryFeature, int primeNumber) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeFloatArray(queryFeature);
                    data.writeInt(primeNumber);
                    mRemote.transact(TRANSACTION_queryMediaVision, data, reply, 0);
                    reply.readException();
                    List<Bundle> result = reply.createTypedArrayList(Bundle.CREATOR);
                    reply.readFloatArray(queryFeature);
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int deleteMediaVision(String mediaName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(mediaName);
                    mRemote.transact(TRANSACTION_deleteMediaVision, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void deleteAll() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_deleteAll, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int checkStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_checkStatus, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int requestPermission() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_requestPermission, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
