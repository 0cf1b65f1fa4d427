// Stand-in for miui.view.animation.QuarticEaseInInterpolator (MIUI's older SDK): quartic ease-in.
package miui.view.animation;

import android.view.animation.Interpolator;

public class QuarticEaseInInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return t * t * t * t;
    }
}
