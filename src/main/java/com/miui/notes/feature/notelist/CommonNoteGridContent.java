/*
 * Builds the preview text of one grid card from a note's title and snippet and styles it with the
 * note's theme. bind picks a line limit, resolves a theme, applies its grid title, body and
 * gravity settings to the PreviewTextView, then assembles the text in a StringBuilder whose
 * content depends on whether the note has a title and on its content type number. Along the way it
 * sets the view's title and extra-content flags and hands it the search token before calling
 * setText last. CommonNoteGridItem calls bind with inOverlay true when the card also shows an
 * image and false otherwise.
 */
package com.miui.notes.feature.notelist;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.RomUtils;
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

/**
 * 这个类主要用于展示Content栏
 */
public class CommonNoteGridContent extends CommonNoteBaseContent {
    /**
     * The single text view that receives both the title and the body, and the view returned by
     * getContentView.
     */
    private PreviewTextView mPreviewTextView;

    public static CommonNoteGridContent newInstance(ViewGroup parent) {
        return new CommonNoteGridContent(UIUtils.inflateView(parent,R.layout.common_note_content_grid));
    }

    protected CommonNoteGridContent(View itemView) {
        super(itemView);
        // bind dereferences this view without a null check, so the inflated layout must contain a
        // view with id preview.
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
    public void bind(NoteCache noteCache, BindContext bindContext, boolean inOverlay) {

        // fewer lines when an image is shown or the note is a voice note
        int lineNumber = (inOverlay || noteCache.getNoteContentType() == 3) ? 3 : 6;

        // Stores the note's plain text in the inherited mContent field; the text actually
        // displayed is built separately below from title and snippet.
        mContent = noteCache.getNote().getPlainText();
        // The same lineNumber is later passed to subStringByMaxLine, so text cut and view height
        // agree, for example 3 lines for a bind with inOverlay true.
        mPreviewTextView.setMaxLines(lineNumber);
        Theme theme;
        int themeId = noteCache.getNote().getThemeId();
        // Pad mode always uses theme 0; otherwise the note's own theme is used, falling back to
        // theme 0 when ResourceManager returns null for that id.
        if(RomUtils.isPadMode()){
            theme = ResourceManager.getTheme(0);
        }else{
            theme = ResourceManager.getTheme(themeId);
            if(theme == null){
                theme = ResourceManager.getTheme(0);
            }
        }
        Theme.GridStyle gridStyle = theme.getGridStyle(this.getContext());
        mPreviewTextView.setGridMode(true);
        mPreviewTextView.setTitleStyle(gridStyle.mTitleStyle);
        mPreviewTextView.setTextAppearance(gridStyle.mTitleStyle);
        // Applied again after setTextAppearance because a text appearance style can carry its own
        // typeface and would replace the medium one set in the constructor.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
        mPreviewTextView.setBodyStyle(gridStyle.mBodyStyle);
        mPreviewTextView.setGravity(gridStyle.mTextGravity);

        StringBuilder builder = new StringBuilder();
        String title = noteCache.getNote().getTitle();
        String snippet = noteCache.getNote().getSnippet();
        // Reset on every bind so the flag from a previously bound note does not carry over; only
        // content types 2 and 5 turn it back on.
        mPreviewTextView.setContainExtraContent(false);
        // With a title, the first line is the title followed by a newline and the view is told it
        // contains a title.
        if (!TextUtils.isEmpty(title)) {
            if (noteCache.getNoteContentType() == 5) {
                snippet = noteCache.getNote().getMindContent();
                mPreviewTextView.setContainExtraContent(true);
            }
            builder.append(title);
            builder.append("\n");

            // Types 1, 3 and 4 always get a snippet after the title; type 6 only while a search
            // token is set; other types, such as 2 and 5, keep just the title line.
            if ((noteCache.getNoteContentType() == 1) ||
                    (noteCache.getNoteContentType() == 3) ||
                    (noteCache.getNoteContentType() == 4) ||
                    (noteCache.getNoteContentType() == 6 && !TextUtils.isEmpty(bindContext.getSearchToken()))) {
                // SnippetFormatter receives the search token, and edit spans are stripped from its
                // result before appending.
                builder.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(), snippet, bindContext.getSearchToken())));
            }
            if (noteCache.getNoteContentType() == 2) {
                mPreviewTextView.setContainExtraContent(true);
            }
            mPreviewTextView.setContainTitle(true);
        } else {
            // Type 3 always runs with lineNumber 3, so a non-empty cleaned snippet is cut to 3
            // lines; an empty one is replaced by the audio stub string.
            if (noteCache.getNoteContentType() == 3) {
                CharSequence formattedSnippet = noteCache.getFormattedSnippet(bindContext.getSearchToken());
                formattedSnippet = TextProcessUtils.removeEditSpans(formattedSnippet);
                if (formattedSnippet != null) {
                    formattedSnippet = extractCleanContent(formattedSnippet.toString());
                }
                if (!TextUtils.isEmpty(formattedSnippet)) {
                    builder.append(TextProcessUtils.subStringByMaxLine(cleanExtraSpace(formattedSnippet.toString()), lineNumber));
                } else {
                    builder.append(getItemView().getContext().getResources().getString(R.string.snippet_audio_stub));
                    if (formattedSnippet != null && formattedSnippet.length() > 0) {
                        builder.append("\n").append(TextProcessUtils.subStringByMaxLine(formattedSnippet, lineNumber - 1));
                    }
                }
            } else if (noteCache.getNoteContentType() == 2) {
                mPreviewTextView.setContainExtraContent(true);
                builder.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
            } else if (noteCache.getNoteContentType() == 1) {
                CharSequence formattedSnippet = noteCache.getFormattedSnippet(bindContext.getSearchToken());
                formattedSnippet = TextProcessUtils.removeEditSpans(formattedSnippet);
                // An empty formatted snippet is turned into an empty string before
                // subStringByMaxLine, so nothing is cleaned or appended for it.
                builder.append(TextProcessUtils.subStringByMaxLine(TextUtils.isEmpty(formattedSnippet) ? "" : cleanExtraSpace(extractCleanContent(formattedSnippet.toString())), lineNumber));
            } else if (noteCache.getNoteContentType() == 4) {
                CharSequence formattedSnippet = noteCache.getFormattedSnippet(bindContext.getSearchToken());
                formattedSnippet = TextProcessUtils.removeEditSpans(formattedSnippet);
                if (inOverlay) {
                    if (!TextUtils.isEmpty(formattedSnippet)) {
                        builder.append(TextProcessUtils.subStringByMaxLine(cleanExtraSpace(extractCleanContent(formattedSnippet.toString())), lineNumber));
                    } else {
                        builder.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
                    }
                } else if (!TextUtils.isEmpty(formattedSnippet)) {
                    builder.append(TextProcessUtils.subStringByMaxLine(cleanExtraSpace(extractCleanContent(formattedSnippet.toString())), lineNumber));
                }
                // Catches both the non-overlay case with an empty snippet and any case where
                // cleaning left nothing, so a type 4 card never shows blank text.
                if (TextUtils.isEmpty(builder)) {
                    builder.append(getItemView().getContext().getResources().getString(R.string.snippet_image_stub));
                }
            } else if (noteCache.getNoteContentType() == 5) {
                mPreviewTextView.setContainExtraContent(true);
                if (inOverlay) {
                    CharSequence formattedSnippet;
                    String extractTitle = noteCache.getNote().getMindContent();
                    Gson gson = new Gson();
                    // The first 15 characters of the mind content are dropped and the rest is
                    // parsed as JSON into a MindEntity, whose title becomes the card text.
                    MindEntity mindContent = gson.fromJson(extractTitle.substring(15), MindEntity.class);
                    extractTitle = mindContent.getTitle();
                    if (!TextUtils.isEmpty(extractTitle)) {
                        builder.append(extractTitle);
                    } else {
                        builder.append("");
                        formattedSnippet = noteCache.getFormattedSnippet(bindContext.getSearchToken());
                        formattedSnippet = TextProcessUtils.removeEditSpans(formattedSnippet);

                        if (formattedSnippet != null && formattedSnippet.length() > 0) {
                            builder.append("\n").append(TextProcessUtils.subStringByMaxLine(formattedSnippet, lineNumber - 1));
                        }
                    }
                }
            }
            mPreviewTextView.setContainTitle(false);
        }
        // Falls back to the backup token when the current one is empty, matching what
        // CommonNoteGridItem passes to the mind thumbnails.
        if (TextUtils.isEmpty(bindContext.getSearchToken())) {
            mPreviewTextView.setSearchToken(bindContext.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(bindContext.getSearchToken());
        }
        mPreviewTextView.setText(builder);
    }
}
