// Stand-in for the Xiaomi AI core's device-search callback binder (served by no registry): the LLM service
// reports whether a device that runs the model was found.
package com.xiaomi.aicr.llm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceSearchCallback extends IInterface {
    void onConnected() throws RemoteException;

    void onDisConnected() throws RemoteException;

    void onFailed(int errorCode) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceSearchCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
