/*
 * Entry point of the handoff SDK: from() logs the Activity class and starts a session builder for
 * it, while isSupport() reports whether the device supports handoff.
 */
package com.xiaomi.dist.handoff.sdk;

import android.app.Activity;
import android.content.Context;

import app.relay.HandoffUtils;
import app.relay.HandoffLogUtil;

/**
 * 剪切板自接力 - 自接力功能sdk入口类
 */
public final class Handoff {

    private static final String TAG = "Handoff";

    public static HandoffSession.Builder from(Activity activity) {
        HandoffLogUtil.info(TAG, "from:%s", activity.getClass().getName());
        return new HandoffSession.Builder(activity);
    }

    /**
     * 判断是否支持自接力
     *
     * @param context 上下文
     * @return 返回是否支持手机自接力功能
     */
    public static boolean isSupport(Context context) {
        // Either of the two HandoffUtils checks is enough, and the result is logged before it is
        // returned.
        boolean isSupport = HandoffUtils.isSupported(context) || HandoffUtils.isRelaySupported(context);
        HandoffLogUtil.info(TAG, "isSupport=%s", isSupport);
        return isSupport;
    }
}
