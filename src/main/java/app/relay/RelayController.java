/*
 * Builds the relay payload for the current handoff session and passes it to the strategy that the
 * RelayManager singleton holds. The session and the completion callback are read through suppliers
 * on every use, so each call sees whatever the suppliers return at that moment. A payload targets
 * the browser when the session has an app link or runs in the browser package. Otherwise it
 * targets an app intent whose deep-link URI carries the saved state. Every strategy call here is
 * skipped while the manager reports itself disabled.
 */
package app.relay;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.dist.handoff.sdk.HandoffSession;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

import java.util.ArrayList;
import java.util.Base64;
import java.util.function.Supplier;

public final class RelayController {

    public final Application application;
    public final Supplier<HandoffSession> sessionSupplier;
    public final int flags;

    /**
     * The constructor does not set this field, but relayCallback dereferences it, so it has to be
     * assigned before the strategy delivers an update.
     */
    public Supplier<HandoffCallback> callbackSupplier;

    /**
     * Listener handed to the strategy. On each update it rebuilds the payload and pushes it
     * through updateRelay.
     */
    public final Marker relayCallback;

    public RelayController(Application application, Supplier<HandoffSession> sessionSupplier, int flags) {
        this.flags = flags;
        this.application = application;
        this.sessionSupplier = sessionSupplier;
        // assigned here so that the callback may read the session supplier
        this.relayCallback = bundle -> {
            HandoffLogUtil.info("RH", "onRelayDataUpdate, bundle=%s", bundle);
            RelayTarget.Mode target = supportsApplink(sessionSupplier.get())
                    ? RelayTarget.Mode.BROWSER
                    : RelayTarget.Mode.APP_INTENT;
            RelayManager manager = RelayManager.SingletonHolder.INSTANCE;
            Bundle relayBundle = buildRelayBundle();
            // A disabled manager gives -1. onHandoffDone therefore fires only after an update that
            // returned 0, and only while a callback is present.
            int result = !manager.isEnabled()
                    ? -1
                    : manager.stategy.updateRelay(manager.application, target, relayBundle);
            HandoffCallback callback = callbackSupplier.get();
            if (result == 0 && callback != null) {
                callback.onHandoffDone();
            }
        };
        // Initialises the shared manager with this application, which chooses the strategy that
        // the methods below use.
        RelayManager.SingletonHolder.INSTANCE.init(application);
    }

    /**
     * cancel the relay data
     */
    public final void cancel() {
        HandoffLogUtil.info("RH", "cancel", null);
        try {
            RelayManager manager = RelayManager.SingletonHolder.INSTANCE;
            if (manager.isEnabled()) {
                // Unregisters and then registers again with the same application, each step only
                // while the manager is enabled. Any failure is logged instead of being thrown to
                // the caller.
                manager.stategy.unregister(manager.application);
            }
            Application app = this.application;
            if (manager.isEnabled()) {
                manager.stategy.register(app);
            }
        } catch (Throwable e) {
            Log.e(HandoffLogUtil.buildTag("RH"), "unRegisterAppCallback error, exception", e);
        }
    }

    public final Bundle buildRelayBundle() {
        // supportsApplink and the next get() read the supplier separately. The second result is
        // null-checked, and with no session the returned bundle is empty.
        if (supportsApplink(sessionSupplier.get())) {
            Bundle bundle = new Bundle();
            HandoffSession session = sessionSupplier.get();
            if (session != null) {
                ArrayList<String> packageList = new ArrayList<>();
                // Bit value 2 in flags leaves the app's own package out, so with flags 2 only the
                // browser package is listed.
                if ((flags & 2) == 0) {
                    packageList.add(this.application.getPackageName());
                }
                packageList.add("com.android.browser");
                bundle.putStringArrayList("relay_browser_package_list", packageList);
                String applink = HandoffUtils.resolveUriString(session.appLink);
                String deeplink = HandoffUtils.resolveUriString(session.deepLink);
                bundle.putString(
                        "relay_browser_url", TextUtils.isEmpty(applink) ? deeplink : applink);
                bundle.putString("relay_browser_cookie", null);
                bundle.putInt("relay_browser_url_type", 0);
            }
            HandoffLogUtil.debug("RH", "getBrowserRelayParam, bundle=%s", bundle);
            return bundle;
        }
        Bundle bundle = new Bundle();
        HandoffSession session = sessionSupplier.get();
        if (session != null) {
            ArrayList<String> packageList = new ArrayList<>();
            packageList.add(this.application.getPackageName());
            bundle.putStringArrayList("relay_intent_package_list", packageList);
            Uri uri = HandoffUtils.resolveUri(session.appLink);
            Uri origin = HandoffUtils.resolveUri(session.deepLink);
            // The app link is preferred here too, with a fall back to the deep link when the app
            // link does not resolve to a URI.
            if (uri == null) {
                uri = origin;
            }
            if (uri != null && session.deepLinkCallback != null) {
                Uri.Builder builder = uri.buildUpon();
                byte[] data = session.deepLinkCallback.onSaveState();
                String encoded;
                if (data == null || data.length == 0) {
                    HandoffLogUtil.warn("RH", "encodeData, data is null", null);
                    encoded = "";
                } else if (data.length > 100 * 1024) {
                    HandoffLogUtil.warn("RH", "encodeData, data too large", null);
                    encoded = "";
                } else {
                    encoded = Base64.getEncoder().encodeToString(data);
                }
                // The same key is read by RelayPublisher.restoreSessionState from the launch
                // intent, which hands the decoded bytes to onRestoreState.
                uri = builder.appendQueryParameter("uri_data_key", encoded).build();
            }
            bundle.putParcelable("relay_intent_uri", uri);
            bundle.putString("relay_intent_description_string", "");
        }
        HandoffLogUtil.debug("RH", "getAppRelayParam, bundle=%s", bundle);
        return bundle;
    }

    public final void showRelayData() {
        HandoffLogUtil.info("RH", "showRelayData", null);
        // Chooses the target the same way as the update listener, then shows a freshly built
        // payload, but only while the manager is enabled.
        RelayTarget.Mode target = supportsApplink(sessionSupplier.get())
                ? RelayTarget.Mode.BROWSER
                : RelayTarget.Mode.APP_INTENT;
        RelayManager manager = RelayManager.SingletonHolder.INSTANCE;
        Bundle bundle = buildRelayBundle();
        if (manager.isEnabled()) {
            manager.stategy.showRelay(manager.application, target, bundle);
        }
    }

    public static boolean supportsApplink(HandoffSession session) {
        if (session == null) {
            HandoffLogUtil.warn("RH", "check support applink, session is null", null);
            return false;
        }
        // The session's activity must be non-null here. An activity in the browser package always
        // counts as supporting app links.
        if (TextUtils.equals("com.android.browser", session.activity.getPackageName())) {
            HandoffLogUtil.info("RH", "check support applink, package is browser", null);
            return true;
        }
        String appLinkString = HandoffUtils.resolveUriString(session.appLink);
        boolean result = !TextUtils.isEmpty(appLinkString);
        HandoffLogUtil.info("RH", "check support applink, result is" + result, null);
        return result;
    }

}
