/*
 * Shows and hides an audio panel inside a parent view group: show inflates the layout, wraps it in
 * a NoteEditAudioTransGroup and animates it from zero height and full transparency up to a
 * dimension-resource height, and dismiss animates it back to zero. The Folme listeners tie the two
 * together: on show they start the wave animation and report onShow, and on dismiss they detach
 * the view, stop the waves, clear both references and report onDismiss. The mode and translation
 * flags live in the controller, are handed to each new panel, and are pushed to the current panel
 * when one exists. The other update calls do nothing while no panel is shown, and group clicks are
 * forwarded to the OnPanelListener.
 */
package com.miui.pad.feature.notes.commonedit;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.ui.view.NoteEditAudioTransGroup;

import java.util.Collection;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;
import miuix.responsive.map.ScreenSpec;

public class PadNoteAudioController {

    private ViewGroup mParentView;
    private NoteRichEditor mEditor;
    private OnPanelListener mPanelListener;
    private NoteEditAudioTransGroup mAudioTransGroup;
    private View mAudioTransView;

    /**
     * Blocks a second dismiss animation while one is running; only the dismiss listener's
     * onComplete sets it back to false.
     */
    private boolean mIsDismissing = false;
    private boolean mIsSingleMode = true;
    private boolean mIsLanTrans = false;

    /**
     * The wave animation starts as the expand begins, but the owner is told onShow only once the
     * panel has reached full height.
     */
    private TransitionListener mShowListener = new TransitionListener() {

        @Override
        public void onBegin(Object toTag, Collection<UpdateInfo> update) {
            super.onBegin(toTag, update);
            if (mAudioTransGroup != null) {
                mAudioTransGroup.startWaveAnim();
            }
        }

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mPanelListener != null) {
                mPanelListener.onShow(mAudioTransView);
            }
        }
    };

    /**
     * The view is removed only after the shrink ends, so it stays visible while collapsing.
     * Nulling the view and group afterwards turns later update calls into no-ops until the next
     * show.
     */
    private TransitionListener mDismissListener = new TransitionListener() {

        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mAudioTransView != null) {
                ((ViewGroup) mAudioTransView.getParent()).removeView(mAudioTransView);
            }
            if (mAudioTransGroup != null) {
                mAudioTransGroup.stopWaveAnim();
            }
            mIsDismissing = false;
            mAudioTransView = null;
            mAudioTransGroup = null;
            if (mPanelListener != null) {
                mPanelListener.onDismiss();
            }
        }
    };

    /**
     * Relays clicks from the panel's views to the owner's listener, which also receives onShow and
     * onDismiss.
     */
    private NoteEditAudioTransGroup.OnTransClickListener OnTransClickListener = new NoteEditAudioTransGroup.OnTransClickListener() {

        @Override
        public void onViewClick(View view) {
            if (mPanelListener != null) {
                mPanelListener.onViewClick(view);
            }
        }
    };

    public PadNoteAudioController(NoteRichEditor editor, ViewGroup parentView,
                                  OnPanelListener listener) {
        mEditor = editor;
        mParentView = parentView;
        mPanelListener = listener;
    }

    /**
     * Each call inflates and adds a fresh panel view and group, replacing the references held in
     * the fields.
     */
    public void show(ScreenSpec screenSpec) {
        mAudioTransView = createAudioTransPanel();
        mAudioTransGroup = new NoteEditAudioTransGroup(mEditor.getContext(), mAudioTransView, screenSpec, mIsSingleMode, mIsLanTrans);
        int panelHeight = mParentView.getContext().getResources().getDimensionPixelSize(R.dimen.pad_note_audio_panel_height);
        // A null screen spec is passed here because the spec was already given to the group's
        // constructor.
        mAudioTransGroup.updateMode(mIsSingleMode, mIsLanTrans, null);
        mAudioTransGroup.setOnTransListener(OnTransClickListener);

        // The panel starts transparent and is added with zero height, so the animation below grows
        // it from nothing to panelHeight while it fades in.
        mAudioTransView.setAlpha(0f);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mParentView.addView(mAudioTransView, params);
        Folme.useAt(mAudioTransView).state().to(ViewProperty.ALPHA, 1f, ViewProperty.HEIGHT, panelHeight, new AnimConfig().addListeners(mShowListener));
    }

    /**
     * Uses mAudioTransView directly, so it relies on show having been called first.
     */
    public void dismiss() {
        if (!mIsDismissing) {
            mIsDismissing = true;
            Folme.useAt(mAudioTransView).state().to(ViewProperty.ALPHA, 0f, ViewProperty.HEIGHT, 0, new AnimConfig().addListeners(mDismissListener));
        }
    }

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
        if (mAudioTransGroup != null) {
            return mAudioTransGroup.getModeMenuAnchorView();
        }
        return null;
    }

    public void updateAudioVolume(double volume) {
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateWave(volume);
        }
    }

    private View createAudioTransPanel() {
        return UIUtils.inflateView(mParentView, R.layout.pad_edit_audio_record_panel);
    }

    public void setMode(boolean isSingleMode) {
        // The mode text is pushed only when the value actually changes.
        if (mIsSingleMode != isSingleMode) {
            mIsSingleMode = isSingleMode;
            if (mAudioTransGroup != null) {
                mAudioTransGroup.updateModeText(mIsSingleMode);
            }
        }
    }

    /**
     * Unlike setMode, the flag is stored and pushed on every call, even if the value is the same.
     */
    public void setLanTransEnable(boolean lanTransEnable) {
        mIsLanTrans = lanTransEnable;
        if (mAudioTransGroup != null) {
            mAudioTransGroup.updateTrans(lanTransEnable);
        }
    }

    public boolean isSingleMode() {
        return mIsSingleMode;
    }

    public boolean isLanTrans() {
        return mIsLanTrans;
    }

    /**
     * Extends the click listener so the same owner receives onViewClick along with the show and
     * dismiss callbacks.
     */
    interface OnPanelListener extends NoteEditAudioTransGroup.OnTransClickListener {
        void onShow(View panelView);
        void onDismiss();
    }
}
