package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.miui.blur.sdk.backdrop.b_2;
import com.miui.blur.sdk.backdrop.k_2;
import com.miui.blur.sdk.backdrop.l_2;
import com.miui.notes.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Blurred backdrop panel with rounded corners and a thin outline drawn over it.
 */
public class BlurBackGroundView extends b_2 {

    public static final l_2 dayBlurStyle;
    public static final l_2 nightBlurStyle;
    public final float cornerRadius;
    public final Paint strokePaint;

    static {
        List arrayList = new ArrayList();
        arrayList.add(new k_2(-1426063361, BlendMode.COLOR_DODGE));
        arrayList.add(new k_2(-1997344014, null));
        // Each style is built from its two k_2 layers at radius 150 only when l_2.d is true;
        // otherwise day and night both use l_2.c.
        dayBlurStyle = l_2.d ? new l_2(150, (k_2[]) arrayList.toArray(new k_2[0])) : l_2.c;
        arrayList = new ArrayList();
        arrayList.add(new k_2(-1441722095, BlendMode.COLOR_BURN));
        arrayList.add(new k_2(1428563494, null));
        nightBlurStyle = l_2.d ? new l_2(150, (k_2[]) arrayList.toArray(new k_2[0])) : l_2.c;
    }

    public BlurBackGroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        cornerRadius = context.getResources().getDimension(
                R.dimen.creation_color_picker_background_radius);
        strokePaint = new Paint();
        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.color_picker_panel_stroke, null));
        // Hairline outline width, in pixels.
        float dimension = 0.1f;
        strokePaint.setStrokeWidth(dimension);
        // Same radius as the two styles above.
        setBlurRadius(150);
        setCornerRadius(cornerRadius);
    }

    @Override
    public l_2 getBlurStyleDayMode() {
        return dayBlurStyle;
    }

    @Override
    public l_2 getBlurStyleNightMode() {
        return nightBlurStyle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The outline is drawn after the backdrop so it stays on top, with the same corner radius
        // as setCornerRadius so it follows the panel's edge.
        super.onDraw(canvas);
        canvas.drawRoundRect(
                new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()),
                cornerRadius,
                cornerRadius,
                strokePaint
        );
    }
}
