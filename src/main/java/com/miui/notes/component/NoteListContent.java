/*
 * Fills a list row with a text preview of at most a title line plus a snippet line. Untitled notes
 * get up to two lines of the search-formatted plain text. The title and body styles are chosen by
 * whether the MIUI Pro font is supported, and search highlighting uses the current token or its
 * backup. ListItem.newInstance creates this content, and ListItem.bind posts the calls to bind.
 */
package com.miui.notes.component;

import android.text.TextUtils;
import android.view.View;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.SnippetFormatter;

public class NoteListContent extends NoteBaseContent {

    private PreviewTextView mPreviewTextView;

    /**
     * The view is inflated against the list item's note container so that it gets matching layout
     * params. ListItem.setContent then adds it at index 0.
     */
    public static NoteListContent newInstance(ListItem mListItem) {
        return new NoteListContent(UIUtils.inflateView(mListItem.getNoteContentContainer(), R.layout.note_content_list));
    }

    protected NoteListContent(View itemView) {
        super(itemView);
        mPreviewTextView = itemView.findViewById(R.id.preview);
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
    }

    @Override
    public View getContentView() {
        return mPreviewTextView;
    }

    @Override
    public void bind(NoteCache cache, BindContext context, boolean showImage) {
        if (UIUtils.isMiproFontSupported()) {
            mPreviewTextView.setTitleStyle(R.style.V12_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V11_TextAppearance_List_Secondary);
        } else {
            mPreviewTextView.setTitleStyle(R.style.V8_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V8_TextAppearance_List_Secondary);
        }
        mContent = cache.getNote().getPlainText();
        StringBuilder builder = new StringBuilder();
        String title = cache.getNote().getTitle();
        if (TextUtils.isEmpty(title)) {
            // content type 5: mind map note
            if (cache.getNoteContentType() != 5) {
                builder.append(TextProcessUtils.subStringByMaxLine(
                        TextProcessUtils.removeEditSpans(
                                SnippetFormatter.format(
                                        getItemView().getContext(),
                                        cache.getNote().getPlainText(), context.getSearchToken()
                                )), 2));
                if (builder.length() == 0) {
                    if (cache.getNoteContentType() == 3) {
                        builder.append(getItemView().getResources().getString(R.string.snippet_audio_stub));
                    } else if (cache.getNoteContentType() == 2) {
                        builder.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                    }
                }
            }
            mPreviewTextView.setContainTitle(false);
        } else {
            builder.append(title);
            if (cache.getNoteContentType() != 5) {
                // The subtitle is at most one line of the formatted snippet. A newline is added
                // only when the subtitle is non-empty, so rows that have only a title keep a
                // single line.
                CharSequence subTitle = TextProcessUtils.subStringByMaxLine(
                        TextProcessUtils.removeEditSpans(cache.getFormattedSnippet(context.getSearchToken())), 1
                );
                // content type 6: hand writing note, subtitle only shown while searching
                if (cache.getNoteContentType() == 6 && TextUtils.isEmpty(context.getSearchToken())) {
                    subTitle = "";
                }
                if (!TextUtils.isEmpty(subTitle)) {
                    builder.append("\n");
                    builder.append(subTitle);
                }
            }
            mPreviewTextView.setContainTitle(true);
        }
        // An empty current token falls back to the backup token for highlighting.
        if (TextUtils.isEmpty(context.getSearchToken())) {
            mPreviewTextView.setSearchToken(context.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(context.getSearchToken());
        }
        mPreviewTextView.setText(builder);
    }
}
