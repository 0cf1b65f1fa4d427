package com.miui.notes.ui.fragment;

import com.miui.notes.R;

public class PadHiddenNotesListFragment extends HiddenNotesListFragment {
    @Override
    protected int getThemeRes() {
        return R.style.V8_NoteTheme_List;
    }

    @Override
    protected boolean isCustomFolder() {
        // the private notes folder is not a custom folder
        if (mFolderId == -4L) {
            return false;
        }
        return super.isCustomFolder();
    }
}
