/*
 * Draws tilted pencil strokes. At each point the canvas is rotated by the pen's orientation plus a
 * fixed angle, and a jittered grid of small texture stamps is laid down. The frame set and the
 * load-once logic follow the pencil renderer: static texture arrays, a static pending flag, and
 * nothing drawn until loading succeeds. Each point's width comes from the sizer. Its pressure sets
 * the base alpha, which fades further across the grid's columns. A positional hash makes the
 * jitter repeatable for the same coordinates.
 */
package com.dordabex.paintview.pen.render.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import com.dordabex.paintview.painttools.PenProp;
import com.dordabex.paintview.pen.dynamics.SineWidth;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

/**
 * draw pencil4 pen 
 * 1、每个点由多个铅笔纹理盖章叠加而成,笔压影响透明度.
 * 2、画布按笔的方向角旋转,笔身呈现倾斜角度.
 */
public class TiltPencilRenderer extends BaseRenderer {
	private Matrix matrix = new Matrix();

	private SineWidth sizer;
	private Canvas canvas4;
	
	protected float minWidth = 0.4537250f;
	protected float maxWidth = 1.0f;

	private static int FRAME_COUNT = 10;

	private static final Bitmap[] smallBitmaps = new Bitmap[FRAME_COUNT];
	private static final String[] smallAssetPaths = { "/assets/penceil4/P01.png", 
															"/assets/penceil4/P02.png",
															"/assets/penceil4/P03.png",
															"/assets/penceil4/P04.png",
															"/assets/penceil4/P05.png", 
															"/assets/penceil4/P06.png",
															"/assets/penceil4/P07.png",
															"/assets/penceil4/P08.png",
															"/assets/penceil4/P09.png",
															"/assets/penceil4/P10.png"};

	private static final Bitmap[] bigBitmaps = new Bitmap[FRAME_COUNT];
	private static final String[] bigAssetPaths = { "/assets/pencilTiltBig/P01.png", 
															"/assets/pencilTiltBig/P02.png",
															"/assets/pencilTiltBig/P03.png",
															"/assets/pencilTiltBig/P04.png",
															"/assets/pencilTiltBig/P05.png", 
															"/assets/pencilTiltBig/P06.png",
															"/assets/pencilTiltBig/P07.png",
															"/assets/pencilTiltBig/P08.png",
															"/assets/pencilTiltBig/P09.png",
															"/assets/pencilTiltBig/P10.png"};
	
	private float size;
	private float rotateAngle; 

	private Bitmap[] bitmaps = null;

	private static boolean assetsPending = true;

	public TiltPencilRenderer(Canvas canvas, Paint ajdPaint,PenProp penProp, float scale_from_draw) {
		super(canvas, ajdPaint);
		this.canvas4 = canvas;
		this.sizer = new SineWidth(penProp,scale_from_draw);

		int color = penProp.getColor();
		ajdPaint.setColor(color);
		ajdPaint.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN));
		ajdPaint.setFilterBitmap(true);
		
		size = penProp.getSize()*scale_from_draw;
		rotateAngle = penProp.getRotateAngle();

		// Frames are always picked from the big set; the small set is loaded but not used by
		// pickBitmap.
		this.bitmaps = bigBitmaps;

		//设置资源文件
		if (assetsPending) {
			// Locks on PencilRenderer.class, so loading here and in PencilRenderer share one
			// monitor, while each class keeps its own pending flag.
			synchronized (PencilRenderer.class) {
				if (assetsPending) {      //这里两次判断,为了提升效率.
					// Both ten-frame sets must load fully before the flag clears.
					if (loadBitmaps(smallBitmaps, smallAssetPaths) && loadBitmaps(bitmaps, bigAssetPaths)) 
						assetsPending = false;					
				}
			}
		}

	}

	private boolean loadBitmaps(Bitmap[] bitmaps, String[] paths) {
		boolean loaded = true;
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = PenRendererFactory.loadBitmap(paths[i]);
			if (bitmaps[i] == null)
				loaded = false;
		}

		return loaded;
	}

	private int computeAngle(float centerX, float centerY, final PointF p) {
		final double px = (p.x - centerX) * Math.PI * 100.0d;
		final double py = (p.y - centerY) * Math.PI * 100.0d;
		return (int) (((long) Math.sqrt(px * px + py * py)) % 360L);
	}

	private Bitmap pickBitmap(int step) {
		// With ten frames, for example, an angle of 314 gives 104 % 10 = 4.
		int index = (step / 3) % FRAME_COUNT;
		index = Math.abs(index);

		return bitmaps[index];
	}

	private PointF getDownPoint(SerPath sp,SerPoint pt) {
		PointF downPointF = sp.downPoint;
		if (downPointF == null) {
			downPointF = new PointF();
			List<SerPoint> sps = sp.getDrawPoints();
			if (sps.size() == 0) {
				downPointF.x = pt.x; 
				downPointF.y = pt.y;
			} else {
				downPointF.x = sps.get(0).x; 
				downPointF.y = sps.get(0).y;
			}
		}
		return downPointF;
	}

	//给每一个点进行打点操作
	private void drawStamps(Canvas canvas, float centerX, float centerY, float pressure, float tilt, PointF downPoint)
	{
		float w = sizer.getBaseWidth(pressure, tilt);
		
		// angle
		float angle = computeAngle(centerX, centerY, downPoint);

		Bitmap b = pickBitmap((int) angle);  //angle决定使用哪一张铅笔纹理位图.

		int Bmp_Width = b.getWidth();
		int Bmp_Height = b.getHeight();
		
		final float p_alpha = pressureToWidth(pressure);
		
		final int max_count = 8;
		// The width is split into eight cells, and each stamp is scaled to 1.5 cells tall so
		// neighbours overlap. For example, w = 16 with a 32-pixel texture gives a cell of 2 and a
		// scale of about 0.094.
		final float max_width_point  = w/max_count;
		float scale = max_width_point / Bmp_Height * 1.5f;
		final int rows = max_count/2;

		final float cross = 0.25f;
		//画出一个铅笔点是由多个盖章联合组成,因此需要每个小点都有些稍微的位移偏差,并且set不同的透明度,这样能够很好地画出铅笔进行多次滑动留下的痕迹.
		for(int h = 0;h< rows;h++)
		{ 
			// With cross 0.25, the four rows sit 2, 1, 0 and −1 cells from the centre.
			float virtualY = centerY + (cross * max_count - h) * max_width_point;
			
			for(int i = 0;i < max_count;i++)   //横向
			{
				// The eight columns sit from +4 down to −3 cells from the centre.
				float virtualX = centerX + (max_count * 0.5f - i) * max_width_point;
				
				// The hash is seeded by position and indices, so the same point jitters the same
				// way when redrawn.
				float value = hash(virtualX + virtualY + h * i * 313.0f);
				if (h == 0 && i == 0)//除去顶上的左边的
				{
					if (value > 0.5)
						value = value - 0.5f;
				}
				boolean virtual_flag = false;
				if (h == rows -1 && i == max_count -1)//除去底下的右边的
				{
					if (value < 0.5)
					{
						value = 0.5f;
						virtual_flag = true;
					}
				}
				
				// Maps value in [0, 1) to a shift of [−0.5, 0.5) cell. The same amount is applied
				// to x and y, so stamps move along the diagonal.
				float dxy = (float) ((value * 2 - 1) * 0.5f * max_width_point);
				float cx = virtualX + dxy;
				float cy = dxy + virtualY;
				
				// The same centre, rotate, translate and scale order as the single pencil stamp,
				// repeated per cell; setTranslate resets the matrix each time.
				matrix.setTranslate(cx, cy);
				matrix.preRotate(angle);
				matrix.postScale(scale, scale, cx, cy);
				matrix.preTranslate(-Bmp_Width / 2.0f, -Bmp_Height / 2.0f);

				double p_new_alpha = p_alpha;
				if (virtual_flag)
				{
					p_new_alpha = p_new_alpha * 0.7f; 
				}
				// The column factor runs from 0.2 at i = 0 to 0.9 at i = 7. For example, a base of
				// 1.0 gives alphas of 51 and 229.
				int p_alpha_new = (int) (p_new_alpha * (1 - (max_count - i) * 0.8 / max_count) * 255.0);
				paint.setAlpha(p_alpha_new);
				canvas.drawBitmap(b, matrix, paint);
			}			
		}		
	}

	private float hash(float n) {
		// Returns the fractional part of sin(n) × 43758.5453123, a value in [0, 1).
		double res = Math.sin(n) * 43758.5453123; //随机数生成算法
		return (float) (res - Math.floor(res));
	}
	
	// Map pressure to width.
	protected float pressureToWidth(float pressure)
	{
		double f = 0.6;
        // Raises pressure to the power 0.6 with a floor but no upper clamp. For example, 0.5 gives
        // about 0.66, and 0.2 gives about 0.38, which is raised to 0.454.
        double d = Math.pow(pressure, f) * maxWidth;
		if (d < minWidth) {
			d = minWidth;
		} 
		return  (float) d;
	}

	@Override
	public void setColor(int color,Canvas canvas) {
		this.canvas4 = canvas;
		paint.setColor(color);
		PorterDuffColorFilter filter  = new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN);
		paint.setColorFilter(filter);
		paint.setFilterBitmap(true);

	}

	@Override
	public void drawPoints(RectF bounds, List<SerPoint> points) {
		if (assetsPending)
			return;

		if (points.size() == 0)
			return;
		
		// 拿到分段数据
		SerPath sp = points.get(0).serPath;
		if (sp == null)
			return;
		PointF downPoint = getDownPoint(sp,points.get(0));
		
		for (int i = 0; i < points.size(); i++) {
			final SerPoint pt = points.get(i);

			if (pt == null || pt.getStatusFlag() == 1)
				continue;

			// 不在重绘区内的点，则跳过
			if (bounds != null && !bounds.isEmpty()
					&& !bounds.contains(pt.x, pt.y))
				continue;
			
			// save and restore keep each point's rotation from accumulating on the shared canvas.
			canvas4.save();
			// Orientation is converted from radians to degrees and offset by the pen's rotate
			// angle. The grid then lies along the rotated axes around the point.
			float newAngle = (float) (pt.orientation * 180 / Math.PI);
			newAngle = rotateAngle + newAngle;
			canvas4.rotate(newAngle,pt.x,pt.y);   //调整画布的角度
			drawStamps(canvas4,pt.x,pt.y,pt.pressure,pt.tilt,downPoint);
			canvas4.restore();

		}
	}

}
