/*
 * Builds a shareable rendering of a note from a title, note markup, a theme id and a share style,
 * all supplied through chained setters. Both build methods run parse(), which feeds the markup
 * through NoteSchema.parseAncient into the inner handler; the handler turns text lines, images,
 * audio and checkboxes into layout elements in document order. Parsing then adjusts vertical
 * spacing, inserts a bold title at the front and appends a footer before the list goes to a
 * CommonRender or MamlViewRender. setStyle must be called before either build method, because
 * parse reads the style without a null check.
 */
package com.miui.notes.share;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.miui.notes.R;
import com.miui.notes.schema.HtmlParser;
import com.miui.notes.schema.NoteSchema;
import com.miui.notes.share.element.Element;
import com.miui.notes.share.element.ImageElement;
import com.miui.notes.share.element.LineElement;
import com.miui.notes.share.element.ListElement;
import com.miui.notes.share.element.ScaledTextElement;
import com.miui.notes.share.element.TextElement;
import com.miui.notes.share.render.CommonRender;
import com.miui.notes.share.render.MamlViewRender;
import com.miui.notes.share.render.Render;
import com.miui.notes.theme.Theme;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.util.ColorMatrixHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RenderBuilder {

    private static final String TAG = "RenderBuilder";

    private Context mContext;
    private Theme.ShareStyle mStyle;
    private String mTitle;
    private String mContent;
    /**
     * Drawable resource for unchecked checkbox icons; checked items always use
     * R.drawable.ic_check_c.
     */
    private int mUnCheckRes;
    /**
     * Theme id 0 selects a different footer bottom margin, and a few ids select the dark audio
     * icon.
     */
    private long mThemeId;
    /**
     * Supplies every size, gap and width used here; fetched once in the constructor.
     */
    private RenderConfig mConfig;

    public RenderBuilder(Context context) {
        mContext = context;
        mConfig = RenderConfig.getConfig(context);
    }

    public RenderBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public RenderBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public RenderBuilder setUnCheckRes(int res) {
        mUnCheckRes = res;
        return this;
    }

    public RenderBuilder setThemeId(long themeId) {
        mThemeId = themeId;
        return this;
    }

    public RenderBuilder setStyle(Theme.ShareStyle style) {
        mStyle = style;
        return this;
    }

    /**
     * Parses the content afresh on every call, so setters changed between builds take effect.
     */
    public Render build() {
        List<Element> elements = parse();
        return new CommonRender(mContext, elements, mStyle.mBackground, mConfig.getWidth());
    }

    /**
     * Same element list as build(), but the render also gets the root view and the runnable.
     */
    public Render buildWithCallback(View rootView, Runnable hightLightCodeRunnable) {
        List<Element> elements = parse();
        return new MamlViewRender(mContext, elements, mStyle.mBackground, rootView, mConfig.getWidth(),
                hightLightCodeRunnable);
    }

    private List<Element> parse() {

        // The rect starts at zero, so with no background there is no horizontal padding; otherwise
        // the background's left and right padding become each element's side margins.
        Rect rect = new Rect();
        if (mStyle.mBackground != null) {
            mStyle.mBackground.getPadding(rect);
        }
        int textColor = mContext.getResources().getColor(mStyle.mTextColor);
        // Style gravity 1 maps to 3 and every other value maps to 4; the result is used for body
        // text only, while the title and footer use 3.
        int gravity = mStyle.mTextGravity == 1 ? 3 : 4;
        // Body text is drawn at 90% alpha: for 0xFF333333, 0.9 * 255 = 229.5 truncates to 0xE5,
        // giving 0xE5333333.
        MyMediaHandler myMedia = new MyMediaHandler(mContext, mThemeId, R.drawable.ic_check_c, this.mUnCheckRes,
                mConfig.getWidth(), rect.left, rect.right, setAlpha(0.9f, textColor), gravity, mStyle.mIconColor);
        NoteSchema.parseAncient(mContent, myMedia);
        // getElements flushes any text still buffered after the last callback, so it must run
        // after parseAncient.
        List<Element> elements = myMedia.getElements();
        int size = elements.size();
        if (size > 0) {
            // Zeroes the last body element's bottom margin so the gap below it comes only from the
            // footer.
            elements.get(elements.size() - 1).edit().setMarginBottom(0).apply();
        }
        // Starting at index 1, each element gets the paragraph spacing as its top margin; the
        // first element and whitespace-only lines keep the margin they were built with.
        for (int i = 1; i < size; i++) {
            Element elm = elements.get(i);
            if (!myMedia.isEmptyElement(elm)) {
                elm.edit().setMarginTop(mConfig.getParagraphSpacing()).apply();
            }
        }
        // Runs after the spacing loop, so the title at index 0 is not given paragraph spacing; it
        // uses the full text color, not the 90% alpha version.
        addHeaderElements(elements, mTitle, textColor, rect.left, rect.right);
        addFooterElements(elements, mStyle, mThemeId);
        return elements;
    }

    private void addHeaderElements(List<Element> elements, String title, int themeColor, int paddingLeft, int paddingRight) {
        // Null or empty titles add nothing.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        Element el = new ScaledTextElement.Builder()
                .setFontSize(mConfig.getMaxTitleTextSize())
                .setMinFontSize(mConfig.getMinTitleTextSize())
                .setFontColor(themeColor)
                .setBold(true)
                .setText(title)
                .setLineGap(mConfig.getTitleLineGap())
                .setMarginLeft(paddingLeft)
                .setMarginRight(paddingRight)
                .setMarginBottom(mConfig.getHeaderMarginBottom())
                .setGravity(3).build();
        elements.add(0, el);
    }

    private void addFooterElements(List<Element> elements, Theme.ShareStyle style, long themeId) {
        // A negative footer top margin suppresses the whole footer, divider and text alike.
        if (style.mFooterMarginTop < 0) {
            return;
        }
        int textColor = mContext.getResources().getColor(style.mTextColor);
        // The divider color uses the same resource as the text; only the alpha applied to it
        // differs.
        int dividerColor = mContext.getResources().getColor(style.mTextColor);
        // 0.6 * 255 = 153 (0x99) for the footer text; the line below gets 0.1 * 255 = 25.5,
        // truncated to 0x19.
        int footerColor = setAlpha(0.6f, textColor);
        int lineColor = setAlpha(0.1f, dividerColor);
        if (style.mShowFooterDivider) {
            LineElement line = (LineElement) new LineElement.Builder()
                    .setColor(lineColor)
                    .setStrokeWidth(1)
                    .setMarginLeft(mConfig.getFooterDividerMarginHorizontal())
                    .setMarginTop(style.mFooterMarginTop)
                    .setMarginRight(mConfig.getFooterDividerMarginHorizontal())
                    .build();
            elements.add(line);
        }
        String footerText = mContext.getString(R.string.sns_footer_text);
        int bottomDefaultMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.sns_footer_text_margin_bottom);
        // Theme 0 takes its bottom margin from a separate dimension; every other theme uses the
        // regular one.
        int bottomMargin = (themeId == 0) ? mContext.getResources().getDimensionPixelOffset(R.dimen.sns_footer_text_margin_bottom_default) : bottomDefaultMargin;
        TextElement.Builder builder = new TextElement.Builder().setText(footerText).
                setFontSize(mConfig.getFooterTextSize()).
                setFontColor(footerColor).
                setMarginTop(mConfig.getFooterDividerMarginBottom()).
                setMarginBottom(bottomMargin).
                setGravity(3);
        // With a divider, the divider carries the style's top margin and the text sits
        // getFooterDividerMarginBottom below it; without one, the text takes the style's margin
        // itself.
        if (!style.mShowFooterDivider) {
            builder.setMarginTop(style.mFooterMarginTop);
        }
        elements.add(builder.build());
    }

    /**
     * Keeps the RGB bits and replaces the original alpha byte with alpha * 255 truncated: 0.6
     * gives 0x99, so 0xFF102030 becomes 0x99102030.
     */
    private static int setAlpha(float alpha, int color) {
        // extract the RGB part
        int rgb = color & 0x00ffffff;
        // extract the alpha and blend with alpha
        return ((int) (alpha * 0xff)) << 24 | rgb;
    }

    /**
     * Collects text from text, rich-text and contact callbacks in a buffer, and commits it before
     * any image, audio or checkbox, so elements follow document order. A checkbox is held in
     * iInputDrawable until the next commit and becomes the icon of the first line committed after
     * it.
     */
    private class MyMediaHandler implements HtmlParser.RichTextMediaHandler {

        public MyMediaHandler(Context context, long themeId, int checkedBitmapRes, int uncheckedBitmapRes,
                              int width, int paddingLeft, int paddingRight, int textColor,
                              int textGravity, int iconColor) {
            iContext = context;
            iThemeId = themeId;
            iElements = new ArrayList<>();
            iEmptyElements = new ArrayList<>();
            this.iCheckedBitmapRes = checkedBitmapRes;
            this.iUncheckedBitmapRes = uncheckedBitmapRes;
            this.iWidth = width;
            this.iPaddingLeft = paddingLeft;
            this.iPaddingRight = paddingRight;
            this.iTextColor = textColor;
            this.iTextGravity = textGravity;
            this.iIconColor = iconColor;

            // Images get this margin above and below; audio icons get half of it.
            sharePicVerticalMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.v8_theme_share_pic_vertical_margin);
        }

        @Override
        public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder builder, HtmlParser.SoundElement element) {
            // Commits pending text first so it lands before the audio icon.
            commitText();
            // The icon is resolved by resource name through an android.resource URI built from the
            // package name.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/drawable/" + selectShareAudioDrawable());
            ImageElement imageElement = new ImageElement.Builder().setUri(uri).
                    setMarginLeft(this.iPaddingLeft).setMarginRight(this.iPaddingRight).
                    setMarginBottom(sharePicVerticalMargin / 2).
                    setMarginTop(sharePicVerticalMargin / 2).
                    setIsScaled(false).
                    build();
            this.iElements.add(imageElement);
            return null;
        }

        private String selectShareAudioDrawable() {
            StringBuilder s = new StringBuilder();
            // The long theme id is cast to int before the switch; ids 6, 9, 12, 13 and 14 select
            // the name with the _dark suffix.
            switch ((int) iThemeId) {
                case 6:
                case 9:
                case 12:
                case 13:
                case 14:
                    s.append("v12_icon_share_audio_dark");
                    break;
                default:
                    s.append("v12_icon_share_audio");
                    break;
            }
            return s.toString();
        }

        @Override
        public HtmlParser.IElementSpan handleContact(SpannableStringBuilder builder, HtmlParser.ContactElement element) {
            // A contact adds only its name as inline text and does not commit, so it joins the
            // surrounding line.
            appendText(element.getName());
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleImage(SpannableStringBuilder builder, HtmlParser.ImageElement element) {
            commitText();
            String filePath = AttachmentUtils.getAttachmentPath(iContext, element.getFileId());
            File img = new File(filePath);
            // When the attachment file is missing, no element is added, but the text before it has
            // already been committed.
            if (!img.exists()) {
                return null;
            }
            ImageElement imgEl = new ImageElement.Builder()
                    .setUri(Uri.fromFile(img))
                    .setMarginLeft(iPaddingLeft)
                    .setMarginRight(iPaddingRight)
                    .setMarginBottom(sharePicVerticalMargin)
                    .setMarginTop(sharePicVerticalMargin)
                    .build();
            this.iElements.add(imgEl);
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleInput(SpannableStringBuilder builder, HtmlParser.InputElement element) {
            // Other input types are ignored and do not commit pending text.
            if (!"checkbox".equals(element.getType())) {
                return null;
            }
            // Committing before storing the new drawable attaches any earlier pending checkbox to
            // the text before this one.
            commitText();
            HtmlParser.CheckBoxElement inputEl = (HtmlParser.CheckBoxElement) element;
            if (inputEl.isChecked()) {
                this.iInputDrawable = (BitmapDrawable) getFilterDrawable(iContext.getResources().getDrawable(iCheckedBitmapRes));
            } else {
                this.iInputDrawable = (BitmapDrawable) getFilterDrawable(iContext.getResources().getDrawable(iUncheckedBitmapRes));
            }
            // Bounds are set to the drawable's intrinsic size.
            this.iInputDrawable.setBounds(0, 0, this.iInputDrawable.getIntrinsicWidth(), this.iInputDrawable.getIntrinsicHeight());
            this.iIsChecked = inputEl.isChecked();
            return null;
        }

        private Drawable getFilterDrawable(Drawable drawable) {
            // A zero iIconColor means no tint, and the drawable is returned unchanged.
            if (iIconColor == 0) {
                return drawable;
            }

            int color = iContext.getResources().getColor(iIconColor);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(color));
            // mutate() gives the drawable its own state, so the color filter does not spread to
            // other drawables loaded from the same resource.
            Drawable res = drawable.mutate();
            res.setColorFilter(filter);
            return res;
        }

        @Override
        public HtmlParser.IElementSpan handleMiui(SpannableStringBuilder builder, HtmlParser.MiuiElement element) {
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleTable(SpannableStringBuilder builder, HtmlParser.TableElement element) {
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleVideo(SpannableStringBuilder builder, HtmlParser.VideoElement element) {
            return null;
        }

        @Override
        public void handleTag(SpannableStringBuilder builder, String tag, boolean isStart) {
        }

        @Override
        public boolean handleText(SpannableStringBuilder builder, String text) {
            appendText(text);
            return false;
        }

        public ArrayList<Element> getElements() {
            // Flushes the buffer first, so elements from text after the last non-text callback are
            // included.
            commitText();
            return this.iElements;
        }

        public boolean isEmptyElement(Element elm) {
            return this.iEmptyElements.contains(elm);
        }

        private void appendText(CharSequence text) {
            if (this.iTextBuilder == null) {
                this.iTextBuilder = new SpannableStringBuilder();
            }
            this.iTextBuilder.append(text);
        }

        /**
         * Splits the buffer on '\n' into one element per line. Trace for "a\n\nb" with a checked
         * box pending: [0,1] "a" becomes a checked list item and clears the drawable; [2,2] is
         * empty and start != 0, so it becomes " " and is marked empty; [3,4] "b" is plain text. A
         * trailing '\n' adds no final element, because start then equals the length.
         */
        private void commitText() {
            if (this.iTextBuilder != null) {
                String allText = this.iTextBuilder.toString();
                for (int start = 0; start < allText.length(); ) {
                    int end = allText.indexOf('\n', start);
                    if (end < 0) {
                        end = allText.length();
                    }
                    // SpannableStringBuilder.subSequence returns a SpannableStringBuilder that
                    // keeps the spans inside the range, which the cast relies on.
                    SpannableStringBuilder text = (SpannableStringBuilder) this.iTextBuilder.subSequence(start,
                            end);
                    if (TextUtils.isEmpty(text)) {
                        // An empty segment becomes a single space unless it is the buffer's first
                        // segment and the last element so far has type 1; in that case it is
                        // skipped.
                        if ((start != 0) || (this.iElements.isEmpty())) {
                            text = new SpannableStringBuilder(" ");
                        } else if (this.iElements.get(this.iElements.size() - 1).getType() == 1) {
                            // skip the empty line right after a list element
                            start = end + 1;
                            continue;
                        } else {
                            text = new SpannableStringBuilder(" ");
                        }
                    }
                    // Whitespace-only lines are recorded as empty, so parse() gives them no
                    // paragraph spacing.
                    boolean isEmpty = text.toString().trim().isEmpty();
                    Element elm;
                    if (this.iInputDrawable == null) {
                        // normal text
                        elm = getTextElement(text, this.iPaddingLeft, this.iPaddingRight);
                    } else {
                        elm = getListElement(text, this.iPaddingLeft, this.iPaddingRight);
                        ((ListElement) elm).setChecked(this.iIsChecked);
                        // Only the first committed line takes the checkbox; later lines become
                        // plain text.
                        this.iInputDrawable = null;
                        // List items are never treated as empty, even when their text is blank.
                        isEmpty = false;
                    }
                    this.iElements.add(elm);
                    if (isEmpty) {
                        this.iEmptyElements.add(elm);
                    }
                    start = end + 1;
                }
                this.iTextBuilder = null;
                // When the buffer yields no segments, a pending checkbox is cleared here without
                // creating an element.
                this.iInputDrawable = null;
            } else if (this.iInputDrawable != null) {
                // A checkbox with no buffered text after it becomes a list element with empty
                // text, which is not recorded as empty.
                ListElement elm = getListElement(new SpannableStringBuilder(), this.iPaddingLeft, this.iPaddingRight);
                this.iElements.add(elm);
                this.iInputDrawable = null;
            }
        }

        private TextElement getTextElement(SpannableStringBuilder text, int left, int right) {
            TextElement elm = (TextElement) new TextElement.Builder().setFontSize(mConfig.getContentTextSize())
                    .setFontColor(this.iTextColor)
                    .setBold(false)
                    .setMarginLeft(left)
                    .setMarginRight(right)
                    .setLineGap(mConfig.getContentLineGap())
                    .setText(text)
                    .setGravity(this.iTextGravity)
                    .build();
            return elm;
        }

        private ListElement getListElement(SpannableStringBuilder text, int left, int right) {
            // The inner text has zero side margins because the list element carries the horizontal
            // padding.
            TextElement textElm = getTextElement(text, 0, 0);
            ListElement listElm = new ListElement.Builder().setTextElement(textElm)
                    .setListIcon(this.iInputDrawable)
                    .setMarginLeft(left)
                    .setMarginRight(right)
                    .build();
            return listElm;
        }

        private Context iContext;
        private int iCheckedBitmapRes;
        private int iUncheckedBitmapRes;
        private long iThemeId;
        /**
         * Non-null only between a checkbox callback and the next commit.
         */
        private BitmapDrawable iInputDrawable;
        private boolean iIsChecked;
        private SpannableStringBuilder iTextBuilder;
        private ArrayList<Element> iElements;
        /**
         * Holds the whitespace-only text elements that parse() skips when adding paragraph
         * spacing.
         */
        private ArrayList<Element> iEmptyElements;
        private int iWidth;
        private int iPaddingLeft;
        private int iPaddingRight;
        private int iTextColor;
        private int iTextGravity;
        private int iIconColor;
        private int sharePicVerticalMargin;

        @Override
        public boolean handleRichText(SpannableStringBuilder builder) {
            // Appends the builder with its spans, so styled text survives into the per-line
            // elements.
            appendText(builder);
            return false;
        }
    }
}
