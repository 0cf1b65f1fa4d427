/*
 * Receive side of recorder events, each tagged with the recorder id: a stop result JSON, partial
 * and per-sentence text, a final JSON, a float audio level, or an error JSON. The service calls in
 * through the binder handed to start or startWithRequest. This Stub decodes each transaction code
 * into one of six abstract methods that a subclass implements.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * ExternalRecorderService 回传录音状态与识别结果的回调接口（按 AIDL 生成代码的布局）。
 */
public interface IExternalRecorderCallback extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalRecorderCallback";

    void onRecordingStopped(String recorderId, String jsonResult) throws RemoteException;

    void onPartialResult(String recorderId, String text) throws RemoteException;

    void onSentenceEnd(String recorderId, String text, int index) throws RemoteException;

    void onFinalResult(String recorderId, String json) throws RemoteException;

    void onAudioLevel(String recorderId, float level) throws RemoteException;

    void onError(String recorderId, String errorJson) throws RemoteException;

    abstract class Stub extends Binder implements IExternalRecorderCallback {
        /**
         * Codes are FIRST_CALL_TRANSACTION plus position, from onRecordingStopped at +0 through
         * onError at +5. Methods that share a name with IAsrCallback's have different numbers
         * here, so the two callbacks are not interchangeable.
         */
        static final int TRANSACTION_onRecordingStopped = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onPartialResult = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onSentenceEnd = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onFinalResult = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onAudioLevel = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 5;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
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
            switch (code) {
                case TRANSACTION_onRecordingStopped:
                    // Every case throws SecurityException if the sender's token names another
                    // interface, then reads the arguments in the sender's order.
                    data.enforceInterface(DESCRIPTOR);
                    onRecordingStopped(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPartialResult:
                    data.enforceInterface(DESCRIPTOR);
                    onPartialResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onSentenceEnd:
                    data.enforceInterface(DESCRIPTOR);
                    // The index int follows the two strings.
                    onSentenceEnd(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFinalResult:
                    data.enforceInterface(DESCRIPTOR);
                    onFinalResult(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onAudioLevel:
                    data.enforceInterface(DESCRIPTOR);
                    // The level is a float read after the id; the sender must write a float, not
                    // an int, or the bytes are read as the wrong type.
                    onAudioLevel(data.readString(), data.readFloat());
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
