/*
 * Handles character data for the HTML-to-spans parser. Text inside an element on the element stack
 * is added to that element instead of the output. Otherwise, when the media handler is a
 * RichTextMediaHandler, marker spans at the current end of the output builder become matching
 * display spans on a copy of the text, which is offered to handleRichText. Text with no markers,
 * or under any other handler, goes to handleText first and is appended only if that call returns
 * false.
 */
package com.miui.richeditor.schema;

import android.graphics.Typeface;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.miui.notes.R;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.LinkCardShareSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.SAXException;

public class EditorHtmlParser extends HtmlParser {
    private IEditorContext mEditorContext;

    /**
     * Calls getContext() on iEditorContext to feed the base parser, so a null editor context fails
     * here.
     */
    public EditorHtmlParser(String source, Parser parser, HtmlParser.IMediaHandler iMediaHandler, IEditorContext iEditorContext) {
        super(source, parser, iMediaHandler, iEditorContext.getContext());
        this.mEditorContext = iEditorContext;
    }

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        // While an element is being built, its text becomes a TextElement child and nothing
        // reaches the output builder yet.
        if (!this.mElementStack.isEmpty()) {
            this.mElementStack.peek().addElement(new HtmlParser.TextElement(String.valueOf(chars, start, length)));
            return;
        }
        String content = String.valueOf(chars, start, length);
        if (this.mHandler instanceof HtmlParser.RichTextMediaHandler) {
            // A zero-width query at the end of the output finds markers there, such as ones left
            // by tags still open. For example, with output length 3 and a Bold marker at 3,
            // incoming text de gets StyleSpan(BOLD) over 0 to 2.
            int spanStart = this.mSpannableStringBuilder.length();
            SpannableStringBuilder spanStringBuilder = new SpannableStringBuilder(content);
            boolean isSpan = false;
            // Each marker type is checked on its own, so several spans can stack on one chunk;
            // Size maps to the large size span.
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Size.class).length > 0) {
                // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either end of the chunk does not
                // extend the span.
                spanStringBuilder.setSpan(new FontLargeSizeLiteSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            // MidSize maps to the mid size span and H3Size, below, to the H3 span.
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.MidSize.class).length > 0) {
                spanStringBuilder.setSpan(new FontMidSizeLiteSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.H3Size.class).length > 0) {
                spanStringBuilder.setSpan(new FontH3SizeLiteSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Quote.class).length > 0) {
                spanStringBuilder.setSpan(new EditorQuoteLiteSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Bold.class).length > 0) {
                spanStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Italic.class).length > 0) {
                spanStringBuilder.setSpan(new StyleSpan(Typeface.ITALIC), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Strikethrough.class).length > 0) {
                spanStringBuilder.setSpan(new StrikethroughSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Underline.class).length > 0) {
                spanStringBuilder.setSpan(new UnderlineSpan(), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            // Center and Right markers become standard alignment spans; Right uses ALIGN_OPPOSITE.
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Center.class).length > 0) {
                spanStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.Right.class).length > 0) {
                spanStringBuilder.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, HtmlToSpannedConverter.HighLight.class).length > 0) {
                // The highlight background color is read from a color resource for each chunk.
                spanStringBuilder.setSpan(new BackgroundColorSpan(this.mContext.getResources().getColor(R.color.theme_yellow_cursor_color)), 0, spanStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                isSpan = true;
            }
            // A link card marker adds no span but still routes the text through handleRichText.
            if (this.mSpannableStringBuilder.getSpans(spanStart, spanStart, LinkCardShareSpan.class).length > 0) {
                isSpan = true;
            }
            if (isSpan) {
                // When handleRichText returns true, the plain content is appended without the
                // copy's spans; when false, nothing is appended here and handleText is skipped.
                if (((HtmlParser.RichTextMediaHandler) this.mHandler).handleRichText(spanStringBuilder)) {
                    this.mSpannableStringBuilder.append(content);
                    return;
                }
                return;
            }
        }
        // Reached with no markers or with a handler that is not a RichTextMediaHandler; handleText
        // may insert the text itself, and the plain append runs only when it returns false.
        if (!this.mHandler.handleText(this.mSpannableStringBuilder, content)) {
            this.mSpannableStringBuilder.append(content);
        }
    }
}
