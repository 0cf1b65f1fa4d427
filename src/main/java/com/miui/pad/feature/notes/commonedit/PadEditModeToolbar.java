/*
 * Bottom editing toolbar holding gallery, audio and doodle image buttons. After inflation it binds
 * the buttons, adds Folme touch feedback and, on new tablets that aren't lite or middle, hover
 * handling, then sets margins that depend on orientation. The editor drives it through mode
 * methods: onEditMode and onViewMode enable or disable all three, onRecordStart and onRecordEnd
 * lock the other two while audio records, and isNeedLock dims the buttons and detaches or
 * reattaches the stored click listener.
 */
package com.miui.pad.feature.notes.commonedit;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.theme.util.NoteThemeResCache;

import miuix.animation.Folme;
import miuix.view.animation.CubicEaseOutInterpolator;

public class PadEditModeToolbar extends LinearLayout  {
    private ImageView mGalleryButton;
    private ImageView mAudioButton;
    private ImageView mDoodleButton;
    /**
     * Children animate for 300 ms on change; APPEARING has no animator, so new children appear at
     * once, while CHANGING eases out.
     */
    private LayoutTransition mTransition;
    private View.OnClickListener mListener;
    /**
     * Drawable whose animation resetActiveIcon rewinds; null when none is recorded.
     */
    private AnimatedVectorDrawable mLastActiveDrawable = null;
    /**
     * Hover handling; its popup is closed by dismissPopupWindow and released on detach.
     */
    private HoverMotionImpl hoverMotionImpl = new HoverMotionImpl();

    public PadEditModeToolbar(Context context) {
        this(context, null);
    }

    public PadEditModeToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PadEditModeToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // animate layout transition
        mTransition = new LayoutTransition();
        mTransition.setDuration(300);
        mTransition.setAnimator(LayoutTransition.APPEARING, null);
        mTransition.setInterpolator(LayoutTransition.CHANGING, new CubicEaseOutInterpolator());
        setLayoutTransition(mTransition);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain gallery, edit_image and audio; later methods use these without
        // null checks.
        mGalleryButton = findViewById(R.id.gallery);
        mDoodleButton = findViewById(R.id.edit_image);
        mAudioButton = findViewById(R.id.audio);

        Folme.useAt(mGalleryButton).touch().handleTouchOf(mGalleryButton);
        Folme.useAt(mDoodleButton).touch().handleTouchOf(mDoodleButton);
        Folme.useAt(mAudioButton).touch().handleTouchOf(mAudioButton);

        //初始化悬浮触摸点
        if (!LiteUtils.isLiteOrMiddle() && RomUtils.isNewTablet()){
            hoverMotionImpl.setOnHoverListener(mGalleryButton);
            hoverMotionImpl.setOnHoverListener(mDoodleButton);
            hoverMotionImpl.setOnHoverListener(mAudioButton);
        }
        // Margins are set here and again on each configuration change.
        updateDrawParams();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (hoverMotionImpl != null) hoverMotionImpl.onDetach();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateDrawParams();
    }

    /**
     * On new tablets only, sets the start margin of the gallery and doodle buttons by orientation:
     * notes_edit_toolbar_margin_to_divider in landscape,
     * notes_edit_toolbar_icon_margin_start_big_vertical in portrait. The audio button keeps its
     * layout margin.
     */
    private void updateDrawParams() {
        if (RomUtils.isNewTablet()){
            int dimenId;
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                dimenId = R.dimen.notes_edit_toolbar_margin_to_divider;
            } else {
                //竖屏
                dimenId = R.dimen.notes_edit_toolbar_icon_margin_start_big_vertical;
            }
            //mGalleryButton
            ViewGroup.MarginLayoutParams margin1 = (ViewGroup.MarginLayoutParams) mGalleryButton.getLayoutParams();
            margin1.setMarginStart((int) getContext().getResources().getDimension(dimenId));
            mGalleryButton.setLayoutParams(margin1);
            //mDoodleButton
            ViewGroup.MarginLayoutParams margin2 = (ViewGroup.MarginLayoutParams) mDoodleButton.getLayoutParams();
            margin2.setMarginStart((int) getContext().getResources().getDimension(dimenId));
            mDoodleButton.setLayoutParams(margin2);
        }
    }

    /**
     * Sets l on all three buttons; a non-null l is also remembered in mListener so isNeedLock can
     * put it back, while null only clears the buttons and keeps the stored one.
     */
    public void setActionListener(View.OnClickListener l) {
        if (null != l) {
            mListener = l;
        }
        View[] toolItems = new View[]{
                mGalleryButton, mAudioButton, mDoodleButton
        };
        for (View item: toolItems) {
            item.setOnClickListener(l);
        }
        // The toolbar itself handles no clicks; only its buttons do.
        setOnClickListener(null);
    }

    public void updateStyle(NoteThemeResCache style) {
        mGalleryButton.setImageDrawable(style.toolBarGalleryIcon);
        mAudioButton.setImageDrawable(style.toolBarAudioIcon);
        mDoodleButton.setImageDrawable(style.toolBarDoodleIcon);
    }

    public void dismissPopupWindow() {
        hoverMotionImpl.dismissPopupWindow();
    }

    /**
     * While recording, audio shows as selected and the other two buttons are disabled; its
     * description switches to the done text for accessibility.
     */
    public void onRecordStart() {
        resetActiveIcon();
        mAudioButton.setSelected(true);
        mAudioButton.requestLayout();
        dismissPopupWindow();
        mGalleryButton.setEnabled(false);
        mDoodleButton.setEnabled(false);
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_done_description));
    }

    /**
     * Reverses onRecordStart; the audio button was not disabled there, so its enabled state needs
     * no change.
     */
    public void onRecordEnd() {
        mAudioButton.setSelected(false);
        mGalleryButton.setEnabled(true);
        mDoodleButton.setEnabled(true);
        mAudioButton.setContentDescription(getContext().getResources().getString(R.string.toolbar_voice_description));
    }

    public void onToggleGallery() {
    }

    public void onToggleDoodle() {
    }

    /**
     * All three buttons work in edit mode; any recorded active icon is rewound first.
     */
    public void onEditMode() {
        resetActiveIcon();
        mGalleryButton.setEnabled(true);
        mAudioButton.setEnabled(true);
        mDoodleButton.setEnabled(true);
    }

    /**
     * View mode disables all three buttons.
     */
    public void onViewMode() {
        resetActiveIcon();
        mGalleryButton.setEnabled(false);
        mAudioButton.setEnabled(false);
        mDoodleButton.setEnabled(false);
    }

    /**
     * locked true shows the buttons at full opacity and reattaches mListener; false dims them to
     * 0.4 and clears their listeners, leaving mListener stored.
     */
    public void isNeedLock(boolean locked) {
        float alpha =  locked ? 1.0f : 0.4f;
        mGalleryButton.setAlpha(alpha);
        mAudioButton.setAlpha(alpha);
        mDoodleButton.setAlpha(alpha);
        setActionListener(locked ? mListener : null);
    }

    /**
     * Sets the checked state of the view with this id in the toolbar and returns true; returns
     * false when no such view exists. The id must name a CheckedTextView, or the cast fails.
     */
    protected boolean updateState(int id, boolean checked) {
        CheckedTextView v = findViewById(id);
        if (null != v) {
            v.setChecked(checked);
            return true;
        }
        return false;
    }

    public void resetAudioButton() {
        mAudioButton.setSelected(false);
    }

    /**
     * Only rewinds the active icon.
     */
    public void onShowThemePanel(boolean show, Animatable2.AnimationCallback cb) {
        resetActiveIcon();
    }

    /**
     * The button's drawable must be an AnimatedVectorDrawable; starts its animation.
     */
    private void toggleButtonOnce(ImageView v) {
        AnimatedVectorDrawable d = (AnimatedVectorDrawable) v.getDrawable();
        d.start();
    }

    /**
     * Rewinds the recorded animated drawable to its initial state and forgets it; does nothing
     * when none is recorded.
     */
    public void resetActiveIcon() {
        if (null != mLastActiveDrawable) {
            mLastActiveDrawable.reset();
            mLastActiveDrawable = null;
        }
    }
}
