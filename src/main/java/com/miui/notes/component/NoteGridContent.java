/*
 * Fills a note's grid cell with a text preview. bind picks a line limit, then builds one string
 * from the title, a search-formatted snippet, an extracted title or a stub string. The choice
 * depends on the content type, the search token and whether a thumbnail is shown. The text view is
 * styled from the note theme's grid style, and search highlighting falls back to the backup token
 * when the current one is empty.
 */
package com.miui.notes.component;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.richeditor.theme.Theme;

public class NoteGridContent extends NoteBaseContent {
    private PreviewTextView mPreviewTextView;
    public static NoteGridContent newInstance(ViewGroup parent) {
        return new NoteGridContent(UIUtils.inflateView(parent, R.layout.note_content_grid));
    }
    protected NoteGridContent(View itemView) {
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
        // fewer lines when an image is shown or the note is an audio note (content type 3)
        int maxLine = (!showImage && (cache.getNoteContentType() != 3)) ? 6 : 3;
        mContent = cache.getNote().getPlainText();
        mPreviewTextView.setMaxLines(maxLine);
        Theme theme = ResourceManager.getTheme(cache.getNote().getThemeId());
        if (theme == null) {
            theme = ResourceManager.getTheme(0); // fall back to the default theme
        }
        Theme.GridStyle gridStyle = theme.getGridStyle(getContext());
        mPreviewTextView.setGridMode(true);
        mPreviewTextView.setTitleStyle(gridStyle.mTitleStyle);
        // The medium typeface is applied again after setTextAppearance, because that call applies
        // the style's own typeface attributes.
        mPreviewTextView.setTextAppearance(gridStyle.mTitleStyle);
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }

        mPreviewTextView.setBodyStyle(gridStyle.mBodyStyle);
        mPreviewTextView.setGravity(gridStyle.mTextGravity);
        StringBuilder builder = new StringBuilder();
        String title = cache.getNote().getTitle();
        String snippet = cache.getNote().getSnippet();
        // The flag is reset on every bind because cells are reused. Only mind-map notes set it
        // back to true.
        mPreviewTextView.setContainExtraContent(false);
        // Titled notes get the title line and then, for content types 1 and 4, or type 6 while a
        // search token is set, the formatted snippet. Other titled notes show the title alone.
        if (!TextUtils.isEmpty(title)) {
            // content type 5: mind map note
            if (cache.getNoteContentType() == 5) {
                snippet = cache.getNote().getMindContent();
                mPreviewTextView.setContainExtraContent(true);
            }
            builder.append(title).append("\n");
            if (cache.getNoteContentType() == 1
                    || cache.getNoteContentType() == 4
                    || (cache.getNoteContentType() == 6 && !TextUtils.isEmpty(context.getSearchToken()))) {
                builder.append(
                        TextProcessUtils.removeEditSpans(
                                SnippetFormatter.format(
                                        getItemView().getContext(), snippet, context.getSearchToken()
                                )
                        ));
            }
            mPreviewTextView.setContainTitle(true);
        } else {
            if (cache.getNoteContentType() == 3) {
                // An untitled audio note shows a title extracted from its text. If there is none,
                // it shows the audio stub plus the snippet cut to maxLine - 1 lines, so that stub
                // and snippet together fit the limit. For example, with 3 lines the snippet gets
                // 2.
                String audioTitle = extractTitle(cache.getNote().getPlainText());
                if (!TextUtils.isEmpty(audioTitle)) {
                    builder.append(audioTitle);
                } else {
                    builder.append(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
                    CharSequence snippetSequence = TextProcessUtils.removeEditSpans(cache.getFormattedSnippet(context.getSearchToken()));
                    if (snippetSequence != null && snippetSequence.length() > 0) {
                        builder.append("\n");
                        builder.append(TextProcessUtils.subStringByMaxLine(snippetSequence, maxLine - 1));
                    }
                }
            } else if (cache.getNoteContentType() == 2) {
                builder.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
            } else if (cache.getNoteContentType() == 1) {
                builder.append(
                        TextProcessUtils.subStringByMaxLine(
                                TextProcessUtils.removeEditSpans(
                                        cache.getFormattedSnippet(context.getSearchToken())), maxLine));
            } else if (cache.getNoteContentType() == 4) {
                // With a thumbnail, the cell shows an extracted title or the image stub. Without
                // one, it shows the cleaned snippet cut to maxLine lines.
                if (showImage) {
                    String imageTitle = extractTitle(cache.getNote().getPlainText());
                    if (!TextUtils.isEmpty(imageTitle)) {
                        builder.append(imageTitle);
                    } else {
                        builder.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
                    }
                } else {
                    CharSequence snippetStringBuilder = TextProcessUtils.removeEditSpans(cache.getFormattedSnippet(context.getSearchToken()));
                    if (snippetStringBuilder != null && snippetStringBuilder.length() > 0) {
                        builder.append(TextProcessUtils.subStringByMaxLine(extractCleanContent(snippetStringBuilder.toString()), maxLine));
                    }
                }
            } else if (cache.getNoteContentType() == 5) {
                mPreviewTextView.setContainExtraContent(true);
                // The title is parsed from the mind content after its first 15 characters. A parse
                // failure is not caught here and leaves bind. Without a thumbnail, nothing is
                // appended for this type.
                if (showImage) {
                    String imageTitle = cache.getNote().getMindContent();
                    Gson gson = new Gson();
                    MindEntity mindEntity = gson.fromJson(imageTitle.substring(15), MindEntity.class);

                    imageTitle = mindEntity.getTitle();
                    if (!TextUtils.isEmpty(imageTitle)) {
                        builder.append(imageTitle);
                    } else {
                        builder.append("");
                        CharSequence snippetSequence = TextProcessUtils.removeEditSpans(cache.getFormattedSnippet(context.getSearchToken()));
                        if (snippetSequence != null && snippetSequence.length() > 0) {
                            builder.append("\n");
                            builder.append(TextProcessUtils.subStringByMaxLine(snippetSequence, maxLine - 1));
                        }
                    }
                }

            }
            mPreviewTextView.setContainTitle(false);
        }
        // An empty current token falls back to the backup token, so highlighting can still apply.
        if (TextUtils.isEmpty(context.getSearchToken())) {
            mPreviewTextView.setSearchToken(context.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(context.getSearchToken());
        }
        mPreviewTextView.setText(builder);
    }
}
