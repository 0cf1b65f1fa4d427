/*
 * Grid-cell content for call notes that shows the contact's name and a snippet preview, styled by
 * the note's grid theme. bind resolves the note's theme and falls back to theme 0; if neither
 * exists it returns without touching the views. Otherwise it fills the name and the preview with
 * search highlighting and records the final preview text in mContent.
 */
package com.miui.notes.feature.notelist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.data.Contact;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public class CommonCallNoteGridContent extends CommonNoteBaseContent {
    private View mGroup;
    private TextView mName;
    private TextView mPreview;
    
    public static CommonCallNoteGridContent newInstance(ViewGroup parent) {
        return new CommonCallNoteGridContent(inflateView(parent, R.layout.common_call_note_content_grid));
    }

    protected CommonCallNoteGridContent(View itemView) {
        super(itemView);
        mGroup = itemView.findViewById(R.id.call_note_grid_group);
        mName = (TextView) itemView.findViewById(R.id.name);
        mPreview = (TextView) itemView.findViewById(R.id.preview);
    }

    @Override
    public View getContentView() {
        return mGroup;
    }

    @Override
    public void bind(NoteCache noteCache, BindContext bindContext, boolean isInActionMode) {
        Theme theme = ResourceManager.getTheme(noteCache.getNote().getThemeId());
        // An unknown theme id falls back to the default theme 0.
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }

        // With no theme at all, the views keep whatever an earlier bind left in them.
        if (theme == null) {
            return;
        }

        Contact contact = noteCache.getNote().getContact();
        Theme.GridStyle gridStyle = theme.getGridStyle(getContext());
        mName.setTextAppearance(gridStyle.mTitleStyle);
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            // setText is skipped when the shown text already equals the display name.
            if (!mName.getText().equals(contact.getDisplayName())){
                mName.setText(
                        ContentUtils.changeHighLight(contact.getDisplayName(), bindContext.getSearchToken()));
            }
        }
        // loadNameInto runs whether or not a display name exists, and it receives the search token
        // as is, without the null-to-empty substitution the list content applies.
        contact.loadNameInto(mName, noteCache.getNote().getId(), bindContext.getSearchToken(),
                noteCache.getNote().getTitle());

        mPreview.setTextAppearance(gridStyle.mBodyStyle);
        // 类型 3 为语音便签
        if (noteCache.getNoteContentType() == 3) {
            // Audio notes show a fixed stub string instead of a highlighted snippet.
            mPreview.setText(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
        } else {
            mPreview.setText(ContentUtils.changeHighLight(noteCache.getFormattedSnippet(bindContext.getSearchToken()),
                    bindContext.getSearchToken()));
        }
        mPreview.setGravity(gridStyle.mTextGravity);
        // Visibility is set in both branches, so a view bound earlier in the other mode does not
        // keep the wrong state.
        if (isInActionMode) {
            mPreview.setVisibility(View.GONE);
        } else {
            mPreview.setVisibility(View.VISIBLE);
        }
        // mContent holds the text actually shown, which is the stub string for audio notes.
        mContent = mPreview.getText().toString();
    }
}
