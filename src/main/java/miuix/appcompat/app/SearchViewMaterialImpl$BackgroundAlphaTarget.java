/*
 * Lets an animation drive a drawable's alpha as a float from 0 to 1; @Keep keeps the getter and
 * setter from being stripped by shrinking.
 */
package miuix.appcompat.app;

import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

@Keep
public class SearchViewMaterialImpl$BackgroundAlphaTarget {
    private float mAlpha;
    final Drawable mDrawable;

    public SearchViewMaterialImpl$BackgroundAlphaTarget(Drawable drawable) {
        this.mDrawable = drawable;
        this.mAlpha = drawable.getAlpha() / 255f;
    }


    @Keep
    public float getAlpha() {
        return this.mAlpha;
    }

    @Keep
    public void setAlpha(float alpha) {
        // Clamps to 0..1 and rounds to the nearest 0–255 step, so 0.5 gives 128 and 1.7 gives 255.
        float max = Math.max(0.0f, Math.min(1.0f, alpha));
        this.mAlpha = max;
        this.mDrawable.setAlpha((int) ((255.0f * max) + 0.5f));
    }
}
