/*
 * Draws an audio-share card onto a Canvas: a rounded background, a mm:ss duration label, a bar
 * waveform, and optionally a divider, a summary icon and up to two lines of summary text. The
 * constructor reads pixel sizes from dimension resources and then applies a theme's colors through
 * updateStyle. setSummary fixes the card width, lays out the summary text and returns the card's
 * total height, so callers size the card with it before calling drawBg. drawBg then paints every
 * part in one pass. Icon bitmaps are rebuilt from tinted drawables whenever they are missing or
 * recycled, and are recycled again after each use.
 */
package com.miui.richeditor.style.render;

import al.AppContextHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

import java.util.ArrayList;
import java.util.Random;

import nk.ColorResources;

import yi.ThemeProvider;

import ba.BitmapUtils;

/**
 * Holds mutable layout and color state shared by all draw steps, so one instance should draw one
 * card at a time; setSummary and updateStyle change what the next drawBg produces.
 */
public class AudioSpanHelper {
    private static final String TAG = "AudioSpanHelper";
    /**
     * Height and width of the top audio row, from dimension resources; mAudioBubbleHeight is also
     * the vertical span in which the time, waveform and play icon are centered.
     */
    public int mAudioBubbleWidth;
    public int mAudioBubbleHeight;
    /**
     * Whole-card size: mBubbleWidth stays 0 until setSummary sets it, and mBubbleHeight grows past
     * mAudioBubbleHeight only once setSummary lays out a non-empty summary.
     */
    public int mBubbleWidth;
    public int mBubbleHeight;
    /**
     * Corner radius last used by drawRoundRect; it is recomputed on every background draw,
     * depending on whether a summary is shown.
     */
    protected int mBubbleRadius;
    /**
     * Left x of the time label and play icon; the time label's width is added to it to get
     * mTextToRightRect.
     */
    protected int mAudioContentStart;
    protected int mAudioContentEnd;
    public int mRectWidth;
    public int mRectHeight;
    protected int mSmallRectWidth;
    protected int mSmallRectRadius;
    protected int mViewWidth;
    protected int mTextToLeftBound;
    /**
     * Right edge of the time label, written by drawTime and read by drawWave as the start of the
     * waveform; it is 0 until drawTime has run once.
     */
    public int mTextToRightRect;
    protected int mMaskRectWidth;
    protected int mIncreaseTime;
    protected int mStrokeWidth;
    /**
     * Top y of the summary area (audio row height plus divider height), written by drawDivider and
     * read by drawSummaryIcon and drawSummary.
     */
    protected float mContentToTopRect;
    protected int mWavePadding;
    protected int mWaveLineWidth;
    protected int mWaveLineInterval;
    protected int mMaxWaveLineHeight;
    protected int mMinWaveLineHeight;
    protected int mHornWidth;
    protected int mTextPaddingStart;
    protected int mContentTextSize;
    protected int mAudioBubblePaddingStart;
    protected int mAudioBubblePaddingEnd;
    protected int mAudioBubblePaddingTop;
    protected int mAudioBubblePaddingBottom;
    protected int mDividerMargin;
    protected float mDividerHeight;
    protected int mSummaryPaddingStart;
    protected int mSummaryPaddingTop;
    /**
     * Base paint, anti-aliased and set to the background color; the other draw steps copy it and
     * change only the color, so they keep its flags.
     */
    protected Paint mPaint;
    protected int mThemeColor;
    protected int mBgColor;
    protected int mBorderColor;
    protected int mTimeColor;
    protected int mContentColor;
    protected int mIconColor;
    protected int mDividerColor;
    protected int mTextSize;
    /**
     * Set only by setSummary when it gets non-empty text; it decides whether drawBg adds the
     * divider and summary and which corner radius is used.
     */
    protected boolean isShowSummary = false;
    protected boolean isShowSummaryIcon = false;
    /**
     * Turned on only for theme ids 7 and 8, which also set mBorderColor; it makes drawRoundRect
     * add an inset outline.
     */
    protected boolean isWithStroke = false;
    protected Bitmap mPlayStatusBmp;
    protected Bitmap mSummaryIconBmp;
    protected Bitmap mWaveBmp;
    protected int mSummaryHeight;
    // Relative bar heights (0..1) for the five waveform patterns, 31 bars each
    protected double[][] wave = {
            {0.5, 0.81, 0.34, 0.48, 0.67, 0.32, 0.46, 0.27, 0.87, 0.56, 0.61, 0.68, 0.42, 0.6, 0.67, 0.41, 0.7, 0.16, 0.6, 0.39, 0.34, 0.5, 0.7, 0.66, 0.64, 0.3, 0.79, 0.35, 0.59, 0.37, 0.5},
            {0.5, 0.66, 0.86, 0.48, 0.87, 0.31, 0.46, 0.7, 0.68, 0.56, 0.1, 0.33, 0.58, 0.35, 0.86, 0.41, 0.7, 0.16, 0.4, 0.37, 0.17, 0.62, 0.38, 0.34, 0.64, 0.7, 0.64, 0.35, 0.41, 0.37, 0.34},
            {0.5, 0.3, 0.83, 0.52, 0.67, 0.87, 0.58, 0.3, 0.51, 0.44, 0.74, 0.68, 0.59, 0.7, 0.85, 0.41, 0.7, 0.5, 0.61, 0.63, 0.66, 0.62, 0.7, 0.81, 0.77, 0.8, 0.79, 0.65, 0.5, 0.76, 0.66},
            {0.5, 0.3, 0.34, 0.52, 0.81, 0.69, 0.46, 0.69, 0.31, 0.56, 0.39, 0.32, 0.35, 0.75, 0.67, 0.59, 0.7, 0.16, 0.61, 0.63, 0.66, 0.38, 0.47, 0.5, 0.36, 0.49, 0.5, 0.2, 0.39, 0.5, 0.34},
            {0.5, 0.52, 0.84, 0.5, 0.53, 0.49, 0.46, 0.41, 0.86, 0.61, 0.61, 0.14, 0.5, 0.41, 0.67, 0.41, 0.29, 0.33, 0.39, 0.48, 0.66, 0.38, 0.53, 0.66, 0.64, 0.7, 0.36, 0.35, 0.39, 0.63, 0.34}
    };
    protected Theme mTheme;
    /**
     * Built by setSummary; drawSummary reads it, which is only reached when isShowSummary is true,
     * and that flag is set together with building this layout.
     */
    StaticLayout mSummaryLayout;

    /**
     * The order matters: padding and dimensions come first, and updateStyle then creates mPaint
     * and the tinted bitmaps that every draw step relies on.
     */
    public AudioSpanHelper(Theme theme) {
        mTheme = theme;
        initBubblePadding(AppContextHolder.getAppContext());
        intiBubbleDimension(AppContextHolder.getAppContext());
        updateStyle(theme);
    }

    /**
     * Fills a horizontal strip under the audio row, inset by mDividerMargin on both sides and
     * mDividerHeight tall. It also sets mContentToTopRect to the strip's bottom, which places the
     * summary below it.
     */
    private void drawDivider(Canvas canvas) {
        canvas.save();
        Paint mDrawDividerPaint = new Paint(mPaint);
        mDrawDividerPaint.setColor(mDividerColor);
        mContentToTopRect = mAudioBubbleHeight + mDividerHeight;
        canvas.drawRect(mDividerMargin, mAudioBubbleHeight, mBubbleWidth - mDividerMargin, mContentToTopRect, mDrawDividerPaint);
        canvas.restore();
    }

    /**
     * Centers the play icon vertically in the audio row: with a row height of 60 and a 24-pixel
     * icon, the top is 0 + (60 - 24) / 2 = 18, because mAudioBubblePaddingTop is 0. The bitmap is
     * recycled after drawing, so the next call rebuilds it from the drawable tinted with
     * mThemeColor.
     */
    private void drawPlayBtn(Canvas canvas) {
        canvas.save();
        Paint mDrawPlayBtnPaint = new Paint(mPaint);
        mDrawPlayBtnPaint.setColor(mThemeColor);
        if (mPlayStatusBmp == null || mPlayStatusBmp.isRecycled()) {
            Drawable player = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_play);
            if (player != null) {
                player.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
            }
            mPlayStatusBmp = BitmapUtils.drawableToBitmap(player);
        }
        canvas.drawBitmap(mPlayStatusBmp, mAudioContentStart, mAudioBubblePaddingTop + (mAudioBubbleHeight - mPlayStatusBmp.getHeight()) / 2, mDrawPlayBtnPaint);
        canvas.restore();
        BitmapUtils.recycle(mPlayStatusBmp);
    }

    private void drawRoundRect(Canvas canvas, Rect rect) {
        canvas.save();
        RectF bgRect = new RectF(rect.left, rect.top, rect.right, rect.bottom);
        // A card with a summary uses its own radius resource; the float dimension is cut to an int
        // before use.
        float mRectRadius = isShowSummary ? (int) (AppContextHolder.getAppContext().getResources().getDimension(R.dimen.audio_share_bubble_radius_with_description)) : (int) (AppContextHolder.getAppContext().getResources().getDimension(R.dimen.audio_share_bubble_radius));
        mBubbleRadius = (int) mRectRadius;
        canvas.drawRoundRect(bgRect, mRectRadius, mRectRadius, mPaint);
        // The outline is inset by the stroke width on each side. Its bottom comes from
        // mBubbleHeight, while the other edges come from rect.
        if (isWithStroke) {
            Paint mStrokePaint = new Paint();
            mStrokePaint.setStyle(Paint.Style.STROKE);
            mStrokePaint.setColor(mBorderColor);
            mStrokePaint.setStrokeWidth(mStrokeWidth);
            RectF mStrokeRect = new RectF(rect.left + mStrokeWidth, rect.top + mStrokeWidth, rect.right - mStrokeWidth, mBubbleHeight - mStrokeWidth);
            canvas.drawRoundRect(mStrokeRect, mBubbleRadius, mBubbleRadius, mStrokePaint);
        }
        canvas.restore();
    }

    /**
     * Shifts the canvas so that the summary layout starts right of the icon when one is shown
     * (icon width plus two paddings), or one padding in otherwise. The shift matches the width
     * that setSummary gave the layout. The icon bitmap is only loaded here to measure its width
     * and is recycled afterwards.
     */
    private void drawSummary(Canvas canvas) {
        canvas.save();
        if (mSummaryIconBmp == null || mSummaryIconBmp.isRecycled()) {
            Drawable summaryIcon = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_summary_icon);
            if (summaryIcon != null) {
                summaryIcon.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
            }
            mSummaryIconBmp = BitmapUtils.drawableToBitmap(summaryIcon);
        }
        canvas.translate(isShowSummaryIcon ? mSummaryIconBmp.getWidth() + 2 * mSummaryPaddingStart : mSummaryPaddingStart, mContentToTopRect + mSummaryPaddingTop);
        mSummaryLayout.draw(canvas);
        canvas.restore();
        BitmapUtils.recycle(mSummaryIconBmp);
    }

    /**
     * Draws the tinted summary icon at the left padding, at the same top as the summary text;
     * drawDivider must have set mContentToTopRect first.
     */
    private void drawSummaryIcon(Canvas canvas) {
        canvas.save();
        Paint dsicon = new Paint(mPaint);
        dsicon.setColor(mThemeColor);
        if (mSummaryIconBmp == null || mSummaryIconBmp.isRecycled()) {
            Drawable summaryIcon = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_summary_icon);
            if (summaryIcon != null) {
                summaryIcon.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
            }
            mSummaryIconBmp = BitmapUtils.drawableToBitmap(summaryIcon);
        }
        canvas.drawBitmap(mSummaryIconBmp, mSummaryPaddingStart, mContentToTopRect + mSummaryPaddingTop, dsicon);
        canvas.restore();
        BitmapUtils.recycle(mSummaryIconBmp);
    }

    /**
     * Draws the recording length in seconds as mm:ss at mAudioContentStart, using the time color
     * and size. It stores the label's right edge in mTextToRightRect so that the waveform starts
     * after it.
     */
    private void drawTime(Canvas canvas, int recordTime) {
        canvas.save();
        Paint timePaint = new Paint(mPaint);
        timePaint.setColor(mTimeColor);
        mTextSize = (int) (AppContextHolder.getAppContext().getResources().getDimension(R.dimen.audio_share_time_text_size));
        timePaint.setTextSize(mTextSize);
        Paint.FontMetricsInt fontMetricsInt = timePaint.getFontMetricsInt();
        String timeStr = recorderTimeToFormatText(recordTime);
        int timeWidth = (int) timePaint.measureText(timeStr);
        mTextToRightRect = mAudioContentStart + timeWidth;
        // Baseline that centers the text vertically in the audio bubble
        int baseline = mAudioBubblePaddingTop + mAudioBubbleHeight / 2 + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
        canvas.drawText(timeStr, mAudioContentStart, baseline, timePaint);
        canvas.restore();
    }

    /**
     * A pattern row is chosen at random on every call, so each redraw can show a different
     * waveform. The bars are spaced mWaveLineWidth + mWaveLineInterval apart and have fully
     * rounded ends, because the corner radius is half the bar width.
     */
    private void drawWave(Canvas canvas) {
        canvas.save();
        float startWaveLineX = mTextToRightRect + mWavePadding;
        // This is the width left for bars, not an x position: with width 300, text edge 60 and
        // padding 10, the start is 70, this gives 300 - 70 - 10 = 220, and with bar 4 and gap 4
        // that makes 220 / 8 = 27 bars.
        float endWaveLineX = mBubbleWidth - startWaveLineX - mWavePadding;
        int lineNum = (int) (endWaveLineX / (mWaveLineWidth + mWaveLineInterval));
        ArrayList<RectF> waveLine = new ArrayList<>();
        Random random = new Random();
        int waveSrcIndex = random.nextInt(5);
        for (int i = 0; i < lineNum; i++) {
            // The index wraps after the 31 stored heights, so longer cards repeat the pattern.
            int j = i % 31;
            double heightScale = wave[waveSrcIndex][j];
            // The height runs from the minimum to the maximum by the pattern value: with min 4,
            // max 24 and scale 0.5 it is 4 + 20 * 0.5 = 14. The top then centers the bar in the
            // audio row.
            float lineHeight = (float) mMinWaveLineHeight + (float) ((mMaxWaveLineHeight - mMinWaveLineHeight) * heightScale);
            float beginTop = (mAudioBubbleHeight - lineHeight) / 2.0f;
            waveLine.add(new RectF(startWaveLineX, beginTop, startWaveLineX + mWaveLineWidth, beginTop + lineHeight));
            startWaveLineX += mWaveLineWidth + mWaveLineInterval;
        }
        Paint mRectPaint = new Paint(mPaint);
        mRectPaint.setColor(mThemeColor);
        mRectPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < waveLine.size(); i++) {
            canvas.drawRoundRect(waveLine.get(i), mWaveLineWidth / 2.0f, mWaveLineWidth / 2.0f, mRectPaint);
        }
        canvas.restore();
    }

    /**
     * Minutes are not capped at 59, so 125 gives "02:05" and 3725 gives "62:05". String.format
     * uses the default locale, which decides the digit characters.
     */
    public static String recorderTimeToFormatText(int recordTime) {
        return new StringBuilder().append(String.format("%02d", recordTime / 60)).append(":").append(String.format("%02d", recordTime % 60)).toString();
    }

    /**
     * Order matters. drawTime sets mTextToRightRect, which drawWave uses as the wave's left edge.
     * drawDivider sets mContentToTopRect, which drawSummaryIcon and drawSummary use for their top.
     * The rounded background is drawn first, with mPaint in mBgColor, so the content stays on top.
     */
    public void drawBg(Rect rect, Canvas canvas, int text) {
        drawRoundRect(canvas, rect);
        drawTime(canvas, text);
        drawWave(canvas);
        if (isShowSummary) {
            drawDivider(canvas);
            if (isShowSummaryIcon) {
                drawSummaryIcon(canvas);
            }
            drawSummary(canvas);
        }
    }

    /**
     * Reads horizontal offsets and summary paddings in pixels, cutting each float dimension to an
     * int. The four bubble paddings are fixed at 0, so the vertical centering in drawTime and
     * drawPlayBtn adds no offset.
     */
    public void initBubblePadding(Context context) {
        mAudioContentStart = (int) (context.getResources().getDimension(R.dimen.audio_share_margin_start));
        mAudioContentEnd = (int) (context.getResources().getDimension(R.dimen.audio_span_padding_start_and_end_level3));
        mTextPaddingStart = (int) (context.getResources().getDimension(R.dimen.audio_span_text_padding_start_level3));
        mWavePadding = (int) (context.getResources().getDimension(R.dimen.audio_share_wave_padding));
        mDividerMargin = (int) (context.getResources().getDimension(R.dimen.audio_share_divider_margin));
        mSummaryPaddingStart = (int) (context.getResources().getDimension(R.dimen.audio_share_content_padding_h));
        mSummaryPaddingTop = (int) (context.getResources().getDimension(R.dimen.audio_share_content_padding_v));
        mAudioBubblePaddingTop = 0;
        mAudioBubblePaddingBottom = 0;
        mAudioBubblePaddingStart = 0;
        mAudioBubblePaddingEnd = 0;
    }

    /**
     * Resets mBubbleHeight to the bare audio row, so a summary height added by an earlier
     * setSummary is lost if this runs again. The divider height stays a float, while the other
     * sizes are cut to ints.
     */
    public void intiBubbleDimension(Context context) {
        mAudioBubbleHeight = (int) (context.getResources().getDimension(R.dimen.audio_share_height));
        mAudioBubbleWidth = (int) (context.getResources().getDimension(R.dimen.audio_share_width));
        mBubbleHeight = mAudioBubbleHeight;
        mStrokeWidth = (int) (context.getResources().getDimension(R.dimen.bubble_stroke_width));
        mDividerHeight = context.getResources().getDimension(R.dimen.audio_share_divider_height);
        mWaveLineWidth = (int) (context.getResources().getDimension(R.dimen.audio_share_wave_line_width));
        mWaveLineInterval = (int) (context.getResources().getDimension(R.dimen.audio_share_wave_line_interval));
        mMaxWaveLineHeight = (int) (context.getResources().getDimension(R.dimen.audio_share_wave_line_max_height));
        mMinWaveLineHeight = (int) (context.getResources().getDimension(R.dimen.audio_share_wave_line_min_height));
    }

    /**
     * The width argument hides the field and is stored in it, which drawWave, drawDivider and
     * drawRoundRect's inset use. For null or empty text nothing is laid out, and isShowSummary and
     * mBubbleHeight keep their previous values. The returned height is meant for sizing the card
     * before drawBg.
     */
    public int setSummary(String summary, boolean isShowSummaryIcon, int mBubbleWidth) {
        this.isShowSummaryIcon = isShowSummaryIcon;
        this.mBubbleWidth = mBubbleWidth;
        // The icon bitmap is needed here only for its width, which sets how wide the text may be;
        // it is recycled at the end of the method.
        if (mSummaryIconBmp == null || mSummaryIconBmp.isRecycled()) {
            Drawable summaryIcon = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_summary_icon);
            if (summaryIcon != null) {
                summaryIcon.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
            }
            mSummaryIconBmp = BitmapUtils.drawableToBitmap(summaryIcon);
        }
        if (summary != null && !summary.isEmpty()) {
            isShowSummary = true;
            TextPaint layoutPainter = new TextPaint();
            layoutPainter.setColor(mContentColor);
            mContentTextSize = (int) (AppContextHolder.getAppContext().getResources().getDimension(R.dimen.audio_share_content_size));
            layoutPainter.setTextSize(mContentTextSize);
            layoutPainter.setAntiAlias(true);
            // With an icon, one padding goes on each side of the icon and one after the text:
            // width 300, icon 24 and padding 12 give 300 - 24 - 36 = 240. Without an icon it is
            // 300 - 24 = 276.
            int availableWidth = isShowSummaryIcon ? (mBubbleWidth - mSummaryIconBmp.getWidth()) - 3 * mSummaryPaddingStart : mBubbleWidth - 2 * mSummaryPaddingStart;
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(summary, 0, summary.length(), layoutPainter, availableWidth);
            // The text is held to two lines, with an ellipsis at the end, so the summary height
            // stays bounded however long the text is.
            builder.setMaxLines(2);
            builder.setEllipsize(TextUtils.TruncateAt.END);
            mSummaryLayout = builder.build();
            mSummaryHeight = mSummaryLayout.getHeight();
            // The total is the audio row, the divider, the text and the padding above and below
            // it: 60 + 1 + 40 + 2 * 8 = 117.
            mBubbleHeight = (int) (mAudioBubbleHeight + mDividerHeight + mSummaryHeight + 2 * mSummaryPaddingTop);
        }
        BitmapUtils.recycle(mSummaryIconBmp);
        return mBubbleHeight;
    }

    /**
     * A null theme falls back to the one returned for id 0, and any id not listed uses the default
     * palette. isWithStroke is cleared first, so moving away from themes 7 or 8 drops the outline.
     */
    public void updateStyle(Theme theme) {
        theme = theme == null ? ThemeProvider.getThemeById(0) : theme;
        int id = theme.getId();
        Drawable playerDsicon = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_play);
        Drawable summaryDsicon = AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_summary_icon);
        isWithStroke = false;
        switch (id) {
            case 1:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_blue);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_blue);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_blue);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_blue);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_blue);
                // The drawable returned here is not kept, and none of the fields change from this
                // call.
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = mBgColor;
                break;
            case 2:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_yellow);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_yellow);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_yellow);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_yellow);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_yellow);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = mBgColor;
                break;
            case 3:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_green);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_green);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_green);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_green);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_green);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = mBgColor;
                break;
            case 4:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_red);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_red);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_red);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_red);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_red);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = mBgColor;
                break;
            case 5:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_candy);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_candy);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_candy);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_candy);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_candy);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_middle);
                mDividerColor = mBgColor;
                break;
            // Like ids 9, 10 and 12 to 14, this white palette takes its divider color from a
            // separate resource rather than the background color, which the other themes use.
            case 6:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_white);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_white);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_white);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_white);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_white);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_short);
                mDividerColor = ColorResources.getColor(R.color.audio_share_divider_color_white);
                break;
            case 7:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_antique);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_antique);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_antique);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_antique);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_antique);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_middle);
                mDividerColor = mBgColor;
                // Only themes 7 and 8 outline the card, each with its own border color.
                isWithStroke = true;
                mBorderColor = ColorResources.getColor(R.color.audio_share_border_color_antique);
                break;
            case 8:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_arty);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_arty);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_arty);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_arty);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_arty);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_middle);
                mDividerColor = mBgColor;
                isWithStroke = true;
                mBorderColor = ColorResources.getColor(R.color.audio_share_border_color_arty);
                break;
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_white);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_white);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_white);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_white);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_white);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = ColorResources.getColor(R.color.audio_share_divider_color_white);
                break;
            case 11:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_shadow);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_shadow);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_shadow);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_shadow);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_shadow);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_long);
                mDividerColor = mBgColor;
                break;
            default:
                mThemeColor = ColorResources.getColor(R.color.audio_share_color_default);
                mTimeColor = ColorResources.getColor(R.color.audio_share_time_color_default);
                mContentColor = ColorResources.getColor(R.color.audio_share_content_color_default);
                mIconColor = ColorResources.getColor(R.color.audio_share_icon_color_default);
                mBgColor = ColorResources.getColor(R.color.audio_share_bg_default);
                AppContextHolder.getAppContext().getDrawable(R.drawable.audio_share_wave_middle);
                mDividerColor = mBgColor;
        }
        // The play and summary bitmaps are rebuilt here with the new theme color, so the icons
        // match the theme before any draw.
        if (playerDsicon != null) {
            playerDsicon.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
        }
        mPlayStatusBmp = BitmapUtils.drawableToBitmap(playerDsicon);
        if (summaryDsicon != null) {
            summaryDsicon.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
        }
        mSummaryIconBmp = BitmapUtils.drawableToBitmap(summaryDsicon);
        // A new base paint is made on every style change, so paints copied from it in later draws
        // take the new background color.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mBgColor);
    }
}
