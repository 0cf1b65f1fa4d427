/*
 * Draws the tablet-sized audio bubble for an editor span by overriding base-class hooks that load
 * dimensions, build theme bitmaps and paint the recording state. updateBaseDimen and
 * initBubbleDecoration fill geometry fields from resources, and onUpdateTheme rebuilds every
 * bitmap from mStyle colours at mDensityDpi. During recording, drawRecordingWave paints the icon,
 * then the elapsed-time text, then fifteen bars. drawRecordingText writes
 * mRecordingTimeTextToRightRect, and drawMeetingRecordingWave reads it as the bars' left edge, so
 * in one pass the text must be drawn before the bars. mRecordingTime is pushed in through
 * updateRecordingTime and formatted again on every draw.
 */
package com.miui.pad.richeditor.style.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.style.audio.AnimAudioSpanDrawable;

public class PadAnimBubbleDrawable extends AnimAudioSpanDrawable {

    /**
     * Built in onUpdateTheme. drawXiaoAiIcon and drawRecordingText both read its width and height,
     * so onUpdateTheme must run before any recording draw.
     */
    private Bitmap mXiaoaiIcon;
    /**
     * Elapsed value handed to recorderTimeToFormatText on each draw. It is set only by
     * updateRecordingTime and stays 0 until then.
     */
    private int mRecordingTime;
    /**
     * Constant true, so drawRecordingWave always draws the icon and the time text ahead of the
     * bars.
     */
    private final boolean USE_MEETING_AUDIO_STYLE = true;
    /**
     * Pixel x of the icon's left edge, and also the base from which the time text's position is
     * measured.
     */
    private int mXiaoaiIconStart;
    private int mRecordingTimeMarginStart;
    private int mRecordingTimeMarginEnd;
    /**
     * Fixed width reserved for the time text. The bars start after this zone whatever width the
     * formatted text actually has.
     */
    private int mRecordingTimeTextZoneWidth;
    /**
     * Left edge of the bars, written by drawRecordingText and read by drawMeetingRecordingWave. It
     * is 0 until the text has been drawn once.
     */
    private int mRecordingTimeTextToRightRect;

    /**
     * Passes all four arguments unchanged to the base drawable.
     */
    public PadAnimBubbleDrawable(int displayType, int text, int align, int uiVersion) {
        super(displayType, text, align, uiVersion);
    }

    @Override
    public void onUpdateTheme(int theme) {
        // The trash icons are rebuilt here because their tint comes from mStyle colours read when
        // they are created.
        mThemeId = theme;
        mDisableTrashIcon = createDisableTrashIcon();
        // Setting the bitmap density to the same mDensityDpi that the draw methods set on the
        // canvas stops Canvas.drawBitmap from rescaling the bitmap.
        mDisableTrashIcon.setDensity(mDensityDpi);
        mTrashIcon = createTrashIcon();
        mTrashIcon.setDensity(mDensityDpi);
        // The shared paint starts with the background colour. Each draw method copies it into a
        // new Paint and changes the copy's colour, so this value is not overwritten.
        mPaint.setColor(mStyle.bgColor);
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.pad_ic_bubble_play_status_bg_default);
        Drawable playDrawable1 = ContextCompat.getDrawable(mContext, R.drawable.pad_ic_bubble_stop_status_bg_default);
        Drawable moveIndicatorDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_bubble_audio_move_indicator_bg_default);
        Drawable xiaoaiDrawable = ContextCompat.getDrawable(mContext, R.drawable.pad_ic_xiaoai);
        // Each drawable is turned into a bitmap and given the same density, for the same reason as
        // the trash icons above.
        mPlayStatusBmp = UIUtils.drawableToBitmap(drawable);
        mPlayStatusBmp.setDensity(mDensityDpi);
        mStopStatusBmp = UIUtils.drawableToBitmap(playDrawable1);
        mStopStatusBmp.setDensity(mDensityDpi);
        mMoveIndicatorBmp = UIUtils.drawableToBitmap(moveIndicatorDrawable);
        mMoveIndicatorBmp.setDensity(mDensityDpi);
        mXiaoaiIcon = UIUtils.drawableToBitmap(xiaoaiDrawable);
        mXiaoaiIcon.setDensity(mDensityDpi);
    }

    @Override
    public void updateBaseDimen(Context context, int size) {
        // getDimension returns pixels as a float, and each int cast truncates, so 12.75px becomes
        // 12. The same applies to every dimension below.
        mContentStart = (int) context.getResources().getDimension(R.dimen.pad_audio_span_padding_start_and_end);
        mContentEnd = (int) context.getResources().getDimension(R.dimen.pad_audio_span_padding_end);
        mTextPaddingStart = (int) context.getResources().getDimension(R.dimen.pad_audio_span_text_padding_start);
        mWavePaddingStart = (int) context.getResources().getDimension(R.dimen.pad_audio_span_wave_padding_start);
        mTmpWidth = (int) context.getResources().getDimension(R.dimen.pad_meeting_audio_bubble_width_temp);
        mXiaoaiIconStart = (int) context.getResources().getDimension(R.dimen.pad_meeting_audio_span_xiaoai_icon_margin_start);
        mRecordingTimeMarginStart = (int) context.getResources().getDimension(R.dimen.pad_meeting_audio_span_recording_time_margin_start);
        mRecordingTimeMarginEnd = (int) context.getResources().getDimension(R.dimen.pad_meeting_audio_span_recording_time_margin_end);
        mRecordingTimeTextZoneWidth = (int) context.getResources().getDimension(R.dimen.pad_meeting_audio_span_time_zone_width);
        // Unlike its neighbours, this line reads the resources through the mContext field rather
        // than the context parameter.
        mBubbleHeight = (int)this.mContext.getResources().getDimension(R.dimen.pad_audio_bubble_height);
        mBubblePaddingBottom = (int) context.getResources().getDimension(R.dimen.pad_audio_span_drawable_padding_bottom);
        // mHornWidth and mBubbleWidth are not assigned in this method, so the sum uses whatever
        // values they already hold.
        mRectWidth = mHornWidth + mBubbleWidth;
        // Must come after the height and bottom padding above. mBubblePaddingTop is not assigned
        // here and keeps its current value.
        mRectHeight = mBubblePaddingBottom + mBubbleHeight + mBubblePaddingTop;
        mBubbleRadius = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_radius);
        mWaveLineWidth = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_line_width);
        mWaveFrame0LineHeight0 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_0);
        mWaveFrame0LineHeight1 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_1);
        mWaveFrame0LineHeight2 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_2);
        mWaveFrame0LineHeight3 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_3);
        mWaveFrame0LineHeight4 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_4);
        mWaveFrame0LineHeight5 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_5);
        mWaveFrame0LineHeight6 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_frame0_line_6);
        mWaveLineInterval = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_line_interval);
        // && binds tighter than ||, so the narrow interval applies to a fold device on a narrow
        // screen, or to any J18 device whatever its screen width.
        if (RomUtils.isFoldDevice() && UIUtils.isInNarrowScreen(context) || RomUtils.isJ18()) {
            mWaveLineInterval = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_wave_line_interval_narrow);
        }
        mPointerWidth = (int) context.getResources().getDimension(R.dimen.audio_span_single_wave_width);
        // These three temp heights are the only bar heights both wave methods use. Each is
        // combined with its matching mLineHeightNOffset.
        mWaveTmpFrame0LineHeight0 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_temp_wave_frame0_line_0);
        mWaveTmpFrame0LineHeight1 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_temp_wave_frame0_line_1);
        mWaveTmpFrame0LineHeight2 = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_temp_wave_frame0_line_2);
    }

    @Override
    protected void initBubbleDecoration(Context context) {
        // Text size applied to the elapsed-time paint in drawRecordingText.
        mTextSize = (int) context.getResources().getDimension(R.dimen.pad_audio_bubble_text_size);
        mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.bubble_text_to_left_bound);
        // The mask width is read from a resource shared with other bubbles, not from a
        // pad-specific dimension.
        mMaskRectWidth = (int) context.getResources().getDimension(R.dimen.bubble_mask_width);
    }

    @Override
    protected Bitmap createDisableTrashIcon() {
        // Same resource as createTrashIcon. Only the tint differs: trashUnselectedColor here,
        // contentColor there.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.pad_ic_audio_bubble_delete);
        drawable.setTint(mStyle.trashUnselectedColor);
        return UIUtils.drawableToBitmap(drawable);
    }

    @Override
    protected Bitmap createTrashIcon() {
        // Tinted with the content colour, so it matches the time text and the wave bars.
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.pad_ic_audio_bubble_delete);
        drawable.setTint(mStyle.contentColor);
        return UIUtils.drawableToBitmap(drawable);
    }

    /**
     * Only stores the value. Nothing here requests a redraw, so the new time shows on the next
     * draw pass.
     */
    public void updateRecordingTime(int time) {
        this.mRecordingTime = time;
    }

    protected void drawXiaoAiIcon(Canvas canvas) {
        // Matching the canvas density to the bitmap density keeps the icon at its pixel size.
        canvas.setDensity(mDensityDpi);
        Paint paint1 = new Paint(mPaint);
        paint1.setColor(mStyle.contentColor);
        Paint imgPaint = new Paint();
        // The x position is the fixed start margin.
        int xiaoaiIconStart = mXiaoaiIconStart;
        isRtl();
        // Centred vertically in the bubble. With padding top 4, bubble height 40 and icon height
        // 24, the top is 4 + (40 - 24) / 2 = 12, so the icon spans 12 to 36 and its centre, 24,
        // equals 4 + 40 / 2.
        canvas.drawBitmap(mXiaoaiIcon, xiaoaiIconStart,  mBubblePaddingTop + (mBubbleHeight - mXiaoaiIcon.getHeight())/2 ,imgPaint);
    }

    protected void drawRecordingText(Canvas canvas) {
        // save and restore enclose the text draw so that canvas state set here does not reach
        // later drawing.
        canvas.save();
        canvas.setDensity(mDensityDpi);
        Log.i("AnimBubble", "drawText canvas density" + canvas.getDensity());
        Paint paint = new Paint(mPaint);
        paint.setColor(mStyle.contentColor);
        paint.setTextSize(mTextSize);
        // Formatted from the value last passed to updateRecordingTime.
        String timeText = recorderTimeToFormatText(mRecordingTime);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // no use mTextPaddingStart,
        int timeTextLeft = mXiaoaiIconStart + mXiaoaiIcon.getWidth() + mRecordingTimeMarginStart;
        // Stores the bars' start position before the text is drawn. With a zone width of 80, the
        // bars start at 48 + 80 = 128, however wide the text is.
        mRecordingTimeTextToRightRect = timeTextLeft + mRecordingTimeTextZoneWidth;
        // Baseline = bubble centre - descent + (descent - ascent) / 2. With centre 24, ascent -28
        // and descent 8: 24 - 8 + 18 = 34, so the glyph box spans 6 to 42 and is centred on 24.
        canvas.drawText(timeText, timeTextLeft, mBubblePaddingTop + (mBubbleHeight) / 2 - fontMetricsInt.descent  + (fontMetricsInt.descent - fontMetricsInt.ascent) / 2, paint);
        canvas.restore();
    }

    // Icon, elapsed time, then the wave bars to the right of the time zone
    @Override
    protected void drawRecordingWave(Canvas canvas) {
        if (USE_MEETING_AUDIO_STYLE) {
            drawXiaoAiIcon(canvas);
            drawRecordingText(canvas);
        }
        // Must follow drawRecordingText, because the bars are placed from the field that method
        // sets.
        drawMeetingRecordingWave(canvas);
    }

    protected void drawMeetingRecordingWave(Canvas canvas) {
        // Works on a copy of the shared paint, so changing the colour and style does not alter
        // mPaint's background colour.
        Paint paintWave = new Paint(mPaint);
        paintWave.setColor(mStyle.contentColor);
        paintWave.setStyle(Paint.Style.FILL);
        // bars start right after the recording time zone
        int startRext = mRecordingTimeTextToRightRect;
        // Each bar is centred on paddingTop + bubbleHeight / 2. Its half-height is (temp height +
        // offset) / 2, truncated by integer division, so a total of 21 gives 10 on each side, and
        // the bar is 20 tall.
        RectF rect1 = new RectF(startRext, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + mWaveLineWidth, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect2 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 1, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 2 * mWaveLineWidth + mWaveLineInterval * 1, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect3 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 2, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                startRext + 3 * mWaveLineWidth + mWaveLineInterval * 2, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        // Heights run in the pattern 0,1,2,1,0 three times over the fifteen bars, giving a
        // symmetric ripple. With width 4, interval 6 and start 128, this fourth bar spans x from
        // 158 to 162.
        RectF rect4 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 3, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 4 * mWaveLineWidth + mWaveLineInterval * 3, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect5 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 4, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + 5 * mWaveLineWidth + mWaveLineInterval * 4, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect6 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 5, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + 6 * mWaveLineWidth + mWaveLineInterval * 5, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect7 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 6, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 7 * mWaveLineWidth + mWaveLineInterval * 6, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect8 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 7, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                startRext + 8 * mWaveLineWidth + mWaveLineInterval * 7, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        RectF rect9 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 8, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 9 * mWaveLineWidth + mWaveLineInterval * 8, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect10 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 9, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + 10 * mWaveLineWidth + mWaveLineInterval * 9, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect11 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 10, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + 11 * mWaveLineWidth + mWaveLineInterval * 10, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect12 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 11, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 12 * mWaveLineWidth + mWaveLineInterval * 11, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect13 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 12, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                startRext + 13 * mWaveLineWidth + mWaveLineInterval * 12, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        RectF rect14 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 13, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                startRext + 14 * mWaveLineWidth + mWaveLineInterval * 13, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect15 = new RectF(startRext + (mWaveLineWidth + mWaveLineInterval) * 14, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                startRext + 15 * mWaveLineWidth + mWaveLineInterval * 14, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        // A corner radius of half the bar width rounds the ends fully. For an odd width the
        // integer division rounds down, so width 5 gives radius 2.
        canvas.drawRoundRect(rect1, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect2, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect3, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect4, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect5, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect6, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect7, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect8, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect9, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect10, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect11, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect12, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect13, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect14, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect15, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
    }

    /**
     * Same fifteen bars, same height pattern and same vertical centring as
     * drawMeetingRecordingWave, but centred horizontally in mTmpWidth instead of following the
     * time text.
     */
    protected void drawNormalRecordingWave(Canvas canvas) {
        Paint paintWave = new Paint(mPaint);
        paintWave.setColor(mStyle.contentColor);
        paintWave.setStyle(Paint.Style.FILL);
        // Total bar span is fifteen widths plus the fourteen gaps between them. With width 4 and
        // interval 6 that is 60 + 84 = 144.
        int contentWidth = mWaveLineWidth * 15 + mWaveLineInterval * 14;
        // Centring offset. With mTmpWidth 200 it is (200 - 144) / 2 = 28. If the bars are wider
        // than mTmpWidth the offset is negative and they start left of 0.
        int left = (mTmpWidth - contentWidth)/2;

        // Bar k, counted from 0, starts at left + k * (width + interval), so with the figures
        // above the last bar starts at 28 + 14 * 10 = 168 and ends at 172.
        RectF rect1 = new RectF(left, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + mWaveLineWidth, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect2 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 1, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 2 * mWaveLineWidth + mWaveLineInterval * 1, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect3 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 2, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                left + 3 * mWaveLineWidth + mWaveLineInterval * 2, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        RectF rect4 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 3, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 4 * mWaveLineWidth + mWaveLineInterval * 3, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect5 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 4, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + 5 * mWaveLineWidth + mWaveLineInterval * 4, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect6 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 5, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + 6 * mWaveLineWidth + mWaveLineInterval * 5, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect7 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 6, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 7 * mWaveLineWidth + mWaveLineInterval * 6, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect8 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 7, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                left + 8 * mWaveLineWidth + mWaveLineInterval * 7, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        RectF rect9 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 8, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 9 * mWaveLineWidth + mWaveLineInterval * 8, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect10 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 9, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + 10 * mWaveLineWidth + mWaveLineInterval * 9, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect11 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 10, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + 11 * mWaveLineWidth + mWaveLineInterval * 10, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        RectF rect12 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 11, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 12 * mWaveLineWidth + mWaveLineInterval * 11, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect13 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 12, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2,
                left + 13 * mWaveLineWidth + mWaveLineInterval * 12, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight2 + mLineHeight2Offset)/2);
        RectF rect14 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 13, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2,
                left + 14 * mWaveLineWidth + mWaveLineInterval * 13, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight1 + mLineHeight1Offset)/2);
        RectF rect15 = new RectF(left + (mWaveLineWidth + mWaveLineInterval) * 14, mBubblePaddingTop + (mBubbleHeight)/2 - (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2,
                left + 15 * mWaveLineWidth + mWaveLineInterval * 14, mBubblePaddingTop + (mBubbleHeight)/2 + (mWaveTmpFrame0LineHeight0 + mLineHeight0Offset)/2);
        // Same rounded-end radius as in drawMeetingRecordingWave, drawn with the copied
        // content-colour fill paint.
        canvas.drawRoundRect(rect1, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect2, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect3, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect4, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect5, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect6, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect7, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect8, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect9, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect10, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect11, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect12, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect13, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect14, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
        canvas.drawRoundRect(rect15, mWaveLineWidth / 2, mWaveLineWidth / 2, paintWave);
    }
}
