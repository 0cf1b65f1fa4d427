/*
 * Carries one JSON-RPC request string to a tool provider and returns the response string. A caller
 * wraps the remote binder with asInterface and calls handleRequest. The Proxy writes the
 * descriptor token and the request. The provider's Stub checks the token, runs its own
 * handleRequest, and writes back a no-exception marker followed by the response.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 工具提供方的 Binder 接口：收一条 JSON-RPC 请求，回一条 JSON-RPC 响应（按 AIDL 生成代码的布局）。
 */
public interface IAppToolProvider extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IAppToolProvider";

    String handleRequest(String jsonRpcRequest) throws RemoteException;

    abstract class Stub extends Binder implements IAppToolProvider {
        /**
         * The caller's Proxy and the provider's Stub must agree on this code.
         */
        static final int TRANSACTION_handleRequest = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAppToolProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Within one process the local object is returned and called directly, with no
            // parceling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAppToolProvider) {
                return (IAppToolProvider) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == TRANSACTION_handleRequest) {
                // Throws SecurityException if the token written by the Proxy names a different
                // interface.
                data.enforceInterface(DESCRIPTOR);
                String result = handleRequest(data.readString());
                // This marker must come before the result, because readException on the calling
                // side reads it first.
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAppToolProvider {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String handleRequest(String jsonRpcRequest) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(jsonRpcRequest);
                    // Flag 0 makes the call synchronous, so it blocks until the provider replies.
                    mRemote.transact(TRANSACTION_handleRequest, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Runs even when transact or readException throws, so both pooled parcels are
                    // always returned.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
