/*
 * Receive side of the speech-recognition callbacks, where every event names its recognition id and
 * carries text, a sentence index or an error JSON. The service calls in through the binder passed
 * to startAsr. This Stub decodes each transaction into one of the four abstract methods, which a
 * subclass implements.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ExternalAsrService 回传识别结果的回调接口（按 AIDL 生成代码的布局）。
 */
public interface IAsrCallback extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IAsrCallback";

    void onPartialResult(String asrId, String text) throws RemoteException;

    void onSentenceEnd(String asrId, String text, int index) throws RemoteException;

    void onFinalResult(String asrId, String text) throws RemoteException;

    void onError(String asrId, String errorJson) throws RemoteException;

    abstract class Stub extends Binder implements IAsrCallback {
        /**
         * Each code is FIRST_CALL_TRANSACTION plus the method's position, for example onError is
         * +3; the sender must use identical numbers or events reach the wrong method.
         */
        static final int TRANSACTION_onPartialResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onSentenceEnd = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onFinalResult = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Calls from another process arrive on a Binder thread, so implementations run off the
         * main thread.
         */
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            switch (code) {
                case TRANSACTION_onPartialResult:
                    // Each case first checks the descriptor token, then reads the arguments in the
                    // order the sender wrote them.
                    data.enforceInterface(DESCRIPTOR);
                    onPartialResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSentenceEnd:
                    data.enforceInterface(DESCRIPTOR);
                    // The sentence index is read after both strings, matching the sender's layout.
                    onSentenceEnd(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinalResult:
                    data.enforceInterface(DESCRIPTOR);
                    onFinalResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
