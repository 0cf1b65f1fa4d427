/*
 * Drag handling for a RichEditView, filled in through BaseDragListener's hooks. Drags whose local
 * state is a BaseImageSpan come from inside the editor. They put the view into drag mode, move the
 * span on drop and save the note. Other drags are first offered to the edit fragment as an image
 * insert and otherwise go to the view's own drop handling. The fragment is held weakly, and
 * setEditFragment must run before a drop, because handleDragDrop reads the reference without a
 * null check.
 */
package com.miui.pc.feature.notes;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.editor.RichEditView;
import com.miui.notes.ui.BaseDragListener;

import java.lang.ref.WeakReference;

public class RichEditDragListener extends BaseDragListener {
    private static final String TAG = "RichEditDragListener";
    /**
     * An Integer local state equal to this tag marks a drag whose source view should be shown
     * again at full alpha.
     */
    private int mDragTag = 0;
    private WeakReference<PadNoteEditFragment> mWrFragment = null;

    public RichEditDragListener(int dragTag) {
        this.mDragTag = dragTag;
    }

    public void setEditFragment(PadNoteEditFragment fragment) {
        this.mWrFragment = new WeakReference<>(fragment);
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected void refreshSourceView(View sourceView, boolean isBackground, boolean showForNormal, Object localState) {
        if (sourceView != null) {
            if (isBackground) {
                sourceView.setAlpha(0.0f);
            }
            if (showForNormal && localState != null && (localState instanceof Integer) && ((Integer) localState).intValue() == this.mDragTag) {
                Log.i(TAG, "refreshSourceView setAlpha 1");
                sourceView.setAlpha(1.0f);
            }
        }
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected boolean handleDragStarted(View eventV, DragEvent event) {
        RichEditView richEditView = (RichEditView) eventV;
        Log.i(TAG, "handleDragStarted " + event.toString());
        // Span drags switch the editor into drag mode and are accepted. Any other drag is accepted
        // only if the view judges its data valid.
        if (event.getLocalState() instanceof RichEditView.BaseImageSpan) {
            richEditView.startDragMode();
            return true;
        } else if (richEditView.isValidDragEventData(event)) {
            return true;
        } else {
            return false;
        }
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected boolean handleDragEntered(View eventV, DragEvent event) {
        RichEditView richEditView = (RichEditView) eventV;
        // The view's default handling runs for every entered event, but its result is returned
        // only for span drags; every other drag yields false.
        boolean res = eventV.onDragEvent(event);
        if (event.getLocalState() instanceof RichEditView.BaseImageSpan) {
            richEditView.enterDragZone();
            return res;
        }
        return false;
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected void handleDragLocation(View eventV, DragEvent event) {
        // The view handles the location first, then gets the pointer position truncated to whole
        // pixels for overscrolling.
        eventV.onDragEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        ((RichEditView) eventV).overScrollByPosition(x, y);
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected boolean handleDragDrop(View eventV, DragEvent event) {
        RichEditView richEditView = (RichEditView) eventV;
        // A missing clip description or label, or any label other than the editor's own, marks the
        // drag as external.
        if (event.getClipDescription() == null || event.getClipDescription().getLabel() == null || !"MiuiNotes:RichEditView".equals(event.getClipDescription().getLabel().toString())) {
            // The fragment tries to insert an image first, and success returns true. Otherwise the
            // view's default drop runs, and the note is saved only if that drop succeeded and the
            // fragment is still alive.
            if (this.mWrFragment.get() == null || !this.mWrFragment.get().insertImageFromDragEvent(event, false)) {
                boolean res = eventV.onDragEvent(event);
                if (res && this.mWrFragment.get() != null) {
                    this.mWrFragment.get().saveNoteInstantlyIfNeeded();
                    return res;
                }
                return res;
            }
            return true;
        }
        // Internal drops move a dragged span to the drop position and save. Internal drops of
        // anything else are still reported as handled.
        if (event.getLocalState() instanceof RichEditView.BaseImageSpan) {
            richEditView.moveImageSpanAfterDragDrop((RichEditView.BaseImageSpan) event.getLocalState(), true);
            if (this.mWrFragment.get() != null) {
                this.mWrFragment.get().saveNoteInstantlyIfNeeded();
            }
        }
        return true;
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected void handleDragExit(View eventV, DragEvent event) {
        RichEditView richEditView = (RichEditView) eventV;
        // Leaving the view always clears the target highlight and hover, and span drags also leave
        // the drop zone and redraw.
        if (event.getLocalState() instanceof RichEditView.BaseImageSpan) {
            richEditView.exitDragZone();
            richEditView.invalidateDeeply();
        }
        refreshTargetView(eventV, false);
        handleHover(false);
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected void handleDragEnd(View eventV, DragEvent event) {
        RichEditView richEditView = (RichEditView) eventV;
        // Span drags end drag mode, save, and redraw. Every drag then clears hover and may restore
        // the source's alpha through the tag check.
        if (event.getLocalState() instanceof RichEditView.BaseImageSpan) {
            richEditView.endDragMode();
            if (this.mWrFragment.get() != null) {
                this.mWrFragment.get().saveNoteInstantlyIfNeeded();
            }
            richEditView.invalidateDeeply();
        }
        handleHover(false);
        refreshSourceView(eventV, false, true, event.getLocalState());
    }

    @Override // com.miui.notes.ui.BaseDragListener
    protected boolean needHandleEvent(DragEvent event) {
        return true;
    }
}
