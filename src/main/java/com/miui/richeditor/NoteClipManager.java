/*
 * Holds a single static styled-text clip plus the time it was last stored, returning a new
 * Spannable copy whenever it is read.
 */
package com.miui.richeditor;

import android.text.Spannable;
import android.text.TextUtils;

public class NoteClipManager {
    private static Spannable mClipContent;
    /**
     * Long.MIN_VALUE means nothing has been clipped yet; clearing the clip does not reset this.
     */
    private static long mTimeStamp = Long.MIN_VALUE;

    public static void clipContent(Spannable spannable) {
        mClipContent = spannable;
        mTimeStamp = System.currentTimeMillis();
    }

    public static Spannable getClipContent() {
        return newContent(mClipContent);
    }

    public static boolean hasClipContent() {
        // Null or zero-length stored content both count as no clip.
        return mClipContent == null ? false : !TextUtils.isEmpty(NoteClipManager.getClipContent());
    }

    public static Spannable newContent(Spannable spannable) {
        // Returns null for null input; otherwise the copy carries the same text and spans.
        return spannable == null ? null : Spannable.Factory.getInstance().newSpannable(spannable);
    }

    public static long getTimestamp() {
        return mTimeStamp;
    }

    public static void clearClipContent() {
        mClipContent = null;
    }
}
