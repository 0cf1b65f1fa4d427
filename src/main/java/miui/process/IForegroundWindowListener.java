/*
 * Defines a Binder interface with a single one-way callback that delivers a ForegroundInfo when
 * the foreground window changes. Stub is the receiving side. Its asInterface returns the local
 * object when the binder lives in this process, and otherwise wraps the binder in Proxy, which
 * marshals the call. Both sides must use the same descriptor string and transaction code. _Parcel
 * writes a 0 or 1 presence flag ahead of the object so a null can cross. Default is an
 * implementation that does nothing.
 */
package miui.process;

import android.os.IInterface;
import android.os.RemoteException;

public interface IForegroundWindowListener extends IInterface {

    String DESCRIPTOR = "miui.process.IForegroundWindowListener";

    void onForegroundWindowChanged(ForegroundInfo info) throws RemoteException;

    public static abstract class Stub extends android.os.Binder implements IForegroundWindowListener {

        /**
         * Registers this object under the descriptor so queryLocalInterface in asInterface can
         * find it in the same process.
         */
        public Stub() {
            this.attachInterface(this, "miui.process.IForegroundWindowListener");
        }

        /**
         * A null binder gives null, and a binder from the same process gives back the Stub itself
         * with no parceling. Any other binder is wrapped in a Proxy.
         */
        public static IForegroundWindowListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("miui.process.IForegroundWindowListener");
            if (((iin != null) && (iin instanceof IForegroundWindowListener))) {
                return ((IForegroundWindowListener) iin);
            }
            return new IForegroundWindowListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 16777215 are the user transaction range, so only those calls must carry
            // the interface token the proxy writes. System codes such as INTERFACE_TRANSACTION
            // skip the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("miui.process.IForegroundWindowListener");
            }
            switch (code) {
                case INTERFACE_TRANSACTION -> {
                    reply.writeString("miui.process.IForegroundWindowListener");
                    return true;
                }
                case TRANSACTION_onForegroundWindowChanged -> {
                    // Nothing is written to reply, because the proxy sends this call one-way with
                    // a null reply parcel.
                    ForegroundInfo info = IForegroundWindowListener._Parcel.readTypedObject(data, ForegroundInfo.CREATOR);
                    this.onForegroundWindowChanged(info);
                    return true;
                }
                default -> {
                    return super.onTransact(code, data, reply, flags);
                }
            }}

        private static class Proxy implements IForegroundWindowListener {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this.mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return "miui.process.IForegroundWindowListener";
            }

            @Override
            public void onForegroundWindowChanged(ForegroundInfo info) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("miui.process.IForegroundWindowListener");
                    IForegroundWindowListener._Parcel.writeTypedObject(_data, info, 0);
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, so no
                    // reply parcel is used.
                    this.mRemote.transact(TRANSACTION_onForegroundWindowChanged, _data, null, android.os.IBinder.FLAG_ONEWAY);
                } finally {
                    // The request parcel goes back to the pool even when transact throws.
                    _data.recycle();
                }
            }
        }

        /**
         * Equals FIRST_CALL_TRANSACTION, which is 1, and both Stub and Proxy rely on it for the
         * only method.
         */
        static final int TRANSACTION_onForegroundWindowChanged = android.os.IBinder.FIRST_CALL_TRANSACTION;

    }

    public static class _Parcel {

        private static <T> T readTypedObject(android.os.Parcel parcel, android.os.Parcelable.Creator<T> c) {
            // Reads the flag written by writeTypedObject. A 0 means the sender passed null, and no
            // object data follows.
            if (0 != parcel.readInt()) {
                return c.createFromParcel(parcel);
            }
            else {
                return null;
            }
        }

        /**
         * Writes a 1 and then the object's fields, or only a 0 for null, giving the layout
         * readTypedObject expects.
         */
        private static <T extends android.os.Parcelable> void writeTypedObject(android.os.Parcel parcel, T parcelable, int parcelableFlags) {
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, parcelableFlags);
            }
            else {
                parcel.writeInt(0);
            }
        }

    }

    /**
     * Its asBinder returns null and its callback has an empty body.
     */
    public static class Default implements IForegroundWindowListener {

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        @Override
        public void onForegroundWindowChanged(ForegroundInfo foregroundApp) throws RemoteException {
        }

    }

}
