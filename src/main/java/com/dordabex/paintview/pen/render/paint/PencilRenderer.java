/*
 * Draws pencil strokes by stamping one rotated, scaled texture bitmap at each point. Two static
 * six-frame texture sets are shared by all instances and loaded under a class lock; until both
 * sets load, drawPoints draws nothing. The constructor picks the small or big set from the pen's
 * base width and tints the paint with the pen colour. For each point, its distance from the
 * stroke's down point selects both the rotation and the frame. The sizer supplies the stamp
 * height, and pressure supplies the alpha.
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
import com.dordabex.paintview.pen.dynamics.FlatWidth;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;

import java.util.List;

/**
 * draw pencil pen
 * 1、笔尖宽度决定使用小尺寸还是大尺寸的铅笔纹理.
 * 2、笔压影响铅笔笔画的颜色深浅.
 */
public class PencilRenderer extends BaseRenderer {
	private Matrix matrix = new Matrix();
	/**
	 * loadBitmaps walks bitmaps.length, so each path array must hold at least FRAME_COUNT entries.
	 */
	private static int FRAME_COUNT = 6;
	private FlatWidth sizer;
	private Canvas canvas3;
	
	protected float minWidth = 0.4337250f;
	protected float maxWidth = 1.0f;

	private static final Bitmap[] smallBitmaps = new Bitmap[FRAME_COUNT];
	private static final Bitmap[] bigBitmaps = new Bitmap[FRAME_COUNT];
	private static final String[] smallAssetPaths = { "/assets/penceil3/P01.png", 
															"/assets/penceil3/P02.png",
															"/assets/penceil3/P03.png",
															"/assets/penceil3/P04.png",
															"/assets/penceil3/P05.png", 
															"/assets/penceil3/P06.png" };
	
	private static final String[] bigAssetPaths = { "/assets/penceilBig/P01.png", 
															"/assets/penceilBig/P02.png",
															"/assets/penceilBig/P03.png",
															"/assets/penceilBig/P04.png",
															"/assets/penceilBig/P05.png", 
															"/assets/penceilBig/P06.png" };
	

	private Bitmap[] bitmaps;

	/**
	 * The flag is static and shared by all instances. It stays true if any of the twelve images
	 * fails to load, and each later constructor then retries loading all of them.
	 */
	private static  boolean assetsPending = true;


	public PencilRenderer(Canvas canvas, Paint paint, PenProp penProp, float scale_from_draw) {
		super(canvas, paint);
		this.canvas3 = canvas;
		this.sizer = new FlatWidth(penProp, scale_from_draw);

		int color = penProp.getColor();
		paint.setColor(color);
		// SRC_IN keeps each texture pixel's alpha but replaces its colour with the pen colour.
		// Filtering smooths the bitmap when the matrix scales and rotates it.
		paint.setColorFilter(new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN));
		paint.setFilterBitmap(true);

		// The width at full pressure and tilt is rounded up; for example, 11.2 becomes 12 and
		// selects the big set. The choice is fixed for the life of this renderer.
		int width_value = (int) Math.ceil(sizer.getBaseWidth(1, 1));  //笔尖宽度
		if (width_value < 12) {
			this.bitmaps = smallBitmaps;
		} else {
			this.bitmaps = bigBitmaps;
		}	

		//设置资源文件
		if (assetsPending) {
			synchronized (PencilRenderer.class) {
				if (assetsPending) {      //这里两次判断assetsPending,为了提升效率.
					if (loadBitmaps(smallBitmaps, smallAssetPaths) && loadBitmaps(bigBitmaps, bigAssetPaths)) 
						assetsPending = false;					
				}
			}
		}
	}

	private boolean loadBitmaps(Bitmap[] bitmaps, String[] paths) {
		boolean loaded = true;
		for (int i = 0; i < bitmaps.length; i++) {
			// The loop continues past a failure so every slot is attempted. A failed slot is left
			// null.
			bitmaps[i] = PenRendererFactory.loadBitmap(paths[i]);
			if (bitmaps[i] == null)
				loaded = false;
		}

		return loaded;
	}

	/**
	 * Returns the scaled distance from the point to p, taken modulo 360. For example, a distance
	 * of 1 gives 100π ≈ 314.16, truncated to 314, so the result is 314.
	 */
	private int computeAngle(float centerX, float centerY, final PointF p) {
		final double px = (p.x - centerX) * Math.PI * 100.0d;
		final double py = (p.y - centerY) * Math.PI * 100.0d;
		return (int) (((long) Math.sqrt(px * px + py * py)) % 360L);
	}

	/**
	 * Every three angle steps advance one frame. For example, an angle of 314 gives 104 % 6 = 2.
	 */
	private Bitmap pickBitmap(int step) {
		int index = (step / 3) % FRAME_COUNT;
		index = Math.abs(index);

		return bitmaps[index];
	}

	/**
	 * Falls back to the stroke's first draw point, and then to pt when the stroke has no points.
	 * The fallback PointF is not written back to sp.downPoint.
	 */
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

	private void drawStamp(Canvas canvas, float x, float y, float baseSize,PointF downPoint) {

		final int angle = computeAngle(x, y, downPoint);
		final Bitmap bitmap = pickBitmap(angle);

		int bew = bitmap.getWidth();
		int beh = bitmap.getHeight();
		float sx = baseSize / beh;  //Scale
		// The preTranslate centres the bitmap on its middle, and preRotate then spins it about
		// that centre. The translate moves it to (x, y), and postScale about (x, y) makes its
		// height equal baseSize. For example, a 40-pixel-tall texture drawn at size 20 is scaled
		// by 0.5.
		matrix.setTranslate(x, y);
		matrix.preRotate(angle);
		matrix.postScale(sx, sx, x, y);
		matrix.preTranslate(-bew/2f, -beh/2f);

		canvas.drawBitmap(bitmap, matrix, paint);
	}

	/**
	 * Squares the pressure and clamps it to [minWidth, maxWidth]. For example, pressure 0.5 gives
	 * 0.25, which is raised to about 0.434; pressure 0.9 gives 0.81.
	 */
	protected float pressureToWidth(float pressure) {
		double width = Math.pow(pressure, 2.0f) * maxWidth;
		if (width < minWidth) width = minWidth;
		if (width > maxWidth) width = maxWidth;
		return (float) width;
	}

	@Override
	public void setColor(int color, Canvas canvas) {
		// Switches the target canvas as well as the tint used for later stamps.
		this.canvas3 = canvas;
		paint.setColor(color);
		PorterDuffColorFilter filter  = new PorterDuffColorFilter(color,PorterDuff.Mode.SRC_IN) ; 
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
		// The down point is resolved once per batch, from the first point's path.
		PointF downPoint = getDownPoint(sp,points.get(0));
		
		for (int i = 0; i < points.size(); i++) {
			final SerPoint pt = points.get(i);

			// Points with status flag 1 are skipped. A null or empty bounds rectangle lets every
			// point through.
			if (pt == null || pt.getStatusFlag() == 1)
				continue;

			// 不在重绘区内的点，则跳过
			if (bounds != null && !bounds.isEmpty()
					&& !bounds.contains(pt.x, pt.y))
				continue;

			float width = sizer.getBaseWidth(pt.pressure, pt.tilt);
			// For example, pressure 0.9 gives an alpha of 255 × 0.81 ≈ 206, set before the stamp.
			paint.setAlpha((int) (255 * pressureToWidth(pt.pressure)));
			drawStamp(canvas3, pt.x, pt.y, width,downPoint);
		}
	}
}
