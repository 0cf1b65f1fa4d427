/*
 * Draws a rounded panel with a small rounded-tip arrow on one side, for use as the outline of a
 * blurred quick-colour popup. getArrowPath builds the whole shape from the current measured size,
 * the mode field (which side gets the arrow) and the offset field (where along that side).
 * getBlurOutline and onDraw both call getArrowPath, so the blur outline and the thin border drawn
 * over it trace the same contour. Any mode other than 8, 16, 32 or 64 yields an empty path, so
 * nothing is outlined or stroked.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.miui.notes.R;


import xc.engine.utils.DisplayUtils;

/**
 * 快捷颜色BlurView对应的小箭头
 **/
public class QuickColorArrowBlurBackGroundView extends BlurBackGroundView {
    /**
     * Paint for the 0.7-pixel border that onDraw traces along the arrow shape, coloured from the
     * panel stroke colour resource.
     */
    public final Paint strokePaint2;
    /**
     * Starts at -1, which matches no case in getArrowPath, so the view shows no shape until
     * setMode picks a side.
     */
    public int mode = -1;

    //相对于需要锚定的的水平或者垂直中心的位移
    public int offset = 0;

    public QuickColorArrowBlurBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint2 = new Paint();
        strokePaint2.setStyle(Paint.Style.STROKE);
        strokePaint2.setColor(getResources().getColor(R.color.color_picker_panel_stroke, null));
        strokePaint2.setStrokeWidth(0.7f);
    }

    /**
     * Returns a fresh transparent drawable on every call, whatever background was set on the view.
     */
    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Shares getArrowPath with onDraw so the blurred region and the stroke coincide; with an
     * unknown mode the outline path is empty.
     */
    @Override
    public final void getBlurOutline(Outline outLine) {
        outLine.setPath(getArrowPath());
    }

    /**
     * Only the border is painted here; the panel's fill is not drawn by this method.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        //绘制 stroke
        canvas.drawPath(getArrowPath(), strokePaint2);
    }


    // 按 mode 在圆角矩形的上(8)、下(16)、左(32)、右(64)边加上箭头
    private Path getArrowPath() {
        // The panel rectangle is inset by dip2px(13.00f) on every side; each arrow is built
        // outside this bound, so its tip lands in that margin.
        int offsetWH = DisplayUtils.dip2px(getContext(), 13.00f);
        RectF bound = new RectF(offsetWH, offsetWH, getMeasuredWidth() - offsetWH,
                getMeasuredHeight() - offsetWH);
        // Arrow offsets below are written in dp and multiplied by display density, so with density
        // 3 a 14f step becomes 42 pixels.
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Every case follows the same recipe: rounded rectangle, a closed arrow outline whose base
        // lies on one edge, then a union of the two.
        switch (mode) {
            case 32:
                Path leftPath = new Path();
                // The anchor sits on the left edge at the vertical centre, moved by offset; a
                // positive offset moves the arrow down.
                PointF p1 = new PointF(bound.left,
                        (bound.bottom - bound.top) / 2.0f + bound.top + offset);
                // The arrow base runs from 14*scale below the anchor up to p23_5, 28*scale above
                // p2, so it is centred on the anchor; with density 2 it spans 56 pixels.
                PointF p2 = new PointF(p1.x, p1.y + 14f * scale);
                PointF p3_5 = new PointF(bound.left, p2.y - 2.2988f * scale);
                PointF p5_5 = new PointF(p2.x - 0.8772f * scale, p2.y - 4.5169f * scale);
                PointF p7_5 = new PointF(p2.x - 2.4636f * scale, p2.y - 6.2295f * scale);
                // The tip is reached at x = p2.x - 9.1642*scale; points p11_5 to p15_5 round it
                // with one cubic instead of a sharp corner.
                PointF p9_5 = new PointF(p2.x - 8f * scale, p2.y - 12f * scale);
                PointF p11_5 = new PointF(p2.x - 9.1642f * scale, p2.y - 13.4633f * scale);// 控制圆弧绘制曲率
                PointF p13_5 = new PointF(p2.x - 9.1642f * scale, p2.y - 14.5367f * scale);
                PointF p15_5 = new PointF(p2.x - 8.5073f * scale, p2.y - 15.2459f * scale);
                PointF p17_5 = new PointF(p2.x - 2.4636f * scale, p2.y - 21.7705f * scale);
                PointF p19_5 = new PointF(p2.x - 0.8772f * scale, p2.y - 23.4831f * scale);
                PointF p21_5 = new PointF(p2.x - 0.0f * scale, p2.y - 25.7012f * scale);
                PointF p23_5 = new PointF(p2.x - 0.0f * scale, p2.y - 28.0f * scale);
                // The rounded rectangle comes first, using the inherited cornerRadius for both
                // corner axes.
                leftPath.addRoundRect(bound, cornerRadius, cornerRadius, Path.Direction.CW);
                Path cutPath = new Path();
                // Segment order: a cubic eases off the edge, a straight flank climbs to the tip, a
                // cubic rounds the tip, a second flank descends, and a last cubic settles back
                // onto the edge.
                cutPath.moveTo(p2.x, p2.y);
                cutPath.cubicTo(p3_5.x, p3_5.y, p5_5.x, p5_5.y, p7_5.x, p7_5.y);
                cutPath.lineTo(p9_5.x, p9_5.y);

                cutPath.cubicTo(p11_5.x, p11_5.y, p13_5.x, p13_5.y, p15_5.x, p15_5.y);
                cutPath.lineTo(p17_5.x, p17_5.y);
                cutPath.cubicTo(p19_5.x, p19_5.y, p21_5.x, p21_5.y, p23_5.x, p23_5.y);
                // Closing runs the final straight line along the panel edge back to p2, so the
                // arrow becomes a closed region.
                cutPath.close();

                // The union merges arrow and rectangle into one contour, so the stroke does not
                // trace the arrow's base across the panel edge.
                leftPath.op(cutPath, Path.Op.UNION);
                return leftPath;
            case 64:
                Path rightPath = new Path();
                // Mirror of the left case: the base starts 14*scale above the anchor and offsets
                // are added, so the tip points right.
                p1 = new PointF(bound.right,
                        (bound.bottom - bound.top) / 2.0f + bound.top + offset);
                p2 = new PointF(p1.x, p1.y - 14f * scale);
                p3_5 = new PointF(bound.right, p2.y + 2.2988f * scale);
                p5_5 = new PointF(p2.x + 0.8772f * scale, p2.y + 4.5169f * scale);
                p7_5 = new PointF(p2.x + 2.4636f * scale, p2.y + 6.2295f * scale);
                p9_5 = new PointF(p2.x + 8.5073f * scale, p2.y + 12.7541f * scale);
                p11_5 = new PointF(p2.x + 9.1642f * scale, p2.y + 13.4633f * scale);// 控制圆弧绘制曲率
                p13_5 = new PointF(p2.x + 9.1642f * scale, p2.y + 14.5367f * scale);
                p15_5 = new PointF(p2.x + 8.5073f * scale, p2.y + 15.2459f * scale);
                p17_5 = new PointF(p2.x + 2.4636f * scale, p2.y + 21.7705f * scale);
                p19_5 = new PointF(p2.x + 0.8772f * scale, p2.y + 23.4831f * scale);
                p21_5 = new PointF(p2.x + 0.0f * scale, p2.y + 25.7012f * scale);
                p23_5 = new PointF(p2.x + 0.0f * scale, p2.y + 28.0f * scale);
                rightPath.addRoundRect(bound, cornerRadius, cornerRadius, Path.Direction.CW);
                cutPath = new Path();
                cutPath.moveTo(p2.x, p2.y);
                cutPath.cubicTo(p3_5.x, p3_5.y, p5_5.x, p5_5.y, p7_5.x, p7_5.y);
                cutPath.lineTo(p9_5.x, p9_5.y);

                cutPath.cubicTo(p11_5.x, p11_5.y, p13_5.x, p13_5.y, p15_5.x, p15_5.y);
                cutPath.lineTo(p17_5.x, p17_5.y);
                cutPath.cubicTo(p19_5.x, p19_5.y, p21_5.x, p21_5.y, p23_5.x, p23_5.y);
                cutPath.close();

                rightPath.op(cutPath, Path.Op.UNION);
                return rightPath;
            case 8:
                Path topPath = new Path();
                // Top arrow: anchored at the horizontal centre plus offset, with negative y steps
                // so the tip rises above bound.top.
                p1 = new PointF(bound.centerX() + offset, bound.top);
                p2 = new PointF(p1.x - 14f * scale, p1.y);
                p3_5 = new PointF(p2.x + 2.2988f * scale, p2.y);
                p5_5 = new PointF(p2.x + 4.5169f * scale, p2.y - 0.8772f * scale);
                p7_5 = new PointF(p2.x + 6.2295f * scale, p2.y - 2.4636f * scale);
                p9_5 = new PointF(p2.x + 12.7541f * scale, p2.y - 8.5073f * scale);
                p11_5 = new PointF(p2.x + 13.4633f * scale, p2.y - 9.1642f * scale);// 控制圆弧绘制曲率
                p13_5 = new PointF(p2.x + 14.5367f * scale, p2.y - 9.1642f * scale);
                p15_5 = new PointF(p2.x + 15.2459f * scale, p2.y - 8.5073f * scale);
                p17_5 = new PointF(p2.x + 21.7705f * scale, p2.y - 2.4636f * scale);
                p19_5 = new PointF(p2.x + 23.4831f * scale, p2.y - 0.8772f * scale);
                p21_5 = new PointF(p2.x + 25.7012f * scale, p2.y);
                p23_5 = new PointF(p2.x + 28.0f * scale, p2.y);
                topPath.addRoundRect(bound, cornerRadius, cornerRadius, Path.Direction.CW);
                cutPath = new Path();
                cutPath.moveTo(p2.x, p2.y);
                cutPath.cubicTo(p3_5.x, p3_5.y, p5_5.x, p5_5.y, p7_5.x, p7_5.y);
                cutPath.lineTo(p9_5.x, p9_5.y);
                cutPath.cubicTo(p11_5.x, p11_5.y, p13_5.x, p13_5.y, p15_5.x, p15_5.y);
                cutPath.lineTo(p17_5.x, p17_5.y);
                cutPath.cubicTo(p19_5.x, p19_5.y, p21_5.x, p21_5.y, p23_5.x, p23_5.y);
                cutPath.close();
                topPath.op(cutPath, Path.Op.UNION);
                return topPath;
            case 16:
                Path bottomPath = new Path();
                // Same horizontal centre as centerX(), written out; the base starts 14*scale to
                // the right and positive y steps put the tip below bound.bottom.
                p1 = new PointF((bound.right - bound.left) / 2.0f + bound.left + offset,
                        bound.bottom);
                p2 = new PointF(p1.x + 14f * scale, p1.y);
                p3_5 = new PointF(p2.x - 2.2988f * scale, p2.y);
                p5_5 = new PointF(p2.x - 4.5169f * scale, p2.y + 0.8772f * scale);
                p7_5 = new PointF(p2.x - 6.2295f * scale, p2.y + 2.4636f * scale);
                p9_5 = new PointF(p2.x - 12f * scale, p2.y + 8f * scale);
                p11_5 = new PointF(p2.x - 13.4633f * scale, p2.y + 9.1642f * scale);// 控制圆弧绘制曲率
                p13_5 = new PointF(p2.x - 14.5367f * scale, p2.y + 9.1642f * scale);
                p15_5 = new PointF(p2.x - 15.2459f * scale, p2.y + 8.5073f * scale);
                p17_5 = new PointF(p2.x - 21.7705f * scale, p2.y + 2.4636f * scale);
                p19_5 = new PointF(p2.x - 23.4831f * scale, p2.y + 0.8772f * scale);
                p21_5 = new PointF(p2.x - 25.7012f * scale, p2.y + 0.0f * scale);
                p23_5 = new PointF(p2.x - 28.0f * scale, p2.y + 0.0f * scale);
                bottomPath.addRoundRect(bound, cornerRadius, cornerRadius, Path.Direction.CW);
                cutPath = new Path();
                cutPath.moveTo(p2.x, p2.y);
                cutPath.cubicTo(p3_5.x, p3_5.y, p5_5.x, p5_5.y, p7_5.x, p7_5.y);
                cutPath.lineTo(p9_5.x, p9_5.y);
                cutPath.cubicTo(p11_5.x, p11_5.y, p13_5.x, p13_5.y, p15_5.x, p15_5.y);
                cutPath.lineTo(p17_5.x, p17_5.y);
                cutPath.cubicTo(p19_5.x, p19_5.y, p21_5.x, p21_5.y, p23_5.x, p23_5.y);
                cutPath.close();
                bottomPath.op(cutPath, Path.Op.UNION);
                return bottomPath;
            default:
                // Unrecognised modes return an empty path, so onDraw strokes nothing and the blur
                // outline is empty.
                Path emptyPath = new Path();
                return emptyPath;
        }
    }

    /**
     * Only stores the value; the shape reflects it the next time getArrowPath runs.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Added straight to pixel coordinates in getArrowPath, so the value is in pixels, not dp.
     */
    public void setOffset(int offset) {
        this.offset = offset;
    }
}
