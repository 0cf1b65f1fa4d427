/*
 * Draws a card as a frame whose background is a single GradientDrawable holding the fill color and
 * corner radius. Depth comes from the platform view elevation. Shadow color and opacity live in
 * fields and are pushed to the shared CardViewImpl only when they change. getCardView hands that
 * implementation the card itself.
 */
package com.miui.support.cardview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.support.cardview.internal.CardViewApiImpl;
import com.miui.support.cardview.internal.CardViewDelegate;
import com.miui.support.cardview.internal.CardViewImpl;

/**
 * A frame with a rounded, filled background and an elevation shadow whose color and opacity are
 * kept through {@link CardViewImpl}.
 */
public class CardView extends FrameLayout implements CardViewDelegate {

    /**
     * A single implementation object serves every card, so each call passes the card it acts on.
     */
    private static final CardViewImpl IMPL = new CardViewApiImpl();

    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Opaque black with alpha 1 until set. The setters compare against these, so setting these
     * same values first never reaches IMPL.
     */
    private int mShadowColor = 0xff000000;
    private float mShadowAlpha = 1.0f;

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Cards start with a white fill until setCardBackgroundColor changes it.
        mBackground.setColor(0xffffffff);
        setBackground(mBackground);
    }

    public void setCardBackgroundColor(int color) {
        mBackground.setColor(color);
        setBackground(mBackground);
    }

    public void setRadius(float radius) {
        mBackground.setCornerRadius(radius);
        // Clipping to the outline keeps children inside the rounded corners. invalidateOutline
        // makes the view rebuild its outline from the background's new radius.
        setClipToOutline(true);
        invalidateOutline();
    }

    public void setCardElevation(float elevation) {
        setElevation(elevation);
    }

    public float getCardElevation() {
        return getElevation();
    }

    @Override
    public int getShadowColor() {
        return mShadowColor;
    }

    @Override
    public void setShadowColor(int color) {
        if (mShadowColor != color) {
            mShadowColor = color;
            IMPL.setShadowColor(this, color);
        }
    }

    @Override
    public float getShadowAlpha() {
        return mShadowAlpha;
    }

    @Override
    public void setShadowAlpha(float alpha) {
        if (mShadowAlpha != alpha) {
            mShadowAlpha = alpha;
            IMPL.setShadowAlpha(this, alpha);
        }
    }

    @Override
    public View getCardView() {
        return this;
    }
}
