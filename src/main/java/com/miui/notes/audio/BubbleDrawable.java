/*
 * Builds a self-sized rounded bubble for a voice recording: a background round rect, a centered
 * duration label, a vertical divider and a tinted trash icon, with empty hooks for a play button,
 * wave and shadow that subclasses fill in. The constructor reads dimension resources, adds them up
 * into the rect size, sets bounds and applies the default style. Later, setViewWidth widens the
 * bubble in proportion to the recording time, up to the free view width. draw paints the layers
 * back to front with one shared background paint, whose alpha and color filter also shade the text
 * and divider. Layout mirrors under a right-to-left default locale, and static helpers turn
 * seconds into labels and widths.
 */
package com.miui.notes.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;

import java.util.Locale;

/**
 * Rounded audio bubble showing the recording time, a divider and a trash icon. Its width grows with the
 * recording time.
 */
public class BubbleDrawable extends Drawable {
    /**
     * Background paint; the text and divider paints are copied from it, so its alpha and color
     * filter carry over to them. Paint.setColor also replaces the alpha, so a style change resets
     * any alpha given through setAlpha to the alpha of bgColor.
     */
    protected Paint mPaint;
    /**
     * BubblePadding to its originate
     */
    protected int mBubblePaddingTop;
    protected int mBubblePaddingBottom;
    protected int mBubblePaddingStart;
    protected int mBubblePaddingEnd;
    /**
     * Bubble radius
     */
    protected int mBubbleRadius;
    /**
     * Bubble dimension
     */
    public int mBubbleWidth;
    public int mBubbleHeight;
    /**
     * Rect dimension
     */
    public int mRectWidth;
    public int mRectHeight;
    /**
     * width of small round Rect
     */
    protected int mSmallRectWidth;
    /**
     * radius of small round Rect
     */
    protected int mSmallRectRadius;
    /**
     * horn width
     */
    protected int mHornWidth;
    protected int mTextSize;
    /**
     * Inset of the duration text from the bubble's start edge, and the base from which
     * mTextToRightRect is measured.
     */
    protected int mTextToLeftBound;
    /**
     * left bound of mask rect
     */
    protected int mMaskRectWidth;
    /**
     * Time text constraint
     */
    public int mTextToRightRect;

    /**
     * See {@link DrawType}: 0 - common, 1 - no text, 2 - no content
     */
    protected int mDrawType = 0;
    /**
     * Rendered from the delete drawable with the current style's tint, so each theme change must
     * rebuild it.
     */
    protected Bitmap mTrashIcon;
    protected int mStrokeWidth;
    /**
     * vertical line of CLOSE
     */
    protected int mDividerWidth;
    protected int mDividerHeight;
    protected int mDividerMarginLeft;
    protected int mDividerMarginRight;
    /**
     * recording time
     */
    protected int mIncreaseTime;
    protected Context mContext;
    /**
     * Null until initStyle runs at the end of the constructor; createTrashIcon and every draw step
     * read it.
     */
    protected Style mStyle = null;
    /**
     * Width available to the bubble; growth is capped at this value minus the base rect width. It
     * stays 0 until setViewWidth is called.
     */
    protected int mViewWidth;
    /**
     * Used to scale bubble drawable.
     */
    protected int mDensityDpi = 0;

    public BubbleDrawable(Context context) {
        this(context, 0);
    }

    public BubbleDrawable(Context context, int increaseTime) {
        this(context, increaseTime, 0);
    }

    /**
     * Order matters: padding and bubble dimensions must exist before initRectDimension adds them
     * up, and initBubblePadding can be overridden so that subclasses enlarge the rect. mContext is
     * assigned before the init calls because overrides and Style read it.
     */
    public BubbleDrawable(Context context, int increaseTime, int type) {
        super();
        mDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
        mContext = context;
        mDrawType = type;
        mIncreaseTime = increaseTime;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initBubblePadding(context);
        intiBubbleDimension(context);
        initRectDimension();
        initBubbleDecoration(context);
        // Bounds match the intrinsic size computed just above.
        setBounds(0, 0,mRectWidth, mRectHeight);
        // Theme 0 is not in Style's list of ids, so a new bubble starts with the default palette.
        initStyle(0);
    }

    /**
     * Style must be built first because createTrashIcon tints with its contentColor. The icon
     * density is pinned to the display density so that a density-scaled canvas draws it at the
     * intended size.
     */
    public void initStyle(int themeId) {
        mStyle = new Style(themeId);
        mPaint.setColor(mStyle.bgColor);
        mTrashIcon = createTrashIcon();
        mTrashIcon.setDensity(mDensityDpi);
    }

    public void setStyle(int themeId) {
        // The same theme id is a no-op, which avoids rebuilding the icon bitmap on repeated calls.
        if (mStyle.themeId != themeId) {
            mStyle = new Style(themeId);
            mTrashIcon = createTrashIcon();
            mTrashIcon.setDensity(mDensityDpi);
            mPaint.setColor(mStyle.bgColor);
            // Hook for subclasses, run after the palette and icon have been replaced; it is empty
            // in this class.
            onUpdateTheme(themeId);
        }
    }

    public void onUpdateTheme(int themeId) {}

    /**
     * Sometimes, Canvas matrix is scaled to adapt for display density. And the bitmap we create is based on screen density.
     * So, in that cases, we should set the bitmap density as well.
     */
    protected Bitmap createTrashIcon() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_audio_bubble_delete);
        drawable.setTint(mStyle.contentColor);
        // 153 of 255 draws the tinted icon at 60% opacity.
        drawable.setAlpha(153);
        return UIUtils.drawableToBitmap(drawable);
    }

    public void setViewWidth(int viewWidth) {
        this.mViewWidth = viewWidth;
        // Resizing at once keeps getIntrinsicWidth in step with the new view width.
        updateDimension(mIncreaseTime);
    }

    protected void updateDimension(int increaseTime) {
        // Resizing starts again from the base width rather than the current one, so repeated calls
        // do not compound the growth. Sizes stay unchanged when there is no recorded time or when
        // the current rect already reaches the view width.
        if (increaseTime > 0 && mViewWidth > mRectWidth) {
            mBubbleWidth = (int) mContext.getResources().getDimension(R.dimen.bubble_middle_width) + 2 * mBubbleRadius;
            mRectHeight = mBubblePaddingTop + mBubblePaddingBottom + mBubbleHeight;
            mRectWidth = mHornWidth + mBubbleWidth + mBubblePaddingStart + mBubblePaddingEnd;
            // Free space is measured against the base rect. For example, 150 s with 200 px to
            // spare adds 100 px to both the bubble and the rect.
            int increase = recorderTimeToBubbleIncrease(increaseTime, mViewWidth - mRectWidth);
            mBubbleWidth += increase;
            mRectWidth += increase;
            mTextToLeftBound = (int) mContext.getResources().getDimension(R.dimen.bubble_text_to_left_bound);
        }
    }

    protected void initBubbleDecoration(Context context) {
        mTextSize = (int) context.getResources().getDimension(R.dimen.bubble_text_size);
        mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.bubble_text_to_left_bound);
        mMaskRectWidth = (int) context.getResources().getDimension(R.dimen.bubble_mask_width);
    }

    protected void initBubblePadding(Context context) {
        mBubblePaddingTop = 0;
        mBubblePaddingBottom = 0;
        mBubblePaddingStart = 0;
        mBubblePaddingEnd = 0;
    }

    protected void intiBubbleDimension(Context context) {
        mSmallRectWidth = (int) context.getResources().getDimension(R.dimen.bubble_small_rect_width);
        mSmallRectRadius = (int) context.getResources().getDimension(R.dimen.bubble_small_radius);
        mBubbleRadius = (int) context.getResources().getDimension(R.dimen.bubble_radius);
        mBubbleHeight = (int) context.getResources().getDimension(R.dimen.bubble_height);
        mBubbleWidth = (int) context.getResources().getDimension(R.dimen.bubble_middle_width) + 2 * mBubbleRadius;
        mStrokeWidth = (int) context.getResources().getDimension(R.dimen.bubble_stroke_width);
        mDividerWidth = (int) context.getResources().getDimension(R.dimen.bubble_divider_width);
        mDividerHeight = (int) context.getResources().getDimension(R.dimen.bubble_divider_height);
        mDividerMarginLeft = (int) context.getResources().getDimension(R.dimen.bubble_divider_margin_left);
        mDividerMarginRight = (int) context.getResources().getDimension(R.dimen.bubble_divider_margin_right);
    }

    protected void initRectDimension() {
        // The rect is the bubble plus all four paddings and the horn width; getIntrinsicWidth and
        // getIntrinsicHeight report it.
        mRectHeight = mBubblePaddingTop + mBubblePaddingBottom + mBubbleHeight;
        mRectWidth = mHornWidth + mBubbleWidth + mBubblePaddingStart + mBubblePaddingEnd;
        // widen the bubble in proportion to the recording time
        if (mIncreaseTime > 0 && mViewWidth > mRectWidth) {
            // In the base constructor mViewWidth is still 0, so this growth applies only if an
            // override has already set it.
            int increase = recorderTimeToBubbleIncrease(mIncreaseTime, mViewWidth - mRectWidth);
            mBubbleWidth += increase;
            mRectWidth += increase;
        }
    }

    public int getIncreaseTime() {
        return mIncreaseTime;
    }

    public boolean isTextDraw() {
        return isDrawText();
    }

    @Override
    public void draw(Canvas canvas) {
        // The background goes first so that the label, divider and icon paint over it; the play
        // and wave hooks are empty in this class.
        drawRoundRect(canvas);
        drawPlayBtn(canvas);
        drawText(canvas);
        drawWave(canvas);
        drawTrashIcon(canvas);
    }

    protected void drawShadow(Canvas canvas) {}

    protected void drawPlayBtn(Canvas canvas) {}

    protected void drawWave(Canvas canvas) {}

    protected void drawRoundRect(Canvas canvas) {
        canvas.setDensity(mDensityDpi);
        RectF bubbleRect = new RectF(mBubblePaddingStart, mBubblePaddingTop,
                mBubblePaddingStart + mBubbleWidth, mBubblePaddingTop + mBubbleHeight);
        canvas.drawRoundRect(bubbleRect, mBubbleRadius, mBubbleRadius, mPaint);
    }

    protected void drawText(Canvas canvas) {
        if (isDrawText()) {
            Paint textPaint = new Paint(mPaint);
            textPaint.setColor(mStyle.contentColor);
            // Combines the color's own alpha with the drawable alpha, so that setAlpha fades the
            // text too. For example, 255 and 128 give 128.
            textPaint.setAlpha(Color.alpha(mStyle.contentColor) * mPaint.getAlpha() / 255);
            textPaint.setTextSize(mTextSize);
            String text = BubbleDrawable.recorderTimeToText(mIncreaseTime);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            int textWidth = (int) textPaint.measureText(text);
            // Set as a side effect of drawing, so it holds the extent measured at the last draw.
            mTextToRightRect = mTextToLeftBound + textWidth;
            // The baseline centers the glyph box vertically. With ascent -30, descent 8 and a 60
            // px bubble, y = 30 - 8 + 19 = 41, so the glyphs span 11 to 49. In RTL the text is
            // right-aligned at the same inset from the end edge.
            canvas.drawText(text, isRtl() ?
                    mBubbleWidth - mTextToLeftBound - textWidth : mTextToLeftBound,
                    mBubblePaddingTop + mBubbleHeight / 2 - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2, textPaint);
        } else {
            // Without text, the extent collapses to the start inset.
            mTextToRightRect = mTextToLeftBound;
        }
    }

    protected void drawTrashIcon(Canvas canvas) {
        canvas.setDensity(mDensityDpi);
        Paint dividerPaint = new Paint(mPaint);
        dividerPaint.setColor(mStyle.contentColor);
        dividerPaint.setAlpha(Color.alpha(mStyle.contentColor) * mPaint.getAlpha() / 255);
        // The divider sits mDividerMarginLeft from the start edge; in RTL the same distance is
        // measured from the bubble's end edge.
        int margin = mDividerMarginLeft;
        if (isRtl()) {
            margin = mBubbleWidth - mDividerMarginLeft - mDividerWidth;
        }
        // The divider is centered vertically inside the bubble.
        canvas.drawRect(new Rect(mBubblePaddingStart + margin, mBubblePaddingTop + (mBubbleHeight - mDividerHeight) / 2,
                mBubblePaddingStart + margin + mDividerWidth, mBubblePaddingTop + (mBubbleHeight - mDividerHeight)/2 + mDividerHeight), dividerPaint);

        // A fresh paint, so setAlpha and setColorFilter do not affect the icon.
        Paint paint = new Paint();
        // The icon follows the divider and its right margin, mirrored in RTL.
        int left = mDividerMarginLeft + mDividerWidth + mDividerMarginRight;
        canvas.drawBitmap(mTrashIcon, mBubblePaddingStart + (isRtl() ? mBubbleWidth - left - mTrashIcon.getWidth() : left),
                mBubblePaddingTop + (mBubbleHeight - mTrashIcon.getHeight()) / 2, paint);
    }

    /**
     * True when x lies on the start side of the divider margin, inclusive of the margin line, and
     * false on the trash-icon side. In RTL the comparison mirrors around the bubble's end edge.
     */
    public boolean isTouchLeft(int xPosition) {
        if (isRtl()) {
            return !(xPosition < mBubblePaddingStart + mBubbleWidth - mDividerMarginLeft);
        }
        return !(xPosition > mBubblePaddingStart + mDividerMarginLeft);
    }

    protected boolean isDrawText() {
        // Only COMMON draws the time label; in this class NO_TEXT and NO_CONTENT both skip it.
        return mDrawType == BubbleDrawable.DrawType.COMMON;
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable reports itself as translucent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mRectWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mRectHeight;
    }

    public static boolean isRtl() {
        // Direction follows the default locale, not the layout direction of the hosting view.
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
    /**
     * Linear growth where 300 s reaches max. For example, 150 s with max 200 gives 100. Larger
     * secs are clamped to max.
     */
    public static int recorderTimeToBubbleIncrease(int secs, int max) {
        // Seconds are clamped to 300 before a float division, and the result is truncated toward
        // zero.
        return (int) (max * Math.min(secs, 300) / 300.0f);
    }

    public static String recorderTimeToText(int secs) {
        // 75 s gives minute 1 and second 15, rendered as 1'15"; 45 s drops the minute part and
        // renders as 45".
        int min = secs / 60;
        int second = secs % 60;
        if (min == 0) {
            return Utils.obtainLocalInteger(second) + "\"";
        }
        return Utils.obtainLocalInteger(min) + "'" + Utils.obtainLocalInteger(second) + "\"";
    }

    public static String recorderTimeToFormatText(int secs) {
        int mins = secs / 60;
        int second = secs % 60;
        // Zero-padded mm:ss, so 75 s gives 01:15; minutes above 99 simply take more digits.
        return String.format("%02d", mins) + ":" + String.format("%02d", second);
    }

    public static int characterNum(int secs) {
        int mins = secs / 60;
        int second = secs % 60;
        // Counts the digits of minutes and seconds without the separators. For example, 125 s
        // gives 1 + 1 = 2, and 725 s (12 min 5 s) gives 2 + 1 = 3.
        return (mins > 0 ? (mins < 10 ? 1 : 0 + getDigitCountOfNumber(mins)) : 0) + (second < 10 ? 1 : 2);
    }

    public static int getDigitCountOfNumber(int number) {
        // Negative input is mirrored. For positive n, the floor of log10 plus one counts the
        // digits, so 345 gives 2 + 1 = 3.
        return number < 0 ? getDigitCountOfNumber(-number) : (int) Math.log10(number) + 1;
    }

    public static BitmapDrawable getBitmapDrawable(Context context, WaveBubbleDrawable bubbleDrawable) {
        // Renders the bubble once into an ARGB bitmap of its intrinsic size; Bitmap.createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(bubbleDrawable.getIntrinsicWidth(), bubbleDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bubbleDrawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * Palette chosen by theme id; it is an inner class because it resolves colors through the
     * outer mContext.
     */
    public class Style {

        public int bgColor;
        public int contentColor;
        public int waveUnselectedColor;
        public int trashUnselectedColor;
        public int themeId;

        public Style(int themeId) {
            this.themeId = themeId;
            init(themeId);
        }

        private void init(int themeId) {
            // Theme ids fall into light, candy and dark groups, and any id not listed uses the
            // default palette. trashUnselectedColor reuses the wave-unselected color resource of
            // the same group.
            switch (themeId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 8:
                case 10:
                case 11:
                    this.contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_light);
                    this.waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    this.bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_light);
                    this.trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    break;
                case 5:
                case 7:
                    this.contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_candy);
                    this.waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_candy);
                    this.bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_candy);
                    this.trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_candy);
                    break;
                case 6:
                case 9:
                    this.contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_dark);
                    this.waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                    this.bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_dark);
                    this.trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                case 12:
                case 13:
                case 14:
                    this.contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_dark);
                    this.waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                    this.bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_dark);
                    this.trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                    break;
                default:
                    this.contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color);
                    this.waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    this.bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color);
                    this.trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    break;
            }
        }
    }

    /**
     * Values for mDrawType, passed to the three-argument constructor.
     */
    public interface DrawType {
        int COMMON = 0;
        int NO_TEXT = 1;
        int NO_CONTENT = 2;
    }
}
