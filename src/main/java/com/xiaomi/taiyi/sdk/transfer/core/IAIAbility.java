/*
 * Defines a Binder IPC contract for an AI ability service: fourteen calls covering identity and
 * status queries, client binding and unbinding, memory lookup, and request handling. A caller
 * turns a raw IBinder into an IAIAbility through Stub.asInterface, which returns the service
 * object itself in the same process and a Proxy otherwise. Proxy writes the interface token and
 * the arguments into a Parcel, transacts with a numeric code, then reads an exception marker
 * followed by the result. On the service side, Stub.onTransact reads the same fields in the same
 * order, calls the implemented method, and writes the marker and result back. Nullable requests
 * and responses cross through _Parcel, which prefixes each with a presence integer, while Default
 * supplies inert return values.
 */
package com.xiaomi.taiyi.sdk.transfer.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.xiaomi.taiyi.sdk.transfer.data.AIRequest;
import com.xiaomi.taiyi.sdk.transfer.data.AIResponse;
import com.xiaomi.taiyi.sdk.transfer.data.AITransfer;

public interface IAIAbility extends IInterface {
    /**
     * Proxy writes this first in every two-way call and in post, and Stub checks it before
     * dispatch. Stub also registers itself under this string, so both sides must hold the same
     * value.
     */
    public static final String DESCRIPTOR = "com.xiaomi.taiyi.sdk.transfer.core.IAIAbility";

    /**
     * An inert implementation: every query returns null, 0 or false, post does nothing, and
     * asBinder returns null, so no Binder object stands behind it.
     */
    public static class Default implements IAIAbility {
        @Override
        public String api() {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public int bind(IAIClient client, AIRequest request) {
            return 0;
        }

        @Override
        public AIResponse execute(AIRequest request) {
            return null;
        }

        @Override
        public IAIMemory getMemory(String str) {
            return null;
        }

        @Override
        public boolean hasSession() {
            return false;
        }

        @Override
        public boolean isAlive() {
            return false;
        }

        @Override
        public boolean isInternal() {
            return false;
        }

        @Override
        public boolean isLLM() {
            return false;
        }

        @Override
        public String name() {
            return null;
        }

        @Override
        public void post(AIRequest request, IAICallback callback) {
        }

        @Override
        public AIResponse query(AIRequest request) {
            return null;
        }

        @Override
        public int type() {
            return 0;
        }

        @Override
        public int unbind(String str, AIRequest request) {
            return 0;
        }

        @Override
        public long version() {
            return 0L;
        }
    }

    /**
     * The service-side base class: a concrete subclass supplies the fourteen methods, and incoming
     * transactions reach them through onTransact.
     */
    public static abstract class Stub extends Binder implements IAIAbility {
        /**
         * These are the codes for each method. Proxy passes the same numbers as literals and
         * onTransact matches them as literals, so changing one value means changing all three
         * places together.
         */
        static final int TRANSACTION_api = 1;
        static final int TRANSACTION_bind = 8;
        static final int TRANSACTION_execute = 13;
        static final int TRANSACTION_getMemory = 10;
        static final int TRANSACTION_hasSession = 11;
        static final int TRANSACTION_isAlive = 6;
        static final int TRANSACTION_isInternal = 7;
        static final int TRANSACTION_isLLM = 5;
        static final int TRANSACTION_name = 2;
        static final int TRANSACTION_post = 14;
        static final int TRANSACTION_query = 12;
        static final int TRANSACTION_type = 4;
        static final int TRANSACTION_unbind = 9;
        static final int TRANSACTION_version = 3;

        /**
         * The client-side implementation, which forwards each call to mRemote. Every method
         * recycles its parcels in finally, so they return to the pool even when transact or
         * readException throws.
         */
        public static class Proxy implements IAIAbility {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public String api() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call that waits for the service's
                    // reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // This rethrows any exception the service side recorded. It must be read
                    // before the result, because onTransact writes the no-exception marker ahead
                    // of the value.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public int bind(IAIClient client, AIRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    // The client goes first as a strong binder and the request follows, the same
                    // order in which case 8 reads them.
                    data.writeStrongInterface(client);
                    // writeTyped prefixes the request with 1, or writes only 0 for a null request,
                    // which the service then receives as null.
                    _Parcel.writeTyped(data, request, 0);
                    this.mRemote.transact(8, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public AIResponse execute(AIRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    _Parcel.writeTyped(data, request, 0);
                    this.mRemote.transact(13, data, reply, 0);
                    reply.readException();
                    // A 0 marker in the reply yields null, so a null response from the service
                    // surfaces here as null.
                    return (AIResponse) _Parcel.readTyped(reply, AIResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * This method is not declared by IAIAbility; it returns the same descriptor that every
             * call writes.
             */
            public String getInterfaceDescriptor() {
                return IAIAbility.DESCRIPTOR;
            }

            @Override
            public IAIMemory getMemory(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    data.writeString(str);
                    this.mRemote.transact(10, data, reply, 0);
                    reply.readException();
                    // The reply carries a binder rather than data, and that interface's own
                    // asInterface wraps it as an IAIMemory.
                    return IAIMemory.Stub.asInterface(reply.readStrongBinder());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean hasSession() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(11, data, reply, 0);
                    reply.readException();
                    // Booleans travel as an int: onTransact writes 1 or 0, and any non-zero value
                    // reads as true.
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(6, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isInternal() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(7, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isLLM() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(5, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String name() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void post(AIRequest request, IAICallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    _Parcel.writeTyped(data, request, 0);
                    data.writeStrongInterface(callback);
                    // Flag 1 sends the call one-way: there is no reply parcel, the method returns
                    // without waiting, and no result or remote exception comes back, so only data
                    // is recycled.
                    this.mRemote.transact(14, data, null, 1);
                } finally {
                    data.recycle();
                }
            }

            @Override
            public AIResponse query(AIRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    _Parcel.writeTyped(data, request, 0);
                    this.mRemote.transact(12, data, reply, 0);
                    reply.readException();
                    return (AIResponse) _Parcel.readTyped(reply, AIResponse.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int type() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(4, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int unbind(String str, AIRequest request) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    // The string is written before the request, matching the read order in case 9.
                    data.writeString(str);
                    _Parcel.writeTyped(data, request, 0);
                    this.mRemote.transact(9, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public long version() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(IAIAbility.DESCRIPTOR);
                    this.mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    // version is the only method that returns a long, so readLong here must pair
                    // with writeLong in case 3.
                    return reply.readLong();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // This registers the object under the descriptor, so queryLocalInterface in
            // asInterface finds it when caller and service share a process.
            attachInterface(this, IAIAbility.DESCRIPTOR);
        }

        public static IAIAbility asInterface(IBinder binder) {
            // A null binder yields null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(IAIAbility.DESCRIPTOR);
            // The local object is used when one is registered and it implements IAIAbility.
            // Otherwise, as for a binder from another process, the binder is wrapped in a Proxy
            // that marshals every call.
            return (localInterface == null || !(localInterface instanceof IAIAbility)) ? new Proxy(binder) : (IAIAbility) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For call codes in this range, the interface token is checked before any argument is
            // read; enforceInterface throws if the caller wrote a different token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(IAIAbility.DESCRIPTOR);
            }
            // A descriptor query is answered with the descriptor string and nothing else.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(IAIAbility.DESCRIPTOR);
                return true;
            }
            switch (code) {
                case 1:
                    String apiName = api();
                    // Every two-way case writes the no-exception marker before the result, which
                    // is what Proxy's readException consumes first.
                    reply.writeNoException();
                    reply.writeString(apiName);
                    return true;
                case 2:
                    String abilityName = name();
                    reply.writeNoException();
                    reply.writeString(abilityName);
                    return true;
                case 3:
                    long abilityVersion = version();
                    reply.writeNoException();
                    reply.writeLong(abilityVersion);
                    return true;
                case 4:
                    int abilityType = type();
                    reply.writeNoException();
                    reply.writeInt(abilityType);
                    return true;
                case 5:
                    boolean llm = isLLM();
                    reply.writeNoException();
                    // Booleans are sent as 1 or 0 so that Proxy can read them back with readInt.
                    reply.writeInt(llm ? 1 : 0);
                    return true;
                case 6:
                    boolean alive = isAlive();
                    reply.writeNoException();
                    reply.writeInt(alive ? 1 : 0);
                    return true;
                case 7:
                    boolean internal = isInternal();
                    reply.writeNoException();
                    reply.writeInt(internal ? 1 : 0);
                    return true;
                case 8:
                    // Arguments are read in the order Proxy.bind wrote them: first the client
                    // binder, then the presence-prefixed request.
                    int bindResult = bind(IAIClient.Stub.asInterface(data.readStrongBinder()), (AIRequest) _Parcel.readTyped(data, AIRequest.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(bindResult);
                    return true;
                case 9:
                    int unbindResult = unbind(data.readString(), (AIRequest) _Parcel.readTyped(data, AIRequest.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(unbindResult);
                    return true;
                case 10:
                    IAIMemory memory = getMemory(data.readString());
                    reply.writeNoException();
                    // The memory object goes back as a binder for the caller to wrap.
                    reply.writeStrongInterface(memory);
                    return true;
                case 11:
                    boolean session = hasSession();
                    reply.writeNoException();
                    reply.writeInt(session ? 1 : 0);
                    return true;
                case 12:
                    AIResponse queryResponse = query((AIRequest) _Parcel.readTyped(data, AIRequest.CREATOR));
                    reply.writeNoException();
                    // Responses are written with flags 1, whereas Proxy writes requests with 0; a
                    // null response is sent as a bare 0 marker.
                    _Parcel.writeTyped(reply, queryResponse, 1);
                    return true;
                case 13:
                    AIResponse executeResponse = execute((AIRequest) _Parcel.readTyped(data, AIRequest.CREATOR));
                    reply.writeNoException();
                    _Parcel.writeTyped(reply, executeResponse, 1);
                    return true;
                case 14:
                    // This is a one-way call: nothing is written to reply, matching Proxy.post,
                    // which passes no reply parcel.
                    post((AIRequest) _Parcel.readTyped(data, AIRequest.CREATOR), IAICallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                default:
                    // Other codes go to Binder.onTransact, which handles the platform's built-in
                    // codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Helpers for nullable Parcelable values: each value is preceded by an int that is 1 when the
     * value is present and 0 when it is null.
     */
    public static class _Parcel {
        public static Object readTyped(Parcel parcel, Parcelable.Creator creator) {
            return readTypedObject(parcel, creator);
        }

        /**
         * This takes AITransfer rather than any Parcelable, so only transfer objects such as
         * requests and responses pass through it.
         */
        public static void writeTyped(Parcel parcel, AITransfer transfer, int flags) {
            writeTypedObject(parcel, transfer, flags);
        }

        private static <T> T readTypedObject(Parcel parcel, Parcelable.Creator<T> creator) {
            // A non-zero marker means the object's fields follow and the creator reads them; 0
            // means null, and nothing further is read.
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        private static <T extends Parcelable> void writeTypedObject(Parcel parcel, T parcelable, int flags) {
            // Writing 1 and then the object's fields mirrors readTypedObject; the flags are passed
            // to writeToParcel unchanged.
            if (parcelable != null) {
                parcel.writeInt(1);
                parcelable.writeToParcel(parcel, flags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    /**
     * Each declared method may throw RemoteException when it is called through Proxy and the
     * Binder transaction fails.
     */
    String api() throws RemoteException;

    int bind(IAIClient client, AIRequest request) throws RemoteException;

    AIResponse execute(AIRequest request) throws RemoteException;

    IAIMemory getMemory(String str) throws RemoteException;

    boolean hasSession() throws RemoteException;

    boolean isAlive() throws RemoteException;

    boolean isInternal() throws RemoteException;

    boolean isLLM() throws RemoteException;

    String name() throws RemoteException;

    /**
     * Proxy sends this call one-way, so callers get no return value and see no remote exception;
     * the callback crosses as a binder.
     */
    void post(AIRequest request, IAICallback callback) throws RemoteException;

    AIResponse query(AIRequest request) throws RemoteException;

    int type() throws RemoteException;

    int unbind(String str, AIRequest request) throws RemoteException;

    long version() throws RemoteException;
}
