/*
 * Base RecyclerView holder whose android.R.id.checkbox is shown for edit mode and hidden
 * otherwise, either animated through the editable callbacks or set directly by onUpdateEditable.
 * onAnimationStart sets the started flag and, when showing, puts the box at alpha 0 and scale 0.8.
 * onAnimationUpdate maps progress to alpha and scale. onAnimationStop clears the flag, resets
 * alpha and scale, and sets the final visibility. onRecycled finishes a running animation as a
 * hide.
 */
package com.miui.notes.ui.widget;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CheckBoxEditableViewHolder extends RecyclerView.ViewHolder implements ViewHolderEditableCallback,
        ViewHolderRecycledCallback {
    private boolean mStarted;
    protected CheckBox mCheck;

    public CheckBoxEditableViewHolder(View root) {
        super(root);
        mCheck = (CheckBox) root.findViewById(android.R.id.checkbox);
    }

    @Override
    public boolean hasAnimationStarted() {
        return mStarted;
    }

    @Override
    public void onAnimationStart(boolean show) {
        mStarted = true;
        if (show) {
            mCheck.setVisibility(View.VISIBLE);
            mCheck.setAlpha(0.0f);
            mCheck.setScaleX(0.8f);
            mCheck.setScaleY(0.8f);
        }
    }

    @Override
    public void onAnimationUpdate(boolean show, float progress) {
        if (!show) {
            progress = 1 - progress;
        }
        mCheck.setAlpha(progress);
        mCheck.setScaleX(0.8f + 0.2f * progress);
        mCheck.setScaleY(0.8f + 0.2f * progress);
    }

    @Override
    public void onAnimationStop(boolean show) {
        mStarted = false;
        onClearAnimation();
        if (show) {
            mCheck.setVisibility(View.VISIBLE);
        } else {
            mCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onUpdateEditable(boolean editable, boolean checked) {
        // While the holder is not recyclable, nothing changes and false is returned.
        if (!isRecyclable()) {
            return false;
        }
        boolean visible = mCheck.getVisibility() == View.VISIBLE;
        boolean isChecked = mCheck.isChecked();
        // The checked state is applied before the skip test, so it stays in sync even when false
        // is returned. true means visibility changed, or the check state changed while editable.
        mCheck.setChecked(checked);
        // If the visibility and check state remain the same, skip updating.
        if (editable == visible && (!editable || checked == isChecked)) {
            return false;
        }
        if (editable) {
            mCheck.setAlpha(1.0f);
            mCheck.setScaleX(1.0f);
            mCheck.setScaleY(1.0f);
            mCheck.setVisibility(View.VISIBLE);
        } else {
            mCheck.setVisibility(View.GONE);
        }
        return true;
    }

    @Override
    public void onClearAnimation() {
        mCheck.setAlpha(1.0f);
        mCheck.setScaleX(1.0f);
        mCheck.setScaleY(1.0f);
    }

    @Override
    public void onRecycled() {
        // A holder recycled mid-animation is finished in the hidden state.
        if (mStarted) {
            onAnimationStop(false);
        }
    }
}
