package strike;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;

/**
 * One strike line across the text of a StrikeTextView: a rect per text line, drawn through the
 * middle of each, of which the first progress * totalWidth pixels are shown.
 */
public class StrikeItem {
    public boolean active;
    public float alpha = 1.0f;
    public ArrayList<Rect> lineRects;
    public float totalWidth;
    public float progress;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor;

    public StrikeItem(ArrayList<Rect> lineRects, int color, float strokeWidth) {
        this.lineRects = lineRects;
        for (Rect rect : lineRects) {
            totalWidth += rect.width();
        }
        mColor = color;
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        mColor = color;
    }

    /**
     * Draws the strike over line {@code line}, the whole line when width is negative and else
     * at most width pixels of it; returns the width drawn.
     */
    public float drawStrike(Canvas canvas, int line, float width) {
        Rect rect = lineRects.get(line);
        float drawWidth = width < 0 ? rect.width() : Math.min(width, rect.width());
        mPaint.setColor(Color.argb(Math.round(Color.alpha(mColor) * alpha),
                Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
        canvas.drawLine(rect.left, rect.exactCenterY(), rect.left + drawWidth, rect.exactCenterY(), mPaint);
        return drawWidth;
    }
}
