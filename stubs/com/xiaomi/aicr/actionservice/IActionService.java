// Stand-in for the binder interface of the Xiaomi AI core service's action plugin (com.xiaomi.aicr system app,
// not rebuilt): the calls its manager makes, sent as a binder Proxy.
package com.xiaomi.aicr.actionservice;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IActionService extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.actionservice.IActionService";

    int startActionActivity(String pkg, String cls, Bundle extras) throws RemoteException;

    /**
     * This Stub does not override onTransact, so a call arriving from another process falls to
     * Binder's default handler, which answers only the system transaction codes; a standard
     * AIDL-generated Stub dispatches TRANSACTION_startActionActivity to startActionActivity.
     */
    abstract class Stub extends Binder implements IActionService {
        static final int TRANSACTION_startActionActivity = IBinder.FIRST_CALL_TRANSACTION + 0;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IActionService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IActionService) {
                return (IActionService) local;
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

        private static class Proxy implements IActionService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int startActionActivity(String pkg, String cls, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkg);
                    data.writeString(cls);
                    writeParcelable(data, extras);
                    mRemote.transact(TRANSACTION_startActionActivity, data, reply, 0);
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
