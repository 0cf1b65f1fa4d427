/*
 * Client side of an agent service that opens a session, submits requests into it and closes it. A
 * caller gets an interface through asInterface and calls openSession to obtain a session id
 * string. It passes that id to submit along with request JSON, optional attachments and a
 * callback, and later to closeSession. Each Proxy call writes the descriptor token and arguments,
 * transacts synchronously, rethrows any remote exception and recycles its parcels.
 */
package com.lorlarix.apptoolsdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.List;

/**
 * OSbot 的外部 Agent 服务接口：开会话、提交消息、关会话（按 AIDL 生成代码的布局）。
 */
public interface IExternalAgentService extends IInterface {
    String DESCRIPTOR = "com.lorlarix.apptoolsdk.aidl.IExternalAgentService";

    String openSession(String metaJson, boolean allowNewSession) throws RemoteException;

    void submit(String sessionId, String requestJson, List<Attachment> attachments, IExternalAgentCallback callback) throws RemoteException;

    void closeSession(String sessionId) throws RemoteException;

    abstract class Stub extends Binder implements IExternalAgentService {
        /**
         * The service side must map the same codes, FIRST_CALL_TRANSACTION plus 0, 1 and 2, to
         * these methods.
         */
        static final int TRANSACTION_openSession = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_submit = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_closeSession = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static IExternalAgentService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A same-process service object is returned directly so calls skip marshalling;
            // otherwise a Proxy wraps the remote binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IExternalAgentService) {
                return (IExternalAgentService) local;
            }
            return new Proxy(binder);
        }

        private static class Proxy implements IExternalAgentService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String openSession(String metaJson, boolean allowNewSession) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(metaJson);
                    // The boolean travels as an int, 1 for true and 0 for false.
                    data.writeInt(allowNewSession ? 1 : 0);
                    mRemote.transact(TRANSACTION_openSession, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Freed in finally so that an exception from transact or readException still
                    // returns both parcels to the pool.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void submit(String sessionId, String requestJson, List<Attachment> attachments, IExternalAgentCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    data.writeString(requestJson);
                    // A null list is written as a length of -1; each element is written through
                    // Attachment.writeToParcel, so its descriptors travel in the same parcel.
                    data.writeTypedList(attachments);
                    // Passing the callback's binder lets the service call back into this process
                    // later; a null callback is sent as a null binder.
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    mRemote.transact(TRANSACTION_submit, data, reply, 0);
                    // The reply carries only an exception status; no result value is read from it.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void closeSession(String sessionId) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(sessionId);
                    mRemote.transact(TRANSACTION_closeSession, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
