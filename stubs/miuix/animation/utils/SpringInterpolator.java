// Stand-in for miuix.animation.utils.SpringInterpolator (MIUI's Folme animation library): the curve of a
// damped spring (damping ratio, response period in seconds) over an animator's time.
package miuix.animation.utils;

import android.animation.TimeInterpolator;

public class SpringInterpolator implements TimeInterpolator {
    private float mDamping = 0.95f;
    private float mResponse = 0.6f;

    public SpringInterpolator() {
    }

    public SpringInterpolator(float damping, float response) {
        mDamping = damping;
        mResponse = response;
    }

    public SpringInterpolator setDamping(float damping) {
        mDamping = damping;
        return this;
    }

    public SpringInterpolator setResponse(float response) {
        mResponse = response;
        return this;
    }

    public float getDamping() {
        return mDamping;
    }

    public float getResponse() {
        return mResponse;
    }

    /** Time in ms the spring takes to settle within 0.2% of its target. */
    public long getDuration() {
        return settleSeconds(mDamping, mResponse) > 0 ? (long) (settleSeconds(mDamping, mResponse) * 1000) : 300;
    }

    static float settleSeconds(float damping, float response) {
        double omega = 2 * Math.PI / Math.max(response, 0.01f);
        double zeta = Math.max(Math.min(damping, 1f), 0.1f);
        return (float) Math.min(Math.log(500) / (zeta * omega), 3.0);
    }

    @Override
    public float getInterpolation(float input) {
        double t = input * settleSeconds(mDamping, mResponse);
        double omega = 2 * Math.PI / Math.max(mResponse, 0.01f);
        double zeta = Math.max(Math.min(mDamping, 1f), 0.1f);
        if (input >= 1f) {
            return 1f;
        }
        if (zeta >= 1) {
            return (float) (1 - Math.exp(-omega * t) * (1 + omega * t));
        }
        double wd = omega * Math.sqrt(1 - zeta * zeta);
        return (float) (1 - Math.exp(-zeta * omega * t)
                * (Math.cos(wd * t) + zeta * omega / wd * Math.sin(wd * t)));
    }
}
