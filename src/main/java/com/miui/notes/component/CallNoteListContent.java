/*
 * List-row version of the call-note content, with no theme styling. It loads the contact name
 * through Contact.loadNameInto and fills the preview with a search-highlighted formatted snippet.
 * The preview's plain text is left in mContent, and the hasImage flag is not used here.
 */
package com.miui.notes.component;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.data.Contact;

public class CallNoteListContent extends NoteBaseContent {
    private View mGroup;
    private TextView mName;
    private TextView mPreview;

    protected CallNoteListContent(View contentView) {
        super(contentView);
        mGroup = contentView.findViewById(R.id.call_note_list_group);
        mName = (TextView) contentView.findViewById(R.id.name);
        mPreview = (TextView) contentView.findViewById(R.id.preview);
    }

    /**
     * The layout is inflated into the parent ListItem's note content container, not into the
     * ListItem itself.
     */
    public static CallNoteListContent newInstance(ListItem parent) {
        return  new CallNoteListContent(UIUtils.inflateView(parent.getNoteContentContainer(), R.layout.call_note_content_list));
    }

    @Override
    public View getContentView() {
        return mGroup;
    }

    @Override
    public void bind(NoteCache cache, BindContext bindContext, boolean hasImage) {
        Contact contact = cache.getNote().getContact();
        Log.d("CallNoteListContent", " bindContext.getSearchToken() " + bindContext.getSearchToken());
        contact.loadNameInto(mName, cache.getNote().getId(), bindContext.getSearchToken());
        // The same search token both selects the formatted snippet and drives its highlighting.
        mPreview.setText(ContentUtils.changeHighLight(cache.getFormattedSnippet(bindContext.getSearchToken()), bindContext.getSearchToken()));
        mContent = mPreview.getText().toString();
    }
}
