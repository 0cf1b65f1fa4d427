/*
 * Paints a rounded bubble holding a tinted icon and a fixed text label, sized from dimension
 * resources and colored by a numeric theme. The constructor stores the caller's span width and
 * passes it to initParam. initParam turns that width into the final bubble geometry, picks the
 * colors and icon, and prepares the text paint. draw then paints the background, icon and text in
 * that order. getBitmapDrawable rasterizes an instance at its intrinsic size for callers that need
 * a plain BitmapDrawable.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import androidx.core.content.ContextCompat;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class MindDrawable extends Drawable {
    protected int mRectWidth;
    protected int mRectHeight;
    protected int mBubbleRadius;
    protected int mBubbleWidth;
    protected int mBubbleHeight;
    protected int mBubblePaddingTop = 0;
    protected int mBubblePaddingBottom = 0;
    protected int mTextSize;

    private int mBackgroundColor;
    protected int mBubblePaddingStart;
    protected int mBubblePaddingEnd;
    protected int mTextToLeftBound;

    protected int mIconToLeftBound;
    private int mTextPaddingIcon;
    private int mThemeId;
    private int mContentColor;
    private Context mContext;
    private Paint mPaint;
    private Bitmap mIconBitmap;
    private Paint mTextPaint;
    private Paint.FontMetricsInt mFontMetricsInt;

    public MindDrawable(Context context, int themeId, int spanWidth) {
        mContext = context;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThemeId = themeId;
        // spanWidth is only a starting width; initParam widens it before anything is drawn.
        mBubbleWidth = spanWidth;

        initParam(mContext);
    }
    public static BitmapDrawable getBitmapDrawable(Context context, MindDrawable drawable) {
        // The bitmap takes its size from getIntrinsicWidth and getIntrinsicHeight, so both must be
        // positive or Bitmap.createBitmap throws IllegalArgumentException. ARGB_8888 keeps the
        // area outside the rounded corners transparent.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bitmap);
        drawable.draw(canvasTemp);
        return new BitmapDrawable(context.getResources(), bitmap);
    }
    private void initParam(Context context) {
        mTextSize = (int) context.getResources().getDimension(R.dimen.mind_entrance_text_size);
        mBubbleRadius = (int) context.getResources().getDimension(R.dimen.mind_entrance_radius);
        mRectHeight = (int) context.getResources().getDimension(R.dimen.mind_entrance_height);
        mTextPaddingIcon = (int) context.getResources().getDimension(R.dimen.mind_entrance_text_padding_icon);
        mBubblePaddingStart = (int) context.getResources().getDimension(R.dimen.mind_entrance_padding_start);
        mBubblePaddingEnd = (int) context.getResources().getDimension(R.dimen.mind_entrance_padding_end);
        // Widen the bubble by both corner radii and the start/end paddings
        mBubbleWidth = mBubbleWidth + mBubbleRadius * 2 + mBubblePaddingStart + mBubblePaddingEnd;
        // The top and bottom paddings are 0 here, so the bubble height equals the
        // mind_entrance_height dimension.
        mBubbleHeight = mBubblePaddingTop + mRectHeight + mBubblePaddingBottom;
        // The intrinsic width ends where the rectangle ends. With spanWidth 100, radius 10 and
        // both paddings 8, the bubble width is 100 + 20 + 8 + 8 = 136, and this width is 8 + 136 =
        // 144.
        mRectWidth = mBubblePaddingStart + mBubbleWidth;
        mTextToLeftBound = (int) context.getResources().getDimension(R.dimen.mind_entrance_text_padding_start);
        mIconToLeftBound = (int) context.getResources().getDimension(R.dimen.mind_entrance_icon_padding_start);

        // The default colors apply to any theme id outside 1 to 14; each listed id replaces the
        // text and background colors as a pair.
        mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color);
        mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color);

        switch (mThemeId) {
            case 1 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_blue);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_blue);
                break;
            }
            case 2 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_yellow);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_yellow);
                break;
            }
            case 3 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_green);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_green);
                break;
            }
            case 4 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_red);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_red);
                break;
            }
            case 5 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_candy);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_candy);
                break;
            }
            case 6 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_dark);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_dark);
                break;
            }
            case 7 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_antique);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_antique);
                break;
            }
            case 8 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_arty);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_arty);
                break;
            }
            case 9 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_star);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_star);
                break;
            }
            case 10 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_light);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_light);
                break;
            }
            case 11 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_shadow);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_shadow);
                break;
            }
            case 12 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_leaf);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_leaf);
                break;
            }
            case 13 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_nightsky);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_nightsky);
                break;
            }
            case 14 : {
                mContentColor = context.getResources().getColor(R.color.note_mind_entrance_text_color_geometry);
                mBackgroundColor = context.getResources().getColor(R.color.note_mind_entrance_bg_color_geometry);
                break;
            }
            default: break;
        }
        float density = context.getResources().getDisplayMetrics().density;
        // Only a density of exactly 1.0 selects pc_ic_note_mind_entrance; every other density uses
        // ic_note_mind_entrance.
        if (density == 1.0f) {
            mIconBitmap = createMindIcon(R.drawable.pc_ic_note_mind_entrance);
        } else {
            mIconBitmap = createMindIcon(R.drawable.ic_note_mind_entrance);
        }

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(mContentColor);
        mTextPaint.setTextSize(mTextSize);
        // Metrics are read once for the configured text size and reused on every drawText call.
        mFontMetricsInt = mTextPaint.getFontMetricsInt();
    }
    private Bitmap createMindIcon(int imageResId) {
        Drawable drawable = ContextCompat.getDrawable(mContext,imageResId);
        // The icon is tinted with the theme text color before it goes to UIUtils.drawableToBitmap,
        // so the icon and the label share one color.
        drawable.setTint(mContentColor);

        return UIUtils.drawableToBitmap(drawable);
    }
    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background goes first so that the icon and text paint on top of it.
        drawRoundRect(canvas);
        drawMindIcon(canvas);
        drawText(canvas);
    }

    protected void drawRoundRect(@NonNull Canvas canvas) {
        mPaint.setColor(mBackgroundColor);

        // The rectangle runs from x = mBubblePaddingStart to the intrinsic width and spans the
        // full bubble height, so nothing is drawn left of the start padding.
        RectF rectF = new RectF(mBubblePaddingStart, mBubblePaddingTop, mBubblePaddingStart + mBubbleWidth, mBubblePaddingTop + mRectHeight);
        canvas.drawRoundRect(rectF, mBubbleRadius, mBubbleRadius, mPaint);
    }
    private void drawText(Canvas canvas) {
        String text = mContext.getResources().getString(R.string.note_mindnote_entrance_icon_text);
        mTextPaint.measureText(text);
        // The baseline sits at the vertical middle plus UIUtils.dip2px(1.0) plus the font descent.
        // With a 60 px bubble and a 6 px descent, that is 36 px plus the dip2px value.
        float textY = mBubblePaddingTop + mBubbleHeight * 0.5f + UIUtils.dip2px(mContext, 1.0f) + mFontMetricsInt.descent;
        // The text and icon x offsets are both measured from mBubblePaddingStart, independently of
        // each other.
        canvas.drawText(text, mBubblePaddingStart + mTextToLeftBound, textY, mTextPaint);
    }

    private void drawMindIcon(Canvas canvas) {
        Paint paint = new Paint();
        // The icon is centered vertically: with a 60 px bubble and a 36 px icon it is drawn at y =
        // 12.
        canvas.drawBitmap(mIconBitmap, mBubblePaddingStart + mIconToLeftBound, mBubblePaddingTop + (mBubbleHeight - mIconBitmap.getHeight()) * 0.5f, paint);
    }
    @Override
    public void setAlpha(int alpha) {
        // Alpha and the color filter go to mPaint, which only the background rectangle uses; the
        // icon and text draw with their own paints.
        mPaint.setAlpha(alpha);

        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);

        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the corners outside the rounded rectangle stay
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return mRectWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        // The height is the bubble height, which already includes the top and bottom paddings.
        return mBubbleHeight;
    }
}
