// Stand-in for the listener binder interface of the Xiaomi AI core service's sound event detection plugin
// (com.xiaomi.aicr system app, not rebuilt): handed to the service as a binder; the app defines no calls on it.
package com.xiaomi.aicr.sed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface INormalEventListener extends IInterface {
    String DESCRIPTOR = "com.xiaomi.aicr.sed.INormalEventListener";

    abstract class Stub extends Binder implements INormalEventListener {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
