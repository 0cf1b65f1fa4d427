/*
 * Image button that paints its own background in the shape given by ViewShape, with an optional
 * coloured shadow and a translucent overlay for the pressed and selected states. The constructor
 * reads the shadow and colour attributes, builds this background when the layout supplied none,
 * and sets padding so the shadow fits inside the view. hasCustomBackground records whether that
 * self-built background is in use, and every background setter updates it before calling
 * updatePadding. getDefaultBackground lazily builds and caches a background in the theme accent
 * colour, used when a null background or resource id 0 is set.
 */
package com.miui.todo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import miuix.hybrid.R;

import shapes.ViewShape;

import styles.FabStyleable;

import theme.ThemeColors;

public class FloatWindowActionButton extends ImageView {
    public int backgroundColor;
    public boolean hasCustomBackground;
    public final int shadowOffsetX;
    public final int shadowOffsetY;
    public final boolean shadowEnabled;
    public final int shadowRadius;
    public StateListDrawable stateBackground;

    public FloatWindowActionButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
        float displayDensity = getContext().getResources().getDisplayMetrics().density;
        // Values are in pixels: at density 2.0 the y offset is (int)(2.0*5.45), which is 10, the
        // radius equals it, and the x offset is 0 at any density.
        this.shadowOffsetX = (int) (0.0f * displayDensity);
        this.shadowOffsetY = (int) (displayDensity * 5.45f);
        this.shadowRadius = this.shadowOffsetY;
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, FabStyleable.attrs, 0, R.style.Widget_FloatingActionButton);
        // The shadow is on when this attribute is absent.
        this.shadowEnabled = obtainStyledAttributes.getBoolean(10, true);
        this.hasCustomBackground = obtainStyledAttributes.hasValue(7);
        this.backgroundColor = obtainStyledAttributes.getColor(7, R.attr.colorAccent);
        obtainStyledAttributes.recycle();
        if (getBackground() == null) {
            super.setBackground(createStateDrawable());
        } else {
            // A background that came from the layout replaces the self-built one, so the flag is
            // cleared and updatePadding adds no shadow room.
            this.hasCustomBackground = false;
        }
        updatePadding();
    }

    public final StateListDrawable createStateDrawable() {
        ShapeDrawable shapeDrawable = new ShapeDrawable(new ViewShape(this));
        if (this.shadowEnabled) {
            int i = this.backgroundColor;
            // The shadow keeps red and blue, lowers green by 30 with a floor of 0, and uses alpha
            // 25, so a colour of (200,40,90) gives a shadow of alpha 25 with (200,10,90).
            int argb = Color.argb(25, Color.red(i), Math.max(0, Color.green(i) - 30), Color.blue(i));
            // Layer type 2 is View.LAYER_TYPE_HARDWARE, which is set before the shadow layer is
            // applied to the shape's paint.
            setLayerType(2, shapeDrawable.getPaint());
            shapeDrawable.getPaint().setShadowLayer(this.shadowRadius, this.shadowOffsetX, this.shadowOffsetY, argb);
        }
        shapeDrawable.getPaint().setColor(this.backgroundColor);
        // Translucent overlay shown on the pressed and selected states
        ShapeDrawable shapeDrawable2 = new ShapeDrawable(new ViewShape(this));
        shapeDrawable2.getPaint().setColor(218103808);
        Drawable[] drawableArr = new Drawable[2];
        drawableArr[0] = shapeDrawable;
        drawableArr[1] = shapeDrawable2;
        Drawable layerDrawable = new LayerDrawable(drawableArr);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so pressed and selected must be
        // added before the empty set, which matches any state.
        stateListDrawable.addState(ImageView.PRESSED_ENABLED_STATE_SET, layerDrawable);
        stateListDrawable.addState(ImageView.ENABLED_SELECTED_STATE_SET, layerDrawable);
        stateListDrawable.addState(ImageView.EMPTY_STATE_SET, shapeDrawable);
        return stateListDrawable;
    }

    private Drawable getDefaultBackground() {
        // Built on the first call only; later calls return the cached drawable even if
        // setBackgroundColor has since changed the colour.
        if (this.stateBackground == null) {
            this.backgroundColor = ThemeColors.resolveColor(getContext(), R.attr.colorAccent);
            this.hasCustomBackground = true;
            this.stateBackground = createStateDrawable();
        }
        return this.stateBackground;
    }

    public final void updatePadding() {
        if (this.shadowEnabled && this.hasCustomBackground) {
            // Each side gets room for the shadow, floored at 0: with radius 10 and offsets x=0 and
            // y=10 the padding is left 10, top 0, right 10, bottom 20.
            setPadding(Math.max(0, this.shadowRadius - this.shadowOffsetX), Math.max(0, this.shadowRadius - this.shadowOffsetY), Math.max(0, this.shadowRadius + this.shadowOffsetX), Math.max(0, this.shadowRadius + this.shadowOffsetY));
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void setBackgroundColor(int i) {
        // The drawable is rebuilt only when the colour changes or the self-built background was
        // not in use.
        if (!this.hasCustomBackground || this.backgroundColor != i) {
            this.backgroundColor = i;
            super.setBackground(createStateDrawable());
            updatePadding();
        }
        this.hasCustomBackground = true;
    }

    @Override
    public void setBackgroundResource(int i) {
        // Cleared first; only a getDefaultBackground call that builds the cache sets the flag back
        // to true.
        this.hasCustomBackground = false;
        // Resource id 0 means no resource, so the cached accent background is used instead.
        if (i == 0) {
            super.setBackground(getDefaultBackground());
        } else {
            super.setBackgroundResource(i);
        }
        updatePadding();
    }

    @Override
    public void setBackground(Drawable drawable) {
        // As in setBackgroundResource, passing null falls back to the cached accent background.
        this.hasCustomBackground = false;
        if (drawable == null) {
            drawable = getDefaultBackground();
        }
        super.setBackground(drawable);
        updatePadding();
    }
}
