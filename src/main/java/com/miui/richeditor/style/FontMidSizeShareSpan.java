/*
 * Scales text to 1.25 times its surrounding size by default, or to any given proportion.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

public class FontMidSizeShareSpan extends RelativeSizeSpan {
    public FontMidSizeShareSpan() {
        this(1.25f);
    }

    public FontMidSizeShareSpan(float proportion) {
        super(proportion);
    }
}
