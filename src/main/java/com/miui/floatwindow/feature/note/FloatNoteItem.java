/*
 * Binds one card of the floating notes list, either from a stored note in an ItemCache or from an
 * ExcerptInfo. Each bind first resets the card through initCard, then builds one text whose first
 * line becomes the title and whose remaining lines become the summary. It calls setImage before
 * setText, because setText writes the summary into mSummary only while that view is still visible
 * and otherwise into the voice summary. setImage chooses between a preview image, an overview
 * thumbnail and a mind thumbnail, and keeps the last image path in mLastImageRes so that binding
 * the same image again does not reload it.
 */
package com.miui.floatwindow.feature.note;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.ItemCache;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.component.MindThumbnailView;
import com.miui.notes.component.OverviewThumbnailView;
import com.miui.notes.component.PreviewImageView;
import com.miui.notes.excerpt.ExcerptInfo;
import com.miui.notes.excerpt.LinkUtils;
import com.miui.notes.model.MindDataHelper;
import com.miui.notes.model.MindEntity;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.thumbnail.Thumbnail;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapDecoder;
import com.miui.notes.tool.SnippetFormatter;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.theme.Theme;

import miuix.animation.Folme;

/**
 * The card kind is kept in mFloatNoteType. The text styles and background fields are set by
 * initCard, and bind and setText read them later.
 */
public class FloatNoteItem extends FloatBaseItem {
    private static final String TAG = "FloatNoteItem";
    public static final int TYPE_NORMAL_NOTE = 0;
    public static final int TYPE_SINGLE_EXCERPT = 1;
    public static final int TYPE_CONTINUOUS_EXCERPT = 2;
    /**
     * Inflated card root; its height is set in the constructor.
     */
    private View mRootView;
    private TextView mTitle;
    private TextView mSummary;
    private PreviewImageView mImage;
    private Context mContext;
    /**
     * Plain text of the last bound note; only the ItemCache bind sets it.
     */
    protected String mContent;
    /**
     * When true, setText treats the first line as a real title and ellipsizes it with "..." when
     * it overflows.
     */
    private boolean mContainTitle;
    /**
     * Path of the image now shown in mImage, or null; setImage compares against it to skip
     * reloading the same image.
     */
    private String mLastImageRes;

    /**
     * Width in pixels that the title line is measured against in setText.
     */
    private int mTitleWidth = 0;
    private int mTitleStyle = R.style.V12_TextAppearance_List_Primary;
    private int mBodyStyle = R.style.V12_Float_TextAppearance_List_Secondary;
    private TextView mTime;
    private ImageView mStick;
    private int mBackgroundRes = R.drawable.float_note_background;
    private CharSequence mText;
    private ImageView mVoiceImage;
    private TextView mVoiceSummary;
    private View.OnClickListener mSaveListener;
    private TextView mSaveView;
    private View mTimeRegion;
    private View mContentView;
    private int mFloatNoteType;
    private MindThumbnailView mMindThumbnail;
    private OverviewThumbnailView mOverviewThumbnail;

    /**
     * Forces the root and content heights to the values the caller passes, so every card in the
     * list has the same size whatever its content.
     */
    public FloatNoteItem(View viewRoot, int viewRootHeight, int viewContentHeight) {
        super(viewRoot);
        this.mRootView = viewRoot;
        this.mContext = viewRoot.getContext();
        viewRoot.setLongClickable(false);
        this.mTitle = viewRoot.findViewById(R.id.float_note_title);
        this.mSummary = viewRoot.findViewById(R.id.float_note_summary);
        this.mImage = mRootView.findViewById(R.id.image_content);
        this.mOverviewThumbnail = mRootView.findViewById(R.id.overview_thumbnail);
        this.mMindThumbnail = mRootView.findViewById(R.id.mind_thumbnail);
        this.mVoiceSummary = mRootView.findViewById(R.id.voice_note_summary);
        this.mVoiceImage = mRootView.findViewById(R.id.voice_image);
        this.mTimeRegion = mRootView.findViewById(R.id.time_info_region);
        this.mTime = mRootView.findViewById(R.id.last_time);
        this.mStick = mRootView.findViewById(R.id.stick_icon);
        this.mSaveView = mRootView.findViewById(R.id.save_excerpt);
        this.mContentView = mRootView.findViewById(R.id.note_content);
        ViewGroup.LayoutParams layoutParams = mRootView.getLayoutParams();
        layoutParams.height = viewRootHeight;
        mRootView.setLayoutParams(layoutParams);
        ViewGroup.LayoutParams contentLayoutParams = mContentView.getLayoutParams();
        contentLayoutParams.height = viewContentHeight;
        mContentView.setLayoutParams(contentLayoutParams);
        // For example, a 300px card width with 16px horizontal padding gives a 268px title width.
        mTitleWidth = mContext.getResources().getDimensionPixelSize(R.dimen.float_note_card_width)
                - mContext.getResources().getDimensionPixelSize(R.dimen.float_note_card_padding_horizontal) * 2;
    }

    public static FloatNoteItem newInstance(ViewGroup parent, int viewRootHeight, int viewContentHeight) {
        return new FloatNoteItem(UIUtils.inflateView(parent, R.layout.float_note_list_item), viewRootHeight, viewContentHeight);
    }

    public void setTitleStyle(int style) {
        mTitleStyle = style;
    }

    public void setBodyStyle(int style) {
        mBodyStyle = style;
    }

    public void setBackground(int resId) {
        mBackgroundRes = resId;
    }

    /**
     * Whether the card gets touch feedback: normal note cards and single excerpt cards do.
     *
     * @return true if touch feedback is needed.
     */
    public boolean isNeedFolme() {
        return mFloatNoteType == TYPE_NORMAL_NOTE
                || mFloatNoteType == TYPE_SINGLE_EXCERPT;
    }

    /**
     * Runs at the start of both bind methods. A card bound again for another item must not keep
     * the previous item's image, voice views or styles, so visibility is reset here: summary
     * shown, image and voice views hidden.
     */
    private void initCard(int type) {
        mFloatNoteType = type;
        setTitleStyle(getTitleStyleByType(type));
        setBodyStyle(getBodyStyleByType(mFloatNoteType));
        setBackground(getBackgroundResByType(mFloatNoteType));
        mSummary.setVisibility(View.VISIBLE);
        mImage.setVisibility(View.GONE);
        mVoiceSummary.setVisibility(View.GONE);
        mVoiceImage.setVisibility(View.GONE);
        // Only normal and single excerpt cards get the touch tint; continuous excerpt cards get no
        // Folme touch handling.
        if (isNeedFolme()) {
            mItemViewFolme = Folme.useAt(itemView);
            mItemViewFolme.touch().setTint(0.03f, 0f, 0f, 0f).handleTouchOf(itemView);
        }
    }

    /**
     * Builds the card text from the note's title and content type, then fills the image area and
     * applies the background. The numeric content types are compared as plain values: 1, 3, 5 and
     * 6 each take their own path.
     */
    @Override
    public void bind(int type, ItemCache item) {
        initCard(type);
        NoteCache noteCache = (NoteCache) item.getCacheObject();
        mContent = noteCache.getNote().getPlainText();
        mSaveView.setVisibility(View.GONE);
        mTimeRegion.setVisibility(View.VISIBLE);
        mTime.setText(noteCache.getFormattedSortedDate());
        // The stick icon shows only when getStickAt() is positive; 0 or a negative value hides it.
        mStick.setVisibility(noteCache.getNote().getStickAt() > 0 ? View.VISIBLE : View.GONE);

        StringBuilder textContent = new StringBuilder();
        String title = noteCache.getNote().getTitle();
        String content = noteCache.getNote().getSnippet();
        boolean fullScreen = false;
        String mindDataContent = "";
        // For content type 5 with mind content, the JSON is parsed after dropping its first 15
        // characters. isMap() then decides which thumbnail setImage shows, and the entity content
        // is passed on as excerpt content.
        if (noteCache.getNoteContentType() == 5
                && !TextUtils.isEmpty(noteCache.getNote().getMindContent())) {
            MindEntity mindEntity =
                    new Gson().fromJson(noteCache.getNote().getMindContent().substring(15), MindEntity.class);
            fullScreen = mindEntity.isMap();
            mindDataContent = mindEntity.getContent();
        }

        if (!TextUtils.isEmpty(title)) {
            // With a title, content type 5 uses the mind content as the content, and newlines are
            // stripped so that the title stays a single first line.
            if (noteCache.getNoteContentType() == 5) {
                // Line breaks are removed from the title before it is shown in the list
                content = noteCache.getNote().getMindContent();
                title = title.replaceAll("\n", "");
            }
            // The title becomes the first line; the newline after it is where setText splits title
            // from summary.
            textContent.append(title);
            textContent.append("\n");
            if (noteCache.getNoteContentType() == 1) {
                textContent.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(this.mContext, content, null)));
            } else if (noteCache.getNoteContentType() == 3) {
                // If this record note contain picture, we should show this picture on the note card.
                boolean hasPicture = (NoteSchema.retrieveFirstImage(content) != null);
                // A type 3 note with a title but no picture shows the voice icon and hides
                // mSummary. setText then routes any summary to mVoiceSummary, although no body
                // text is appended here.
                if (!hasPicture) {
                    mVoiceImage.setVisibility(View.VISIBLE);
                    mSummary.setVisibility(View.GONE);
                }
            }
            mContainTitle = true;
        } else {
            // Without a title but with an image, the first non-blank line of the plain text is
            // used, capped at 2 lines. If that line is empty, the image stub string is used
            // instead.
            if (NoteSchema.retrieveFirstImage(content) != null) {
                String subTitle = extractTitle(noteCache.getNote().getPlainText());
                if (!TextUtils.isEmpty(subTitle)) {
                    textContent.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(subTitle), 2));
                } else {
                    textContent.append(this.mContext.getResources().getString(R.string.snippet_image_stub));
                }
            } else if (noteCache.getNoteContentType() == 3) {
                String subTitle = extractTitle(noteCache.getNote().getPlainText());
                if (!TextUtils.isEmpty(subTitle)) {
                    textContent.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(subTitle), 3));
                } else {
                    textContent.append(this.mContext.getResources().getString(R.string.snippet_audio_stub));
                }
                mVoiceImage.setVisibility(View.VISIBLE);
                mSummary.setVisibility(View.GONE);
            } else {
                // All other untitled notes show the formatted snippet capped at 5 lines. setText
                // then splits its first line off as the title line.
                textContent.append(TextProcessUtils.subStringByMaxLine(TextProcessUtils.removeEditSpans(noteCache.getFormattedSnippet(null)), 5));
            }
            mContainTitle = false;
        }
        // This must run before setText: when an image is found it hides mSummary, and setText then
        // skips writing the summary into it.
        setImage(noteCache, fullScreen, mindDataContent);
        setText(textContent);
        itemView.setBackground(mContext.getDrawable(mBackgroundRes));
    }

    /**
     * Binds an excerpt card. The first line is a fixed title string, either continuous or single,
     * and the excerpt follows as text or as an image.
     */
    @Override
    public void bind(int type, boolean saved, final ExcerptInfo info) {
        initCard(type);
        // It is excerpt card item. Judge type.
        boolean isContinuous = (mFloatNoteType == TYPE_CONTINUOUS_EXCERPT);
        StringBuilder titleAndContent = new StringBuilder();
        mTimeRegion.setVisibility(View.GONE);

        if (isContinuous) {
            mSaveView.setVisibility(View.GONE);
            titleAndContent.append(this.mContext.getString(R.string.continuous_new_excerpt_title));
        } else {
            mSaveView.setVisibility(View.VISIBLE);
            // An unsaved single excerpt gets a clickable save button. mSaveListener must be set
            // through setOnSaveListener before the button is clicked, because onClick calls it
            // unconditionally.
            if (!saved) {
                mSaveView.setText(R.string.save_single_excerpt);
                itemView.setClickable(true);
                mSaveView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only when the excerpt content is a valid URL does the click switch the
                        // button to the saving label, disable both clicks and clear the Folme
                        // touch effect. The listener runs in either case.
                        if (LinkUtils.isAccurateValidUrl(info.getExcerptContent())) {
                            mSaveView.setText(R.string.single_link_excerpt_saving);
                            mSaveView.setClickable(false);
                            itemView.setClickable(false);
                            Folme.clean(new View[]{itemView});
                        }
                        mSaveListener.onClick(v);
                    }
                });
            } else {
                // An excerpt already marked as saved shows the same saving state directly, with
                // clicks disabled.
                mSaveView.setText(R.string.single_link_excerpt_saving);
                mSaveView.setClickable(false);
                itemView.setClickable(false);
                Folme.clean(new View[]{itemView});
            }
            titleAndContent.append(this.mContext.getString(R.string.single_new_excerpt_title));
        }
        titleAndContent.append("\n");
        // Excerpt type 1 treats the content as an image file path. Any other type formats it as
        // text under the title line.
        if (info.getExcerptType() != 1) {
            titleAndContent.append(TextProcessUtils.removeEditSpans(SnippetFormatter.format(this.mContext, info.getExcerptContent(), null)));
            mSummary.setVisibility(View.VISIBLE);
        } else {
            setImage(info.getExcerptContent());
        }
        // Excerpt cards always start with a title line, so the overflow ellipsis in setText
        // applies to them.
        mContainTitle = true;
        setText(titleAndContent);
        itemView.setBackground(mContext.getDrawable(mBackgroundRes));
    }

    public void setOnSaveListener(View.OnClickListener onSaveListener) {
        mSaveListener = onSaveListener;
    }

    /**
     * Splits text at its first newline. The first line is measured on one line with the title
     * style at mTitleWidth, and becomes the title; the rest becomes the summary.
     */
    public void setText(CharSequence text) {

        CharSequence firstLine = getFirstLine(text);
        final int firstLineLength = firstLine.length();
  
        TextPaint textPaint = new TextPaint();
        PreviewTextSpan titleSpan = new PreviewTextSpan(mContext, mTitleStyle);
        PreviewTextSpan bodySpan = new PreviewTextSpan(mContext, mBodyStyle);
        // The paint takes its font and size from the title style, so the measured width matches
        // how the title is drawn.
        titleSpan.updateMeasureState(textPaint);

        StaticLayout titleEllipsizeStaticLayout = createStaticLayout(firstLine, 
                0 /*start*/,
                firstLineLength /*end*/,
                textPaint,
                mTitleWidth,
                null /* truncate at*/,
                1 /*maxLine*/);

        // Index where the one-line layout breaks the first line. It equals the line's length when
        // the whole line fits.
        int firstLineEnd = titleEllipsizeStaticLayout.getLineEnd(0);
        
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SpannableStringBuilder summsb = new SpannableStringBuilder();
        CharSequence summary;
        // Example with room for 10 characters and a 14-character first line: with a title, the
        // first 9 characters plus "..." are shown and the summary starts after the full first
        // line. Without a title, the first 10 characters are shown and the summary starts at index
        // 10, so the 4 remaining characters continue in the summary.
        if (mContainTitle && firstLineEnd != firstLine.length()) {
            ssb.append(firstLine.subSequence(0, firstLineEnd - 1));
            ssb.append("...");
            summary = getLeftLines(text, firstLine.length());
        } else {
            ssb.append(firstLine.subSequence(0, firstLineEnd));
            summary = getLeftLines(text, firstLineEnd);
        }
        ssb.setSpan(titleSpan, 0, ssb.length(), Spanned.SPAN_MARK_MARK);
        mTitle.setText(ssb);
        // An empty summary leaves summsb empty. mSummary is cleared, and mVoiceSummary is hidden.
        if (!TextUtils.isEmpty(summary)) {
            int summaryLength = summary.length();
            summsb.append(summary);
            summsb.setSpan(bodySpan, 0, summaryLength, Spanned.SPAN_MARK_MARK);
        }
        // Selectively show mSummary & mVoiceSummary
        if (mSummary.getVisibility() == View.VISIBLE) {
            mSummary.setText(summsb);
        } else {
            if (mVoiceSummary != null) {
                if (!TextUtils.isEmpty(summsb)) {
                    mVoiceSummary.setText(summsb);
                    mVoiceSummary.setVisibility(View.VISIBLE);
                } else {
                    mVoiceSummary.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the note's first image, or a handwriting thumbnail for content type 6. Failing that,
     * for content type 5 it shows an overview thumbnail or, when fullScreenMode is set, a mind
     * thumbnail.
     */
    private void setImage(NoteCache noteCache, boolean fullScreenMode, String excerptContent) {
        String lastImagePath = noteCache.getFirstImage();

        if (noteCache.getNoteContentType() == 6) {
            lastImagePath = NoteSchema.retrieveHandWriteThumbnail(noteCache.getNote().getMindContent());
        }
        if (!TextUtils.isEmpty(lastImagePath)) {
            mSummary.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            // The image is reloaded only when the path differs from the last one shown. Rebinding
            // the same note keeps the current drawable.
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(lastImagePath)) {
                mLastImageRes = lastImagePath;
                // Paths with the doodle suffix use their thumbnail path; other paths use the
                // attachment path.
                String path = AttachmentUtils.isDoodleSuffix(lastImagePath)
                        ? AttachmentUtils.getDoodleThumbnailPath(mContext, lastImagePath)
                        : AttachmentUtils.getAttachmentPath(mContext, lastImagePath);
                BitmapDecoder bitmapDecoder = new BitmapDecoder(mContext, path);
                // Maximum preview height is 120 on pad devices and 172 elsewhere.
                mImage.setMaxHeightSize(RomUtils.isPadDevice() ? 120 : 172);
                mImage.setRadiusType(1);
                mImage.setBitmapDecoder(bitmapDecoder);
                mImage.setRadius(NoteApp.getInstance().getResources().getDimension(R.dimen.float_note_preview_image_round));
                mImage.setVisibility(View.VISIBLE);
                // The old drawable is cleared before the asynchronous-looking Thumbnail load, so a
                // reused card does not show the previous image meanwhile.
                mImage.setImageDrawable(null);
                Thumbnail thumbnail = Thumbnail.instance();
                thumbnail.load(noteCache.getNote()).type("grid").into(mImage);
            }
        } else {
            // Clearing the cached path makes the next note with an image load it even if its path
            // matches an earlier one.
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
            mOverviewThumbnail.setVisibility(View.GONE);
            mMindThumbnail.setVisibility(View.GONE);
            Theme theme = ResourceManager.getTheme(0);
            if (noteCache.getNoteContentType() == 5) {
                // hasExcerpt checks the note's stored mind content. When that content is not in
                // the expected format, the excerpt content is converted before display.
                boolean hasExcerpt = MindDataHelper.isCorrectFormatContent(noteCache.getNote().getMindContent());
                mSummary.setVisibility(View.GONE);
                // The overview thumbnail is used when isMap() was false and the mind thumbnail
                // when it was true. Both are cleared of old child views first.
                if (!fullScreenMode) {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setVisibility(View.GONE);
                    mOverviewThumbnail.setStyle(theme);
                    mOverviewThumbnail.removeAllViews();
                    if (!TextUtils.isEmpty(excerptContent)) {
                        if (!hasExcerpt) {
                            mOverviewThumbnail.setExcerptContent(MindDataHelper.convertToCorrectFormatContent(excerptContent));
                        } else {
                            mOverviewThumbnail.setExcerptContent(excerptContent);
                        }
                    }
                } else {
                    mLastImageRes = null;
                    mOverviewThumbnail.setVisibility(View.GONE);
                    mMindThumbnail.setVisibility(View.VISIBLE);
                    mMindThumbnail.setStyle(theme);
                    mMindThumbnail.removeAllViews();
                    mMindThumbnail.resetAllViews();
                    if (!TextUtils.isEmpty(excerptContent)) {
                        if (!hasExcerpt) {
                            mMindThumbnail.setExcerptContent(MindDataHelper.convertToCorrectFormatContent(excerptContent));
                        } else {
                            mMindThumbnail.setExcerptContent(excerptContent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows an excerpt image from a file path; an empty path hides the image. The file is decoded
     * synchronously with BitmapFactory, and the reload is skipped when the path matches
     * mLastImageRes.
     */
    private void setImage(String path) {
        if (!TextUtils.isEmpty(path)) {
            mSummary.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(mLastImageRes) || !mLastImageRes.equals(path)) {
                mLastImageRes = path;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                BitmapDecoder bitmapDecoder = new BitmapDecoder(mContext, path);
                mImage.setBitmapDecoder(bitmapDecoder);
                mImage.setImageBitmap(bitmap);

                mImage.setMaxHeightSize(RomUtils.isPadDevice() ? 120 : 172);
                mImage.setRadiusType(1);
                mImage.setRadius(20);

            }
        } else {
            mLastImageRes = null;
            mImage.setImageDrawable(null);
            mImage.setVisibility(View.GONE);
        }
    }

    protected static StaticLayout createStaticLayout(CharSequence source, int paintStart, int paintEnd,
            TextPaint paint, int lineWidth, TextUtils.TruncateAt ellipsize, int maxlines) {
        StaticLayout layout = StaticLayout.Builder.obtain(source, paintStart, paintEnd, paint, lineWidth)
                .setMaxLines(maxlines).setEllipsize(ellipsize).build();
        return layout;
    }

    /**
     * Text appearance span whose measure state is applied to the plain paint in setText, so title
     * width is measured with the style's font and size.
     */
    public static class PreviewTextSpan extends TextAppearanceSpan {

        public PreviewTextSpan(Context context, int appearance) {
            super(context, appearance);
        }

        public PreviewTextSpan(Parcel src) {
            super(src);
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            // The typeface comes from the span's family if set, otherwise from the paint's current
            // typeface, otherwise from the default for the style.
            Typeface tf = p.getTypeface();
            int add = getTextStyle();
            Typeface newTf;

            if (getFamily() != null) {
                newTf = Typeface.create(getFamily(), add);
            } else if (tf == null) {
                newTf = Typeface.defaultFromStyle(add);
            } else {
                newTf = Typeface.create(tf, add);
            }

            // need holds the style bits the resolved typeface cannot supply. Bold is then faked
            // and italic is simulated with a -0.25 skew.
            int need = add & ~newTf.getStyle();

            if ((need & Typeface.BOLD)  != 0) {
                p.setFakeBoldText(true);
            }

            if ((need & Typeface.ITALIC)  != 0) {
                p.setTextSkewX(-0.25f);
            }

            p.setTypeface(newTf);

            // A non-positive size from the style leaves the paint's existing text size.
            if (getTextSize() > 0) {
                p.setTextSize(getTextSize());
            }
        }
    }

    /**
     * Returns the text before the first newline, or the whole text when there is none. For
     * "Title\nBody" it returns "Title".
     */
    private CharSequence getFirstLine(CharSequence text) {
        String txt = text.toString();
        int index = txt.indexOf('\n');
        if (index >= 0) {
            return text.subSequence(0, index);
        } else {
            return text;
        }
    }

    /**
     * Returns text from start to the end, with empty lines trimmed by trimEmptyLineSequence. For
     * "Title\nBody" and start 5, it passes "\nBody".
     */
    private CharSequence getLeftLines(CharSequence text, int start) {
        CharSequence tmp = text.subSequence(start, text.length());
        return TextProcessUtils.trimEmptyLineSequence(tmp);
    }

    /**
     * Drops leading newlines, ASCII spaces and full-width spaces and keeps everything after them,
     * including later newlines. For "\n Hi\nthere" it returns "Hi\nthere".
     */
    protected String extractCleanContent(String text) {
        final int len = text.length();
        StringBuffer sb = new StringBuffer();
        boolean started = false;
        for (int i = 0; i < len; i++) {
            Character c = text.charAt(i);
            if (!started && (c == '\n' || c == ' ' || c == '　')) {
                continue;
            }
            if (!started && c != '\n' && c != ' ' && c != '　') {
                started = true;
            }
            if (started) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Skips leading newlines, ASCII spaces and full-width spaces, then collects characters up to
     * the next newline. For "\n  Hi there\nmore" it returns "Hi there", and for text that is only
     * blank it returns "".
     */
    protected String extractTitle(String text) {
        int length = text.length();
        StringBuffer sb = new StringBuffer();
        boolean started = false;
        for (int i = 0; i < length; i++) {
            Character c = text.charAt(i);
            if (!started && c == '\n') {
                continue;
            }
            if (!started && c != '\n' && c != ' ' && c != '　') {
                started = true;
            }
            if (started) {
                if (c != '\n') {
                    sb.append(c);
                } else {
                    break;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Both excerpt types get the excerpt background; any other value, including unknown ones, gets
     * the normal note background.
     */
    public int getBackgroundResByType(int type) {
        if (type == TYPE_SINGLE_EXCERPT || type == TYPE_CONTINUOUS_EXCERPT) {
            return R.drawable.float_excerpt_note_background;
        } else {
            return R.drawable.float_note_background;
        }
    }

    /**
     * Same mapping as the background: the excerpt secondary style for both excerpt types, the
     * float secondary style otherwise.
     */
    public int getBodyStyleByType(int type) {
        if (type == TYPE_SINGLE_EXCERPT || type == TYPE_CONTINUOUS_EXCERPT) {
            return R.style.V12_Float_Excerpt_TextAppearance_List_Secondary;
        } else {
            return R.style.V12_Float_TextAppearance_List_Secondary;
        }
    }

    /**
     * Both excerpt types get the excerpt primary style; every other type gets the list primary
     * style.
     */
    public int getTitleStyleByType(int type) {
        if (type == TYPE_SINGLE_EXCERPT || type == TYPE_CONTINUOUS_EXCERPT) {
            return R.style.V12_Float_Excerpt_TextAppearance_List_Primary;
        } else {
            return R.style.V12_TextAppearance_List_Primary;
        }
    }

}
