/*
 * Holder pairing a span's bounds with its accessibility description, defaulting to empty.
 */
package com.miui.richeditor;

import android.graphics.Rect;

public class RichEditSpanAccessibilityInfo {
    public Rect bounds = new Rect();
    public CharSequence contentDescription = "";
}
