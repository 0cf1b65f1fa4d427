/*
 * Widget note list fragment that only swaps in the floating widget theme.
 */
package com.miui.notes.widget.notelist;

import com.miui.notes.R;

public class FoldWidgetNoteListFragment extends WidgetNoteListFragment {

    @Override
    protected int getThemeRes() {
        return R.style.NoteTheme_Widget_Note_List_Float;
    }
}
