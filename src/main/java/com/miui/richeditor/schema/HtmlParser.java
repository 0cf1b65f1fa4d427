/*
 * Converts editor HTML into a SpannableStringBuilder and builds element objects that can be
 * serialized back to HTML. Tags the editor knows about, and plain text, go to an IMediaHandler.
 * The handler returns a span, and each returned span covers a single U+FFFC placeholder character.
 * Tags it does not know fall through to the HtmlToSpannedConverter superclass. Video, sound, table
 * and miui tags are not handed over at once: they open a stack-based buffering mode in which every
 * nested tag and text run becomes a child GeneralElement, and the finished tree goes to the
 * handler when the root's end tag arrives or the document ends. The element classes keep
 * attributes in insertion order and can write themselves back to HTML with toHtml.
 */
package com.miui.richeditor.schema;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;

import com.miui.notes.R;
import com.miui.richeditor.style.LinkCardInfo;
import com.miui.richeditor.style.LinkCardShareSpan;
import com.miui.richeditor.style.LinkCardSnippetSpan;
import com.miui.richeditor.style.LinkCardSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.style.lite.FontH3SizeLiteSpan;
import com.miui.richeditor.style.lite.FontLargeSizeLiteSpan;
import com.miui.richeditor.style.lite.FontMidSizeLiteSpan;
import com.miui.richeditor.style.lite.LinkCardLiteSpan;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class HtmlParser extends HtmlToSpannedConverter implements EditorHtml.TagHandler {
    public final String TAG = "HtmlParser";
    /**
     * Each media element handed to the builder occupies exactly one of these characters, and the
     * handler's span covers it; endLinkCard uses the same character to stand in for a card's title
     * text.
     */
    public static final char MEDIA_DUMMY_CHAR = '\uFFFC';
    protected Context mContext;
    /**
     * Non-empty only while a buffered video, sound, table or miui element is open; the bottom is
     * that root and the top is the innermost open descendant. It is created in startDocument, so
     * that callback must run before any tag or text callback.
     */
    protected Stack<GeneralElement> mElementStack;
    protected IMediaHandler mHandler;

    /**
     * Callbacks that turn parsed elements into editor spans. The IElementSpan methods may return
     * null, which appendMedia treats as dropping the element. handleText returns whether it
     * consumed the text, and on false the parser appends the text itself. handleLinkCard's boolean
     * is true at the opening a tag and false at the closing one.
     */
    public interface IMediaHandler {
        public IElementSpan handleMiui(SpannableStringBuilder sb, MiuiElement element);

        public IElementSpan handleContact(SpannableStringBuilder sb, ContactElement element);

        public IElementSpan handleInput(SpannableStringBuilder sb, InputElement inputElement, int indent);

        public IElementSpan handleImage(SpannableStringBuilder sb, ImageElement imageElement);

        public IElementSpan handleBullet(SpannableStringBuilder ssb, BulletElement bulletElement, int indent);

        public void handleTag(SpannableStringBuilder sb, String tag, boolean isStart);

        public boolean handleText(SpannableStringBuilder sb, String text);

        public IElementSpan handleSplitLine(SpannableStringBuilder ssb, SplitLineElement splitLineElement);

        public void handleUpdateIndent(int indent);

        public IElementSpan handleOrder(SpannableStringBuilder ssb, OrderElement orderElement, int indent, int inputNumber);

        public IElementSpan handleQuote(SpannableStringBuilder sb, QuoteElement quoteElement);

        public void handleEndQuote();

        public IElementSpan handleVideo(SpannableStringBuilder sb, VideoElement videoElement);

        public IElementSpan handleTable(SpannableStringBuilder sb, TableElement tableElement);

        public IElementSpan handleAudio(SpannableStringBuilder sb, SoundElement soundElement);

        @Deprecated
        public IElementSpan handleDoodle(SpannableStringBuilder sb, MiDoodleElement doodleElement);

        public IElementSpan handleLinkCard(SpannableStringBuilder sb, LinkCardElement linkCardElement, boolean b);
    }

    /**
     * Generic HTML element node. The attribute map and child list are created lazily, so both stay
     * null until the first attribute or child is added, and callers of getAttributes and
     * getElements must allow for null.
     */
    public static class GeneralElement {
        protected LinkedHashMap<String, String> mAttrs;
        protected ArrayList<GeneralElement> mChildren;
        protected String mTag;

        /**
         * Used for tags nested inside a buffered element. The matching here is case-sensitive,
         * unlike handleStartTag's top-level dispatch, so "IMG" nested in a table becomes a plain
         * GeneralElement rather than an ImageElement. The input and miui tags are dispatched again
         * on their type or class attribute.
         */
        public static GeneralElement createElement(String tag, Attributes attrs) {
            if ("img".equals(tag)) {
                return new ImageElement(attrs);
            }
            if ("a".equals(tag)) {
                return new LinkCardElement(attrs);
            }
            if ("midoodle".equals(tag)) {
                return new MiDoodleElement(attrs);
            }
            if (VideoElement.TAG.equals(tag)) {
                return new VideoElement(attrs);
            }
            if (SoundElement.TAG.equals(tag)) {
                return new SoundElement(attrs);
            }
            if (TableElement.TAG.equals(tag)) {
                return new TableElement(attrs);
            }
            if (InputElement.TAG.equals(tag)) {
                return InputElement.createElement(attrs);
            }
            if (MiuiElement.TAG.equals(tag)) {
                return MiuiElement.createElement(attrs);
            }
            return new GeneralElement(tag, attrs);
        }

        public GeneralElement(String tag, Attributes attrs) {
            this.mTag = tag;
            // A null or empty Attributes leaves mAttrs null, and attributes are keyed by qualified
            // name in source order.
            int len = attrs == null ? 0 : attrs.getLength();
            if (len > 0) {
                this.mAttrs = new LinkedHashMap(len);
                for (int i = 0; i < len; i++) {
                    this.mAttrs.put(attrs.getQName(i), attrs.getValue(i));
                }
            }
        }

        public String getTag() {
            return this.mTag;
        }

        /**
         * true is stored as the string "true", while false removes the key. An absent key reads
         * back as false through getBooleanAttribute, so false is never written into the HTML.
         */
        public void setAttribute(String key, boolean value) {
            if (value) {
                setAttribute(key, String.valueOf(value));
            } else {
                removeAttribute(key);
            }
        }

        public void setAttribute(String key, String value) {
            if (this.mAttrs == null) {
                this.mAttrs = new LinkedHashMap();
            }
            this.mAttrs.put(key, value);
        }

        public String getAttribute(String key) {
            return this.mAttrs == null ? null : (String) this.mAttrs.get(key);
        }

        public boolean getBooleanAttribute(String key) {
            // A missing key gives false, and Boolean.parseBoolean accepts only "true" in any
            // letter case, so a value such as "1" also reads as false.
            String value = getAttribute(key);
            return value != null ? Boolean.parseBoolean(value) : false;
        }

        public void removeAttribute(String key) {
            if (this.mAttrs != null) {
                this.mAttrs.remove(key);
            }
        }

        /**
         * A null or empty map changes nothing; otherwise keys that are already present are
         * overwritten and new keys are appended after the existing ones.
         */
        public void setAttributes(Map<String, String> newAttrs) {
            if (newAttrs != null && !newAttrs.isEmpty()) {
                if (this.mAttrs == null) {
                    this.mAttrs = new LinkedHashMap(newAttrs);
                } else {
                    this.mAttrs.putAll(newAttrs);
                }
            }
        }

        public LinkedHashMap<String, String> getAttributes() {
            return this.mAttrs;
        }

        public void addElement(GeneralElement element) {
            if (this.mChildren == null) {
                this.mChildren = new ArrayList();
            }
            this.mChildren.add(element);
        }

        public ArrayList<GeneralElement> getElements() {
            return this.mChildren;
        }

        /**
         * Writes the keys from getPreOrderedKeys first, in that list's order and only if present,
         * then every other attribute in insertion order, with values HTML-encoded. With no
         * children the element closes itself as "<tag ... />". For example, new
         * ContactElement("Ann", "123") writes <miui class="contact" phone="123">Ann</miui>, and
         * its child TextElement contributes just the encoded name.
         */
        public void toHtml(Appendable out) throws IOException {
            out.append('<').append(this.mTag);
            if (!(this.mAttrs == null || this.mAttrs.isEmpty())) {
                ArrayList<String> preOrderedKeys = getPreOrderedKeys();
                if (preOrderedKeys != null) {
                    for (String key : preOrderedKeys) {
                        if (this.mAttrs.containsKey(key)) {
                            appendAttributeToHtml(out, key, (String) this.mAttrs.get(key));
                        }
                    }
                }
                for (Map.Entry<String, String> entry : this.mAttrs.entrySet()) {
                    if (preOrderedKeys == null || !preOrderedKeys.contains(entry.getKey())) {
                        appendAttributeToHtml(out, (String) entry.getKey(), (String) entry.getValue());
                    }
                }
            }
            if (this.mChildren == null || this.mChildren.size() <= 0) {
                out.append(" />");
                return;
            }
            out.append('>');
            for (GeneralElement child : this.mChildren) {
                child.toHtml(out);
            }
            out.append("</").append(this.mTag).append('>');
        }

        protected void appendAttributeToHtml(Appendable out, String key, String value) throws IOException {
            out.append(' ').append(key).append("=\"").append(TextUtils.htmlEncode(value)).append('\"');
        }

        /**
         * Subclasses override this to fix which attributes come first in toHtml; null keeps plain
         * insertion order.
         */
        protected ArrayList<String> getPreOrderedKeys() {
            return null;
        }
    }

    /**
     * Carries no attributes of its own; the indent read from the source tag is passed separately
     * to handleBullet.
     */
    public static class BulletElement extends DisplayElement {
        public static final String TAG = "bullet";

        public BulletElement() {
            super(TAG, null);
        }
    }

    /**
     * The type attribute is always forced to "checkbox", even when the source attributes held
     * another letter case. checked is written only while true, because of the boolean
     * setAttribute.
     */
    public static class CheckBoxElement extends InputElement {
        private static final String KEY_CHECKED = "checked";
        public static final String TYPE = "checkbox";

        public CheckBoxElement(boolean isCheck) {
            this(null);
            setChecked(isCheck);
        }

        public CheckBoxElement(Attributes attrs) {
            super(attrs);
            setType(TYPE);
        }

        public boolean isChecked() {
            return getBooleanAttribute(KEY_CHECKED);
        }

        public void setChecked(boolean checked) {
            setAttribute(KEY_CHECKED, checked);
        }
    }

    /**
     * A miui element whose class is "contact". The phone number is stored as an attribute and the
     * display name as the element's only child text, which toHtml writes between the tags.
     */
    public static class ContactElement extends MiuiElement {
        public static final String CLASS = "contact";
        private static final String KEY_PHONE = "phone";
        private static final ArrayList<String> PRE_ORDERED_KEYS = new ArrayList(2);

        static {
            PRE_ORDERED_KEYS.add("class");
            PRE_ORDERED_KEYS.add(KEY_PHONE);
        }

        public ContactElement(String name, String phone) {
            this(null);
            setAttribute(KEY_PHONE, phone);
            addElement(new TextElement(name));
        }

        public ContactElement(Attributes attrs) {
            super(attrs);
            setType(CLASS);
        }

        /**
         * Returns null unless there is exactly one child and that child is a TextElement. A name
         * that reached characters as several text runs, or that contains nested tags, therefore
         * yields null.
         */
        public String getName() {
            ArrayList<GeneralElement> children = getElements();
            return (children == null || children.size() != 1 || !(children.get(0) instanceof TextElement)) ? null : ((TextElement) children.get(0)).getText();
        }

        public String getPhone() {
            return getAttribute(KEY_PHONE);
        }

        protected ArrayList<String> getPreOrderedKeys() {
            return PRE_ORDERED_KEYS;
        }
    }

    /**
     * Base class for elements that refer to a stored file through the fileid attribute.
     */
    public static class DisplayElement extends GeneralElement {
        protected static final String KEY_FILEID = "fileid";

        public DisplayElement(String tag, Attributes attrs) {
            super(tag, attrs);
        }

        public String getFileId() {
            return getAttribute(KEY_FILEID);
        }

        /**
         * This one-argument overload always writes the fileid key.
         */
        public void setAttribute(String fileId) {
            setAttribute(KEY_FILEID, fileId);
        }
    }

    public static class RawURLSpan extends URLSpan {
        public RawURLSpan(String url) {
            super(url);
        }
    }

    /**
     * Implemented by the spans that handlers return, so the element behind a span can be read back
     * from the span, as endLinkCard does.
     */
    public interface IElementSpan {
        GeneralElement getElement();
    }

    public static class InputElement extends GeneralElement {
        protected static final String KEY_TYPE = "type";
        public static final String TAG = "input";

        /**
         * The type attribute is compared ignoring case; null attributes or any other type produce
         * a plain InputElement.
         */
        public static InputElement createElement(Attributes attrs) {
            if (CheckBoxElement.TYPE.equalsIgnoreCase(attrs == null ? null : attrs.getValue(KEY_TYPE))) {
                return new CheckBoxElement(attrs);
            }
            return new InputElement(attrs);
        }

        public InputElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public String getType() {
            return getAttribute(KEY_TYPE);
        }

        public void setType(String type) {
            setAttribute(KEY_TYPE, type);
        }
    }

    /**
     * Empty marker whose class is what handleEndTag passes to end(), so a del closing tag can be
     * paired with its opening and given a StrikethroughSpan.
     */
    private static class Strike {
        private Strike() {
        }
    }

    /**
     * imgshow is inverted: "0" means shown and "1" means hidden. The single fileId constructor
     * creates a shown image with an empty description.
     */
    public static class ImageElement extends DisplayElement {
        public static final String KEY_DES = "imgdes";
        public static final String KEY_IMGSHOW = "imgshow";
        public static final String TAG = "img";

        public ImageElement(String fileId) {
            this(fileId, true, "");
        }

        public ImageElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public ImageElement(String fileid, boolean imgShow, String imgDes) {
            this((Attributes) null);
            setAttribute("fileid", fileid);
            setAttribute(KEY_IMGSHOW, imgShow ? "0" : "1");
            setAttribute(KEY_DES, imgDes);
        }

        public String getImgShow() {
            return getAttribute(KEY_IMGSHOW);
        }

        public String getImgDes() {
            return getAttribute(KEY_DES);
        }
    }

    /**
     * The title is held in a field rather than an attribute and is written as the element's text
     * in toHtml. When the card is parsed, endLinkCard fills the title in from the text between the
     * tags.
     */
    public static class LinkCardElement extends DisplayElement {
        public static final String KEY_CONTENT = "content";
        public static final String KEY_LINK = "href";
        public static final String TAG = "a";
        private String mTitle = "";

        /**
         * A null or empty title becomes "", and content and fileid are set only when non-empty.
         * href is always set, whatever its value.
         */
        public LinkCardElement(LinkCardInfo linkCardInfo) {
            this((Attributes) null);
            setAttribute("href", linkCardInfo.link);
            if (TextUtils.isEmpty(linkCardInfo.title)) {
                this.mTitle = "";
            } else {
                this.mTitle = linkCardInfo.title;
            }
            if (!TextUtils.isEmpty(linkCardInfo.content)) {
                setAttribute("content", linkCardInfo.content);
            }
            if (!TextUtils.isEmpty(linkCardInfo.webIconId)) {
                setAttribute("fileid", linkCardInfo.webIconId);
            }
        }

        public LinkCardElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public LinkCardElement(String link, String title) {
            this(link, title, null, null);
        }

        /**
         * Unlike the LinkCardInfo constructor, the title is stored exactly as given, with no
         * conversion to "".
         */
        public LinkCardElement(String link, String title, String content, String fileId) {
            this((Attributes) null);
            setAttribute("href", link);
            this.mTitle = title;
            if (!TextUtils.isEmpty(content)) {
                setAttribute("content", content);
            }
            if (!TextUtils.isEmpty(fileId)) {
                setAttribute("fileid", fileId);
            }
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

        public String getTitle() {
            return this.mTitle;
        }

        public String getLink() {
            return getAttribute("href");
        }

        public String getContent() {
            return getAttribute("content");
        }

        /**
         * Writes a fixed attribute order: href, then content and fileid only when non-empty. Other
         * attributes and children are left out, and there is always a separate closing tag. For
         * example, link "a&b" with title "T" gives <a href="a&amp;b">T</a>.
         */
        public void toHtml(Appendable out) throws IOException {
            out.append('<').append(this.mTag).append(" ").append("href").append("=\"").append(encodeHtml(getLink())).append("\"");
            if (!TextUtils.isEmpty(getContent())) {
                out.append(" ").append("content").append("=\"").append(encodeHtml(getContent())).append("\"");
            }
            if (!TextUtils.isEmpty(getFileId())) {
                out.append(" ").append("fileid").append("=\"").append(encodeHtml(getFileId())).append("\"");
            }
            out.append(">");
            out.append(encodeHtml(this.mTitle)).append("</").append(this.mTag).append(">");
        }
    }

    /**
     * Uses the same inverted imgshow encoding as ImageElement; the single fileid constructor marks
     * the doodle as shown.
     */
    public static class MiDoodleElement extends DisplayElement {
        protected static final String KEY_IMGSHOW = "imgshow";
        public static final String TAG = "midoodle";

        public MiDoodleElement(String fileid) {
            this(fileid, true);
        }

        public MiDoodleElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public MiDoodleElement(String fileid, boolean imgShow) {
            this((Attributes) null);
            setAttribute("fileid", fileid);
            setAttribute(KEY_IMGSHOW, imgShow ? "0" : "1");
        }

        public String getImgShow() {
            return getAttribute(KEY_IMGSHOW);
        }
    }

    /**
     * The class attribute selects the kind of miui element; only "contact" has its own subclass.
     */
    public static class MiuiElement extends GeneralElement {
        protected static final String KEY_CLASS = "class";
        public static final String TAG = "miui";

        public static MiuiElement createElement(Attributes attrs) {
            // The class is compared ignoring case, so class="Contact" also yields a
            // ContactElement.
            if (ContactElement.CLASS.equalsIgnoreCase(attrs == null ? null : attrs.getValue(KEY_CLASS))) {
                return new ContactElement(attrs);
            }
            return new MiuiElement(attrs);
        }

        public MiuiElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public String getType() {
            return getAttribute(KEY_CLASS);
        }

        public void setType(String type) {
            setAttribute(KEY_CLASS, type);
        }
    }

    public static class OrderElement extends DisplayElement {
        public static final String TAG = "order";

        public OrderElement() {
            super(TAG, null);
        }
    }

    public static class QuoteElement extends DisplayElement {
        public static final String TAG = "quote";

        public QuoteElement() {
            super(TAG, null);
        }
    }

    /**
     * Its children and attributes are collected while buffered and handed to handleAudio when the
     * element closes.
     */
    public static class SoundElement extends DisplayElement {
        public static final String TAG = "sound";

        public SoundElement(String fileId) {
            this((Attributes) null);
            setAttribute(fileId);
        }

        public SoundElement(Attributes attrs) {
            super(TAG, attrs);
        }
    }

    public static class SplitLineElement extends DisplayElement {
        public static final String TAG = "hr";

        public SplitLineElement() {
            super(TAG, null);
        }
    }

    /**
     * Buffered whole, so handleTable receives the complete tree of nested rows, cells and text as
     * children.
     */
    public static class TableElement extends GeneralElement {
        public static final String TAG = "table";

        public TableElement(Attributes attrs) {
            super(TAG, attrs);
        }
    }

    /**
     * A text node with the empty tag; toHtml writes only its encoded text, with no markup around
     * it.
     */
    public static class TextElement extends GeneralElement {
        public static final String TAG = "";
        private String mText;

        public TextElement(String text) {
            super("", null);
            this.mText = text;
        }

        public String getText() {
            return this.mText;
        }

        public void toHtml(Appendable out) throws IOException {
            out.append(encodeHtml(this.mText));
        }
    }

    public static class VideoElement extends DisplayElement {
        public static final String TAG = "video";

        public VideoElement(Attributes attrs) {
            super(TAG, attrs);
        }

        public VideoElement(String fileId) {
            this((Attributes) null);
            setAttribute(fileId);
        }
    }

    /**
     * A handler of this type gets the chance, in characters, to take text runs that carry open
     * style markers or sit inside a share link card.
     */
    public interface RichTextMediaHandler extends IMediaHandler {
        public boolean handleRichText(SpannableStringBuilder spannableStringBuilder);
    }

    /**
     * null passes through as null, so callers only need to check the string for emptiness.
     */
    private static String encodeHtml(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }

    /**
     * Registers itself as the superclass's tag handler, and handleTag forwards each such tag to
     * mHandler.
     */
    public HtmlParser(String source, Parser parser, IMediaHandler handler, Context context) {
        super(source, null, null, parser, context);
        this.mContext = context;
        this.mHandler = handler;
        this.mTagHandler = this;
    }

    public void startDocument() throws SAXException {
        // A fresh stack is created for each parse, so elements left over from an earlier document
        // cannot leak into this one.
        this.mElementStack = new Stack();
    }

    /**
     * Elements still open at the end are closed implicitly. Popping down to the bottom leaves last
     * as the buffered root, which is then handed to its handler. For example, an unclosed
     * <video><x> leaves [video, x]; x is popped, then video, and endVideo runs once for the video.
     */
    public void endDocument() throws SAXException {
        GeneralElement last = null;
        while (!this.mElementStack.isEmpty()) {
            last = (GeneralElement) this.mElementStack.pop();
        }
        if (last != null) {
            endElement(last);
        }
    }

    /**
     * With the stack empty, tags are matched ignoring case and routed to their start method. html
     * and body are ignored, and any other tag goes to the superclass. Inside a buffered element
     * every tag instead becomes a child of the current top and is pushed onto the stack.
     */
    protected void handleStartTag(String tag, Attributes attrs) {
        if (this.mElementStack.isEmpty()) {
            if (tag.equalsIgnoreCase("del")) {
                start(this.mSpannableStringBuilder, new Strike());
            } else if (tag.equalsIgnoreCase("input")) {
                startInput(attrs);
            } else if (tag.equalsIgnoreCase("img")) {
                startImg(attrs);
            } else if (tag.equalsIgnoreCase("a")) {
                startLinkCard(this.mSpannableStringBuilder, attrs);
            } else if (tag.equalsIgnoreCase("midoodle")) {
                startDoodle(attrs);
            } else if (tag.equalsIgnoreCase(VideoElement.TAG)) {
                startVideo(attrs);
            } else if (tag.equalsIgnoreCase(SoundElement.TAG)) {
                startAudio(attrs);
            } else if (tag.equalsIgnoreCase(TableElement.TAG)) {
                startTable(attrs);
            } else if (tag.equalsIgnoreCase(MiuiElement.TAG)) {
                startMiui(attrs);
            } else if (tag.equalsIgnoreCase("bullet")) {
                startBullet(attrs);
            } else if (tag.equalsIgnoreCase("order")) {
                startOrder(attrs);
            } else if (tag.equalsIgnoreCase("text")) {
                startTextIndent(attrs);
            } else if (tag.equalsIgnoreCase("quote")) {
                startQuote(attrs);
                // quote is both turned into a handler span and passed on to the superclass, so its
                // superclass handling also applies to the text that follows.
                super.handleStartTag(tag, attrs);
            } else if (tag.equalsIgnoreCase("hr")) {
                startSplitLine(attrs);
            } else if (!(tag.equalsIgnoreCase("html") || tag.equalsIgnoreCase("body"))) {
                super.handleStartTag(tag, attrs);
            }
        } else {
            // Each nested element is pushed as well as attached, so its own children and text land
            // under it until its end tag pops it.
            GeneralElement peek = (GeneralElement) this.mElementStack.peek();
            GeneralElement element = GeneralElement.createElement(tag, attrs);
            peek.addElement(element);
            this.mElementStack.push(element);
        }
    }

    /**
     * An end tag pops the stack only when it matches the top element's tag, ignoring case, so a
     * stray or mismatched closing tag inside a buffered element is ignored. The root is handed to
     * its handler only when popping it leaves the stack empty.
     */
    protected void handleEndTag(String tag) {
        if (this.mElementStack.isEmpty()) {
            if (tag.equalsIgnoreCase("del")) {
                end(this.mSpannableStringBuilder, Strike.class, new StrikethroughSpan());
            } else if (tag.equalsIgnoreCase("a")) {
                endLinkCard(this.mSpannableStringBuilder);
            } else if (tag.equalsIgnoreCase("quote")) {
                // The superclass closes the quote tag before handleEndQuote is called.
                super.handleEndTag(tag);
                endQuote();
            } else {
                super.handleEndTag(tag);
            }
            return;
        }
        GeneralElement element = (GeneralElement) this.mElementStack.peek();
        if (element.getTag().equalsIgnoreCase(tag)) {
            this.mElementStack.pop();
            if (this.mElementStack.isEmpty()) {
                endElement(element);
            }
        }
    }

    /**
     * Only video, sound, table and miui elements are ever pushed while the stack is empty, so
     * these branches cover every root that can reach here; a ContactElement matches the
     * MiuiElement branch.
     */
    private void endElement(GeneralElement element) {
        if (element instanceof VideoElement) {
            endVideo((VideoElement) element);
        } else if (element instanceof SoundElement) {
            endAudio((SoundElement) element);
        } else if (element instanceof TableElement) {
            endTable((TableElement) element);
        } else if (element instanceof MiuiElement) {
            endMiui((MiuiElement) element);
        }
    }

    public void characters(char[] ch, int start, int length) throws SAXException {
        // Inside a buffered element text is kept as a child node instead of going into the
        // builder. A text run that SAX delivers in pieces becomes several TextElement children.
        if (!this.mElementStack.isEmpty()) {
            ((GeneralElement) this.mElementStack.peek()).addElement(new TextElement(String.valueOf(ch, start, length)));
            return;
        }
        String text = String.valueOf(ch, start, length);
        if (this.mHandler instanceof RichTextMediaHandler) {
            boolean handled = false;
            int pos = this.mSpannableStringBuilder.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
            // Each check looks for spans of one marker class at the current end of the builder,
            // where markers for the surrounding open tags are looked up, and maps each one found
            // to the matching editor span on the copy.
            int len = this.mSpannableStringBuilder.getSpans(pos, pos, Size.class).length;
            boolean handled2 = false;
            if (len > 0) {
                // The span covers the whole run.
                ssb.setSpan(new FontLargeSizeLiteSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, MidSize.class).length > 0) {
                ssb.setSpan(new FontMidSizeLiteSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, H3Size.class).length > 0) {
                ssb.setSpan(new FontH3SizeLiteSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Quote.class).length > 0) {
                ssb.setSpan(new EditorQuoteLiteSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Bold.class).length > 0) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Italic.class).length > 0) {
                ssb.setSpan(new StyleSpan(Typeface.ITALIC), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Strikethrough.class).length > 0) {
                ssb.setSpan(new StrikethroughSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Underline.class).length > 0) {
                ssb.setSpan(new UnderlineSpan(), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Center.class).length > 0) {
                ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, Right.class).length > 0) {
                ssb.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_OPPOSITE), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            if (this.mSpannableStringBuilder.getSpans(pos, pos, HighLight.class).length > 0) {
                ssb.setSpan(new BackgroundColorSpan(this.mContext.getResources().getColor(R.color.theme_yellow_cursor_color)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                handled2 = true;
            }
            // Sets no style, but sends the text inside a share link card to the rich text handler
            // even when it has no style markers.
            if (this.mSpannableStringBuilder.getSpans(pos, pos, LinkCardShareSpan.class).length > 0) {
                handled = true;
            }
            // Styled text or text inside a shared link card goes to the rich text handler
            if (handled || handled2) {
                // The styled copy goes to the handler, and the plain text goes into the main
                // builder only when the handler returns true, without the lite spans set on the
                // copy. Either way handleText is skipped for this run.
                if (((RichTextMediaHandler) this.mHandler).handleRichText(ssb)) {
                    this.mSpannableStringBuilder.append(text);
                }
                return;
            }
        }
        // This path covers every handler that is not a RichTextMediaHandler, and unstyled text for
        // one that is.
        if (!this.mHandler.handleText(this.mSpannableStringBuilder, text)) {
            this.mSpannableStringBuilder.append(text);
        }
    }

    /**
     * Reads inputnumber with the empty namespace URI. A missing value, an empty value or a value
     * that is not a number all give 0; for example "3" gives 3, and "x" is logged and gives 0.
     */
    private int getInputNumber(Attributes attrs) {
        try {
            if (attrs == null || attrs.getValue("", "inputnumber") == null || attrs.getValue("", "inputnumber").equals("")) {
                return 0;
            }
            return Integer.parseInt(attrs.getValue("", "inputnumber"));
        } catch (Exception e) {
            Log.d("HtmlParser", "getInputNumber error " + e);
            return 0;
        }
    }

    /**
     * Same parsing as getInputNumber, but the fallback is 1, so a list item with no usable indent
     * sits at the first level.
     */
    private int getIndent(Attributes attrs) {
        try {
            if (attrs == null || attrs.getValue("", "indent") == null || attrs.getValue("", "indent").equals("")) {
                return 1;
            }
            return Integer.parseInt(attrs.getValue("", "indent"));
        } catch (Exception e) {
            Log.d("HtmlParser", "getIndent error " + e);
            return 1;
        }
    }

    /**
     * The Editable and XMLReader arguments are ignored; the handler always works on the shared
     * builder.
     */
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        this.mHandler.handleTag(this.mSpannableStringBuilder, tag, opening);
    }

    protected void startInput(Attributes attrs) {
        // The attributes decide whether a CheckBoxElement or a plain InputElement is passed, and
        // the placeholder is appended only if the handler returns a span.
        appendMedia(this.mHandler.handleInput(this.mSpannableStringBuilder, InputElement.createElement(attrs), getIndent(attrs)));
    }

    protected void startImg(Attributes attrs) {
        appendMedia(this.mHandler.handleImage(this.mSpannableStringBuilder, new ImageElement(attrs)));
    }

    protected void startLinkCard(SpannableStringBuilder sb, Attributes attrs) {
        // The handler is called with true here and again with false from endLinkCard, and the same
        // span object links the two calls.
        IElementSpan span = this.mHandler.handleLinkCard(this.mSpannableStringBuilder, new LinkCardElement(attrs), true);
        int len = sb.length();
        // SPAN_MARK_MARK: the zero-length span keeps its start where the title begins
        // while the title text is appended after it, so endLinkCard can read the title from that
        // start.
        sb.setSpan(span, len, len, Spanned.SPAN_MARK_MARK);
    }

    /**
     * Takes the last link card span, checking the four span classes in a fixed order, and uses the
     * text between its start and the current end as the title. For example, a span started at 10
     * with "Example" appended gives where = 17 and the title is chars 10 to 17. A snippet card
     * keeps its title text in the builder, while the other kinds replace it with one placeholder
     * covered by the span.
     */
    protected void endLinkCard(SpannableStringBuilder sb) {
        int where = sb.length();
        Object obj = getLast(sb, LinkCardSpan.class);
        if (obj == null) {
            obj = getLast(sb, LinkCardLiteSpan.class);
        }
        if (obj == null) {
            obj = getLast(sb, LinkCardShareSpan.class);
        }
        if (obj == null) {
            obj = getLast(sb, LinkCardSnippetSpan.class);
        }
        int start = sb.getSpanStart(obj);
        // Proceeds only when a span was found; getLast comes from the superclass.
        if (obj != null && start <= where) {
            CharSequence title = sb.subSequence(start, where);
            LinkCardElement element = null;
            // This branch is followed by a separate if, not an else-if, so a LinkCardSpan still
            // reaches the placeholder replacement below.
            if (obj instanceof LinkCardSpan) {
                LinkCardSpan cardSpan = (LinkCardSpan) obj;
                cardSpan.setTitle(title.toString());
                element = (LinkCardElement) cardSpan.getElement();
            }
            if (obj instanceof LinkCardLiteSpan) {
                LinkCardLiteSpan cardSpan = (LinkCardLiteSpan) obj;
                cardSpan.setTitle(title.toString());
                element = (LinkCardElement) cardSpan.getElement();
            } else if (obj instanceof LinkCardShareSpan) {
                LinkCardShareSpan cardSpan = (LinkCardShareSpan) obj;
                cardSpan.getShareElement().setTitle(title.toString());
                element = (LinkCardElement) cardSpan.getElement();
            } else if (obj instanceof LinkCardSnippetSpan) {
                LinkCardSnippetSpan cardSpan = (LinkCardSnippetSpan) obj;
                ((LinkCardElement) cardSpan.getElement()).setTitle(title.toString());
                element = (LinkCardElement) cardSpan.getElement();
                sb.removeSpan(obj);
                this.mHandler.handleLinkCard(this.mSpannableStringBuilder, element, false);
                return;
            }
            String str = String.valueOf(MEDIA_DUMMY_CHAR);
            // The span is detached before the replace and attached again afterwards, so its final
            // range is exactly the one placeholder character. In the example, 10 to 17 shrinks to
            // 10 to 11.
            sb.removeSpan(obj);
            sb.replace(start, where, str);
            sb.setSpan(obj, start, str.length() + start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.mHandler.handleLinkCard(this.mSpannableStringBuilder, element, false);
        }
    }

    /**
     * The simple start methods hand their element over at once, because these tags carry no
     * content that needs collecting.
     */
    protected void startDoodle(Attributes attrs) {
        appendMedia(this.mHandler.handleDoodle(this.mSpannableStringBuilder, new MiDoodleElement(attrs)));
    }

    protected void startBullet(Attributes attrs) {
        appendMedia(this.mHandler.handleBullet(this.mSpannableStringBuilder, new BulletElement(), getIndent(attrs)));
    }

    /**
     * Appends nothing; only the handler's current indent changes for the text that follows.
     */
    protected void startTextIndent(Attributes attrs) {
        this.mHandler.handleUpdateIndent(getIndent(attrs));
    }

    protected void startOrder(Attributes attrs) {
        // Passes both the nesting indent, default 1, and the item number, default 0, to the
        // handler.
        appendMedia(this.mHandler.handleOrder(this.mSpannableStringBuilder, new OrderElement(), getIndent(attrs), getInputNumber(attrs)));
    }

    protected void startQuote(Attributes attrs) {
        appendMedia(this.mHandler.handleQuote(this.mSpannableStringBuilder, new QuoteElement()));
    }

    protected void endQuote() {
        this.mHandler.handleEndQuote();
    }

    protected void startSplitLine(Attributes attrs) {
        appendMedia(this.mHandler.handleSplitLine(this.mSpannableStringBuilder, new SplitLineElement()));
    }

    /**
     * Video, sound, table and miui only push their element here. The handler call waits for the
     * matching end, through endElement, so it receives every nested child.
     */
    protected void startVideo(Attributes attrs) {
        this.mElementStack.push(new VideoElement(attrs));
    }

    protected void endVideo(VideoElement videoElement) {
        appendMedia(this.mHandler.handleVideo(this.mSpannableStringBuilder, videoElement));
    }

    protected void startAudio(Attributes attrs) {
        this.mElementStack.push(new SoundElement(attrs));
    }

    protected void endAudio(SoundElement soundElement) {
        appendMedia(this.mHandler.handleAudio(this.mSpannableStringBuilder, soundElement));
    }

    protected void startTable(Attributes attrs) {
        this.mElementStack.push(new TableElement(attrs));
    }

    protected void endTable(TableElement tableElement) {
        appendMedia(this.mHandler.handleTable(this.mSpannableStringBuilder, tableElement));
    }

    protected void startMiui(Attributes attrs) {
        this.mElementStack.push(MiuiElement.createElement(attrs));
    }

    /**
     * A ContactElement goes to handleContact, and every other miui element goes to handleMiui;
     * either result is placed through appendMedia.
     */
    protected void endMiui(MiuiElement miuiElement) {
        IElementSpan handleContact;
        if (miuiElement instanceof ContactElement) {
            handleContact = this.mHandler.handleContact(this.mSpannableStringBuilder, (ContactElement) miuiElement);
        } else {
            handleContact = this.mHandler.handleMiui(this.mSpannableStringBuilder, miuiElement);
        }
        appendMedia(handleContact);
    }

    /**
     * A null span from a handler means the element is dropped, and no placeholder character is
     * added. Otherwise exactly one U+FFFC is appended and covered by the span. With
     * SPAN_EXCLUSIVE_EXCLUSIVE, text added later next to it does not join the span.
     */
    protected void appendMedia(Object span) {
        if (span != null) {
            SpannableStringBuilder sb = this.mSpannableStringBuilder;
            int start = sb.length();
            sb.append(MEDIA_DUMMY_CHAR);
            sb.setSpan(span, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
