/*
 * Handles drag and drop on a RichEditTextView by overriding the drag-phase hooks of
 * BaseDragListener. Each phase separates three cases: an image span dragged inside the editor (the
 * event's local state is a BaseImageSpan), an external drag carrying an image, and any other data.
 * Image drags put the view into drag mode on start, move in and out of its drag zone, and leave
 * drag mode on end. A drop moves or inserts the content and asks the edit fragment to save; the
 * fragment is held only weakly.
 */
package com.miui.pc.feature.notes;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.basefeature.noteedit.BaseNormalNoteEditFragment;
import com.miui.notes.ui.BaseDragListener;
import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.style.BaseImageSpan;

import java.lang.ref.WeakReference;

public class PcRichEditorDragListener extends BaseDragListener {

    private static final String TAG = "RichEditDragListener";

    /**
     * Compared with the drag's local state to decide whether the source view gets its alpha back.
     */
    private int mDragTag;
    /**
     * Starts null: setEditFragment must be called before a drop or a drag end, because
     * handleDragDrop and handleDragEnd call get() on it directly. A cleared reference only skips
     * the fragment calls.
     */
    private WeakReference<BaseNormalNoteEditFragment> mWrFragment = null;

    public PcRichEditorDragListener(int dragTag) {
        mDragTag = dragTag;
    }

    public void setEditFragment(BaseNormalNoteEditFragment fragment) {
        mWrFragment = new WeakReference<>(fragment);
    }

    @Override
    protected void refreshSourceView(final View sourceView, boolean deactive, boolean activate, Object localData) {
        if (sourceView == null) {
            return;
        }
        // The source view is hidden, not removed, while dragging. It becomes visible again only
        // when activated with an Integer local state equal to mDragTag: with tag 3, a local state
        // of 3 restores alpha 1, while a BaseImageSpan local state leaves it hidden.
        if (deactive) {
            sourceView.setAlpha(0f);
        }
        if (activate && localData != null && localData instanceof Integer && ((Integer) localData).intValue() == mDragTag) {
            Log.i("RichEditDragListener", "refreshSourceView setAlpha 1");
            sourceView.setAlpha(1f);
        }

    }


    @Override
    protected boolean handleDragStarted(final View view, final DragEvent event) {
        RichEditTextView richView = (RichEditTextView) view;
        Log.i(TAG, "handleDragStarted " + event.toString());
        // Image drags enter drag mode and are always accepted; other drags are accepted only if
        // the view judges their data valid.
        if (event.getLocalState() instanceof BaseImageSpan || richView.isDragEventContainImage(event)) {
            richView.startDragMode();
            return true;
        } else {
            return richView.isValidDragEventData(event);
        }
    }

    @Override
    protected boolean handleDragEntered(final View view, final DragEvent event) {
        RichEditTextView richView = (RichEditTextView) view;
        // The view sees the event first; its result is returned only for image drags, and other
        // drags report false.
        boolean consume = view.onDragEvent(event);
        if (event.getLocalState() instanceof BaseImageSpan || richView.isDragEventContainImage(event)) {
            richView.enterDragZone();
            return consume;
        }
        return false;
    }

    @Override
    protected void handleDragLocation(final View view, final DragEvent event) {
        view.onDragEvent(event);

        int x = (int) event.getX();
        int y = (int) event.getY();
        RichEditTextView richView = (RichEditTextView) view;
        richView.overScrollByPosition(x, y);
    }

    @Override
    protected boolean handleDragDrop(final View view, final DragEvent event) {
        RichEditTextView richView = (RichEditTextView) view;
        BaseNormalNoteEditFragment fragment = mWrFragment.get();
        if (event.getLocalState() instanceof BaseImageSpan) {
            BaseImageSpan imageSpan = (BaseImageSpan) event.getLocalState();
            richView.moveImageSpanAfterDragDrop(imageSpan, true);
            if (fragment != null) {
                fragment.asyncSaveNote();
            }
        } else if (richView.isDragEventContainImage(event)) {
            if (fragment != null) {
                fragment.insertImageFromDragEvent(event, false);
                fragment.asyncSaveNote();
            }
        } else {
            // Other data is first offered to the fragment as an image; a successful insert returns
            // at once, with no save call here. Otherwise the view takes the drop itself, and the
            // note is saved only if the view accepted it.
            boolean insertResult = false;
            if (fragment != null) {
                insertResult = fragment.insertImageFromDragEvent(event, false);
                if (insertResult) {
                    return true;
                }
            }
            insertResult = view.onDragEvent(event);
            if (insertResult && fragment != null) {
                fragment.asyncSaveNote();
            }
        }
        // The drop is reported as handled in every branch, even when nothing was inserted.
        return true;
    }

    @Override
    protected void handleDragExit(final View view, final DragEvent event) {
        RichEditTextView richView = (RichEditTextView) view;
        if (event.getLocalState() instanceof BaseImageSpan || richView.isDragEventContainImage(event)) {
            richView.exitDragZone();
            richView.invalidateDeeply();
        }
        refreshTargetView(view, false);
        handleHover(false);
    }

    @Override
    protected boolean handleDragEnd(final View view, final DragEvent event) {
        RichEditTextView richView = (RichEditTextView) view;
        if (event.getLocalState() instanceof BaseImageSpan || richView.isDragEventContainImage(event)) {
            BaseNormalNoteEditFragment fragment = mWrFragment.get();
            if (fragment != null) {
                fragment.asyncSaveNote();
            }
        }
        richView.endDragMode();
        richView.invalidateDeeply();
        handleHover(false);
        // Passes the local state so the source view is restored only for drags that carry this
        // listener's tag.
        refreshSourceView(view, false, true, event.getLocalState());
        return true;
    }

    @Override
    protected boolean needHandleEvent(final DragEvent event) {
        return true;
    }
}
