/*
 * Converts a Spanned text into HTML-style markup: character, alignment and element spans become
 * tags, and the text around them is escaped. The constructor gathers the spans into a list sorted
 * by start. build then walks the text, writing plain runs as it goes. At each span start it opens
 * every span that begins there, longest first, recurses into their contents and closes them in
 * reverse order. A span reaching past the block that encloses it is split at the block end, so the
 * emitted tags always nest.
 */
package com.miui.richeditor.schema;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.miui.richeditor.style.BgHighLightSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.lite.EditLineHeightLiteSpan;
import com.miui.richeditor.style.lite.LinkCardLiteSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class HtmlBuilder {
    private static final String TAG = "HtmlBuilder";

    /**
     * Orders spans by ascending start; the subtraction cannot overflow because both values are
     * text offsets of zero or more.
     */
    private static Comparator<SpanWrapper> SPAN_START_COMPARATOR = new Comparator<SpanWrapper>() {
        @Override
        public int compare(SpanWrapper o1, SpanWrapper o2) {
            return o1.start - o2.start;
        }
    };

    // Longer spans first; on ties, non-element spans before element spans, then by class name, then by generated html
    private static Comparator<SpanWrapper> SPAN_END_COMPARATOR = new Comparator<SpanWrapper>() {
        @Override
        public int compare(SpanWrapper o1, SpanWrapper o2) {
            int result = o2.end - o1.end;
            if (result == 0) {
                boolean o1IsElementSpan = HtmlParser.IElementSpan.class.isAssignableFrom(o1.style.getClass());
                boolean o2IsElementSpan = HtmlParser.IElementSpan.class.isAssignableFrom(o2.style.getClass());
                if (o1IsElementSpan) {
                    if (!o2IsElementSpan) {
                        result = 1;
                    }
                } else {
                    if (o2IsElementSpan) {
                        result = -1;
                    }
                }
            }
            if (result == 0) {
                result = o1.style.getClass().getSimpleName().compareTo(o2.style.getClass().getSimpleName());
            }
            // On a full tie, each style is rendered alone over a one-space text and the two markup
            // strings are compared, so two ForegroundColorSpans with different colors still get a
            // fixed order; o1's context is used for both renders.
            if (result == 0) {
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder(" ");
                stringBuilder.setSpan(o1.style, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String o1Html = new HtmlBuilder(o1.getContext(), stringBuilder).build();
                stringBuilder.removeSpan(o1.style);
                stringBuilder.setSpan(o2.style, 0, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                String o2Html = new HtmlBuilder(o1.getContext(), stringBuilder).build();
                result = o1Html.compareTo(o2Html);
            }
            return result;
        }
    };

    /**
     * Spans to emit, kept sorted by start; withStyles appends the remainder of each cut span while
     * building and re-sorts the list.
     */
    private ArrayList<SpanWrapper> mSpans;
    private Spanned mText;
    private StringBuilder mOut;
    private Context mContext;
    /**
     * End of the block that withinBlock is walking, set just before withStyles so a span that runs
     * past it is cut there.
     */
    private int mBlockEnd;


    /**
     * Marker interface: cacheSpans skips any span whose class implements it, so such spans produce
     * no markup.
     */
    public interface IIgnorable {
    }

    /**
     * Null or empty input is returned unchanged; otherwise the string carries no spans, so the
     * result is just the text with <, > and & replaced by entities.
     */
    public static String escapeHtml(Context context, String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        SpannableString text = new SpannableString(string);
        return new HtmlBuilder(context, text).build();
    }

    /**
     * Unlike the String overload, returns "" rather than the input for null or empty text.
     */
    public static String escapeHtml(Context context, SpannableStringBuilder ssb) {
        if (TextUtils.isEmpty(ssb)) {
            return "";
        }
        return new HtmlBuilder(context, ssb).build();
    }

    /**
     * Span offsets are captured here, so spans changed on the text after construction are not seen
     * by build.
     */
    public HtmlBuilder(Context context, Spanned text) {
        mContext = context;
        mText = text;
        mOut = new StringBuilder();
        cacheSpans(mText);
    }

    /**
     * Example: "abcdef" with bold on 0-4 and underline on 2-6 gives "<b>ab<u>cd</u></b><u>ef</u>",
     * because the underline is cut at 4 and its 4-6 remainder is emitted after the bold closes.
     */
    public String build() {
        withinBlock(0, mText.length());
        return mOut.toString();
    }

    /**
     * Alternates plain runs and span groups until end; withStyles returns the end of the longest
     * span in the group, which becomes the next resume point.
     */
    private void withinBlock(int start, int end) {
        int oldStart = start;
        while (oldStart < end) {
            int next = nextSpanStart(oldStart, end);
            if (oldStart < next) {
                withText(oldStart, next);
            }
            if (next < end) {
                mBlockEnd = end;
                oldStart = withStyles(next);
            } else {
                oldStart = next;
            }
        }
    }

    private int withStyles(int startPosition) {
        ArrayList<SpanWrapper> spans = getSpansStartAt(startPosition);
        // A span reaching past the enclosing block is cut at the block end, and the rest is
        // emitted again as its own span once the block has closed.
        boolean cut = false;
        for (SpanWrapper s : spans) {
            // Element spans are never cut, so they may extend past mBlockEnd.
            if (s.end > mBlockEnd && !(s.style instanceof HtmlParser.IElementSpan)) {
                mSpans.add(new SpanWrapper(s.context, mBlockEnd, s.end, s.style));
                s.end = mBlockEnd;
                cut = true;
            }
        }
        if (cut) {
            // Re-sorting keeps the remainder findable, since nextSpanStart and getSpansStartAt
            // both stop early on the start order.
            Collections.sort(mSpans, SPAN_START_COMPARATOR);
        }
        // Longest first, so each later span of the group nests inside the one before it.
        Collections.sort(spans, SPAN_END_COMPARATOR);
        withStyle(spans, 0);
        return spans.get(0).end;
    }

    /**
     * Opens the span at index, then either recurses into the next shorter span of the group or,
     * for the innermost span, writes its leading text. Whatever lies between the inner content's
     * end and this span's end goes through withinBlock before the span closes. An element span
     * writes only its element's html, none of the covered text, and ends the recursion there.
     */
    private void withStyle(ArrayList<SpanWrapper> spans, int index) {
        SpanWrapper spanWrapper = spans.get(index);
        Object style = spanWrapper.style;
        withStyleStart(style);

        boolean spanIsElementSpan = HtmlParser.IElementSpan.class.isAssignableFrom(style.getClass());

        if (!spanIsElementSpan) {
            int start = spanWrapper.start;
            int next = 0;
            if (index < spans.size() - 1) {
                // The next span's end is where this span's remaining content begins.
                next = spans.get(index + 1).end;
                withStyle(spans, index + 1);
            } else {
                // Searching from one past start skips the spans of this group, which all start at
                // spanWrapper.start, so the text runs up to the first span that starts inside this
                // one.
                start += 1;
                next = nextSpanStart(start, spanWrapper.end);
                withText(spanWrapper.start, next);
            }

            // Handles span-free text and spans starting later within this span; nothing happens
            // when next equals the span end.
            withinBlock(next, spanWrapper.end);
        }

        withStyleEnd(style);
    }

    /**
     * The first matching branch wins; spans of other types, such as a plain BackgroundColorSpan,
     * emit no tag but still nest their text.
     */
    private void withStyleStart(Object style) {
        if (style instanceof StyleSpan) {
            int s = ((StyleSpan) style).getStyle();
            boolean isBold = ((s & Typeface.BOLD) != 0);
            boolean isItalic = ((s & Typeface.ITALIC) != 0);

            if (isBold) {
                mOut.append("<b>");
            }

            if (isItalic) {
                mOut.append("<i>");
            }
        } else if (style instanceof TypefaceSpan) {
            // Only the monospace family produces a tag. Exact TypefaceSpan instances are dropped
            // by cacheSpans, so only subclasses reach this branch.
            if (((TypefaceSpan) style).getFamily().equals("monospace")) {
                mOut.append("<tt>");
            }
        } else if (style instanceof SuperscriptSpan) {
            mOut.append("<sup>");
        } else if (style instanceof SubscriptSpan) {
            mOut.append("<sub>");
        } else if (style instanceof UnderlineSpan) {
            mOut.append("<u>");
        } else if (style instanceof StrikethroughSpan) {
            mOut.append("<del>");
        } else if (style instanceof URLSpan) {
            // Exact URLSpan instances are dropped by cacheSpans, so only subclasses reach this
            // branch.
            mOut.append("<a href=\"");
            appendEscaped(((URLSpan) style).getURL());
            mOut.append("\">");
        } else if (style instanceof LinkCardLiteSpan) {
            mOut.append("<a href=\"");
            appendEscaped(((LinkCardLiteSpan) style).getUrl());
            mOut.append("\">");
            // The card title is written right after the opening tag as the link text.
            appendEscaped(((LinkCardLiteSpan) style).getTitle());
        } else if (style instanceof FontLargeSizeSpan) {
            mOut.append("<size>");
        } else if (style instanceof FontMidSizeSpan) {
            mOut.append("<mid-size>");
        } else if (style instanceof ForegroundColorSpan) {
            mOut.append("<font color =\"#");
            // Adding 0x1000000 clears an opaque alpha byte: 0xFF0000FF is -16776961, plus 16777216
            // gives 255, so the hex is "ff", which is then padded to "0000ff".
            String colorString = Integer.toHexString(((ForegroundColorSpan) style).getForegroundColor() + 0x1000000);
            while (colorString.length() <6) {
                colorString = "0" + colorString;
            }
            mOut.append(colorString);
            mOut.append("\">");
        } else if (HtmlParser.IElementSpan.class.isAssignableFrom(style.getClass())) {
            HtmlParser.IElementSpan lineSpan = (HtmlParser.IElementSpan) style;
            try {
                // A failure in the element's html is logged and the build goes on with the
                // remaining text.
                lineSpan.getElement().toHtml(mOut);
            } catch (Exception e) {
                Log.e(TAG, "Fail to append html", e);
            }
        } else if (style instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) style).getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                mOut.append("<center>");
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                mOut.append("<right>");
            }
        } else if (style.getClass() == BgHighLightSpan.class) {
            mOut.append("<background color =\"#");
            String colorString = Integer.toHexString(((BackgroundColorSpan) style).getBackgroundColor() + 0x1000000);
            while (colorString.length() <6) {
                colorString = "0" + colorString;
            }
            mOut.append(colorString);
            mOut.append("\">");
        }
    }

    /**
     * Mirrors withStyleStart. withStyle calls it after the span's contents, so tags close
     * innermost first; bold-italic closes as </i></b>.
     */
    private void withStyleEnd(Object style) {
        if (style instanceof ForegroundColorSpan) {
            mOut.append("</font>");
        } else if (style instanceof FontLargeSizeSpan) {
            mOut.append("</size>");
        } else if (style instanceof FontMidSizeSpan) {
            mOut.append("</mid-size>");
        } else if (style instanceof URLSpan) {
            mOut.append("</a>");
        } else if (style instanceof LinkCardLiteSpan) {
            mOut.append("</a>");
        } else if (style instanceof StrikethroughSpan) {
            mOut.append("</del>");
        } else if (style instanceof UnderlineSpan) {
            mOut.append("</u>");
        } else if (style instanceof SubscriptSpan) {
            mOut.append("</sub>");
        } else if (style instanceof SuperscriptSpan) {
            mOut.append("</sup>");
        } else if (style instanceof TypefaceSpan) {
            if (((TypefaceSpan) style).getFamily().equals("monospace")) {
                mOut.append("</tt>");
            }
        } else if (style instanceof StyleSpan) {
            int s = ((StyleSpan) style).getStyle();
            boolean isBold = ((s & Typeface.BOLD) != 0);
            boolean isItalic = ((s & Typeface.ITALIC) != 0);

            if (isItalic) {
                mOut.append("</i>");
            }
            if (isBold) {
                mOut.append("</b>");
            }

        } else if (style instanceof AlignmentSpan) {
            Layout.Alignment alignment = ((AlignmentSpan) style).getAlignment();
            if (alignment == Layout.Alignment.ALIGN_CENTER) {
                mOut.append("</center>");
            } else if (alignment == Layout.Alignment.ALIGN_OPPOSITE) {
                mOut.append("</right>");
            }
        } else if (style instanceof BgHighLightSpan) {
            mOut.append("</background>");
        }
    }


    /**
     * Escapes only <, > and & in body text; quotes pass through because body text is never inside
     * an attribute.
     */
    private void withText(int start, int next) {
        while (start < next) {
            char c = mText.charAt(start);
            if (c == '<') {
                mOut.append("&lt;");
            } else if (c == '>') {
                mOut.append("&gt;");
            } else if (c == '&') {
                mOut.append("&amp;");
            } else {
                mOut.append(c);
            }
            start++;
        }
    }

    /**
     * Also escapes double quotes because the values go inside double-quoted attributes; a null
     * value becomes the text "null" through String.valueOf.
     */
    private void appendEscaped(Object value) {
        String s = String.valueOf(value);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') {
                mOut.append("&lt;");
            } else if (c == '>') {
                mOut.append("&gt;");
            } else if (c == '&') {
                mOut.append("&amp;");
            } else if (c == '"') {
                mOut.append("&quot;");
            } else {
                mOut.append(c);
            }
        }
    }

    /**
     * A span matching more than one of the three queried types ends up in the set only once. The
     * skip checks compare exact class names, so subclasses of URLSpan or TypefaceSpan still pass.
     * Zero-length spans are dropped.
     */
    private void cacheSpans(Spanned spanned) {
        Class<CharacterStyle> characterStyleClass = CharacterStyle.class;
        CharacterStyle[] characterStyleList = spanned.getSpans(0, spanned.length(), characterStyleClass);

        Class<HtmlParser.IElementSpan> lineSpanClass = HtmlParser.IElementSpan.class;
        HtmlParser.IElementSpan[] elementSpans = spanned.getSpans(0, spanned.length(), lineSpanClass);

        Class<AlignmentSpan> alignmentSpanClass = AlignmentSpan.class;
        AlignmentSpan[] alignmentSpans = spanned.getSpans(0, spanned.length(), alignmentSpanClass);

        HashSet<Object> spanSet = new HashSet<Object>();
        Collections.addAll(spanSet, characterStyleList);
        Collections.addAll(spanSet, elementSpans);
        Collections.addAll(spanSet, alignmentSpans);

        mSpans = new ArrayList<>(spanSet.size());
        for (Object span : spanSet) {
            if (span == null || IIgnorable.class.isAssignableFrom(span.getClass()) ||
                    span.getClass().getName().equals(URLSpan.class.getName()) ||
                    span.getClass().getName().equals(TypefaceSpan.class.getName()) ||
                    span.getClass().getName().equals(EditLineHeightSpan.class.getName()) ||
                    span.getClass().getName().equals(EditLineHeightLiteSpan.class.getName())
            ) {
                continue;
            }
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            if (start == end) {
                continue;
            }
            SpanWrapper spanWrapper = new SpanWrapper(mContext, start, end, span);
            mSpans.add(spanWrapper);
        }
        Collections.sort(mSpans, SPAN_START_COMPARATOR);
    }

    /**
     * Returns the start of the first span that begins in [pos, end), or end if there is none.
     * Spans starting before pos were already handled and are passed over, and the start order lets
     * the loop stop at the first start at or beyond end.
     */
    private int nextSpanStart(int pos, int end) {
        int next = end;
        for (SpanWrapper element : mSpans) {
            if (element.start >= end) {
                break;
            }
            if (element.start >= pos) {
                next = element.start;
                break;
            }
        }
        return next;
    }

    /**
     * Collects all spans that start exactly at position, stopping at the first larger start
     * because the list is sorted by start.
     */
    private ArrayList<SpanWrapper> getSpansStartAt(int position) {
        ArrayList<SpanWrapper> localSpans = new ArrayList<>();
        for (SpanWrapper element : mSpans) {
            if (element.start > position) {
                break;
            }
            if (element.start == position) {
                localSpans.add(element);
            }
        }
        return localSpans;
    }

    /**
     * Mutable holder: end is shortened when withStyles splits the span at a block end.
     */
    private static class SpanWrapper {
        int start, end;
        Object style;
        Context context;

        public SpanWrapper(Context context, int start, int end, Object style) {
            this.context = context;
            this.start = start;
            this.end = end;
            this.style = style;
        }

        public Context getContext() {
            return context;
        }
    }
}
