/*
 * Client side of a file exchange. registerFile sends a file descriptor and MIME type and gets back
 * a URI string, and release sends a URI string. Each Proxy call writes the descriptor token and
 * arguments, transacts synchronously, rethrows any reported exception and recycles both parcels.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * 宿主的文件交换服务接口：登记只读文件描述符换取 URI，及释放（按 AIDL 生成代码的布局）。
 */
public interface IFileExchange extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IFileExchange";

    String registerFile(ParcelFileDescriptor pfd, String mimeType) throws RemoteException;

    void release(String uri) throws RemoteException;

    abstract class Stub extends Binder implements IFileExchange {
        /**
         * Positions 0 and 1 after FIRST_CALL_TRANSACTION, which the service must map the same way.
         */
        static final int TRANSACTION_registerFile = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_release = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IFileExchange asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process object is used directly; a remote binder is wrapped in a Proxy.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFileExchange) {
                return (IFileExchange) local;
            }
            return new Proxy(binder);
        }

        /**
         * Uses the same presence-flag layout as Attachment: an int 1 and then the descriptor, or a
         * lone 0 for null.
         */
        static void writeParcelable(Parcel data, Parcelable value) {
            if (value != null) {
                data.writeInt(1);
                // Flags 0 writes the descriptor as a call argument rather than a return value.
                value.writeToParcel(data, 0);
            } else {
                data.writeInt(0);
            }
        }

        private static class Proxy implements IFileExchange {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String registerFile(ParcelFileDescriptor pfd, String mimeType) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // The descriptor, preceded by its 1 or 0 marker, goes before the MIME type;
                    // the receiver must read them in that order.
                    writeParcelable(data, pfd);
                    data.writeString(mimeType);
                    mRemote.transact(TRANSACTION_registerFile, data, reply, 0);
                    reply.readException();
                    // The URI string is read only after readException confirms the service
                    // reported no exception.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void release(String uri) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(uri);
                    mRemote.transact(TRANSACTION_release, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
