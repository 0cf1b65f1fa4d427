/*
 * Draws a themed pill-shaped entrance badge: a filled rounded rectangle with a 1-pixel outline, a
 * tinted icon at the left and a string resource as its label. The constructor fixes every color
 * and size once, from the theme id and the resources, so later draws only read fields. draw shifts
 * all three parts down by the top of the bounds, and getBitmapDrawable renders one instance into a
 * bitmap of its intrinsic size. Subclasses can replace the sizing through initDimenParam and the
 * icon through createMindIcon.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class MindDrawable extends Drawable {

    private Context mContext;

    private int mBackgroundColor;
    private int mBackgroundStrokeColor;

    private int mContentColor;
    private int mThemeId;

    /**
     * Starts as the caller's content width and becomes the full bubble width once initDimenParam
     * adds the two corner radii and the horizontal paddings.
     */
    protected int mBubbleWidth;
    protected int mBubbleHeight;
    protected int mBubbleRadius;
    protected int mBubblePaddingStart;
    protected int mBubblePaddingEnd;
    /**
     * This class never assigns the top and bottom paddings, so they stay 0 unless a subclass sets
     * them.
     */
    protected int mBubblePaddingTop;
    protected int mBubblePaddingBottom;
    protected int mRectHeight;
    protected int mRectWidth;

    private Paint mPaint;
    private Paint mTextPaint;

    protected int mIconToLeftBound;
    protected int mTextToLeftBound;
    private Paint.FontMetricsInt mFontMetricsInt;
    protected int mTextSize;
    protected Bitmap mIconBitmap;

    /**
     * bubbleWidth is the width of the content alone; the padded width can be read back through
     * getBubbleWidth.
     */
    public MindDrawable(Context context, int themeId, int bubbleWidth) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThemeId = themeId;
        mBubbleWidth = bubbleWidth;
        initParam(context);
    }

    /**
     * Order matters here: sizes are loaded first because the text paint needs mTextSize, and
     * colors are chosen before createMindIcon because the icon is tinted with mContentColor.
     */
    private void initParam(Context context) {
        initDimenParam(context);

        // These default colors stay in effect for any theme id not listed below, including 0 and
        // negative values.
        mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color);
        mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color);
        mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_stroke_color);
        switch(mThemeId){
            case 1:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_blue);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_blue);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_blue_stroke);
                break;
            case 2:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_yellow);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_yellow);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_yellow_stroke);
                break;
            case 3:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_green);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_green);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_green_stroke);
                break;
            case 4:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_red);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_red);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_red_stroke);
                break;
            case 5:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_candy);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_candy);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_candy_stroke);
                break;
            case 6:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_dark);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_dark);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_dark_stroke);
                break;
            case 7:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_antique);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_antique);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_antique_stroke);
                break;
            case 8:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_arty);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_arty);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_arty_stroke);
                break;
            case 9:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_star);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_star);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_star_stroke);
                break;
            case 10:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_light);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_light);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_light_stroke);
                break;
            case 11:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_shadow);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_shadow);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_shadow_stroke);
                break;
            case 12:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_leaf);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_leaf);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_leaf_stroke);
                break;
            case 13:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_nightsky);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_nightsky);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_nightsky_stroke);
                break;
            case 14:
                mContentColor = mContext.getResources().getColor(R.color.note_mind_entrance_text_color_geometry);
                mBackgroundColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_geometry);
                mBackgroundStrokeColor = mContext.getResources().getColor(R.color.note_mind_entrance_bg_color_geometry_stroke);
                break;
            default:
                break;
        }
        // On PC density a different icon drawable is used; both are tinted the same way.
        if(UIUtils.isPcDensity(context)){
            mIconBitmap = createMindIcon(R.drawable.pc_ic_note_mind_entrance);
        }else{
            mIconBitmap = createMindIcon(R.drawable.ic_note_mind_outline_entrance);
        }

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mContentColor);
        mTextPaint.setTextSize(mTextSize);

        // Font metrics are read once here, so the text baseline in drawText follows the text size
        // set at this point.
        mFontMetricsInt = mTextPaint.getFontMetricsInt();
    }


    /**
     * Called from the constructor, so an override runs before the subclass's own field
     * initializers and constructor body.
     */
    protected void initDimenParam(Context context) {
        mTextSize = (int) context.getResources().getDimension(R.dimen.mind_entrance_text_size);
        mBubbleRadius = (int) context.getResources().getDimension(R.dimen.mind_entrance_radius);
        mRectHeight = (int) context.getResources().getDimension(R.dimen.mind_entrance_height);

        mBubblePaddingStart = (int) context.getResources().getDimension(R.dimen.mind_entrance_padding_start);
        mBubblePaddingEnd = (int) context.getResources().getDimension(R.dimen.mind_entrance_padding_end);
        mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.mind_entrance_text_padding_start);
        // On PC density only the end padding and the text start offset come from separate
        // dimensions; the start padding is shared.
        if(UIUtils.isPcDensity(context)){
            mBubblePaddingEnd = (int) context.getResources().getDimension(R.dimen.pc_mind_entrance_padding_end);
            mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.pc_mind_entrance_text_padding_start);
        }
        // Example: content width 100, radius 8, start padding 4 and end padding 6 give a bubble
        // width of 100 + 16 + 4 + 6 = 126. They also give an intrinsic width of 126 + 4 = 130,
        // with the bubble drawn from x = 4 to x = 130.
        mBubbleWidth += (mBubbleRadius * 2 + mBubblePaddingStart + mBubblePaddingEnd);
        // With both vertical paddings at 0 in this class, the intrinsic height equals mRectHeight.
        mBubbleHeight = (mRectHeight + mBubblePaddingTop + mBubblePaddingBottom);
        mRectWidth = (mBubbleWidth + mBubblePaddingStart);
        mIconToLeftBound = (int) context.getResources().getDimension(R.dimen.mind_entrance_icon_padding_start);

    }

    /**
     * Tints the drawable with mContentColor before turning it into a bitmap, so mContentColor must
     * already hold the theme color.
     */
    protected Bitmap createMindIcon(int id) {
        Drawable drawable = ContextCompat.getDrawable(mContext, id);
        drawable.setTint(mContentColor);
        Bitmap bitmap = UIUtils.drawableToBitmap(drawable);
        return bitmap;
    }

    /**
     * Only the top of the bounds is used and the left edge is ignored, so every x position is
     * measured from the canvas origin. The background is painted first so the icon and text appear
     * over it.
     */
    public void draw(Canvas canvas) {
        float offset = getBounds().top;
        drawRoundRect(canvas, offset);
        drawMindIcon(canvas, offset);
        drawText(canvas, offset);
    }

    protected void drawRoundRect(Canvas canvas, float offset) {
        RectF rectF = new RectF(mBubblePaddingStart, mBubblePaddingTop,
                mBubblePaddingStart + mBubbleWidth, mBubblePaddingTop + mRectHeight);
        // The outline rectangle is inset by 1 pixel on every side so the 1-pixel stroke lies
        // inside the filled shape.
        RectF strokeRectF = new RectF(mBubblePaddingStart + 1, mBubblePaddingTop + 1,
                mBubblePaddingStart + mBubbleWidth - 1, mBubblePaddingTop + mRectHeight - 1);
        rectF.offset(0, offset);
        strokeRectF.offset(0, offset);
        Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(mBackgroundStrokeColor);
        strokePaint.setStrokeWidth(1);
        mPaint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rectF, mBubbleRadius, mBubbleRadius, mPaint);
        canvas.drawRoundRect(strokeRectF, mBubbleRadius, mBubbleRadius, strokePaint);
    }

    /**
     * Because draw offsets by getBounds().top, the drawable's bounds need a top of 0 here;
     * otherwise the content is pushed down and cut off at the bitmap's bottom edge.
     */
    public static BitmapDrawable getBitmapDrawable(Context context, MindDrawable mindDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(mindDrawable.getIntrinsicWidth(), mindDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mindDrawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    private void drawText(Canvas canvas, float offset) {
        String text = mContext.getResources().getString(R.string.note_mindnote_entrance_icon_text_newversion);
        mTextPaint.measureText(text);
        // The baseline sits at the vertical middle of the bubble, pushed down by 1dp plus the
        // font's bottom metric. Example: height 40, 1dp = 3px and bottom 5 give a baseline 20 + 3
        // + 5 = 28 pixels below the bubble's top.
        canvas.drawText(text, mBubblePaddingStart + mTextToLeftBound,
                offset + mBubblePaddingTop + mBubbleHeight * 0.5f + UIUtils.dip2px(mContext, 1f) + mFontMetricsInt.bottom, mTextPaint);
    }

    private void drawMindIcon(Canvas canvas, float offset) {
        Paint paint = new Paint();
        // The icon is centered vertically: a 40-pixel bubble and a 24-pixel icon put its top at
        // (40 - 24) / 2 = 8.
        canvas.drawBitmap(mIconBitmap,
                mBubblePaddingStart + mIconToLeftBound, offset + mBubblePaddingTop + (mBubbleHeight - mIconBitmap.getHeight()) * 0.5f, paint);
    }

    /**
     * Only mPaint changes, so alpha and color filter reach the filled background but not the
     * outline, icon or text, which use their own paints.
     */
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    /**
     * Reported as translucent because the rounded corners leave transparent pixels.
     */
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Includes the start padding in front of the bubble, so it is mBubblePaddingStart wider
        // than getBubbleWidth.
        return mRectWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return mBubbleHeight;
    }

    /**
     * Returns the padded bubble width, not the width passed to the constructor.
     */
    public int getBubbleWidth(){
        return mBubbleWidth;
    }
}
