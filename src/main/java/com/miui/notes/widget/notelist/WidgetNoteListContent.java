/*
 * Shows a regular note inside a widget note-list row as one PreviewTextView. bind chooses text
 * styles by font support and builds the preview in one of two ways: the title plus one snippet
 * line, or up to two lines of formatted plain text. If no text remains, it uses an audio or image
 * stub string, and it passes a search token so the view can highlight matches.
 */
package com.miui.notes.widget.notelist;

import android.text.TextUtils;
import android.view.View;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.NoteBaseContent;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.tool.SnippetFormatter;

public class WidgetNoteListContent extends NoteBaseContent {
    private PreviewTextView mPreviewTextView;

    public static WidgetNoteListContent newInstance(WidgetNoteListItem item) {
        return new WidgetNoteListContent(UIUtils.inflateView(item.getNoteContentContainer(), R.layout.note_content_list));
    }

    protected WidgetNoteListContent(View itemView) {
        super(itemView);
        mPreviewTextView = itemView.findViewById(R.id.preview);

        // The bold typeface is set once here; bind only swaps the title and body styles, using the
        // same font check.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiBoldTypeFace(mPreviewTextView);
        }
    }

    @Override
    public View getContentView() {
        return mPreviewTextView;
    }

    @Override
    public void bind(NoteCache noteDataCache, BindContext bindContext, boolean isSelectMode) {
        if (UIUtils.isMiproFontSupported()) {
            mPreviewTextView.setTitleStyle(R.style.V12_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V11_TextAppearance_List_Secondary);
        } else {
            mPreviewTextView.setTitleStyle(R.style.V8_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V8_TextAppearance_List_Secondary);
        }

        // mContent gets the note's full plain text, not the shortened preview built below.
        mContent = noteDataCache.getNote().getPlainText();
        StringBuilder stringBuilder = new StringBuilder();
        CharSequence title = noteDataCache.getNote().getTitle();
        // content types: 2 image, 3 audio, 5 no text preview
        if (TextUtils.isEmpty(title)) {
            if (noteDataCache.getNoteContentType() != 5) {
                // With no title, the plain text is formatted with the search token, edit spans are
                // removed, and the result is cut to at most two lines.
                stringBuilder.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(), noteDataCache.getNote().getPlainText(), bindContext.getSearchToken())), 2));
                // If nothing is left, a type 3 note shows the audio stub and a type 2 note the
                // image stub; any other type keeps an empty preview.
                if (stringBuilder.length() == 0) {
                    if (noteDataCache.getNoteContentType() == 3) {
                        stringBuilder.append(getItemView().getResources().getString(R.string.snippet_audio_stub));
                    } else if (noteDataCache.getNoteContentType() == 2) {
                        stringBuilder.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                    }
                }
            }
            mPreviewTextView.setContainTitle(false);
        } else {
            stringBuilder.append(title);
            if (noteDataCache.getNoteContentType() != 5) {
                CharSequence formattedSnippet = TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(noteDataCache.getFormattedSnippet(bindContext.getSearchToken())), 1);
                if (!TextUtils.isEmpty(formattedSnippet)) {
                    // The newline puts the single snippet line under the title; an empty snippet
                    // leaves the title alone with no trailing newline.
                    stringBuilder.append("\n").append(formattedSnippet);
                }
            }
            mPreviewTextView.setContainTitle(true);
        }

        // An empty current token falls back to the backup token, so the preview can still be
        // highlighted after the live search text is cleared.
        if (TextUtils.isEmpty(bindContext.getSearchToken())) {
            mPreviewTextView.setSearchToken(bindContext.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(bindContext.getSearchToken());
        }
        mPreviewTextView.setText(stringBuilder);
    }
}
