/*
 * Routes each DragEvent action on a view to an overridable hook, so subclasses override only the
 * steps they need. By default, drag start and end are accepted while enter and drop are declined.
 * For exit and location, the return value comes from needHandleEvent, which defaults to true.
 */
package com.miui.notes.ui;

import android.view.DragEvent;
import android.view.View;

public abstract class BaseDragListener implements View.OnDragListener {

    public final static String LABEL_NOTE_EDITOR = "MiuiNotes:RichEditView";

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Computed for every event, although only the exit and location cases use the result.
        boolean needHandleEvent = needHandleEvent(event);
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return handleDragStarted(v, event);
            case DragEvent.ACTION_DRAG_ENTERED:
                return handleDragEntered(v, event);
            case DragEvent.ACTION_DRAG_EXITED:
                handleDragExit(v, event);
                return needHandleEvent;
            case DragEvent.ACTION_DRAG_LOCATION:
                handleDragLocation(v, event);
                return needHandleEvent;
            case DragEvent.ACTION_DROP:
                return handleDragDrop(v, event);
            case DragEvent.ACTION_DRAG_ENDED:
                return handleDragEnd(v, event);
            // Unrecognised actions are declined.
            default:
                    return false;
        }
    }

    protected boolean needHandleEvent(DragEvent event) {
        return true;
    }

    protected boolean handleDragStarted(View v, DragEvent event) {
        return true;
    }

    protected boolean handleDragEntered(View v, DragEvent event) {
        return false;
    }

    protected void handleDragExit(View v, DragEvent event) {

    }

    protected void handleDragLocation(View v, DragEvent event) {

    }

    protected boolean handleDragDrop(View v, DragEvent event) {
        return false;
    }

    protected boolean handleDragEnd(View v, DragEvent event) {
        return true;
    }

    /**
     * onDrag never calls these three hooks; they are empty defaults for subclasses to call and
     * override.
     */
    protected void refreshSourceView(View v, boolean validDrop, boolean result, Object localState) {

    }

    protected void refreshTargetView(View v, boolean hasValidData) {

    }

    protected void handleHover (boolean isHover) {
    }
}
