package com.miui.richeditor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MenuItem;
import com.miui.richeditor.base.LinkifyEditText;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.CheckboxSpan;
import com.miui.richeditor.style.EditorBulletSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.KeywordsSpan;
import com.miui.richeditor.style.NormalImageSpan;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Rich text editor view that applies, toggles and removes character and paragraph styles as spans
 * on its Editable. Style ids 1 and 2 follow Typeface.BOLD and Typeface.ITALIC; the other ids are
 * the literals handled in styleValid(int, int, int).
 */
public class RichEditTextView extends LinkifyEditText implements IRichEditor,
        IAudioEditorContext, MenuItem.OnMenuItemClickListener {
    /**
     * Whether a style is applied again even when the range already carries it
     */
    private boolean mBoldState;
    /**
     * Same meaning for highlight, italic and underline. These are set by setStates and cleared
     * once setStyleSpan or setRichStyleSpan applies a style.
     */
    private boolean mHighLightState;
    private boolean mItalicState;
    private boolean mUnderLineState;

    protected void cancelRight() {
        // The selection ends are ordered because the selection start may come after its end. Only
        // ALIGN_OPPOSITE spans touching the range are removed; other alignment spans stay.
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        for (Object o : getText().getSpans(start, end, AlignmentSpan.class)) {
            if (((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE) {
                getText().removeSpan(o);
            }
        }
    }

    protected boolean hasCheckbox(int start, int end) {
        return !(getText().getSpans(start, end, CheckboxSpan.class).length <= 0);
    }

    private boolean hasEditorBullet(int start, int end) {
        return !(getText().getSpans(start, end, EditorBulletSpan.class).length <= 0);
    }

    public SpanInfo getSpanInfo(Object span) {
        return getSpanInfo(getText(), span);
    }

    public SpanInfo getSpanInfo(Spannable text, Object span) {
        SpanInfo spanInfo = new SpanInfo(span, text.getSpanStart(span),
                text.getSpanEnd(span), text.getSpanFlags(span), getTextSize());
        return spanInfo;
    }

    /**
     * Returns the paragraphs touched by [start, end) as (first index, last index) pairs. The last
     * index is the paragraph's '\n', or text.length() - 1 for the final paragraph. Example: in
     * "ab\ncd", cursor 1 gives (0, 2), and selection 1..4 gives (0, 2) and (3, 4).
     */
    public ArrayList<ParagraphInfo> getParagraphs(String text, int start, int end) {

        // find start and end of paragraph
        ArrayList<ParagraphInfo> paragraphs = new ArrayList<ParagraphInfo>();

        if (text.length() == 0) {
            // Empty text;
            return paragraphs;
        }

        if (start == end) {

            // A cursor after a trailing newline sits on an empty last line, which has no
            // paragraph, so the list is empty. Otherwise the character before the cursor decides
            // the paragraph. start - 1 is in range because the text is not empty here.
            if (start == text.length()) {
                // EOF selection
                if (text.charAt(start - 1) == '\n') {
                    return paragraphs;
                } else {
                    // step the cursor back by one character
                    return getParagraphs(start - 1, end - 1);
                }
            }

            // When start is 0, lastIndexOf with -1 returns -1, so the paragraph begins at 0.
            int prevBreak = text.lastIndexOf('\n', start - 1);
            int nextBreak = text.indexOf('\n', end);

            paragraphs.add(new ParagraphInfo(prevBreak + 1, nextBreak != -1 ? nextBreak : text.length() - 1));

        } else {

            // multiline selection, get the line areas first.
            int paragraphStart = text.lastIndexOf('\n', start - 1) + 1;

            int paragraphEnd = text.indexOf('\n', end);
            if (paragraphEnd == -1) {
                paragraphEnd = text.length() - 1;
            }

            // Each pass ends a paragraph at its newline, or at the last character when no newline
            // follows, and resumes one past it.
            while (paragraphStart < paragraphEnd) {
                int br = text.indexOf('\n', paragraphStart);
                int ep = (br != -1) ? br : text.length() - 1;
                paragraphs.add(new ParagraphInfo(paragraphStart, ep));
                paragraphStart = ep + 1;
            }

        }
        return paragraphs;
    }

    private ArrayList<ParagraphInfo> getParagraphs(int start, int end) {
        return getParagraphs(getText().toString(), start, end);
    }

    /**
     * Orders spans by their start in text. Collections.sort is stable, so spans with equal starts
     * keep their getSpans order. The list is copied back into spans itself, which is large enough,
     * so the caller's array is reordered and returned.
     */
    protected <T> T[] sortSpans(T[] spans, final Spannable text) {
        if (spans.length < 2) {
            return spans;
        }
        List<T> spanList = new ArrayList<T>(spans.length);
        Collections.addAll(spanList, spans);
        Collections.sort(spanList, new Comparator<T>() {
            public int compare(T t1, T t2) {
                return text.getSpanStart(t1) - text.getSpanStart(t2);
            }
        });
        return spanList.toArray(spans);
    }

    /**
     * Applies span over [start, end) and merges it with spans of the same kind already there. An
     * empty or negative range is ignored. For a StyleSpan, only spans with the same style count as
     * the same kind. Example: bold on [0, 3) plus a new bold on [3, 5) leaves one bold span on [0,
     * 5).
     */
    protected void styleValid(Object span, int start, int end) {
        if (start >= end || start < 0 || end < 0) {
            return;
        }
        if (span.getClass() != AlignmentSpan.Standard.class) {
            // alignspan 不带合并功能，直接覆盖，其他的处理合并
            Object[] spans = getText().getSpans(start, end, span.getClass());
            for (Object s : spans) {
                SpanInfo spanInfo = getSpanInfo(s);
                // same style, not change.
                if (span instanceof StyleSpan) {
                    if (((StyleSpan) span).getStyle() != ((StyleSpan) s).getStyle()) {
                        continue;
                    }
                }
                if (!spanInfo.isValid()) {
                    continue;
                }
                // A span already covering the whole range makes the new span redundant, so nothing
                // is set. A range holding a single newline still calls forceUpdateLayout first.
                if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                    if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                        forceUpdateLayout();
                    }
                    return;
                } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                    removeSpan(s);
                }
            }

            // Spans ending exactly at start or starting exactly at end are absorbed. The range is
            // widened to their outer edge and they are removed, so touching runs become one span.
            SpanInfo adjacentSpanBefore = getBeforeAdjacentSpan(span, start);
            if (adjacentSpanBefore != null && adjacentSpanBefore.isValid()) {
                start = adjacentSpanBefore.getStart();
                removeSpan(adjacentSpanBefore.getSpan());
            }

            SpanInfo adjacentSpanAfter = getAfterAdjacentSpan(span, end);
            if (adjacentSpanAfter != null && adjacentSpanAfter.isValid()) {
                end = adjacentSpanAfter.getEnd();
                removeSpan(adjacentSpanAfter.getSpan());
            }
        }

        // Alignment spans reach here with the range unchanged, and earlier alignment spans are not
        // removed.
        getText().setSpan(span, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns the first valid span of span's class that ends exactly at position, or null. For a
     * StyleSpan the style must also match. Only 0 < position < length is searched, so nothing
     * merges at either end of the text.
     */
    protected SpanInfo getBeforeAdjacentSpan(Object span, int position) {
        if (position > 0 && position < getText().length()) {
            Object[] spans = getText().getSpans(0, position,
                    span.getClass());
            for (Object s : spans) {
                // same style, not change.
                if (span.getClass() == StyleSpan.class) {
                    if (((StyleSpan) s).getStyle() != ((StyleSpan) span)
                            .getStyle()) {
                        continue;
                    }
                }
                SpanInfo spanInfo = getSpanInfo(s);
                if (spanInfo.isValid() && spanInfo.getEnd() == position) {
                    return spanInfo;
                }
            }

        }
        return null;
    }

    /**
     * Counterpart of getBeforeAdjacentSpan: the span must start exactly at position, with the same
     * 0 < position < length bound.
     */
    protected SpanInfo getAfterAdjacentSpan(Object span, int position) {
        if (position > 0 && position < getText().length()) {
            Object[] spans = getText().getSpans(position,
                    getText().length(), span.getClass());
            for (Object s : spans) {
                // same style, not change.
                if (span.getClass() == StyleSpan.class) {
                    if (((StyleSpan) s).getStyle() != ((StyleSpan) span)
                            .getStyle()) {
                        continue;
                    }
                }
                SpanInfo spanInfo = getSpanInfo(s);
                if (spanInfo.isValid() && spanInfo.getStart() == position) {
                    return spanInfo;
                }
            }
        }
        return null;
    }

    /**
     * Applies a style to a range
     *
     * @param type  Style id
     * @param start Start position
     * @param end   End position
     */
    protected void styleValid(final int type, int start, int end) {
        switch (type) {
            // Size ids 3, 10 and 12 map to factory levels 2, 1 and 0. Size and typeface spans
            // covering the whole range are removed first, so no covering size is left under the
            // new one.
            case 3: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        2);
                break;
            }
            case 10: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        1);
                break;
            }
            case 12: {
                removeStyleSizeInRange(getText(), start, end);
                getStyleFactory().setFontSizeSpan(getText(), start, end,
                        0);
                break;
            }
            case Typeface.BOLD: {
                styleValid(new StyleSpan(Typeface.BOLD), start, end);
                break;
            }
            case Typeface.ITALIC: {
                styleValid(new StyleSpan(Typeface.ITALIC), start, end);
                break;
            }
            case 4: {
                setAlignCenter(start, end);
                break;
            }
            case 7: {
                styleValid(getStyleFactory().createKeywordsSpan(), start, end);
                break;
            }
            case 5: {
                styleValid(new UnderlineSpan(), start, end);
                break;
            }
            case 11: {
                styleValid(new BgHighLightSpan(this), start, end);
                break;
            }
            case 6: {
                setAlignRight(start, end);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Removes a style from a range, keeping it on the parts of the spans outside the range
     *
     * @param clazz style span class
     * @param type  style type
     * @param start Start position
     * @param end   End position
     */
    protected <T> void styleInValid(Class<T> clazz, int type, int start, int end) {
        if (start >= end) {
            return;
        }

        Object[] objects = getEditableText().getSpans(start, end, clazz);
        List<SpanInfo> resultList = new ArrayList<SpanInfo>();
        List<SpanInfo> textAppearanceSpanLargeList = new ArrayList<SpanInfo>();
        List<SpanInfo> textAppearanceSpanMidList = new ArrayList<SpanInfo>();
        List<SpanInfo> boldList = new ArrayList<SpanInfo>();
        List<SpanInfo> italicList = new ArrayList<SpanInfo>();
        List<SpanInfo> underLineList = new ArrayList<SpanInfo>();
        List<SpanInfo> hightLightList = new ArrayList<SpanInfo>();
        // Every matching span of clazz in the range is removed, and its full extent is kept so the
        // parts outside [start, end) can be restored below. Example: bold on [0, 10) cleared on
        // [3, 5) comes back as [0, 3) and [5, 10).
        for (Object o : objects) {
            SpanInfo info = getSpanInfo(o);
            if (!info.isValid()) {
                continue;
            }
            if (o instanceof StyleSpan && ((StyleSpan) o).getStyle() == type) {
                if (type == Typeface.BOLD) {
                    if (!boldList.contains(info)) {
                        boldList.add(info);
                    }
                } else if (type == Typeface.ITALIC) {
                    if (!italicList.contains(info)) {
                        italicList.add(info);
                    }
                }
                removeSpan(o);
            } else if (o instanceof AbsoluteSizeSpan || o instanceof RelativeSizeSpan) {
                // Size extents are kept for restoring only when type is 3 or 10. Typeface spans
                // over the same extent are removed together with the size span.
                if (!textAppearanceSpanLargeList.contains(info) && type == 3) {
                    textAppearanceSpanLargeList.add(info);
                } else if (!textAppearanceSpanMidList.contains(info) && type == 10) {
                    textAppearanceSpanMidList.add(info);
                }

                TypefaceSpan[] typeObjects = getText().getSpans(info.getStart(), info.getEnd(), TypefaceSpan.class);
                for (TypefaceSpan typeO : typeObjects) {
                    removeSpan(typeO);
                }

                removeSpan(o);
            } else if (o instanceof AlignmentSpan
                    && (((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_CENTER
                    || ((AlignmentSpan) o).getAlignment() == Layout.Alignment.ALIGN_OPPOSITE)) {
                // Center and right alignment are removed outright, and no outside part is
                // restored.
                removeSpan(o);
            } else if (o instanceof UnderlineSpan) {
                if (!underLineList.contains(info)) {
                    underLineList.add(info);
                }
                removeSpan(o);
            } else if (o instanceof BackgroundColorSpan) {
                if (!hightLightList.contains(info)) {
                    hightLightList.add(info);
                }
                removeSpan(o);
            }
        }
        // Make addition span continuous
        makeSpanContinuous(boldList, italicList, underLineList, hightLightList);
        makeFontSpanContinuous(textAppearanceSpanLargeList, textAppearanceSpanMidList);

        resultList.addAll(textAppearanceSpanLargeList);
        resultList.addAll(textAppearanceSpanMidList);
        resultList.addAll(boldList);
        resultList.addAll(italicList);
        resultList.addAll(underLineList);
        resultList.addAll(hightLightList);
        // Every recorded extent is restored with type, whichever list it came from.
        for (SpanInfo info : resultList) {
            if (info.getStart() < start) {
                styleValid(type, info.getStart(), start);
            }

            if (info.getEnd() > end) {
                styleValid(type, end, info.getEnd());
            }
        }
    }

    /**
     * Re-applies StyleSpans of the given style that start at start or end at end. Removing them
     * and setting them again through styleValid lets them merge with touching spans of the same
     * style. Only spans whose class is exactly StyleSpan qualify. Validity is checked only when
     * re-applying.
     */
    protected <T> void reSetSpan(Class<T> clazz, int type, int start, int end) {
        if (start >= end) {
            return;
        }
        Object[] objects = getEditableText().getSpans(start, end, clazz);
        List<RegionInfo> resultList = new ArrayList<RegionInfo>();
        for (Object o : objects) {
            SpanInfo info = getSpanInfo(o);
            if (info.getStart() == start || info.getEnd() == end) {
                if (o.getClass() == StyleSpan.class) {
                    if (((StyleSpan) o).getStyle() == type) {
                        resultList.add(info);
                        removeSpan(o);
                    }
                }
            }
        }
        for (RegionInfo info : resultList) {
            if (info.isValid()) {
                styleValid(type, info.getStart(), info.getEnd());
            }
        }
    }

    private StyleSpan[] getStyleSpans(Spannable text, int start, int end) {
        StyleSpan[] spans = text.getSpans(start, end, StyleSpan.class);
        if (spans == null) {
            return (StyleSpan[]) Array.newInstance(StyleSpan.class);
        }
        return spans;
    }

    private UnderlineSpan[] getUnderlineSpans(Spannable text, int start, int end) {
        UnderlineSpan[] spans = text.getSpans(start, end, UnderlineSpan.class);
        if (spans == null) {
            return (UnderlineSpan[]) Array.newInstance(UnderlineSpan.class);
        }
        return spans;
    }

    private BackgroundColorSpan[] getBgHighLightSpans(Spannable text, int start, int end) {
        BackgroundColorSpan[] spans = text.getSpans(start, end, BackgroundColorSpan.class);
        if (spans == null) {
            return (BackgroundColorSpan[]) Array.newInstance(BackgroundColorSpan.class);
        }
        return spans;
    }

    private KeywordsSpan[] getKeywordsSpans(Spannable text, int start, int end) {
        KeywordsSpan[] spans = text.getSpans(start, end, KeywordsSpan.class);
        if (spans == null) {
            return (KeywordsSpan[]) Array.newInstance(KeywordsSpan.class);
        }
        return spans;
    }

    protected CheckboxSpan[] getCheckboxSpans(
            Spannable text, int start, int end) {
        CheckboxSpan[] spans = text.getSpans(start, end, CheckboxSpan.class);
        if (spans == null) {
            return (CheckboxSpan[]) Array.newInstance(CheckboxSpan.class);
        }
        return spans;
    }

    protected EditorBulletSpan[] getEditorBulletSpans(Spannable text, int start, int end) {
        EditorBulletSpan[] spans = text.getSpans(start, end, EditorBulletSpan.class);
        if (spans == null) {
            return (EditorBulletSpan[]) Array.newInstance(EditorBulletSpan.class);
        }
        return spans;
    }

    private RelativeSizeSpan[] getRelativeSizeSpans(Spannable text, int start, int end) {
        RelativeSizeSpan[] spans = text.getSpans(start, end, RelativeSizeSpan.class);
        if (spans == null) {
            return (RelativeSizeSpan[]) Array.newInstance(RelativeSizeSpan.class);
        }
        return spans;
    }

    private AbsoluteSizeSpan[] getAbsoluteSizeSpans(Spannable text, int start, int end) {
        AbsoluteSizeSpan[] spans = text.getSpans(start, end, AbsoluteSizeSpan.class);
        if (spans == null) {
            return (AbsoluteSizeSpan[]) Array.newInstance(AbsoluteSizeSpan.class);
        }
        return spans;
    }

    private FontLargeSizeSpan[] getFontLargeSizeSpans(Spannable text, int start, int end) {
        FontLargeSizeSpan[] spans = text.getSpans(start, end, FontLargeSizeSpan.class);
        if (spans == null) {
            return (FontLargeSizeSpan[]) Array.newInstance(FontLargeSizeSpan.class);
        }
        return spans;
    }

    private FontMidSizeSpan[] getFontMidSizeSpans(Spannable text, int start, int end) {
        FontMidSizeSpan[] spans = text.getSpans(start, end, FontMidSizeSpan.class);
        if (spans == null) {
            return (FontMidSizeSpan[]) Array.newInstance(FontMidSizeSpan.class);
        }
        return spans;
    }

    /**
     * Keeps the size already present in the range: 2 if any FontLargeSizeSpan is found, else 1 for
     * a FontMidSizeSpan, else 0. Large wins when both are present.
     */
    protected void setSizeSpanInRange(int start, int end) {
        int type = 0;
        if (getText().getSpans(start, end, FontLargeSizeSpan.class).length > 0) {
            type = 2;
        } else if (getText().getSpans(start, end, FontMidSizeSpan.class).length > 0) {
            type = 1;
        }
        setSizeSpanInRange(type, start, end);
    }

    protected void setSizeSpanInRange(int type, int start, int end) {
        // Drop size spans lying inside the range; a span already covering it is kept.
        RelativeSizeSpan[] spans = getText().getSpans(start, end, RelativeSizeSpan.class);
        for (Object s : spans) {
            SpanInfo spanInfo = getSpanInfo(s);
            if (!spanInfo.isValid()) {
                continue;
            }
            // Unlike styleValid, a covering span stops the method only when the range is a single
            // newline. Otherwise the size is still set.
            if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                    forceUpdateLayout();
                    return;
                }
            } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                removeSpan(s);
            }
        }

        AbsoluteSizeSpan[] absoluteSizeSpans = getText().getSpans(start, end, AbsoluteSizeSpan.class);
        for (Object obj : absoluteSizeSpans) {
            SpanInfo spanInfo = getSpanInfo(obj);
            // same style, not change.
            if (obj instanceof AbsoluteSizeSpan) {
                // Only absolute spans equal to the view's text size take part; spans of other
                // sizes are left alone.
                if (((AbsoluteSizeSpan) obj).getSize() != getTextSize()) {
                    continue;
                }
            }
            if (!spanInfo.isValid()) {
                continue;
            }
            if (spanInfo.getStart() <= start && spanInfo.getEnd() >= end) {
                if (((end - start) == 1) && (getText().charAt(start) == '\n')) {
                    forceUpdateLayout();
                    return;
                }
            } else if (spanInfo.getStart() > start && spanInfo.getEnd() < end) {
                removeSpan(obj);
            }
        }

        // Levels 2 and 1 are always set. Level 0 is skipped when an image or audio span touches
        // start, because a zero-length getSpans query also returns spans that begin or end at
        // start.
        if (type == 2 || type == 1) {
            getStyleFactory().setFontSizeSpan(getText(), start, end, type);
        } else {
            //Do not change the font for pictures and audio.
            boolean styleEnable = true;
            NormalImageSpan[] imgSpans = getText().getSpans(start, start, NormalImageSpan.class);
            AudioSpan[] audioSpans = getText().getSpans(start, start, AudioSpan.class);

            if (imgSpans.length >= 1 || audioSpans.length >= 1) {
                styleEnable = false;
            }
            if (styleEnable) {
                getStyleFactory().setFontSizeSpan(getText(), start, end, type);
            }
        }

    }

    /**
     * Removes relative size and typeface spans that cover the range, cover all of it except a
     * trailing newline, or lie inside it. Example: in "hello\n" with range [0, 6), a span on [0,
     * 5) is removed because index 5 is '\n'. Partial overlaps are kept. Returns true when any such
     * span touched the range, even if none was removed.
     */
    protected boolean removeStyleSizeInRangeOnSetFontSize(Editable editable, int start, int end) {
        RelativeSizeSpan[] spans = editable.getSpans(start, end, RelativeSizeSpan.class);
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);

        for (RelativeSizeSpan span : spans) {
            int sizeSpanstart = editable.getSpanStart(span);
            int sizeSpanend = editable.getSpanEnd(span);

            if (sizeSpanstart <= start && sizeSpanend >= end) {
                editable.removeSpan(span);
            } else if (sizeSpanstart <= start && sizeSpanend == end - 1
                    && sizeSpanend < editable.length() && editable.charAt(sizeSpanend) == '\n') {
                //ending with \n
                editable.removeSpan(span);
            } else if (sizeSpanstart >= start && sizeSpanend <= end) {
                Log.d("RichEditTextView", "removeStyleSizeInRangeOnSetFontSize warining sizespan spanstart = "
                        + editable.getSpanStart(span) + " spanend = " + editable.getSpanEnd(span)
                        + " start = " + start + " end = " + end);
                editable.removeSpan(span);
            }
        }

        for (TypefaceSpan span : typefaceSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            } else if (spanstart <= start && spanend == end - 1
                    && spanend < editable.length() && editable.charAt(spanend) == '\n') {
                //ending with \n
                editable.removeSpan(span);
            } else if (spanstart >= start && spanend <= end) {
                Log.d("RichEditTextView", "removeStyleSizeInRangeOnSetFontSize warining typespan spanstart = "
                        + editable.getSpanStart(span) + " spanend = " + editable.getSpanEnd(span)
                        + " start = " + start + " end = " + end);
                editable.removeSpan(span);
            }
        }

        return ((spans.length != 0) || (typefaceSpans.length != 0));
    }

    /**
     * Removes absolute size, relative size and typeface spans only when they cover the whole
     * range; partial overlaps stay. Returns true when any of them touched the range, whether
     * removed or not.
     */
    protected boolean removeStyleSizeInRange(Editable editable, int start, int end) {
        AbsoluteSizeSpan[] absSpans = editable.getSpans(start, end, AbsoluteSizeSpan.class);
        RelativeSizeSpan[] relSpans = editable.getSpans(start, end, RelativeSizeSpan.class);
        TypefaceSpan[] typefaceSpans = editable.getSpans(start, end, TypefaceSpan.class);

        for (AbsoluteSizeSpan span : absSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }
        for (RelativeSizeSpan span : relSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }
        for (TypefaceSpan span : typefaceSpans) {
            int spanstart = editable.getSpanStart(span);
            int spanend = editable.getSpanEnd(span);

            if (spanstart <= start && spanend >= end) {
                editable.removeSpan(span);
            }
        }

        return (absSpans.length != 0 || relSpans.length != 0 || typefaceSpans.length != 0);
    }

    /**
     * Set the style state
     *
     * @param type  Style id
     * @param state Status - Whether it is processed when checking for merging.
     */
    public void setStates(int type, boolean state) {
        // Ids 1 and 2 are Typeface.BOLD and Typeface.ITALIC. 5 and 11 are the ids styleValid uses
        // for underline and highlight. Other ids are ignored.
        switch (type) {
            case 5:
                mUnderLineState = state;
                break;
            case Typeface.BOLD:
                mBoldState = state;
                break;
            case Typeface.ITALIC:
                mItalicState = state;
                break;
            case 11:
                mHighLightState = state;
                break;
            default:
        }
    }

    /**
     * Set font Style. Bold or Italic
     *
     * @param styleSpan style span id
     * @param start     Starting position
     * @param end       end position
     */
    protected void setStyleSpan(int styleSpan, int start, int end) {
        if (end - start <= 0) {
            return;
        }

        // Toggles the style. Spans of this style in the range go through removeSpan(span, start,
        // end), and the style is set again only when none was found or its state flag is set.
        boolean spanFind = false;
        StyleSpan[] spans = getEditableText().getSpans(start, end, StyleSpan.class);
        for (StyleSpan span : spans) {
            if (span.getStyle() == styleSpan) {
                removeSpan(span, start, end);
                spanFind = true;
            }
        }

        if (!spanFind || (styleSpan == Typeface.BOLD && mBoldState) || (styleSpan == Typeface.ITALIC && mItalicState)) {
            styleValid(new StyleSpan(styleSpan), start, end);
            // Both flags are cleared whichever style was applied. A flag stays set until some
            // style is applied.
            mBoldState = false;
            mItalicState = false;
        }
    }

    /**
     * set some style span
     * Alignspan,underlinespan,highlightspan
     *
     * @param clazz style span class
     * @param start Starting position
     * @param end   end position
     */
    protected <T> void setRichStyleSpan(Class<T> clazz, int start, int end) {
        if (end - start <= 0) {
            return;
        }

        // clazz is compared by identity, so a subclass matches nothing and the call does nothing.
        // The two arrays pair each class with its style id.
        Class[] clazzs = new Class[]{AlignmentSpan.Standard.class, UnderlineSpan.class, BgHighLightSpan.class};
        int[] style = new int[]{4, 5, 11};
        for (int i = 0; i < 3; ++i) {
            if (clazz == clazzs[i]) {
                boolean spanFind = false;
                Object[] spans = getEditableText().getSpans(start, end, clazzs[i]);
                for (Object o : spans) {
                    removeSpan(o, start, end);
                    spanFind = true;
                }

                // Alignment has no state flag, so finding any AlignmentSpan.Standard in the range
                // only removes it and center is not set.
                if (!spanFind || (style[i] == 11 && mHighLightState) || (style[i] == 5 && mUnderLineState)) {
                    styleValid(style[i], start, end);
                    mUnderLineState = false;
                    mHighLightState = false;
                }
                break;
            }
        }

    }

}
