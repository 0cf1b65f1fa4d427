/*
 * Routes drag-and-drop events on a RichEditTextView and treats image drags apart from all others:
 * an image drag is one whose local state is a BaseImageSpan or whose data the view reports as
 * containing an image. Image drags switch the view into drag mode on start, into and out of its
 * drag zone on enter and exit, and back out of drag mode on end. A drop moves an in-editor image
 * span, inserts images through the weakly held edit fragment, or falls back to the view's own drop
 * handling, and saves the note asynchronously after a change.
 */
package com.miui.notes.editor;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.basefeature.noteedit.BaseNativeNoteEditFragment;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.style.BaseImageSpan;

import java.lang.ref.WeakReference;

public class RichEditorDragListener extends BaseDragListener {
    private static final String TAG = "RichEditDragListener";
    /**
     * Matched against an Integer local state at drag end to decide whether the source view's alpha
     * is restored.
     */
    private int mDragTag;

    /**
     * Held weakly so the listener does not keep the fragment alive; get() can return null, hence
     * the checks below, and setEditFragment has to run before a drop or end event arrives, since
     * this starts null.
     */
    private WeakReference<BaseNativeNoteEditFragment>mWrFragment=null;

    public RichEditorDragListener (int dragTag) {
        this.mDragTag = dragTag;
    }

    public void setEditFragment(BaseNativeNoteEditFragment fragment){
        mWrFragment = new WeakReference<>(fragment);
    }

    @Override
    protected void refreshSourceView(View sourceView, boolean before, boolean after, Object localState) {
        if ( sourceView == null ) {
            return;
        }

        // The source view is hidden while it is being dragged, leaving only the drag shadow
        // visible.
        if (before) {
            sourceView.setAlpha(0);
        }

        // Alpha is restored only for this listener's own drag; with mDragTag 3, a local state of
        // Integer 3 restores it, while a BaseImageSpan or Integer 4 leaves it hidden.
        if (after
                && localState != null
                && localState instanceof Integer
                && ((Integer)localState).intValue() == mDragTag) {
            Log.i(TAG, "refreshSourceView setAlpha 1");
            sourceView.setAlpha(1);
        }
    }

    @Override
    protected boolean handleDragStarted(View view, DragEvent event) {
        RichEditTextView recyclerView = (RichEditTextView) view;
        Log.i(TAG, "handleDragStarted "+event.toString());
        // Image drags are always accepted; any other drag is accepted only if the view judges its
        // data valid.
        if (event.getLocalState() instanceof BaseImageSpan
                || recyclerView.isDragEventContainImage(event)) {
            recyclerView.startDragMode();
            return true;
        }

        return recyclerView.isValidDragEventData(event);
    }

    @Override
    protected boolean handleDragEntered(View view, DragEvent event) {
        RichEditTextView recyclerView = (RichEditTextView) view;

        // The view sees the event first in every case, but its answer counts only for image drags.
        boolean isValid = view.onDragEvent(event);

        if (event.getLocalState() instanceof BaseImageSpan
                || recyclerView.isDragEventContainImage(event)) {
            recyclerView.enterDragZone();
            return isValid;
        }

        return false;
    }

    @Override
    protected void handleDragLocation(View view, DragEvent event) {
        view.onDragEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        RichEditTextView recyclerView = (RichEditTextView) view;
        // Passes the drag position to the view on each location update, which happens after the
        // view has handled the event itself.
        recyclerView.overScrollByPosition(x, y);
    }

    @Override
    protected boolean handleDragDrop(View view, DragEvent event) {
        RichEditTextView recyclerView = (RichEditTextView) view;
        BaseNativeNoteEditFragment editTextFragment = mWrFragment.get();
        // A span dragged within this editor is moved in place rather than reinserted.
        if (event.getLocalState() instanceof BaseImageSpan) {
            recyclerView.moveImageSpanAfterDragDrop((BaseImageSpan) event.getLocalState(), true);
            if (editTextFragment != null) editTextFragment.asyncSaveNote();
            return true;
        }

        if (recyclerView.isDragEventContainImage(event)) {
            if (editTextFragment != null){
                editTextFragment.insertImageFromDragEvent(event,false);
                editTextFragment.asyncSaveNote();
            }
            return true;
        }

        // A true result means the fragment consumed the drop as an image insert; otherwise, or
        // without a fragment, the view handles the drop itself.
        if(editTextFragment != null){
            if(editTextFragment.insertImageFromDragEvent(event,false)){
                return true;
            }
        }

        final boolean dropReturn = view.onDragEvent(event);

        // The note is saved only when the view accepted the drop.
        if (dropReturn && editTextFragment != null) {
            editTextFragment.asyncSaveNote();
        }
        return dropReturn;
    }

    @Override
    protected void handleDragExit(View view, DragEvent event) {
        RichEditTextView recyclerView = (RichEditTextView) view;
        if (event.getLocalState() instanceof BaseImageSpan
                || recyclerView.isDragEventContainImage(event)) {
            recyclerView.exitDragZone();
            recyclerView.invalidateDeeply();
        }
        // Target highlight and hover state are cleared on every exit, not only for image drags.
        refreshTargetView(view, false);
        handleHover(false);
    }

    @Override
    protected boolean handleDragEnd(View view, DragEvent event) {
        RichEditTextView recyclerView = (RichEditTextView) view;
        if (event.getLocalState() instanceof BaseImageSpan
                || recyclerView.isDragEventContainImage(event)) {
            BaseNativeNoteEditFragment editTextFragment = mWrFragment.get();
            if (editTextFragment != null) {
                editTextFragment.asyncSaveNote();
            }
        }
        recyclerView.endDragMode();
        recyclerView.invalidateDeeply();
        handleHover(false);
        // after is true here, so the source view becomes visible again if the drag carried this
        // listener's tag.
        refreshSourceView(view, false, true, event.getLocalState());
        return true;
    }

    @Override
    protected boolean needHandleEvent(DragEvent event) {
        return true;
    }
}
