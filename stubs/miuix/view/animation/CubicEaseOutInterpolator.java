// Stand-in for miuix.view.animation.CubicEaseOutInterpolator (MIUI's miuix library): cubic ease-out.
package miuix.view.animation;

import android.view.animation.Interpolator;

public class CubicEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        float u = t - 1f;
        return u * u * u + 1f;
    }
}
