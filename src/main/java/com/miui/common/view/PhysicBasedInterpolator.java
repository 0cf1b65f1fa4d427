package com.miui.common.view;

import android.view.animation.Interpolator;

/**
 * Interpolator that follows a damped spring released from 0 towards 1. The animation fraction is
 * read as time in seconds; damping is the damping ratio and response the spring's period.
 */
public class PhysicBasedInterpolator implements Interpolator {
    private final float mDamping;
    private final float mResponse;

    private PhysicBasedInterpolator(float damping, float response) {
        mDamping = damping;
        mResponse = response;
    }

    @Override
    public float getInterpolation(float input) {
        double omega = 2 * Math.PI / mResponse;
        double decay = Math.exp(-mDamping * omega * input);
        if (mDamping >= 1f) {
            return (float) (1 - decay * (1 + omega * input));
        }
        double omegaD = omega * Math.sqrt(1 - mDamping * mDamping);
        return (float) (1 - decay * (Math.cos(omegaD * input)
                + mDamping * omega / omegaD * Math.sin(omegaD * input)));
    }

    public static class Builder {
        private float mDamping = 0.9f;
        private float mResponse = 0.3f;

        public Builder setDamping(float damping) {
            mDamping = damping;
            return this;
        }

        public Builder setResponse(float response) {
            mResponse = response;
            return this;
        }

        public PhysicBasedInterpolator build() {
            return new PhysicBasedInterpolator(mDamping, mResponse);
        }
    }
}
