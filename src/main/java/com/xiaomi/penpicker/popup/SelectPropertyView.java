/*
 * A property-style variant of the alpha seek bar with a fixed 0..255 range, a flat rounded
 * background and a blue stroke. Each dispatched progress value is posted as a property event on
 * the event channel. Its spoken state comes from a supplied provider, or else from the progress
 * number. That state is written once the value-unset flag is cleared, either through the setter or
 * by installing a non-null provider.
 */
package com.xiaomi.penpicker.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;

import com.miui.notes.R;

import java.util.function.Supplier;

import compat.AccessibilityHelper;

import event.EventChannel;

import miuix.smooth.SmoothCornerHelper;

import seekbar.PropertyEvent;

public class SelectPropertyView extends SelectAlphaView {
    public Supplier accessibilityValueProvider;
    public boolean accessibilityValueUnset = true;
    public final int startColor = 16777215;
    public final int endColor = 16777215;
    public SelectPropertyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void initialize() {
        setMax(255);
        setProgress(getMax());
        // Both gradient ends take the same values, so the track shows no color change along its
        // length. The parent's initialize then repeats the range setup before the base setup runs.
        this.gradientColors = new int[]{this.startColor, this.endColor};
        super.initialize();
    }

    @Override
    public final void initFlags() {
        this.propertyStyle = true;
    }

    // Blue 3dp stroke paint.
    @Override
    public final void initPaint() {
        Paint paint = new Paint();
        this.strokePaint = paint;
        paint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setColor(Color.parseColor("#3482FF"));
        // The width is rounded to the nearest pixel: at density 2.75, 2.75*3+0.5 = 8.75, which
        // truncates to 8.
        this.strokePaint.setStrokeWidth((int) ((getContext().getResources().getDisplayMetrics().density * 3.0f) + 0.5f));
        this.strokePaint.setAntiAlias(true);
        // setFlags replaces the whole flag set with the anti-alias flag alone, so antialiasing
        // stays on and any other flag is cleared.
        this.strokePaint.setFlags(1);
    }

    @Override
    public final void dispatchProgress(int i) {
        EventChannel channel = this.eventChannel;
        // With no channel attached, the value is dropped without notice.
        if (channel != null) {
            channel.post(new PropertyEvent(1, i));
        }
    }

    public final void refreshIndicator() {
        // This runs the inherited paint setup rather than this class's override, so the blue
        // stroke configuration is not applied again.
        super.initPaint();
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        if (!this.accessibilityValueUnset) {
            Supplier supplier = this.accessibilityValueProvider;
            AccessibilityHelper.setStateDescription(this, supplier != null ? (CharSequence) supplier.get() : String.valueOf(getProgress()));
        }
    }

    @Override
    public void setAccessibilityProcess(boolean accessibilityProcess) {
        // The flag goes to accessibilityValueUnset, not the parent's accessibilityProcess, so the
        // parent's node-info branch keeps whatever value that field already had.
        this.accessibilityValueUnset = accessibilityProcess;
    }

    public void setAccessibilityValueProvider(Supplier<CharSequence> supplier) {
        this.accessibilityValueProvider = supplier;
        // A null provider leaves the flag as it was; if the flag was already cleared, the
        // description falls back to the progress number.
        if (supplier != null) {
            this.accessibilityValueUnset = false;
        }
    }

    @Override
    public void setupBackground(GradientDrawable gradientDrawable) {
        this.backgroundDrawable.setColor(getContext().getColor(R.color.pk_property_seekbar_bg));
        this.backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        // The corner radius is half the thumb radius dimension; for example, a 24px radius gives
        // 12px corners.
        float dimension = getResources().getDimension(R.dimen.penpicker_seekbar_thumb_radius) / 2.0f;
        this.backgroundDrawable.setCornerRadius(dimension);
        GradientDrawable background = this.backgroundDrawable;
        // Smooth corners are requested only where the helper reports support for them.
        if (SmoothCornerHelper.SUPPORTED) {
            SmoothCornerHelper.setSmoothCorners(background, false);
        }
        setBackground(this.backgroundDrawable);
    }
}
