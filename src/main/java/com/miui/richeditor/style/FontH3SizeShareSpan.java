/*
 * Scales text to 1.125 times its surrounding size by default, or to any given proportion.
 */
package com.miui.richeditor.style;

import android.text.style.RelativeSizeSpan;

public class FontH3SizeShareSpan extends RelativeSizeSpan {
    public FontH3SizeShareSpan() {
        this(1.125f);
    }

    public FontH3SizeShareSpan(float proportion) {
        super(proportion);
    }
}
