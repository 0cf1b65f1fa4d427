/*
 * List-row content for call notes, inflated into the parent item's note content container. bind
 * loads the contact's name and a search-highlighted snippet, and it replaces a null search token
 * with an empty string for both. The resulting preview text is kept in mContent and returned by
 * getContent.
 */
package com.miui.notes.feature.notelist;

import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.data.Contact;

public class CommonCallNoteListContent extends CommonNoteBaseContent {
    private View mGroup;
    private TextView mName;
    private TextView mPreview;
    
    public static CommonCallNoteListContent newInstance(CommonNoteBaseItem parent) {
        return new CommonCallNoteListContent(inflateView(parent.getNoteContentContainer(), R.layout.common_call_note_content_list));
    }

    protected CommonCallNoteListContent(View itemView) {
        super(itemView);
        mName = (TextView) itemView.findViewById(R.id.name);
        mPreview = (TextView) itemView.findViewById(R.id.preview);
        mGroup = itemView.findViewById(R.id.call_note_list_group);
    }

    @Override
    public View getContentView() {
        return mGroup;
    }

    @Override
    public void bind(NoteCache noteCache, BindContext bindContext, boolean isInActionMode) {
        Contact contact = noteCache.getNote().getContact();
        String query = bindContext.getSearchToken();
        // A null search token becomes "" in each of the three places it is passed, so name loading
        // and highlighting always get a non-null query.
        contact.loadNameInto(mName, noteCache.getNote().getId(), query == null ? "" : query,
                        noteCache.getNote().getTitle());
        mPreview.setText(ContentUtils.changeHighLight(noteCache.getFormattedSnippet(query == null ? "" :
                query), query == null ? "" : query));
        mContent = mPreview.getText().toString();
    }
}
