/*
 * Custom view that draws a pull progress indicator. At the top it draws an upward arrow inside a
 * gray ring, with a blue arc around the ring for progress, and it centers a hint line in the space
 * below the ring. update stores the progress percent and the hint and invalidates. onDraw redraws
 * everything from those two fields, reusing one Paint, one Path and one RectF.
 */
package com.miui.handwrittenpreview.multipage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.handwritten.R;
import com.miui.handwrittenpreview.HandWritingPreviewApplication;

public class CustomProgressView extends View {

    private Paint paint;
    /**
     * Percent value: 0 or less shows a gray arrow and no arc, and values above 100 are drawn as a
     * full circle.
     */
    private int progress;
    private int circleSize;
    private int textSize;
    private String hint;

    private final RectF rectF = new RectF();
    private final Path path = new Path();

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default hint until the first update call replaces it.
        hint = HandWritingPreviewApplication.getInstance().getString(R.string.multi_page_add_new_page);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        textSize = getContext().getResources().getDimensionPixelOffset(R.dimen.sp_12);
        circleSize = getContext().getResources().getDimensionPixelOffset(R.dimen.dp_50);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Skips drawing until layout has given the view a size.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        paint.setColor(progress > 0 ? Color.BLUE : Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        path.reset();
        // The arrow uses raw pixel offsets: a triangle 16 wide and 16 tall with its tip a quarter
        // of circleSize down, then a 5-pixel shaft down to three quarters of circleSize.
        path.moveTo((float) viewWidth / 2, (float) circleSize / 4);
        path.lineTo((float) viewWidth / 2 - 8, (float) circleSize / 4 + 16);
        path.lineTo((float) viewWidth / 2 + 8, (float) circleSize / 4 + 16);
        path.lineTo((float) viewWidth / 2, (float) circleSize / 4);
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(5);
        canvas.drawLine((float) viewWidth / 2, (float) circleSize / 4 + 10, (float) viewWidth / 2, 3 * (float) circleSize / 4, paint);

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(4);
        // The radius is inset by 2, half the 4-pixel stroke, so the ring stays inside the
        // circleSize square. The arc bounds use the same inset.
        canvas.drawCircle((float) viewWidth / 2, (float) circleSize / 2, (float) circleSize  / 2 - 2 , paint);

        if (progress > 0) {
            float sweepAngle = progress * 360f / 100;
            sweepAngle = sweepAngle > 360f ? 360f : sweepAngle;

            paint.setColor(Color.BLUE);
            rectF.set((float) (viewWidth - circleSize) / 2 + 2, 2, (float) (viewWidth + circleSize) / 2 - 2, circleSize - 2);
            // The arc starts at 270 degrees, the top, and its negative sweep makes it grow
            // counterclockwise. Progress 25 gives a 90-degree arc from the top round to the left
            // side.
            canvas.drawArc(rectF, 270f, -sweepAngle, false, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textWidth = paint.measureText(hint);
        float textHeight = Math.abs(fontMetrics.ascent + fontMetrics.bottom) ;
        // The baseline centers the text in the area under the ring. viewHeight 200, circleSize 50
        // and textHeight 20 give (200 - 50 + 20) / 2 + 50 = 135.
        canvas.drawText(hint, ((float) viewWidth - textWidth) / 2, ((float) viewHeight - circleSize + textHeight) / 2 + circleSize, paint);
    }

    public void update(int newProgress, String hint) {
        this.progress = newProgress;
        this.hint = hint;
        invalidate();
    }
}
