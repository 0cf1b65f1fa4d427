/*
 * Wraps SpannableStringBuilder so that bad ranges are dropped or clamped instead of throwing.
 * replace rejects negative or reversed ranges up front and swallows any exception from the parent,
 * returning the builder unchanged. getChars and setSpan clamp end to the current length and skip
 * the call when the range is still invalid.
 */
package com.miui.notes.tool.util;

import android.text.SpannableStringBuilder;
import android.util.Log;

/**
 * SpannableStringBuilder that ignores or clamps invalid ranges and logs replace errors
 * instead of throwing.
 */
public class SafeSpannableStringBuilder extends SpannableStringBuilder {
    private static final String TAG = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // Example: replace(5, 3, ...) returns unchanged because start > end. The source range gets
        // the same check, but ends past the text length are left to the parent, whose exception is
        // caught below.
        if (start < 0 || end < 0 || start > end || tbstart < 0 || tbend < 0 || tbstart > tbend) {
            return this;
        }
        try {
            return super.replace(start, end, tb, tbstart, tbend);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "TextView error ");
            return this;
        } catch (Exception e) {
            Log.e(TAG, "SpannableStringBuilder replace error");
            return this;
        }
    }

    /**
     * Only end is clamped; if clamping leaves end below start, e.g. start 8 on text of length 5,
     * nothing is copied and dest is left untouched.
     */
    public void getChars(int start, int end, char[] dest, int destoff) {
        int textLength = length();
        if (end > textLength) {
            end = textLength;
        }
        if (start > end) {
            return;
        }
        super.getChars(start, end, dest, destoff);
    }

    /**
     * Ends past the text are clamped, so setSpan(x, 2, 10, f) on text of length 6 spans 2..6;
     * negative or reversed ranges are silently dropped.
     */
    public void setSpan(Object what, int start, int end, int flags) {
        int textLength = length();
        if (end > textLength) {
            end = textLength;
        }
        if (start <= end && end >= 0 && start >= 0) {
            super.setSpan(what, start, end, flags);
        }
    }
}
