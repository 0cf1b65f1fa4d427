/*
 * Combines animator end and cancel callbacks with per-frame updates, plus an empty play-state
 * hook.
 */
package com.miui.richeditor.style;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

public abstract class BaseAudioPlayListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    public void onAnimStateChanged(boolean isPlaying) {

    }
}
