/*
 * Binder interface with one call that takes no arguments. The Stub receives doSearch on the side
 * that registered the callback, and the Proxy wraps the remote binder that the service holds. The
 * parcel carries only the interface token, which onTransact checks before it calls doSearch.
 */
package com.miui.creation.taskservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Told by CreationTaskService when a creation's recognised text was saved, so the search can run again.
 */
public interface ISearchCallback extends IInterface {
    String DESCRIPTOR = "com.miui.creation.taskservice.ISearchCallback";

    void doSearch() throws RemoteException;

    abstract class Stub extends Binder implements ISearchCallback {
        /**
         * This is the only code defined, so every other code goes to Binder's own handling.
         */
        static final int TRANSACTION_doSearch = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISearchCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the registered object is called directly, with no parcel.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ISearchCallback) {
                return (ISearchCallback) iin;
            }
            return new Proxy(obj);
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
            if (code == TRANSACTION_doSearch) {
                // A token other than DESCRIPTOR throws a SecurityException before doSearch runs.
                data.enforceInterface(DESCRIPTOR);
                doSearch();
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISearchCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void doSearch() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the caller waits until doSearch has
                    // returned on the other side.
                    mRemote.transact(TRANSACTION_doSearch, data, reply, 0);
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
