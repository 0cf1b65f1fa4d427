/*
 * Handles drag and drop onto a RichEditTextView in the note editor, with BaseDragListener calling
 * a handle method for each drag phase. Image drags, meaning a BaseImageSpan as local state or data
 * that contains an image, are treated apart from text. Images get the view's drag mode and
 * drag-zone handling and are moved or inserted through the edit fragment, while other drops fall
 * back to the view's own onDragEvent. mIsDrop carries a successful text drop from handleDragDrop
 * to handleDragEnd, and the edit fragment is held weakly after setEditFragment.
 */
package com.miui.pad.feature.notes.commonedit;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.ui.BaseDragListener;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.style.BaseImageSpan;

import java.lang.ref.WeakReference;

public class PadRichEditorDragListener extends BaseDragListener {
    private static final String TAG = "RichEditDragListener";
    /**
     * Compared against the drag's local state in refreshSourceView to decide whether the view is
     * made visible again.
     */
    private int mDragTag;
    /**
     * Held weakly so the listener does not keep the fragment alive. handleDragDrop and
     * handleDragEnd dereference it, so setEditFragment has to be called before drags arrive.
     */
    private WeakReference<BaseNormalNoteEditFragment> mWrFragment = null;
    /**
     * Set only by a successful text drop and cleared by every location event.
     */
    private boolean mIsDrop = false;

    public PadRichEditorDragListener(int tag) {
        this.mDragTag = tag;
    }

    public void setEditFragment(BaseNormalNoteEditFragment editFragment) {
        mWrFragment = new WeakReference<>(editFragment);
    }

    @Override
    protected void refreshSourceView(View view, boolean isDragStart, boolean isDragEnd, Object tag) {
        if (view == null) {
            return;
        }
        // The view is hidden when the drag starts. At the end it is restored only if the tag is an
        // Integer equal to mDragTag, so a BaseImageSpan passed as local state from handleDragEnd
        // leaves alpha unchanged.
        if (isDragStart) {
            view.setAlpha(0f);
        }
        if (isDragEnd) {
            if (tag != null && tag instanceof Integer && (Integer) tag == mDragTag) {
                Log.i(TAG, "refreshSourceView setAlpha 1");
                view.setAlpha(1f);
            }
        }
    }

    @Override
    protected boolean handleDragStarted(View view, DragEvent event) {
        // Views are cast to RichEditTextView, so the listener works only on that view type. Image
        // drags switch the view into drag mode and are always accepted; others are accepted only
        // when the view judges their data valid.
        RichEditTextView richEditTextView = (RichEditTextView) view;
        Log.i(TAG, "handleDragStarted " + event.toString());
        if (!(event.getLocalState() instanceof BaseImageSpan) && !richEditTextView.isDragEventContainImage(event)) {
            return richEditTextView.isValidDragEventData(event);
        } else {
            richEditTextView.startDragMode();
            return true;
        }
    }

    @Override
    protected boolean handleDragEntered(View v, DragEvent event) {
        RichEditTextView richEditTextView = (RichEditTextView) v;
        // Every entered event goes to the view first, but its result is returned only for image
        // drags; text drags report false.
        boolean flag = v.onDragEvent(event);
        if (event.getLocalState() instanceof BaseImageSpan || richEditTextView.isDragEventContainImage(event)) {
            richEditTextView.enterDragZone();
            return flag;
        }
        return false;
    }

    @Override
    protected void handleDragLocation(View v, DragEvent event) {
        // Each location event clears mIsDrop before the view sees the position and scrolls by it.
        mIsDrop = false;
        v.onDragEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        RichEditTextView richEditTextView = (RichEditTextView) v;
        richEditTextView.overScrollByPosition(x, y);
    }

    @Override
    protected boolean handleDragDrop(View v, DragEvent event) {
        RichEditTextView richEditTextView = (RichEditTextView) v;
        richEditTextView.getDragEventMimeType(event);
        BaseNormalNoteEditFragment editFragment = mWrFragment.get();
        // Branch order: an image span dragged inside the editor is moved, and other image data is
        // inserted. After that an image insert is still tried for any data, and only when it fails
        // does the view's own text drop run. Saving happens only while the fragment is still
        // alive.
        if (event.getLocalState() instanceof BaseImageSpan) {
            richEditTextView.moveImageSpanAfterDragDrop(((BaseImageSpan) event.getLocalState()), true);
            if (editFragment != null) {
                editFragment.saveNoteInstantlyIfNeeded();
            }
            return true;
        } else if (richEditTextView.isDragEventContainImage(event)) {
            if (editFragment != null) {
                editFragment.insertImageFromDragEvent(event, false);
                editFragment.saveNoteInstantlyIfNeeded();
            }
            return true;
        } else if (editFragment != null && editFragment.insertImageFromDragEvent(event, false)) {
            return true;
        } else {
            boolean flag = v.onDragEvent(event);
            if (flag && editFragment != null) {
                // Marks the text drop so that handleDragEnd switches the fragment to edit mode.
                mIsDrop = true;
                editFragment.saveNoteInstantlyIfNeeded();
            }
            return flag;
        }
    }

    @Override
    protected void handleDragExit(View v, DragEvent event) {
        RichEditTextView richEditTextView = (RichEditTextView) v;
        // Leaving the view ends the image drag zone. The target highlight and hover are cleared
        // for every drag type.
        if (event.getLocalState() instanceof BaseImageSpan || richEditTextView.isDragEventContainImage(event)) {
            richEditTextView.exitDragZone();
            richEditTextView.invalidateDeeply();
        }
        refreshTargetView(v, false);
        handleHover(false);
    }

    @Override
    protected boolean handleDragEnd(View v, DragEvent event) {
        RichEditTextView richEditTextView = (RichEditTextView) v;
        // Image drags save again at the end, while text drags switch to edit mode only after a
        // successful drop. The view's drag mode, hover state and source alpha are reset in every
        // case.
        if (event.getLocalState() instanceof BaseImageSpan || richEditTextView.isDragEventContainImage(event)) {
            BaseNormalNoteEditFragment editFragment = mWrFragment.get();
            if (editFragment != null) {
                editFragment.saveNoteInstantlyIfNeeded();
            }
        } else {
            if (mIsDrop){
                mWrFragment.get().dragToEditMode();
            }
        }
        richEditTextView.endDragMode();
        richEditTextView.invalidateDeeply();
        handleHover(false);
        refreshSourceView(v, false, true, event.getLocalState());
        return true;
    }

    @Override
    protected boolean needHandleEvent(DragEvent event) {
        // Every event is handled, whatever its content.
        return true;
    }

}
