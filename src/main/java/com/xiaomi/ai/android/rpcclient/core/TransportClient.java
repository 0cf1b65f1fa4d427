/*
 * Binds to a transport service in another package, registers a callback binder with it under a
 * random per-session tag, and then exchanges bundles both ways. start() builds the bind intent and
 * binds. When the connection arrives, a worker thread turns the binder into an ITransportAIDL
 * proxy, registers mPRCCallback with an init bundle, asks the server for its version and watches
 * for binder death. The send methods and updateResource read mTransportAIDL and do nothing until
 * that registration has stored it. Incoming calls are routed by command number to the registered
 * ResultCallback, while stop() and binder death clear the proxy and the connected flag.
 */
package com.xiaomi.ai.android.rpcclient.core;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.UserHandle;
import android.os.UserManager;

import androidx.appfunctions.a_2;

import com.xiaomi.ai.android.rpcclient.log.RLogger;
import com.xiaomi.ai.android.transport.IRPCCallback;
import com.xiaomi.ai.android.transport.ITransportAIDL;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Register a ResultCallback and optionally set an init bundle before start(), because both are
 * read only when the connection completes.
 */
public class TransportClient {

    private static final String TAG = "TransportClient";

    /**
     * The service is addressed by an explicit component: this class name inside the package given
     * to the constructor, together with ACTION_TRANSPORT in start().
     */
    private static final String SERVICE_NAME = "com.xiaomi.ai.android.rpcserver.server.TransportService";

    private static final String ACTION_TRANSPORT = "xiaomi.intent.action.transport_service";

    /**
     * Set when the service connection is first reported; cleared when the client
     * is started or stopped, or when the binder dies.
     */
    private final AtomicBoolean mIsServiceConnected = new AtomicBoolean(false);

    /**
     * Joins the hex forms of the UUID's two 64-bit halves with no separator. Long.toHexString
     * treats each half as unsigned and drops leading zeros, so the length varies between 2 and 32
     * digits; for example, halves 0x1a and 0xff give "1aff".
     */
    public static String randomRequestId() {
        UUID uuid = UUID.randomUUID();
        String mid = Long.toHexString(uuid.getMostSignificantBits());
        String lid = Long.toHexString(uuid.getLeastSignificantBits());
        return mid + lid;
    }

    /**
     * Application context, used both to bind and to unbind, so the two calls always go through the
     * same context.
     */
    private Context mContext;

    /**
     * Connection of the current bind; start() replaces it each time and stop() sets it to null.
     */
    private ServiceConnection mServiceConnection;

    /**
     * Stored only by the registration worker thread. It is null before registration, after stop()
     * and after binder death, and the send methods check for that.
     */
    private ITransportAIDL mTransportAIDL;

    private ResultCallback mResultCallback;

    /**
     * Regenerated on each start() and passed as the first argument of every call made to the
     * service.
     */
    private String mTag;

    private final String mPackageName;

    /**
     * When set, this same object is sent at registration, with clientVersion and timestamp written
     * into it.
     */
    private Bundle mBundle;

    /**
     * packageName names the package hosting the service; a null value throws
     * IllegalArgumentException.
     */
    public TransportClient(Context context, String packageName) {
        mContext = context.getApplicationContext();
        mPackageName = packageName;
        if (mPackageName == null) {
            throw new IllegalArgumentException("context or package is null");
        }
    }

    /**
     * Read at the time each callback arrives rather than captured, so setting it after start()
     * still affects later calls.
     */
    public void registerCallback(ResultCallback callback) {
        mResultCallback = callback;
    }

    /**
     * Sends the bundle one-way as command 2 under the session tag. A missing proxy or bundle is
     * only logged, and a RemoteException is logged and not rethrown.
     */
    public void sendBinary(Bundle bundle) {
        ITransportAIDL transportAIDL = mTransportAIDL;
        if (transportAIDL == null) {
            RLogger.e(TAG, "sendBinary: TransportAIDL is null");
            return;
        }
        if (bundle == null) {
            RLogger.e(TAG, "sendBinary: bundle is null");
            return;
        }
        try {
            transportAIDL.execOnewayCommand(mTag, 2, bundle);
        } catch (RemoteException e) {
            RLogger.e(TAG, RLogger.throwableToString(e));
        }
    }

    /**
     * Same path as sendBinary, but with command 1.
     */
    public void sendMessage(Bundle bundle) {
        ITransportAIDL transportAIDL = mTransportAIDL;
        if (transportAIDL == null) {
            RLogger.e(TAG, "sendMessage: TransportAIDL is null");
            return;
        }
        if (bundle == null) {
            RLogger.e(TAG, "sendMessage: bundle is null");
            return;
        }
        try {
            transportAIDL.execOnewayCommand(mTag, 1, bundle);
        } catch (RemoteException e) {
            RLogger.e(TAG, RLogger.throwableToString(e));
        }
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns only whether the bind request was accepted; registration finishes later on a worker
     * thread, and the ResultCallback hears of it through onConnected.
     */
    @SuppressLint("MissingPermission")
    public boolean start(boolean crossUser) {
        mTag = randomRequestId();
        // Clearing the flag lets the new connection's onServiceConnected get past its duplicate
        // check.
        mIsServiceConnected.set(false);
        long timestamp = System.currentTimeMillis();
        Intent target = new Intent();
        target.putExtra("timestamp", timestamp);
        target.putExtra("tag", mTag);
        target.putExtra("packageName", mContext.getPackageName());
        target.setAction(ACTION_TRANSPORT);
        RLogger.i(TAG, "start:" + mTag + ", timestamp=" + timestamp + ", packageName=" + mContext.getPackageName());
        target.setComponent(new ComponentName(mPackageName, SERVICE_NAME));
        // The old connection is unbound before it is replaced; otherwise that binding would stay
        // alive with no reference left to unbind it.
        if (mServiceConnection != null) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                RLogger.e(TAG, "start: error when unbinding previous service: " + RLogger.throwableToString(e));
            }
        }
        mServiceConnection = new ClientServiceConnection();
        boolean bindResult = false;
        try {
            // The cross-user bind runs only when crossUser is requested and the device is on API
            // level R or later; in every other case bindService with BIND_AUTO_CREATE is used. An
            // exception from either path is logged and leaves bindResult false.
            if (crossUser && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                UserHandle userHandle = ((UserManager) mContext.getSystemService(Context.USER_SERVICE)).getUserForSerialNumber(0);
                RLogger.i(TAG, "bindServiceAsUser");
                bindResult = a_2.u(mContext, target, mServiceConnection, userHandle);
            } else {
                RLogger.i(TAG, "bindService");
                bindResult = mContext.bindService(target, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            RLogger.e(TAG, RLogger.throwableToString(e));
        }
        RLogger.i(TAG, "start connected:" + bindResult);
        return bindResult;
    }

    public void stop() {
        RLogger.i(TAG, "stop:" + mTag + ", mTransportAIDL=" + mTransportAIDL);

        // The flag is cleared first so that a worker thread still registering sees it at its check
        // and backs out.
        mIsServiceConnected.set(false);

        ITransportAIDL transportAIDL;
        // The swap happens under the same lock as the worker's store and identity check, so the
        // worker can tell that its proxy was taken away.
        synchronized (this) {
            transportAIDL = mTransportAIDL;
            mTransportAIDL = null;
        }
        // Unregistering and unlinking happen only if registration had stored a proxy.
        if (transportAIDL != null) {
            try {
                transportAIDL.unregisterCallback(mTag, mPRCCallback);
                transportAIDL.asBinder().unlinkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                RLogger.e(TAG, "stop: RemoteException when unregistering callback: " + RLogger.throwableToString(e));
            } catch (Exception e) {
                RLogger.e(TAG, "stop: unexpected error when unregistering callback: " + RLogger.throwableToString(e));
            } finally {
                // Always drop the AIDL reference.
                mTransportAIDL = null;
            }
        }
        // Setting the connection to null afterwards keeps a later start() or stop() from unbinding
        // it a second time.
        if (mServiceConnection != null) {
            try {
                mContext.unbindService(mServiceConnection);
            } catch (Exception e) {
                RLogger.e(TAG, "stop: error when unbinding service: " + RLogger.throwableToString(e));
            }
            mServiceConnection = null;
        }
    }

    /**
     * Unlike the send methods, this uses the two-way execCommand with command 3, discards the
     * reply, and catches any Exception.
     */
    public void updateResource(Bundle bundle) {
        ITransportAIDL transportAIDL = mTransportAIDL;
        if (transportAIDL == null) {
            RLogger.e(TAG, "updateResource: TransportAIDL is null");
            return;
        }
        if (bundle == null) {
            RLogger.e(TAG, "updateResource: bundle is null");
            return;
        }
        try {
            transportAIDL.execCommand(mTag, 3, bundle);
        } catch (Exception e) {
            RLogger.e(TAG, RLogger.throwableToString(e));
        }
    }

    /**
     * Callback binder that the service calls into. In execCommand, commands 100 and 101 report
     * connected or error and return null, and 104 and 105 return the ResultCallback's bundle to
     * the service as the reply. Any other command, or a missing callback, yields null.
     */
    IRPCCallback mPRCCallback = new IRPCCallback.Stub() {

        @Override
        public Bundle execCommand(int command, Bundle bundle) throws RemoteException {
            switch (command){
                case 100:{
                    RLogger.i(TAG, "onConnected:" + mTag + ", mResultCallback=" + mResultCallback);
                    if(mResultCallback != null){
                        mResultCallback.onConnected();
                    }
                    return null;
                }
                case 105:{
                    if(mResultCallback != null){
                        return mResultCallback.onGetToken(bundle);
                    }
                    return null;
                }
                case 104:{
                    if(mResultCallback != null){
                        return mResultCallback.onGetResource(bundle);
                    }
                    return null;
                }
                case 101:{
                    RLogger.i(TAG, "onError:" + mTag + ", mResultCallback=" + mResultCallback);
                    if(mResultCallback != null){
                        mResultCallback.onError(bundle);
                    }
                    return null;
                }
            }
            return null;
        }

        @Override
        public void execOnewayCommand(int command, Bundle bundle) throws RemoteException {
            switch (command){
                case 102:{
                    if(mResultCallback != null){
                        mResultCallback.onMessage(bundle);
                    }
                    return;
                }
                case 103:{
                    if(mResultCallback != null){
                        mResultCallback.onBinary(bundle);
                    }
                    return;
                }
            }
        }
    };

    private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

        // The error with code 820 is reported only while a proxy is still stored, so a death after
        // stop() or after an earlier death notice raises no onError.
        @Override
        public void binderDied() {
            RLogger.i(TAG, "binderDied, " + mTag);
            mIsServiceConnected.set(false);
            // The service process has died: unlink the death recipient, drop the
            // binder proxy and report the error.
            ITransportAIDL transportAIDL = mTransportAIDL;
            if (transportAIDL != null) {
                try {
                    transportAIDL.asBinder().unlinkToDeath(mDeathRecipient, 0);
                } catch (Exception e) {
                    RLogger.e(TAG, "binderDied: error when unlinking death recipient: " + RLogger.throwableToString(e));
                } finally {
                    mTransportAIDL = null;
                }

                if(mResultCallback != null){
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", 820);
                    bundle.putString("msg", "binder death");
                    mResultCallback.onError(bundle);
                }
            }
        }
    };

    public class ClientServiceConnection implements ServiceConnection {

        /**
         * Packs major, minor and patch as major*1000000 + minor*1000 + patch; "1.0.15" gives
         * 1*1000000 + 0*1000 + 15 = 1000015. It returns 0 if parsing fails.
         */
        public int getVersion() {
            int version = 0;
            try {
                String[] versionList = "1.0.15".split("\\.");
                version = Integer.parseInt(versionList[0]) * 1000000 + Integer.parseInt(versionList[1]) * 1000 + Integer.parseInt(versionList[2]);
                RLogger.d(TAG, "onGetSDKVersion : " + version);
            } catch (Exception e) {
                RLogger.e(TAG, RLogger.throwableToString(e));
            }
            return version;
        }

        @Override
        public void onServiceConnected(final ComponentName componentName, final IBinder service) {
            RLogger.i(TAG, "onServiceConnected:" + mTag);
            // Ignore duplicate callbacks while already connected.
            if (mIsServiceConnected.get()) {
                RLogger.w(TAG, "onServiceConnected: service already connected, ignore duplicate callback");
                return;
            }
            mIsServiceConnected.set(true);

            // Register with the service on a background thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (service == null) {
                            RLogger.e(TAG, "onServiceConnected: service is null");
                            return;
                        }
                        // With the flag check and the store inside the lock, either the worker
                        // sees that stop() cleared the flag and quits, or stop() later swaps out
                        // the proxy stored here.
                        synchronized (TransportClient.this) {
                            if (!mIsServiceConnected.get()) {
                                RLogger.w(TAG, "onServiceConnected: client stopped before registration");
                                return;
                            }
                            mTransportAIDL = ITransportAIDL.Stub.asInterface(service);
                        }
                        if (mTransportAIDL == null) {
                            RLogger.e(TAG, "onServiceConnected: mTransportAIDL is null");
                            return;
                        }

                        ITransportAIDL localTransportAIDL = mTransportAIDL;
                        if (localTransportAIDL == null) {
                            RLogger.e(TAG, "onServiceConnected: localTransportAIDL is null");
                            return;
                        }

                        Bundle initBundle;
                        // The init bundle is the caller's bundle from setBundle when one was set,
                        // and otherwise a fresh one.
                        if (mBundle != null) {
                            initBundle = mBundle;
                        } else {
                            initBundle = new Bundle();
                        }

                        initBundle.putInt("clientVersion", getVersion());
                        initBundle.putLong("timestamp", System.currentTimeMillis());

                        localTransportAIDL.registerCallback(mTag, mPRCCallback, initBundle);

                        // Command 4 asks the server for its details, and only serverVersion is
                        // read from the reply.
                        Bundle bundle = localTransportAIDL.execCommand(mTag, 4, null);
                        if (bundle != null) {
                            RLogger.i(TAG, "serverVersion: " + bundle.getInt("serverVersion") + ", " + mTag);
                        }

                        // Watch for the service process dying once registration has succeeded.
                        service.linkToDeath(mDeathRecipient, 0);

                        // If the field still holds this proxy, the registration stands. If stop()
                        // or binderDied cleared it in the meantime, the registration is undone
                        // below.
                        synchronized (TransportClient.this) {
                            if (mTransportAIDL == localTransportAIDL) {
                                return;
                            }
                        }
                        // The client was stopped during registration: undo it.
                        try {
                            localTransportAIDL.unregisterCallback(mTag, mPRCCallback);
                            service.unlinkToDeath(mDeathRecipient, 0);
                        } catch (Exception e) {
                            RLogger.e(TAG, "onServiceConnected: error when undoing registration: " + RLogger.throwableToString(e));
                        }

                    } catch (RemoteException e) {
                        // stop() also unbinds and sets the connection to null, so the client stays
                        // down until start() is called again.
                        RLogger.e(TAG, RLogger.throwableToString(e));
                        // Clean up the partial registration and unbind.
                        stop();
                    }
                }
            }).start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            RLogger.i(TAG, "onServiceDisconnected");
        }
    }

    /**
     * These methods are called from mPRCCallback and mDeathRecipient, which run on binder threads
     * rather than the main thread. onGetResource and onGetToken return the reply that is sent back
     * to the service.
     */
    public interface ResultCallback {

        void onConnected();

        void onDisconnected();

        void onMessage(Bundle bundle);

        void onError(Bundle bundle);

        void onBinary(Bundle bundle);

        Bundle onGetResource(Bundle bundle);

        Bundle onGetToken(Bundle bundle);
    }
}
