/*
 * Draws a padded rounded rectangle in one color whose alpha follows the view's state through an
 * AlphaBlendingStateEffect. State changes reach the effect via onStateChange; the effect reports
 * back through onAlphaChanged, which sets the paint's alpha and requests a redraw, and draw then
 * rebuilds the path from roundRect and cornerRadii. Settings come from XML in inflate or from a
 * saved ColumnEntityStrategy in the copying constructor. updateStates pushes color and alphas into
 * the paint and effect, and syncToConstantState mirrors them into the state object that
 * getConstantState hands out.
 */
package com.miui.support.drawable;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.miui.pad.feature.notes.multihandwrite.MultiHandwriteUtils;

import cp.CardStyleable;

import dp.ColumnEntityStrategy;

import java.io.IOException;

import miuix.animation.styles.AlphaBlendingStateEffect;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CardStateDrawable extends Drawable implements AlphaBlendingStateEffect.AlphaObserver {

    /**
     * Read once at class load, so every instance shares the setting and later changes to it are
     * not seen.
     */
    public static final boolean ANIM_ENABLED = !MultiHandwriteUtils.isAnimationDisabled();

    public final AlphaBlendingStateEffect stateEffect;

    /**
     * Insets applied to the bounds in onBoundsChange; this class never assigns them, so they stay
     * 0 unless a subclass does.
     */
    public int paddingLeft    = 0;
    public int paddingTop     = 0;
    public int paddingRight   = 0;
    public int paddingBottom  = 0;
    /**
     * -1, like any value other than 2, 3 or 4, rounds all four corners in updateCornerRadii.
     */
    public int cornerMode     = -1;

    public final Paint paint    = new Paint();
    public final Path path      = new Path();
    public final RectF     roundRect     = new RectF();
    /**
     * -1 tells the framework the drawable has no intrinsic size.
     */
    public int intrinsicWidth  = -1;
    public int intrinsicHeight = -1;
    public int color;
    public int radius;
    public float normalAlpha;
    public float pressedAlpha;
    public float hoveredAlpha;
    public float focusedAlpha;
    public float activatedAlpha;
    public float checkedAlpha;
    public float hoveredCheckedAlpha;
    /**
     * Eight values in Path.addRoundRect order: x and y radii for top-left, top-right, bottom-right
     * and bottom-left.
     */
    public float[] cornerRadii;
    /**
     * Handed out by getConstantState; syncToConstantState fills it from the live fields.
     */
    public final ColumnEntityStrategy constantState;

    /**
     * Every value starts at its default, so the effect gets zero alphas and the paint color 0
     * until inflate runs.
     */
    public CardStateDrawable() {
        this.cornerRadii = new float[8];
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(ANIM_ENABLED);
        this.constantState = new ColumnEntityStrategy();
        syncToConstantState();
        updateStates();
    }

    /**
     * Copies color, radius, alphas and intrinsic size from the given state but keeps a new state
     * object of its own, so the caller's object is never written later; padding and cornerMode are
     * left at their defaults here.
     */
    public CardStateDrawable(ColumnEntityStrategy constantState, Resources resources) {
        this.cornerRadii = new float[8];
        this.stateEffect = new AlphaBlendingStateEffect(this);
        this.stateEffect.setEnableAnim(ANIM_ENABLED);
        this.color = constantState.color;
        this.radius = constantState.radius;
        this.normalAlpha = constantState.normalAlpha;
        this.pressedAlpha = constantState.pressedAlpha;
        this.hoveredAlpha = constantState.hoveredAlpha;
        this.focusedAlpha = constantState.focusedAlpha;
        this.activatedAlpha = constantState.activatedAlpha;
        this.checkedAlpha = constantState.checkedAlpha;
        this.hoveredCheckedAlpha = constantState.hoveredCheckedAlpha;
        this.intrinsicWidth = constantState.intrinsicWidth;
        this.intrinsicHeight = constantState.intrinsicHeight;
        this.constantState = new ColumnEntityStrategy();
        syncToConstantState();
        updateStates();
    }

    /**
     * Paint.setColor also sets the paint's alpha from the color, so an alpha applied by
     * onAlphaChanged is overwritten until the effect reports again. initStates runs last, after
     * all seven alphas are assigned.
     */
    public final void updateStates() {
        this.paint.setColor(this.color);
        AlphaBlendingStateEffect blendingStateEffect = this.stateEffect;
        blendingStateEffect.normalAlpha = this.normalAlpha;
        blendingStateEffect.pressedAlpha = this.pressedAlpha;
        blendingStateEffect.hoveredAlpha = this.hoveredAlpha;
        blendingStateEffect.focusedAlpha = this.focusedAlpha;
        blendingStateEffect.checkedAlpha = this.checkedAlpha;
        blendingStateEffect.activatedAlpha = this.activatedAlpha;
        blendingStateEffect.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        blendingStateEffect.initStates();
    }

    /**
     * Example with radius 12: mode 2 gives {12,12,12,12,0,0,0,0}, rounding only the top two
     * corners; mode 4 rounds only the bottom two; mode 3 gives all zeros and square corners; any
     * other mode, the default -1 included, rounds all four. A new array is assigned each time.
     */
    public final void updateCornerRadii(int radius, int cornerMode) {
        if (cornerMode == 3) {
            this.cornerRadii = new float[8];
        } else if (cornerMode == 2) {
            float r = radius;
            this.cornerRadii = new float[]{r, r, r, r, 0.0f, 0.0f, 0.0f, 0.0f};
        } else if (cornerMode == 4) {
            float r = radius;
            this.cornerRadii = new float[]{0.0f, 0.0f, 0.0f, 0.0f, r, r, r, r};
        } else {
            float r = radius;
            this.cornerRadii = new float[]{r, r, r, r, r, r, r, r};
        }
    }

    /**
     * Returns early when the radius is unchanged. It rounds all four corners whatever cornerMode
     * holds and leaves cornerMode as it was.
     */
    public final void setRadius(int radius) {
        if (this.radius == radius) {
            return;
        }
        this.radius = radius;
        this.constantState.radius = radius;
        float r = radius;
        this.cornerRadii = new float[]{r, r, r, r, r, r, r, r};
        invalidateSelf();
    }

    /**
     * Unlike setRadius, this always recomputes radii and invalidates, even when the values are
     * unchanged.
     */
    public final void setRadiusAndMode(int radius, int cornerMode) {
        this.radius = radius;
        this.constantState.radius = radius;
        this.cornerMode = cornerMode;
        updateCornerRadii(radius, cornerMode);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // The effect draws first, then the shape in the state paint; the path is rebuilt each
        // frame because roundRect or cornerRadii may have changed since the last one.
        this.stateEffect.draw(canvas);
        if (isVisible()) {
            this.path.reset();
            this.path.addRoundRect(this.roundRect, this.cornerRadii, Path.Direction.CW);
            canvas.drawPath(this.path, this.paint);
        }
    }

    /**
     * Also rebuilds cornerRadii from radius and cornerMode as they stand, so radii set by
     * setRadius are replaced by the mode's pattern.
     */
    public final void syncToConstantState() {
        ColumnEntityStrategy constantState = this.constantState;
        constantState.color = this.color;
        constantState.radius = this.radius;
        constantState.normalAlpha = this.normalAlpha;
        constantState.pressedAlpha = this.pressedAlpha;
        constantState.hoveredAlpha = this.hoveredAlpha;
        constantState.focusedAlpha = this.focusedAlpha;
        constantState.activatedAlpha = this.activatedAlpha;
        constantState.checkedAlpha = this.checkedAlpha;
        constantState.hoveredCheckedAlpha = this.hoveredCheckedAlpha;
        constantState.intrinsicWidth = this.intrinsicWidth;
        constantState.intrinsicHeight = this.intrinsicHeight;
        updateCornerRadii(this.radius, this.cornerMode);
    }

    @Override
    public ConstantState getConstantState() {
        return this.constantState;
    }

    @Override
    public final int getIntrinsicHeight() {
        return this.intrinsicHeight;
    }

    @Override
    public final int getIntrinsicWidth() {
        return this.intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public void inflate(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws IOException, XmlPullParserException {
        super.inflate(resources, parser, attrs, theme);
        int[] array = CardStyleable.CARD_STATE_DRAWABLE;
        TypedArray typedArray = theme != null ? theme.obtainStyledAttributes(attrs, array, 0, 0) : resources.obtainAttributes(attrs, array);
        // Indexes are positions in CardStyleable.CARD_STATE_DRAWABLE. Color defaults to opaque
        // black (0xFF000000), and every alpha but focused defaults to 0.
        this.color = typedArray.getColor(9, -16777216);
        this.radius = typedArray.getDimensionPixelSize(10, 0);
        this.normalAlpha = typedArray.getFloat(7, 0.0f);
        this.pressedAlpha = typedArray.getFloat(8, 0.0f);
        this.hoveredAlpha = typedArray.getFloat(5, 0.0f);
        // focused alpha falls back to the hovered alpha
        this.focusedAlpha = typedArray.getFloat(2, this.hoveredAlpha);
        this.activatedAlpha = typedArray.getFloat(0, 0.0f);
        this.checkedAlpha = typedArray.getFloat(1, 0.0f);
        this.hoveredCheckedAlpha = typedArray.getFloat(6, 0.0f);
        // -1 when the attribute is absent, meaning no intrinsic size.
        this.intrinsicWidth = typedArray.getDimensionPixelSize(11, -1);
        this.intrinsicHeight = typedArray.getDimensionPixelSize(3, -1);
        typedArray.recycle();
        // The paint and effect get the new values first, then syncToConstantState copies them into
        // the state object.
        updateStates();
        syncToConstantState();
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public final void jumpToCurrentState() {
        // Ending a transition at once is left to the effect.
        this.stateEffect.jumpToCurrentState();
    }

    @Override
    public final Drawable mutate() {
        // No separate copy is made: the caller receives this same object, still tied to the same
        // state object.
        return this;
    }

    @Override
    public final void onAlphaChanged(float f) {
        // Clamps to 0..1 before scaling: 0.3 gives (int) 76.5 = 76, 1.2 gives 255, -0.1 gives 0.
        this.paint.setAlpha((int) (Math.min(Math.max(f, 0.0f), 1.0f) * 255.0f));
        invalidateSelf();
    }

    @Override
    public final void onBoundsChange(Rect rect) {
        // roundRect becomes the bounds shrunk by the four paddings: bounds 0,0,100,60 with padding
        // 8 on every side give 8,8,92,52.
        this.roundRect.set(rect);
        this.roundRect.left += (float) this.paddingLeft;
        this.roundRect.top += (float) this.paddingTop;
        this.roundRect.right -= (float) this.paddingRight;
        this.roundRect.bottom -= (float) this.paddingBottom;
    }

    @Override
    public final boolean onStateChange(int[] iArr) {
        // A true result tells the framework the appearance changed and a redraw is needed.
        return this.stateEffect.onStateChange(iArr);
    }

    @Override
    public final void setAlpha(int i) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }
}
