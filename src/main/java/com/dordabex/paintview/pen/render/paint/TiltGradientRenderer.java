/*
 * Draws each point as a filled circle with a radial gradient. The gradient holds the pen colour
 * out to a hardness band of two pixels, then fades to a faint rim. The sizer turns each point's
 * pressure and tilt into the dot diameter. The colours array and edge value are shared state:
 * setEdge rewrites the outer colour only when the size changes, and setColor resets both.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.SizeTiltSizer;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

/**
 * 渐变的圆形纹理渲染器.
 * 压感和倾角决定圆点尺寸.
 */
public class TiltGradientRenderer extends BaseRenderer {

	protected int[] colors;
	/**
	 * The middle stop is rewritten for every dot; the outer stops stay at 0 and 1.
	 */
	private float[] gradientPositions = {0.0f, 0.0f, 1.0f};
	private float hardness = 2.0f;
	private float edge = 0.0f;
	private SizeTiltSizer sizer;
	
	private Canvas canvas5;
	
	public TiltGradientRenderer(Canvas canvas, Paint paint, PenProp penProp, float scale_from_draw) {
		super(canvas, paint);
		this.canvas5 = canvas;
		this.sizer = new SizeTiltSizer(penProp,scale_from_draw);

		int color = penProp.getColor();
		// The third colour keeps the RGB and clears alpha, so the rim fades to transparent until
		// setEdge sets its alpha.
		colors = new int[] { color, color, (color &  0x00FFFFFF) };
		paint.setColor(color);
	}

	private void setEdge(float size) {
		// For example, size 20 gives an edge of 0.035, and 0.035 × 255 = 8.9 truncates to 8. That
		// byte is ANDed with the pen colour's alpha, so an opaque pen gets a rim alpha of 8. The
		// cache check skips the rewrite for a repeated size.
		float edge2 = 0.7f / size;
		if (edge == edge2) return;
		edge = edge2;

		int a = ((((int)(edge * 255)) & 0xFF) << 24);
		colors[2] = ((a | 0x00FFFFFF) & colors[0]);
	}

	private void drawDot(Canvas canvas, float centerX, float centerY, float size) {

		float radius = size / 2.0f;
		// For example, a radius of 10 gives (10 − 2) / 10 = 0.8, so the colour is solid to 80% of
		// the radius. Radii under 2 would give a negative stop, which is clamped to 0.
		gradientPositions[1] = (radius - hardness) / radius;
		if (gradientPositions[1] < 0.0f)  
			gradientPositions[1] = 0.0f;

		setEdge(size);

		// A new shader is built per dot because the centre and radius change.
		RadialGradient g = new RadialGradient(centerX, centerY, radius, colors, gradientPositions, Shader.TileMode.CLAMP);  //呈放射状的渐变shader
		paint.setShader(g);
		canvas.drawCircle(centerX, centerY, radius, paint);

	}

	@Override
	public void setColor(int color,Canvas canvas) {
		this.canvas5 = canvas;
		colors = new int[] { color, color, (color &  0x00FFFFFF) };
		// Zeroing edge forces the next setEdge to rebuild colors[2], since 0.7 / size is never 0
		// for a finite size.
		edge = 0.0f;
		paint.setColor(color);
	}

	@Override
	public void drawPoints(RectF bounds, List<SerPoint> points) {
	
		for (int i = 0; i < points.size(); i++) {
			final SerPoint pt = points.get(i);

			if (pt == null || pt.getStatusFlag() == 1) continue;
			if (bounds != null && !bounds.isEmpty() &&
					!bounds.contains(pt.x, pt.y)) continue;

			float size = sizer.getBaseWidth(pt.pressure, pt.tilt);
			drawDot(canvas5, pt.x, pt.y, size);
		}
	}

}
