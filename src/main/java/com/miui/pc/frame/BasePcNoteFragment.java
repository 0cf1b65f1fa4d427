/*
 * Base note pane for the PC frame. newInstance picks a concrete subclass by note type and passes
 * the entity's bundle as arguments. onCreate reads the note id and search text from those
 * arguments, falling back to the FrameConstant defaults. changeNote compares incoming data with
 * that state and calls the refreshNote hook. Subclasses supply refreshNote and
 * createKeyListenerWrapper, and fragment actions are forwarded to the registered listener.
 */
package com.miui.pc.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.ui.fragment.DialogManagedFragment;
import com.miui.pc.component.FragmentActionListener;
import com.miui.pc.component.OnKeyDownAndShortCutListener;
import com.miui.pc.feature.notes.PadNoteEditFragment;
import com.miui.pc.feature.notes.PadWebBrainFragment;
import com.miui.pc.model.PadNoteEntity;

public class BasePcNoteFragment extends DialogManagedFragment {

    protected long mNoteId;
    protected String mSearchText;
    protected OnKeyDownAndShortCutListener mOutKeyListenerWrapper = null;
    protected FragmentActionListener mActionListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.NoteTheme_Light_PcEdit);
        // Arguments must be set before onCreate, as newInstance does. A missing search text
        // becomes the empty default, so mSearchText is non-null here.
        mNoteId = getArguments().getLong("pc_note_id", FrameConstant.DEFAULT_NOTE_ID);
        mSearchText = getArguments().getString("pc_search_text", FrameConstant.DEFAULT_NOTE_SEARCH_TEXT);
    }

    public static BasePcNoteFragment newInstance(PadNoteEntity data) {
        BasePcNoteFragment fragment = null;
        // Any type other than NOTE_DATA_TYPE_NOTE, such as NOTE_DATA_TYPE_MIND, gets a
        // PadWebBrainFragment.
        if (data.getNoteType() == FrameConstant.NOTE_DATA_TYPE_NOTE) {
            fragment = new PadNoteEditFragment();
        } else {
            fragment = new PadWebBrainFragment();
        }
        fragment.setArguments(data.toBundle());
        return fragment;
    }

    public void setOutKeyListener(OnKeyDownAndShortCutListener listener) {
        // The base wrapper factory returns null, so the field stays null unless a subclass
        // overrides it.
        mOutKeyListenerWrapper = createKeyListenerWrapper(listener);
    }

    public void setActionListener(FragmentActionListener listener) {
        mActionListener = listener;
    }

    public void changeNote(PadNoteEntity data, boolean forceRefresh) {
        // Example: with id 5 and search text "a", incoming id 5 with text "b" counts as changed.
        // forceRefresh refreshes even when both match. Only mNoteId is stored here.
        boolean changed = (mNoteId != data.getNoteId() || !mSearchText.equals(data.getSearchText()));
        if (changed || forceRefresh) {
            mNoteId = data.getNoteId();
            refreshNote(data);
        }
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.test_note_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets to the sentinels, so the next changeNote sees any note as changed.
        clearBaseData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void clearBaseData() {
        mNoteId = FrameConstant.DEFAULT_NOTE_ID;
        mSearchText = FrameConstant.DEFAULT_NOTE_SEARCH_TEXT;
    }

    public long getWorkingNoteId() {
        // The base returns the -1 sentinel, and subclasses report a real id.
        return FrameConstant.DEFAULT_NOTE_ID;
    }

    public void notifyAction(int action, Bundle data) {
        if (mActionListener != null) {
            mActionListener.onAction(action, data);
        }
    }

    protected void refreshNote(PadNoteEntity data) {
    }

    protected OnKeyDownAndShortCutListener createKeyListenerWrapper(OnKeyDownAndShortCutListener listener) {
        return null;
    }
}
