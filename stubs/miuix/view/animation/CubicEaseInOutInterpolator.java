// Stand-in for miuix.view.animation.CubicEaseInOutInterpolator (MIUI's miuix library): cubic ease-in-out.
package miuix.view.animation;

import android.view.animation.Interpolator;

public class CubicEaseInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        if (t < 0.5f) {
            return 4f * t * t * t;
        }
        float u = 2f * t - 2f;
        return 0.5f * u * u * u + 1f;
    }
}
