/*
 * Marker pen that stamps one shared filter image with antialiasing off, maps pressure to alpha on
 * a clamped square curve, and switches its paints to DARKEN blending when the pen-colour interface
 * asks for it for this size and colour.
 */
package com.dordabex.andrCanvas.drawTool;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.interfaces.PenColorInterface;
import com.dordabex.paintview.widget.DrawManager;

/*
记号笔
 */
public class InkPenDrawTool4Mark extends IInkPenDrawToolAndr {
	private static final String TAG = "InkPenDrawTool4MarkVisPic";
	private static IInkBitmap filterBitmap;
    private static final Object lock = new Object();

    /**
     * Alpha floor; the ceiling ALPHA_MAX is twice this, about 0.472.
     */
    protected float ALPHA_DEFAULT = 0.2360784f;
    protected float ALPHA_MAX = ALPHA_DEFAULT * 2;
    private IInkBitmap drawBitmap;

	protected InkPenDrawTool4Mark(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);

        enableFilterBitmap(true);

		if(filterBitmap == null) {
            synchronized (lock) {
                if (filterBitmap == null) {
                    // getFilterBitmapRes is virtual, so a subclass's path is used if that subclass
                    // is built first; the static image then serves every marker.
                    filterBitmap = initFilterBitmap(getFilterBitmapRes());
                }
            }
        }

		setFileBitmap(filterBitmap);

		mPressurePaint.setDither(false);
		mPressurePaint.setAntiAlias(false);

		PenColorInterface penColorInterface = DrawManager.getDrawFactory().getPenColorInterface();
		if(penColorInterface != null &&   penColorInterface.isMarkWithDarkenMode(penSize,penColor)){
			PorterDuffXfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
			mPressurePaint.setXfermode(xfermode);
			// When the two paints are separate objects, the predicted one needs its own copy of
			// the mode.
			if(mPressurePaint != mPredictedPaint){
				mPredictedPaint.setXfermode(xfermode);
			}
		}

	}


	public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth,float minSizeRatio,  float maxSizeRatio, boolean bUseDrawBuffer) {
        return new InkPenDrawTool4Mark(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);
    }

	@Override
	protected float getCalAlpha(float pressureFactor) {
		// alpha = pressure squared times ALPHA_MAX, clamped to [ALPHA_DEFAULT, ALPHA_MAX].
		// Pressure 0.5 gives 0.118, which is raised to 0.236; 0.8 gives about 0.302; 1 or more
		// gives 0.472.
		double alpha = Math.pow(pressureFactor, 2) * ALPHA_MAX;
		if(alpha < ALPHA_DEFAULT){
			alpha = ALPHA_DEFAULT;
		}
		if(alpha > ALPHA_MAX){
			alpha = ALPHA_MAX;
		}
		return (float) alpha;
	}

    public String getFilterBitmapRes() {
		return "/assets/brush_mark.png";
	}

}
