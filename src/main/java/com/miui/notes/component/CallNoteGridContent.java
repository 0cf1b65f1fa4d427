/*
 * Fills a grid cell for a note that carries a contact. The note's theme supplies a GridStyle,
 * whose title and body styles go on a name view and a preview view. The name comes from the note's
 * Contact, highlighted with the search token. The preview holds either a fixed string or the
 * highlighted formatted snippet. After bind, mContent holds the preview's plain text.
 */
package com.miui.notes.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.data.Contact;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.richeditor.theme.Theme;

public class CallNoteGridContent extends NoteBaseContent {
    private View mGroup;
    private TextView mName;
    private TextView mPreview;

    protected CallNoteGridContent(View contentView) {
        super(contentView);
        mGroup = contentView.findViewById(R.id.call_note_grid_group);
        mName = (TextView) contentView.findViewById(R.id.name);
        mPreview = (TextView) contentView.findViewById(R.id.preview);
    }

    public static CallNoteGridContent newInstance(ViewGroup parent) {
        return new CallNoteGridContent(UIUtils.inflateView(parent, R.layout.call_note_content_grid));
    }

    @Override
    public View getContentView() {
        return mGroup;
    }

    @Override
    public void bind(NoteCache cache, BindContext bindContext, boolean hasImage) {
        // Falls back to theme 0 when the note's theme id is unknown; if that lookup also returns
        // null, bind returns and the views keep whatever they showed before.
        Theme theme = ResourceManager.getTheme(cache.getNote().getThemeId());
        if (theme == null) {
            theme = ResourceManager.getTheme(0);
        }
        if (theme == null) {
            return;
        }
        Contact contact = cache.getNote().getContact();

        Theme.GridStyle gridStyle = theme.getGridStyle(getContext());


        mName.setTextAppearance(gridStyle.mTitleStyle);
        if (!TextUtils.isEmpty(contact.getDisplayName())) {
            // The text is replaced only when the display name is non-empty and differs from what
            // the view already shows, so a rebind with the same name skips setText; loadNameInto
            // runs afterwards in every case.
            if (!mName.getText().equals(contact.getDisplayName())) {
                mName.setText(ContentUtils.changeHighLight(contact.getDisplayName(), bindContext.getSearchToken()));
            }
        }
        contact.loadNameInto(mName, cache.getNote().getId(), bindContext.getSearchToken());

        mPreview.setTextAppearance(gridStyle.mBodyStyle);
        // Content type 3 shows a fixed string resource instead of the snippet.
        if (cache.getNoteContentType() == 3) {
            mPreview.setText(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
        } else {
            mPreview.setText(ContentUtils.changeHighLight(cache.getFormattedSnippet(bindContext.getSearchToken()), bindContext.getSearchToken()));
        }
        mPreview.setGravity(gridStyle.mTextGravity);

        // When the caller reports an image the preview is hidden but still filled, so mContent
        // below is set in both cases.
        if (hasImage) {
            mPreview.setVisibility(View.GONE);
        } else {
            mPreview.setVisibility(View.VISIBLE);
        }

        mContent = mPreview.getText().toString();
    }
}
