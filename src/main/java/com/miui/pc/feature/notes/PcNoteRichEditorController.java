/*
 * Connects the shared rich-editor controller to the PC note edit fragment through one lazily built
 * listener that turns editor events into fragment calls. Its callbacks forward saves, image
 * inserts, annotation, hint clicks and image drags to the fragment, and pass image menu clicks to
 * the base class's pop-menu listener. When loading finishes, the listener runs the base class's
 * data-loaded callback, then any one-shot pending task, then tells the fragment. An image can also
 * be pushed to MiuiSynergySdk as clip data built from its stored attachment file.
 */
package com.miui.pc.feature.notes;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.miui.common.tool.ImageUtils;
import com.miui.notes.editor.BaseNoteRichEditorController;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.store.NoteStore;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.pc.richeditor.PcEditorActionListener;
import com.miui.richeditor.EditorActionListener;
import com.miui.richeditor.EditorActionMode;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.EditorHintEntrySpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.xiaomi.mirror.synergy.MiuiSynergySdk;

import java.io.File;

public class PcNoteRichEditorController extends BaseNoteRichEditorController {
    private static final String TAG = "PcNoteRichEditorController";
    /**
     * Set only by the fragment constructor; the Activity constructor leaves it null, and most
     * listener callbacks dereference it, so they need an instance built with a fragment.
     */
    private PcNoteEditFragment mFragment;
    private PcEditorActionListener mActionListener;

    public PcNoteRichEditorController(PcNoteEditFragment fragment, NoteRichEditor editor,
                                      EditText title) {
        // The super constructor runs before mFragment is assigned; the listener still works,
        // because its callbacks read mFragment when they fire, not when the listener is built.
        this(fragment.getActivity(), editor, title);
        this.mFragment = fragment;
    }

    public PcNoteRichEditorController(Activity activity, NoteRichEditor editor, EditText title) {
        super(activity, editor, title);
    }

    @Override
    protected EditorActionListener createActionListener() {
        if (mActionListener == null) {
            mActionListener = new PcEditorActionListener() {

                @Override
                public void onSaveData() {
                    mFragment.asyncSaveNote();
                }

                @Override
                public void onInsertImages(Uri... uris) {
                    mFragment.insertImages(uris);
                }

                @Override
                public void onRichTextLoaded() {
                    if (mDataLoadedCallback != null) {
                        mDataLoadedCallback.run();
                    }
                    // The pending task runs at most once: it is cleared after running, so a later
                    // load does not repeat it, while mDataLoadedCallback stays set and runs on
                    // every load.
                    if (mPendingTaskOnDataLoaded != null) {
                        mPendingTaskOnDataLoaded.run();
                        mPendingTaskOnDataLoaded = null;
                    }
                    mFragment.onLoadDataFinish();
                }

                @Override
                public void onImageSpanClick(BaseImageSpan span, int[] location) {
                    // do nothing
                }

                @Override
                public void onLinkSpanClick(LinkCardSpan span, int[] location) {
                    // do nothing
                }

                @Override
                public void onImageSpanAnnotationClick(BaseImageSpan span, int[] location) {
                    // The span is cast to NormalImageSpan, so annotation clicks are expected only
                    // from that span type; any other BaseImageSpan would raise ClassCastException.
                    mFragment.annotateImage((NormalImageSpan) span);
                }

                @Override
                public void onHintSpanClick(EditorHintEntrySpan span, boolean fromChoice, int[] location) {
                    mFragment.onChangeToMindNote();
                }

                @Override
                public void onImageMenuClick(View anchor, BaseImageSpan imageSpan) {
                    if (mPopMenuListener != null) {
                        mPopMenuListener.onImageMenuClick(anchor, imageSpan);
                    }
                }

                @Override
                public void onSaveToSynergy(NormalImageSpan imageSpan) {
                    saveToSynergy(imageSpan);
                }

                @Override
                public void onPlayingRecord(boolean playing) {

                }

                @Override
                public void onImageDragged() {
                    // A dragged image switches the fragment to EDIT mode only if it is not already
                    // in an edit action, so repeated drag events do not re-enter the mode.
                    if (!mFragment.isInEditAction()) {
                        mFragment.updateActionMode(EditorActionMode.EDIT, true);
                    }
                }

                @Override
                public void onTrackEvent(String actionId) {

                }
            };
        }
        return mActionListener;
    }

    private void saveToSynergy(NormalImageSpan imageSpan) {
        if (mFragment.isAdded()) {
            String filePath = AttachmentUtils.getAttachmentPath(getContext(), imageSpan.getSrcFileId());
            File file = new File(filePath);
            // If the attachment for the span's source file id is missing on disk, nothing is sent.
            if (!file.exists()) {
                return;
            }
            Uri uri = ImageUtils.getImageContentUri(getContext(), file);

            ClipDescription description = new ClipDescription("MiuiNotes:RichEditView", new String[]{"image/*"});
            ClipData clipData = new ClipData(description, new ClipData.Item(uri));
            MiuiSynergySdk.getInstance().saveToSynergy(mFragment.getActivity(), clipData, "custom extra");
        }
    }

    private void createMind(EditorHintEntrySpan span, boolean fromChoice) {
        if (mFragment.isReadOnlyMode()) {
            return;
        }
        // remove unfinished task
        mFragment.cancelSaveTask();
        // The current note is deleted from the store before the action is sent; without a context
        // the delete is skipped but the action still goes out.
        if (getContext() != null) {
            NoteStore.delete(getContext(), new long[] {mFragment.getNoteId()});
        }

        String title = mNoteTitleEditor.getText().toString();
        Bundle data = new Bundle();
        // An empty title is left out of the bundle, so the receiver finds no note_title key rather
        // than an empty string.
        if (!TextUtils.isEmpty(title)) {
            data.putString("note_title", title);
        }
        mFragment.notifyAction(11, data);
    }
}
