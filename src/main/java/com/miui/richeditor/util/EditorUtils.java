/*
 * Turns stored note markup into plain snippet text for previews. normalizeSnippet parses the
 * markup through NoteSchema.parseAncient with a SnippetMediaHandler. The handler appends text
 * stubs for images, doodles, audio, contacts and link cards, and marks each checked checkbox with
 * a one-character placeholder under a strikethrough span. After parsing, each such placeholder is
 * deleted and its strikethrough is re-applied from that point to the end of the line.
 * retrieveImages reuses the same parse with a handler that records image file ids instead of
 * producing image text.
 */
package com.miui.richeditor.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;

import com.miui.notes.R;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.style.LinkCardSnippetSpan;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class EditorUtils {

    public static final String MP3_SUFFIX = ".mp3";
    /**
     * Both constants hold the same zero-width non-joiner character, U+200C.
     */
    public static final char ZERO_WIDTH_CHAR = '\u200c';
    public static final String ZERO_WIDTH_STRING = "\u200c";
    public static final char PARAGRAPH_END = '\n';

    public static ClipData getPrimaryClip(ClipboardManager clipboard) {
        // Returns null when no clipboard service is given.
        if (clipboard == null) {
            return null;
        }
        // getUserPrimaryClip is looked up reflectively on the runtime class; if it is absent or
        // throws, the public getPrimaryClip is used instead.
        try {
            Method method = clipboard.getClass().getMethod("getUserPrimaryClip");
            return (ClipData) method.invoke(clipboard);
        } catch (Exception e) {
            // fall back to the public API
        }

        return clipboard.getPrimaryClip();
    }

    public static CharSequence normalizeSnippet(Context context, String snippet) {
        return normalizeSnippet(context , snippet, false);
    }

    public static CharSequence normalizeSnippet(Context context, String snippet, boolean ignoreImage) {
        // With ignoreImage, image stubs become empty strings; doodles also go through
        // getImageText, so they vanish too, while audio, contact and link card text remain.
        SnippetMediaHandler handler = ignoreImage
                ? new SnippetMediaHandler(context) {
                    @Override
                    protected CharSequence getImageText(String fileId) {
                        return "";
                    }
                }
                : new SnippetMediaHandler(context);
        return normalizeSnippet(snippet, handler, context);
    }

    public static CharSequence normalizeSnippet(String snippet, SnippetMediaHandler handler, Context context) {
        Spannable s = NoteSchema.parseAncient(snippet, handler, context);
        // A SpannableStringBuilder result is edited in place; any other Spannable is copied first.
        SpannableStringBuilder result = s instanceof SpannableStringBuilder ? (SpannableStringBuilder) s
                : new SpannableStringBuilder(s);
        StrikethroughSpan[] spans = result.getSpans(0, result.length(), StrikethroughSpan.class);
        // Without strikethrough spans, the parsed text is returned unchanged.
        if (spans.length == 0) {
            return s;
        }

        ArrayList<StrikethroughSpan> spanList = new ArrayList<>(spans.length);
        Collections.addAll(spanList, spans);
        // The list is sorted, then filtered down to spans that cover exactly one placeholder, the
        // kind handleInput creates for checked checkboxes.
        sortStrikethroughSpan(result, spanList);
        filterStrikethroughSpan(result, spanList);
        for (StrikethroughSpan span : spanList) {
            // Positions are read afresh on each pass because earlier deletions shift the spans
            // that follow.
            int start = result.getSpanStart(span);
            result.delete(start, start + 1);
            int end = result.toString().indexOf('\n', start);
            // With no following newline, the span runs to the end of the text.
            if (end < 0) {
                end = result.length();
            }
            result.removeSpan(span);
            // INCLUSIVE_EXCLUSIVE strikes text inserted at the start of the span but not text
            // added after its end.
            result.setSpan(span, start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    private static void sortStrikethroughSpan(SpannableStringBuilder builder,
                                              ArrayList<StrikethroughSpan> spanList) {
        Collections.sort(spanList, new Comparator<StrikethroughSpan>() {
            @Override
            public int compare(StrikethroughSpan o1, StrikethroughSpan o2) {
                // The comparator returns the second span's end minus the first span's start, using
                // the builder's current offsets.
                int length1 = builder.getSpanEnd(o2) - builder.getSpanStart(o1);
                return length1;
            }
        });
    }

    private static void filterStrikethroughSpan(SpannableStringBuilder builder,
                                                ArrayList<StrikethroughSpan> spanList) {
        Iterator<StrikethroughSpan> iterator = spanList.iterator();
        while (iterator.hasNext()) {
            StrikethroughSpan span = iterator.next();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);

            // Keep this strike through span only if it covers a single checkbox placeholder
            if (start != end - 1 || builder.charAt(start) != '\uFFFC') {
                iterator.remove();
            }
        }
    }

    /**
     * Retrieve all the images inside the snippet.
     */
    public static List<String> retrieveImages(Context context, String snippet) {
        MyImageHandler imageHandler = new MyImageHandler(context);
        // The handler collects file ids during parsing; the normalized text itself is discarded.
        normalizeSnippet(snippet, imageHandler, context);
        return imageHandler.getImageList();
    }

    /**
     * Records each image file id in parse order and contributes no text for images; doodles also
     * call getImageText, so their file ids are collected as well.
     */
    private static class MyImageHandler extends SnippetMediaHandler {
        private ArrayList<String> mImageList = new ArrayList<String>();

        public MyImageHandler(Context context) {
            super(context);
        }

        public ArrayList<String> getImageList() {
            return mImageList;
        }

        @Override
        protected CharSequence getImageText(String fileId) {
            mImageList.add(fileId);
            return "";
        }
    }

    /**
     * Elements without a text stub add nothing and return null, so only stubbed elements appear in
     * the snippet; subclasses change the output by overriding the get...Text methods.
     */
    public static class SnippetMediaHandler implements HtmlParser.IMediaHandler {

        protected Context nContext;

        public SnippetMediaHandler(Context context) {
            nContext = context;
        }

        @Override
        public void handleUpdateIndent(int indent) {

        }

        @Override
        public void handleTag(SpannableStringBuilder builder, String tag, boolean start) {

        }

        @Override
        public boolean handleText(SpannableStringBuilder builder, String text) {
            return false;
        }

        @Override
        public HtmlParser.IElementSpan handleInput(SpannableStringBuilder builder, HtmlParser.InputElement element,
                int currentTaskPosition) {
            // Only checked checkboxes leave a mark: one placeholder character under a
            // strikethrough span, which normalizeSnippet later stretches to the rest of the line;
            // unchecked boxes add nothing.
            if (element instanceof HtmlParser.CheckBoxElement && ((HtmlParser.CheckBoxElement) element).isChecked()) {
                int pos = builder.length();
                builder.append('\uFFFC');
                builder.setSpan(new StrikethroughSpan(), pos, builder.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleMiui(SpannableStringBuilder builder, HtmlParser.MiuiElement element) {
            return this.handleUnknown(builder, element);
        }

        @Override
        public HtmlParser.IElementSpan handleQuote(SpannableStringBuilder builder, HtmlParser.QuoteElement element) {
            return null;
        }

        @Override
        public void handleEndQuote() {

        }

        @Override
        public HtmlParser.IElementSpan handleOrder(SpannableStringBuilder builder, HtmlParser.OrderElement element,
                int indent, int index) {
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleBullet(SpannableStringBuilder builder, HtmlParser.BulletElement element,
                                                    int indent) {
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleImage(SpannableStringBuilder builder, HtmlParser.ImageElement element) {
            builder.append(getImageText(element.getFileId()));
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleVideo(SpannableStringBuilder builder, HtmlParser.VideoElement element) {
            return this.handleUnknown(builder, element);
        }

        @Override
        public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder builder, HtmlParser.SoundElement element) {
            // Audio appends its stub, then defers to handleUnknown, which returns null here.
            builder.append(getAudioText(element.getFileId()));
            return this.handleUnknown(builder, element);
        }

        @Override
        public HtmlParser.IElementSpan handleDoodle(SpannableStringBuilder builder, HtmlParser.MiDoodleElement element) {
            builder.append(getImageText(element.getFileId()));
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleLinkCard(SpannableStringBuilder builder, HtmlParser.LinkCardElement element,
                                                      boolean isSelect) {
            // In select mode no text is added and a LinkCardSnippetSpan wrapping the element is
            // returned; otherwise the link text is appended and null is returned.
            if (!isSelect && element != null) {
                builder.append(getLinkCardText(element));
            }

            if(isSelect) {
                return new LinkCardSnippetSpan(element);
            }
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleContact(SpannableStringBuilder builder, HtmlParser.ContactElement element) {
            builder.append(getContactText(element.getName()));
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleTable(SpannableStringBuilder builder, HtmlParser.TableElement element) {
            return this.handleUnknown(builder, element);
        }

        @Override
        public HtmlParser.IElementSpan handleSplitLine(SpannableStringBuilder builder, HtmlParser.SplitLineElement element) {
            return null;
        }

        protected CharSequence getLinkCardText(HtmlParser.LinkCardElement element) {
            // Puts the link on its own line: a newline followed by the link.
            return "" + PARAGRAPH_END + element.getLink();
        }

        protected CharSequence getImageText(String fileId) {
            // Reads the stub string from nContext, which must be non-null on this path.
            return nContext.getString(R.string.snippet_image_stub);
        }

        protected CharSequence getAudioText(String fileId) {
            // Returns empty text when no context was given.
            return nContext != null ? nContext.getString(R.string.snippet_audio_stub) : "";
        }

        protected CharSequence getContactText(String fileId) {
            // Wraps the name in square brackets; for example, "Home" becomes "[Home]".
            return String.format("[%s]", fileId);
        }

        /**
         * Hook shared by the video, table, audio and miui handlers; the base adds nothing and
         * returns null.
         */
        protected HtmlParser.IElementSpan handleUnknown(SpannableStringBuilder builder, HtmlParser.GeneralElement e) {
            return null;
        }
    }

    public static boolean isMp3Suffix(String path) {
        // Case-sensitive, so "a.MP3" returns false; null or empty paths also return false.
        return !TextUtils.isEmpty(path) && path.endsWith(MP3_SUFFIX);
    }
}
