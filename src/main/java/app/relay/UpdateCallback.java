/*
 * Defines a binder interface with a single call. The stub answers that call on the receiving side
 * by checking the interface token, calling isDeeplinkReady and writing the result into the reply.
 */
package app.relay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Asked by the handoff service whether the session's deep link can carry saved state.
 */
public interface UpdateCallback extends IInterface {
    boolean isDeeplinkReady() throws RemoteException;

    abstract class UpdateCallbackStub extends Binder implements UpdateCallback {
        static final String DESCRIPTOR = "app.relay.UpdateCallback";
        /**
         * This is the only transaction code. The caller must send this code with the same
         * DESCRIPTOR for the call to reach isDeeplinkReady.
         */
        static final int TRANSACTION_isDeeplinkReady = IBinder.FIRST_CALL_TRANSACTION;

        public UpdateCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override public IBinder asBinder() {
            return this;
        }

        @Override protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_isDeeplinkReady) {
                // Throws SecurityException when the caller wrote a different interface token.
                data.enforceInterface(DESCRIPTOR);
                boolean ready = isDeeplinkReady();
                reply.writeNoException();
                // The boolean goes out as an int, 1 for ready and 0 for not ready, after the
                // no-exception header that the reading side checks first.
                reply.writeInt(ready ? 1 : 0);
                return true;
            }
            // Other codes go to Binder's own handling, which answers system transactions and
            // returns false for the rest.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
