/*
 * Keeps an audio span's drawing in step with its play animation. On every animation update, cancel
 * and end, it clears the span's drawable and asks the editor context to refresh all image spans.
 * Play-state changes are passed to the span as its running flag. The span and the context are both
 * held weakly, and each step is skipped once its target has been collected.
 */
package com.miui.richeditor.style;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.miui.richeditor.IAudioEditorContext;

import java.lang.ref.WeakReference;

public class AnimAudioPlayListener extends BaseAudioPlayListener {
    /**
     * Weak references keep this listener from holding the editor and span reachable after the
     * animation outlives them.
     */
    private WeakReference<IAudioEditorContext> mEditorContainerRef;
    private WeakReference<AudioSpan> mAudioSpanRef;

    public AnimAudioPlayListener(IAudioEditorContext iAudioEditorContext, AudioSpan audioSpan) {
        mEditorContainerRef = new WeakReference<>(iAudioEditorContext);
        mAudioSpanRef = new WeakReference<>(audioSpan);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (mAudioSpanRef.get() != null) {
            mAudioSpanRef.get().clearDrawable();
        }
        if (mEditorContainerRef.get() != null) {
            mEditorContainerRef.get().refreshAllImageSpans();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // The base handling runs first, then the same clear-and-refresh as a frame update.
        super.onAnimationCancel(animation);
        if (mAudioSpanRef.get() != null) {
            mAudioSpanRef.get().clearDrawable();
        }
        if (mEditorContainerRef.get() != null) {
            mEditorContainerRef.get().refreshAllImageSpans();
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        if (mAudioSpanRef.get() != null) {
            mAudioSpanRef.get().clearDrawable();
        }
        if (mEditorContainerRef.get() != null) {
            mEditorContainerRef.get().refreshAllImageSpans();
        }
    }

    @Override
    public void onAnimStateChanged(boolean isPlaying) {
        if (mAudioSpanRef.get() != null) {
            // Only the flag is set here; no clear or refresh is requested on this call.
            mAudioSpanRef.get().setAnimRunningState(isPlaying);
        }

    }
}
