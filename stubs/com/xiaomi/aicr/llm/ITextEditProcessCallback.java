// Stand-in for the Xiaomi AI core's text-edit callback binder (served by no registry): the LLM service hands
// each text-edit result to onResult.
package com.xiaomi.aicr.llm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITextEditProcessCallback extends IInterface {
    void onResult(TextEditProcessResult result) throws RemoteException;

    abstract class Stub extends Binder implements ITextEditProcessCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
