/*
 * Turns a note-schema markup string into spans by running the tagsoup SAX parser with this object
 * as content handler. Text is appended as it arrives, each known open tag pins a zero-width marker
 * object at the current end, and the matching close tag finds the latest marker of that kind and
 * replaces it with a real span over the text appended since. Tags outside the built-in set go, on
 * open and on close, to the optional TagHandler with the same builder and reader, so it can use
 * the same marker approach. The builder is never reset, so a second convert() call appends a
 * second copy of the text.
 */
package com.miui.richeditor.schema;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads the note schema that HtmlBuilder writes into a SpannableStringBuilder, as
 * android.text.Html's converter does for HTML. An open tag leaves a zero-width marker at the end
 * of the text; its end tag turns the marker into the lite span that VisualStyleFactory later
 * makes visual. Tags it does not know go to the TagHandler.
 */
class HtmlToSpannedConverter implements ContentHandler {
    protected final String mSource;
    protected final XMLReader mReader;
    protected final SpannableStringBuilder mSpannableStringBuilder;
    protected final Html.ImageGetter mImageGetter;
    protected EditorHtml.TagHandler mTagHandler;

    public HtmlToSpannedConverter(String source, Html.ImageGetter imageGetter, EditorHtml.TagHandler tagHandler,
                                  Parser parser, Context context) {
        mSource = source;
        mSpannableStringBuilder = new SpannableStringBuilder();
        mImageGetter = imageGetter;
        mTagHandler = tagHandler;
        mReader = parser;
    }

    public Spannable convert() {
        // Registering this object routes every SAX event to the callbacks below, which all write
        // into mSpannableStringBuilder.
        mReader.setContentHandler(this);
        try {
            mReader.parse(new InputSource(new StringReader(mSource)));
        } catch (IOException | SAXException e) {
            // The source is an in-memory string; tagsoup repairs malformed markup instead of failing.
            throw new RuntimeException(e);
        }
        // Returns the builder itself rather than a copy, so later edits by the caller change this
        // same object.
        return mSpannableStringBuilder;
    }

    /**
     * Tag names compare case-insensitively. Example: an open "b" arriving when the text is 5
     * characters long sets a Bold marker at 5..5.
     */
    protected void handleStartTag(String tag, Attributes attributes) {
        if (tag.equalsIgnoreCase("br")) {
            // The end tag appends the line break.
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            start(mSpannableStringBuilder, new Bold());
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            start(mSpannableStringBuilder, new Italic());
        } else if (tag.equalsIgnoreCase("u")) {
            start(mSpannableStringBuilder, new Underline());
        } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
            start(mSpannableStringBuilder, new Strikethrough());
        } else if (tag.equalsIgnoreCase("size")) {
            start(mSpannableStringBuilder, new Size());
        } else if (tag.equalsIgnoreCase("mid-size")) {
            start(mSpannableStringBuilder, new MidSize());
        } else if (tag.equalsIgnoreCase("h3-size")) {
            start(mSpannableStringBuilder, new H3Size());
        } else if (tag.equalsIgnoreCase("quote")) {
            start(mSpannableStringBuilder, new Quote());
        } else if (tag.equalsIgnoreCase("center")) {
            start(mSpannableStringBuilder, new Center());
        } else if (tag.equalsIgnoreCase("right")) {
            start(mSpannableStringBuilder, new Right());
        } else if (tag.equalsIgnoreCase("background")) {
            // The colour attribute is captured now because close tags carry no attributes; it may
            // be null when missing, which parseColor handles.
            start(mSpannableStringBuilder, new HighLight(attributes.getValue("", "color")));
        } else if (tag.equalsIgnoreCase("font")) {
            start(mSpannableStringBuilder, new Font(attributes.getValue("", "color")));
        } else if (mTagHandler != null) {
            mTagHandler.handleTag(true, tag, mSpannableStringBuilder, mReader);
        }
    }

    protected void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("br")) {
            // A br element yields exactly one newline, whether it is written as a self-closing tag
            // or as an open tag with a close tag.
            mSpannableStringBuilder.append('\n');
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            end(mSpannableStringBuilder, Bold.class, new StyleSpan(Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            end(mSpannableStringBuilder, Italic.class, new StyleSpan(Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("u")) {
            end(mSpannableStringBuilder, Underline.class, new UnderlineSpan());
        } else if (tag.equalsIgnoreCase("s") || tag.equalsIgnoreCase("strike") || tag.equalsIgnoreCase("del")) {
            end(mSpannableStringBuilder, Strikethrough.class, new StrikethroughSpan());
        } else if (tag.equalsIgnoreCase("size")) {
            end(mSpannableStringBuilder, Size.class, new FontLargeSizeLiteSpan());
        } else if (tag.equalsIgnoreCase("mid-size")) {
            end(mSpannableStringBuilder, MidSize.class, new FontMidSizeLiteSpan());
        } else if (tag.equalsIgnoreCase("h3-size")) {
            end(mSpannableStringBuilder, H3Size.class, new FontH3SizeLiteSpan());
        } else if (tag.equalsIgnoreCase("quote")) {
            // The quote span itself comes from the media handler; the marker only tells the text
            // inside the quote.
            Quote quote = getLast(mSpannableStringBuilder, Quote.class);
            if (quote != null) {
                mSpannableStringBuilder.removeSpan(quote);
            }
        } else if (tag.equalsIgnoreCase("center")) {
            end(mSpannableStringBuilder, Center.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER));
        } else if (tag.equalsIgnoreCase("right")) {
            // ALIGN_OPPOSITE means right-aligned in left-to-right text and left-aligned in
            // right-to-left text.
            end(mSpannableStringBuilder, Right.class, new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE));
        } else if (tag.equalsIgnoreCase("background")) {
            HighLight highLight = getLast(mSpannableStringBuilder, HighLight.class);
            if (highLight != null) {
                // Example: color="#80ff0000" parses to 0x80FF0000, the mask leaves 0xFF0000, and
                // OR-ing 0xFF000000 makes it opaque red, so any alpha in the markup is dropped.
                int color = parseColor(highLight.mColor);
                if (color != -1) {
                    setSpanFromMark(mSpannableStringBuilder, highLight, new BackgroundColorSpan(color | 0xFF000000));
                } else {
                    // An invalid or missing colour only drops the marker, so the text stays
                    // uncoloured and a later close tag cannot pick up this stale marker.
                    mSpannableStringBuilder.removeSpan(highLight);
                }
            }
        } else if (tag.equalsIgnoreCase("font")) {
            Font font = getLast(mSpannableStringBuilder, Font.class);
            if (font != null) {
                int color = parseColor(font.mColor);
                if (color != -1) {
                    // Same path as the background case, except that the colour becomes the text
                    // colour.
                    setSpanFromMark(mSpannableStringBuilder, font, new ForegroundColorSpan(color | 0xFF000000));
                } else {
                    mSpannableStringBuilder.removeSpan(font);
                }
            }
        } else if (mTagHandler != null) {
            mTagHandler.handleTag(false, tag, mSpannableStringBuilder, mReader);
        }
    }

    /**
     * -1 when the value is missing or no colour.
     */
    private static int parseColor(String color) {
        // Masking to 24 bits means a valid colour is never negative, so -1 cannot clash with a
        // real result. Color.parseColor accepts #RRGGBB, #AARRGGBB and named colours, and throws
        // IllegalArgumentException for anything else. Example: " #00ff00 " trims to #00ff00 and
        // gives 0x00FF00.
        if (color == null) {
            return -1;
        }
        try {
            return Color.parseColor(color.trim()) & 0xFFFFFF;
        } catch (IllegalArgumentException e) {
            return -1;
        }
    }

    /**
     * Only the marker's start is read later, and that start stays at the current length while text
     * is appended after it, which lets the close tag recover where the styled run began.
     */
    protected static void start(Editable text, Object mark) {
        int len = text.length();
        text.setSpan(mark, len, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * A close tag with no open marker of its kind, such as a stray close b, adds nothing.
     */
    protected static void end(Editable text, Class kind, Object repl) {
        Object obj = getLast(text, kind);
        if (obj != null) {
            setSpanFromMark(text, obj, repl);
        }
    }

    /**
     * Example: "a<b>bc</b>" puts the marker at 1, and at the close tag the length is 3, so the
     * StyleSpan covers 1..3. An element with no text (where == len) loses its marker and gets no
     * span.
     */
    private static void setSpanFromMark(Spannable text, Object mark, Object span) {
        int where = text.getSpanStart(mark);
        text.removeSpan(mark);
        int len = text.length();
        if (where != len) {
            text.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Searches the whole text, so a marker is found wherever it began. A marker already removed by
     * an earlier close tag is no longer returned.
     */
    protected static <T> T getLast(Spanned text, Class<T> kind) {
        T[] objs = text.getSpans(0, text.length(), kind);
        if (objs.length == 0) {
            return null;
        }
        return objs[objs.length - 1];
    }

    /**
     * SAX callbacks with no work here are left empty; only element and character events build the
     * output.
     */
    public void setDocumentLocator(Locator locator) {
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    public void endPrefixMapping(String prefix) throws SAXException {
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Only the local name and attributes are passed on, and uri and qName are ignored.
        handleStartTag(localName, attributes);
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleEndTag(localName);
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Each chunk is appended in order, so a text run delivered over several calls still ends
        // up contiguous.
        mSpannableStringBuilder.append(String.valueOf(ch, start, length));
    }

    /**
     * Whitespace reported as ignorable is dropped rather than appended.
     */
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    public void processingInstruction(String target, String data) throws SAXException {
    }

    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * The empty marker classes exist only as types that getLast can search for, which is why each
     * open tag kind needs its own class.
     */
    public static class Bold {
    }

    public static class Italic {
    }

    public static class Underline {
    }

    public static class Strikethrough {
    }

    public static class Size {
    }

    public static class MidSize {
    }

    public static class H3Size {
    }

    public static class Quote {
    }

    public static class Center {
    }

    public static class Right {
    }

    /**
     * Carries the raw colour attribute from the open tag to the close tag, where it is parsed.
     */
    public static class HighLight {
        final String mColor;

        HighLight(String color) {
            mColor = color;
        }
    }

    private static class Font {
        final String mColor;

        Font(String color) {
            mColor = color;
        }
    }
}
