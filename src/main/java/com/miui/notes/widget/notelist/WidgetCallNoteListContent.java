/*
 * Shows a call note inside a widget note-list row. newInstance inflates the call layout into the
 * row's note content container, and the constructor finds the name, preview and group views. bind
 * then loads the contact name and sets a snippet preview that is highlighted with the search
 * token.
 */
package com.miui.notes.widget.notelist;

import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.NoteBaseContent;

public class WidgetCallNoteListContent extends NoteBaseContent {
    private TextView mName;
    private TextView mPreview;
    private View mGroup;

    public static WidgetCallNoteListContent newInstance(WidgetNoteListItem item) {
        return new WidgetCallNoteListContent(UIUtils.inflateView(item.getNoteContentContainer(), R.layout.call_note_content_list));
    }

    protected WidgetCallNoteListContent(View itemView) {
        super(itemView);
        mName = itemView.findViewById(R.id.name);
        mPreview = itemView.findViewById(R.id.preview);
        mGroup = itemView.findViewById(R.id.call_note_list_group);
    }

    @Override
    public View getContentView() {
        return mGroup;
    }

    @Override
    public void bind(NoteCache noteDataCache, BindContext bindContext, boolean isSelectMode) {
        noteDataCache.getNote().getContact().loadNameInto(mName, noteDataCache.getNote().getId(), bindContext.getSearchToken());
        mPreview.setText(ContentUtils.changeHighLight(noteDataCache.getFormattedSnippet(bindContext.getSearchToken()), bindContext.getSearchToken()));
        // mContent holds the preview as a plain String, so it matches the text shown but has no
        // highlight spans.
        mContent = mPreview.getText().toString();
    }

}
