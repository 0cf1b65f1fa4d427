/*
 * Bubble pen tool: each instance draws through one filter image shared across the class, loaded
 * from getFilterBitmapRes on the first construction and then attached with filtering switched on.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;

/*
泡泡笔
 */
public class InkPenDrawTool4Bubble extends IInkPenDrawToolAndr {
	private static IInkBitmap filterBitmap;
    private static final Object lock = new Object();

	protected InkPenDrawTool4Bubble(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);

		// The double-checked lock makes concurrent first constructions load the image only once.
		if(filterBitmap == null){
			synchronized (lock){
				if(filterBitmap == null){
					filterBitmap = initFilterBitmap(getFilterBitmapRes());
				}
			}
		}

		setFileBitmap(filterBitmap);
		enableFilterBitmap(true);
	}

	public String getFilterBitmapRes() {
		return "/assets/texcolor_bubble.png";
	}
}
