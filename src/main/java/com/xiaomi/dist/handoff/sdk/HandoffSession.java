/*
 * Holds the inputs of one handoff session (an Activity, deep-link and app-link URI suppliers, an
 * optional deep-link callback and integer flags) and passes each lifecycle call on to a
 * HandoffController built in the constructor. The Builder collects these values through chained
 * setters, and build() rejects a configuration that has neither link supplier. The controller is
 * handed the session itself, so it can read the public final fields. cancel(), onNewIntent() and
 * publish() only log and delegate, and publish also rejects a null callback with a
 * NullPointerException before delegating.
 */
package com.xiaomi.dist.handoff.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.xiaomi.dist.handoff.sdk.callback.DeepLinkCallback;
import com.xiaomi.dist.handoff.sdk.callback.HandoffCallback;

import app.relay.HandoffController;
import app.relay.HandoffLogUtil;

import java.security.InvalidParameterException;
import java.util.Objects;
import java.util.function.Supplier;

public final class HandoffSession {

    private static final String TAG = "session";

    public final Activity activity;
    public final Supplier<Uri> deepLink;
    public final Supplier<Uri> appLink;
    public final DeepLinkCallback deepLinkCallback;

    public final HandoffController dispatcher;

    public HandoffSession(
            Activity activity,
            Supplier<Uri> deepLink,
            Supplier<Uri> appLink,
            DeepLinkCallback deepLinkCallback,
            int flags) {

        this.activity = activity;
        this.deepLink = deepLink;
        this.appLink = appLink;
        this.deepLinkCallback = deepLinkCallback;

        // The four public fields are assigned above, so the controller can already read them
        // through this reference while it is being constructed.
        dispatcher = new HandoffController(this, flags);
    }

    public void cancel() {
        HandoffLogUtil.info(TAG, "cancel", (Object[]) null);
        dispatcher.cancel();
    }

    public void onNewIntent(Intent intent) {
        HandoffLogUtil.info(TAG, "onNewIntent", (Object[]) null);
        dispatcher.onNewIntent(intent);
    }

    public void publish(HandoffCallback callback) {
        HandoffLogUtil.info(TAG, "publish", (Object[]) null);
        dispatcher.publish(Objects.requireNonNull(callback));
    }

    public static final class Builder {

        public final Activity activity;
        public Supplier<Uri> deepLink = null;
        public Supplier<Uri> appLink = null;
        public DeepLinkCallback deepLinkCallback = null;
        public int flags = 0;

        public Builder(Activity activity) {
            // A null Activity fails here with a NullPointerException, before any setter can be
            // called.
            this.activity = Objects.requireNonNull(activity);
        }

        /**
         * 设置接收端的Deeplink
         *
         * @param deepLinkSupplier 接收端的Deeplink
         * @param callback         接收端的回调
         */
        public Builder setDeepLink(Supplier<Uri> deepLinkSupplier, DeepLinkCallback callback) {
            HandoffLogUtil.info(TAG, "setDeepLink with callback", (Object[]) null);
            deepLink = deepLinkSupplier;
            deepLinkCallback = callback;
            return this;
        }

        /**
         * This overload replaces only the supplier, so a callback set by an earlier setDeepLink
         * call stays in place.
         */
        public Builder setDeepLink(Supplier<Uri> deepLinkSupplier) {
            HandoffLogUtil.info(TAG, "setDeepLink without callback", (Object[]) null);
            deepLink = deepLinkSupplier;
            return this;
        }

        public Builder setAppLink(Supplier<Uri> appLinkSupplier) {
            HandoffLogUtil.info(TAG, "setAppLink", (Object[]) null);
            appLink = appLinkSupplier;
            return this;
        }

        /**
         * 添加会话的标志。
         */
        public Builder addFlags(int flags) {
            // This is a bitwise OR, so bits that are already set stay set; for example, flags 0b01
            // with addFlags(0b10) gives 0b11.
            this.flags |= flags;
            return this;
        }

        /**
         * 删除会话的标志
         */
        public Builder removeFlags(int flags) {
            // This clears only the given bits; for example, 0b11 with removeFlags(0b01) leaves
            // 0b10.
            this.flags &= ~flags;
            return this;
        }

        /**
         * 设置会话的标记。
         */
        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * 生成会话实例。
         */
        public HandoffSession build() {
            // A deep link alone, an app link alone, or both are accepted, and the callback may
            // stay null in every case.
            if (deepLink == null && appLink == null) {
                throw new InvalidParameterException("deeplink or appLink is required");
            }
            return new HandoffSession(activity, deepLink, appLink, deepLinkCallback, flags);
        }
    }
}
