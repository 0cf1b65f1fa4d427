/*
 * Handles drags over a blank view and reacts only to clips labelled "mirror". Entering and leaving
 * toggle the edit fragment's add-new-note hint, and a drop is forwarded to that fragment. The
 * fragment is held weakly, so its calls are skipped once it has been collected. setEditFragment
 * must run before the first hover, drop, exit or end event, because mFragmentWr starts null and
 * those handlers call get on it.
 */
package com.miui.pc.feature.notes;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.ui.BaseDragListener;

import java.lang.ref.WeakReference;

public class BlankViewDragListener extends BaseDragListener {
    private final static String TAG = "BlankViewDragListener";
    private WeakReference<BaseNormalNoteEditFragment> mFragmentWr = null;
    private int mDragTag;

    public BlankViewDragListener(int tag) {
        mDragTag = tag;
    }

    public void setEditFragment(BaseNormalNoteEditFragment fragment) {
        mFragmentWr = new WeakReference<>(fragment);
    }


    @Override
    protected boolean needHandleEvent(DragEvent event) {
        return true;
    }

    @Override
    protected boolean handleDragStarted(View v, DragEvent event) {
        Log.i(TAG, "handleDragStarted " + event.toString());
        // Only accept drags whose clip label is "mirror".
        if (isFromMirror(event)) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean handleDragEntered(View v, DragEvent event) {
        // Shows the add-new-note hint only for mirror drags, and reports the rest as not handled.
        if (isFromMirror(event)) {
            handleHover(true);
            return true;
        }
        return false;
    }

    @Override
    protected void handleDragLocation(View v, DragEvent event) {
    }

    @Override
    protected boolean handleDragDrop(View v, DragEvent event) {
        if (isFromMirror(event)) {
            // Still returns true for a mirror drop when the fragment is gone, so the drop counts
            // as consumed.
            if (mFragmentWr.get() != null) {
                mFragmentWr.get().onDragDropFromBlankView(event);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void handleDragExit(View v, DragEvent event) {
        handleHover(false);
    }

    @Override
    protected boolean handleDragEnd(View v, DragEvent event) {
        // Hides the hint whichever way the drag ended.
        handleHover(false);
        return true;
    }

    @Override
    protected void handleHover(boolean isEntered) {
        if (mFragmentWr.get() != null) {
            mFragmentWr.get().onShowAddNewNote(isEntered);
        }
    }

    private boolean isFromMirror(DragEvent event) {
        // Checks both the description and its label for null before comparing, because a drag
        // event may carry no clip description.
        return event.getClipDescription() != null && event.getClipDescription().getLabel() != null
                && "mirror".equals(event.getClipDescription().getLabel().toString());
    }
}
