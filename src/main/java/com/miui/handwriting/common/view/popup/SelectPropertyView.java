/*
 * Adapts the alpha seek bar for property selection: both gradient stops start from one fixed
 * color, style setup is reduced to setting a flag, and the background becomes a rounded, outlined
 * rectangle. Accessibility uses its own flag, which the overridden setter writes.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.notes.R;

import xc.engine.utils.DisplayUtils;

public class SelectPropertyView extends SelectAlphaView {
    public final int startColor;
    public final int endColor;
    public boolean accessibilityProcessing = true;
    public SelectPropertyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both stops hold the same value, so the gradient is flat until setEndColor rewrites index
        // 1; these final fields themselves never change.
        startColor = 16777215;
        endColor = 16777215;
    }

    @Override
    public final void initView() {
        setMax(255);
        setProgress(getMax());
        // Built before super.initView so the base setup draws from these two colors, and so
        // setEndColor finds the index 1 it writes.
        gradientColors = new int[]{startColor, endColor};
        super.initView();
    }

    @Override
    public final void initStyle() {
        styleInitialized = true;
    }

    @Override
    public final void onValueChanged(int value) {
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // The parent's check reads accessibilityProcess, which the setter in this class never
        // writes, so here setAccessibilityProcess switches only this field.
        if (!accessibilityProcessing) {
            info.setStateDescription(String.valueOf(getProgress()));
        }
    }

    @Override
    public void setAccessibilityProcess(boolean processing) {
        accessibilityProcessing = processing;
    }

    @Override
    public void setupBackground(GradientDrawable drawable) {
        backgroundDrawable.setColor(getContext().getColor(R.color.creation_property_seekbar_bg));
        // The 36 dp radius rounds the rectangle's corners.
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.dip2px(getContext(), 36.0f));
        // The outline is 1 dp wide, converted to pixels for the screen density in the same way as
        // the corner radius.
        backgroundDrawable.setStroke(DisplayUtils.dip2px(getContext(), 1.0f), Color.parseColor("#0D000000"));
        setBackground(backgroundDrawable);
    }
}
