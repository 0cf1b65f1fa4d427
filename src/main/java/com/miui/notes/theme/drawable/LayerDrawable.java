package com.miui.notes.theme.drawable;

import android.graphics.drawable.Drawable;

/**
 * The themes' layered backgrounds: Android's LayerDrawable, whose per-layer gravity, inset, height
 * and padding the themes set by layer index. Each layer is placed in the whole bounds, not inside
 * the padding of the layers below it, so a date or mark given bottom gravity lands in a frame's
 * padding; the padding is the largest of the layers'.
 */
public class LayerDrawable extends android.graphics.drawable.LayerDrawable {
    public LayerDrawable(Drawable[] layers) {
        super(layers);
        setPaddingMode(PADDING_MODE_STACK);
    }
}
