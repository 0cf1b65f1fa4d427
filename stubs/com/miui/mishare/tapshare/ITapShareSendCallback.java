// Stand-in for the callback binder interface of the maker's MiShare tap-share service (a system app, not rebuilt):
// what the service calls back on TapShareManager, received by Stub.onTransact.
package com.miui.mishare.tapshare;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Declares the five calls the tap-share service makes back into the app, and a Binder Stub that
 * receives them. onTransact answers the interface-descriptor query, then for each known code
 * checks the caller's interface token, reads the arguments in the order they were written, runs
 * the matching method and writes an empty exception marker. Only getSdkVersion also returns a
 * value, an int. onTapShareSendV2 first reads a presence flag, where 0 means a null Bundle.
 */
public interface ITapShareSendCallback extends IInterface {
    String DESCRIPTOR = "com.miui.mishare.tapshare.ITapShareSendCallback";

    void onTapShareSend() throws RemoteException;

    void onTapShareCancel() throws RemoteException;

    void onTapShareSendV2(Bundle bundle) throws RemoteException;

    int getSdkVersion() throws RemoteException;

    void onSendResult(int sendResult) throws RemoteException;

    abstract class Stub extends Binder implements ITapShareSendCallback {
        static final int TRANSACTION_onTapShareSend = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTapShareCancel = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTapShareSendV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_getSdkVersion = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onSendResult = IBinder.FIRST_CALL_TRANSACTION + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            switch (code) {
                case TRANSACTION_onTapShareSend: {
                    data.enforceInterface(DESCRIPTOR);
                    onTapShareSend();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTapShareCancel: {
                    data.enforceInterface(DESCRIPTOR);
                    onTapShareCancel();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTapShareSendV2: {
                    data.enforceInterface(DESCRIPTOR);
                    onTapShareSendV2(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getSdkVersion: {
                    data.enforceInterface(DESCRIPTOR);
                    int result = getSdkVersion();
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                }
                case TRANSACTION_onSendResult: {
                    data.enforceInterface(DESCRIPTOR);
                    onSendResult(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
