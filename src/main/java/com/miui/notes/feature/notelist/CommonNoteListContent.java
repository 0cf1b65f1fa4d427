/*
 * Builds the preview text of a note row: the constructor finds the PreviewTextView inflated by
 * newInstance into the item's content container, and bind composes its text in a StringBuilder
 * from the note cache. With no title, up to two body lines, the mind content or a stub string fill
 * the preview. With a title, the title comes first and at most one snippet line follows. Text
 * styles and the search token for highlighting are set on the view before the text is handed over.
 */
package com.miui.notes.feature.notelist;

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

public class CommonNoteListContent extends CommonNoteBaseContent {

    public static CommonNoteListContent newInstance(CommonNoteBaseItem item) {
        return new CommonNoteListContent(
                UIUtils.inflateView(item.getNoteContentContainer(), R.layout.common_note_content_list)
        );
    }

    /**
     * The only view this content exposes through getContentView; the list item chains its label
     * below this view by id, so the view needs an id.
     */
    private PreviewTextView mPreviewTextView;

    protected CommonNoteListContent(View view) {
        super(view);

        mPreviewTextView = (PreviewTextView) view.findViewById(R.id.preview);
        // The medium typeface is set once here, while bind reapplies the matching title and body
        // styles on every call from the same check.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
    }

    @Override
    public View getContentView() {
        return mPreviewTextView;
    }

    @Override
    public void bind(NoteCache cache, BindContext context, boolean hasImage) {
        if (UIUtils.isMiproFontSupported()) {
            mPreviewTextView.setTitleStyle(R.style.V12_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V11_TextAppearance_List_Secondary);
        } else {
            mPreviewTextView.setTitleStyle(R.style.V8_TextAppearance_List_Primary);
            mPreviewTextView.setBodyStyle(R.style.V8_TextAppearance_List_Secondary);
        }

        // The inherited mContent keeps the full plain text, even though the preview shown below is
        // cut to one or two lines.
        mContent = cache.getNote().getPlainText();
        StringBuilder mStringBuilder = new StringBuilder();
        String title = cache.getNote().getTitle();
        // No title: the body becomes the preview, and setContainTitle(false) further down tells
        // the view that the first line is not a title.
        if (TextUtils.isEmpty(title)) {
            if (cache.getNoteContentType() != 5) {
                // The snippet is formatted with the current search token and stripped of edit
                // spans; a null result becomes an empty string, which leads into the stub branch.
                CharSequence snippetStr = TextProcessUtils.removeEditSpans(SnippetFormatter.format(
                        getItemView().getContext(), cache.getNote().getPlainText(), context.getSearchToken()));
                String contentStr = snippetStr != null
                        ? cleanExtraSpace(extractCleanContent(snippetStr.toString())) : "";
                // Cuts the cleaned text to at most two lines, then removes the object replacement
                // characters (U+FFFC) left by embedded objects, so a note holding only such
                // objects can end up empty here.
                CharSequence formatDisplayStr = TextProcessUtils.subStringByMaxLine(contentStr, 2);

                mStringBuilder.append(formatDisplayStr.toString().replace("\ufffc", ""));
                // Empty after cleaning: type 3 gets the audio stub, types 2 and 4 the image stub,
                // and every other type a two-line create-note prompt.
                if (mStringBuilder.length() == 0) {
                    if (cache.getNoteContentType() == 3) {
                        mStringBuilder.append(getItemView().getResources().getString(R.string.snippet_audio_stub));
                    } else if (cache.getNoteContentType() == 2) {
                        mStringBuilder.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                    } else if (cache.getNoteContentType() == 4) {
                        if (TextUtils.isEmpty(mStringBuilder)) {
                            mStringBuilder.append(getItemView().getResources().getString(R.string.snippet_image_stub));
                        }
                    } else {
                        mStringBuilder.append(NoteApp.getInstance().getString(R.string.pc_action_create_new_note)).
                                append("\n").append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                    }
                }
            } else {
                // A stub is shown only when the mind text is empty. Otherwise the mind content
                // fills up to two lines.
                if (TextUtils.isEmpty(cache.getNote().getMindContentPlainText())) {
                    mStringBuilder.append(NoteApp.getInstance().getString(R.string.pc_action_create_new_note)).
                            append("\n").append(NoteApp.getInstance().getString(R.string.pad_note_list_not_text_stub));
                } else {
                    CharSequence mindStr = Utils.getMindContent(cache.getNote().getMindContent());
                    mStringBuilder.append(TextProcessUtils.subStringByMaxLine(mindStr.toString(), 2)
                            .toString().replace("\ufffc", ""));
                }
            }
            mPreviewTextView.setContainTitle(false);
        } else {
            // Title present: the title is the first line and any snippet is appended after a
            // newline.
            mStringBuilder.append(title);

            CharSequence formatDisplayStr;
            // Type 5 uses the converted mind content as it is, without trimming or a line cap;
            // other types take the cached formatted snippet, strip edit spans, trim it and keep
            // one line.
            if (cache.getNoteContentType() == 5) {
                formatDisplayStr = Utils.getMindContent(cache.getNote().getMindContent());
            } else {
                CharSequence cs = cache.getFormattedSnippet(context.getSearchToken());
                String formatStr = TextProcessUtils.removeEditSpans(cs).toString().trim();
                formatDisplayStr = TextProcessUtils.subStringByMaxLine(formatStr, 1);
            }

            // For type 6 the snippet is dropped unless a search is running, so only the title
            // shows; during a search the snippet stays so matches can be highlighted.
            if (cache.getNoteContentType() == 6
                    && TextUtils.isEmpty(context.getSearchToken())) {
                formatDisplayStr = "";
            }
            String formatDisplayStrClean = formatDisplayStr.toString().replace("\ufffc", "");

            // The newline is added only when text follows, so a title-only row has no trailing
            // empty line.
            if (!TextUtils.isEmpty(formatDisplayStrClean)) {
                mStringBuilder.append("\n");
                mStringBuilder.append(formatDisplayStrClean);
            }
            mPreviewTextView.setContainTitle(true);
        }

        // An empty live search token falls back to the context's backup token, so the view always
        // gets one of the two to highlight.
        if (TextUtils.isEmpty(context.getSearchToken())) {
            mPreviewTextView.setSearchToken(context.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(context.getSearchToken());
        }

        // Set after setContainTitle and setSearchToken, so both are already in place when the view
        // receives the text.
        mPreviewTextView.setText(mStringBuilder);
    }
}
