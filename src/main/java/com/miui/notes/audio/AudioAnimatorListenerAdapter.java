package com.miui.notes.audio;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Animator listener that also takes the animator's frame updates; the lifecycle callbacks do
 * nothing unless overridden.
 */
public abstract class AudioAnimatorListenerAdapter extends AnimatorListenerAdapter
        implements ValueAnimator.AnimatorUpdateListener {
}
