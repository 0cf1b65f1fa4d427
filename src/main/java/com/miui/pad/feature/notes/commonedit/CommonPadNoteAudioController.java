/*
 * Shows and hides an audio-recording panel inside a parent view group for a note editor. show()
 * inflates the panel, wraps it in a NoteEditAudioTransGroup set up with the current single-mode
 * and translation flags, adds it to the parent at zero alpha and fades it in with Folme while
 * growing its height; the show listener starts the wave animation and reports onShow when the
 * transition completes. dismiss() runs a 300 ms spring animator that shrinks height and alpha
 * together, and onDismissEnd then removes the view, stops the wave, clears the panel fields and
 * reports onDismiss. The update and setter methods pass changes to the group only while a panel
 * exists, so between panels they only change the stored flags.
 */
package com.miui.pad.feature.notes.commonedit;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.basefeature.noteedit.INoteRichEditor;
import com.miui.notes.ui.view.NoteEditAudioTransGroup;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.animation.utils.EaseManager;
import miuix.responsive.map.ScreenSpec;

public class CommonPadNoteAudioController {
    public INoteRichEditor mEditor;
    public NoteEditAudioTransGroup mAudioTransGroup;
    public OnPanelListener mPanelListener;
    public View mAudioTransView;
    public ViewGroup mParentView;
    /**
     * Set at the start of dismiss and cleared only in onDismissEnd, so repeated dismiss calls
     * during the hide animation do nothing.
     */
    public boolean mIsDismissing = false;
    /**
     * These two flags outlive each panel: show() hands them to every new group, and the setters
     * may change them while no panel exists.
     */
    public boolean mIsSingleMode = true;
    public boolean mIsLanTrans = false;
    ValueAnimator mDismissAnimator;

    public CommonPadNoteAudioController(INoteRichEditor editor, ViewGroup parentView, OnPanelListener listener) {
        mEditor = editor;
        mParentView = parentView;
        mPanelListener = listener;
    }

    public void show(ScreenSpec screenSpec) {
        mAudioTransView = createAudioTransPanel();
        mAudioTransGroup = new NoteEditAudioTransGroup(mEditor.getContext(), mAudioTransView, screenSpec, mIsSingleMode, mIsLanTrans);
        Context context = mParentView.getContext();
        // Target height for the Folme HEIGHT transition; the view starts at wrap-content height
        // and zero alpha and animates toward this value.
        int expectHeight = context.getResources().getDimensionPixelSize(R.dimen.pad_note_audio_panel_height);
        mAudioTransGroup.updateMode(mIsSingleMode, mIsLanTrans, null);
        mAudioTransGroup.setOnTransListener(OnTransClickListener);
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateScreenStatus(screenSpec);
        }

        mAudioTransView.setAlpha(0f);
        // The params copy the parent's own layout params and then force full width, wrap-content
        // height and no bottom margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mParentView.getLayoutParams());
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.bottomMargin = 0;
        mParentView.addView(mAudioTransView, layoutParams);
        // mShowListener starts the wave animation when this transition begins and calls onShow
        // when it completes.
        Folme.useAt(mAudioTransView).state().to(ViewProperty.ALPHA, 1f, ViewProperty.HEIGHT, expectHeight, new AnimConfig().addListeners(mShowListener));
    }

    public View getAudioTransView() {
        return mAudioTransView;
    }

    public void dismiss() {
        if (!mIsDismissing && mAudioTransView != null) {
            mIsDismissing = true;
            // An animator left from an earlier dismissal is cancelled and dropped before a new one
            // is built.
            if (mDismissAnimator != null) {
                mDismissAnimator.cancel();
                mDismissAnimator = null;
            }

            if (mAudioTransView != null) {
                startDismissAnim();
            }
        }
    }

    private void startDismissAnim() {
        // Stops a Folme show transition that may still be running, so it cannot keep driving
        // height and alpha against the dismiss animator.
        Folme.useAt(mAudioTransView).state().cancel();
        mDismissAnimator = ValueAnimator.ofFloat(1f, 0f);
        mDismissAnimator.setDuration(300);
        // Start values are captured once and each frame scales both by the animated value; for
        // example, a start height of 400 at value 0.5 gives a height of 200 and half the start
        // alpha.
        final int startHeight = mAudioTransView.getLayoutParams().height;
        final float startAlpha = mAudioTransView.getAlpha();
        // Spring interpolator with response 0.85 and damping 0.9 shapes the 1-to-0 run over its
        // 300 ms duration.
        EaseManager.SpringInterpolator springInterpolator = new EaseManager.SpringInterpolator().setResponse(0.85f);
        (springInterpolator).setDamping(0.9f);
        mDismissAnimator.setInterpolator(springInterpolator);
        mDismissAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = mAudioTransView.getLayoutParams();
                layoutParams.height = (int) (startHeight * value);
                mAudioTransView.setLayoutParams(layoutParams);
                mAudioTransView.setAlpha(startAlpha * value);
                mAudioTransView.requestLayout();
            }
        });
        mDismissAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both the end and the cancel callbacks lead here, so the panel is removed even
                // when the animation is cancelled.
                onDismissEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onDismissEnd();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mDismissAnimator.start();
    }

    private void onDismissEnd() {
        if (mAudioTransView != null) {
            // Removes the view from its actual parent as returned by getParent, not from
            // mParentView.
            ViewGroup parentView = (ViewGroup) mAudioTransView.getParent();
            parentView.removeView(mAudioTransView);
        }

        if (mAudioTransGroup != null) {
            mAudioTransGroup.stopWaveAnim();
        }
        mIsDismissing = false;
        // Clearing the view and group turns the forwarding methods into no-ops until the next
        // show, and getModeMenuAnchorView then returns null.
        mAudioTransView = null;
        mAudioTransGroup = null;

        if (mPanelListener != null) {
            mPanelListener.onDismiss();
        }
    }

    public TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onBegin(Object toTag, Collection<UpdateInfo> toInfoCollection) {
            super.onBegin(toTag, toInfoCollection);

            if (mAudioTransGroup != null) {
                mAudioTransGroup.startWaveAnim();
            }
        }

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);

            if (mPanelListener != null) {
                mPanelListener.onShow(mParentView);
            }
        }
    };

    /**
     * Reapplies the stored mode and translation flags together with the given screen spec.
     */
    public void updateView(ScreenSpec screenSpec) {
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateMode(mIsSingleMode, mIsLanTrans, screenSpec);
        }
    }

    public void updateScreenStatus(ScreenSpec screenSpec) {
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateScreenStatus(screenSpec);
        }
    }

    public View getModeMenuAnchorView() {
        View view = null;
        if (mAudioTransGroup != null) {
            view = mAudioTransGroup.getModeMenuAnchorView();
        }

        return view;
    }

    public void updateAudioVolume(double volume) {
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateWave(volume);
        }
    }

    public View createAudioTransPanel() {
        return UIUtils.inflateView(mParentView, R.layout.pad_edit_audio_record_panel);
    }

    /**
     * Only a real change is acted on, and with a live panel only its mode text is updated.
     */
    public void setMode(boolean isSingleMode) {
        if (mIsSingleMode != isSingleMode) {
            mIsSingleMode = isSingleMode;
            if (mAudioTransGroup != null) {
                mAudioTransGroup.updateModeText(mIsSingleMode);
            }
        }
    }

    /**
     * Unlike setMode, this stores the value and updates the group even if the flag has not
     * changed.
     */
    public void setLanTransEnable(boolean isLanTransEnable) {
        mIsLanTrans = isLanTransEnable;
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateTrans(mIsLanTrans);
        }
    }

    public boolean isSingleMode() {
        return mIsSingleMode;
    }

    public boolean isLanTrans() {
        return mIsLanTrans;
    }

    /**
     * Passes clicks from inside the panel to the panel listener, which itself extends the same
     * click interface.
     */
    public NoteEditAudioTransGroup.OnTransClickListener OnTransClickListener = new NoteEditAudioTransGroup.OnTransClickListener() {
        @Override
        public void onViewClick(View v) {
            if (mPanelListener != null) {
                mPanelListener.onViewClick(v);
            }
        }
    };

    /**
     * One listener receives panel clicks, onShow with the parent view as its anchor, and onDismiss
     * after the panel is removed.
     */
    interface OnPanelListener extends NoteEditAudioTransGroup.OnTransClickListener {
        void onShow(View anchor);

        void onDismiss();
    }
}
