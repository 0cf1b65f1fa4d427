/*
 * Converts note content between three forms: a legacy plain-text markup built around placeholder
 * characters, the tag markup the editor reads, and Spannable text. Legacy text is rewritten into
 * tags by a chain of regex replacements, wrapped in a body element and run through a TagSoup
 * parser that uses one shared HTMLSchema, feeding HtmlParser or EditorHtmlParser, where an
 * IMediaHandler picks the span for each element. The reverse path builds tags from spans with
 * HtmlBuilder and, for legacy output, rewrites the tags back with mirrored regexes. Other helpers
 * pull media ids, thumbnails, the first image or plain text from stored strings, and SimpleBuilder
 * assembles markup piece by piece.
 */
package com.miui.richeditor.schema;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.richeditor.IEditorContext;
import com.miui.richeditor.style.AudioSpan;
import com.miui.richeditor.style.EditLineHeightSpan;
import com.miui.richeditor.style.FontLargeSizeSpan;
import com.miui.richeditor.style.FontMidSizeSpan;
import com.miui.richeditor.style.LinkCardInfo;
import com.miui.richeditor.style.NormalImageSpan;
import com.miui.richeditor.style.lite.EditLineHeightLiteSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * 对应Note 文本结构
 */
public class NoteSchema {
    private static final String TAG = "NoteSchema";

    /**
     * Marker characters that open an image entry and a doodle entry in legacy text; the legacy
     * patterns below contain the same characters literally.
     */
    public final static String IMAGE_SUBSTITUTE = "☺";
    public final static String MIUI_DOODLE_SUBSTITUTE = "☼";

    /**
     * Replacement templates whose $1..$3 refer to the groups of the pattern of the same name, so a
     * template and its pattern must change together; the short image form carries only a file id,
     * so its template fixes imgshow to 0 and the description to empty.
     */
    private static final String REPLACE_ANCIENT_IMAGE = "<img fileid=\"$1\" imgshow=\"$2\" imgdes=\"$3\" />";
    private static final String REPLACE_ANCIENT_IMAGE_OLD = "<img fileid=\"$1\" imgshow=\"0\" imgdes=\"\" />";
    private static final String REPLACE_ANCIENT_MIUI_DOODLE = "<midoodle fileid=\"$1\" imgshow=\"$2\" />";
    private static final String REPLACE_ANCIENT_CONTACT = "<miui class=\"contact\" phone=\"$1\">$2</miui>";
    private static final String REPLACE_ANCIENT_CHECK = "<del>$1</del>";
    /**
     * Example: <img fileid="abc" imgshow="1" imgdes="cat" /> becomes ☺ abc<1/><cat/>.
     */
    private static final String REPLACE_MODERN_IMAGE = IMAGE_SUBSTITUTE + " $1<$2/><$3/>";
    private static final String REPLACE_MODERN_IMAGE_OLD = IMAGE_SUBSTITUTE + " $1<0/>";
    private static final String REPLACE_MODERN_MIUI_DOODLE = MIUI_DOODLE_SUBSTITUTE + " $1<$2/>";
    private static final String REPLACE_MODERN_CONTACT = "##$1@$2##";
    private static final String REPLACE_MODERN_CHECK = "√ $1";

    /**
     * Groups stop at line breaks and '<', and the description group may be empty; "☺
     * abc<1/><cat/>" yields groups abc, 1 and cat.
     */
    private static final Pattern PATTERN_ANCIENT_IMAGE = Pattern.compile("☺ ([^\r\n\\<]+)<([^\r\n\\<]+)/><([^\r\n\\<]*)/>", Pattern.MULTILINE);
    /**
     * Also matches the front of a full image entry, so it is applied only after
     * PATTERN_ANCIENT_IMAGE has already replaced the full entries.
     */
    private static final Pattern PATTERN_ANCIENT_IMAGE_OLD = Pattern.compile("☺ ([^\r\n\\<]+)", Pattern.MULTILINE);
    private static final Pattern PATTERN_ANCIENT_MIUI_DOODLE = Pattern.compile("☼ ([^\r\n\\<]+)<([^\r\n\\<]+)/>", Pattern.MULTILINE);
    /**
     * The lazy groups keep "##a@1## ##b@2##" as two contacts rather than one.
     */
    private static final Pattern PATTERN_ANCIENT_CONTACT = Pattern.compile("##([^\r\n]+?)@([^\r\n]+?)##");
    /**
     * MULTILINE makes ^ and $ match per line, so a check entry must fill its whole line and hold
     * at least one character after the prefix.
     */
    private static final Pattern PATTERN_ANCIENT_CHECK = Pattern.compile("^√ (.+?)$", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_IMAGE = Pattern.compile("<img fileid=\"([^\"]+?)\" imgshow=\"([^\"]+?)\" imgdes=\"([^\"]*?)\" />", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_IMAGE_OLD = Pattern.compile("<img fileid=\"([^\"]+?)\" />", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_MIUI_DOODLE = Pattern.compile("<midoodle fileid=\"([^\"]+?)\" imgshow=\"([^\"]+?)\" />", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_CONTACT = Pattern.compile("<miui class=\"contact\" phone=\"([^\"]+?)\">([^<]+?)</miui>");
    /**
     * Matches a del element only when it fills a whole line.
     */
    private static final Pattern PATTERN_MODERN_CHECK = Pattern.compile("^<del>(.*?)</del>$", Pattern.MULTILINE);
    private static final Pattern PATTERN_MODERN_TAG = Pattern.compile("<[^>]+>");
    /**
     * Removes a tag together with the newline right after it, which joins the line that follows
     * onto the previous one.
     */
    private static final Pattern PATTERN_MODERN_TAG_WITH_LINEBREAK = Pattern.compile("<[^>]+>\n");
    private static final Pattern PATTERN_MODERN_TAG_WITHOUT_LINEBREAK = Pattern.compile("<[^>]+>");
    /**
     * Matches the fileid attribute in any tag, so image, doodle and any other tag carrying fileid
     * are all collected.
     */
    private static final Pattern PATTERN_INTERNAL_MEDIA = Pattern.compile("fileid=\"([^\"]+?)\"");
    private static final Pattern PATTERN_INPUT_CHECKBOX = Pattern.compile("<input [^>]*type=\"checkbox\"[^>]*>");

    /**
     * A holder class, so the single HTMLSchema is created when the holder is first used and is
     * then shared by every parser built in parse and parseForView.
     */
    public static class HTMLSchemaHolder {
        private static final HTMLSchema schema = new HTMLSchema();
    }


    /**
     * Rewrites one legacy sample and one tag sample with the image patterns, logs both results and
     * logs what parse makes of the legacy one; nothing is returned.
     */
    public static void testRegex(HtmlParser.IMediaHandler handler, Context context) {
        String ancient = "☺ 0dd19f0da4c36d24807245e5eb7a7dd8763b4aff<0/></>";
        String modern = "POS您 <img fileid=\"52c1ef4328c86a39a36c8fbcb9804b8ade778591\" imgshow=\"0\" imgdes=\"\" /> 吐了";
        String reg = PATTERN_ANCIENT_IMAGE.matcher(ancient).replaceAll(REPLACE_ANCIENT_IMAGE);
        String reg2 = PATTERN_MODERN_IMAGE.matcher(modern).replaceAll(REPLACE_MODERN_IMAGE);

        Log.i(TAG, "正则测试结果 " + reg);
        Log.i(TAG, "正则测试结果 modern " + reg2);

        Spannable sp = parse(reg, handler, context);
        Log.i(TAG, "正则测试结果 result = " + sp);
    }

    /**
     * 将编辑态下可识别的html字符串解析为Spannable
     */
    public static Spannable parse(String html, HtmlParser.IMediaHandler handler, Context context) {
        // A new TagSoup parser is created for every call, and only the schema object is shared; a
        // failure to set the schema is rethrown unchecked.
        org.ccil.cowan.tagsoup.Parser tagParser = new org.ccil.cowan.tagsoup.Parser();
        try {
            tagParser.setProperty(org.ccil.cowan.tagsoup.Parser.schemaProperty, HTMLSchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        // The fragment is wrapped in one body element, so its text and tags are parsed as the
        // content of that element.
        String str = "<body>" + html + "</body>";
        HtmlParser parser = new HtmlParser(str, tagParser, handler, context);
        return parser.convert();
    }

    /**
     * 将html字符串解析为查看笔记用的Spannable
     */
    public static Spannable parseForView(String html, HtmlParser.IMediaHandler handler, IEditorContext context) {
        org.ccil.cowan.tagsoup.Parser tagParser = new org.ccil.cowan.tagsoup.Parser();
        try {
            tagParser.setProperty(org.ccil.cowan.tagsoup.Parser.schemaProperty, HTMLSchemaHolder.schema);
        } catch (SAXNotRecognizedException e) {
            throw new RuntimeException(e);
        } catch (SAXNotSupportedException e) {
            throw new RuntimeException(e);
        }
        String str = "<body>" + html + "</body>";
        // Same steps as parse, but EditorHtmlParser with an IEditorContext builds the spans used
        // for viewing.
        EditorHtmlParser parser = new EditorHtmlParser(str, tagParser, handler, context);
        return parser.convert();
    }

    /**
     * 将Spannable转换为编辑态下可识别html字符串
     */
    public static String build(Context context, Spanned sp) {
        HtmlBuilder builder = new HtmlBuilder(context, sp);
        return builder.build();
    }

    /**
     * 将一段含旧版schema的字符串解析为Spannable
     */
    public static Spannable parseAncient(String text, HtmlParser.IMediaHandler handler, Context context) {
        String html = convertFromAncient(text);
        return parse(html, handler, context);
    }

    /**
     * 将含旧版schema的字符串解析为查看笔记用的Spannable，并逐行设置行高
     */
    public static Spannable parseAncientForView(String text, HtmlParser.IMediaHandler handler, IEditorContext context) {
        String html = convertFromAncient(text);
        // Each line is handled as [start, i) with its separator at i; "ab\ncd" leads to
        // updateCommSpan(0, 2, true) and then, after the loop, updateCommSpan(3, 5, false).
        Spannable spNeed = parseForView(html, handler, context);
        int start = 0;
        for (int i = 0; i < spNeed.length();++i) {
            if((spNeed.charAt(i) + "").equals(System.lineSeparator())) {
                updateCommSpan(context,spNeed, start, i,true);
                start = i + 1;
            }
        }
        // A final line with no separator after it is handled here, since the loop only handles a
        // line when it reaches that line's separator.
        if(start != spNeed.length()) {
            updateCommSpan(context,spNeed, start, spNeed.length(),false);
        }
        return spNeed;
    }

    /**
     * Adds at most one EditLineHeightLiteSpan(0) to the line [start, end), and only when
     * context.isNeedEditorLineHeight() is true. Font size, image and audio spans are checked only
     * at the line's first position, and any of them there means the line is left alone.
     */
    private static void updateCommSpan(IEditorContext context, Spannable spNeed, int start, int end, boolean needLine) {
        FontLargeSizeSpan[] fontLargeSizeSpans = spNeed.getSpans(start,start,FontLargeSizeSpan.class);
        FontMidSizeSpan[] fontMidSizeSpans = spNeed.getSpans(start,start,FontMidSizeSpan.class);
        NormalImageSpan[] normalImageSpans = spNeed.getSpans(start,start,NormalImageSpan.class);
        AudioSpan[] audioSpans = spNeed.getSpans(start,start,AudioSpan.class);

        if(fontLargeSizeSpans.length < 1 && fontMidSizeSpans.length < 1 && normalImageSpans.length < 1 && audioSpans.length < 1) { // 行首没有字号、图片、音频样式时才设置行高
            // A line-height span of either kind lying entirely inside the line means the line
            // already has its height, so nothing more is added.
            EditLineHeightLiteSpan[] editLineHeightLiteSpans = spNeed.getSpans(start,end,EditLineHeightLiteSpan.class);
            for (EditLineHeightLiteSpan span : editLineHeightLiteSpans) {
                int sStart = spNeed.getSpanStart(span);
                int sEnd = spNeed.getSpanEnd(span);
                if(sStart >= start && sEnd <= end) {
                    return;
                }
            }

            // 兼容
            EditLineHeightSpan[] editLineHeightSpans = spNeed.getSpans(start,end,EditLineHeightSpan.class);
            for (EditLineHeightSpan span : editLineHeightSpans) {
                int sStart = spNeed.getSpanStart(span);
                int sEnd = spNeed.getSpanEnd(span);
                if(sStart >= start && sEnd <= end) {
                    return;
                }
            }

            // Here end is the index of the line's newline, so end + 1 includes it and stays within
            // the text.
            if(needLine) { // 需要包裹换行符
                if(context.isNeedEditorLineHeight()) {
                    // 包裹换行符
                    if(start < spNeed.length() && spNeed.charAt(start) == '\uFFFC') {
                        // 行首是对象占位符且后面紧跟换行符时不设置
                        if (start + 1 >= spNeed.length() || spNeed.charAt(start + 1) != '\n') {
                            spNeed.setSpan(new EditLineHeightLiteSpan(0), start + 1, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        return;
                    }
                    // 空行只包含换行符
                    int sStart = end + 1;
                    String str = spNeed.subSequence(start,sStart).toString();
                    if("\n".equals(str)) {
                        spNeed.setSpan(new EditLineHeightLiteSpan(0), start, sStart, Spanned.SPAN_MARK_MARK);
                        return;
                    }
                    spNeed.setSpan(new EditLineHeightLiteSpan(0), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else { //不需要包裹换行符
                if(context.isNeedEditorLineHeight()) {
                    // A last line has no newline, so the span ends at end and is
                    // EXCLUSIVE_INCLUSIVE, which lets text typed at the end of the note extend it.
                    if(start < spNeed.length() && spNeed.charAt(start) == '\uFFFC') { // 图片设置样式被包裹的场景
                        spNeed.setSpan(new EditLineHeightLiteSpan(0), start + 1, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        return;
                    }
                    spNeed.setSpan(new EditLineHeightLiteSpan(0), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
    }

    /**
     * 根据Spannable输出旧版NoteSchema文本
     */
    public static String buildAncient(Context context, SpannableStringBuilder sp) {
        // Each line is built with build separately and the results are joined with the separator,
        // so line-anchored patterns such as PATTERN_MODERN_CHECK can see each line's tags on their
        // own line.
        List<SpannableStringBuilder> spList = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < sp.length();++i) {
            if((sp.charAt(i) + "").equals(System.lineSeparator())) {
                spList.add((SpannableStringBuilder) sp.subSequence(start,i));
                start = i + 1;
            }
        }
        if(start != sp.length()) {
            spList.add((SpannableStringBuilder) sp.subSequence(start, sp.length()));
        }
        StringBuilder html = new StringBuilder();
        for (int j = 0; j < spList.size(); j++) {
            html.append(build(context,spList.get(j)));
            if (j < spList.size() - 1) {
                html.append(System.lineSeparator());
            }
        }
        // The split drops an empty final line, so a trailing separator is put back here: "a\nb\n"
        // gives parts a and b, joins them as a\nb and appends the final separator.
        if(sp.length() > 0 && (sp.charAt(sp.length() - 1) + "").equals(System.lineSeparator())) {
            html.append(System.lineSeparator());
        }
        return convertToAncient(html.toString());
    }

    /**
     * 提取文本中所有媒体id
     */
    public static List<String> retrieveMedias(String html) {
        // Ids come back in the order they appear, duplicates kept; the list is empty when nothing
        // matches.
        Matcher m = PATTERN_INTERNAL_MEDIA.matcher(html);
        List<String> list = new ArrayList<>();
        while (m.find()) {
            String id = m.group(1);
            list.add(id);
        }
        return list;
    }

    /**
     * 提取旧版文本中所有媒体id
     */
    public static List<String> retrieveMediasAncient(String text) {
        String html = convertFromAncient(text);
        return retrieveMedias(html);
    }

    /**
     * 提取思维导图缩略图
     */
    public static String retrieveMindThumbnail(String attachInfo) {
        // Only text starting with the mind data tag is read; everything after its first 15
        // characters is parsed as JSON, and an empty thumbnail gives null.
        if (!TextUtils.isEmpty(attachInfo)
                && attachInfo.startsWith(MindDataHelper.getMindDataTag())) {
            Gson gson = new Gson();
            MindEntity mindEntity = gson.fromJson(
                    attachInfo.substring(15),
                    MindEntity.class
            );
            String thumbnail = mindEntity.getThumbnail();
            if (!TextUtils.isEmpty(thumbnail)) {
                return thumbnail;
            }
        }
        return null;
    }

    /**
     * 提取手写文件缩略图
     */
    public static String retrieveHandWriteThumbnail(String attachInfo) {
        if (TextUtils.isEmpty(attachInfo)) {
            return null;
        }
        // Both a null entity and an empty thumbnail give null, so callers only ever get a
        // non-empty string or null.
        HandWriteEntity entity = HandWriteEntity.toHandWriteEntity(attachInfo);
        if (entity == null) {
            return null;
        }
        String thumbnail = entity.getThumbnail();
        if (!TextUtils.isEmpty(thumbnail)) {
            return thumbnail;
        }
        return null;
    }

    /**
     * 提取文本中第一张图片
     */
    public static String retrieveFirstImage(String text) {

        // The patterns are tried in a fixed order over the whole text, so tag forms win over
        // legacy forms wherever each appears: a legacy image early and an img tag later give the
        // tag's id.
        Matcher m = PATTERN_MODERN_IMAGE.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        m = PATTERN_MODERN_IMAGE_OLD.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        m = PATTERN_MODERN_MIUI_DOODLE.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        m = PATTERN_ANCIENT_IMAGE.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        m = PATTERN_ANCIENT_IMAGE_OLD.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        m = PATTERN_ANCIENT_MIUI_DOODLE.matcher(text);
        if (m.find()) {
            return m.group(1);
        }

        return null;
    }

    /**
     * 删除图片和其它插入媒体占位符
     */
    public static String removeImagesTag(String text) {
        // The full image form must go first; removing the short form first would strip only "☺ id"
        // from "☺ id<1/><d/>" and leave "<1/><d/>" behind. Only legacy forms are removed, and tags
        // stay.
        text = PATTERN_ANCIENT_IMAGE.matcher(text).replaceAll("");
        text = PATTERN_ANCIENT_IMAGE_OLD.matcher(text).replaceAll("");
        text = PATTERN_ANCIENT_MIUI_DOODLE.matcher(text).replaceAll("");
        return text;
    }

    /**
     * 将旧版schema字符串转换为编辑态下可识别标签
     */
    private static String convertFromAncient(String text) {
        // Checks are converted first, while the "√ " prefix still starts the raw line; full images
        // precede the short image form for the reason given at PATTERN_ANCIENT_IMAGE_OLD. Example:
        // "√ buy milk" becomes <del>buy milk</del>.
        text = PATTERN_ANCIENT_CHECK.matcher(text).replaceAll(REPLACE_ANCIENT_CHECK);
        text = PATTERN_ANCIENT_IMAGE.matcher(text).replaceAll(REPLACE_ANCIENT_IMAGE);
        text = PATTERN_ANCIENT_IMAGE_OLD.matcher(text).replaceAll(REPLACE_ANCIENT_IMAGE_OLD);
        text = PATTERN_ANCIENT_MIUI_DOODLE.matcher(text).replaceAll(REPLACE_ANCIENT_MIUI_DOODLE);
        text = PATTERN_ANCIENT_CONTACT.matcher(text).replaceAll(REPLACE_ANCIENT_CONTACT);
        return text;
    }

    /**
     * 将编辑态下可识别标签转换为旧版schema字符串
     */
    public static String convertToAncient(String text) {
        text = PATTERN_MODERN_CHECK.matcher(text).replaceAll(REPLACE_MODERN_CHECK);
        text = PATTERN_MODERN_IMAGE.matcher(text).replaceAll(REPLACE_MODERN_IMAGE);
        text = PATTERN_MODERN_IMAGE_OLD.matcher(text).replaceAll(REPLACE_MODERN_IMAGE_OLD);
        text = PATTERN_MODERN_MIUI_DOODLE.matcher(text).replaceAll(REPLACE_MODERN_MIUI_DOODLE);
        text = PATTERN_MODERN_CONTACT.matcher(text).replaceAll(REPLACE_MODERN_CONTACT);
        return text;
    }

    /**
     * 将旧版schema字符串中的图片占位符转换为img标签
     */
    public static String convertToWeb(String text) {
        // Only full legacy image entries become tags; short image entries, doodles, checks and
        // contacts stay as they are.
        return PATTERN_ANCIENT_IMAGE.matcher(text).replaceAll(REPLACE_ANCIENT_IMAGE);
    }

    /**
     * 判断字符串中是否包含schema标签
     */
    public static boolean containsSchema(String text) {
        // The tag tests are plain substring checks, so any tag whose name starts with these
        // letters, such as <br or <body, also counts as markup.
        return matches(text, PATTERN_ANCIENT_CHECK) ||
                matches(text, PATTERN_ANCIENT_IMAGE) ||
                matches(text, PATTERN_ANCIENT_IMAGE_OLD) ||
                matches(text, PATTERN_ANCIENT_MIUI_DOODLE) ||
                matches(text, PATTERN_ANCIENT_CONTACT) ||
                text.contains("<img") ||
                text.contains("<input") ||
                text.contains("<center") ||
                text.contains("<b") ||
                text.contains("<i") ||
                text.contains("<size");
    }

    /**
     * 提取旧版schema字符串中所有字符
     */
    public static String extractPlainText(String text) {
        text = convertFromAncient(text);
        // Tags followed by a newline take that newline with them: "√ a\nb" becomes <del>a</del>\nb
        // and then "ab".
        text = PATTERN_MODERN_TAG_WITH_LINEBREAK.matcher(text).replaceAll("");
        return PATTERN_MODERN_TAG.matcher(text).replaceAll("");
    }

    /**
     * 提取旧版schema字符串中所有文字
     */
    public static String extractPlainTextForNotes(String text) {
        text = convertFromAncient(text);
        // This pass strips tags but keeps every newline, so the same "√ a\nb" gives "a\nb".
        text = PATTERN_MODERN_TAG_WITHOUT_LINEBREAK.matcher(text).replaceAll("");
        return PATTERN_MODERN_TAG.matcher(text).replaceAll("");
    }

    /**
     * 删除checkbox标签
     */
    public static String removeCheckboxTag(String text) {
        // Removes every checkbox input tag, wherever it appears, and keeps the text around it.
        return PATTERN_INPUT_CHECKBOX.matcher(text).replaceAll("");
    }

    /**
     * Uses find, so a match anywhere in the input is enough and the whole input need not match.
     */
    private static boolean matches(CharSequence input, Pattern pattern) {
        Matcher m = pattern.matcher(input);
        return m.find();
    }

    public static String addLinkCardTestInfo(String text) {
        return text;
    }

    /**
     * Builds tag markup in mOut: text goes through HtmlBuilder.escapeHtml, media elements write
     * themselves with toHtml, and the result is read with toHtml or converted to legacy text with
     * toAncient.
     */
    public static class SimpleBuilder {
        private SpannableStringBuilder mOut;
        private Context mContext;

        public SimpleBuilder(Context context) {
            mContext = context;
            mOut = new SpannableStringBuilder();
        }

        public void appendText(SpannableStringBuilder text) {
            mOut.append(HtmlBuilder.escapeHtml(mContext, text));
        }

        public void appendText(String text) {
            mOut.append(HtmlBuilder.escapeHtml(mContext, text));
        }

        public void appendImage(String fileId) {
            // Defaults to showing the image, with an empty description.
            appendImage(fileId, true, "");
        }

        public void appendImage(String fileId, boolean showImage, String imgDesc) {
            HtmlParser.ImageElement element = new HtmlParser.ImageElement(fileId, showImage, imgDesc);
            appendMedia(element);
        }

        /**
         * @param url  url 地址
         * @param text 卡片文本
         */
        public void appendLink(String url, String text) {
            // Null or empty link text is replaced with the default string resource before the card
            // is built.
            if (TextUtils.isEmpty(text)) {
                //链接文本没有取到，用默认文本代替
                text = NoteApp.getInstance().getString(R.string.quick_note_link_default_text);
            }
            LinkCardInfo info = new LinkCardInfo(url, text);
            HtmlParser.LinkCardElement element = new HtmlParser.LinkCardElement(info);
            appendMedia(element);
        }


        /**
         * An IOException is logged and not rethrown, so appending continues after a media item
         * that failed.
         */
        private void appendMedia(HtmlParser.GeneralElement element) {
            try {
                element.toHtml(mOut);
            } catch (IOException e) {
                Log.e(TAG, "Fail to append media", e);
            }
        }

        public void appendNewLine() {
            mOut.append('\n');
        }

        public boolean isEmpty() {
            return mOut.length() == 0;
        }

        public String toHtml() {
            return mOut.toString();
        }

        public String toAncient() {
            // Converts the tag markup to legacy text with the same rules as convertToAncient.
            return convertToAncient(toHtml());
        }
    }
}
