/*
 * Forwards the AI SDK's log output into Android's Log at the matching level, all under one fixed
 * tag, with "[AiSDK]" and the SDK's own tag placed in front of each message.
 */
package com.android.noteasr.base;

import android.util.Log;

import com.xiaomi.ai.capability.log.LogHooker;

public class NoteAiCapabilityLog implements LogHooker
{
    /**
     * tag
     */
    private static final String TAG = "NoteAsrFlow";

    @Override
    public void d(String tag, String content) {
        // The SDK tag goes into the message, not the Android tag: tag "Net" and content "ok" log
        // "[AiSDK][Net] ok" under NoteAsrFlow.
        Log.d(TAG, "[AiSDK]["+tag+"] "+content);

    }

    @Override
    public void e(String tag, String content) {
        Log.e(TAG, "[AiSDK]["+tag+"] "+content);

    }

    @Override
    public void i(String tag, String content) {
        Log.i(TAG, "[AiSDK]["+tag+"] "+content);

    }

    @Override
    public void v(String tag, String content) {
        Log.v(TAG, "[AiSDK]["+tag+"] "+content);

    }

    @Override
    public void w(String tag, String content) {
        Log.w(TAG, "[AiSDK]["+tag+"] "+content);

    }
}
