/*
 * Tints a drawable with a fixed RGB color drawn over it using SRC_OVER, with the tint's opacity
 * set by a float blend; @Keep keeps the accessors from being stripped.
 */
package miuix.appcompat.app;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

@Keep
public class SearchViewShadowImpl$BackgroundBlendTarget {
    final Drawable mDrawable;
    private float mBlend;
    private int mRedComponent;
    private int mGreenComponent;
    private int mBlueComponent;

    public SearchViewShadowImpl$BackgroundBlendTarget(android.graphics.drawable.Drawable drawable, int red, int green, int blue) {
        this.mDrawable = drawable;
        this.mBlend = 0.0f;
        this.mRedComponent = red;
        this.mGreenComponent = green;
        this.mBlueComponent = blue;
    }

    @Keep
    public float getBlend() {
        return this.mBlend;
    }

    @Keep
    public void setBlend(float blend) {
        // The raw value is stored, so getBlend can return values below 0 or above 1 even though
        // the applied tint is clamped.
        this.mBlend = blend;
        if (blend <= 0.0f) {
            // A blend of zero or less removes the tint completely.
            this.mDrawable.setColorFilter(null);
        } else {
            // The blend is capped at 1 and then rounded, so 0.4 gives alpha 102 and 2.0 gives 255.
            int minOfFloat = (int) ((Math.min(blend, 1.0f) * 255.0f) + 0.5f);
            this.mDrawable.setColorFilter(new PorterDuffColorFilter(Color.argb(minOfFloat, this.mRedComponent, this.mGreenComponent, this.mBlueComponent), PorterDuff.Mode.SRC_OVER));
        }
    }
}
