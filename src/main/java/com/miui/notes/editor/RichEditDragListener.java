/*
 * Drag listener for a RichEditView that handles moving an image span within the editor as well as
 * drops from other sources. Start puts the view in drag mode for span drags, entry and exit toggle
 * its drag zone, and location events scroll it. End leaves drag mode and restores the source
 * view's alpha. After a span move or an accepted drop, the note is saved through the weakly held
 * edit fragment.
 */
package com.miui.notes.editor;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.miui.notes.ui.BaseDragListener;
import com.miui.notes.ui.BaseEditFragment;

import java.lang.ref.WeakReference;

public class RichEditDragListener extends BaseDragListener {

    private static final String TAG = "RichEditDragListener";
    /**
     * Tag compared with an Integer drag local state to decide whether the hidden source view is
     * shown again.
     */
    private int mDragTag;
    /**
     * handleDragDrop and handleDragEnd call get() on this directly, so setEditFragment must run
     * before any drop or span drag ends.
     */
    private WeakReference<BaseEditFragment> mWrFragment = null;

    public RichEditDragListener(int dragTag) {
        mDragTag = dragTag;
    }

    public void setEditFragment(BaseEditFragment baseEditFragment){
        mWrFragment = new WeakReference<>(baseEditFragment);
    }

    /**
     * Hiding sets alpha to 0, while showing restores alpha 1 only for an Integer local state equal
     * to mDragTag, so a drag from another source never reveals this view.
     */
    @Override
    protected void refreshSourceView(View sourceView, boolean needHide, boolean needShow, Object localState) {
        if (sourceView == null) {
            return;
        }

        if (needHide) {
            sourceView.setAlpha(0.0f);
        }
        if (needShow && localState != null && (localState instanceof Integer) && (Integer) localState == mDragTag) {
            Log.i(TAG, "refreshSourceView setAlpha 1");
            sourceView.setAlpha(1.0f);
        }
    }

    @Override
    protected boolean needHandleEvent(DragEvent event) {
        return true;
    }

    /**
     * Image-span drags are always accepted and switch the view into drag mode; any other drag is
     * accepted only if the view finds its data valid.
     */
    @Override
    protected boolean handleDragStarted(View view, DragEvent event) {
        RichEditView richEditView = (RichEditView) view;
        Log.i(TAG, "handleDragStarted " + event.toString());

        if(event.getLocalState() instanceof RichEditView.BaseImageSpan){
            richEditView.startDragMode();
            return true;
        }

        return richEditView.isValidDragEventData(event);
    }

    /**
     * The view gets the event for every drag, but its result is returned only for image-span
     * drags; other drags report false.
     */
    @Override
    protected boolean handleDragEntered(View view, DragEvent event) {
        RichEditView richEditView = (RichEditView) view;
        boolean result = view.onDragEvent(event);

        if(event.getLocalState() instanceof RichEditView.BaseImageSpan){
            richEditView.enterDragZone();
            return result;
        }

        return false;
    }

    @Override
    protected void handleDragLocation(View view, DragEvent event) {
        view.onDragEvent(event);
        int x = (int) event.getX();
        int y = (int) event.getY();
        RichEditView richEditText = (RichEditView) view;
        richEditText.overScrollByPosition(x, y);
    }

    /**
     * A drag whose clip label marks it as coming from a RichEditView is consumed even when its
     * local state is not an image span. Otherwise the fragment may insert an image, and only if it
     * declines does the view handle the drop, saving when accepted.
     */
    @Override
    protected boolean handleDragDrop(View view, DragEvent event) {
        RichEditView richEditView = (RichEditView) view;
        if(event.getClipDescription() != null && event.getClipDescription().getLabel() != null &&
                "MiuiNotes:RichEditView".equals(event.getClipDescription().getLabel().toString())) {
            if(event.getLocalState() instanceof RichEditView.BaseImageSpan){
                richEditView.moveImageSpanAfterDragDrop((RichEditView.BaseImageSpan)event.getLocalState(), true);
                //save into wordmode after span is moved.
                if(mWrFragment.get() != null) {
                    mWrFragment.get().saveNoteInstantlyIfNeeded();
                }
            }

            return true;
        }

        if(mWrFragment.get() != null
                && mWrFragment.get().insertImageFromDragEvent(event, false)) {
            return true;
        }

        boolean ret = view.onDragEvent(event);
        if(ret && mWrFragment.get() != null) {
            mWrFragment.get().saveNoteInstantlyIfNeeded();
        }
        return ret;
    }

    @Override
    protected void handleDragExit(View view, DragEvent event) {
        RichEditView richEditView = (RichEditView) view;
        if(event.getLocalState() instanceof RichEditView.BaseImageSpan){
            richEditView.exitDragZone();
            richEditView.invalidateDeeply();  //syncState.
        }

        refreshTargetView(view, false);
        handleHover(false);  //no need to show.
    }

    @Override
    protected void handleDragEnd(View view, DragEvent event) {
        RichEditView richEditView = (RichEditView) view;
        if(event.getLocalState() instanceof RichEditView.BaseImageSpan){
            richEditView.endDragMode();

            //save into wordmode after span is moved.
            if(mWrFragment.get() != null) {
                mWrFragment.get().saveNoteInstantlyIfNeeded();
            }
            richEditView.invalidateDeeply();
        }

        handleHover(false);
        refreshSourceView(view, false, true, event.getLocalState());
    }
}
