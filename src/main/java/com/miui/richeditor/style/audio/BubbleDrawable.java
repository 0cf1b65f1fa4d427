/*
 * Draws a rounded audio bubble: a background, an optional duration label, and a divider with a
 * delete icon. It also has empty protected hooks for a play button and a wave. The constructor
 * reads sizes from app resources in a fixed order (paddings, bubble size, outer rect, text
 * offsets), sets bounds to the outer rect, then applies theme 0 through initStyle. The width can
 * grow later through setViewWidth, which widens the bubble in proportion to the recording time,
 * capped at the spare view width. Colors come from the inner Style, chosen by theme id. setStyle
 * rebuilds the style and the tinted trash bitmap when the id changes. Static helpers format times,
 * count digits and render a drawable to a bitmap.
 */
package com.miui.richeditor.style.audio;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Locale;

public class BubbleDrawable extends Drawable {

    /**
     * Width of the rounded background; it starts as the middle width plus two corner radii and may
     * grow in initRectDimension or updateDimension.
     */
    public int mBubbleWidth;
    public int mBubbleHeight;
    /**
     * Outer size: paddings, bubble and horn width; the intrinsic size reports these, and the
     * constructor's initial bounds use them.
     */
    public int mRectWidth;
    public int mRectHeight;
    /**
     * Written on every drawText call: the left text offset plus the measured text width, or just
     * the offset when text is hidden, so it is only current after a draw.
     */
    public int mTextToRightRect;
    protected int mBubblePaddingTop;
    protected int mBubblePaddingBottom;
    protected int mBubblePaddingStart;
    protected int mBubblePaddingEnd;
    protected int mBubbleRadius;
    protected int mStrokeWidth;
    protected int mDividerWidth;
    protected int mDividerHeight;
    protected int mDividerMarginLeft;
    protected int mDividerMarginRight;
    protected int mTextSize;
    protected int mHornWidth;
    protected int mSmallRectWidth;
    protected int mSmallRectRadius;
    /**
     * Recording time used both for the label and for width growth; fixed at construction.
     */
    protected int mIncreaseTime;
    /**
     * Available view width, 0 until setViewWidth; growth happens only once it exceeds the outer
     * rect width.
     */
    protected int mViewWidth;
    protected int mTextToLeftBound;
    protected int mMaskRectWidth;
    /**
     * One of DrawType; only COMMON draws the duration label.
     */
    protected int mDrawType = DrawType.COMMON;
    protected Paint mPaint;
    protected Context mContext;
    /**
     * Null only until the constructor's initStyle call; getStyleId reports -1 in that window.
     */
    protected Style mStyle = null;
    protected Bitmap mTrashIcon;
    /**
     * Set on every canvas drawn to and on the trash bitmap, so the bitmap and canvas share one
     * density.
     */
    protected int mDensityDpi = 0;

    /**
     * Uses DrawType.COMMON, so the duration label is drawn.
     */
    public BubbleDrawable(Context context, int increaseTime) {
        // Resources come from the NoteApp instance, not from the passed context.
        this(increaseTime, DrawType.COMMON);
    }

    /**
     * A recording time of 0 leaves the bubble at its base width, since growth needs a positive
     * time.
     */
    public BubbleDrawable(Context context) {
        this(context, 0);
    }

    /**
     * Each init step feeds the next: initRectDimension sums the paddings and bubble sizes set just
     * before it, and initStyle needs mContext and mPaint. mViewWidth is still 0 here, so the
     * growth branch in initRectDimension cannot run; the width grows only through setViewWidth.
     */
    public BubbleDrawable(int increaseTime, int drawType) {
        mContext = NoteApp.getInstance();
        mDensityDpi = mContext.getResources().getDisplayMetrics().densityDpi;
        mDrawType = drawType;
        mIncreaseTime = increaseTime;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initBubblePadding(mContext);
        intiBubbleDimension(mContext);
        initRectDimension();
        initBubbleDecoration(mContext);
        // Bounds are taken from the rect as it stands now, before any growth.
        setBounds(0, 0, mRectWidth, mRectHeight);
        // Theme 0 matches no Style constant, so the default colors apply until setStyle picks
        // another theme.
        initStyle(0);
    }

    /**
     * Always rebuilds the style and trash bitmap, unlike setStyle, and does not call
     * onUpdateTheme. The style must be assigned before createTrashIcon, which reads its content
     * color.
     */
    public void initStyle(int themeId) {
        mStyle = new Style(themeId);
        mPaint.setColor(mStyle.bgColor);
        mTrashIcon = createTrashIcon();
        mTrashIcon.setDensity(mDensityDpi);
    }

    /**
     * Does nothing when the id already matches, so the cached bitmap is kept. On a change,
     * onUpdateTheme runs after the colors and icon are replaced.
     */
    public void setStyle(int themeId) {
        if (mStyle.themeId != themeId) {
            mStyle = new Style(themeId);
            mTrashIcon = createTrashIcon();
            mTrashIcon.setDensity(mDensityDpi);
            mPaint.setColor(mStyle.bgColor);
            onUpdateTheme(themeId);
        }
    }

    /**
     * Empty hook, called only from setStyle after a theme change.
     */
    public void onUpdateTheme(int type) {

    }

    public int getStyleId() {
        return mStyle != null ? mStyle.themeId : -1;
    }

    /**
     * Tints the delete drawable with the theme's content color and sets alpha round(0.6 × 255) =
     * 153, then flattens it to a bitmap; mStyle must already be set.
     */
    protected Bitmap createTrashIcon() {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_audio_bubble_delete);
        drawable.setTint(mStyle.contentColor);
        drawable.setAlpha((int) (Math.round((0.6 * 255)))); // 60% Alpha
        return UIUtils.drawableToBitmap(drawable);
    }

    /**
     * Recomputes with the fixed recording time; see updateDimension for the case where nothing
     * changes.
     */
    public void setViewWidth(int viewWidth) {
        mViewWidth = viewWidth;
        updateDimension(mIncreaseTime);
    }

    /**
     * Resets the width to the base middle width before adding growth, so repeated calls do not
     * compound. The guard compares against the current, possibly already grown, rect width; if the
     * view is not wider, the previous size stays. Example with zero paddings and horn, base 100,
     * view 400, time 150: upWidth = 300 × 150 / 300 = 150, so bubble and rect become 250.
     */
    protected void updateDimension(int increaseTime) {
        if (increaseTime > 0 && mViewWidth > mRectWidth) {
            mBubbleWidth = (int) (mContext.getResources().getDimension(R.dimen.bubble_middle_width)) + mBubbleRadius
                    * 2;
            mRectHeight = mBubblePaddingBottom + mBubblePaddingTop + mBubbleHeight;
            mRectWidth = mBubbleWidth + mBubblePaddingStart + mBubblePaddingEnd + mHornWidth;

            int upWidth = recorderTimeToBubbleIncrease(increaseTime, mViewWidth - mRectWidth);

            mBubbleWidth += upWidth;
            mRectWidth += upWidth;

            mTextToLeftBound = (int) mContext.getResources().getDimension(R.dimen.bubble_text_to_left_bound);
        }
    }

    protected void initBubbleDecoration(Context context) {
        mTextSize = (int) context.getResources().getDimension(R.dimen.bubble_text_size);
        mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.bubble_text_to_left_bound);
        mMaskRectWidth = (int) context.getResources().getDimension(R.dimen.bubble_mask_width);
    }

    /**
     * Overridable; the rect size and every draw offset add these paddings.
     */
    protected void initBubblePadding(Context context) {
        mBubblePaddingTop = 0;
        mBubblePaddingBottom = 0;
        mBubblePaddingStart = 0;
        mBubblePaddingEnd = 0;
    }

    /**
     * Each size is truncated to int from its resource value; mBubbleWidth starts as the middle
     * width plus both corner radii.
     */
    protected void intiBubbleDimension(Context context) {
        mSmallRectWidth = (int) context.getResources().getDimension(R.dimen.bubble_small_rect_width);
        mSmallRectRadius = (int) context.getResources().getDimension(R.dimen.bubble_small_radius);
        mBubbleRadius = (int) context.getResources().getDimension(R.dimen.bubble_radius);
        mBubbleHeight = (int) context.getResources().getDimension(R.dimen.bubble_height);
        mBubbleWidth = (int) context.getResources().getDimension(R.dimen.bubble_middle_width) + mBubbleRadius * 2;
        mStrokeWidth = (int) context.getResources().getDimension(R.dimen.bubble_stroke_width);
        mDividerWidth = (int) context.getResources().getDimension(R.dimen.bubble_divider_width);
        mDividerHeight = (int) context.getResources().getDimension(R.dimen.bubble_divider_height);
        mDividerMarginLeft = (int) context.getResources().getDimension(R.dimen.bubble_divider_margin_left);
        mDividerMarginRight = (int) context.getResources().getDimension(R.dimen.bubble_divider_margin_right);
    }

    /**
     * mHornWidth is not assigned in this class, so it adds 0 unless set elsewhere.
     */
    protected void initRectDimension() {
        mRectHeight = mBubblePaddingBottom + mBubblePaddingTop + mBubbleHeight;
        mRectWidth = mBubbleWidth + mBubblePaddingStart + mBubblePaddingEnd + mHornWidth;

        if (mIncreaseTime > 0 && mViewWidth > mRectWidth) {
            int upWidth = recorderTimeToBubbleIncrease(mIncreaseTime, mViewWidth - mRectWidth);
            mBubbleWidth += upWidth;
            mRectWidth += upWidth;
        }
    }

    /**
     * Empty hook drawn after the background and before the text.
     */
    protected void drawPlayBtn(Canvas canvas) {

    }

    /**
     * The rect sits inside the top and start paddings, and its corners use mBubbleRadius on both
     * axes. Its fill color, alpha and color filter come from mPaint.
     */
    protected void drawRoundRect(Canvas canvas) {
        canvas.setDensity(mDensityDpi);
        RectF roundRectF = new RectF(mBubblePaddingStart, mBubblePaddingTop,
                mBubblePaddingStart + mBubbleWidth, mBubblePaddingTop + mBubbleHeight);
        canvas.drawRoundRect(roundRectF, mBubbleRadius, mBubbleRadius, mPaint);
    }

    /**
     * The baseline centers the text box vertically: top + height/2 − descent + (descent −
     * ascent)/2. With ascent −30, descent 8 and height 60, this gives 30 − 8 + 19 = 41. In RTL the
     * text sits mTextToLeftBound in from the right edge instead of the left.
     */
    protected void drawText(Canvas canvas) {
        if (isDrawText()) {
            Paint paint = new Paint(mPaint);
            paint.setColor(mStyle.contentColor);
            // The content color's own alpha is scaled by the drawable alpha set through setAlpha,
            // e.g. 255 × 128 / 255 = 128, so fading the drawable fades the text too.
            paint.setAlpha(Color.alpha(mStyle.contentColor) * mPaint.getAlpha() / 255);
            paint.setTextSize(mTextSize);

            String text = recorderTimeToText(mIncreaseTime);
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            int textWidth = (int) paint.measureText(text);
            mTextToRightRect = mTextToLeftBound + textWidth;
            int startOffset = isRtl() ? (mBubbleWidth - mTextToLeftBound - textWidth) : mTextToLeftBound;
            canvas.drawText(text, startOffset, mBubblePaddingTop + mBubbleHeight / 2
                    - fontMetricsInt.descent + ((fontMetricsInt.descent - fontMetricsInt.ascent) / 2), paint);
        } else {
            // Hidden text leaves only the left offset, so mTextToRightRect includes no text width.
            mTextToRightRect = mTextToLeftBound;
        }
    }

    /**
     * Empty hook drawn after the text and before the divider and icon.
     */
    protected void drawWave(Canvas canvas) {

    }

    /**
     * Empty hook; draw does not call it.
     */
    protected void drawShadow(Canvas canvas) {

    }

    /**
     * Draws a vertical divider and the delete icon, both centered vertically and mirrored in RTL.
     * LTR with margin left 10, divider 2 and margin right 8: the divider sits at 10 and the icon
     * at 20. RTL with a bubble of 200 and an icon 24 wide: divider at 200 − 10 − 2 = 188, icon at
     * 200 − 20 − 24 = 156.
     */
    protected void drawTrashIcon(Canvas canvas) {
        canvas.setDensity(mDensityDpi);
        Paint paint = new Paint(mPaint);
        paint.setColor(mStyle.contentColor);
        // Same alpha scaling as drawText, so the divider follows setAlpha.
        paint.setAlpha(Color.alpha(mStyle.contentColor) * mPaint.getAlpha() / 255);
        int dividerX = mDividerMarginLeft;
        if (isRtl()) {
            dividerX = mBubbleWidth - mDividerMarginLeft - mDividerWidth;
        }
        Rect dividerRect = new Rect(mBubblePaddingStart + dividerX,
                mBubblePaddingTop + (mBubbleHeight - mDividerHeight) / 2,
                mBubblePaddingStart + dividerX + mDividerWidth,
                mBubblePaddingTop + (mBubbleHeight - mDividerHeight) / 2 + mDividerHeight);
        canvas.drawRect(dividerRect, paint);

        // draw icon
        Paint bitmapPaint = new Paint();
        int iconLeft = mDividerMarginLeft + mDividerWidth + mDividerMarginRight;
        if (isRtl()) {
            iconLeft = mBubbleWidth - iconLeft - mTrashIcon.getWidth();
        }
        // bitmapPaint is a fresh Paint, so the alpha and color filter set on this drawable do not
        // reach the icon.
        canvas.drawBitmap(mTrashIcon, mBubblePaddingStart + iconLeft, mBubblePaddingTop + (mBubbleHeight - mTrashIcon.getHeight()) / 2, bitmapPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return mRectWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mRectHeight;
    }

    /**
     * Only COMMON returns true; NO_TEXT and NO_CONTENT both hide the label in this class.
     */
    protected boolean isDrawText() {
        return mDrawType == DrawType.COMMON;
    }

    public int getIncreaseTime() {
        return mIncreaseTime;
    }

    public boolean isTextDraw() {
        return isDrawText();
    }

    /**
     * Paints back to front: background, play-button hook, text, wave hook, then divider and icon
     * on top.
     */
    @Override
    public void draw(@NonNull Canvas canvas) {
        drawRoundRect(canvas);
        drawPlayBtn(canvas);
        drawText(canvas);
        drawWave(canvas);
        drawTrashIcon(canvas);
    }

    /**
     * Only mPaint changes: the background directly, the text and divider through alpha scaling,
     * and the icon not at all.
     */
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
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Hit test for the strip from the bubble's start edge to the divider margin offset, mirrored
     * to the right edge in RTL. LTR with padding 0 and margin 10: any x ≤ 10 is true. RTL with a
     * bubble of 200: any x ≥ 190 is true.
     */
    public boolean isTouchLeft(int x) {
        if (isRtl()) {
            return x >= mBubblePaddingStart + mBubbleWidth - mDividerMarginLeft;
        } else {
            return x <= mBubblePaddingStart + mDividerMarginLeft;
        }
    }

    /**
     * Direction follows the default locale, not any view's layout direction.
     */
    public static boolean isRtl() {
        int direction = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return direction == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Splits the time by 60: the quotient goes in the variable named second, the remainder in
     * minute, each passed through Utils.obtainLocalInteger. 45 gives 45 plus a double quote; 125
     * gives 2, a single quote, 5 and a double quote.
     */
    public static String recorderTimeToText(int recorderTime) {
        int second = recorderTime / 60;
        int minute = recorderTime % 60;
        if (second == 0) {
            return Utils.obtainLocalInteger(minute) + "\"";
        } else {
            return Utils.obtainLocalInteger(second) + "'" + Utils.obtainLocalInteger(minute) + "\"";
        }
    }

    /**
     * Zero-padded form of the same split: 125 gives 02:05 and 3600 gives 60:00; String.format uses
     * the default locale.
     */
    public static String recorderTimeToFormatText(int recorderTime) {
        int second = recorderTime / 60;
        int minute = recorderTime % 60;
        return String.format("%02d", second) + ":" + String.format("%02d", minute);
    }

    /**
     * Counts the digits of the quotient and remainder by 60 as they print without padding. 125
     * gives 1 + 1 = 2; 725 gives 2 for the quotient 12 plus 1 for the remainder 5, so 3. Negative
     * input gives a quotient of 0 and a negative remainder, which counts as 1.
     */
    public static int characterNum(int recorderTime) {
        int cNum = 0;
        int minute = recorderTime > 0 ? ((int) recorderTime / 60) : 0;
        int second = recorderTime % 60;
        if (minute > 0) {
            if (minute < 10) {
                cNum = 1;
            } else {
                cNum = getDigitCountOfNumber(minute) + cNum;
            }
        }
        if (second < 10) {
            cNum += 1;
        } else {
            cNum += 2;
        }
        return cNum;
    }

    /**
     * 1234 gives log10 ≈ 3.09, truncated to 3, plus 1 = 4; negatives are mirrored first.
     */
    public static int getDigitCountOfNumber(int number) {
        if (number < 0) {
            return getDigitCountOfNumber(-number);
        }
        return (int) Math.log10(number) + 1;
    }

    /**
     * A time of 0 gives 0, and the float result is truncated toward zero.
     */
    public static int recorderTimeToBubbleIncrease(int recorderTime, int maxUpWidth) {
        // A time of 300 or more yields exactly maxUpWidth. Example: (200 ×
        // 60) / 300 = 40.
        return (int) (maxUpWidth * Math.min(recorderTime, 300) / 300.0f);
    }

    /**
     * Sizes are clamped to at least 1 because Bitmap.createBitmap rejects a zero width or height.
     * The drawable is drawn once, so later changes to it do not show in the returned bitmap.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, WaveBubbleDrawable bubbleDrawable) {
        Bitmap bmp = Bitmap.createBitmap(Math.max(bubbleDrawable.getIntrinsicWidth(), 1),
                Math.max(bubbleDrawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        bubbleDrawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bmp);
    }

    /**
     * Chooses which parts draw; in this class it only decides whether the label is drawn.
     */
    public interface DrawType {
        int COMMON = 0;
        int NO_TEXT = 1;
        int NO_CONTENT = 2;
    }

    /**
     * An inner, non-static class: it reads colors through the outer mContext, so it can only be
     * built after the constructor sets that field.
     */
    public class Style {
        public static final int STYLE_LIGHT_GREEN = 1;
        public static final int STYLE_LIGHT_RED = 2;
        public static final int STYLE_LIGHT_ORANGE = 3;
        public static final int STYLE_LIGHT_GRAY = 4;
        public static final int STYLE_CANDY = 5;
        public static final int STYLE_DARK = 6;
        public static final int STYLE_ARTY = 7;
        public static final int STYLE_ARTY_BROWN = 8;
        public static final int STYLE_STAR = 9;
        public static final int STYLE_LIGHT_PURPLE = 10;
        public static final int STYLE_LIGHT_YELLOW = 11;
        public static final int STYLE_LEAF = 12;
        public static final int STYLE_NIGHT_SKY = 13;
        public static final int STYLE_GEOMETRY = 14;

        public int themeId;
        public int contentColor;
        public int waveUnselectedColor;
        public int bgColor;
        public int trashUnselectedColor;

        public Style(int themeId) {
            this.themeId = themeId;
            init(themeId);
        }

        /**
         * ARTY and ARTY_BROWN share one palette, and the six LIGHT_* ids share another; any other
         * id, including 0, falls to default. In the dark, light and default cases,
         * trashUnselectedColor reads the same resource as waveUnselectedColor.
         */
        private void init(int themeId) {
            switch (themeId) {
                case STYLE_ARTY:
                case STYLE_ARTY_BROWN: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_arty);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_arty);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_arty);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_arty);
                    break;
                }
                case STYLE_DARK: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_dark);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_dark);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_dark);
                    break;
                }
                case STYLE_CANDY: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_candy);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_candy);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_candy);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_candy);
                    break;
                }
                case STYLE_STAR: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_star);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_star);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_star);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_star);
                    break;
                }
                case STYLE_NIGHT_SKY:{
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_nightsky);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_nightsky);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_nightsky);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_nightsky);
                    break;
                }
                case STYLE_LIGHT_GREEN:
                case STYLE_LIGHT_RED:
                case STYLE_LIGHT_ORANGE:
                case STYLE_LIGHT_GRAY:
                case STYLE_LIGHT_PURPLE:
                case STYLE_LIGHT_YELLOW: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_light);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_light);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_light);
                    break;
                }
                case STYLE_LEAF:{
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_leaf);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_leaf);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_leaf);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_leaf);
                    break;
                }
                case STYLE_GEOMETRY:{
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color_geometry);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color_geometry);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color_geometry);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_trash_unselected_color_geometry);
                    break;
                }
                default: {
                    contentColor = ContextCompat.getColor(mContext, R.color.audio_bubble_content_color);
                    waveUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color);
                    bgColor = ContextCompat.getColor(mContext, R.color.audio_bubble_bg_color);
                    trashUnselectedColor = ContextCompat.getColor(mContext, R.color.audio_bubble_wave_unselected_color);
                    break;
                }
            }

        }
    }
}
