/*
 * Supplies a view outline copied from the view's background drawable, with an alpha read from a
 * style resource's android:alpha attribute (default 1.0) or given directly.
 */
package com.miui.support.cardview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import miuix.smooth.SmoothPathProvider2;

public class BackgroundOutline extends ViewOutlineProvider {

    private float mAlpha = 1.0f;

    private SmoothPathProvider2 mPathProvider = new SmoothPathProvider2();

    private BackgroundOutline(float alpha) {
        super();
        mAlpha = alpha;
    }

    public BackgroundOutline(Context context, int bGroundRes) {
        super();
        TypedArray ta = context.obtainStyledAttributes(bGroundRes, R.styleable.BackgroundOutline);
        mAlpha = ta.getFloat(R.styleable.BackgroundOutline_android_alpha, 1.0f);
        ta.recycle();
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // A zero-sized view leaves the outline untouched. Otherwise the view needs a background
        // for the next call.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        view.getBackground().getOutline(outline);
        outline.setAlpha(mAlpha);
    }

    /**
     * This ignores the current object's alpha and returns a new provider with the given one.
     */
    public BackgroundOutline of(float alpha) {
        return new BackgroundOutline(alpha);
    }
}
