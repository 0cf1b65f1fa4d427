/*
 * A SpannableStringBuilder that turns bad ranges into no-ops instead of exceptions. replace skips
 * negative or reversed ranges and logs and swallows errors. getChars and setSpan clamp an overlong
 * end to the text length and ignore ranges that are still invalid.
 */
package com.miui.richeditor.util;

import android.text.SpannableStringBuilder;
import android.util.Log;

public class SafeSpannableStringBuilder extends SpannableStringBuilder {

    private static final String TAG = "SafeSpannableStringBuilder";

    public SafeSpannableStringBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpannableStringBuilder replace(int start, int end, CharSequence tb, int tbstart, int tbend) {
        // Invalid ranges return this unchanged without logging; ends beyond the text pass this
        // check, and any resulting exception is caught below.
        if (start >= 0 && end >= 0 && start <= end && tbstart >= 0 && tbend >= 0 && tbstart <= tbend) {
            try {
                return super.replace(start, end, tb, tbstart, tbend);
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, "TextView error");
                return this;
            } catch (Exception e) {
                Log.e(TAG, "SpannableStringBuilder replace error");
                return this;
            }
        }

        return this;
    }

    /**
     * Clamps the end to the text length and ignores invalid ranges.
     */
    @Override
    public void getChars(int start, int end, char[] dest, int destoff) {
        int length = length();
        // For example, with length 5, a range of 2..9 copies only characters 2..5.
        if (end > length) {
            end = length;
        }

        if (start > end || start < 0) {
            // Ignore this call because the argument is invalid
            return;
        }

        super.getChars(start, end, dest, destoff);
    }

    @Override
    public void setSpan(Object what, int start, int end, int flags) {
        int length = length();
        // An end past the text is clamped, so a span set at 3..20 on 10-character text covers
        // 3..10.
        if (end > length) {
            end = length;
        }

        if (start > end || end < 0 || start < 0) {
            // Ignore this call because the argument is invalid
            return;
        }

        super.setSpan(what, start, end, flags);
    }
}
