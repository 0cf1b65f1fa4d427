/*
 * Handles drag events on a blank view, acting only on drags whose clip label is "mirror". It
 * accepts those drags, shows the edit fragment's add-new-note hint while one hovers, and passes a
 * drop on to the fragment. The fragment is held through a weak reference, so the listener does not
 * keep it alive. mFragmentWr starts as null, so setEditFragment must be called before any hover or
 * drop reaches the listener.
 */
package com.miui.pad.feature.notes.commonedit;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.ui.BaseDragListener;

import java.lang.ref.WeakReference;

public class BlankViewDragListener extends BaseDragListener {
    private static final String TAG = "BlankViewDragListener";
    private WeakReference<BaseNormalNoteEditFragment> mFragmentWr = null;
    private int mDragTag;

    public BlankViewDragListener(int tag) {
        this.mDragTag = tag;
    }

    public void setEditFragment(BaseNormalNoteEditFragment fragment) {
        this.mFragmentWr = new WeakReference<>(fragment);
    }

    @Override
    protected boolean needHandleEvent(DragEvent event) {
        // Every event is accepted here, and each handler filters by label through isFromMirror.
        return true;
    }

    /**
     * In Android's drag model, returning true to the start event asks for the rest of that drag's
     * events. Drags not labelled "mirror" get false.
     */
    @Override
    protected boolean handleDragStarted(View v, DragEvent event) {
        Log.i(TAG, "handleDragStarted " + event.toString());
        if (isFromMirror(event)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleDragEntered(View v, DragEvent event) {
        if (isFromMirror(event)) {
            handleHover(true);
            return true;
        }
        return false;
    }

    @Override
    protected void handleDragLocation(View view, DragEvent event) {
    }

    /**
     * A mirror drop returns true even when the fragment has been collected, so the drop still
     * counts as handled.
     */
    @Override
    protected boolean handleDragDrop(View v, DragEvent event) {
        if (isFromMirror(event)) {
            if (mFragmentWr.get() != null) {
                mFragmentWr.get().onDragDropFromBlankView(event);
            }
            return true;
        }
        return false;
    }

    /**
     * Exit and end clear the hint regardless of label, so it does not stay shown after a drag
     * leaves or finishes.
     */
    @Override
    protected void handleDragExit(View v, DragEvent event) {
        handleHover(false);
    }

    @Override
    protected boolean handleDragEnd(View v, DragEvent event) {
        handleHover(false);
        return true;
    }

    @Override
    protected void handleHover(boolean isShow) {
        if (mFragmentWr.get() != null) {
            mFragmentWr.get().onShowAddNewNote(isShow);
        }
    }

    /**
     * Description and label are both null-checked. The label must equal "mirror" exactly, with
     * case respected.
     */
    private boolean isFromMirror(DragEvent event) {
        return event.getClipDescription() != null && event.getClipDescription().getLabel() != null
                && "mirror".equals(event.getClipDescription().getLabel().toString());
    }
}
