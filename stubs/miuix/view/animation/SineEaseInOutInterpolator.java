// Stand-in for miuix.view.animation.SineEaseInOutInterpolator (MIUI's miuix library): sine ease-in-out.
package miuix.view.animation;

import android.view.animation.Interpolator;

public class SineEaseInOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float t) {
        return (float) (-0.5 * (Math.cos(Math.PI * t) - 1));
    }
}
