/*
 * Converts a spannable loaded from stored content into the spans the editor shows, and builds and
 * attaches editor spans for callers. converterDataToView runs fixed passes that swap
 * strikethrough, lite checkbox, lite bullet, background-colour, lite font-size and lite
 * line-height spans for their view forms. Every span built here gets the shared mEditorContext.
 * Checkbox and bullet lines gain a zero-width non-joiner at the line start, which shifts every
 * later offset by one. Each pass checks the thread's interrupt flag once per span and throws
 * InterruptedException, so a background load can be cancelled partway through.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;

import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.style.BaseAudioSpan;
import com.miui.richeditor.style.BaseImageSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.ContactSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.FontNormalSizeSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.lite.CheckboxLiteSpan;
import com.miui.richeditor.style.lite.EditLineHeightLiteSpan;
import com.miui.richeditor.style.lite.EditorBulletLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;

public class VisualStyleFactory {
    protected Context mContext;
    /**
     * Handed to every span this factory creates and queried for image rendering, line-height needs
     * and container refreshes.
     */
    protected IAudioEditorContext mEditorContext;

    public VisualStyleFactory(Context context, IAudioEditorContext editorContext) {
        this.mContext = context;
        this.mEditorContext = editorContext;
    }

    public void converterDataToView(SpannableStringBuilder spannable) throws InterruptedException {
        // The order matters: line-ending strikethroughs become checked checkboxes before lite
        // checkboxes are replaced. Whole-line strikethroughs at the end of the text are converted
        // only after the checkbox pass. Bullets, highlights, font sizes and line heights are
        // converted after the inserts and deletes that checkboxes and bullets make.
        converterStrikeSpansToViewBeforeCheckbox(spannable);
        converterCheckboxSpansToView(spannable);
        converterStrikeSpansToViewAfterCheckbox(spannable);
        converterBulletSpansToView(spannable);
        converterBgColorSpansToView(spannable);
        converterFontSizeSpansToView(spannable);
        converterLineHeightSpansToView(spannable);
    }

    public void converterViewToData(SpannableStringBuilder spannable) throws InterruptedException {
    }

    private Spannable converterStrikeSpansToViewBeforeCheckbox(SpannableStringBuilder spannable) throws InterruptedException {
        // The array is a snapshot, but each span's start and end are read fresh on every pass, so
        // characters inserted for earlier checkboxes are already reflected.
        StrikethroughSpan[] strikethroughSpans = spannable.getSpans(0, spannable.length(), StrikethroughSpan.class);
        int i = strikethroughSpans.length - 1;
        while (i >= 0) {
            // isInterrupted does not clear the flag, so the caller still sees the interrupt after
            // catching the exception.
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(strikethroughSpans[i]);
            int spanEnd = spannable.getSpanEnd(strikethroughSpans[i]);
            // Only strikethroughs reaching the end of a line become checked checkboxes
            if (spannable.length() == spanEnd || spannable.charAt(spanEnd) == '\n') {
                spannable.removeSpan(strikethroughSpans[i]);
                setCheckboxSpan(spannable, new CheckboxSpan(mEditorContext, true), spanStart, spanEnd);
            }
            i--;
        }
        return spannable;
    }

    private Spannable converterCheckboxSpansToView(SpannableStringBuilder spannable) throws InterruptedException {
        CheckboxLiteSpan[] checkboxSpans = spannable.getSpans(0, spannable.length(), CheckboxLiteSpan.class);
        int i = checkboxSpans.length - 1;
        while (i >= 0) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(checkboxSpans[i]);
            int spanEnd = spannable.getSpanEnd(checkboxSpans[i]);
            spannable.removeSpan(checkboxSpans[i]);
            // The characters the lite span covered are removed first, so the new checkbox covers
            // only the line's text. For example, a lite span on [0,2) of "[]buy\nx" leaves
            // "buy\nx". The line end is then 3, and setCheckboxSpan inserts the placeholder,
            // giving a checkbox on [0,4).
            spannable.delete(spanStart, spanEnd);
            // If no newline follows, the checkbox runs to the end of the text.
            int end = spannable.toString().indexOf((int) '\n', spanStart);
            if (end < 0) {
                end = spannable.length();
            }
            setCheckboxSpan(spannable, createCheckboxSpanByElement(checkboxSpans[i].getElement()), spanStart, end);
            i--;
        }
        return spannable;
    }

    private Spannable converterStrikeSpansToViewAfterCheckbox(SpannableStringBuilder spannable) throws InterruptedException {
        for (StrikethroughSpan strikethroughSpan : spannable.getSpans(0, spannable.length(), StrikethroughSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(strikethroughSpan);
            int spanEnd = spannable.getSpanEnd(strikethroughSpan);
            // Catches a strikethrough that starts at a line start and runs to the very end of the
            // text, ending in a newline. For example, in "a\nb\n" a span on [2,4) passes all three
            // tests and becomes a checked checkbox on [2,5) after the placeholder is inserted.
            if ((spanStart == 0 || spannable.charAt(spanStart - 1) == '\n') && spanEnd == spannable.length() && spannable.charAt(spanEnd - 1) == '\n') {
                spannable.removeSpan(strikethroughSpan);
                setCheckboxSpan(spannable, createCheckboxSpan(true), spanStart, spanEnd);
            }
        }
        return spannable;
    }

    private Spannable converterBulletSpansToView(SpannableStringBuilder spannable) throws InterruptedException {
        EditorBulletLiteSpan[] bulletSpans = spannable.getSpans(0, spannable.length(), EditorBulletLiteSpan.class);
        int i = bulletSpans.length - 1;
        while (i >= 0) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(bulletSpans[i]);
            int spanEnd = spannable.getSpanEnd(bulletSpans[i]);
            spannable.removeSpan(bulletSpans[i]);
            // As with checkboxes, the lite span's own characters are deleted before the bullet is
            // laid over the rest of the line.
            spannable.delete(spanStart, spanEnd);
            int end = spannable.toString().indexOf((int) '\n', spanStart);
            if (end < 0) {
                end = spannable.length();
            }
            // setEditorBulletSpan inserts the placeholder if it is missing, so the bullet covers
            // the placeholder plus the line's text up to the newline.
            setEditorBulletSpan(spannable, new EditorBulletSpan(mEditorContext), spanStart, end);
            i--;
        }
        return spannable;
    }

    private Spannable converterBgColorSpansToView(SpannableStringBuilder spannable) throws InterruptedException {
        // Every background colour is replaced by the editor's highlight span over the same range.
        // The original colour value is not carried over.
        for (BackgroundColorSpan backgroundColorSpan : spannable.getSpans(0, spannable.length(), BackgroundColorSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(backgroundColorSpan);
            int spanEnd = spannable.getSpanEnd(backgroundColorSpan);
            spannable.removeSpan(backgroundColorSpan);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the highlight from growing when text is typed
            // at either edge.
            spannable.setSpan(new BgHighLightSpan(mEditorContext), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    private Spannable converterFontSizeSpansToView(SpannableStringBuilder spannable) throws InterruptedException {
        for (FontLargeSizeLiteSpan fontLargeSizeLiteSpan : spannable.getSpans(0, spannable.length(), FontLargeSizeLiteSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(fontLargeSizeLiteSpan);
            int spanEnd = spannable.getSpanEnd(fontLargeSizeLiteSpan);
            spannable.removeSpan(fontLargeSizeLiteSpan);
            // When a newline follows, the span is widened to cover it and made exclusive at both
            // ends. Otherwise it is exclusive-inclusive, so text typed right after it
            // takes the large size. For example, a span of [0,2) in "ab\nc" becomes [0,3).
            if (spanEnd < spannable.length() && spannable.charAt(spanEnd) == '\n') {
                spannable.setSpan(new FontLargeSizeSpan(mEditorContext), spanStart, spanEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new FontLargeSizeSpan(mEditorContext), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        // Mid-size spans follow the same widening rule as large-size spans above.
        for (FontMidSizeLiteSpan fontMidSizeLiteSpan : spannable.getSpans(0, spannable.length(), FontMidSizeLiteSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart2 = spannable.getSpanStart(fontMidSizeLiteSpan);
            int spanEnd2 = spannable.getSpanEnd(fontMidSizeLiteSpan);
            spannable.removeSpan(fontMidSizeLiteSpan);
            if (spanEnd2 < spannable.length() && spannable.charAt(spanEnd2) == '\n') {
                spannable.setSpan(new FontMidSizeSpan(mEditorContext), spanStart2, spanEnd2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new FontMidSizeSpan(mEditorContext), spanStart2, spanEnd2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Protected so subclasses can replace the line-height conversion.
     */
    protected Spannable converterLineHeightSpansToView(SpannableStringBuilder spannable) throws InterruptedException {
        for (EditLineHeightLiteSpan editLineHeightLiteSpan : spannable.getSpans(0, spannable.length(), EditLineHeightLiteSpan.class)) {
            if (Thread.currentThread().isInterrupted()) {
                throw new InterruptedException();
            }
            int spanStart = spannable.getSpanStart(editLineHeightLiteSpan);
            int spanEnd = spannable.getSpanEnd(editLineHeightLiteSpan);
            spannable.removeSpan(editLineHeightLiteSpan);
            // Compares the next character, as a one-character string, with System.lineSeparator().
            // When they match, the span is widened by one and made exclusive at both ends, as in
            // the font-size pass. Otherwise it is exclusive-inclusive, so text typed after it
            // inherits the line height.
            if (spannable.length() <= spanEnd || !(spannable.charAt(spanEnd) + "").equals(System.lineSeparator())) {
                // The lite span's font size level is passed on, so the view span knows which size
                // its line holds.
                spannable.setSpan(createEditLineHeightSpan(editLineHeightLiteSpan.getFontSizeLevel()), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                spannable.setSpan(createEditLineHeightSpan(editLineHeightLiteSpan.getFontSizeLevel()), spanStart, spanEnd + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Each create method wraps the given element or flag in a new span bound to mEditorContext.
     * None of them attaches the span to any text.
     */
    public EditLineHeightSpan createEditLineHeightSpan(int fontSizeLevel) {
        return new EditLineHeightSpan(mEditorContext, fontSizeLevel);
    }

    public CheckboxSpan createCheckboxSpanByElement(HtmlParser.CheckBoxElement checkBoxElement) {
        return new CheckboxSpan(mEditorContext, checkBoxElement);
    }

    public CheckboxSpan createCheckboxSpan(boolean isChecked) {
        return new CheckboxSpan(mEditorContext, isChecked);
    }

    public EditorBulletSpan createEditorBulletSpan() {
        return new EditorBulletSpan(mEditorContext);
    }

    public LinkCardSpan createLinkCardSpan(HtmlParser.GeneralElement element) {
        return new LinkCardSpan(mEditorContext, element);
    }

    public BaseImageSpan createImageSpan(HtmlParser.ImageElement imgElement) {
        return new NormalImageSpan(mEditorContext, imgElement);
    }

    /**
     * Wraps the raw string in a SoundElement and defers to the element overload.
     */
    public BaseAudioSpan createAudioSpan(String audioElement) {
        return createAudioSpan(new HtmlParser.SoundElement(audioElement));
    }

    public BaseAudioSpan createAudioSpan(HtmlParser.SoundElement element) {
        return new BaseAudioSpan(mEditorContext, element);
    }

    public KeywordsSpan createKeywordsSpan() {
        return new KeywordsSpan(mEditorContext);
    }

    /**
     * Copies by dispatching on the runtime type: a NormalImageSpan is copied as an image and a
     * LinkCardSpan as a link card. Any other BaseImageSpan yields null, so callers must check the
     * result.
     */
    public BaseImageSpan copyBaseImageSpan(BaseImageSpan source) {
        if (source instanceof NormalImageSpan) {
            return copyNormalImageSpan((NormalImageSpan) source);
        }
        if (source instanceof LinkCardSpan) {
            return copyLinkCardSpan((LinkCardSpan) source);
        }
        return null;
    }

    public NormalImageSpan copyNormalImageSpan(NormalImageSpan source) {
        // The copy is rebuilt from the source's display element rather than cloned. The cast
        // relies on createImageSpan returning a NormalImageSpan, as it does here.
        return (NormalImageSpan) createImageSpan(source.getDisplayElement());
    }

    public LinkCardSpan copyLinkCardSpan(LinkCardSpan source) {
        return createLinkCardSpan(source.getDisplayElement());
    }

    /**
     * Returns the possibly shifted end so callers can keep working with offsets after the
     * one-character insert. SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the line start
     * join the checkbox span.
     */
    public int setCheckboxSpan(Editable editable, CheckboxSpan checkboxSpan, int start, int end) {
        Log.d("RichTextWatcher", "setCheckboxSpan ");
        // A zero-width non-joiner holds the place of the checkbox at the line start
        if (!editable.toString().startsWith("\u200c", start)) {
            editable.insert(start, "\u200c");
            end++;
        }
        editable.setSpan(checkboxSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return end;
    }

    /**
     * Works like setCheckboxSpan: it inserts the zero-width non-joiner at start when absent, bumps
     * end to match, and returns the possibly shifted end.
     */
    public int setEditorBulletSpan(Editable editable, EditorBulletSpan bulletSpan, int start, int end) {
        Log.d("RichTextWatcher", "setEditorBulletSpan ");
        if (!editable.toString().startsWith("\u200c", start)) {
            editable.insert(start, "\u200c");
            end++;
        }
        editable.setSpan(bulletSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return end;
    }

    public void setNormalImageSpan(Editable editable, int start, int end, String path) {
        setNormalImageSpan(editable, start, end, path, null);
    }

    /**
     * A new image element is built from the path. When fromSpan is given, its display mode and
     * annotation are written into the "imgshow" and "imgdes" attributes so the new span keeps
     * them.
     */
    public void setNormalImageSpan(Editable editable, int start, int end, String path, NormalImageSpan fromSpan) {
        HtmlParser.ImageElement element = new HtmlParser.ImageElement(path);
        if (fromSpan != null) {
            element.setAttribute("imgshow", fromSpan.isShowBig() ? "0" : "1");
            element.setAttribute("imgdes", fromSpan.getAnnotation());
        }
        NormalImageSpan normalImageSpan = (NormalImageSpan) createImageSpan(element);
        // initByContainer runs before the span is attached to the text.
        normalImageSpan.initByContainer();
        editable.setSpan(normalImageSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public BaseAudioSpan setAudioSpan(Editable editable, int start, int end, String element) {
        BaseAudioSpan span = createAudioSpan(element);
        editable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public void setContactSpan(Editable editable, String name, String phone, int start, int end) {
        // The contact's picture is looked up by name through the editor's image render and stored
        // in the new span together with the name and phone.
        Bitmap bitmap = mEditorContext.getImageRender().getContactImage(name);
        HtmlParser.ContactElement contactElement = new HtmlParser.ContactElement(name, phone);
        editable.setSpan(new ContactSpan(mEditorContext, bitmap, contactElement), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Level 1 maps to mid size and level 2 to large; any other level, including 0, sets nothing.
     * The zero-width span uses SPAN_INCLUSIVE_INCLUSIVE, so characters typed at the caret
     * extend it.
     */
    public void setPlainInputFontSizeSpan(Editable editable, int position, int fontSizeLevel) {
        if (fontSizeLevel == 1) {
            editable.setSpan(new FontMidSizeSpan(mEditorContext), position, position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } else if (fontSizeLevel == 2) {
            editable.setSpan(new FontLargeSizeSpan(mEditorContext), position, position, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * Start, end and flag all come from spanInfo. Unlike setPlainFontSizeSpan, level 0 adds no
     * span here.
     */
    public void setPlainFontSizeSpanByInfo(Editable editable, SpanInfo spanInfo, int fontSizeLevel) {
        if (fontSizeLevel == 1) {
            editable.setSpan(new FontMidSizeSpan(mEditorContext), spanInfo.getStart(), spanInfo.getEnd(), spanInfo.getFlag());
        } else if (fontSizeLevel == 2) {
            editable.setSpan(new FontLargeSizeSpan(mEditorContext), spanInfo.getStart(), spanInfo.getEnd(), spanInfo.getFlag());
        }
    }

    public void setPlainFontSizeSpan(Editable editable, int start, int end, int fontSizeLevel) {
        setPlainFontSizeSpan(editable, start, end, fontSizeLevel, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Levels 0, 1 and 2 map to normal, mid and large; other values add no span. The default flag
     * in the overload above is SPAN_EXCLUSIVE_INCLUSIVE.
     */
    public void setPlainFontSizeSpan(Editable editable, int start, int end, int fontSizeLevel, int flag) {
        if (fontSizeLevel == 0) {
            editable.setSpan(new FontNormalSizeSpan(mEditorContext), start, end, flag);
        } else if (fontSizeLevel == 1) {
            editable.setSpan(new FontMidSizeSpan(mEditorContext), start, end, flag);
        } else if (fontSizeLevel == 2) {
            editable.setSpan(new FontLargeSizeSpan(mEditorContext), start, end, flag);
        }
    }

    /**
     * A zero-width font span is placed at the caret first. Then, if the caret sits inside a
     * checkbox or bullet line, the method returns without adding a line height and without
     * refreshing the container.
     */
    public void setInputFontSizeSpan(Editable editable, int position, int fontSizeLevel) {
        setPlainInputFontSizeSpan(editable, position, fontSizeLevel);
        CheckboxSpan[] checkboxSpans = editable.getSpans(position, position, CheckboxSpan.class);
        EditorBulletSpan[] bulletSpans = editable.getSpans(position, position, EditorBulletSpan.class);
        if (checkboxSpans.length > 0 || bulletSpans.length > 0) {
            return;
        }
        // When the editor needs no separate line height, only the container is refreshed.
        if (!mEditorContext.isNeedEditorLineHeight()) {
            mEditorContext.refreshContainer();
            return;
        }
        EditLineHeightSpan[] lineHeightSpans = editable.getSpans(position, position, EditLineHeightSpan.class);
        // A zero-width line-height span is added only if none already covers the caret, so
        // repeated calls at the same position do not stack them.
        if (lineHeightSpans.length == 0) {
            editable.setSpan(new EditLineHeightSpan(mEditorContext, fontSizeLevel), position, position, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mEditorContext.refreshContainer();
    }

    /**
     * Works like setInputFontSizeSpan but over [start,end): the font span is always added with the
     * default exclusive-inclusive flag. Any checkbox or bullet span found by getSpans over the
     * range skips the line-height step and the refresh.
     */
    public void setFontSizeSpan(Editable editable, int start, int end, int fontSizeLevel) {
        setPlainFontSizeSpan(editable, start, end, fontSizeLevel);
        CheckboxSpan[] checkboxSpans = editable.getSpans(start, end, CheckboxSpan.class);
        EditorBulletSpan[] bulletSpans = editable.getSpans(start, end, EditorBulletSpan.class);
        if (checkboxSpans.length > 0 || bulletSpans.length > 0) {
            return;
        }
        if (!mEditorContext.isNeedEditorLineHeight()) {
            mEditorContext.refreshContainer();
            return;
        }
        EditLineHeightSpan[] lineHeightSpans = editable.getSpans(start, end, EditLineHeightSpan.class);
        // A line-height span is added over the whole range only when no existing one is found
        // there. Its flag is exclusive-inclusive, so text typed after end keeps the height.
        if (lineHeightSpans.length == 0) {
            editable.setSpan(new EditLineHeightSpan(mEditorContext, fontSizeLevel), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        mEditorContext.refreshContainer();
    }
}
