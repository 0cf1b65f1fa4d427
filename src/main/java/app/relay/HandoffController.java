/*
 * Routes page events to two optional publishers on one controller thread. The constructor posts
 * setup first, so the support checks run off the caller's thread. Every later publish, intent or
 * cancel is queued after setup and so sees the chosen client and relay; either stays null when
 * unsupported.
 */
package app.relay;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

public final class HandoffController {
  public HandoffClient client; // miui ho 事件管理器
  public RelayPublisher relay; // miui relay 事件管理器
  public final Handler handler;

  public HandoffController(HandoffSession session, int scheme) {
    relay = null;
    var thread = new HandlerThread("ho_controller");
    thread.start();
    handler = new Handler(thread.getLooper());
    handler.post(() -> setup(session, scheme));
  }

  public final void publish(HandoffCallback callback) {
    handler.post(() -> handlePublish(callback));
  }

  private void handlePublish(HandoffCallback callback) {
    if (client != null) {
      client.publish(callback);
    }
    if (relay != null) {
      // Forwarded as message 1 with the callback as payload.
      relay.handler.obtainMessage(1, callback).sendToTarget();
    }
  }

  public final void onNewIntent(Intent intent) {
    handler.post(() -> handleIntent(intent));
  }

  private void handleIntent(Intent intent) {
    if (client != null) {
      client.onNewIntent(intent);
    }
    if (relay != null) {
      relay.restoreSessionState(intent);
    }
  }

  public final void cancel() {
    handler.post(this::cancelInternal);
  }

  private void cancelInternal() {
    if (client != null) {
      client.cancel();
    }
    if (relay != null) {
      relay.handler.obtainMessage(2).sendToTarget();
    }
    // quitSafely lets tasks already queued finish; tasks posted later are dropped.
    handler.getLooper().quitSafely();
  }

  private void setup(HandoffSession session, int scheme) {
    client = !HandoffUtils.isSupported(session.activity) ? null : new HandoffClient(session);
    // A set bit 0 in scheme turns the relay off. For example, scheme 1 gives no relay, while
    // scheme 2 allows one when it is supported.
    relay = (scheme & 1) == 0 && HandoffUtils.isRelaySupported(session.activity) ? new RelayPublisher(session, scheme) : null;
  }
}
