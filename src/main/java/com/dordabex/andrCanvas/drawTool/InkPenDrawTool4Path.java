/*
 * Path pen: instead of stamping images, it joins a stroke's points into one Android Path with
 * straight lines and strokes it. prepareDrawBuffer builds the Path and wraps it in a buffer
 * object, and drawStroke later draws that buffer's Path with the pressure or predicted paint. The
 * stroke width is set once in the constructor, so pressure does not vary it.
 */
package com.dordabex.andrCanvas.drawTool;

import android.graphics.Path;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.AsaDrawEngine;

import java.util.ArrayList;

/*
以path方式绘图
 */
public class InkPenDrawTool4Path extends IInkPenDrawToolAndr {
	private static final String TAG = "InkPenDrawTool4Path";
	private static final Object lock = new Object();


	public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth,float minSizeRatio,  float maxSizeRatio, boolean bUseDrawBuffer) {
		return new InkPenDrawTool4Path(penColor, penSize, penWidth,minSizeRatio,  maxSizeRatio, bUseDrawBuffer);
	}

	protected InkPenDrawTool4Path(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth, minSizeRatio,maxSizeRatio, bUseDrawBuffer);
		init();

		// Width is base plus diff, scaled by maxSizeRatio when a draw buffer is used: base 4, diff
		// 1 and ratio 1.5 give 7.5.
		float fPenSize  = uniformPenBaseSize + uniformFinalPenSizeDiff;
		if(bUseDrawBuffer){
			fPenSize *= maxSizeRatio;
		}
		mPressurePaint.setDither(false);
		mPressurePaint.setAntiAlias(true);
		mPressurePaint.setStyle(IInkPaint.Style.STROKE);
        mPressurePaint.setStrokeWidth(fPenSize);

		if(mPredictedPaint != mPressurePaint){
			mPredictedPaint.setDither(false);
			mPredictedPaint.setAntiAlias(true);
			mPredictedPaint.setStyle(IInkPaint.Style.STROKE);
			mPredictedPaint.setStrokeWidth(fPenSize);
		}
	}

	private void init() {
		enableFilterBitmap(false);
	}

	@Override
	public void drawStroke(IInkCanvas canvas, final SerPath path,final ArrayList<SerPoint> AllPointList,
						   IInkPenDrawBuffer mDrawBuffer, RectF dirtyRectInScrawlBoundF, float nOffsetYInMem, final boolean bIsForPredictPoint) {
		// The canvas is shifted by the in-memory Y offset and shifted back at the end, so later
		// draws on the same canvas are not offset.
		canvas.translate(0, nOffsetYInMem);
		int nInputPointsCount = AllPointList.size();

		// The buffer must be the type prepareDrawBuffer returns, or the cast throws.
		final InkPenDrawBufferPencilTilt drawBufferTemp = (InkPenDrawBufferPencilTilt)mDrawBuffer;
		// The predicted paint is used only when the engine flag allows showing predicted points.
		if (bIsForPredictPoint && AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT) {
			mCurrentPaint = mPredictedPaint;
		} else {
			mCurrentPaint = mPressurePaint;
		}

		if(drawBufferTemp != null){
			Path p = (Path)drawBufferTemp.getBuffer();
			if(p != null){
				canvas.drawPath(p, mCurrentPaint);
			} else if (LogUtil.canLogE()) {
				LogUtil.e(TAG, "outLine must not null");
			}
		}else if (LogUtil.canLogE()) {
			LogUtil.e(TAG, "draw buffer must not null");
		}

		canvas.translate(0, -nOffsetYInMem);
	}


	@Override
	public IInkPenDrawBuffer prepareDrawBuffer(final SerPoint pointI, final ArrayList<SerPoint> allPointList) {
		InkPenDrawBufferPencilTilt temp = new InkPenDrawBufferPencilTilt();
		// An empty list yields a buffer whose Path was never set.
		if (allPointList.size() > 0) {
			Path outlineRadius = new Path();
			if (allPointList.size() > 0) {
				outlineRadius.moveTo(allPointList.get(0).x, allPointList.get(0).y);
			}

			// A single point gives a Path with only a moveTo.
			for (int i = 1; i < allPointList.size(); i++) {
				SerPoint p = allPointList.get(i);
				outlineRadius.lineTo(p.x, p.y);
			}

			temp.setBuffer(outlineRadius);
		}

		return temp;
	}
}
