/*
 * Handles drag and drop over the hybrid web rich editor: it decides whether a drag is accepted,
 * drives the editor's drag mode, shadow and scrolling while the pointer moves, and inserts dropped
 * images or text before saving the note. The fragment and editor are held through weak references
 * set by setEditFragment, which must be called before drag events arrive because handleDragStarted
 * reads mWrEditor without a null check. The label, type, start position and location flag recorded
 * at start are read by the later drop and end handlers. While the fragment is recording, start,
 * enter and drop return true at once, and end does the same unless the drag came from the note
 * list.
 */
package com.miui.notes.feature.noteedit;

import android.content.ClipDescription;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.common.stat.NotesTextStat;
import com.miui.hybirdeditor.WebRichEditor;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;
import com.miui.notes.ui.BaseDragListener;

import java.lang.ref.WeakReference;

public class HybridRichEditorDragListener extends BaseDragListener {

    private static final String TAG = "RichEditDragListener";
    /**
     * Compared with the drag's local state to decide whether the source view gets its alpha back.
     */
    private int mDragTag;
    /**
     * -1 means no editor drag mode; only a positive type from handleDragStarted enables drag mode,
     * zone enter and exit, and the save on end.
     */
    private int mDragEventType = -1;

    private WeakReference<BaseHybridNoteEditFragment> mWrFragment = null;
    private WeakReference<WebRichEditor> mWrEditor = null;

    /**
     * Set by a drag's first location event; a drop without one is rejected, and an end without one
     * scrolls the editor to the start point.
     */
    boolean mHasDragLocation = false;
    /**
     * Makes the first location event after a drag-mode start swap the shadow exactly once; cleared
     * on exit.
     */
    private boolean mNeedUpdateShadow = false;
    private boolean mIsTextPlain = false;

    private int mDragStartX = 0;
    private int mDragStartY = 0;

    private CharSequence dragLabel;

    public HybridRichEditorDragListener(int dragTag) {
        mDragTag = dragTag;
    }

    public void setEditFragment(BaseHybridNoteEditFragment fragment, WebRichEditor editor) {
        mWrFragment = new WeakReference<>(fragment);
        mWrEditor = new WeakReference<>(editor);
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Exit is handled here and answered with false; every other action goes to the base class.
        if(event.getAction() == DragEvent.ACTION_DRAG_EXITED) {
            handleDragExit(v, event);
            return false;
        }
        return super.onDrag(v, event);
    }

    @Override
    protected boolean needHandleEvent(DragEvent event) {
        // Every event is handled; no filtering is done here.
        return true;
    }

    @Override
    protected void refreshSourceView(View v, boolean beginDrag, boolean isStart, Object localState) {
        if (v == null) {
            return;
        }
        if (beginDrag) {
            v.setAlpha(0.f);
        }
        // Restores the source only when the local state is an Integer equal to mDragTag;
        // handleDragEnd calls this with isStart true, so a drag carrying another tag leaves the
        // alpha unchanged.
        if (isStart && localState != null && localState instanceof Integer
                && (int) localState == mDragTag) {
            Log.i(TAG, "refreshSourceView setAlpha 1");
            v.setAlpha(1.0f);
        }
    }

    @Override
    protected boolean handleDragStarted(View v, DragEvent event) {
        if (isInRecord()){
            return true;
        }
        // If the description is null, the label from the previous drag stays in dragLabel.
        if(event.getClipDescription() != null){
            dragLabel = event.getClipDescription().getLabel();
        }
        mHasDragLocation = false;
        WebRichEditor editor = mWrEditor.get();
        // Recorded before the editor check so handleDragEnd can scroll back here when no location
        // event arrives.
        mDragStartX = (int) event.getX();
        mDragStartY = (int) event.getY();
        Log.d(TAG, "handleDragStarted " + event.toString());
        if (editor == null) {
            return false;
        }
        // Drags started from the note list are not handled here
        if (TextUtils.equals(dragLabel, "note_list_drag")){
            return false;
        }
        mDragEventType = editor.getDragEventType(event);
        // A positive type puts the editor in drag mode, schedules one shadow swap and records
        // whether the data is plain text for that shadow; otherwise the drag is accepted only if
        // the editor finds the data valid.
        if (mDragEventType > 0) {
            editor.startDragMode(mDragEventType);
            mNeedUpdateShadow = true;
            mIsTextPlain = event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN);
            return true;
        }
        return editor.isValidDragEventData(event);
    }

    @Override
    protected boolean handleDragEntered(View v, DragEvent event) {
        if (isInRecord()){
            return true;
        }
        WebRichEditor editor = mWrEditor.get();
        // The view always sees the enter event, but its result is passed on only in drag mode;
        // otherwise false is returned.
        boolean currentResult = v.onDragEvent(event);
        if (editor != null && mDragEventType > 0) {
            editor.enterDragZone();
            return currentResult;
        }
        return false;
    }

    @Override
    protected void handleDragLocation(View v, DragEvent event) {
        mHasDragLocation = true;
        v.onDragEvent(event);
        int touchX = (int) event.getX();
        int touchY = (int) event.getY();
        WebRichEditor editor = mWrEditor.get();
        if (editor == null) {
            return;
        }
        if (mNeedUpdateShadow) {
            mNeedUpdateShadow = false;
            editor.changeShadowView(mIsTextPlain);
        }
        editor.overScrollByPosition(touchX, touchY);
    }

    @Override
    protected boolean handleDragDrop(View v, DragEvent event) {
        if (isInRecord()){
            return true;
        }
        if (!mHasDragLocation) {
            return false;
        }
        WebRichEditor editor = mWrEditor.get();
        if (editor == null) {
            return false;
        }
        ClipDescription description = event.getClipDescription();
        CharSequence label = description.getLabel();
        if ("note_list_drag".equals(label)) {
            return true;
        }
        // Checked before the Notes label, so a Notes-labelled image drop is still counted.
        if (description.hasMimeType("image/*")) {
            NotesTextStat.reportNoteDragEvent("image");
        }
        if ("Notes".equals(label)) {
            return true;
        }
        BaseHybridNoteEditFragment fragment = mWrFragment.get();
        // Image content is inserted by the fragment and saved; true is returned even when the
        // fragment is gone.
        if (editor.isDragEventContainImage(event)) {
            if (fragment != null) {
                fragment.insertImageFromDragEvent(event, false);
                fragment.asyncSaveNote();
            }
            return true;
        }
        // Otherwise an image insert is still tried first and, on success, true is returned without
        // a save here; if it fails, the view handles the drop and the note is saved only when that
        // succeeds.
        if (fragment != null) {
            if (fragment.insertImageFromDragEvent(event, false)) {
                return true;
            }
        }
        boolean res = v.onDragEvent(event);
        if (res && fragment != null) {
            fragment.asyncSaveNote();
        }
        return res;
    }

    @Override
    protected void handleDragExit(View v, DragEvent event) {
        WebRichEditor editor = mWrEditor.get();
        // The editor's drag zone is left only in drag mode; target highlight, hover and any
        // pending shadow swap are then cleared.
        if (editor != null && mDragEventType > 0){
            editor.exitDragZone();
        }
        refreshTargetView(v, false);
        handleHover(false);
        mNeedUpdateShadow = false;
    }

    @Override
    protected boolean handleDragEnd(View v, DragEvent event) {
        // Runs before the recording check, so note-list drags return false at end even during
        // recording.
        if(TextUtils.equals(dragLabel, "note_list_drag")){
            return false;
        }
        if (isInRecord()){
            return true;
        }
        WebRichEditor editor = mWrEditor.get();
        // In drag mode the editor may have changed content, so the note is saved.
        if (editor != null && mDragEventType > 0) {
            BaseHybridNoteEditFragment fragment = mWrFragment.get();
            if (fragment != null) {
                fragment.asyncSaveNote();
            }
        }
        if (editor != null) {
            if (!mHasDragLocation){
                editor.overScrollByPosition(mDragStartX, mDragStartY);
            }
            editor.endDragMode();
        }
        // Clearing the type makes later enter and exit events leave the editor alone until a new
        // start.
        mDragEventType = -1;
        handleHover(false);
        refreshSourceView(v, false, true, event.getLocalState());
        return false;
    }

    private boolean isInRecord() {
        // Null-safe so it works before setEditFragment has been called.
        BaseHybridNoteEditFragment fragment = mWrFragment == null ? null : mWrFragment.get();
        return fragment != null && fragment.isInRecord();
    }
}
