/*
 * Binds a call note into a list row. The contact's name goes into one text view and a
 * search-highlighted snippet into another, and the preview's plain string is kept in the inherited
 * content field.
 */
package com.miui.pc.component;

import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;

public class PcCallNoteListContent extends PcNoteBaseContent {

    private TextView mName;
    private TextView mPreview;

    public static PcCallNoteListContent newInstance(PcNoteListItem pcNoteListItem) {
        View itemView = UIUtils.inflateView(pcNoteListItem.getNoteContentContainer(), R.layout.call_note_content_list);
        return new PcCallNoteListContent(itemView);
    }

    protected PcCallNoteListContent(View itemView) {
        super(itemView);
        mName = itemView.findViewById(R.id.name);
        mPreview = itemView.findViewById(R.id.preview);
    }

    @Override
    protected void bind(NoteCache noteCache, BindContext bindContext, boolean isRtl) {
        // The note's id, the search token and the title are handed to the contact object together
        // with the target view, which does the name loading.
        noteCache.getNote().getContact().loadNameInto(mName, noteCache.getNote().getId(), bindContext.getSearchToken(), noteCache.getNote().getTitle());
        mPreview.setText(ContentUtils.changePcHighLight(noteCache.getFormattedSnippet(bindContext.getSearchToken()), bindContext.getSearchToken()));
        // toString drops the highlight spans, so mContent holds only the preview's characters.
        mContent = mPreview.getText().toString();
    }

}
