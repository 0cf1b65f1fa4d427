/*
 * Checks that the proxy ThreadProxy builds around a main-looper Handler answers toString with the
 * wrapped target's text, not with its own proxy identity.
 */
package com.xiaomi.ai.capability.utils;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ai.capability.callback.ErrorCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calls through a ThreadProxy-wrapped callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadProxyTest {

    @Test
    public void toStringOfTheProxyGivesTheTargetsText() {
        ErrorCallback target = new ErrorCallback() {
            @Override public void onError(String dialogId, int code, String msg) { }
            @Override public String toString() { return "error callback"; }
        };
        // getProxy returns an ErrorCallback that stands for the target, with calls routed through
        // the handler given here.
        ErrorCallback proxy = new ThreadProxy<>(target, new Handler(Looper.getMainLooper())).getProxy();

        assertEquals("error callback", proxy.toString());
    }
}
