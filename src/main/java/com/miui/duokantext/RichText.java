/*
 * Builds a styled text document in a native layout library, one fluent call at a time. Each
 * RichText forwards appended text, images and format settings to native methods, and mText
 * collects the text given to appendText(String) and to the Spannable path so getText can return
 * it. Formats are scoped by newFormat and endFormat calls, and each format value travels with an
 * int id that packs its value type and index. An Android Spannable is first cut at every span
 * boundary into adjacent segments, each wrapped in its own format block whose spans become font,
 * size, color, underline and strikethrough calls. Loading the class loads the native library and
 * then parses the system fonts XML with a FontCacheMgr, and SetContext must be called before any
 * Spannable is accepted.
 */
package com.miui.duokantext;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.miui.duokantext.parser.FontCacheMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParserException;

public class RichText {
    /**
     * Horizontal alignment codes sent under FORMAT_ALIGN by align(), and wrapped by justify(),
     * left(), center() and right().
     */
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_JUSTIFY = 3;

    public static final int VALIGN_BASELINE = 0;
    public static final int VALIGN_TOP = 1;
    public static final int VALIGN_MIDLE = 2;
    public static final int VALIGN_BOTTOM = 3;

    private static final String LOG_TAG = "RichText";
    private static final String NULL_STRING = "";

    /**
     * Java code writes this field only in destroy, where it is set to zero; no Java code reads it.
     */
    private long mNativeHandle;
    /**
     * Base size in pixels for RelativeSizeSpan. It is reset to 36 at the start of each Spannable
     * and overwritten by every absolute size span applied.
     */
    private int mPreFontSize = 36;
    private String mText = NULL_STRING;
    /**
     * Shared by every instance. appendText(CharSequence) refuses Spannables while it is null, and
     * dipToPx reads the screen density from it.
     */
    private static Context mContext;

    static {
        // Runs before the FORMAT_* constants are set and before init(), so the library is loaded
        // ahead of any native call made during class setup.
        System.loadLibrary("duokantext");
    }

    public RichText() {
        nativeInit();
    }

    public static void SetContext(Context c) {
        mContext = c;
    }

    /**
     * A call whose argument has the static type String picks this overload over
     * appendText(CharSequence).
     */
    public RichText appendText(String text) {
        mText += text;
        nativeAppendText(text);
        return this;
    }

    public String getText() {
        return mText;
    }


    /**
     * Rounds dp times the display density, so 10 dp at density 1.5 gives 15 px, and 14 dp at 2.0
     * gives 28.
     */
    private static int dipToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }

    /**
     * A half-open character range [mLeft, mRight) plus the spans that cover it. The span list can
     * stay empty when no span covers the range.
     */
    private static class Segment{
        static final String LOG_TAG = "Segment";
        private int mLeft;
        private int mRight;
        private Vector<Object> mSpansList = new Vector<Object>();

        public Segment(int left, int right, Object decorator){
            setLeft(left);
            setRight(right);
            if (decorator != null){
                mSpansList.add(decorator);
            }
        }

        /**
         * An empty list is logged and adds nothing.
         */
        void appendSpansList(Vector<Object> list) {
            if(list == null || list.isEmpty()){
                Log.e(LOG_TAG,"empty vector");
            }
            mSpansList.addAll(list);
        }

        /**
         * Containment is inclusive at both ends. A zero-length span such as [3,3) therefore
         * contains no segment of nonzero length and gets dropped.
         */
        boolean isContains(Segment segment) {
            return mLeft <= segment.getLeft() && mRight >= segment.getRight();
        }

        Vector<Object> getDecorateList() {
            return mSpansList;
        }

        public int getLeft() {
            return mLeft;
        }

        public void setLeft(int mLeft) {
            this.mLeft = mLeft;
        }

        public int getRight() {
            return mRight;
        }

        public void setRight(int mRight) {
            this.mRight = mRight;
        }
    }

    /**
     * Turns possibly overlapping spans into adjacent, non-overlapping segments. Spans A [0,5) and
     * B [3,8) give the points 0, 3, 5 and 8, then the segments [0,3) with A, [3,5) with A and B,
     * and [5,8) with B. Spans with a gap, such as [0,2) and [5,7), also yield [2,5) with no spans.
     * The segments run without holes from the lowest to the highest span boundary.
     */
    private  ArrayList<Segment> rerangeDecoratorSegment(Spannable spannable){

        Object[] spans = spannable.getSpans(0, spannable.length(), Object.class);
        ArrayList<Segment> segments = new ArrayList<Segment>();
        ArrayList<Segment> newSegments = new ArrayList<Segment>();

        if(spans != null && spans.length > 0){
            // one segment per span: (start, end, span)
            for(int i = 0; i < spans.length; i++){
                segments.add(new Segment(spannable.getSpanStart(spans[i]),
                                spannable.getSpanEnd(spans[i]), spans[i]));
            }

            // get all point , sort them, and then merge,  then check contain

            Set<Integer> set = new HashSet<Integer>();

            for (Segment s : segments) {
                set.add(s.getLeft());
                set.add(s.getRight());
            }

            // The set removes duplicate boundaries. Its iteration order is unspecified, which is
            // why the points are sorted next.
            Integer[] points = new Integer[set.size()];

            set.toArray(points);
            List<Integer> sequent = new ArrayList<Integer>();

            for(int i = 0; i< points.length; i++)
                sequent.add(points[i]);

            Collections.sort(sequent);

            // n distinct points make n-1 segments, so a single point (only zero-length spans at
            // one place) makes none, and the caller then appends the text without formatting.
            for(int i = 0; i< sequent.size() - 1; i++){
                newSegments.add(new Segment(sequent.get(i), sequent.get(i + 1), null));
            }

            // Spans are copied in the order getSpans returned them. setDecorators applies them in
            // that order, so a later size span overrides an earlier one.
            for(int i = 0; i < newSegments.size(); i++){
                for(int j = 0; j < segments.size(); j++){
                    if(segments.get(j).isContains(newSegments.get(i))){
                        newSegments.get(i).appendSpansList(segments.get(j).getDecorateList());
                    }
                }
            }
        }

        return newSegments;
    }

    /**
     * Sends one Spannable as a run of format blocks. Text before the first segment and after the
     * last one goes out in plain blocks. Each segment goes out in its own block with its spans
     * applied.
     */
    private void appendSpannable(Spannable spannable) {
        mText += spannable.toString();
        // Relative sizes start from 36 for every Spannable, or from the last absolute size before
        // them within it. An AbsoluteSizeSpan of 20 followed by a segment with RelativeSizeSpan 1.5
        // gives 30, not 54.
        mPreFontSize = 36;
        ArrayList<Segment> segments = rerangeDecoratorSegment(spannable);
        int right = -1;

        // No spans at all: the whole text is appended once, outside any newFormat/endFormat pair.
        if(segments.size() == 0){
            nativeAppendText(spannable.subSequence(0, spannable.length()).toString());
            return;
        }

        for(int i = 0; i < segments.size(); i++){
            int left = segments.get(i).getLeft();
            String text;

            // Text between the previous segment's end and this segment's start goes out as an
            // unformatted block of its own.
            if ((right >= 0) && (left > right)) {
                text = spannable.subSequence(right, left).toString();
                newFormat();
                nativeAppendText(text);
                endFormat();
            }

            right = segments.get(i).getRight();

            if(left > right){
                Log.d(LOG_TAG, "range error: left > right");
            } else {
                // Covers text before the first span. For "Hello world" with one span on [2,5),
                // "He" is emitted here, "llo" is emitted with the span, and " world" is emitted
                // after the loop.
                if((i == 0) && (left > 0)){
                    text = spannable.subSequence(0, left).toString();
                    newFormat();
                    nativeAppendText(text);
                    endFormat();
                }

                text = spannable.subSequence(left, right).toString();
                newFormat();
                nativeAppendText(text);
                // The decorators are set after the segment's text is appended but before
                // endFormat, so they fall inside the same format block.
                setDecorators(segments.get(i).getDecorateList());
                endFormat();
            }
        }

        // After the loop, right holds the last segment's end, which is at least 0, so only a real
        // tail is emitted. With the "Hello world" example that tail is [5,11).
        if(right < spannable.length()){
            String text = spannable.subSequence(right, spannable.length()).toString();
            newFormat();
            nativeAppendText(text);
            endFormat();
        }
    }

    /**
     * Turns one segment's spans into format calls, in list order. Size spans take effect
     * immediately, while the typeface and style are collected and applied once at the end.
     */
    private  void setDecorators(Vector<Object> spansVector){
        if(spansVector == null)
            return;
        String fontFamily = null;
        int style = 0;
        int curFontSize = mPreFontSize;
        for(int i = 0; i < spansVector.size(); i++){
            if (spansVector.get(i) instanceof TypefaceSpan) {
                fontFamily = ((TypefaceSpan)TypefaceSpan.class.cast(spansVector.get(i))).getFamily();
            } else if (spansVector.get(i) instanceof AbsoluteSizeSpan) {
                AbsoluteSizeSpan sizeSpan = (AbsoluteSizeSpan)AbsoluteSizeSpan.class.cast(spansVector.get(i));
                int size = sizeSpan.getSize();
                if (sizeSpan.getDip()) {
                    // Dip sizes are converted with the static mContext, which
                    // appendText(CharSequence) has already checked to be non-null.
                    size = dipToPx(mContext, size);
                }
                fontSize(size);
                // The absolute size also becomes the base for relative spans in later segments of
                // the same Spannable.
                mPreFontSize = curFontSize = size;
            }else if (spansVector.get(i) instanceof RelativeSizeSpan) {
                RelativeSizeSpan sizeSpan = (RelativeSizeSpan)RelativeSizeSpan.class.cast(spansVector.get(i));
                float divisor = sizeSpan.getSizeChange();
                // Relative sizes compound within a segment. With base 36, a RelativeSizeSpan of
                // 1.5 gives 54, and a following one of 2 gives 108. With 1.25 the result is
                // round(45.0) = 45. mPreFontSize is not changed here, so the next segment starts
                // again from the last absolute size.
                int size = Math.round(divisor * curFontSize);
                fontSize(size);
                curFontSize = size;
            } else if (spansVector.get(i) instanceof ForegroundColorSpan) { // text Color
                ForegroundColorSpan colorSpan = (ForegroundColorSpan)ForegroundColorSpan.class.cast(spansVector.get(i));
                int color = colorSpan.getForegroundColor();
                color(color);
            } else if (spansVector.get(i) instanceof BackgroundColorSpan) { // text background color
            } else if (spansVector.get(i) instanceof StyleSpan) { // bold/italic
                StyleSpan styleSpan = (StyleSpan)StyleSpan.class.cast(spansVector.get(i));
                style = styleSpan.getStyle();
            } else if (spansVector.get(i) instanceof UnderlineSpan) { // underline
                underLine();
            } else if (spansVector.get(i) instanceof StrikethroughSpan) { // strikethrough
                strikeThrough();
            } else if (spansVector.get(i) instanceof SubscriptSpan) { // Subscript, may be ignored
            } else if (spansVector.get(i) instanceof SuperscriptSpan) { // Superscript, may be ignored
            } else if (spansVector.get(i) instanceof URLSpan) { // Hyperlink, may be ignored
            } else if (spansVector.get(i) instanceof ScaleXSpan) {
            } else if (spansVector.get(i) instanceof TextAppearanceSpan) {
            } else if (spansVector.get(i) instanceof BulletSpan) {
            } else if (spansVector.get(i) instanceof ImageSpan) {
            } else {
                // Only spans that match none of the branches above reach this line. The empty
                // branches drop their span without logging.
                Log.e(LOG_TAG, "error: unhandle case");
            }
        }

        // A StyleSpan takes effect only together with a TypefaceSpan in the same segment. If
        // several StyleSpans are present, the last one wins, and the style defaults to 0.
        if (fontFamily != null) {
            font(fontFamily, style);
        }
    }

    /**
     * A null argument becomes NULL_STRING. A String whose static type is CharSequence takes the
     * String branch and goes straight to native code.
     */
    public RichText appendText(CharSequence text) {
        if (text == null) {
            text = NULL_STRING;
        }

        if (text instanceof String) {
            nativeAppendText((String)text);
        } else if (text instanceof Spannable) {
            // Without a context the Spannable is logged and dropped: neither the native layer nor
            // mText receives its text.
            if(mContext != null){
                appendSpannable((Spannable) text);
            } else
                Log.e(LOG_TAG, "parameter error:context is null");
        } else {
            // Other CharSequence types, such as StringBuilder, are logged and not appended.
            Log.i(LOG_TAG, "error: neither String nor spannable");
        }

        return this;
    }

    public RichText appendImage(Object image) {
        nativeAppendImage(image);
        return this;
    }

    /**
     * Appends the bitmap and then sets the image size to the bitmap's own pixel size. A null
     * bitmap appends nothing.
     */
    public RichText appendImage(Bitmap image) {
        if (image != null) {
            nativeAppendImage(image);
            imageSize(image.getWidth(), image.getHeight());
        }
        return this;
    }

    public RichText imageSize(int w, int h) {
        nativeSetImageSize(w, h);
        return this;
    }

    public RichText underLine(){
        nativeSetFormat(FORMAT_UNDER_LINE, true);
        return this;
    }

    public RichText strikeThrough(){
        nativeSetFormat(FORMAT_STRIKE_THTOUGH, true);
        return this;
    }

    /**
     * This overload sends the path as a string format value. The two-argument overload uses a
     * separate native call that also carries a style.
     */
    public RichText englishFont(String filePath) {
        nativeSetFormat(FORMAT_ENGLISH_FONT_FILE, filePath);
        return this;
    }

    public RichText englishFont(String filePath, int style) {
        nativeSetEnglishFont(filePath, style);
        return this;
    }

    public RichText emojiFont(String filePath) {
        nativeSetFormat(FORMAT_EMOJI_FONT_FILE, filePath);
        return this;
    }

    public RichText defaultFont(String filePath) {
        nativeSetFormat(FORMAT_DEFAULT_FONT_FILE, filePath);
        return this;
    }

    /**
     * setDecorators also calls this for each size span, so sizes from a Spannable are set inside
     * that segment's format block.
     */
    public RichText fontSize(int sz) {
        nativeSetFormat(FORMAT_FONT_SIZE, sz);
        return this;
    }

    public RichText font(String filePath) {
        nativeSetFont(filePath);
        return this;
    }

    // NOTE: not check the file and style,
    // they are empty or not interrelated usually
    public RichText font(String filePath, int style) {
        nativeSetFont(filePath, style);
        return this;
    }

    public RichText align(int align) {
        nativeSetFormat(FORMAT_ALIGN, align);
        return this;
    }

    public RichText valign(int valign) {
        nativeSetFormat(FORMAT_VALIGN, valign);
        return this;
    }

    /**
     * Each of these shortcuts just passes its matching ALIGN_* or VALIGN_* code to align or
     * valign.
     */
    public RichText justify(){
        return align(ALIGN_JUSTIFY);
    }

    public RichText left(){
        return align(ALIGN_LEFT);
    }

    public RichText center(){
        return align(ALIGN_CENTER);
    }

    public RichText right(){
        return align(ALIGN_RIGHT);
    }

    public RichText baseline(){ return valign(VALIGN_BASELINE); }

    public RichText top(){
        return valign(VALIGN_TOP);
    }

    public RichText bottom(){
        return valign(VALIGN_BOTTOM);
    }

    public RichText middle(){ return valign(VALIGN_MIDLE); }

    public RichText indent(float unit) {
        nativeSetFormat(FORMAT_INDENT, unit);
        return this;
    }

    public RichText color(int color) {
        nativeSetFormat(FORMAT_COLOR, color);
        return this;
    }

    public RichText lineGap(float unit) {
        nativeSetFormat(FORMAT_LINE_GAP, unit);
        return this;
    }

    public RichText paraSpacing(float unit) {
        nativeSetFormat(FORMAT_PARA_SPACING, unit);
        return this;
    }

    /**
     * Sets the sides in the order left, top, right, bottom, each with its own format id.
     */
    public RichText margin(int left, int top, int right, int bottom) {
        return leftMargin(left).topMargin(top).rightMargin(right).bottomMargin(bottom);
    }

    public RichText margin(int leftRight, int topBottom) {
        return margin(leftRight, leftRight, topBottom, topBottom);
    }

    /**
     * All four sides get lrtb: margin(lrtb, lrtb) forwards it as each of the four arguments.
     */
    public RichText margin(int lrtb) {
        return margin(lrtb, lrtb);
    }

    public RichText leftMargin(int pixel) {
        nativeSetFormat(FORMAT_MARGIN_LEFT, pixel);
        return this;
    }

    public RichText topMargin(int pixel) {
        nativeSetFormat(FORMAT_MARGIN_TOP, pixel);
        return this;
    }

    public RichText rightMargin(int pixel) {
        nativeSetFormat(FORMAT_MARGIN_RIGHT, pixel);
        return this;
    }

    public RichText bottomMargin(int pixel) {
        nativeSetFormat(FORMAT_MARGIN_BOTTOM, pixel);
        return this;
    }

    /**
     * Opens a format scope that endFormat closes. appendSpannable always pairs the two calls
     * around each block of text.
     */
    public RichText newFormat() {
        nativeNewFormat();
        return this;
    }

    public RichText endFormat() {
        nativeEndFormat();
        return this;
    }

    public RichText appendSpace(int width, int height) {
        nativeAppendSpace(width, height);
        return this;
    }

    public RichText ignoreBeginSpace(boolean ignore) {
        nativeSetFormat(FORMAT_IGNORE_BEGIN_SPACE, ignore);
        return this;
    }

    /**
     * The static default* setters change format defaults in the native layer rather than this
     * instance. They need only the loaded library, not an instance.
     */
    public static void defaultIgnoreBeginSpace(boolean ignore) {
        nativeSetDefaultFormat(FORMAT_IGNORE_BEGIN_SPACE, ignore);
    }

    public static void defaultLineGap(float unit) {
        nativeSetDefaultFormat(FORMAT_LINE_GAP, unit);
    }

    public static void defaultFontSize(int sz) {
        nativeSetDefaultFormat(FORMAT_FONT_SIZE, sz);
    }

    public static void defaultColor(int color) {
        nativeSetDefaultFormat(FORMAT_COLOR, color);
    }

    /**
     * Releases the native object and then zeroes the handle field.
     */
    public void destroy() {
        nativeDestroy();
        mNativeHandle = 0;
    }

    /**
     * Clears both the Java text copy and the native content. mPreFontSize is left alone because
     * appendSpannable resets it on each call.
     */
    public void reset() {
        mText = NULL_STRING;
        nativeReset();
    }

    /**
     * Prefers /system/etc/fonts.xml, falls back to /system/etc/system_fonts.xml, and returns null
     * when neither exists.
     */
    private static File chooseFileFromVersion() {
        File f = new File("/system/etc/fonts.xml");

        if(!f.exists()) {
            f = new File("/system/etc/system_fonts.xml");
            if(!f.exists()){
                Log.e(LOG_TAG, "neither file: \'/system/etc/fonts.xml\' or" +
                        " \'/system/etc/system_fonts.xml\' exits ");
                f = null;
            }
        }

        return f;
    }
    /**
     * Runs once, from the static block at the end of the class. Every failure is logged, and class
     * loading carries on.
     */
    private static void init() {
        final File fontsFile = chooseFileFromVersion();
        FontCacheMgr fontCache = new FontCacheMgr();
        try {
            // A null file from chooseFileFromVersion makes this constructor throw
            // NullPointerException, which the RuntimeException branch catches.
            final FileInputStream fontsIn = new FileInputStream(fontsFile);
            fontCache.parse(fontsIn);
            fontCache.dump();
        } catch (RuntimeException e) {
            Log.w(LOG_TAG, "Didn't create v12_theme_thumb_default family (most likely, non-Minikin build)", e);
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "Error opening " + fontsFile);
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error reading " + fontsFile);
        } catch (XmlPullParserException e) {
            Log.e(LOG_TAG, "XML parse exception for " + fontsFile);
        }
    }

    // Format ids passed to the native layer: value type in the high bits, format index in the low bits.
    private final static int FORMAT_TYPE_INT = 1;
    private final static int FORMAT_TYPE_FLOAT = 2;
    private final static int FORMAT_TYPE_STRING = 3;
    private final static int FORMAT_TYPE_BOOL = 4;
    private final static int FORMAT_TYPE_OBJECT = 5;
    private static final int FORMAT_ALL = 0xFFFF;

    /**
     * makeId(FORMAT_TYPE_INT, 2) gives 1 << 12 | 2 = 0x1002 for FORMAT_FONT_SIZE, and
     * makeId(FORMAT_TYPE_FLOAT, 6) gives 0x2006 for FORMAT_INDENT.
     */
    private static final int FORMAT_FONT = makeId(FORMAT_TYPE_OBJECT, 1);
    private static final int FORMAT_FONT_SIZE = makeId(FORMAT_TYPE_INT, 2);
    private static final int FORMAT_COLOR = makeId(FORMAT_TYPE_INT, 3);
    private static final int FORMAT_ALIGN = makeId(FORMAT_TYPE_INT, 4);
    private static final int FORMAT_VALIGN = makeId(FORMAT_TYPE_INT, 5);
    private static final int FORMAT_INDENT = makeId(FORMAT_TYPE_FLOAT, 6);
    private static final int FORMAT_LINE_GAP = makeId(FORMAT_TYPE_FLOAT, 7);
    private static final int FORMAT_PARA_SPACING = makeId(FORMAT_TYPE_FLOAT, 8);
    private static final int FORMAT_MARGIN_LEFT = makeId(FORMAT_TYPE_INT, 9);
    private static final int FORMAT_MARGIN_TOP = makeId(FORMAT_TYPE_INT, 10);
    private static final int FORMAT_MARGIN_RIGHT = makeId(FORMAT_TYPE_INT, 11);
    private static final int FORMAT_MARGIN_BOTTOM = makeId(FORMAT_TYPE_INT, 12);
    private static final int FORMAT_ENGLISH_FONT_FILE = makeId(FORMAT_TYPE_STRING, 13);
    private static final int FORMAT_DEFAULT_FONT_FILE = makeId(FORMAT_TYPE_STRING, 14);
    private static final int FORMAT_UNDER_LINE = makeId(FORMAT_TYPE_BOOL, 15);
    private static final int FORMAT_STRIKE_THTOUGH = makeId(FORMAT_TYPE_BOOL, 16);
    private static final int FORMAT_EMOJI_FONT_FILE = makeId(FORMAT_TYPE_STRING, 17);
    private static final int FORMAT_IGNORE_BEGIN_SPACE = makeId(FORMAT_TYPE_BOOL, 18);

    /**
     * The type keeps 4 bits at bits 12 to 15, and the index keeps the low 12 bits. An index above
     * 0xfff would lose its high bits, and a type above 0xf would lose its high bits too.
     */
    private static final int makeId(int type, int id) {
        return (type & 0xf) << 12 | (id & 0xfff);
    }

    static {
        // Placed after the FORMAT_* fields, so static initializers run in order: library load,
        // format ids, then font parsing.
        init();
    }

    private native void nativeInit();

    /**
     * A call with a single int resolves to the int overload below, because Java considers varargs
     * only when no fixed-arity overload fits.
     */
    private native void nativeSetFormat(int index, int... val);

    private native void nativeSetFormat(int index, int val);

    private native void nativeSetFormat(int index, float val);

    private native void nativeSetFormat(int index, String val);

    private native void nativeSetFormat(int index, boolean val);

    /**
     * Static counterparts of nativeSetFormat that take no instance and are used by the default*
     * setters.
     */
    private static native void nativeSetDefaultFormat(int index, int val);

    private static native void nativeSetDefaultFormat(int index, float val);

    private static native void nativeSetDefaultFormat(int index, String val);

    private static native void nativeSetDefaultFormat(int index, boolean val);

    private native void nativeAppendText(String text);

    private native void nativeAppendImage(Object path);

    private native void nativeAppendImage(Bitmap bmp);

    private native void nativeSetImageSize(int w, int h);

    private native void nativeSetFont(String path);

    private native void nativeSetFont(String path, int style);

    private native void nativeSetEnglishFont(String path, int style);

    private native void nativeAppendSpace(int width, int height);

    private native void nativeNewFormat();

    private native void nativeEndFormat();

    private native void nativeDestroy();

    private native void nativeReset();

}
