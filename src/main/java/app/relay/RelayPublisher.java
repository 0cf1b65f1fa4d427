/*
 * Ties a handoff session's activity to the single shared RelayController. Each publisher owns a
 * HandlerThread that runs publish and cancel from MSG_PUBLISH and MSG_CANCEL messages. Static
 * state is shared by all publishers and guarded by locking RelayController.class: the weak set of
 * live activities, the latest session and callback, and the controller itself. Because of this,
 * the newest publish or resumed activity decides what the controller sends. Destroying an activity
 * queues a cancel, and a cancel that finds no activities left tears the controller down.
 */
package app.relay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

import java.lang.ref.WeakReference;
import java.util.Base64;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 流转发布类
 */
public final class RelayPublisher {

    public final HandoffSession session;
    public final int flags;
    public final Handler handler;

    /**
     * the current activity set
     */
    public static final Set<Activity> activities =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    /*
     * the current state of session and callback
     *
     * here use a static variable so we can push data with newer handoff session and callback
     * to last relay.
     *
     * (last session <--> last callback) pair
     */
    public static WeakReference<HandoffSession> lastSession;
    /**
     * Paired with lastSession but held strongly, so it stays reachable until cancel clears it.
     */
    public static HandoffCallback lastCallback;

    /*
     * here the relay controller's created in singleton
     */
    public static RelayController controller = null;

    /**
     * Callback from this publisher's last publish. It is copied into lastCallback whenever this
     * activity resumes.
     */
    public HandoffCallback callback;

    public final LifecycleAdapter lifecycleAdapter = new LifecycleAdapter() {
        @Override
        public void onActivityResumed(Activity activity) {
            HandoffLogUtil.info("RI", "on Act Resumed %s", activity);
            // Resuming makes this publisher's session and callback the ones that the controller's
            // suppliers return, then shows the relay again.
            lastSession = new WeakReference<>(session);
            lastCallback = callback;
            RelayController current = controller;
            if (current != null) {
                current.showRelayData();
            }

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            HandoffLogUtil.info("RI", "on Act Destroyed %s", activity);
            // Cancel is queued on this publisher's own thread and is not run inside the lifecycle
            // callback.
            handler.obtainMessage(MSG_CANCEL).sendToTarget();
        }
    };

    // region init

    public RelayPublisher(HandoffSession session, int flags) {
        this.flags = flags;
        this.session = session;
        HandlerThread handlerThread = new HandlerThread("miui_relay");
        handlerThread.start();
        // One thread per publisher. publish and cancel run on it through handleMessage.
        this.handler = new Handler(handlerThread.getLooper(), this::handleMessage);
    }

    // endregion init

    // region 手动发布

    public final boolean handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case MSG_CANCEL -> {
                    this.cancel();
                    return true;
                }
                case MSG_PUBLISH -> {
                    // A MSG_PUBLISH message carries the HandoffCallback in msg.obj.
                    HandoffCallback callback = (HandoffCallback) msg.obj;
                    this.publish(callback);
                    return true;
                }
                default -> {
                    return false;
                }
            }
        } catch (Throwable e) {
            // Any error is logged and the message is reported as not handled.
            HandoffLogUtil.errorWithCause("RI", e, "unknown error");
            return false;
        }
    }

    /**
     * 取消注册
     */
    public final void cancel() {
        HandoffLogUtil.debug("RI", "cancel", null);

        session.activity.unregisterActivityLifecycleCallbacks(lifecycleAdapter);
        activities.remove(session.activity);
        // Ends this publisher's thread once messages that are already due have run. Messages sent
        // after this are not delivered.
        handler.getLooper().quitSafely();

        synchronized (RelayController.class) {
            // The shared controller is cancelled and the shared state cleared only when no
            // activity remains in the set. Otherwise other publishers keep the controller alive.
            if (activities.isEmpty() && controller != null) {
                controller.cancel();
                lastSession = null;
                controller = null;
                lastCallback = null;
            } else {
                return;
            }
        }

        HandoffLogUtil.info("RI", "cancel done", null);
    }

    /**
     * 开始流转
     *
     * @param callback 回调
     */
    public final void publish(HandoffCallback callback) {
        HandoffLogUtil.debug("RI", "publish", null);

        this.callback = callback;
        activities.add(session.activity);
        session.activity.registerActivityLifecycleCallbacks(lifecycleAdapter);

        // begin to do real work to tell singleton relay controller to load data
        synchronized (RelayController.class) {
            // Set even when a controller already exists, so that controller's suppliers pick up
            // this newer session and callback.
            lastSession = new WeakReference<>(this.session);
            lastCallback = callback;

            if (controller != null) {
                // already created, nothing to do, just return
                return;
            }

            // 1. create a new controller
            Application app = this.session.activity.getApplication();
            controller = new RelayController(
                    app, () -> {
                        // Reads the static weak reference on each call. A cleared reference or a
                        // collected session yields null.
                        WeakReference<HandoffSession> ref = lastSession;
                        return ref == null ? null : ref.get();
                    }, this.flags);

            HandoffLogUtil.info("RH", "publish", null);

            controller.callbackSupplier = () -> lastCallback;
            // publish

            RelayManager manager = RelayManager.SingletonHolder.INSTANCE;
            if (manager.isEnabled()) {
                // The listener is registered once per controller, at the time the controller is
                // created.
                manager.stategy.registerListener(manager.application, controller.relayCallback);
            }

            controller.showRelayData();
        }
        // start
        restoreSessionState(session.activity.getIntent());
    }

    /**
     * 恢复会话状态 onRestoreSessionState
     * @param intent 意图
     */
    public final void restoreSessionState(Intent intent) {
        HandoffLogUtil.info("RI", "onRestoreSessionState", null);
        if (intent == null) {
            HandoffLogUtil.info("RI", "intent is null skip", null);
            return;
        }
        try {
            Uri data = intent.getData();
            if (data == null || this.session.deepLinkCallback == null) {
                HandoffLogUtil.warn("RI", "onRestoreSessionState, data or callback is null", null);
                return;
            }
            // Reads the state that RelayController.buildRelayBundle appended under this key. An
            // empty value, as sent for missing or oversized states, skips the restore.
            String dataString = data.getQueryParameter("uri_data_key");
            if (TextUtils.isEmpty(dataString)) {
                HandoffLogUtil.warn("RI", "onRestoreSessionState, decode fail, dataString is null", null);
                return;
            }

            // Invalid Base64 makes decode throw IllegalArgumentException, which the catch below
            // logs.
            byte[] bytes = Base64.getDecoder().decode(dataString);
            this.session.deepLinkCallback.onRestoreState(bytes);

        } catch (Throwable e) {
            HandoffLogUtil.warn("RI", "onRestoreSessionState, decode fail", e);
        }
    }
    // endregion 手动发布

    public static final int MSG_CANCEL = 2, MSG_PUBLISH = 1;

}
