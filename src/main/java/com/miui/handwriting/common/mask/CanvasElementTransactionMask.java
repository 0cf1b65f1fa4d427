/*
 * A FrameLayout whose child views are public fields for other code to assign, with Folme spring
 * configurations and MaskAnimListener callbacks for its enter, fill, fade and RTL animations.
 * release empties the image and stops any view animation.
 */
package com.miui.handwriting.common.mask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import maskanim.MaskAnimListener;

import miuix.animation.FolmeEase;
import miuix.animation.base.AnimConfig;
import miuix.animation.property.ValueProperty;
import miuix.animation.property.ViewProperty;
import miuix.smooth.SmoothFrameLayout2;

public class CanvasElementTransactionMask extends FrameLayout {

    public SmoothFrameLayout2 smoothContainer;
    public ImageView imageView;
    public View contentView;
    public View ghostView;

    public final ValueProperty cornerRadiusProperty;

    /**
     * Each AnimConfig gets a base spring ease plus per-property overrides for Y, alpha or scale.
     * The fill and fade configs attach a MaskAnimListener on this view with codes 0 and 1.
     */
    public CanvasElementTransactionMask(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        AnimConfig enterAnim = new AnimConfig();
        AnimConfig enterFillAnim = new AnimConfig();
        AnimConfig enterFadeAnim = new AnimConfig();
        cornerRadiusProperty = new ValueProperty("cornerRadius", 0.03f);
        enterAnim.setEase(FolmeEase.spring(1, 0.4f));
        enterAnim.setSpecial(ViewProperty.Y, FolmeEase.spring(1, 0.45f));
        enterAnim.setSpecial(ViewProperty.ALPHA, FolmeEase.spring(1, 0.15f), 100L);

        enterFillAnim.setEase(FolmeEase.spring(1, 0.4f));
        enterFillAnim.setSpecial(ViewProperty.Y, FolmeEase.spring(1, 0.45f));
        enterFillAnim.setSpecial(ViewProperty.SCALE_X, FolmeEase.spring(1, 0.55f), 100L);
        enterFillAnim.setSpecial(ViewProperty.SCALE_Y, FolmeEase.spring(1, 0.55f), 100L);
        enterFillAnim.addListeners(new MaskAnimListener(this, 0));

        enterFadeAnim.setEase(FolmeEase.spring(1, 0.25f));
        enterFadeAnim.addListeners(new MaskAnimListener(this, 1));
    }

    /**
     * Builds a new config on each call; it carries a MaskAnimListener with code 2 and has no ease
     * settings.
     */
    private AnimConfig getRtlAnimConfig() {
        AnimConfig animConfig = new AnimConfig();
        animConfig.addListeners(new MaskAnimListener(this, 2));
        return animConfig;
    }

    /**
     * Drops the picture shown during a transaction, so the mask holds no bitmap once it is hidden.
     */
    public void release() {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
        clearAnimation();
    }

    /**
     * Returns null whatever the public ghostView field holds.
     */
    public View getGhostView() {
        return null;
    }
}
