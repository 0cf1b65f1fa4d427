/*
 * Renders a note's preview text for a pad grid cell. bind first picks a line limit based on
 * whether a thumbnail is shown, then applies the grid style of theme 0. It builds one string from
 * the title and a body or stub chosen by content type, and sets that string along with a search
 * token for highlighting. A note with a title gets the title plus an optional snippet, while a
 * note without a title gets a body chosen per type.
 */
package com.miui.pad.note.notelist;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.PreviewTextView;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.richeditor.theme.Theme;

public class PadNoteGridContent extends PadNoteBaseContent {

    private PreviewTextView mPreviewTextView;

    public static PadNoteGridContent newInstance(PadGridItem item) {
        return new PadNoteGridContent(inflateView(item.getNoteContentContainer(), R.layout.pad_note_content_grid));
    }

    protected PadNoteGridContent(View view) {
        super(view);
        mPreviewTextView = (PreviewTextView) view.findViewById(R.id.preview);
        // The medium typeface is applied here and again in bind, after setTextAppearance.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
    }

    @Override
    public void bind(NoteCache cache, BindContext context, boolean showImage) {
        // The limit is 3 lines when a thumbnail shares the cell or the type is 3, and 6 otherwise;
        // a text note with no image gets 6.
        int maxLine = showImage || (cache.getNoteContentType() == 3) ?
                3 : 6;
        mContent = cache.getNote().getPlainText();
        mPreviewTextView.setMaxLines(maxLine);

        cache.getNote().getThemeId();
        // The grid style always comes from theme 0, whatever the note's own theme is.
        Theme.GridStyle gridStyle = ResourceManager.getTheme(0).getGridStyle(getContext());
        mPreviewTextView.setGridMode(true);
        mPreviewTextView.setTitleStyle(gridStyle.mTitleStyle);
        mPreviewTextView.setTextAppearance(gridStyle.mTitleStyle);
        // Reapplied after setTextAppearance so that the style's font attributes do not replace the
        // medium typeface.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
        mPreviewTextView.setBodyStyle(gridStyle.mBodyStyle);
        mPreviewTextView.setGravity(gridStyle.mTextGravity);

        StringBuilder sb = new StringBuilder();
        String title = cache.getNote().getTitle();
        String snippet = cache.getNote().getSnippet();
        // Reset on every bind because the view is recycled; only type 5 turns it back on.
        mPreviewTextView.setContainExtraContent(false);
        if (!TextUtils.isEmpty(title)) {
            if (cache.getNoteContentType() == 5) {
                // For type 5, the raw mind content stands in for the snippet.
                snippet = cache.getNote().getMindContent();
                mPreviewTextView.setContainExtraContent(true);
            }
            sb.append(title).append("\n");
            // Because && binds tighter than ||, types 1 and 4 always append the snippet, while
            // type 6 appends it only when a search token is set.
            if (cache.getNoteContentType() == 1
                    || cache.getNoteContentType() == 4
                    || cache.getNoteContentType() == 6
                        && !TextUtils.isEmpty(context.getSearchToken())) {
                sb.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(),
                        snippet, context.getSearchToken())));
            }
            mPreviewTextView.setContainTitle(true);
        } else {
            // For an untitled type 3 note, the first non-blank line of the plain text is used. If
            // there is none, the audio stub is followed by the snippet cut to maxLine − 1 lines,
            // so the stub and body together fit maxLine (3 lines leaves 2 for the body).
            if (cache.getNoteContentType() == 3) {
                String audioNoteSummary = extractTitle(cache.getNote().getPlainText());
                if (!TextUtils.isEmpty(audioNoteSummary)) {
                    sb.append(audioNoteSummary);
                } else {
                    sb.append(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
                    CharSequence content = TextProcessUtils.removeEditSpans(
                            cache.getFormattedSnippet(context.getSearchToken()));
                    if (content != null && content.length() > 0) {
                        sb.append("\n").append(TextProcessUtils.subStringByMaxLine(content, maxLine - 1));
                    }
                }
            } else if (cache.getNoteContentType() == 2) {
                sb.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
            } else if (cache.getNoteContentType() == 1) {
                CharSequence content = TextProcessUtils.removeEditSpans(
                        cache.getFormattedSnippet(context.getSearchToken()));
                // An untitled type 1 note shows the formatted snippet, cut to maxLine lines.
                sb.append(TextProcessUtils.subStringByMaxLine(content, maxLine));
            } else if (cache.getNoteContentType() == 4) {
                // With an image, the first text line is used, falling back to the image stub.
                // Without an image, the snippet has its leading blanks stripped and is cut to
                // maxLine lines.
                if (showImage) {
                    String handwriteNoteSummary = extractTitle(cache.getNote().getPlainText());
                    if (!TextUtils.isEmpty(handwriteNoteSummary)) {
                        sb.append(handwriteNoteSummary);
                    } else {
                        sb.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
                    }
                } else {
                    CharSequence content = TextProcessUtils.removeEditSpans(
                            cache.getFormattedSnippet(context.getSearchToken()));
                    if (content != null && content.length() > 0) {
                        sb.append(TextProcessUtils.subStringByMaxLine(extractCleanContent(content.toString()),
                                maxLine));
                    }
                }
            } else if (cache.getNoteContentType() == 5) {
                // An untitled type 5 note gets text only when a thumbnail is shown; otherwise the
                // builder stays empty.
                mPreviewTextView.setContainExtraContent(true);
                if (showImage) {
                    String mindContent = cache.getNote().getMindContent();
                    // the JSON starts after a fixed 15-character prefix
                    MindEntity entity = new Gson().fromJson(mindContent.substring(15),
                            MindEntity.class);
                    String title1 = entity.getTitle();
                    if (!TextUtils.isEmpty(title1)) {
                        sb.append(title1);
                    } else {
                        sb.append("");
                        CharSequence content = TextProcessUtils.removeEditSpans(
                                cache.getFormattedSnippet(context.getSearchToken()));
                        if (content != null && content.length() > 0) {
                            sb.append("\n").append(TextProcessUtils.subStringByMaxLine(content, maxLine - 1));
                        }
                    }
                }
            }
            mPreviewTextView.setContainTitle(false);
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
