/*
 * Defines a one-method Binder interface that carries an event JSON string from one process to
 * another. Stub is the receiving side: an implementation subclasses it, and onTransact unpacks
 * each incoming call into sendNotification. asInterface gives callers the Stub itself when it
 * lives in the same process, and otherwise a Proxy that packs the string into a Parcel and makes a
 * blocking transaction. Proxy and Stub must write and read the interface token and the string in
 * the same order.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * OSbot 的消息发送接口：投递通知事件 JSON（按 AIDL 生成代码的布局）。
 */
public interface IOSbotMessenger extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IOSbotMessenger";

    void sendNotification(String eventJson) throws RemoteException;

    abstract class Stub extends Binder implements IOSbotMessenger {
        static final int TRANSACTION_sendNotification = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface in asInterface finds
            // it and same-process callers skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendNotification:
                    // Throws SecurityException unless the Parcel starts with the DESCRIPTOR token
                    // that Proxy writes first.
                    data.enforceInterface(DESCRIPTOR);
                    String eventJson = data.readString();
                    sendNotification(eventJson);
                    // Proxy's readException reads this header, so it must come before anything
                    // else in the reply.
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static IOSbotMessenger asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IOSbotMessenger) {
                return (IOSbotMessenger) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IOSbotMessenger {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendNotification(String eventJson) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(eventJson);
                    // Flags 0 makes the call synchronous: the calling thread waits until the
                    // remote onTransact returns.
                    mRemote.transact(TRANSACTION_sendNotification, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
