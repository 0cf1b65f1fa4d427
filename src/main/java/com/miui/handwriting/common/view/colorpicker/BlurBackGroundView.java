/*
 * A backdrop blur panel with rounded corners and a thin outline. It gives the BackdropBlurView
 * base fixed day and night blur styles, each with radius 150 and two blend layers, and onDraw
 * strokes the outline over whatever the base has drawn.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.miui.blur.sdk.backdrop.BackdropBlurView;
import com.miui.blur.sdk.backdrop.BlurStyle;
import com.miui.notes.R;


public class BlurBackGroundView extends BackdropBlurView {

    public static final BlurStyle dayBlurStyle = new BlurStyle.Builder().setBlurRadius(150)
            .addBlendLayer(-1426063361, BlendMode.COLOR_DODGE).addBlendLayer(-1997344014, null).build();
    public static final BlurStyle nightBlurStyle = new BlurStyle.Builder().setBlurRadius(150)
            .addBlendLayer(-1441722095, BlendMode.COLOR_BURN).addBlendLayer(1428563494, null).build();
    public final float cornerRadius;
    public final Paint strokePaint;

    public BlurBackGroundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // The same dimension sets the blur's corner radius and the outline's corners, so the two
        // shapes line up.
        cornerRadius = context.getResources().getDimension(
                R.dimen.creation_color_picker_background_radius);
        strokePaint = new Paint();
        strokePaint.reset();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(getResources().getColor(R.color.color_picker_panel_stroke, null));
        float dimension = 0.1f;
        // The stroke width is a fixed 0.1 px and is not scaled by screen density.
        strokePaint.setStrokeWidth(dimension);
        setBlurRadius(150);
        setCornerRadius(cornerRadius);
    }

    @Override
    public BlurStyle getBlurStyleDayMode() {
        return dayBlurStyle;
    }

    @Override
    public BlurStyle getBlurStyleNightMode() {
        return nightBlurStyle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(
                new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight()),
                cornerRadius,
                cornerRadius,
                strokePaint
        );
    }
}
