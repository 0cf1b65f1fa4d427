/*
 * Keeps a binder connection to the tap share service in another package and forwards registration,
 * tips-view and send requests to it. Every request is queued on one worker thread, so requests run
 * one after another in call order. Binding blocks that thread for up to five seconds, until
 * onServiceConnected counts down the latch. The service reference is volatile because the
 * connection callbacks write it on the main thread while the worker reads it. Each request first
 * checks that the binder is still alive and otherwise drops itself. Unregistering schedules an
 * unbind ten seconds later on the main handler, and a register before then cancels it so the
 * connection is reused.
 */
package com.miui.mishare.tapshare;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class TapShareConnectivity {
    public static final String ACTION_APP_BIND_TAP_SHARE = "com.miui.mishare.action.APP_BIND_TAP_SHARE";
    private static final String TAG = "TapShareConnectivity";

    /**
     * Seconds bindTapShareService waits for onServiceConnected before letting the queued request
     * go on.
     */
    private static final int BIND_RETRY_DELAY = 5;
    /**
     * The same callback object is passed to register and to unregister, so the service can match
     * the two calls.
     */
    private final ITapShareSendCallback mTapShareSendInternalCallback;
    private final ExecutorService mExecutor;
    private final ServiceConnection mConnection = new MyServiceConnection();
    /**
     * Replaced on each bind; onServiceConnected counts it down to release the waiting worker
     * thread.
     */
    private CountDownLatch mCountDownLatch;
    private volatile ITapShareService mTapShareService;

    /**
     * Context from the last bind, kept so the delayed unbind releases the connection that bind
     * made.
     */
    private Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending delayed unbind, or null. It is set and cleared on the worker thread, and its
     * identity decides whether a posted unbind still applies.
     */
    private Runnable mUnBindServiceRunnable;

    public TapShareConnectivity(ITapShareSendCallback callback) {
        mTapShareSendInternalCallback = callback;
        mExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Called only from the worker thread, so it may block: connection callbacks arrive on the main
     * thread, and a wait there could never see the latch released. Does nothing when a service is
     * already held or context is null.
     */
    private void bindTapShareService(Context context) {
        if (mTapShareService == null && context != null) {
            mContext = context;
            Log.i(TAG, "start bind tap share service!");
            mCountDownLatch = new CountDownLatch(1);
            boolean result = false;
            try {
                Intent intent = new Intent();
                intent.setAction(ACTION_APP_BIND_TAP_SHARE);
                intent.setComponent(new ComponentName("com.miui.mishare.connectivity",
                        "com.miui.mishare.connectivity.TapShareSdkService"));
                // BIND_AUTO_CREATE starts the service if needed and keeps it alive while bound.
                result = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                Log.e(TAG, "bind service exception!");
            }
            // After a failed bind the connection is still unbound, as the platform expects, and
            // the method returns without waiting; callers then find no service and skip their
            // work.
            if (!result) {
                Log.e(TAG, "call bindService method failed!");
                try {
                    context.unbindService(mConnection);
                } catch (Exception e) {
                    Log.e(TAG, "unbind tap share service failed!");
                }
                return;
            }
            // A timeout only logs false, and an interrupt ends the wait the same way; the caller
            // continues and isServiceAvailable decides whether anything is sent.
            try {
                Log.i(TAG, "bind Result: " + mCountDownLatch.await(BIND_RETRY_DELAY,
                        TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Log.w(TAG, "countDownLatch failed");
            }
        }
    }

    protected void registerTapShareSendCallback(Context context,
                                                TapShareRegisterBean tapShareRegisterBean,
                                                String pkgName) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Cancels a pending unbind first, so the connection needed now is not dropped ten
                // seconds after an earlier unregister.
                if (mUnBindServiceRunnable != null) {
                    mHandler.removeCallbacks(mUnBindServiceRunnable);
                    mUnBindServiceRunnable = null;
                    Log.i(TAG, "cancel unbind service task by register!");
                }
                bindTapShareService(context);
                Log.i(TAG, "registerTapShareSendCallback, mTapShareService == null: "
                        + (mTapShareService == null));
                try {
                    if (isServiceAvailable()) {
                        int version = mTapShareService.getServiceVersion();
                        Log.i(TAG, "service version: " + version);
                        // Version 1 or higher selects the V2 call that also carries the register
                        // bean, 0 selects the older call without it, and a negative version
                        // registers nothing. Example: version 2 calls
                        // registerTapShareSendCallbackV2.
                        if (version >= 1) {
                            Log.i(TAG, "call registerTapShareSendCallbackV2!");
                            mTapShareService.registerTapShareSendCallbackV2(
                                    mTapShareSendInternalCallback, pkgName, tapShareRegisterBean);
                        } else if (version == 0) {
                            Log.i(TAG, "call registerTapShareSendCallback!");
                            mTapShareService.registerTapShareSendCallback(
                                    mTapShareSendInternalCallback, pkgName);
                        }
                    } else {
                        Log.e(TAG, "tap share service not available!");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "registerTapShareSendCallback failed", e);
                }
            }
        });
    }

    protected void unregisterTapShareSendCallback() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "unregisterTapShareSendCallback, mTapShareService == null: "
                        + (mTapShareService == null));
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call unregisterTapShareSendCallback!");
                        mTapShareService.unregisterTapShareSendCallback(
                                mTapShareSendInternalCallback);
                    }
                    // Unbinding is delayed, and also happens when no live service is connected.
                    unBindService();
                } catch (Exception e) {
                    Log.e(TAG, "unregisterTapShareSendCallback failed", e);
                }
            }
        });
    }

    protected void notifyShowTipsView(Context context) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Unlike notifyHiddenTipsView and the send calls, this binds first when no service
                // is held; it schedules no unbind.
                bindTapShareService(context);
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call notifyShowTipsView!");
                        mTapShareService.notifyShowTipsView();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "notifyShowTipsView failed", e);
                }
            }
        });
    }

    protected void notifyHiddenTipsView() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Does not bind; without a live service the request is dropped silently.
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call notifyHiddenTipsView!");
                        mTapShareService.notifyHiddenTipsView();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "notifyHiddenTipsView failed");
                }
            }
        });
    }

    /**
     * Posts the unbind 10000 ms later on the main handler, which hands it to the executor, and a
     * repeated call restarts the delay.
     * The runnable does nothing while mContext is null.
     */
    private void unBindService() {
        Log.i(TAG, "unbind service after 10s by unregister!");
        // Created once and reused, so removeCallbacks below can find the instance that was posted
        // earlier.
        if (mUnBindServiceRunnable == null) {
            mUnBindServiceRunnable = new Runnable() {
                @Override
                public void run() {
                    // Kept so the queued check can tell whether a register has cleared or replaced
                    // this task.
                    Runnable self = this;
                    // Runs in order with the other calls, and is skipped if a register has
                    // cancelled this task meanwhile.
                    mExecutor.execute(() -> {
                        if (mUnBindServiceRunnable == self && mContext != null) {
                            try {
                                Log.i(TAG, "call unbind service!");
                                mContext.unbindService(mConnection);
                            } catch (Exception e) {
                                Log.e(TAG, "unbind tap share service failed!");
                            }
                            // Cleared so the next bindTapShareService sees no service and binds
                            // again instead of using the released binder.
                            mTapShareService = null;
                            mUnBindServiceRunnable = null;
                        }
                    });
                }
            };
        }
        mHandler.removeCallbacks(mUnBindServiceRunnable);
        mHandler.postDelayed(mUnBindServiceRunnable, 10000L);
    }

    /**
     * Queued behind any pending register, so a send issued right after registering sees the
     * service that register bound; without a live service the uris are dropped.
     */
    protected void sendByUris(List<Uri> uris, TapShareSendBean tapShareSendBean) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call sendByUris!");
                        mTapShareService.sendByUris(uris, tapShareSendBean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendTapShareByUri failed");
                }
            }
        });
    }

    /**
     * Same queueing and drop rule as sendByUris; the text and bean go to the service unchanged.
     */
    protected void sendByString(String string, TapShareSendBean tapShareSendBean) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call sendByString!");
                        mTapShareService.sendByString(string, tapShareSendBean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendByString failed");
                }
            }
        });
    }

    protected void sendByLinkAndUris(String text, List<Uri> uris,
                                     TapShareSendBean tapShareSendBean) {
        // Text and uris reach the service together in one call.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call sendByLinkAndUris!");
                        mTapShareService.sendByLinkAndUris(text, uris, tapShareSendBean);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sendByLinkAndUris failed");
                }
            }
        });
    }

    protected void cancelSend(int errorCode, String errorMsg) {
        // Queued behind earlier sends, so the cancel reaches the service after the requests issued
        // before it.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isServiceAvailable()) {
                        Log.i(TAG, "call cancelSend!");
                        mTapShareService.cancelSend(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "cancelSend failed");
                }
            }
        });
    }

    private boolean isServiceAvailable() {
        // Reads the volatile field once, so a disconnect between the null check and isBinderAlive
        // cannot cause a NullPointerException.
        ITapShareService tapShareService = mTapShareService;
        return tapShareService != null && tapShareService.asBinder().isBinderAlive();
    }

    /**
     * Callbacks arrive on the main thread; the worker thread only reads the reference they write.
     */
    private final class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // The service is stored before the countdown, so the released worker thread already
            // sees it.
            mTapShareService = ITapShareService.Stub.asInterface(service);
            if (mCountDownLatch != null) {
                mCountDownLatch.countDown();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.w(TAG, "onServiceDisconnected");
            // The latch is left alone. Later requests skip the service until it reconnects, and
            // register or notifyShowTipsView will call bindService again.
            mTapShareService = null;
        }
    }
}
