// Stand-in for the binder interface of the maker's MiShare tap-share service (a system app, not rebuilt): the calls
// TapShareConnectivity makes on the bound service, sent as a binder Proxy. No MiShare service binds on this device.
package com.miui.mishare.tapshare;

import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Declares the ten calls the app makes on the tap-share service, and the binder plumbing for them.
 * asInterface gives null for a null binder, the object itself when the binder is local under
 * DESCRIPTOR, and otherwise a Proxy that marshals each call. Every Proxy method writes the
 * interface token and then its arguments in declaration order. It transacts with
 * FIRST_CALL_TRANSACTION plus the method's position, and rethrows any exception the reply carries
 * before reading an int result. Both parcels are recycled in finally, even when the call fails.
 * Nullable beans go through writeParcelable: a 1 flag followed by the bean, or a lone 0 for null.
 */
public interface ITapShareService extends IInterface {
    String DESCRIPTOR = "com.miui.mishare.tapshare.ITapShareService";

    int getServiceVersion() throws RemoteException;

    void registerTapShareSendCallback(ITapShareSendCallback callback, String pkgName) throws RemoteException;

    void registerTapShareSendCallbackV2(ITapShareSendCallback callback, String pkgName, TapShareRegisterBean registerBean) throws RemoteException;

    void unregisterTapShareSendCallback(ITapShareSendCallback callback) throws RemoteException;

    void notifyShowTipsView() throws RemoteException;

    void notifyHiddenTipsView() throws RemoteException;

    void sendByUris(List<Uri> uris, TapShareSendBean sendBean) throws RemoteException;

    void sendByString(String string, TapShareSendBean sendBean) throws RemoteException;

    void sendByLinkAndUris(String text, List<Uri> uris, TapShareSendBean sendBean) throws RemoteException;

    void cancelSend(int errorCode, String errorMsg) throws RemoteException;

    abstract class Stub extends Binder implements ITapShareService {
        static final int TRANSACTION_getServiceVersion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_registerTapShareSendCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_registerTapShareSendCallbackV2 = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_unregisterTapShareSendCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_notifyShowTipsView = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_notifyHiddenTipsView = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_sendByUris = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_sendByString = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_sendByLinkAndUris = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_cancelSend = IBinder.FIRST_CALL_TRANSACTION + 9;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static ITapShareService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITapShareService) {
                return (ITapShareService) local;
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

        private static class Proxy implements ITapShareService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getServiceVersion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getServiceVersion, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTapShareSendCallback(ITapShareSendCallback callback, String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(pkgName);
                    mRemote.transact(TRANSACTION_registerTapShareSendCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerTapShareSendCallbackV2(ITapShareSendCallback callback, String pkgName, TapShareRegisterBean registerBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    data.writeString(pkgName);
                    writeParcelable(data, registerBean);
                    mRemote.transact(TRANSACTION_registerTapShareSendCallbackV2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void unregisterTapShareSendCallback(ITapShareSendCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_unregisterTapShareSendCallback, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyShowTipsView() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_notifyShowTipsView, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void notifyHiddenTipsView() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_notifyHiddenTipsView, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendByUris(List<Uri> uris, TapShareSendBean sendBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeTypedList(uris);
                    writeParcelable(data, sendBean);
                    mRemote.transact(TRANSACTION_sendByUris, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendByString(String string, TapShareSendBean sendBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(string);
                    writeParcelable(data, sendBean);
                    mRemote.transact(TRANSACTION_sendByString, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendByLinkAndUris(String text, List<Uri> uris, TapShareSendBean sendBean) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    data.writeTypedList(uris);
                    writeParcelable(data, sendBean);
                    mRemote.transact(TRANSACTION_sendByLinkAndUris, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cancelSend(int errorCode, String errorMsg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(errorCode);
                    data.writeString(errorMsg);
                    mRemote.transact(TRANSACTION_cancelSend, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
