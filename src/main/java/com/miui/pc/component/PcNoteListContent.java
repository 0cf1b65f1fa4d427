/*
 * Builds the preview text for one note row in the list. bind has two modes. If the note has a
 * title, it shows the title and, for some content types, a body. Otherwise it shows up to two
 * lines taken from a source chosen by content type. It then passes the text and a search token to
 * PadPreviewTextView.
 */
package com.miui.pc.component;

import android.text.TextUtils;
import android.view.View;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.pc.view.PadPreviewTextView;

public class PcNoteListContent extends PcNoteBaseContent {
    private PadPreviewTextView mPreviewTextView;

    /**
     * Inflates the list layout into the row's content container, so the row must already exist.
     */
    public static PcNoteListContent newInstance(PcNoteListItem item) {
        return new PcNoteListContent(inflateView(item.getNoteContentContainer(), R.layout.pc_note_content_list));
    }

    protected PcNoteListContent(View view) {
        super(view);
        mPreviewTextView = (PadPreviewTextView) view.findViewById(R.id.preview);
        // Applies the medium typeface only when the device supports that font.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }

    }

    @Override
    protected void bind(NoteCache cache, BindContext context, boolean hasImage) {
        mPreviewTextView.setTitleStyle(R.style.V12_PC_TextAppearance_List_Primary);
        mPreviewTextView.setBodyStyle(R.style.V12_PC_TextAppearance_List_Secondary);

        // mContent always holds the note's full plain text, whatever part of it the preview shows.
        mContent = cache.getNote().getPlainText();
        StringBuilder sb = new StringBuilder();
        String title = cache.getNote().getTitle();
        String content = cache.getNote().getSnippet();
        if (!TextUtils.isEmpty(title)) {
            if (cache.getNoteContentType() == 5) {
                content = cache.getNote().getMindContent();
            }
            sb.append(title).append("\n");
            // With a title, only content type 1 adds a body line. It is the snippet formatted with
            // the search token and with edit spans removed. Other types show the title alone.
            if (cache.getNoteContentType() == 1) {
                sb.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(),
                        content, context.getSearchToken())));
            }
            mPreviewTextView.setContainTitle(true);
        } else {
            // Types 3 and 2 use the first non-blank line of the plain text, capped at two lines.
            // If that line is empty, they show the audio or image placeholder string instead.
            if (cache.getNoteContentType() == 3) {
                String extractTitle = extractTitle(cache.getNote().getPlainText());
                if (TextUtils.isEmpty(extractTitle)) {
                    sb.append(getItemView().getResources().getString(R.string.snippet_audio_stub));
                } else {
                    sb.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(extractTitle), 2));
                }
            } else if (cache.getNoteContentType() == 2) {
                String extractTitle = extractTitle(cache.getNote().getPlainText());

                if (TextUtils.isEmpty(extractTitle)) {
                    sb.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                } else {
                    sb.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(extractTitle), 2));
                }
            } else if (cache.getNoteContentType() == 4) {
                // Type 4 strips leading blanks from the formatted snippet before the two-line cap.
                // It appends nothing when the snippet is null or empty.
                CharSequence sb_content = cache.getFormattedSnippet(context.getSearchToken());
                sb_content = TextProcessUtils.removeEditSpans(sb_content);
                if (sb_content != null && sb_content.length() > 0) {
                    sb.append(TextProcessUtils.subStringByMaxLine(extractCleanContent(sb_content.toString()), 2));
                }
            } else {
                sb.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(cache.getFormattedSnippet(context.getSearchToken())), 2));
            }
            mPreviewTextView.setContainTitle(false);
        }

        // Falls back to the backup token when the live search token is empty, so highlighting can
        // still follow the last search.
        boolean isSearchTokenEmpty = TextUtils.isEmpty(context.getSearchToken());
        if (isSearchTokenEmpty) {
            mPreviewTextView.setSearchToken(context.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(context.getSearchToken());
        }
        mPreviewTextView.setText(sb);
    }
}
