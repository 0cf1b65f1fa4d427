// Stand-in for the Xiaomi AI core's online-creation callback binder (served by no registry): the LLM service
// hands each creation result to onResult.
package com.xiaomi.aicr.llm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAICreationCallback extends IInterface {
    void onResult(AICreationResult result) throws RemoteException;

    abstract class Stub extends Binder implements IAICreationCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
