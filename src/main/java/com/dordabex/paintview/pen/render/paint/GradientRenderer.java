/*
 * Draws each stroke point as a circle filled with a radial gradient, solid in the middle and
 * fading to transparent over the outer edgeWidth. The size comes from MarkerWidth.getBaseWidth,
 * which ignores pressure and tilt, so every dot for one pen and scale is the same size.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.MarkerWidth;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

public class GradientRenderer extends BaseRenderer {
    private MarkerWidth widthModel;
    private float[] stops = new float[]{0, 0, 1};
    private float edgeWidth = 2;
    protected int[] colors;
    private Canvas canvas2;

    public GradientRenderer(Canvas canvas, Paint paint, PenProp prop, float scale) {
        super(canvas, paint);
        canvas2 = canvas;
        widthModel = new MarkerWidth(prop, scale);
        int alpha = prop.getColor();
        // The last colour is the pen colour with its alpha byte cleared, so the rim fades out in
        // the same hue.
        colors = new int[]{alpha, alpha, (alpha & 0x00ffffff)};
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setColor(alpha);
    }

    private void drawDot(Canvas canvas, float x, float y, float width) {
        float r = width / 2;
        // Solid up to r − edgeWidth: width 10 gives r 5 and a stop of 0.6; below a radius of 2 the
        // stop is clamped to 0 and the dot fades from the centre.
        stops[1] = (r - edgeWidth) / r;
        if (stops[1] < 0) stops[1] = 0;
        // A new gradient is built for each dot because its centre moves with the point.
        RadialGradient gradient = new RadialGradient(x, y, r, colors, stops, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        canvas.drawCircle(x, y, r, paint);
    }

    @Override
    public void setColor(int color, Canvas canvas) {
        canvas2 = canvas;
        // The gradient colours and the paint colour both follow the new colour.
        colors = new int[]{color, color, (color & 0x00ffffff)};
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
            float w = widthModel.getBaseWidth(pt0.pressure, pt0.tilt);
            drawDot(canvas2, pt0.x, pt0.y, w);
        }
    }
}
