/*
 * Receive side of an agent session's results, each tagged with the session id: streamed text and
 * reasoning deltas, tool and TTS event JSON, a completion with result JSON and attachments, or an
 * error JSON. The service calls back through the binder given to submit. This Stub dispatches each
 * transaction code to one of six abstract methods that a subclass supplies.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * ExternalAgentService 回传结果的回调接口（按 AIDL 生成代码的布局）。
 */
public interface IExternalAgentCallback extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalAgentCallback";

    void onTextDelta(String sessionId, String delta) throws RemoteException;

    void onComplete(String sessionId, String resultJson, List<Attachment> attachments) throws RemoteException;

    void onError(String sessionId, String errorJson) throws RemoteException;

    void onToolEvent(String sessionId, String eventJson) throws RemoteException;

    void onTtsEvent(String sessionId, String eventJson) throws RemoteException;

    void onReasoningDelta(String sessionId, String deltaText) throws RemoteException;

    abstract class Stub extends Binder implements IExternalAgentCallback {
        /**
         * Codes are FIRST_CALL_TRANSACTION plus position, from onTextDelta at +0 through
         * onReasoningDelta at +5; reordering them breaks agreement with the sender.
         */
        static final int TRANSACTION_onTextDelta = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onComplete = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onToolEvent = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTtsEvent = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onReasoningDelta = IBinder.FIRST_CALL_TRANSACTION + 5;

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
                case TRANSACTION_onTextDelta:
                    // Throws SecurityException when the caller's token names another interface,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    // The two strings are the session id and then the delta, in the sender's write
                    // order.
                    onTextDelta(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onComplete:
                    data.enforceInterface(DESCRIPTOR);
                    // createTypedArrayList rebuilds each Attachment through its CREATOR, and
                    // returns null when the sender wrote a null list.
                    onComplete(data.readString(), data.readString(), data.createTypedArrayList(Attachment.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    onError(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onToolEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onToolEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onTtsEvent:
                    data.enforceInterface(DESCRIPTOR);
                    onTtsEvent(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onReasoningDelta:
                    data.enforceInterface(DESCRIPTOR);
                    onReasoningDelta(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder.onTransact, which handles the remaining system
                    // codes and otherwise returns false.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
