/*
 * Runs Linkify with all link types over a short sample string on a minimum-priority background
 * thread, at most once while the static flag stays false, and discards the result.
 */
package com.miui.notes.ui;

import android.text.SpannableString;
import android.text.util.Linkify;

public class PhoneNumberCacheHelper {
    private static boolean sPhoneNumberResourceCached = false;

    public static boolean hasPhoneNumberResourceCached() {
        return sPhoneNumberResourceCached;
    }

    public static void cachePhoneNumberResource() {
        if (!sPhoneNumberResourceCached) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Linkify.addLinks(new SpannableString("12345"), Linkify.ALL);
                }
            }, "PhoneNumberResourceCache");
            thread.setPriority(Thread.MIN_PRIORITY);
            thread.start();
            // The flag is set right after start, not on completion, so
            // hasPhoneNumberResourceCached can report true while the thread is still running.
            sPhoneNumberResourceCached = true;
        }
    }
}
