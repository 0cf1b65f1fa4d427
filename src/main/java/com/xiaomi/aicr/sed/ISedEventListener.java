/*
 * Defines a one-method Binder callback that carries a sound event name, an integer detail and a
 * double confidence between processes. A receiver extends Stub, whose onTransact unpacks an
 * incoming call and hands it to the receiver's onEventChange. A sender gets an ISedEventListener
 * from asInterface, which returns the object itself when the binder lives in the same process and
 * otherwise wraps the binder in Proxy, which packs the arguments into a Parcel and transacts. Both
 * sides must write and read the arguments in the same order: string, int, double. A process-wide
 * default implementation can take the call when the remote side does not handle the transaction.
 */
package com.xiaomi.aicr.sed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISedEventListener extends IInterface {
    /**
     * Interface Event  Listener
     */
    void onEventChange(String event, int eventInfo, double confidence)
            throws RemoteException;

    abstract class Stub extends Binder implements ISedEventListener {
        private static final String DESCRIPTOR = "com.xiaomi.aicr.sed.ISedEventListener";

        /**
         * Transaction code shared by Proxy and onTransact; both sides must use the same value for
         * a call to reach onEventChange.
         */
        static final int TRANSACTION_onEventChange = 1;

        /**
         * construct
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it when caller and receiver share a process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * cast IBinder  to ISedEventListener
         */
        public static ISedEventListener asInterface(IBinder obj) {
            if (null == obj)
                return null;
            // A non-null local interface means no marshalling is needed, and calls go straight to
            // the object.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (null != iin && (iin instanceof ISedEventListener)) {
                return (ISedEventListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data,
                                  Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onEventChange: {
                    // Rejects a parcel whose leading interface token, written first by Proxy,
                    // differs from DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);

                    String event = data.readString();

                    int eventInfo = data.readInt();

                    double confidence = data.readDouble();

                    onEventChange(event, eventInfo, confidence);
                    // Tells Proxy the call succeeded; Proxy's readException would otherwise
                    // rethrow an exception written into the reply.
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ISedEventListener {
            public static ISedEventListener sDefaultImpl;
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
            public void onEventChange(String event, int eventInfo, double confidence)
                    throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(event);
                    // write int and double type
                    _data.writeInt(eventInfo);
                    _data.writeDouble(confidence);
                    // transact returns false when the remote side did not handle the code. Only
                    // then, and only if a default is set, the call runs on the default instead of
                    // reading a reply.
                    boolean _status = mRemote.transact(
                            Stub.TRANSACTION_onEventChange,
                            _data, _reply, 0);
                    if (!_status && null != Stub.getDefaultImpl()) {
                        Stub
                                .getDefaultImpl()
                                .onEventChange(event, eventInfo, confidence);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both parcels come from Parcel.obtain and are returned on every path,
                    // including when an exception is thrown.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * The default can be set once: a second call while one is present throws, and null leaves
         * it unset and returns false.
         */
        public static boolean setDefaultImpl(ISedEventListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISedEventListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * No-op implementation whose asBinder returns null.
     */
    class Default implements ISedEventListener {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onEventChange(String event, int eventInfo, double confidence)
                throws RemoteException {
        }
    }
}
