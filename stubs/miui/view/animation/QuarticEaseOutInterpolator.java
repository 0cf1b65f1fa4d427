// Stand-in for miui.view.animation.QuarticEaseOutInterpolator (MIUI's older SDK): quartic ease-out.
package miui.view.animation;

import android.view.animation.Interpolator;

public class QuarticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = t - 1f;
        return -(u * u * u * u - 1f);
    }
}
