/*
 * Editor toolbar with gallery, checklist, audio and doodle buttons whose enabled, selected and
 * alpha states follow the editing mode and the recording state. After inflation all four buttons
 * are bound and three of them get a touch feedback effect. setActionListener then routes every
 * click to one listener, and adds hover handling when LiteUtils.isLiteOrMiddle is false and
 * RomUtils.isNewTablet is true. isNeedLock can later detach or restore that listener on three of
 * the buttons, and updateStyle swaps the icons from a theme cache. Changes to the children animate
 * through a layout transition.
 */
package com.miui.notes.ui.view;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;
import com.miui.pad.feature.notes.commonedit.HoverMotionImpl;

import miuix.animation.Folme;
import miuix.view.animation.CubicEaseOutInterpolator;

public class EditModeToolbar extends LinearLayout {
    private ImageView mGalleryButton, mCheckButton,
            mAudioButton, mDoodleButton;
    /**
     * Kept so isNeedLock can reattach it after clearing the listeners.
     */
    private OnClickListener mListener;
    HoverMotionImpl hoverMotionImpl = new HoverMotionImpl();

    private LayoutTransition mTransition;

    private AnimatedVectorDrawable mLastActiveDrawable = null;

    public EditModeToolbar(Context context) {
        this(context, null);
    }

    public EditModeToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditModeToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Transitions run for 300 ms; removing the DISAPPEARING animator makes removed children
        // vanish at once, while the layout changes that follow ease out.
        mTransition = new LayoutTransition();
        mTransition.setDuration(300);
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        mTransition.setInterpolator(LayoutTransition.CHANGING, new CubicEaseOutInterpolator());
        setLayoutTransition(mTransition);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mGalleryButton = findViewById(R.id.gallery);
        mCheckButton = findViewById(R.id.check);
        mAudioButton = findViewById(R.id.audio);
        mDoodleButton = findViewById(R.id.edit_image);

        // The audio button is left without the Folme touch effect.
        Folme.useAt(mGalleryButton).touch().handleTouchOf(mGalleryButton);
        Folme.useAt(mCheckButton).touch().handleTouchOf(mCheckButton);
        Folme.useAt(mDoodleButton).touch().handleTouchOf(mDoodleButton);
    }

    /**
     * set Action Button listener
     *
     * @param listener ActionListener
     */
    public void setActionListener(OnClickListener listener) {
        // Must run after onFinishInflate, because the buttons are null before it.
        mListener = listener;
        View[] actions = new View[]{mGalleryButton, mCheckButton,
                mAudioButton, mDoodleButton};
        for (View v : actions) {
            v.setOnClickListener(listener);
            if (!LiteUtils.isLiteOrMiddle() && RomUtils.isNewTablet()) {
                hoverMotionImpl.setOnHoverListener(v);
            }
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hoverMotionImpl != null) {
            hoverMotionImpl.onDetach();
        }
    }

    public void dismissPopupWindow() {
        hoverMotionImpl.dismissPopupWindow();
    }


    public void updateStyle(NoteThemeResCache resCache) {
        mCheckButton.setImageDrawable(resCache.toolBarCheckIcon);
        mGalleryButton.setImageDrawable(resCache.toolBarGalleryIcon);
        mDoodleButton.setImageDrawable(resCache.toolBarDoodleIcon);
        mAudioButton.setImageDrawable(resCache.toolBarAudioIcon);
    }

    public void onRecordStart() {
        // While recording, only the audio button stays enabled; it is marked selected and its
        // description switches to the done text.
        mCheckButton.setEnabled(false);
        mAudioButton.setSelected(true);
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_done_description));
        // Any hover popup is closed as recording begins.
        dismissPopupWindow();
        mGalleryButton.setEnabled(false);
        mDoodleButton.setEnabled(false);
    }

    public void onRecordEnd() {
        mCheckButton.setEnabled(true);
        mAudioButton.setSelected(false);
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_description));
        mGalleryButton.setEnabled(true);
        mDoodleButton.setEnabled(true);
    }

    /**
     * onEditMode and onViewMode set enabled on all four buttons, including audio, which
     * onRecordStart and onRecordEnd leave alone.
     */
    public void onEditMode() {
        mCheckButton.setEnabled(true);
        mGalleryButton.setEnabled(true);
        mAudioButton.setEnabled(true);
        mDoodleButton.setEnabled(true);
    }

    public void onViewMode() {
        mCheckButton.setEnabled(false);
        mGalleryButton.setEnabled(false);
        mAudioButton.setEnabled(false);
        mDoodleButton.setEnabled(false);
    }

    public void isNeedLock(boolean isNeedLock) {
        // Passing true shows the three buttons at full opacity and restores the saved listener;
        // passing false dims them to 0.4 and clears their listeners, so taps do nothing. The check
        // button keeps its listener either way.
        float alpha = isNeedLock ? 1.0f : 0.4f;
        mGalleryButton.setAlpha(alpha);
        mAudioButton.setAlpha(alpha);
        mDoodleButton.setAlpha(alpha);
        resetActionListener(isNeedLock ? mListener : null);
    }

    public void resetActionListener(OnClickListener listener) {
        // Only these three buttons are changed; the check button's listener is never touched here.
        View[] actions = new View[]{mGalleryButton, mAudioButton, mDoodleButton};
        for (View v : actions) {
            v.setOnClickListener(listener);
        }
    }

    private void toggleButtonOnce(ImageView v) {
        // Throws ClassCastException unless the button currently shows an AnimatedVectorDrawable.
        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) v.getDrawable();
        drawable.start();
    }

    @Deprecated
    public void onToggleCheck() {
    }

    @Deprecated
    public void onToggleDoodle() {
    }

    @Deprecated
    public void onToggleGallery() {
    }

    public void onShowThemePanel(boolean isShow, Animatable2.AnimationCallback callback) {
    }

    @Deprecated
    public void resetActiveIcon() {
        // Resets the last started drawable to its first frame and then forgets it, so a second
        // call does nothing.
        if (mLastActiveDrawable != null) {
            mLastActiveDrawable.reset();
            mLastActiveDrawable = null;
        }
    }
}
