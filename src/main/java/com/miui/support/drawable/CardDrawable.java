/*
 * Paints a filled card shape and lets the inherited state layer tint it. Settings come either from
 * XML in inflate or from a saved ColumnDataStrategy in the copying constructor. Both paths set
 * fill color, padding, corner radius, corner mode and outline flag, hand radius and mode to
 * setRadiusAndMode, then call saveToConstantState so constantState2 mirrors the live fields. draw
 * fills the padded rounded rectangle before deferring to the superclass, so the state overlay
 * lands on top of the fill.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import cp.CardStyleable;

import dp.ColumnDataStrategy;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardDrawable extends CardStateDrawable {

    public final Paint fillPaint = new Paint();
    public final Rect paddingRect = new Rect();

    /**
     * When false, getOutline falls back to Drawable's default outline instead of the rounded
     * shape.
     */
    public boolean pathOutline = true;
    /**
     * The ...2 padding copies feed paddingRect and the saved state; the inherited
     * paddingLeft..paddingBottom get the same values and inset the drawn shape in onBoundsChange.
     */
    public int paddingLeft2;
    public int paddingTop2;
    public int paddingRight2;
    public int paddingBottom2;
    public int cornerRadius;
    public int fillColor;

    /**
     * constantState2 starts from its defaults with pathOutline set, matching this object's field
     * default; no other value is saved until inflate runs.
     */
    public CardDrawable() {
        this.constantState2 = new ColumnDataStrategy();
        this.constantState2.pathOutline = true;
    }


    public CardDrawable(ColumnDataStrategy constantState, Resources resources) {
        super(constantState, resources);
        // A new ColumnDataStrategy is built from the given one, so later saves write to this
        // drawable's own state object rather than to the one passed in.
        this.constantState2 = new ColumnDataStrategy(constantState);

        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillColor = constantState.fillColor;
        this.paddingLeft2 = this.paddingLeft = constantState.paddingLeft;
        this.paddingRight2 = this.paddingRight = constantState.paddingRight;
        this.paddingTop2 = this.paddingTop = constantState.paddingTop;

        // Both padding copies are set so getPadding and the shape inset agree.
        this.paddingBottom2 = this.paddingBottom = constantState.paddingBottom;
        this.cornerRadius = constantState.cornerRadius;
        this.cornerMode = constantState.cornerMode;
        this.pathOutline = constantState.pathOutline;

        this.paddingRect.set(this.paddingLeft2, this.paddingTop2, this.paddingRight2, this.paddingBottom2);
        this.fillPaint.setColor(this.fillColor);
        // Replaces the all-corners radii left by the superclass constructor, whose cornerMode was
        // still -1; it runs before saveToConstantState so the saved radius is final.
        setRadiusAndMode(this.cornerRadius, this.cornerMode);
        saveToConstantState();
    }

    @Override
    public final void draw(Canvas canvas) {
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.roundRect, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.fillPaint);
        }
        super.draw(canvas);
    }

    /**
     * Returned by getConstantState in place of the superclass's own state object.
     */
    public final ColumnDataStrategy constantState2;

    /**
     * The constructor and inflate call this last so it captures their final values, including the
     * radius just set by setRadiusAndMode.
     */
    public final void saveToConstantState() {
        ColumnDataStrategy constantState = this.constantState2;
        constantState.fillColor = this.fillColor;
        constantState.cornerRadius = this.cornerRadius;
        constantState.paddingLeft = this.paddingLeft2;
        constantState.paddingTop = this.paddingTop2;
        constantState.paddingRight = this.paddingRight2;
        constantState.paddingBottom = this.paddingBottom2;
        constantState.cornerMode = this.cornerMode;
        constantState.pathOutline = this.pathOutline;
        constantState.color = this.color;
        constantState.radius = this.radius;
        constantState.normalAlpha = this.normalAlpha;
        constantState.pressedAlpha = this.pressedAlpha;
        constantState.hoveredAlpha = this.hoveredAlpha;
        constantState.focusedAlpha = this.focusedAlpha;
        constantState.activatedAlpha = this.activatedAlpha;
        constantState.checkedAlpha = this.checkedAlpha;
        constantState.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
    }

    @Override
    public final ConstantState getConstantState() {
        return this.constantState2;
    }

    /**
     * 0 equals PixelFormat.UNKNOWN.
     */
    @Override
    public final int getOpacity() {
        return 0;
    }

    @Override
    public final void getOutline(Outline outline) {
        // Outline.setPath needs API 30; older versions get a rounded rectangle over the full
        // bounds with one uniform cornerRadius, so padding and cornerMode are not reflected there.
        if (!this.pathOutline) {
            super.getOutline(outline);
        } else if (Build.VERSION.SDK_INT >= 30) {
            // Reuses the path rebuilt by the most recent draw.
            outline.setPath(this.path);
        } else {
            outline.setRoundRect(getBounds(), (float) this.cornerRadius);
        }
    }

    @Override
    public final boolean getPadding(Rect padding) {
        // paddingRect holds four insets (left, top, right, bottom), not a rectangle; returning
        // true reports that padding is present.
        padding.set(this.paddingRect);
        return true;
    }

    @Override
    public final void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        // The superclass reads color, alpha and size attributes first; the radius it reads is
        // replaced by cornerRadius in setRadiusAndMode below.
        super.inflate(r, parser, attrs, theme);
        int[] iArr = CardStyleable.CARD_DRAWABLE;
        TypedArray obtainStyledAttributes = theme != null ? theme.obtainStyledAttributes(attrs, iArr, 0, 0) : r.obtainAttributes(attrs, iArr);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Indexes are positions in CardStyleable.CARD_DRAWABLE. The fill defaults to opaque black,
        // as -16777216 is 0xFF000000.
        this.fillColor = obtainStyledAttributes.getColor(0, -16777216);
        this.paddingLeft2 = this.paddingLeft = obtainStyledAttributes.getDimensionPixelSize(3, 0);
        this.paddingRight2 = this.paddingRight = obtainStyledAttributes.getDimensionPixelSize(4, 0);
        this.paddingTop2 = this.paddingTop = obtainStyledAttributes.getDimensionPixelSize(5, 0);
        // The inherited padding fields change here, but roundRect picks them up only at the next
        // onBoundsChange.
        this.paddingBottom2 = this.paddingBottom = obtainStyledAttributes.getDimensionPixelSize(2, 0);
        this.cornerRadius = obtainStyledAttributes.getDimensionPixelSize(1, 0);
        this.cornerMode = obtainStyledAttributes.getInteger(6, 0);
        this.pathOutline = obtainStyledAttributes.getBoolean(7, true);
        this.paddingRect.set(this.paddingLeft2, this.paddingTop2, this.paddingRight2, this.paddingBottom2);
        this.fillPaint.setColor(this.fillColor);
        setRadiusAndMode(this.cornerRadius, this.cornerMode);
        saveToConstantState();
        // Recycled after the last read, since the array cannot be used once returned.
        obtainStyledAttributes.recycle();
    }
}
