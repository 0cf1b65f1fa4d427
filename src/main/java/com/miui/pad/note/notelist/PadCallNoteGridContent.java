/*
 * Binds a call note's contact name and text preview into a grid cell, styled from the grid style
 * of the note's theme. The name and preview are highlighted against the search token, and the
 * preview text is kept in mContent as plain text.
 */
package com.miui.pad.note.notelist;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.data.Contact;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public class PadCallNoteGridContent extends PadNoteBaseContent {
    private TextView mName;
    private TextView mPreview;
    private View mGroup;

    public static PadCallNoteGridContent newInstance(PadGridItem griditem) {
        return new PadCallNoteGridContent(UIUtils.inflateView(griditem.getNoteContentContainer(), R.layout.call_note_content_grid));
    }

    protected PadCallNoteGridContent(View view) {
        super(view);
        mGroup = view.findViewById(R.id.call_note_grid_group);
        mName = view.findViewById(R.id.name);
        mPreview = view.findViewById(R.id.preview);
    }

    @Override
    protected void bind(NoteCache noteDataCache, BindContext context, boolean singleColumn) {
        Theme theme = ResourceManager.getTheme(noteDataCache.getNote().getThemeId());
        // Falls back to theme 0 when the note's theme is missing; if that is missing too, nothing
        // is bound and the views keep their earlier text.
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        if (theme != null) {
            Contact contact = noteDataCache.getNote().getContact();
            Theme.GridStyle mStyle = theme.getGridStyle(getContext());
            mName.setTextAppearance(mStyle.mTitleStyle);
             /*is for High Light*/
            if (!TextUtils.isEmpty(contact.getDisplayName()) && !mName.getText().equals(contact.getDisplayName())) {
                Log.d("CallNoteGridContent", " mName change mName.text = " + mName.getText() + " contact.text =" + contact.getDisplayName());
                mName.setText(ContentUtils.changeHighLight(contact.getDisplayName(), context.getSearchToken()));
            }
            contact.loadNameInto(mName, noteDataCache.getNote().getId(), context.getSearchToken());
            mPreview.setTextAppearance(mStyle.mBodyStyle);
            // Content type 3 shows the audio stub string instead of the snippet.
            if (noteDataCache.getNoteContentType() == 3) {
                mPreview.setText(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
            } else {
                mPreview.setText(ContentUtils.changeHighLight(noteDataCache.getFormattedSnippet(context.getSearchToken()), context.getSearchToken()));
            }
            mPreview.setGravity(mStyle.mTextGravity);
            // Single-column layouts hide the preview; its text is still set and stored in
            // mContent.
            if (singleColumn) {
                mPreview.setVisibility(View.GONE);
            } else {
                mPreview.setVisibility(View.VISIBLE);
            }
            // toString drops the highlight spans, so mContent holds the unstyled text.
            mContent = mPreview.getText().toString();
        }
    }

}
