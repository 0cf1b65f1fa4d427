/*
 * Binds a call note's contact name and highlighted snippet into a list row, with no theme styling
 * and no single-column handling.
 */
package com.miui.pad.note.notelist;

import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public class PadCallNoteListContent extends PadNoteBaseContent {

    private TextView mName;
    private TextView mPreview;

    public static PadCallNoteListContent newInstance(PadListItem parent) {
        return new PadCallNoteListContent(
                UIUtils.inflateView(parent.getNoteContentContainer(), R.layout.call_note_content_list));
    }

    protected PadCallNoteListContent(View view) {
        super(view);
        mName = view.findViewById(R.id.name);
        mPreview = view.findViewById(R.id.preview);
    }

    @Override
    protected void bind(NoteCache noteDataCache, BindContext context, boolean singleColumn) {
        // The name comes from loadNameInto with the note id and search token; the snippet below is
        // highlighted with the same token.
        noteDataCache.getNote().getContact().loadNameInto(mName, noteDataCache.getNote().getId(), context.getSearchToken());
        mPreview.setText(ContentUtils.changeHighLight(noteDataCache.getFormattedSnippet(context.getSearchToken()), context.getSearchToken()));
        // Stored as plain text, without the highlight spans.
        mContent = mPreview.getText().toString();
    }
}
