/*
 * Provides the base for a color seek bar whose track drawable is hidden and whose look comes from
 * a gradient background. onDraw paints a white ring thumb and a rounded border on top of it.
 * Construction reads an optional thumb_scale attribute, then init sets up the paints, sizes and
 * background, plus a listener that reports progress through the two abstract notify methods.
 * Subclasses shape the colors through the hooks initBackgroundColor and
 * setupBackground(GradientDrawable), which do nothing in this class.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.miui.creation.common.R;

import xc.engine.utils.DisplayUtils;

public abstract class SeekBarBaseView extends AppCompatSeekBar {

    private Paint mThumbPaint;
    private Paint mThumbStrokePaint;
    private float mThumbRadius;
    private float mThumbMargin;
    protected int mRightColor = Color.BLACK;
    /**
     * The default gradient runs from fully transparent white to black.
     */
    protected int mLeftColor = 0x00FFFFFF;
    protected int[] mColors = {0x00FFFFFF, Color.BLACK};
    protected Drawable BackGroundImg;
    protected GradientDrawable BackGroundGrad;
    protected ColorPickerPopupWindow.OnColorPickerColorChangeListener mOnColorChangeListener;
    protected boolean isSolidColor = false;//当前是单色渐变，还是多色渐变

    /**
     * Multiplier for the thumb ring width, radius and margin; it is read from attributes and stays
     * 1.0 when absent.
     */
    private float mThumbScale = 1.0f;

    /**
     * This constructor skips attribute reading, so the thumb scale stays 1.0.
     */
    public SeekBarBaseView(Context context) {
        super(context);
        init();
    }


    public SeekBarBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because init sizes the thumb with mThumbScale.
        getAttrs(context, attrs);
        init();
    }

    public SeekBarBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttrs(context, attrs);
        init();
    }


    private void getAttrs(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SeekBarBaseView);
        try {
            mThumbScale = typedArray.getFloat(R.styleable.SeekBarBaseView_thumb_scale,
                    1.0f);
        } finally {
            typedArray.recycle();
        }
    }



    /**
     * init runs from the constructors, so subclass overrides of initBackgroundColor and
     * setupBackground execute before the subclass's own field initializers.
     */
    protected void init() {
        // Called first so that any colors it sets are in place when BackGroundGrad is built below.
        initBackgroundColor();
        // The built-in progress drawable is hidden here and later replaced by transparent state
        // drawables, so the background alone shows the track.
        getProgressDrawable().setColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.creation_seekbar_minimum_height));
        setSplitTrack(false);
        setThumbOffset(0);
        setThumb(getResources().getDrawable(R.drawable.seekbar_thumb, null));

        mThumbPaint = new Paint();
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setColor(Color.WHITE);
        // The white ring is 8.14dp wide times the thumb scale; the border ring stays a fixed
        // 0.7dp.
        mThumbPaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 8.14f * mThumbScale));
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        mThumbStrokePaint = new Paint();
        mThumbStrokePaint.setStyle(Paint.Style.STROKE);
        mThumbStrokePaint.setColor(getResources().getColor(R.color.creation_thumb_border, null));
        mThumbStrokePaint.setStrokeWidth(DisplayUtils.dip2px(getContext(), 0.7f));
        mThumbStrokePaint.setAntiAlias(true);
        mThumbStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        // mThumbRadius is used as a diameter in onDraw, which halves it for every circle.
        mThumbRadius = getResources().getDimension(R.dimen.creation_seekbar_thumb_radius) * mThumbScale;
        mThumbMargin = getResources().getDimension(R.dimen.creation_seekbar_thumb_margin) * mThumbScale;
        // The gradient runs right-to-left in RTL so the left color stays on the start side.
        BackGroundGrad = new GradientDrawable(DisplayUtils.isRTL() ?
                GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] {mLeftColor, mRightColor});
        BackGroundImg = getResources().getDrawable(R.drawable.color_picker_alpha_bg, null);
        setupBackground();
        setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user-driven changes are reported while dragging, so setProgress called from
                // code does not reach notifyColorChange; lifting the finger always reports.
                if (fromUser) {
                    notifyColorChange(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                notifyColorChangeOnStopTouch(seekBar.getProgress());
            }
        });

        StateListDrawable progressDrawable = new StateListDrawable();
        Drawable pressdrawable = new ColorDrawable(Color.TRANSPARENT);
        progressDrawable.addState(new int[] { android.R.attr.state_pressed }, pressdrawable);
        Drawable focuseddrawable = new ColorDrawable(Color.TRANSPARENT);
        progressDrawable.addState(new int[] { android.R.attr.state_focused }, focuseddrawable);
        setProgressDrawable(progressDrawable);
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(getResources().getColor(R.color.creation_seekbar_border, null));
        mBorderPaint.setStrokeWidth(1.5f);
        // Horizontal padding is removed so the thumb travel in onDraw spans the full view width.
        setPadding(0, getPaddingTop(), 0, getPaddingBottom());
    }

    //通知seekbar进度变化
    protected abstract void notifyColorChange(int progress);

    //在完成滑动、离开时通知
    protected abstract void notifyColorChangeOnStopTouch(int progress);

    //更新当前背景颜色
    protected void updateCurrentBackground() {
    }

    protected void setupBackground(GradientDrawable gradientDrawable) {
    }

    //设置背景
    protected void setupBackground() {
        // In solid mode the gradient is handed to the subclass hook. Otherwise mColors is drawn as
        // a rectangle with 36dp corners, layered over BackGroundImg and set as the view
        // background.
        if (isSolidColor) {
            setupBackground(BackGroundGrad);
        } else {
            BackGroundGrad.setColors(mColors);
            BackGroundGrad.setShape(GradientDrawable.RECTANGLE);
            BackGroundGrad.setCornerRadius(DisplayUtils.dip2px(getContext(), 36));
            BackGroundGrad.setStroke(0, 0);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{BackGroundImg, BackGroundGrad});
            setBackground(layerDrawable);
        }
        invalidate();
    }

    protected void addOnColorChangeListener() {
    }

    protected void initBackgroundColor() {
    }

    /**
     * Only stores the flag; the background is not rebuilt until setupBackground runs again.
     */
    public void setSolidColor(boolean solidColor) {
        isSolidColor = solidColor;
    }
    private RectF mBorderRect;
    private Paint mBorderPaint;
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Progress fraction from 0 to 1 across min..max, mirrored in RTL so that the thumb moves
        // from the right.
        float left = DisplayUtils.isRTL() ? 1 - ((getProgress() - getMin()) / (float) (getMax() - getMin())) : ((getProgress() - getMin()) / (float) (getMax() - getMin()));
        // The thumb centre travels the width minus padding, one diameter and two margins. Example:
        // width 300, no padding, mThumbRadius 30 and margin 3 give a travel of 264, so the centre
        // sits at 18 at min and at 282 at max, leaving 3 pixels between the circle and each edge.
        float thumbLeft  = left* (int) (getWidth() - paddingLeft - paddingRight - mThumbRadius - 2 * mThumbMargin) + paddingLeft + mThumbRadius / 2 + mThumbMargin;
        float thumbTop = getHeight() / 2.0f;
        // The white ring's radius puts its outer edge on the centre line of the border circle
        // drawn next, and both fit inside a circle of diameter mThumbRadius.
        canvas.drawCircle(thumbLeft, thumbTop, mThumbRadius / 2.0f - mThumbPaint.getStrokeWidth() / 2 - mThumbStrokePaint.getStrokeWidth(), mThumbPaint);
        canvas.drawCircle(thumbLeft, thumbTop, mThumbRadius / 2.0f - mThumbStrokePaint.getStrokeWidth(), mThumbStrokePaint);
        // The border rectangle starts one stroke width in from the left and uses mThumbRadius as
        // its corner radius.
        mBorderRect = new RectF(mBorderPaint.getStrokeWidth(), 0, getWidth(),
                getHeight());
        canvas.drawRoundRect(mBorderRect , mThumbRadius, mThumbRadius, mBorderPaint);
    }
}
