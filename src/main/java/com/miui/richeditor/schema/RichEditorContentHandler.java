/*
 * Supplies the parser's element callbacks for the rich editor: each element becomes a span built
 * from the editor, its style factory or its image render, and text is appended with every
 * case-insensitive match of the editor's current query marked by a keywords span. Checkboxes,
 * bullets, quotes, split lines, images, video, audio and contacts get concrete spans; tables, Miui
 * elements and non-checkbox inputs become UnknownSpan; ordered items, doodles and non-update link
 * cards get null. The editor is read again on every call, so query and factories reflect its state
 * at parse time.
 */
package com.miui.richeditor.schema;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import com.miui.richeditor.RichEditTextView;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.ContactSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.SelectableImageSpan;
import com.miui.richeditor.style.UnknownSpan;
import com.miui.richeditor.style.lite.CheckboxLiteSpan;
import com.miui.richeditor.style.lite.EditorBulletLiteSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.SplitLineSpan;

public class RichEditorContentHandler implements HtmlParser.IMediaHandler {
    protected RichEditTextView mEditor;

    public RichEditorContentHandler(RichEditTextView mEditor) {
        this.mEditor = mEditor;
    }

    @Override
    public HtmlParser.IElementSpan handleInput(SpannableStringBuilder spb, HtmlParser.InputElement element, int start) {
        // Only checkbox inputs get a checkbox span; any other input element falls back to
        // UnknownSpan.
        if(element instanceof HtmlParser.CheckBoxElement) {
            CheckboxLiteSpan span = new CheckboxLiteSpan((HtmlParser.CheckBoxElement) element);
            return span;
        }
        return handleUnknown(element);
    }

    @Override
    public HtmlParser.IElementSpan handleBullet(SpannableStringBuilder spb, HtmlParser.BulletElement element, int start) {
        return new EditorBulletLiteSpan(element);
    }

    @Override
    public HtmlParser.IElementSpan handleOrder(SpannableStringBuilder spb, HtmlParser.OrderElement element, int listLevel, int orderIndex) {
        return null;
    }

    @Override
    public HtmlParser.IElementSpan handleQuote(SpannableStringBuilder spb, HtmlParser.QuoteElement element) {
        return new EditorQuoteLiteSpan(element);
    }

    @Override
    public void handleEndQuote() {
        // nothing
    }

    @Override
    public HtmlParser.IElementSpan handleSplitLine(SpannableStringBuilder spb, HtmlParser.SplitLineElement element) {
        return new SplitLineSpan(element);
    }

    @Override
    public HtmlParser.IElementSpan handleImage(SpannableStringBuilder spb, HtmlParser.ImageElement element) {
        // The style factory picks the span type, and only a NormalImageSpan is initialized by its
        // container here.
        BaseImageSpan span = mEditor.getStyleFactory().createImageSpan(element);
        if(span instanceof NormalImageSpan) {
            // 由容器初始化图片
            ((NormalImageSpan)span).initByContainer();
        }
        return span;
    }

    @Override
    public HtmlParser.IElementSpan handleLinkCard(SpannableStringBuilder spb, HtmlParser.LinkCardElement element, boolean isUpdate) {
        // A link card span is built only when isUpdate is true; otherwise null is returned.
        if (isUpdate) {
            return mEditor.getStyleFactory().createLinkCardSpan(element);
        }
        return null;
    }

    @Override
    public HtmlParser.IElementSpan handleVideo(SpannableStringBuilder spb, HtmlParser.VideoElement element) {
        return new SelectableImageSpan(mEditor, element);
    }

    @Override
    public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder spb, HtmlParser.SoundElement element) {
        return mEditor.getStyleFactory().createAudioSpan(element);
    }

    @Override
    public HtmlParser.IElementSpan handleDoodle(SpannableStringBuilder spb, HtmlParser.MiDoodleElement element) {
        return null;
    }

    @Override
    public HtmlParser.IElementSpan handleTable(SpannableStringBuilder spb, HtmlParser.TableElement element) {
        return handleUnknown(element);
    }

    @Override
    public HtmlParser.IElementSpan handleContact(SpannableStringBuilder spb, HtmlParser.ContactElement element) {
        // The contact picture is looked up by the element's name before the span is made.
        Bitmap bmp = mEditor.getImageRender().getContactImage(element.getName());
        return new ContactSpan(mEditor, bmp, element);
    }

    @Override
    public HtmlParser.IElementSpan handleMiui(SpannableStringBuilder spb, HtmlParser.MiuiElement element) {
        return handleUnknown(element);
    }

    @Override
    public void handleTag(SpannableStringBuilder spb, String tag, boolean opening) {
        //nothing
    }

    @Override
    public boolean handleText(SpannableStringBuilder spb, String text) {
        // Always reports the text as handled after appending it.
        appendAndMarkQueryResult(spb, text);
        return true;
    }

    @Override
    public void handleUpdateIndent(int updateIndentLevel) {

    }

    private HtmlParser.IElementSpan handleUnknown(HtmlParser.GeneralElement element) {
        return new UnknownSpan(mEditor, element);
    }

    /**
     * Appends the text and puts a keywords span on each non-overlapping, case-insensitive match of
     * the query. With "ab" already present, text "Cat cat" and query "CAT", start is 2 and spans
     * cover [2, 5) and [6, 9).
     */
    private void appendAndMarkQueryResult(Editable editable, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        int start = editable.length();
        editable.append(text);
        // Returning on an empty query also keeps the loop from running, since pos += querySize
        // would then add 0 and the loop would never advance.
        if (TextUtils.isEmpty(mEditor.getQueryContent())) {
            return;
        }

        int pos = 0;
        // Both the text and the query are lowercased, so matching ignores case.
        String str = text.toString().toLowerCase();
        final int textLength = str.length();
        final String query = mEditor.getQueryContent().toLowerCase();
        final int querySize = query.length();
        while (pos >= 0 && pos < textLength) {
            pos = str.indexOf(query, pos);
            if (pos >= 0) {
                editable.setSpan(mEditor.getStyleFactory().createKeywordsSpan(), start + pos, start + pos + querySize,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches never overlap and the loop stops
                // once indexOf returns -1.
                pos += querySize;
            }
        }
    }
}
