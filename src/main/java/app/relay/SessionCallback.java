package app.relay;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * The binder a handoff session hands to the service, so the service can tell that the session's
 * callback is still alive.
 */
public interface SessionCallback extends IInterface {

    abstract class SessionCallbackStub extends Binder implements SessionCallback {
        static final String DESCRIPTOR = "app.relay.SessionCallback";

        public SessionCallbackStub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override public IBinder asBinder() {
            return this;
        }
    }
}
