/*
 * Scales text to 1.5 times its surrounding size by default, or to any given proportion.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

public class FontLargeSizeShareSpan extends RelativeSizeSpan {
    public FontLargeSizeShareSpan() {
        this(1.5f);
    }

    public FontLargeSizeShareSpan(float proportion) {
        super(proportion);
    }
}
