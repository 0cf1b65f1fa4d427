/*
 * Builds the drag shadow shown while text is dragged: a rounded, shadowed card holding up to three
 * lines of the text. The constructor reads every size from resources, picks colors from the theme,
 * lays the text out and precomputes the card, border and overall bitmap sizes. The drag framework
 * then calls onProvideShadowMetrics for the bitmap size and touch point and onDrawShadow to paint
 * into it, and both read only these precomputed fields. setAlpha changes the paints in place, so
 * it only affects drawing done after it is called.
 */
package com.miui.hybirdeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.richeditor.theme.Theme;

public class TextThumbnailShadow extends View.DragShadowBuilder {

    private final float mPaddingStart;
    private final float mPaddingTop;
    private final float mShadowLayerX;
    private final float mShadowLayerY;
    private final float mTextSizePx;
    private final float maxStaticLayoutWidth;
    private final float mBoundRadius;
    private final float mStrokeWidth;
    private final float mShadowLayerRadius;
    private final float mShadowWidth;
    /**
     * True only for the theme with id 0; only then are the card background and border drawn,
     * otherwise the text is drawn bare.
     */
    private boolean isDefaultTheme = false;

    private RectF mBound;
    private RectF mBoundBorder;
    private float mBoundWidth;
    private float mBoundHeight;

    private float mWidth;
    private float mHeight;

    private TextPaint mTextPaint;
    private Paint mBoundPaint;
    private Paint mStrokePaint;
    private StaticLayout mStaticLayout;
    private int mTextWidth;

    public TextThumbnailShadow(Context context, String text, Theme theme) {
        super();
        mPaddingStart = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_padding_start);
        mPaddingTop = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_padding_top);
        mShadowLayerX = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_shadow_layer_x);
        mShadowLayerY = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_shadow_layer_y);
        mTextSizePx = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_text_size);
        maxStaticLayoutWidth = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_static_layout_max_width);
        mBoundRadius = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_radius);
        mStrokeWidth = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_stroke_width);
        mShadowLayerRadius = NoteApp.getInstance().getResources().getDimension(R.dimen.text_drag_shadow_shadow_layer_radius);
        // Margin kept on every side for the blur, one and a half blur radii; e.g. a radius of 8px
        // leaves 12px, so the bitmap is 24px wider and taller than the card.
        mShadowWidth = mShadowLayerRadius * 1.5f;

        mTextPaint = new TextPaint();
        mTextPaint.setTextSize(mTextSizePx);
        // Theme id 0 uses the shadow's own text color; any other theme uses its editor text color.
        if(theme.getId() == 0){
            isDefaultTheme = true;
            mTextPaint.setColor(context.getColor(R.color.text_drag_shadow_text_color));
        }else {
            isDefaultTheme = false;
            mTextPaint.setColor(context.getColor(theme.getEditorStyle(context).mTextColor));
        }
        // 204 of 255 draws the text at 80% opacity.
        mTextPaint.setAlpha(204);

        mBoundPaint = new Paint();
        if(isDefaultTheme){
            mBoundPaint.setColor(context.getColor(R.color.text_drag_shadow_background));
        }
        mBoundPaint.setStyle(Paint.Style.FILL);
        // The blur belongs to the card fill, so it only appears where the card is drawn, which is
        // the default theme.
        mBoundPaint.setShadowLayer(mShadowLayerRadius, mShadowLayerX, mShadowLayerY, context.getColor(R.color.text_drag_shadow_shadow_layer_color));

        mStrokePaint = new Paint();
        if(isDefaultTheme){
            mStrokePaint.setColor(context.getColor(R.color.text_drag_shadow_stroke_color));
        }
        mStrokePaint.setColor(context.getColor(R.color.text_drag_shadow_stroke_color));
        mStrokePaint.setStrokeWidth(mStrokeWidth);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        // Layout width is the text's single-line width capped at the maximum and rounded up to
        // whole pixels; e.g. a 500px line with a 300px cap wraps at 300px.
        mTextWidth = (int) Math.ceil(Math.min(mTextPaint.measureText(text, 0, text.length()), maxStaticLayoutWidth));
        // Longer text wraps into at most three lines, and the last visible line ends with an
        // ellipsis.
        mStaticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), mTextPaint, mTextWidth).setMaxLines(3).setEllipsize(TextUtils.TruncateAt.END).build();

        mBoundWidth = mTextWidth + mPaddingStart * 2;
        mBoundHeight = mStaticLayout.getHeight() + mPaddingTop * 2;

        mBound = new RectF();
        mBound.set(0, 0, mBoundWidth, mBoundHeight);

        mBoundBorder = new RectF();
        // A stroke is centered on its path, so the border rect is inset by half the stroke width
        // to keep the whole line inside the card.
        mBoundBorder.set(mStrokeWidth / 2, mStrokeWidth / 2, mBoundWidth - mStrokeWidth / 2, mBoundHeight - mStrokeWidth / 2);

        mWidth = mBoundWidth + mShadowWidth * 2;
        mHeight = mBoundHeight + mShadowWidth * 2;
    }

    @Override
    public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
        outShadowSize.set((int) mWidth, (int) mHeight);
        // The bitmap center moved back by the blur offset is exactly the card's center after the
        // translate in onDrawShadow, so the finger sits on the middle of the card.
        outShadowTouchPoint.set((int) (mWidth / 2 - mShadowLayerX), (int) (mHeight / 2 - mShadowLayerY));
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.save();
        // Starting the card at the margin minus the blur offset leaves room for the offset blur on
        // both sides inside the bitmap.
        canvas.translate(mShadowWidth - mShadowLayerX, mShadowWidth - mShadowLayerY);
        if(isDefaultTheme){
            canvas.drawRoundRect(mBound, mBoundRadius, mBoundRadius, mBoundPaint);
            // The corner radius shrinks by half the stroke so the border curve stays concentric
            // with the fill's corner.
            canvas.drawRoundRect(mBoundBorder, mBoundRadius - mStrokeWidth / 2, mBoundRadius - mStrokeWidth / 2, mStrokePaint);
        }
        // The text starts inside the padding that was added twice to the card's width and height.
        canvas.translate(mPaddingStart, mPaddingTop);
        mStaticLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Fades the shadow: in the default theme the card fill and border go to 191 of 255 (integer
     * math of 255*3/4), and in every theme the text goes to 127, replacing the 204 set in the
     * constructor.
     */
    public void setAlpha() {
        if(isDefaultTheme){
            mBoundPaint.setAlpha(255 * 3 / 4);
            mStrokePaint.setAlpha(255 * 3 / 4);
        }

        mTextPaint.setAlpha(255 * 2 / 4);
    }
}
