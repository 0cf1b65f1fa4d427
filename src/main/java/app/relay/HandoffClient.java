/*
 * Keeps one app page registered with a remote handoff service over a binder. Public entry points
 * such as publish, onNewIntent and the lifecycle and layout callbacks never call the service
 * directly. Instead they post tasks to one dispatcher thread, and each task first checks that the
 * binder is alive, rebinds synchronously if it is not, and then hands the service to the task. The
 * session id, the foreground flag and the window-mode flag are fields shared by the main thread,
 * the connection callbacks and that dispatcher thread.
 */
package app.relay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * miui handoff 管理：
 * postTask() 在 handler 线程中通过 HandoffService 执行任务，service 失效时先 unbindService() 再 bind() 重连。
 * bind() 负责 bindService() 连接，失败时重试。
 * onServiceConnected() 保存 HandoffService 引用，并恢复会话状态。
 * updateSessionState() 创建并更新 miui session。
 * cancel() 关闭 session 并解绑服务。
 */
public final class HandoffClient {
  /**
   * Written by the connection callbacks and read on the dispatcher thread, hence volatile. Null
   * means not connected, and runTask treats a dead binder the same way.
   */
  public volatile HandoffService service;
  public final LayoutWatcher layoutWatcher;
  public final LifecycleWatcher lifecycleWatcher;
  public final ServiceLink serviceLink;
  /**
   * Runs posted tasks one at a time on its own thread, so bind() can block here for seconds
   * without stalling the page.
   */
  public final Handler handler;
  public final HandoffSession hostSession;
  /**
   * Null until the first layout change, so the first check is always reported; after that only
   * changes are sent.
   */
  public Boolean multiWindow; // 小窗模式
  /**
   * Zero or less means no remote session. startSession sets it and cancelSession always resets it
   * to 0.
   */
  public int sessionId = 0; // miui sessionId
  public boolean active = true; // 一进来默认就是前台
  public View contentView;
  /**
   * Recreated by each bind() call and counted down by onServiceConnected, which lets bind() wait
   * on the dispatcher thread for a callback delivered on another thread.
   */
  public CountDownLatch bindLatch; // bind service 用
  public HandoffCallback callback;
  public final SessionRef sessionRef;
  /**
   * Replaced on every publish, but an existing session keeps the ref it was started with; a new
   * ref reaches the service only when the next session starts.
   */
  public CallbackRef callbackRef;

  public HandoffClient(HandoffSession session) {
    layoutWatcher = new LayoutWatcher();
    lifecycleWatcher = new LifecycleWatcher();
    serviceLink = new ServiceLink();
    callbackRef = new CallbackRef(null);
    sessionRef = new SessionRef(hostSession = session);
    // The thread must be started before getLooper(), which waits until the looper exists.
    var thread = new HandlerThread("ho_dispatcher");
    thread.start();
    handler = new Handler(thread.getLooper());
    // Starts binding at once: the empty task finds no service and runs bind() on the dispatcher
    // thread.
    refresh();
  }

  /** 提交空任务，仅用于检查 Service 状态并在需要时重连*/
  public final void refresh() { postTask(null, null); }

  /** 取消：移除监听，关闭 session 并解绑服务*/
  public final void cancel() {
    HandoffLogUtil.info("HH", "cancel", (Object[]) null);
    if (contentView != null) {
      contentView.removeOnLayoutChangeListener(layoutWatcher);
      contentView = null;
    }
    hostSession.activity.unregisterActivityLifecycleCallbacks(lifecycleWatcher);// 去掉生命周期回调
    // Drops queued tasks so none of them reaches the service after cancel; the release step is
    // posted afterwards.
    handler.removeCallbacksAndMessages(null);
    multiWindow = Boolean.FALSE;
    // Wakes the dispatcher thread if it is sleeping or waiting inside bind(), which then returns,
    // so release is not held up behind a retry loop.
    try { handler.getLooper().getThread().interrupt(); } catch (Throwable ignore) { }
    handler.post(this::release);
  }

  private void release() {
    // Clears the interrupt set by cancel, so a bind() run by the next task does not stop at once.
    if (Thread.interrupted()) {
      HandoffLogUtil.debug("HH", "clear interrupted state", (Object[]) null);
    }
    // With a live session, this first queues a check that rebinds if needed, so unbind, queued
    // behind it, closes the session on a live service. If rebinding fails, onConnectFail logs it.
    if (sessionId > 0) {
      postTask(null, HandoffClient::onConnectFail);
    }
    handler.post(this::unbind);
  }

  private void unbind() {
    // cancelSession accepts a null service and still resets sessionId.
    cancelSession(service);
    HandoffLogUtil.debug("HH", "unbind Handoff Service", (Object[]) null);
    try { hostSession.activity.unbindService(serviceLink); } catch (Throwable ignore) { }
    // Stops the dispatcher thread; tasks posted after this are not run.
    handler.getLooper().quit();
  }

  /** 连接 HandoffService，失败时最多尝试 4 次*/
  public final void bind() {
    HandoffLogUtil.debug("HH", "bind Handoff Service", (Object[]) null);

    // Returning without a bind leaves service null, so runTask reports failure through its error
    // callback.
    if (!HandoffUtils.isSupported(hostSession.activity)) {
      HandoffLogUtil.warn("HH", "bindService fail, not support", (Throwable) null);
      return;
    }

    String pkg = HandoffUtils.getServicePackage(hostSession.activity);
    if (TextUtils.isEmpty(pkg)) {
      Log.e(HandoffLogUtil.buildTag("HU"), "service package not found!", null);
      pkg = null;
    } else {
      HandoffLogUtil.info("HU", "get ho service pkg name= %s", pkg);
    }
    if (TextUtils.isEmpty(pkg)) {
      HandoffLogUtil.warn("HH", "bindService fail, service package name empty", (Throwable) null);
      return;
    }
    final String target = pkg;

    // One latch serves every attempt in this call. The counter drops only when an attempt times
    // out or throws, so four failed attempts end the loop. After a connect, the next round finds a
    // live binder and returns.
    bindLatch = new CountDownLatch(1);
    // 只有连接失败时才减少剩余次数；连接成功后下一轮检查到 service 可用即返回
    for (var i = 3; i >= 0; ) {
      boolean connected;
      try {
        // cancel() interrupts this thread; checking here stops the retries between attempts.
        if (Thread.interrupted()) {
          HandoffLogUtil.warn("HH", "bind service interrupted", (Throwable) null);
          return;
        }
        HandoffLogUtil.info("HH", "start bind ho service", (Object[]) null);
        // The delay before each attempt is (3 - i) * 2 seconds, which gives 0, 2, 4 and 6 seconds.
        // If each 2-second wait also times out, a fully failed bind blocks the dispatcher thread
        // for about 20 seconds.
        TimeUnit.SECONDS.sleep((3 - i) * 2L);
        // Skips binding when a connection has arrived in the meantime, including one from the
        // previous round.
        var current = service;
        if (current != null
          && current.asBinder().isBinderAlive()) {
          HandoffLogUtil.info("HH", "bind ho service, already bind", (Object[]) null);
          return;
        }
        var context = hostSession.activity;
        var intent = new Intent();
        intent.setAction("com.xiaomi.dist.intent.action.APP_HANDOFF");
        intent.setPackage(target);
        // bindService only starts the connection; onServiceConnected later counts down the latch.
        context.bindService(intent, serviceLink, Context.BIND_AUTO_CREATE);
        // Returns false after 2 seconds with no callback, which counts as a failed attempt.
        connected = bindLatch.await(2L, TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        Log.e(HandoffLogUtil.buildTag("HH"), "bind service interrupted", e);
        return;
      } catch (Throwable e) {
        Log.e(HandoffLogUtil.buildTag("HH"), "bind service fail", e);
        connected = false;
      }
      if (!connected) {
        HandoffLogUtil.warn("HH", "bind service fail, retry if need.", (Throwable) null);
        --i;
      }
    }
  }

  public final void cancelSession(HandoffService service) {
    try {
      // Reads the id once. The finally block resets it to 0 even when the service is null or the
      // call throws, so the next update starts a new session.
      var id = sessionId;
      HandoffLogUtil.info("HH", "call cancelHandoffSession, sessionId %s", id);
      if (id > 0 && service != null) {
        service.cancelSession(id);
        HandoffLogUtil.info("HH", "call cancelHandoffSession done", (Object[]) null);
      }
    } catch (Throwable e) {
      HandoffLogUtil.error("HH", "cancelHandoffSession exception", e);
    } finally {
      sessionId = 0;
    }
  }

  public final void updateSessionState(HandoffService service, boolean active) {
    // refTag comes from the activity's current intent and is 0 when the extra is absent; a null
    // intent skips the update.
    var intent = hostSession.activity.getIntent();
    if (intent == null) {
      HandoffLogUtil.warn("HH", "handleUpdateSessionState intent is null", (Throwable) null);
      return;
    }
    updateSessionActive(service, active, intent.getIntExtra("com.xiaomi.dist.intent.extra.REF_TAG", 0));
  }

  // 尚无 session 时先创建，再更新状态
  public final void updateSessionActive(HandoffService service, boolean active, int refTag) {
    try {
      HandoffLogUtil.info("HH", "handleUpdateSessionActive, active=%s, refTag=%s", active, refTag);
      // For example, a first resume with sessionId 0 starts a session built from the class-name
      // hash, task id, class name and package name, stores the returned id, and then reports state
      // 0 for it.
      if (sessionId <= 0) {
        HandoffLogUtil.info("HH", "publish handoff session", (Object[]) null);
        var activity = hostSession.activity;
        var sessionInfo = new SessionInfo(activity.getClass().getName().hashCode()
          , activity.getTaskId(), activity.getClass().getName(), activity.getPackageName());
        HandoffLogUtil.debug("HH", "getSessionInfo, info=%s", sessionInfo);
        sessionId = service.startSession(sessionInfo, sessionRef, callbackRef, refTag);
      }
      int stopService;
      // State is 0 while active and 1 otherwise, so a pause with id 5 sends updateSession(5, 1,
      // refTag).
      service.updateSession(sessionId, stopService = !active ? 1 : 0, refTag);
    } catch (Throwable e) {
      // Errors are only logged. If startSession threw, sessionId stays at 0 or less and the next
      // update tries again.
      Log.e(HandoffLogUtil.buildTag("HH"), "handleUpdateSessionState exception", e);
    }
  }

  /**
   * Error callback for runTask; it is called with null when no service could be bound.
   */
  public static void onConnectFail(Void _v) { HandoffLogUtil.warn("HH", "connect HandoffService fail", (Throwable) null); }

  public final void onNewIntent(Intent intent) {
    if (intent == null) {
      HandoffLogUtil.info("HH", "onNewIntent, intent is null, skip", (Object[]) null);
      return;
    }
    int refTag = intent.getIntExtra("com.xiaomi.dist.intent.extra.REF_TAG", 0);
    HandoffLogUtil.info("HH", "onNewIntent, ref %s", refTag);
    // Sends the new intent's refTag with active true, creating a session first if none exists.
    postTask((HandoffService service) -> updateSessionActive(service, true, refTag), null);
  }

  public final class LifecycleWatcher extends LifecycleAdapter {
    @Override public void onActivityResumed(Activity a) {
      HandoffLogUtil.info("HH", "onActivityResumed, act class name=%s, hash=%s", a.getLocalClassName(), a.hashCode());
      // active is set at once on the calling thread, so a reconnect that restores state reads the
      // latest value.
      active = true;
      postTask((HandoffService s) -> updateSessionState(s, true), null);
    }

    @Override public void onActivityPaused(Activity a) {
      HandoffLogUtil.info("HH", "onActivityPaused, act class name=%s, hash=%s", a.getLocalClassName(), a.hashCode());
      active = false;
      postTask((HandoffService s) -> updateSessionState(s, false), null);
    }

    @Override public void onActivityDestroyed(Activity a) {
      HandoffLogUtil.info("HH", "onActivityDestroyed, act class name=%s, hash=%s", a.getLocalClassName(), a.hashCode());
      active = false;
      cancel();
    }
  }

  public final class LayoutWatcher implements View.OnLayoutChangeListener {
    @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Compared with the last sent value; the Boolean is unboxed only after the null check.
      var updated = hostSession.activity.isInMultiWindowMode();
      var previous = multiWindow;
      if (previous != null && previous == updated) {
        return;
      }
      HandoffLogUtil.info("HH", "onLayoutChange, isSmallWindowState=%s", updated);
      multiWindow = updated;
      // The task reads multiWindow when it runs, so when several changes are queued each one sends
      // the latest value.
      postTask((HandoffService service) -> {
        try {
          service.setInMultiWindowMode(multiWindow);
        } catch (Throwable e) {
          HandoffLogUtil.error("HH", "setInMultiWindowMode exception", e);
        }
      }, null);
    }
  }

  public final class ServiceLink implements ServiceConnection {
    public final void onServiceConnected(ComponentName n, IBinder b) {
      HandoffLogUtil.info("HH", "onServiceConnected", (Object[]) null);
      try {
        // Releases bind(), which is waiting on the dispatcher thread. The null check covers a
        // callback arriving before any bind() has created the latch.
        if (bindLatch != null)
          bindLatch.countDown();
      } catch (Throwable ignore) { }

      int unused = HandoffService.Stub.DEFAULT_VALUE;
      HandoffService connected;
      if (b == null) {
        connected = null;
      } else {
        // A binder from this process returns its own implementation; a remote one is wrapped in a
        // Proxy that marshals each call.
        var local = b.queryLocalInterface("com.xiaomi.dist.handoff.IAppHandoffService");
        connected = local != null && local instanceof HandoffService ? (HandoffService) local : new HandoffService.Stub.Proxy(b);
      }
      service = connected;
      HandoffLogUtil.warn("HH", "restoreState", (Throwable) null);
      // Snapshot of the session id. The posted task restores state only if nothing changed the id
      // in between; it then drops the old id and starts a fresh session with the current active
      // flag.
      var id = sessionId;
      postTask(
        (HandoffService service) -> {
          var valid = id == sessionId;
          HandoffLogUtil.warnFormatted("HH", "UpdateSessionState %s when service connected.", valid);
          if (valid) {
            // cancelSession resets sessionId to 0, so updateSessionState then starts a new session
            // on this service.
            cancelSession(service); updateSessionState(service, active);
          }
        },
        null);
    }

    public final void onServiceDisconnected(ComponentName n) {
      HandoffLogUtil.warn("HH", "onServiceDisconnected", (Throwable) null);
      // Clearing the field makes the empty task below unbind and run bind() again on the
      // dispatcher thread.
      service = null;
      postTask(null, null);
    }
  }

  // refer session's lifecycle
  public static final class SessionRef extends UpdateCallback.UpdateCallbackStub {
    /**
     * Weak, so this stub, which is handed to the service, does not keep the session reachable.
     */
    public final WeakReference<HandoffSession> session;
    @Override public boolean isDeeplinkReady() {
      var s = session.get();
      // False once the session has been collected or when it has no deep-link callback.
      var has = s != null && s.deepLinkCallback != null;
      HandoffLogUtil.info("HH", "hasDeeplinkCallBack %s", has);
      return has;
    }
    public SessionRef(HandoffSession a) { this.session = new WeakReference<>(a); }
  }
  // refer callback's lifecycle
  public static final class CallbackRef extends SessionCallback.SessionCallbackStub {
    /**
     * Weak as in SessionRef; it may hold null, as the constructor's first ref does.
     */
    public final WeakReference<HandoffCallback> callback;
    public CallbackRef(HandoffCallback a) { this.callback = new WeakReference<>(a); }
  }

  public final void publish(HandoffCallback callback) {
    HandoffLogUtil.info("HH", "publish", (Object[]) null);
    var pre = this.callback;
    this.callback = callback;
    callbackRef = new CallbackRef(callback);
    // Only the first publish attaches the lifecycle and layout listeners; later calls only swap
    // the callback.
    if (pre == null) {
      hostSession.activity.registerActivityLifecycleCallbacks(lifecycleWatcher);// 监听页面生命周期
      contentView = hostSession.activity.findViewById(android.R.id.content);
      if (contentView != null) { contentView.addOnLayoutChangeListener(layoutWatcher); }
    }
    // Reports the page as active and creates the remote session if none exists.
    postTask((HandoffService service) -> updateSessionState(service, true), null);
  }
  /**
   * Tasks run in post order on the dispatcher thread. f gets a connected service, and e gets null
   * if none could be had.
   */
  public final void postTask(Consumer<HandoffService> f, Consumer<Void> e) { handler.post(() -> runTask(e, f)); }
  private void runTask(Consumer<Void> e, Consumer<HandoffService> f) {
    try {
      var s = service;
      // A dead binder is treated like no service: unbind, ignoring the error thrown when not
      // bound, then bind synchronously before the task runs.
      if (s == null
        || !s.asBinder().isBinderAlive()) {
        HandoffLogUtil.debug("HH", "unbind Handoff Service", (Object[]) null);
        try { hostSession.activity.unbindService(serviceLink); } catch (Throwable ignore) { }
        bind();
      }
      s = service;
      // bind() may have failed or returned early, leaving the field null.
      if (s == null) {
        Log.e(HandoffLogUtil.buildTag("HH"), "bind fail, handoff service unavailable", null);
        if (e != null) {
          e.accept(null);
        }
      } else if (f != null){
        f.accept(s);
      }
    } catch (Throwable ex) {
      Log.e(HandoffLogUtil.buildTag("HH"), "handle task error.", ex);
    }
  }
}
