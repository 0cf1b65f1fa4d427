/*
 * Renders a note's preview text in a pad list row. A note with a title shows the title plus one
 * preview line taken from the mind content or a one-line snippet. A note without a title shows up
 * to two lines of formatted plain text, or a stub. A row whose id equals BindContext's new-note id
 * gets a create-new-note caption when it has no text. Highlighting uses the current search token,
 * or the backup token when the current one is empty.
 */
package com.miui.pad.note.notelist;

import android.text.TextUtils;
import android.view.View;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.tool.SnippetFormatter;

import miuix.os.Build;

public class PadNoteListContent extends PadNoteBaseContent {

    private PreviewTextView mPreviewTextView;

    public static PadNoteListContent newInstance(PadListItem item) {
        return new PadNoteListContent(inflateView(item.getNoteContentContainer(), R.layout.pad_note_content_list));
    }

    protected PadNoteListContent(View view) {
        super(view);
        mPreviewTextView = (PreviewTextView) view.findViewById(R.id.preview);
        // Adds no extra spacing and sets a line-height multiplier of 1.15.
        mPreviewTextView.setLineSpacing(0, 1.15f);
        if (UIUtils.isMiproFontSupported()) {
            mPreviewTextView.setTypeface(DisplayUtils.FONT_MIPRO_MEDIUM);
        }
    }

    @Override
    protected void bind(NoteCache cache, BindContext context, boolean showImage) {
        // Styles are reapplied on every bind, choosing the set that matches whether the medium
        // font is supported.
        if (UIUtils.isMiproFontSupported()) {
            mPreviewTextView.setTitleStyle(R.style.Pad_MiPro_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.Pad_MiPro_TextAppearance_List_Secondary);
        } else {
            mPreviewTextView.setTitleStyle(R.style.Pad_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.Pad_TextAppearance_List_Secondary);
        }

        mContent = cache.getNote().getPlainText();
        StringBuilder sb = new StringBuilder();
        String title = cache.getNote().getTitle();
        if (TextUtils.isEmpty(title)) {
            // Only the new, empty mind note gets a caption; any other untitled type 5 note binds
            // an empty string.
            if (cache.getNoteContentType() == 5) {
                if (TextUtils.isEmpty(cache.getNote().getMindContentPlainText())){
                    if (context.getNewNoteId() == cache.getNote().getId()) {
                        sb.append(NoteApp.getInstance().getString(R.string.pc_action_create_new_note));
                        sb.append("\n");
                        sb.append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                    }
                }
            } else {
                // The plain text is formatted with the search token, stripped of edit spans and
                // cut to 2 lines.
                CharSequence content = TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(),
                        cache.getNote().getPlainText(), context.getSearchToken()));
                sb.append(TextProcessUtils.subStringByMaxLine(content, 2));
                // When no text is left, type 3 gets the audio stub and type 2 gets the image stub.
                // Any other type gets the new-note caption, but only when it is the new note.
                if (sb.length() == 0) {
                    if (cache.getNoteContentType() == 3) {
                        sb.append(getItemView().getResources().getString(R.string.snippet_audio_stub));
                    } else if (cache.getNoteContentType() == 2) {
                        sb.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                    } else {
                        if (context.getNewNoteId() == cache.getNote().getId()) {
                            sb.append(NoteApp.getInstance().getString(R.string.pc_action_create_new_note));
                            sb.append("\n");
                            sb.append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                        }
                    }
                }
            }
            mPreviewTextView.setContainTitle(false);
        } else {
            sb.append(title);
            CharSequence preview = "";
            // For type 5 the preview comes from the mind content; for other types it is the
            // formatted snippet cut to 1 line.
            if (cache.getNoteContentType() == 5) {
                preview = Utils.getMindContent(cache.getNote().getMindContent());
            } else {
                preview = TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(
                        cache.getFormattedSnippet(context.getSearchToken())), 1);
            }
            // A type 6 preview is cleared unless a search token is set and IS_INTERNATIONAL_BUILD
            // is false. For example, a search on an international build still clears it.
            if (cache.getNoteContentType() == 6 && (TextUtils.isEmpty(context.getSearchToken())
                    || Build.IS_INTERNATIONAL_BUILD)) {
                preview = "";
            }
            // for display preview
            sb.append("\n");
            // An empty preview is replaced by the no-text stub, so a titled row always has a
            // second line.
            if (!TextUtils.isEmpty(preview)) {
                sb.append(preview);
            } else {
                sb.append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
            }
            mPreviewTextView.setContainTitle(true);
        }
        if (TextUtils.isEmpty(context.getSearchToken())) {
            // 退出搜索模式
            mPreviewTextView.setSearchToken(context.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(context.getSearchToken());
        }

        mPreviewTextView.setText(sb);
    }


}
