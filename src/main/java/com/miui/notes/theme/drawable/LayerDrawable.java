package com.miui.notes.theme.drawable;

import android.graphics.drawable.Drawable;

/**
 * The themes' layered backgrounds: Android's LayerDrawable, whose per-layer gravity, inset, height
 * and padding the themes set by layer index.
 */
public class LayerDrawable extends android.graphics.drawable.LayerDrawable {
    public LayerDrawable(Drawable[] layers) {
        super(layers);
    }
}
