/*
 * Marker variant that keeps the parent's paint setup and pressure-to-alpha curve and only swaps in
 * its own filter image path.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.drawToolBase.IInkPenDrawToolBase;

/*
记号笔
 */
public class InkPenDrawTool4CircleMark extends InkPenDrawTool4Mark {

	private static final String bitmapRes = "/assets/brush_mark_4.png";

	protected InkPenDrawTool4CircleMark(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);
	}

	public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		return new InkPenDrawTool4CircleMark(penColor, penSize, penWidth,minSizeRatio,  maxSizeRatio, bUseDrawBuffer);
	}

	@Override
	protected float getCalAlpha(float pressureFactor) {
		return super.getCalAlpha(pressureFactor);
	}

	/**
	 * The parent constructor calls this while it builds, and the value is ready then because it is
	 * a static constant; the parent caches its image in one static field for both classes, so
	 * whichever class is built first decides the image both use.
	 */
	@Override
	public String getFilterBitmapRes() {
		return bitmapRes;
	}

}
