// Stand-in for miuix.animation.utils.EaseManager (MIUI's Folme animation library): ease styles by number
// (-2 spring with damping and response, 0 linear with a duration, others Android's standard curves).
package miuix.animation.utils;

import android.animation.TimeInterpolator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;

public class EaseManager {

    public static class EaseStyleDef {
        public static final int SPRING_PHY = -2;
        public static final int LINEAR = 0;
        public static final int ACCELERATE = 1;
        public static final int DECELERATE = 2;
        public static final int ACCELERATE_DECELERATE = 3;
        public static final int SIN_OUT = 14;
    }

    public static class EaseStyle {
        public final int style;
        public final float[] factors;
        public long duration = 300;

        public EaseStyle(int style, float... factors) {
            this.style = style;
            this.factors = factors == null ? new float[0] : factors;
            if (style == EaseStyleDef.SPRING_PHY) {
                miuix.animation.utils.SpringInterpolator s = (miuix.animation.utils.SpringInterpolator) getInterpolator();
                duration = s.getDuration();
            } else if (this.factors.length > 0) {
                duration = (long) this.factors[0];
            }
        }

        public EaseStyle setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public TimeInterpolator getInterpolator() {
            switch (style) {
                case EaseStyleDef.SPRING_PHY:
                    return new miuix.animation.utils.SpringInterpolator(factors.length > 0 ? factors[0] : 0.95f,
                            factors.length > 1 ? factors[1] : 0.6f);
                case EaseStyleDef.LINEAR:
                    return new LinearInterpolator();
                case EaseStyleDef.ACCELERATE:
                    return new AccelerateInterpolator();
                case EaseStyleDef.ACCELERATE_DECELERATE:
                    return new AccelerateDecelerateInterpolator();
                // Style 14 (SIN_OUT), and any number without its own case here, gets a
                // DecelerateInterpolator in this stub, whereas Folme gives SIN_OUT a sine ease-out
                // curve.
                default:
                    return new DecelerateInterpolator();
            }
        }

        @Override
        public String toString() {
            return "EaseStyle{style=" + style + ", factors=" + Arrays.toString(factors) + '}';
        }
    }

    public static class SpringInterpolator extends miuix.animation.utils.SpringInterpolator {
        @Override
        public SpringInterpolator setDamping(float damping) {
            super.setDamping(damping);
            return this;
        }

        @Override
        public SpringInterpolator setResponse(float response) {
            super.setResponse(response);
            return this;
        }
    }

    public static EaseStyle getStyle(int style, float... factors) {
        return new EaseStyle(style, factors);
    }

    public static TimeInterpolator getInterpolator(int style, float... factors) {
        return getStyle(style, factors).getInterpolator();
    }
}
