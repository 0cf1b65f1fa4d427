/*
 * Keeps one process-wide registration of an app's tap-to-share send callback and connects it to
 * MiShare through TapShareConnectivity. An app registers from an Activity. The manager stores the
 * callback, package name and register bean, and hooks that activity's configuration and lifecycle
 * callbacks. It registers with MiShare only while the device is neither in a special window mode
 * nor a folded flip device. After that, each flip of that state re-registers or unregisters, and
 * stopping the activity ends the registration. Calls from MiShare arrive on the internal binder
 * stub and are posted to the main-thread handler before reaching the app. Three listed package
 * names also get an NFC touch receiver through NfcTouchManager.
 */
package com.miui.mishare.tapshare;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.miui.mishare.tapshare.Util.FlipDeviceUtil;
import com.miui.mishare.tapshare.Util.WindowUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 碰一碰互传
 */
public class TapShareManager {
    private static final String TAG = "TapShareManager";

    /**
     * Volatile so that the double-checked locking in getInstance never hands out a reference to a
     * partly built instance.
     */
    private static volatile TapShareManager instance;
    private Context mApplicationContext;
    private TapShareSendCallback mTapShareSendCallback;
    private String mPackageName;
    /**
     * Last window state seen: true while in a special window mode or on a folded flip device.
     * onConfigurationChanged acts only when this value flips.
     */
    private final AtomicBoolean mIsSpecialWindow = new AtomicBoolean(false);
    /**
     * Remembers that the app asked to show the tips view, so the view is hidden on entering a
     * special window and shown again on leaving it.
     */
    private final AtomicBoolean mIsShowTipsView = new AtomicBoolean(false);
    /**
     * Replaced on each send from MiShare, so the cancel callback hands the app back this same
     * object.
     */
    private TapShareDataHandler mTapShareDataHandler; // 数据处理
    /**
     * Kept so the manager can re-register after leaving a special window; null when registered
     * through the V1 or settings overload.
     */
    private TapShareRegisterBean mRegisterBean;


    /**
     * 应用侧监听到的配置变更回调
     */
    private final ComponentCallbacks2 mConfigurationChangeCallback = new ComponentCallbacks2() {
        @Override
        public void onConfigurationChanged(Configuration configuration) {
            Log.i(TAG, "onConfigurationChanged!");
            // 如果APP未注册回调，不做特殊窗口管控
            if (mTapShareSendCallback == null) {
                // With no app callback registered there is nothing to enable or disable, so the
                // window state is not tracked and mIsSpecialWindow keeps its old value.
                Log.i(TAG, "mTapShareSendCallback is null, return!");
                return;
            }

            // Same test used at registration: a special window mode for this configuration, or a
            // folded flip device.
            boolean currentIsSpecialWindow = WindowUtil.isSpecialWindowMode(mApplicationContext, configuration)
                    || FlipDeviceUtil.isFlipDeviceFolded(mApplicationContext);
            Log.i(TAG, "currentIsSpecialWindow: " + currentIsSpecialWindow
                    + " lastIsSpecialWindow: " + mIsSpecialWindow);
            // Succeeds only when the stored state is the opposite of the current one. Example:
            // stored false and now special gives compareAndSet(false, true), which succeeds and
            // unregisters. Stored true and still special gives the same call, which fails, so
            // nothing happens.
            if (mIsSpecialWindow.compareAndSet(!currentIsSpecialWindow, currentIsSpecialWindow)) {
                // 未进入特殊窗口，注册回调
                if (!mIsSpecialWindow.get()) {
                    Log.i(TAG, "not special window, register again!");

                    // Adds the NFC touch receiver again before MiShare registration, using the
                    // package name and context saved at registration.
                    handleNfcTouchRegister();

                    // Uses the bean, package and context saved by the last registration call.
                    mTapShareConnectivity.registerTapShareSendCallback(mApplicationContext, mRegisterBean, mPackageName);
                    if (mIsShowTipsView.get()) {
                        mTapShareConnectivity.notifyShowTipsView(mApplicationContext);
                    }
                } else {
                    Log.i(TAG, "is special window, unregister!");
                    mTapShareConnectivity.unregisterTapShareSendCallback();
                    // Hides the view but leaves mIsShowTipsView set, so leaving the special window
                    // shows it again.
                    if (mIsShowTipsView.get()) {
                        mTapShareConnectivity.notifyHiddenTipsView();
                    }
                }
            }
        }

        @Override
        public void onLowMemory() {
        }

        @Override
        public void onTrimMemory(int level) {
        }
    };

    /**
     * 传递给MiShare的回调
     */
    private final ITapShareSendCallback mTapShareSendInternalCallback = new ITapShareSendCallback.Stub() {
        @Override
        public void onTapShareSend() {
            Log.i(TAG, "miShare call onTapShareSend!");
            // The V1 path gives the data handler no bundle; onTapShareSendV2 passes MiShare's
            // bundle instead.
            doTapShareSend(null);
        }

        @Override
        public void onTapShareCancel() {
            Log.i(TAG, "miShare call onTapShareCancel!");
            // Binder calls are moved to the main thread, and the null check runs there, so a
            // callback cleared by unregistering in the meantime is skipped.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTapShareSendCallback != null) {
                        mTapShareSendCallback.onTapShareCancel(mTapShareDataHandler);
                    }
                }
            });
        }

        @Override
        public void onTapShareSendV2(Bundle bundle) {
            Log.i(TAG, "miShare call onTapShareSendV2!");
            doTapShareSend(bundle);
        }

        @Override
        public int getSdkVersion() throws RemoteException {
            Log.i(TAG, "miShare call getSdkVersion!");
            // Fixed value reported to MiShare when it asks for the SDK version.
            return 2;
        }

        @Override
        public void onSendResult(int sendResult) throws RemoteException {
            Log.i(TAG, "miShare call onSendResult!");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTapShareSendCallback != null) {
                        mTapShareSendCallback.onSendResult(sendResult);
                    }
                }
            });
        }

        private void doTapShareSend(Bundle bundle) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mTapShareSendCallback != null) {
                        // A new data handler for each send. The boolean returned by the app's
                        // onTapShareSend is not used on this path.
                        mTapShareDataHandler = new TapShareDataHandler(mTapShareConnectivity, mApplicationContext, bundle);
                        mTapShareSendCallback.onTapShareSend(mTapShareDataHandler);
                    }
                }
            });
        }
    };

    /**
     * MiShare连接器
     */
    private final TapShareConnectivity mTapShareConnectivity = new TapShareConnectivity(mTapShareSendInternalCallback);

    /**
     * Private so that getInstance is the only way to create the manager.
     */
    private TapShareManager() {}

    /**
     * 主线程Handler
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static TapShareManager getInstance() {
        // The unsynchronized first check keeps later calls lock-free. The second check inside the
        // lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (TapShareManager.class) {
                if (instance == null) {
                    instance = new TapShareManager();
                }
            }
        }
        return instance;
    }

    /**
     * 注册分享发起回调 -V2版本
     * @param activity 注册时的Activity
     * @param registerBean 注册时的参数
     * @param callback 回调
     * @return 注册结果
     */
    public int registerSendCallback(Activity activity, TapShareRegisterBean registerBean,
                                    TapShareSendCallback callback) {
        // Returns 4 for a null activity and 3 when called from the settings package; otherwise
        // returns doRegisterSendCallback's result, which is always 0.
        if (activity == null) {
            Log.e(TAG, "activity is null, return!");
            return 4;
        }
        // 不支持注册
        if ("com.android.settings".equals(activity.getPackageName())) {
            Log.e(TAG, "method called invalid!");
            return 3;
        }

        // The activity's own package name becomes the source sent to MiShare and the name checked
        // for NFC registration.
        return doRegisterSendCallback(activity, registerBean, callback, activity.getPackageName());
    }

    /**
     * 注册分享发起回调 -V1版本
     * @param activity 注册时的Activity
     * @param callback 回调
     * @return 注册结果
     */
    public int registerSendCallback(Activity activity, TapShareSendCallback callback) {
        // V1 registration, which passes a null register bean.
        return registerSendCallback(activity, null, callback);
    }

    /**
     * 标准接收侧使用-请勿使用
     */
    public int registerSendCallback(Activity activity, TapShareSendCallback callback, String sourceApplicationId) {
        if (activity == null) {
            Log.e(TAG, "activity is null, return!");
            return 4;
        }
        // 不支持注册
        if (!"com.android.settings".equals(activity.getPackageName())) {
            Log.e(TAG, "method called invalid!");
            return 3;
        }

        return doRegisterSendCallback(activity, null, callback, sourceApplicationId);
    }

    private int doRegisterSendCallback(Activity activity, TapShareRegisterBean registerBean,
                                       TapShareSendCallback callback, String source) {
        Log.i(TAG, "doRegisterSendCallback called! source: " + source);
        // The application context is stored rather than the activity, since the singleton keeps it
        // after this call returns.
        mApplicationContext = activity.getApplicationContext();
        // 注册activity回调
        activity.registerComponentCallbacks(mConfigurationChangeCallback);

        Log.i(TAG, "registerActivityLifecycleCallbacks");
        // Activity.registerActivityLifecycleCallbacks reports events for this activity only; its
        // onActivityStopped ends the registration.
        activity.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);

        // Set before the MiShare and NFC registration below, which read mPackageName. A later
        // registration replaces the previous callback.
        mTapShareSendCallback = callback;
        mPackageName = source;
        mRegisterBean = registerBean;

        // In a special window, registration is deferred: setting mIsSpecialWindow to true lets the
        // first configuration change into a normal window pass the compareAndSet and register.
        if (!WindowUtil.isSpecialWindowMode(mApplicationContext) && !FlipDeviceUtil.isFlipDeviceFolded(mApplicationContext)) {
            // 不处于特殊窗口，注册MiShare回调
            mIsSpecialWindow.set(false);
            mTapShareConnectivity.registerTapShareSendCallback(mApplicationContext, registerBean, source);
            handleNfcTouchRegister();
        } else {
            Log.e(TAG, "is in special window, not register!");
            mIsSpecialWindow.set(true);
        }
        // Returns 0 whether or not MiShare registration happened.
        return 0;
    }

    private void handleNfcTouchRegister() {
        // Only these three package names get the NFC touch receiver; for any other package the
        // method does nothing.
        if ("com.miui.gallery".equals(mPackageName) || "com.android.fileexplorer".equals(mPackageName) || "com.mi.android.globalFileexplorer".equals(mPackageName)) {
            Log.i(TAG, "nfc touch register by: " + mPackageName);
            NfcTouchManager.getInstance().registerOneHopShareReceiver(mApplicationContext, (type, uris, callback) -> {
                Log.i(TAG, "get send data by nfc touch!");
                // Checks the window state again at touch time, since it may have changed after
                // registration.
                if (!WindowUtil.isSpecialWindowMode(mApplicationContext) && !FlipDeviceUtil.isFlipDeviceFolded(mApplicationContext)) {
                    if (mTapShareSendCallback != null) {
                        Log.i(TAG, "handler by mishare, go get data!");
                        // The app's boolean is returned as the result; every other branch returns
                        // false.
                        return mTapShareSendCallback.onTapShareSend(new NfcTouchDataHandler(mApplicationContext, type, uris, callback));
                    } else {
                        Log.i(TAG, "mTapShareSendCallback is null, handler to mirror!");
                    }
                } else {
                    Log.i(TAG, "is in special window, handler to mirror!");
                }
                return false;
            });
        }
    }

    /**
     * 注销分享发起回调
     * @param activity 注册时的Activity
     * @param callback 回调，用于与注册时做匹配
     * @return 注销结果
     */
    public int unregisterSendCallback(Activity activity, TapShareSendCallback callback) {
        Log.i(TAG, "unregisterSendCallback called!");
        // Activity callbacks are removed whenever an activity is given, even if the callback match
        // below fails.
        if (activity != null) {
            activity.unregisterComponentCallbacks(mConfigurationChangeCallback);
            Log.i(TAG, "unregisterActivityLifecycleCallbacks");
            activity.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
            Log.i(TAG, "unregister activity callbacks");
        }

        // Reference comparison: only the exact registered object matches, otherwise it returns 2.
        // Passing null while nothing is registered also matches.
        if (mTapShareSendCallback == callback) {
            mTapShareSendCallback = null;
            mTapShareConnectivity.unregisterTapShareSendCallback();
        } else {
            Log.w(TAG, "callback match failed, ignore unregister!");
            return 2;
        }
        return 0;
    }

    /**
     * activity的生命周期监听
     */
    private final Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Log.w(TAG, "unregisterSendCallback by activity life cycle call stop!");
            // Passes the currently stored callback, so the match in unregisterSendCallback
            // succeeds and the registration ends when the activity stops.
            unregisterSendCallback(activity, mTapShareSendCallback);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Log.e(TAG, "activity destroyed! exception case!");
        }
    };

    /**
     * 显示自定义界面
     * @param activity 注册时的Activity
     * @returns 结果
     */
    public int notifyShowTipsView(Activity activity) {
        if (activity == null) {
            Log.e(TAG, "activity is null, return!");
            return 4;
        }
        mApplicationContext = activity.getApplicationContext();
        // The flag is set before the window check, so a request made in a special window is shown
        // once onConfigurationChanged sees a normal window.
        mIsShowTipsView.set(true);
        if (!WindowUtil.isSpecialWindowMode(mApplicationContext) && !FlipDeviceUtil.isFlipDeviceFolded(mApplicationContext)) {
            mTapShareConnectivity.notifyShowTipsView(mApplicationContext);
        } else {
            Log.e(TAG, "is in special window, not show tips!");
        }
        return 0;
    }

    /**
     * 关闭自定义界面
     * @returns 结果
     */
    public int notifyHiddenTipsView() {
        // Clears the flag and hides the view without the window check used when showing it.
        mIsShowTipsView.set(false);
        mTapShareConnectivity.notifyHiddenTipsView();
        return 0;
    }

    /**
     * 分享发起回调
     */
    public interface TapShareSendCallback {
        /**
         * 碰中开始时触发回调。
         * @param tapShareDataHandler 分享时的数据处理工具
         * @return 是否确定处理待分享的数据
         */
        boolean onTapShareSend(TapShareDataHandler tapShareDataHandler);

        /**
         * 碰中结束时触发回调。
         * @param tapShareDataHandler 分享时的数据处理工具
         */
        void onTapShareCancel(TapShareDataHandler tapShareDataHandler);

        /**
         * 分享结果回调
         * @param sendResult 分享结果
         */
        default void onSendResult(int sendResult) {}
    }
}
