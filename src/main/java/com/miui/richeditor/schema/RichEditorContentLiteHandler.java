/*
 * Implements the parser's media callback interface by turning each parsed element into a lite span
 * object, and by appending plain text to the builder being filled. Each element callback returns a
 * span for that element, or null when no span is made, and never writes to the content builder.
 * Only handleText changes the content. The tag, quote-end and indent callbacks do nothing, so no
 * state is carried from one call to the next. Non-checkbox inputs, tables and MiuiElement have no
 * dedicated lite span and all fall back to UnknownLiteSpan.
 */
package com.miui.richeditor.schema;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.miui.richeditor.schema.HtmlParser.BulletElement;
import com.miui.richeditor.schema.HtmlParser.CheckBoxElement;
import com.miui.richeditor.schema.HtmlParser.ContactElement;
import com.miui.richeditor.schema.HtmlParser.GeneralElement;
import com.miui.richeditor.schema.HtmlParser.IElementSpan;
import com.miui.richeditor.schema.HtmlParser.IMediaHandler;
import com.miui.richeditor.schema.HtmlParser.ImageElement;
import com.miui.richeditor.schema.HtmlParser.InputElement;
import com.miui.richeditor.schema.HtmlParser.LinkCardElement;
import com.miui.richeditor.schema.HtmlParser.MiDoodleElement;
import com.miui.richeditor.schema.HtmlParser.MiuiElement;
import com.miui.richeditor.schema.HtmlParser.OrderElement;
import com.miui.richeditor.schema.HtmlParser.QuoteElement;
import com.miui.richeditor.schema.HtmlParser.SoundElement;
import com.miui.richeditor.schema.HtmlParser.SplitLineElement;
import com.miui.richeditor.schema.HtmlParser.TableElement;
import com.miui.richeditor.schema.HtmlParser.VideoElement;
import com.miui.richeditor.style.lite.AudioLiteSpan;
import com.miui.richeditor.style.lite.BaseImageLiteSpan;
import com.miui.richeditor.style.lite.CheckboxLiteSpan;
import com.miui.richeditor.style.lite.ContactLiteSpan;
import com.miui.richeditor.style.lite.EditorBulletLiteSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.LinkCardLiteSpan;
import com.miui.richeditor.style.lite.SplitLineSpan;
import com.miui.richeditor.style.lite.UnknownLiteSpan;

public class RichEditorContentLiteHandler implements IMediaHandler {
    /**
     * Tag start and end markers add nothing to the content here.
     */
    @Override
    public void handleTag(SpannableStringBuilder content, String tagName, boolean start) {

    }

    @Override
    public IElementSpan handleInput(SpannableStringBuilder content, InputElement element,
            int bulletIndex) {
        // Only checkbox inputs get their own span. Every other InputElement subtype goes to the
        // unknown fallback, and bulletIndex is not used.
        if (element instanceof CheckBoxElement) {
            return new CheckboxLiteSpan((CheckBoxElement) element);
        } else {
            return handleUnknown(element);
        }
    }

    @Override
    public IElementSpan handleBullet(SpannableStringBuilder content, BulletElement element,
            int bulletIndex) {
        // The bullet span is built from the element alone, so bulletIndex has no effect on it.
        return new EditorBulletLiteSpan(element);
    }

    @Override
    public IElementSpan handleOrder(SpannableStringBuilder content, OrderElement element,
            int start, int end) {
        // Ordered items get no span here. Null is returned for every range, and start and end are
        // never read.
        return null;
    }

    @Override
    public IElementSpan handleQuote(SpannableStringBuilder content, QuoteElement element) {
        return new EditorQuoteLiteSpan(element);
    }

    /**
     * Quote endings and indent changes are not tracked, so these callbacks keep no nesting state.
     */
    @Override
    public void handleEndQuote() {

    }

    @Override
    public void handleUpdateIndent(int inputIndentLevel) {

    }

    @Override
    public IElementSpan handleSplitLine(SpannableStringBuilder content, SplitLineElement element) {
        return new SplitLineSpan(element);
    }

    @Override
    public IElementSpan handleImage(SpannableStringBuilder content, ImageElement element) {
        // Images and, below, videos both map to BaseImageLiteSpan, so a video is shown through the
        // same image span class.
        return new BaseImageLiteSpan(element);
    }

    @Override
    public IElementSpan handleLinkCard(SpannableStringBuilder content, LinkCardElement element, boolean enableLinkCard) {
        // When link cards are disabled the method returns null, so no card span is made for the
        // element.
        if (enableLinkCard) {
            return new LinkCardLiteSpan(element);
        } else {
            return null;
        }
    }

    @Override
    public IElementSpan handleVideo(SpannableStringBuilder content, VideoElement element) {
        return new BaseImageLiteSpan(element);
    }

    @Override
    public IElementSpan handleAudio(SpannableStringBuilder content, SoundElement element) {
        return new AudioLiteSpan(element);
    }

    @Override
    public IElementSpan handleTable(SpannableStringBuilder content, TableElement element) {
        // Tables take the unknown fallback instead of a table-specific span.
        return handleUnknown(element);
    }

    @Override
    public IElementSpan handleContact(SpannableStringBuilder content, ContactElement element) {
        return new ContactLiteSpan(element);
    }

    @Override
    public IElementSpan handleDoodle(SpannableStringBuilder content, MiDoodleElement element) {
        // Doodles get no span, and null is returned for each one.
        return null;
    }

    @Override
    public IElementSpan handleMiui(SpannableStringBuilder content, MiuiElement element) {
        return handleUnknown(element);
    }

    @Override
    public boolean handleText(SpannableStringBuilder content, String value) {
        // True is returned for every value, including null or empty ones that append nothing.
        appendResult(content, value);
        return true;
    }

    /**
     * Single fallback point shared by unsupported inputs, tables and MiuiElement, so changing the
     * fallback span only needs this method.
     */
    private IElementSpan handleUnknown(GeneralElement element) {
        return new UnknownLiteSpan(element);
    }

    private void appendResult(Editable content, CharSequence value) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches append.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        content.append(value);
    }

}
