/*
 * Builds a shareable picture of a note by turning its title, rich-text content or supplied image
 * URIs into an ordered list of Element objects and handing that list, a background drawable and
 * the configured width to CommonRender or MamlViewRender. The chained setters fill the state that
 * the build methods read. For text notes, parse feeds mContent through NoteSchema.parseAncient
 * into the inner MyMediaHandler, whose callbacks buffer text and flush it line by line into text,
 * list, image and link-card elements. parse then adjusts their margins and adds a title header and
 * a footer. setStyle must be called before build, buildWithCallback and both hybrid builds,
 * because they read mStyle unconditionally.
 */
package com.miui.richeditor.share;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.RomUtils;
import com.miui.notes.R;
import com.miui.notes.theme.ArtyTheme;
import com.miui.notes.theme.DefaultTheme;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.util.ColorMatrixHelper;
import com.miui.richeditor.schema.HtmlParser;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.element.LineElement;
import com.miui.richeditor.share.element.LinkCardElement;
import com.miui.richeditor.share.element.ListElement;
import com.miui.richeditor.share.element.ScaledTextElement;
import com.miui.richeditor.share.element.TextElement;
import com.miui.richeditor.share.render.CommonRender;
import com.miui.richeditor.share.render.MamlViewRender;
import com.miui.richeditor.share.render.Render;
import com.miui.richeditor.style.LinkCardInfo;
import com.miui.richeditor.style.LinkCardShareSpan;
import com.miui.richeditor.style.lite.EditorQuoteLiteSpan;
import com.miui.richeditor.theme.Theme;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Setters return this so calls can be chained before one of the build methods. Only mStyle is
 * dereferenced without a null check, so it is the one setter that the style-based builds depend
 * on.
 */
public class RenderBuilder {

    private static final String TAG = "RenderBuilder";
    protected Context mContext;
    protected Theme.ShareStyle mStyle;
    protected RenderConfig mConfig;
    protected String mContent;
    protected String mTitle;
    /**
     * Drawable resource ids for the checked and unchecked checkbox icons; they are passed
     * unchanged to MyMediaHandler when content is parsed.
     */
    protected int mCheckRes;
    protected int mUnCheckRes;
    /**
     * Zero selects the default-theme spacing in parse and parseHybrid. Any value is also cast to
     * int and used to look up a Theme and the audio icon.
     */
    protected long mThemeId;
    /**
     * Written only by buildFromUri; parse returns mind-share elements only when its flag is true
     * and this URI is non-null.
     */
    protected Uri mShareUri;

    /**
     * createConfig is called from the constructor, so an override in a subclass runs before that
     * subclass's own field initializers.
     */
    public RenderBuilder(Context context) {
        mContext = context;
        mConfig = createConfig(context);
    }

    /**
     * Overridable hook that supplies the width, text sizes, margins and radii used by every
     * element this builder creates.
     */
    protected RenderConfig createConfig(Context context) {
        return RenderConfig.getConfig(context);
    }

    public RenderBuilder setTitle(String title) {
        mTitle = title;
        return this;
    }

    public RenderBuilder setContent(String content) {
        mContent = content;
        return this;
    }

    public RenderBuilder setCheckRes(int res) {
        mCheckRes = res;
        return this;
    }

    public RenderBuilder setUnCheckRes(int res) {
        mUnCheckRes = res;
        return this;
    }

    public RenderBuilder setThemeId(long id) {
        mThemeId = id;
        return this;
    }

    public RenderBuilder setStyle(Theme.ShareStyle style) {
        mStyle = style;
        return this;
    }

    /**
     * Parses the note content in non-mind-share mode and lays the elements on the style's
     * background at the configured width.
     */
    public Render build() {
        List<Element> elements = parse(false);
        return new CommonRender(mContext, elements, mStyle.mBackground, mConfig.getWidth(), mThemeId);
    }

    /**
     * Builds a handwriting share: each URI becomes a zero-radius image in list order, then
     * optional time and title texts are placed above them. bgType selects the colours and
     * background: 2 is dark, 0 uses the doodle canvas drawable, and any other value uses white.
     * mStyle is not read here.
     */
    public Render buildHandWrite(List<Uri> uris, int bgType, String modifiedTime) {
        List<Element> elements = new ArrayList<>();
        ImageElement imageElement;

        for (int i = 0; i < uris.size(); i++) {
            imageElement = (ImageElement) new ImageElement
                    .Builder()
                    .setRadius(0)
                    .setUri(uris.get(i))
                    .build();

            elements.add(imageElement);
        }

        // bgType 2: dark background
        int titleColorId = bgType == 2
                ? R.color.phone_hand_write_share_title_color_dark
                : R.color.phone_hand_write_share_title_color_normal;
        int titleColor = ContextCompat.getColor(mContext, titleColorId);

        int timeColorId = bgType == 2
                ? R.color.phone_hand_write_share_time_color_dark
                : R.color.phone_hand_write_share_time_color_normal;
        int timeColor = ContextCompat.getColor(mContext, timeColorId);

        // The same horizontal inset is applied on both sides of the title and time texts.
        int paddingLeft = (int) mContext.getResources().getDimension(R.dimen.phone_hand_write_share_text_horizontal_padding);
        int paddingRight = paddingLeft;

        // Both helpers insert at index 0, so the order of these two calls decides the final order.
        // For example, [img1, img2] becomes [title, img1, img2] and then [time, title, img1,
        // img2], which puts the time above the title.
        addHandWriteTitleElements(elements, mTitle, titleColor, paddingLeft, paddingRight);
        addHandWriteTimeElements(elements, modifiedTime, timeColor, paddingLeft, paddingRight);

        Drawable background;
        // The bgType checks here must match the colour choices above; otherwise dark text could
        // land on a dark background.
        if (bgType == 2) {
            background = new ColorDrawable(
                    ContextCompat.getColor(mContext, R.color.miui_penengine_black));
        } else if (bgType == 0) {
            background = ContextCompat.getDrawable(mContext, R.drawable.miui_penengine_doodle_canvas_bg);
        } else {
            background = new ColorDrawable(
                    ContextCompat.getColor(mContext, R.color.miui_penengine_white));
        }

        // The stroke colour and width are the same resources that buildFromHybrid uses.
        CommonRender commonRender = new CommonRender(mContext, elements, background, mConfig.getWidth(), mThemeId);
        commonRender.setStrokeStyle(
                ContextCompat.getColor(mContext, R.color.phone_hand_write_share_stroke_color),
                mContext.getResources().getDimensionPixelSize(R.dimen.phone_hand_write_share_stroke_width)
        );
        return commonRender;
    }

    
    /**
     * Does nothing for a null or empty title. Otherwise it prepends one bold text element at the
     * title size, with side insets and a bottom margin; gravity 1 is the value also used for the
     * other header texts.
     */
    protected void addHandWriteTitleElements(List<Element> elements, String title, int color, int paddingLeft, int paddingRight) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        elements.add(0, new TextElement
                .Builder()
                .setFontSize(mContext.getResources().getDimensionPixelSize(R.dimen.phone_hand_write_share_title_text_size))
                .setFontColor(color)
                .setBold(true)
                .setText(title)
                .setMarginLeft(paddingLeft)
                .setMarginRight(paddingRight)
                .setMarginBottom(mContext.getResources().getDimensionPixelOffset(R.dimen.phone_hand_write_share_title_margin_bottom))
                .setGravity(1)
                .build());
    }

    
    /**
     * Same as the title helper, but not bold and with both top and bottom margins. Because it also
     * inserts at index 0, whichever helper runs last ends up first.
     */
    protected void addHandWriteTimeElements(List<Element> elements, String modifyTime, int color, int paddingLeft, int paddingRight) {
        if (TextUtils.isEmpty(modifyTime)) {
            return;
        }

        elements.add(0, new TextElement
                .Builder()
                .setFontSize(mContext.getResources().getDimensionPixelSize(R.dimen.phone_hand_write_share_time_text_size))
                .setFontColor(color)
                .setBold(false)
                .setText(modifyTime)
                .setMarginLeft(paddingLeft)
                .setMarginRight(paddingRight)
                .setMarginTop(mContext.getResources().getDimensionPixelOffset(R.dimen.phone_hand_write_share_time_margin_top))
                .setMarginBottom(mContext.getResources().getDimensionPixelOffset(R.dimen.phone_hand_write_share_time_margin_bottom))
                .setGravity(1)
                .build());
    }

    /**
     * Stores the URI for the mind-share path and renders it as a single image. The background is
     * always the fixed mind-share drawable, not the style's background.
     */
    public Render buildFromUri(Uri parse) {
        mShareUri = parse;
        ImageElement imageElement = new ImageElement
                .Builder()
                .setUri(mShareUri)
                .build();
        List<Element> elements = new ArrayList<>();
        elements.add(imageElement);
        // The title header is added only in pad mode with a non-empty title. Its insets are the
        // style background's own padding plus note_editor_padding on each side, and
        // mStyle.mTextColor is resolved as a colour resource id.
        if (RomUtils.isPadMode() && !TextUtils.isEmpty(mTitle)) {
            Rect padding = new Rect();
            if (mStyle.mBackground != null) {
                mStyle.mBackground.getPadding(padding);
            }
            int pad = mContext.getResources().getDimensionPixelSize(R.dimen.note_editor_padding);
            padding.left += pad;
            padding.right += pad;
            int titleColor = mContext.getResources().getColor(mStyle.mTextColor);
            addHeaderElements(elements, mTitle, titleColor, padding.left, padding.right);
        }
        return new CommonRender(mContext, elements, mContext.getResources().getDrawable(R.drawable.v12_mind_share_bg), mConfig.getWidth(), mThemeId);
    }

    /**
     * Hybrid content is a single pre-rendered image plus the footer, drawn with the same stroke as
     * the handwriting share.
     */
    public Render buildFromHybrid(Uri hybridUri) {
        List<Element> elements = parseHybrid(hybridUri);
        CommonRender commonRender = new CommonRender(mContext, elements, mStyle.mBackground, mConfig.getWidth(), mThemeId);
        commonRender.setStrokeStyle(
                ContextCompat.getColor(mContext, R.color.phone_hand_write_share_stroke_color),
                mContext.getResources().getDimensionPixelSize(R.dimen.phone_hand_write_share_stroke_width)
        );
        return commonRender;
    }

    /**
     * Same elements as build, but rendered through MamlViewRender together with the given view and
     * a callback.
     */
    public Render buildWithCallback(View mamlView, Runnable callback) {
        List<Element> elements = parse(false);
        return new MamlViewRender(mContext, elements, mStyle.mBackground, mamlView, mConfig.getWidth(), callback, mThemeId);
    }

    //build hybrid data with callback
    public Render buildFromHybridWithCallback(Uri hybridUri, View mamlView, Runnable callback) {
        // Elements are produced exactly as in buildFromHybrid; only the render type differs.
        List<Element> elements = parseHybrid(hybridUri);
        return new MamlViewRender(mContext, elements, mStyle.mBackground, mamlView, mConfig.getWidth(), callback, mThemeId);
    }

    /**
     * Uses the style background's padding as image side margins. For the default theme (id 0), it
     * widens them by the default text padding and adds a top margin. No title header is added on
     * this path.
     */
    private List<Element> parseHybrid(Uri hybridUri) {
        Rect hybridPaddings = new Rect();
        if (mStyle.mBackground != null) {
            mStyle.mBackground.getPadding(hybridPaddings);
        }
        if (mThemeId == 0L) {
            int pad = mContext.getResources().getDimensionPixelSize(R.dimen.note_share_theme_default_text_padding);
            hybridPaddings.left += pad;
            hybridPaddings.right += pad;
        }

        ImageElement imageElement = new ImageElement.Builder()
                .setMarginLeft(hybridPaddings.left)
                .setMarginRight(hybridPaddings.right)
                .setUri(hybridUri)
                .build();
        // Applied after build through edit().apply(), so the margins set on the builder above are
        // kept.
        if (mThemeId == 0L) {
            imageElement.edit().setMarginTop(
                mContext.getResources().getDimensionPixelSize(R.dimen.default_theme_hybrid_margin_top))
                .apply();
        }

        List<Element> elements = new ArrayList<>();
        elements.add(imageElement);
        addFooterElements(elements, mStyle, mThemeId);
        return elements;
    }

    /**
     * The core text path. Side insets are background padding plus a theme-dependent pad, and text
     * is drawn at 90% alpha of the style colour. After the handler has produced the elements,
     * vertical margins are adjusted before the header and footer are attached, so the spacing loop
     * never touches those two.
     */
    private List<Element> parse(boolean mindShare) {
        Rect padding = new Rect();
        if (mStyle.mBackground != null) {
            mStyle.mBackground.getPadding(padding);
        }
        // The default theme (id 0) uses the share-specific padding; every other theme uses the
        // editor's own padding.
        int pad = mThemeId == 0L ? mContext.getResources().getDimensionPixelSize(R.dimen.note_share_theme_default_text_padding) : mContext.getResources().getDimensionPixelSize(R.dimen.note_editor_padding);
        padding.left += pad;
        padding.right += pad;

        int textColor = mContext.getResources().getColor(mStyle.mTextColor);

        int iconColor = mStyle.mIconColor;
        // Style gravity 1 maps to element gravity 3; every other style value maps to 4.
        int shareTextGravity = mStyle.mTextGravity == 1 ? 3 : 4;

        int imageMarginLeft = padding.left;
        int imageMarginRight = padding.right;

        // setAlpha(0.9f, …) keeps the colour's RGB and sets alpha to (int)(255 × 0.9) = 229.
        MyMediaHandler handler = new MyMediaHandler(mContext, mThemeId, mCheckRes, mUnCheckRes, mConfig.getWidth(),
                imageMarginLeft, imageMarginRight, setAlpha(0.9f, textColor), shareTextGravity, iconColor);
        // Drives the handler's callbacks in document order; all element creation in MyMediaHandler
        // happens during this call.
        NoteSchema.parseAncient(mContent, handler, mContext);
        // In mind-share mode the parsed list plus the share image is returned as is, with none of
        // the margin adjustments or header and footer below.
        if (mindShare && mShareUri != null) {
            return handler.getMindElements(mShareUri);
        }
        // getElements first flushes any buffered trailing text, so the last line of content is
        // included.
        List<Element> elements = handler.getElements();
        int size = elements.size();
        // The last body element loses its bottom margin, leaving the gap before the footer to the
        // footer's own top margin. With the default theme and no title, the first element gets a
        // 20 px top margin so the content does not start flush against the top edge.
        if (size > 0) {
            elements.get(elements.size() - 1)
                    .edit()
                    .setMarginBottom(0)
                    .apply();
            if (mThemeId == 0 && TextUtils.isEmpty(mTitle)) {
                elements.get(0).edit().setMarginBottom(1).setMarginTop(20).apply();
            }
        }
        // Starts at 1, so the first element keeps its margins. Whitespace-only lines, images and
        // link cards keep theirs too; every other element gets paragraph spacing as its top
        // margin.
        for (int i = 1; i < size; i++) {
            Element element = elements.get(i);
            if (!handler.isEmptyElement(element)
                    && !(element instanceof ImageElement)
                    && !(element instanceof LinkCardElement)) {
                element.edit().setMarginTop(mConfig.getParagraphSpacing()).apply();
            }
        }

        // Inserted at index 0 after the spacing pass, so the header is never given paragraph
        // spacing.
        addHeaderElements(elements, mTitle, textColor, padding.left, padding.right);
        addFooterElements(elements, mStyle, mThemeId);
        return elements;
    }

    /**
     * Does nothing for an empty title. Font size and minimum font size are both set to the maximum
     * title size, so the scaled element cannot shrink the title.
     */
    private void addHeaderElements(List<Element> elements, String title, int textColor, int leftPadding, int rightPadding) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        elements.add(0, new ScaledTextElement
                .Builder()
                .setFontSize(mConfig.getMaxTitleTextSize())
                .setMinFontSize(mConfig.getMaxTitleTextSize())
                .setFontColor(textColor)
                .setBold(false)
                .setIsTitle(true)
                .setText(title)
                .setLineGap(mConfig.getTitleLineGap())
                .setMarginLeft(leftPadding)
                .setMarginRight(rightPadding)
                .setMarginBottom(mConfig.getHeaderMarginBottom())
                .setMarginTop(mStyle.mHeaderMarginTop)
                .setGravity(1)
                .build());
    }

    /**
     * A negative footer top margin in the style suppresses the whole footer, divider included.
     */
    private void addFooterElements(List<Element> elements, Theme.ShareStyle style, long themeId) {
        if (style.mFooterMarginTop < 0) {
            return;
        }

        // Both colours resolve the same resource; only the alpha applied below differs.
        int textColor = mContext.getResources().getColor(style.mTextColor);
        int themeColor = mContext.getResources().getColor(style.mTextColor);

        // Integer arithmetic: 255 × 60 / 100 = 153 (0x99), and 255 × 25 / 100 = 63 (0x3F).
        int footerAlpha = 255 * 60 / 100;
        // Replaces the top byte with the new alpha and keeps RGB. For example, 0xFF202020 becomes
        // 0x99202020 for the text and 0x3F202020 for the line.
        int footerTextColor = textColor & 0xffffff | (footerAlpha << 24);
        int footerLineAlpha = 255 * 25 / 100;
        int lineColor = themeColor & 0xffffff | (footerLineAlpha << 24);

        // The optional divider is appended before the footer text, so it sits above it.
        if (style.mShowFooterDivider) {
            elements.add((LineElement) new LineElement
                    .Builder()
                    .setColor(lineColor)
                    .setStrokeWidth(1)
                    .setMarginLeft(mConfig.getFooterDividerMarginHorizontal())
                    .setMarginTop(style.mFooterLineMarginTop)
                    .setMarginRight(mConfig.getFooterDividerMarginHorizontal())
                    .build());
        }

        String footerText = mContext.getString(R.string.sns_footer_text);
        elements.add(new TextElement.Builder()
                .setText(footerText)
                .setFontSize(mConfig.getFooterTextSize())
                .setFontColor(footerTextColor)
                .setMarginTop(style.mFooterMarginTop)
                .setMarginBottom(style.mFooterMarginBottom)
                .setGravity(3)
                .build());
    }

    /**
     * Keeps the low 24 bits of color and puts (int)(255 × ratio) in the top byte. For example, 0.9
     * gives 229 (0xE5) and 0.5 gives 127 (0x7F); the shift may produce a negative int, which is
     * still a valid ARGB value.
     */
    private static int setAlpha(float ratio, int color) {
        return ((int)(255 * ratio) << 24) | (color & 0x00ffffff) ;
    }

    /**
     * Parser callback that turns rich-text events into share elements. Block handlers (checkbox,
     * bullet, quote, split line, order) first flush pending text, then record the prefix of the
     * next line in the drawable and flag fields. Text callbacks only append to iTextBuilder, and
     * commitText later consumes the prefix on the first line it emits.
     */
    private class MyMediaHandler implements HtmlParser.RichTextMediaHandler {

        private final int indentMax = 6;//最大显示为6级缩进
        private boolean iIsChecked;
        private boolean iIsBullet;
        private Context iContext;
        /**
         * Icon for the pending line prefix. A non-null value, or iIsOrder, makes commitText build
         * a ListElement instead of plain text; commitText clears it after use.
         */
        private Drawable iInputDrawable;
        private int iCheckedBitmapRes;
        private int iUncheckedBitmapRes;
        private int iWidth;
        private int iPaddingLeft;
        private int iPaddingRight;
        private int iTextColor;
        private int iTextGravity;
        private int sharePicVerticalMargin;
        private SpannableStringBuilder iTextBuilder;
        /**
         * Output list, filled in parse order. getElements and getMindElements return this same
         * list object.
         */
        private ArrayList<Element> iElements;
        private long iThemeId;
        private int iIconColor;
        /**
         * Whitespace-only text lines, recorded so that parse can skip adding paragraph spacing to
         * them.
         */
        private ArrayList<Element> iEmptyElements;
        private boolean iIsQuote;
        private boolean iIsInQuote;
        private boolean iIsListOutQuote;
        private boolean iIsSplitLine;
        private boolean iIsOrder;
        private int iIndent;
        /**
         * One entry per handleUpdateIndent call, read in sequence by getTextIndent through
         * getIndex.
         */
        private ArrayList<Integer> iTextIndents;
        private int getIndex;//遍历iTextIndents用
        /**
         * Keys 0 to indentMax hold the current ordered-list counter for each indent level.
         */
        private Map<Integer, Integer> orderMap = new HashMap<>();
        /**
         * Indent of the last ordered line; a shallower next line resets the counters of deeper
         * levels.
         */
        private int preIndent;
        private boolean preIsOrder;
        /**
         * Set when a quote ends; it stops handleOrder from continuing the previous numbering
         * across the quote boundary.
         */
        private boolean isOutQuote;
        /**
         * Lets handleRichText skip exactly one call after a link card has been emitted.
         */
        private boolean isLastHandleLinkCard;

        /**
         * Receives side insets, the content colour, the gravity and the icon colour already
         * computed by parse; only the image vertical margin is read here from resources.
         */
        public MyMediaHandler(Context context, long themeId, int checkedBitmapRes, int uncheckedBitmapRes,
                              int width, int paddingLeft, int paddingRight, int textColor, int textGravity, int iconColor) {
            iContext = context;
            iThemeId = themeId;
            iElements = new ArrayList<>();
            iEmptyElements = new ArrayList<>();
            iCheckedBitmapRes = checkedBitmapRes;
            iUncheckedBitmapRes = uncheckedBitmapRes;
            iWidth = width;
            iPaddingLeft = paddingLeft;
            iPaddingRight = paddingRight;
            iTextColor = textColor;
            iTextGravity = textGravity;
            iIconColor = iconColor;
            // Used as the top margin of images and link cards, and as both margins of doodles and
            // mind-share images.
            sharePicVerticalMargin = context.getResources().getDimensionPixelSize(R.dimen.image_content_margin_bottom);
            iTextIndents = new ArrayList<>();
            getIndex = 0;
            preIsOrder = false;
            initOrderMap();
        }

        /**
         * Zeroes every level from 0 to indentMax, so the next ordered item starts numbering
         * afresh.
         */
        private void initOrderMap() {//每遇到有序列表缩进就开始从第一个开始排序、
            for (int i = 0; i <= indentMax; i++) {
                orderMap.put(i, 0);
            }
        }

        /**
         * Resets only levels at or beyond the given indent; shallower levels keep their counts.
         */
        private void initAfterMap(int indent) {//每行遇到比它缩进级别大的就初始化
            for (int i = indent; i <= indentMax; i++) {
                orderMap.put(i, 0);
            }
        }

        /**
         * For indent 1 to 6, a counter still at 0 is raised to 1 and returned, so numbering never
         * shows 0. For example, indent 2 with counter 0 yields 1, and with counter 3 yields 3.
         * Indent 0 or above 6 always yields 1.
         */
        private int getOrderMapValue() {
            if (iIndent > 0 && iIndent <= indentMax) {
                if (orderMap.get(iIndent) == 0) {
                    orderMap.put(iIndent, 1);
                }
                return orderMap.get(iIndent);
            }
            return 1;
        }

        /**
         * Returns the recorded indent minus one for the current line. For example, a recorded 1
         * adds no extra indent and 3 adds two steps. If the list has no entry at getIndex, any
         * exception falls back to 0.
         */
        private int getTextIndent() {
            try {
                int indent = iTextIndents.get(getIndex);
                return indent - 1;
            } catch (Exception e) {
                return 0;
            }

        }


        /**
         * Only checkboxes are handled; other input types return without flushing text. A checked
         * box under a DefaultTheme takes its resources from an ArtyTheme with the same id, while
         * the unchecked box always uses the looked-up theme.
         */
        @Override
        public HtmlParser.IElementSpan handleInput(SpannableStringBuilder ssb, HtmlParser.InputElement inputElement, int indent) {
            if (!"checkbox".equals(inputElement.getType())) {
                return null;
            }
            commitText();
            HtmlParser.CheckBoxElement checkBoxElement = (HtmlParser.CheckBoxElement) inputElement;
            Theme theme = ResourceManager.getTheme((int) iThemeId);
            if (checkBoxElement.isChecked()) {
                if (theme instanceof DefaultTheme) {
                    iInputDrawable = Theme.getThemeDrawable(iCheckedBitmapRes, new ArtyTheme((int) iThemeId).getResTheme(iContext));
                } else {
                    iInputDrawable = Theme.getThemeDrawable(iCheckedBitmapRes, theme.getResTheme(iContext));
                }
            } else {
                iInputDrawable = Theme.getThemeDrawable(iUncheckedBitmapRes, theme.getResTheme(iContext));
            }
            // Bounds must be set to the intrinsic size before the drawable is handed to a
            // ListElement, or it would have empty bounds.
            iInputDrawable.setBounds(0, 0, iInputDrawable.getIntrinsicWidth(), iInputDrawable.getIntrinsicHeight());
            iIsChecked = checkBoxElement.isChecked();
            iIndent = indent;
            return null;
        }

        /**
         * Flushes earlier text, then marks the next committed line as a bullet at the given
         * indent.
         */
        @Override
        public HtmlParser.IElementSpan handleBullet(SpannableStringBuilder ssb, HtmlParser.BulletElement bulletElement, int indent) {
            commitText();
            iInputDrawable = selectShareBulletDrawable();
            iInputDrawable.setBounds(0, 0, iInputDrawable.getIntrinsicWidth(), iInputDrawable.getIntrinsicHeight());
            iIsBullet = true;
            iIndent = indent;
            return null;
        }

        /**
         * The icon colour filter is applied first and then a tint at 90% alpha of the style text
         * colour.
         */
        private Drawable selectShareBulletDrawable() {
            Drawable drawable = getFilterDrawable(iContext.getResources().getDrawable(R.drawable.ic_richtext_share_bullet));
            drawable.setTint(setAlpha(0.9f, mContext.getResources().getColor(mStyle.mTextColor)));
            return drawable;
        }

        /**
         * Quotes carry no indent argument, so the previous iIndent stays in effect. Clearing
         * isOutQuote lets a following ordered item continue its numbering.
         */
        @Override
        public HtmlParser.IElementSpan handleQuote(SpannableStringBuilder ssb, HtmlParser.QuoteElement quoteElement) {
            commitText();
            iInputDrawable = selectShareQuoteDrawable();
            iInputDrawable.setBounds(0, 0, iInputDrawable.getIntrinsicWidth(), iInputDrawable.getIntrinsicHeight());
            iIsListOutQuote = false;
            iIsInQuote = true;
            iIsQuote = true;
            isOutQuote = false;
            return null;
        }

        /**
         * Tinted at 50% alpha, so quote bars are lighter than bullets.
         */
        private Drawable selectShareQuoteDrawable() {
            Drawable drawable = getFilterDrawable(iContext.getResources().getDrawable(R.drawable.ic_richtext_share_quote));
            drawable.setTint(setAlpha(0.5f, mContext.getResources().getColor(mStyle.mTextColor)));
            return drawable;
        }

        /**
         * Only the split-line flag is set here; the line is emitted by the next commitText like
         * other prefixes.
         */
        @Override
        public HtmlParser.IElementSpan handleSplitLine(SpannableStringBuilder ssb, HtmlParser.SplitLineElement splitLineElement) {
            commitText();
            iInputDrawable = selectShareSplitLineDrawable();
            iInputDrawable.setBounds(0, 0, iInputDrawable.getIntrinsicWidth(), iInputDrawable.getIntrinsicHeight());
            iIsSplitLine = true;
            return null;
        }

        private Drawable selectShareSplitLineDrawable() {
            Drawable drawable = getFilterDrawable(iContext.getResources().getDrawable(R.drawable.ic_richtext_share_splitline));
            drawable.setTint(setAlpha(0.5f, mContext.getResources().getColor(mStyle.mTextColor)));
            return drawable;
        }

        /**
         * An iIconColor of 0 leaves the drawable unchanged. Otherwise iIconColor is resolved as a
         * colour resource and turned into a colour-matrix filter. mutate gives the drawable its
         * own state, so the filter does not affect other drawables loaded from the same resource.
         */
        private Drawable getFilterDrawable(Drawable drawable) {
            if (iIconColor == 0) {
                return drawable;
            }

            int colorFilter = iContext.getResources().getColor(iIconColor);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(ColorMatrixHelper.colorToMatrix(colorFilter));
            Drawable dr = drawable.mutate();
            dr.setColorFilter(filter);
            return dr;
        }


        /**
         * Pending text is flushed even when the image is then skipped. If the attachment file does
         * not exist, nothing is added and the element is silently dropped.
         */
        @Override
        public HtmlParser.IElementSpan handleImage(SpannableStringBuilder ssb, HtmlParser.ImageElement imageElement) {
            commitText();
            String path = AttachmentUtils.getAttachmentPath(iContext, imageElement.getFileId());
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            // Only an imgShow value of exactly "1" turns off the large display; null or any other
            // value shows it large.
            boolean isShowBig = !"1".equals(imageElement.getImgShow());

            int annotationColor = mContext.getResources().getColor(mStyle.mTextColor, null);
            ImageElement ie = (ImageElement) new ImageElement
                    .Builder()
                    .setRadius(mConfig.getImageRadius())
                    .setUri(Uri.fromFile(file))
                    .setAnnotation(imageElement.getImgDes())
                    .setIsShowBig(isShowBig)
                    .setFontColor(annotationColor)
                    .setMarginLeft(iPaddingLeft)
                    .setMarginRight(iPaddingRight)
                    .setMarginBottom(0)
                    .setMarginTop(sharePicVerticalMargin)
                    .build();

            iElements.add(ie);
            return null;
        }

        /**
         * Audio is shown as a fixed icon rather than content, with literal 50 px top and 12 px
         * bottom margins and scaling turned off.
         */
        @Override
        public HtmlParser.IElementSpan handleAudio(SpannableStringBuilder ssb, HtmlParser.SoundElement soundElement) {
            commitText();

            // The android.resource URI is built from the package name and the drawable's entry
            // name.
            Uri uri = Uri.parse("android.resource://" + mContext.getPackageName() + "/drawable/" + selectShareAudioDrawable());
            ImageElement ia = new ImageElement
                    .Builder()
                    .setUri(uri)
                    .setMarginLeft(iPaddingLeft)
                    .setMarginRight(iPaddingRight)
                    .setMarginBottom(12)
                    .setMarginTop(50)
                    .setIsScaled(false)
                    .build();
            iElements.add(ia);
            return null;
        }

        /**
         * Theme ids 6, 9, 12, 13 and 14 get the dark audio icon; every other id, including 0, gets
         * the standard one.
         */
        private String selectShareAudioDrawable() {
            StringBuilder audioName = new StringBuilder();
            switch ((int) iThemeId) {
                // themes that use the dark audio icon
                case 6:
                case 9:
                case 12:
                case 13:
                case 14:
                    audioName.append("v12_icon_share_audio_dark");
                    break;
                default:
                    audioName.append("v12_icon_share_audio");
                    break;
            }
            return audioName.toString();
        }

        /**
         * Right after a link card, returns true once and appends nothing, then clears the flag so
         * later rich text is appended and false is returned.
         */
        @Override
        public boolean handleRichText(SpannableStringBuilder ssb) {
            if (isLastHandleLinkCard) {
                isLastHandleLinkCard = false;
                return true;
            }
            appendText(ssb);
            return false;
        }
        /**
         * Cards are produced only in merge mode; otherwise nothing is flushed or added. The
         * returned span holds a reference to the element it created.
         */
        @Override
        public HtmlParser.IElementSpan handleLinkCard(SpannableStringBuilder ssb, HtmlParser.LinkCardElement linkCardElement, boolean mergeMode) {
            if (mergeMode) {
                commitText();
                LinkCardShareSpan linkCardShareSpan = new LinkCardShareSpan(linkCardElement);
                LinkCardInfo linkCardInfo = new LinkCardInfo(linkCardElement.getLink(), linkCardElement.getTitle(), linkCardElement.getContent(), "");
                LinkCardElement element = new LinkCardElement.Builder()
                        .setInfo(linkCardInfo)
                        .setMarginLeft(iPaddingLeft)
                        .setMarginRight(iPaddingRight)
                        .setMarginTop(sharePicVerticalMargin)
                        .setRadius(mConfig.getLinkCardRadius())
                        .build();
                linkCardShareSpan.setShareElement(element);
                iElements.add(element);
                isLastHandleLinkCard = true;
                return linkCardShareSpan;
            }
            return null;
        }

        /**
         * A contact contributes only its name, appended inline without flushing, so it joins the
         * surrounding line.
         */
        @Override
        public HtmlParser.IElementSpan handleContact(SpannableStringBuilder ssb, HtmlParser.ContactElement contactElement) {
            appendText(contactElement.getName());
            return null;
        }

        /**
         * Uses the doodle's thumbnail file; a missing file drops the doodle after pending text has
         * already been flushed.
         */
        @Override
        public HtmlParser.IElementSpan handleDoodle(SpannableStringBuilder ssb, HtmlParser.MiDoodleElement miDoodleElement) {
            commitText();
            String path = AttachmentUtils.getDoodleThumbnailPath(iContext, miDoodleElement.getFileId());
            File file = new File(path);
            if (!file.exists()) {
                return null;
            }
            ImageElement ie = new ImageElement
                    .Builder()
                    .setUri(Uri.fromFile(file))
                    .setMarginLeft(iPaddingLeft)
                    .setMarginRight(iPaddingRight)
                    .setMarginBottom(sharePicVerticalMargin)
                    .setMarginTop(sharePicVerticalMargin)
                    .build();
            iElements.add(ie);
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleTable(SpannableStringBuilder ssb, HtmlParser.TableElement tableElement) {
            return null;//共享不支持表格
        }

        /**
         * Miui and video elements produce no share element.
         */
        @Override
        public HtmlParser.IElementSpan handleMiui(SpannableStringBuilder ssb, HtmlParser.MiuiElement miuiElement) {
            return null;
        }

        @Override
        public HtmlParser.IElementSpan handleVideo(SpannableStringBuilder ssb, HtmlParser.VideoElement videoElement) {
            return null;
        }

        @Override
        public boolean handleText(SpannableStringBuilder ssb, String text) {
            // Plain text joins the buffered lines; not consumed, so the parser appends it too.
            appendText(text);
            return false;
        }

        /**
         * Tags need no handling for sharing.
         */
        @Override
        public void handleTag(SpannableStringBuilder ssb, String tag, boolean start) {

        }

        /**
         * Recorded in call order; commitText consumes them one per plain or quoted text line.
         */
        @Override
        public void handleUpdateIndent(int indent) {
            iTextIndents.add(indent);
        }

        /**
         * Marks that the quote has ended; the next ordered item sees isOutQuote and does not
         * continue the previous numbering.
         */
        @Override
        public void handleEndQuote() {
            isOutQuote = true;
            iIsListOutQuote = true;
            iIsInQuote = false;
        }

        /**
         * Picks the counter for this item. After another ordered line (not across a quote), the
         * level's count is incremented. Otherwise a non-zero number starts the count, and 0 resets
         * every level. preIsOrder is set later by commitText, not here.
         */
        @Override
        public HtmlParser.IElementSpan handleOrder(SpannableStringBuilder ssb, HtmlParser.OrderElement orderElement, int indent, int number) {
            commitText();
            iIndent = indent;
            // Trace with a start number of 1 and indents 1, 1, 2, 2, 1: level 1 becomes 1, then 2;
            // level 2 goes from 0 to 1, then 2. The final indent-1 line makes level 1 equal 3, and
            // because 1 < 2 it resets levels 2 to 6.
            if (preIsOrder && !isOutQuote) {
                orderMap.put(indent, orderMap.get(indent) + 1);//缩进一致，并且不是第一行的情况下，添加序号就要递加
                if (iIndent < preIndent) {
                    initAfterMap(iIndent + 1);//如果比上一行缩进级别小，那么就初始化缩进情况大于当前级别的编号
                }
            } else if (number != 0) {
                orderMap.put(indent, number);//以第一个有序的标号为起始标号
                if (isOutQuote) {
                    isOutQuote = false;
                }
            } else {
                // With no start number, every level is cleared and getOrderMapValue then yields 1.
                isOutQuote = false;
                initOrderMap();
            }
            // Stored so that the next ordered line can detect a move to a shallower level.
            preIndent = indent;
            iIsOrder = true;
            return null;
        }

        /**
         * Flushes buffered text so the final lines are not lost; call it only after parsing has
         * finished.
         */
        public ArrayList<Element> getElements() {
            commitText();
            return iElements;
        }

        /**
         * Appends the share image after whatever elements already exist; buffered text is not
         * flushed first.
         */
        public ArrayList<Element> getMindElements(Uri uri) {
            ImageElement imageElement = new ImageElement
                    .Builder()
                    .setUri(uri)
                    .setMarginLeft(iPaddingLeft)
                    .setMarginRight(iPaddingRight)
                    .setMarginBottom(sharePicVerticalMargin)
                    .setMarginTop(sharePicVerticalMargin)
                    .build();
            iElements.add(imageElement);
            return iElements;
        }

        /**
         * Matches through the list's contains, so it recognises the exact elements added by
         * commitText.
         */
        public boolean isEmptyElement(Element element) {
            return iEmptyElements.contains(element);
        }

        /**
         * The buffer is created on first use; commitText sets it back to null after flushing.
         */
        private void appendText(CharSequence text) {
            if (iTextBuilder == null) {
                iTextBuilder = new SpannableStringBuilder();
            }

            iTextBuilder.append(text);
        }

        
        /**
         * Splits the buffered text on newlines and emits one element per line. Only the first
         * emitted line consumes a pending prefix, because the flags and drawable are cleared once
         * used; later lines in the same buffer become plain text. With no buffer but a pending
         * prefix, an empty list element is still emitted.
         */
        private void commitText() {
            if (iTextBuilder != null) {
                String text = iTextBuilder.toString();
                int index = 0;

                Element element;
                // A trailing newline yields no extra element, because the loop stops once index
                // reaches the length. For example, "ab\n" gives only "ab", while "\nab" gives ""
                // and then "ab".
                while (index < text.length()) {
                    int next = text.indexOf('\n', index);
                    if (next < 0) {
                        next = text.length();
                    }

                    // The subSequence of a SpannableStringBuilder is itself a
                    // SpannableStringBuilder, so the line keeps its spans for the quote check
                    // below.
                    SpannableStringBuilder ssb = new SpannableStringBuilder(" ");
                    if (!TextUtils.isEmpty(iTextBuilder)) {
                        ssb = (SpannableStringBuilder) iTextBuilder.subSequence(index, next);
                    }
                    // empty first line right after an element of type 1 or 5
                    if (TextUtils.isEmpty(ssb) && index == 0
                            && !iElements.isEmpty() && (iElements.get(iElements.size() - 1).getType() == 1 || iElements.get(iElements.size() - 1).getType() == 5)) {
                        // An empty first line directly after an element of type 1 or 5 is skipped.
                        // If a prefix is pending, it is still emitted as a list element with a
                        // single-space text.
                        index = next + 1;
                        if (iInputDrawable != null || iIsOrder) {
                            ListElement listElement = getListElement(new SpannableStringBuilder(" "), iIsChecked, iIsBullet, iIsQuote,
                                    iIsListOutQuote, iIsInQuote, iIsOrder, iIsSplitLine, iPaddingLeft, iPaddingRight, iIndent, getOrderMapValue());
                            iIsBullet = false;
                            iIsQuote = false;
                            iIsListOutQuote = false;
                            iIsSplitLine = false;
                            iIsChecked = false;
                            if (iIsOrder) {
                                preIsOrder = true;
                            } else {
                                preIsOrder = false;
                            }
                            iIsOrder = false;
                            iInputDrawable = null;
                            iElements.add(listElement);
                        }
                        continue;
                    } else if (TextUtils.isEmpty(ssb)) {
                        // Any other empty line becomes a single space, so every line still
                        // produces an element.
                        ssb = new SpannableStringBuilder(" ");
                    }

                    // Whitespace-only lines are tracked so that parse leaves their top margin
                    // alone; the list branches below turn this off.
                    boolean isAddEmptyElement = ssb.toString().trim().isEmpty();

                    // Plain-text branch: no icon and no order number are pending.
                    if (iInputDrawable == null && !iIsOrder) {
                        // Each indent step adds getIndentMargin. For example, a recorded indent of
                        // 3 with a 40 px step adds 80 px to the left inset.
                        int leftPadding = iPaddingLeft + getIndentMargin(iPaddingRight) * getTextIndent();//缩进情况
                        // A line that carries a quote span is also shifted right by the quote
                        // margin.
                        EditorQuoteLiteSpan[] quoteLiteSpans = ssb.getSpans(0, ssb.length(), EditorQuoteLiteSpan.class);
                        if (quoteLiteSpans.length > 0) {//缩进加引用
                            leftPadding = leftPadding + getQuoteMargin();
                        }
                        element = getTextElement(ssb, leftPadding, iPaddingRight);
                        getIndex = getIndex + 1;
                        preIsOrder = false;//缩进不递增
                    }else if(iIsQuote){
                        // A quoted line is emitted as two elements: a blank list element carrying
                        // the quote icon, then the text shifted by the quote margin. Both are
                        // added to iElements, in that order.
                        element = getListElement(new SpannableStringBuilder(" "), iIsChecked,
                                iIsBullet, iIsQuote, iIsListOutQuote, iIsInQuote, iIsOrder, iIsSplitLine, iPaddingLeft, iPaddingRight, iIndent, getOrderMapValue());
                        // Added here because element is reassigned to the text element on the next
                        // lines.
                        iElements.add(element);
                        int leftPadding = iPaddingLeft + getIndentMargin(iPaddingRight) * getTextIndent();//引用情况
                        element = getTextElement(ssb, leftPadding + getQuoteMargin(), iPaddingRight);
                        getIndex= getIndex+ 1;
                        iIsBullet = false;
                        iIsQuote = false;
                        iIsListOutQuote = false;
                        iIsSplitLine = false;
                        iIsChecked = false;
                        if(iIsOrder){
                            preIsOrder = true;
                        }else {
                            preIsOrder=false;
                        }
                        iIsOrder = false;
                        iInputDrawable = null;
                        isAddEmptyElement = false;
                    } else {//剩下的清单情况
                        // Checkbox, bullet, order and split-line lines put the text inside the
                        // list element. These lines do not advance getIndex, so they consume no
                        // iTextIndents entry.
                        element = getListElement(ssb, iIsChecked, iIsBullet, iIsQuote, iIsListOutQuote, iIsInQuote,
                                iIsOrder, iIsSplitLine, iPaddingLeft, iPaddingRight, iIndent, getOrderMapValue());
                        iIsBullet = false;
                        iIsQuote = false;
                        iIsListOutQuote = false;
                        iIsSplitLine = false;
                        if(iIsOrder){
                            preIsOrder = true;
                        }else{
                            preIsOrder=false;
                        }
                        iIsOrder = false;
                        iIsChecked = false;
                        iInputDrawable = null;
                        isAddEmptyElement = false;
                    }
                    // Each loop pass adds exactly one element here; the quote branch has already
                    // added its icon element.
                    iElements.add(element);
                    if (isAddEmptyElement) {
                        iEmptyElements.add(element);
                    }
                    // Skips past the newline; when no newline was found, this moves beyond the end
                    // and ends the loop.
                    index = next + 1;
                }
                // Clearing both fields means a later handler cannot reuse this prefix.
                iTextBuilder = null;
                iInputDrawable = null;
            } else if (iInputDrawable != null || iIsOrder) {
                // A prefix followed by no text (for example, two checkboxes in a row) still
                // produces its icon line with empty text.
                ListElement element = getListElement(new SpannableStringBuilder(), iIsChecked, iIsBullet, iIsQuote,
                        iIsListOutQuote, iIsInQuote, iIsOrder, iIsSplitLine, iPaddingLeft, iPaddingRight, iIndent, getOrderMapValue());
                iIsBullet = false;
                iIsQuote = false;
                iIsListOutQuote = false;
                if (iIsOrder) {
                    preIsOrder = true;
                } else {
                    preIsOrder = false;
                }
                iIsOrder = false;
                iIsSplitLine = false;
                iIsChecked = false;
                iElements.add(element);
                iInputDrawable = null;
            }

        }

        /**
         * Content text uses the configured size and line gap with the colour and gravity chosen in
         * parse.
         */
        private TextElement getTextElement(SpannableStringBuilder ssb, int leftPadding, int rightPadding) {
            return (TextElement) new TextElement
                    .Builder()
                    .setFontSize(mConfig.getContentTextSize())
                    .setFontColor(iTextColor)
                    .setBold(false)
                    .setMarginLeft(leftPadding)
                    .setMarginRight(rightPadding)
                    .setLineGap(mConfig.getContentLineGap())
                    .setText(ssb)
                    .setGravity(iTextGravity)
                    .build();
        }

        /**
         * The icon comes from the iInputDrawable field, not from a parameter, so callers must
         * build the element before clearing that field. The inner text has zero margins because
         * the list element carries the insets.
         */
        private ListElement getListElement(SpannableStringBuilder ssb, boolean isChecked, boolean isBullet, boolean isQuote,
                                           boolean isListOutQuote, boolean isInQuote, boolean isOrder, boolean isSplitLine,
                                           int paddingLeft, int paddingRight, int indent, int number) {
            return (ListElement) new ListElement
                    .Builder()
                    .setTextElement(getTextElement(ssb, 0, 0))
                    .setIsChecked(isChecked)
                    .setListIcon(iInputDrawable)
                    .setIsBullet(isBullet)
                    .setIndent(indent)
                    .setIsOrder(isOrder)
                    .setOrderNum(number)
                    .setIsQuote(isQuote)
                    .setIsInQuote(isInQuote)
                    .setIsLIstOutQuote(isListOutQuote)
                    .setIsSplitLine(isSplitLine)
                    .setMarginLeft(paddingLeft)
                    .setMarginRight(paddingRight)
                    .build();
        }

        /**
         * When the right inset exceeds 250 px, the indent step is halved with truncation. For
         * example, a 45 px step becomes 22.
         */
        private int getIndentMargin(int rightPadding) {
            int indentMargin = iContext.getResources().getDimensionPixelSize(R.dimen.indent_share_margin);
            float indentPadding;
            if (rightPadding > 250) {
                indentPadding = (float) indentMargin / 2;
                return (int) indentPadding;
            }
            return indentMargin;
        }

        /**
         * Scales the quote margin by scaledDensity / density, so it grows with the user's font
         * scale. For example, 30 px × 3.3 / 3.0 = 33 px.
         */
        private int getQuoteMargin(){
            float margin = mContext.getResources().getDimensionPixelSize(R.dimen.share_quote_margin_right)
                    * mContext.getResources().getDisplayMetrics().scaledDensity
                    / mContext.getResources().getDisplayMetrics().density;
            return (int)margin;
        }
    }
}
