/*
 * Binder callback interface through which results flow back to a caller: the focused text info,
 * and whether a text-view operation of a given type succeeded. Stub runs in the receiving process
 * and turns each incoming transaction code into a call on the implementation, while Proxy runs in
 * the calling process and turns each method call into a transaction. Both sides must agree on the
 * descriptor, the transaction codes and the order of values in each parcel. Both calls are
 * synchronous; the Proxy waits for the reply and rethrows any exception the Stub reported.
 */
package com.xiaomi.aiinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AIInputResultListener extends IInterface {
    void onGetFocusedAITextInfo(AiTextInfo aiTextInfo) throws RemoteException;

    void onHandleTextView(int operateType, boolean result) throws RemoteException;

    abstract class Stub extends Binder implements AIInputResultListener {
        private static final String DESCRIPTOR = "com.xiaomi.aiinput.AIInputResultListener";

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION; reordering them breaks compatibility with
         * the other side.
         */
        static final int TRANSACTION_onGetFocusedAITextInfo = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onHandleTextView = Binder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so calls skip
         * marshalling; otherwise wraps it in a Proxy. A null binder gives null.
         */
        public static AIInputResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && (iin instanceof AIInputResultListener)) {
                return ((AIInputResultListener) iin);
            }
            return new AIInputResultListener.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Lets the framework ask which interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onGetFocusedAITextInfo: {
                    // Fails the call unless the sender wrote the matching interface token first.
                    data.enforceInterface(DESCRIPTOR);
                    AiTextInfo _arg0;
                    // A leading 1 means an AiTextInfo follows and 0 means null, mirroring the
                    // Proxy.
                    if ((0 != data.readInt())) {
                        _arg0 = AiTextInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onGetFocusedAITextInfo(_arg0);
                    reply.writeNoException();
                    // Writes the possibly updated object back so the Proxy can copy it into the
                    // caller's instance; the same 1 or 0 flag marks presence.
                    if ((_arg0 != null)) {
                        reply.writeInt(1);
                        _arg0.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_onHandleTextView: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0;
                    _arg0 = data.readInt();
                    boolean _arg1;
                    // Booleans travel as ints: 0 is false and any other value is true.
                    _arg1 = (0 != data.readInt());
                    this.onHandleTextView(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements AIInputResultListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onGetFocusedAITextInfo(AiTextInfo result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call; readException rethrows an exception
                    // written by the remote side.
                    mRemote.transact(TRANSACTION_onGetFocusedAITextInfo, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        // A nonzero flag only comes back when a non-null object was sent, so
                        // result is non-null here; readFromParcel overwrites its fields in place.
                        result.readFromParcel(_reply);
                    }
                } finally {
                    // Parcels come from a pool and are returned in finally, even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onHandleTextView(int operateType, boolean result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(operateType);
                    _data.writeInt(((result) ? (1) : (0)));
                    mRemote.transact(TRANSACTION_onHandleTextView, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
