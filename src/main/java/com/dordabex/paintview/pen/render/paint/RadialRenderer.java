/*
 * Draws points as radial-gradient circles like GradientRenderer, but sizes them with BrushWidth
 * and sets the rim stop's alpha from the dot width, so wider dots get a fainter rim. Anti-aliasing
 * stays on from BaseRenderer.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.BrushWidth;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

/**
 * 圆形露点渲染器，以径向渐变绘制，边缘透明度随笔宽变化
 */
public class RadialRenderer extends BaseRenderer{
    private BrushWidth brushWidth;
    private float[] stops = new float[]{0, 0, 1};
    private float edgeWidth = 2;
    protected int[] colors;
    /**
     * Width ratio behind colors[2]; 0 means it has not been computed for the current colours.
     */
    private float lastRatio = 0;
    private Canvas canvas2;

    public RadialRenderer(Canvas canvas, Paint paint, PenProp prop, float scale) {
        super(canvas, paint);
        canvas2 = canvas;
        brushWidth = new BrushWidth(prop, scale);
        int alpha = prop.getColor();
        colors = new int[]{alpha, alpha, (alpha & 0x00ffffff)};
        paint.setColor(alpha);
    }

    /**
     * 更新边缘透明度，基于宽度比率调整渐变层透明度实现渐变过渡
     * @param w 当前笔宽，用于计算比率
     */
    private void updateEdgeColor(float w) {
        // With BrushWidth's default base width of 2 the ratio is at most 0.35, an alpha byte of
        // 89; width 7 gives 0.1 and byte 25.
        float nextRatio = 0.7f / w; // 根据笔宽计算透明度比率
        if (lastRatio != nextRatio) {
            lastRatio = nextRatio; // 更新比率缓存
            // 调整渐变层边缘颜色透明度，实现渐变效果
            int nextAlpha = (((int) (nextRatio * 255)) & 0xff) << 24 | 0x00ffffff;
            // The byte is ANDed with the pen colour's alpha, so an opaque colour gets exactly the
            // computed byte, and the RGB is kept.
            colors[2] = nextAlpha & colors[0];
        }
    }

    /**
     * 以指定坐标为圆心，用径向渐变填充圆形区域，最外侧边缘宽度内颜色渐变过渡
     * @param canvas 绘图画布
     * @param x 圆心X坐标
     * @param y 圆心Y坐标
     * @param width 笔触宽度
     */
    private void drawDot(Canvas canvas, float x, float y, float width) {
        float r = width / 2;
        stops[1] = (r - edgeWidth) / r;
        if (stops[1] < 0) stops[1] = 0;
        updateEdgeColor(width);
        RadialGradient gradient = new RadialGradient(x, y, r, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public void setColor(int color, Canvas canvas) {
        canvas2 = canvas;
        colors = new int[]{color, color, (color & 0x00ffffff)};
        // Reset so that the next dot recomputes the rim alpha for the new colours even at an
        // unchanged width; otherwise the rim would stay fully transparent.
        lastRatio = 0;
        paint.setColor(color);
    }

    @Override
    public void drawPoints(RectF bounds, List<SerPoint> pts){
        for (int i = 0; i < pts.size(); i++) {
            SerPoint pt0 = pts.get(i);
            if(pt0 == null || pt0.getStatusFlag() == 1) {
                continue;
            }

            if(bounds != null && !bounds.isEmpty() && !bounds.contains(pt0.x, pt0.y)){
                continue;
            }
            float w = brushWidth.getBaseWidth(pt0.pressure, pt0.tilt);
            drawDot(canvas2, pt0.x, pt0.y, w);
        }
    }
}
