/*
 * Binder interface for asking a text service to read, replace or insert text in the focused field.
 * Each call passes an AIInputResultListener binder so that results come back later through that
 * listener rather than as return values. Proxy sends every call as a one-way transaction with no
 * reply parcel, so the caller does not wait and remote exceptions are not returned. Stub
 * accordingly writes nothing to the reply. Descriptor, codes and argument order must match on both
 * sides.
 */
package com.xiaomi.aiinput;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAIInputTextManagerClient extends IInterface {
    void getFocusedAITextInfo(AIInputResultListener resultListener) throws RemoteException;
    void setFocusedAIText(String mappedQuery, AIInputResultListener resultListener) throws RemoteException;
    void insertFocusedAIText(String mappedQuery, AIInputResultListener resultListener) throws RemoteException;

    abstract class Stub extends Binder implements IAIInputTextManagerClient {

        private static final String DESCRIPTOR = "com.xiaomi.aiinput.IAIInputTextManagerClient";

        static final int TRANSACTION_getFocusedAITextInfo = Binder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_setFocusedAIText = Binder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_insertFocusedAIText = Binder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Gives the local implementation when the binder is in this process, a Proxy otherwise,
         * and null for a null binder.
         */
        public static IAIInputTextManagerClient asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null))
                    && (iin instanceof IAIInputTextManagerClient))
            {
                return ((IAIInputTextManagerClient) iin);
            }
            return new IAIInputTextManagerClient.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getFocusedAITextInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    AIInputResultListener _arg0;
                    // The listener arrives as a raw binder; asInterface yields a Proxy for a
                    // remote listener, the object itself for a local one, or null if the caller
                    // passed none.
                    _arg0 = AIInputResultListener.Stub.asInterface(data.readStrongBinder());
                    // No reply is written because the transaction is one-way and carries no reply
                    // parcel.
                    this.getFocusedAITextInfo(_arg0);
                    return true;
                }
                case TRANSACTION_setFocusedAIText: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    // Read before the listener binder because the Proxy writes the string first.
                    _arg0 = data.readString();
                    AIInputResultListener _arg1;
                    _arg1 = AIInputResultListener.Stub.asInterface(data.readStrongBinder());
                    this.setFocusedAIText(_arg0, _arg1);
                    return true;
                }

                case TRANSACTION_insertFocusedAIText: {
                    data.enforceInterface(DESCRIPTOR);

                    String _arg0;
                    _arg0 = data.readString();
                    AIInputResultListener _arg1;
                    _arg1 = AIInputResultListener.Stub.asInterface(data.readStrongBinder());
                    this.insertFocusedAIText(_arg0, _arg1);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAIInputTextManagerClient {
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
            public void getFocusedAITextInfo(AIInputResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder and arrives on the other side as
                    // null.
                    _data.writeStrongBinder((((resultListener != null)) ? (resultListener.asBinder()) : (null)));

                    // FLAG_ONEWAY with a null reply means transact returns once the data is
                    // queued, without waiting for the remote method to run.
                    mRemote.transact(Stub.TRANSACTION_getFocusedAITextInfo, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void setFocusedAIText(String mappedQuery, AIInputResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // writeString accepts null, so a null query reaches the Stub as null.
                    _data.writeString(mappedQuery);
                    _data.writeStrongBinder((((resultListener != null)) ? (resultListener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_setFocusedAIText, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void insertFocusedAIText(String mappedQuery, AIInputResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(mappedQuery);
                    _data.writeStrongBinder((((resultListener != null)) ? (resultListener.asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_insertFocusedAIText, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }


}
