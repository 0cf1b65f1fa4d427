/*
 * Binds a mind-map note into a list row through a single preview text view, which gets one
 * combined string and a search token. When the note has a title, the preview is the title plus a
 * newline, followed by a formatted body for content type 1. Without a title, the preview is the
 * formatted snippet cut to two lines. The full plain text is stored in the inherited content field
 * whichever preview is built.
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
import com.miui.pc.view.PadMindPreviewTextView;

public class PcMindListContent extends PcNoteBaseContent {

    private PadMindPreviewTextView mPreviewTextView;

    public static PcMindListContent newInstance(PcNoteListItem item) {
        View itemView = UIUtils.inflateView(item.getNoteContentContainer(), R.layout.pc_mind_content_list);
        return new PcMindListContent(itemView);
    }

    protected PcMindListContent(View itemView) {
        super(itemView);
        mPreviewTextView = itemView.findViewById(R.id.preview);
        // The medium typeface is applied only where the Mipro font is supported; otherwise the
        // layout's own typeface stays.
        if (UIUtils.isMiproFontSupported()) {
            DisplayUtils.setMiuiMediumTypeFace(mPreviewTextView);
        }
    }

    @Override
    protected void bind(NoteCache noteCache, BindContext bindContext, boolean isRtl) {
        // Styles are set on every bind, before the text, so a recycled row gets the list title and
        // body appearances again.
        mPreviewTextView.setTitleStyle(R.style.V12_PC_TextAppearance_List_Primary);
        mPreviewTextView.setBodyStyle(R.style.V12_PC_TextAppearance_List_Secondary);
        mContent = noteCache.getNote().getPlainText();
        StringBuilder previewText = new StringBuilder();
        String title = noteCache.getNote().getTitle();
        String content = noteCache.getNote().getSnippet();
        if (!TextUtils.isEmpty(title)) {
            // For content type 5 the body source switches from the snippet to the mind content.
            if (noteCache.getNoteContentType() == 5) {
                content = noteCache.getNote().getMindContent();
            }
            previewText.append(title);
            previewText.append("\n");
            // Example: title "Plan" with type 1 gives "Plan\n" followed by the formatted content
            // with edit spans removed; any other type leaves just "Plan\n".
            if (noteCache.getNoteContentType() == 1) {
                previewText.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(getItemView().getContext(), content, bindContext.getSearchToken())));
            }
            mPreviewTextView.setContainTitle(true);
        } else {
            previewText.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(noteCache.getFormattedSnippet(bindContext.getSearchToken())), 2));
            mPreviewTextView.setContainTitle(false);
        }
        // An empty current token falls back to the backup token, so the preview still receives a
        // token when the current one is empty.
        if (TextUtils.isEmpty(bindContext.getSearchToken())) {
            mPreviewTextView.setSearchToken(bindContext.getSearchTokenBackUp());
        } else {
            mPreviewTextView.setSearchToken(bindContext.getSearchToken());
        }
        mPreviewTextView.setText(previewText);
    }

}
