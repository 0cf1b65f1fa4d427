/*
 * Client side of a recording service. start and startWithRequest both send a callback binder
 * followed by a JSON string and return a recorder id string; stop and cancel each send one id
 * string. Each Proxy method writes the descriptor token and arguments, transacts synchronously,
 * rethrows any exception the service reported and recycles both parcels.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OSbot 的外部录音服务接口（按 AIDL 生成代码的布局）。
 */
public interface IExternalRecorderService extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalRecorderService";

    String start(IExternalRecorderCallback callback, String paramsJson) throws RemoteException;

    String startWithRequest(IExternalRecorderCallback callback, String requestJson) throws RemoteException;

    void stop(String recorderId) throws RemoteException;

    void cancel(String recorderId) throws RemoteException;

    abstract class Stub extends Binder implements IExternalRecorderService {
        /**
         * Positions 0 to 3 after FIRST_CALL_TRANSACTION; the service must use the same mapping,
         * since start and startWithRequest have identical argument layouts and only the code tells
         * them apart.
         */
        static final int TRANSACTION_start = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_startWithRequest = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_cancel = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IExternalRecorderService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process object is returned directly, a remote binder is wrapped in a Proxy,
            // and a null binder yields null.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IExternalRecorderService) {
                return (IExternalRecorderService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IExternalRecorderService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String start(IExternalRecorderCallback callback, String paramsJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Unlike the other services here, the callback is written first and the JSON
                    // second; the service must read them in this order.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(paramsJson);
                    mRemote.transact(TRANSACTION_start, data, reply, 0);
                    // readException rethrows an exception the service wrote in place of the
                    // no-exception marker; only after it passes is the id string read.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Recycled in finally so both pooled parcels are returned even when transact
                    // throws a RemoteException.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String startWithRequest(IExternalRecorderCallback callback, String requestJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The layout is the same as start; only TRANSACTION_startWithRequest
                    // distinguishes this request.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(requestJson);
                    mRemote.transact(TRANSACTION_startWithRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop(String recorderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(recorderId);
                    // Flag 0 blocks until the service returns.
                    mRemote.transact(TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancel(String recorderId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(recorderId);
                    // The one-string layout is the same as stop, sent under its own code.
                    mRemote.transact(TRANSACTION_cancel, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
