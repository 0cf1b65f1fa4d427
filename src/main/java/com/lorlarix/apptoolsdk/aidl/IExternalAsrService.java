/*
 * Client side of a streaming speech-recognition service. startAsr sends the audio format and a
 * callback binder and returns an id string. An id string is then passed to feedAudio with each PCM
 * chunk, and to stopAsr or cancelAsr. Each Proxy method writes the descriptor token and its
 * arguments in a fixed order, transacts synchronously, rethrows remote exceptions and recycles its
 * parcels.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * OSbot 的外部语音识别服务接口（按 AIDL 生成代码的布局）。
 */
public interface IExternalAsrService extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalAsrService";

    String startAsr(AsrAudioConfig config, IAsrCallback callback) throws RemoteException;

    void stopAsr(String asrId) throws RemoteException;

    void cancelAsr(String asrId) throws RemoteException;

    void feedAudio(String asrId, byte[] pcm) throws RemoteException;

    abstract class Stub extends Binder implements IExternalAsrService {
        /**
         * Positions 0 to 3 after FIRST_CALL_TRANSACTION; the service must map them identically.
         */
        static final int TRANSACTION_startAsr = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_stopAsr = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancelAsr = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_feedAudio = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IExternalAsrService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IExternalAsrService) {
                return (IExternalAsrService) local;
            }
            return new Proxy(binder);
        }

        /**
         * Writes an int 1 followed by the object's fields, or a lone 0 for null, so the receiver
         * knows whether to read an object; the Proxy methods in this Stub share it.
         */
        static void writeParcelable(Parcel data, Parcelable value) {
            if (value != null) {
                data.writeInt(1);
                // Flags 0 marks the value as a call argument rather than a return value.
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        private static class Proxy implements IExternalAsrService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String startAsr(AsrAudioConfig config, IAsrCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // A null config is sent as the 0 marker alone; with AsrAudioConfig.DEFAULT the
                    // parcel carries 1, 16000, 1, 16.
                    writeParcelable(data, config);
                    // The callback's binder lets the service call into this process; a null
                    // callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_startAsr, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stopAsr(String asrId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(asrId);
                    mRemote.transact(TRANSACTION_stopAsr, data, reply, 0);
                    // stopAsr and cancelAsr differ only in transaction code; both send a single id
                    // string.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelAsr(String asrId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(asrId);
                    mRemote.transact(TRANSACTION_cancelAsr, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void feedAudio(String asrId, byte[] pcm) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(asrId);
                    // A null array is written as length -1. Each chunk travels in one synchronous
                    // transaction, so its size is bounded by the Binder transaction buffer; at the
                    // default format, 100 ms of audio is 3200 bytes.
                    data.writeByteArray(pcm);
                    mRemote.transact(TRANSACTION_feedAudio, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
