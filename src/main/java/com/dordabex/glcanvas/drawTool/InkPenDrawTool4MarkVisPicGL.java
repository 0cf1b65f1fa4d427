/*
 * Provides the GL-canvas version of the marker pen, with the same behaviour as the Android
 * version. It binds one static marker bitmap, loaded by the first instance, and sets DARKEN
 * blending with dither and anti-aliasing off. It maps pressure to alpha by squaring and clamping.
 */
package com.dordabex.glcanvas.drawTool;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dordabex.GDII.IInkBitmap;

public class InkPenDrawTool4MarkVisPicGL extends InkPenDrawToolGL {

	private static final String TAG = "InkPenDrawTool4MarkVisPicGL";

	private final static Object lock = new Object();

	private static IInkBitmap	filterBitmap = null;

	protected InkPenDrawTool4MarkVisPicGL(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode) {

		super(penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
		enableFilterBitmap( true );

		// The bitmap is loaded once for all instances; the recheck inside the lock covers two
		// constructors racing past the outer check.
		if( filterBitmap==null ){
			synchronized( lock ){
				if( filterBitmap==null ){

					filterBitmap = initFilterBitmap( getFilterBitmapRes() );
				}
			}
		}
		setFileBitmap( filterBitmap);
		mPressurePaint.setDither(false);
		mPressurePaint.setAntiAlias(false);
		final PorterDuffXfermode isXOR = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
		// The paint's transfer mode is DARKEN, so overlapping marker strokes keep the darker pixel
		// per channel.
		mPressurePaint.setXfermode(isXOR);
	}

	public static InkPenDrawToolGL createInstance(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode){

		return new InkPenDrawTool4MarkVisPicGL(  penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
	}

	protected float ALPHA_DEFAULT = 0.2360784f;
	protected float ALPHA_MAX = 0.2360784f * 2.0f;

	@Override
	protected float getCalAlpha(float dPressure) { 


		// Example: pressure 0.8 gives 0.64 × 0.472 ≈ 0.302, which lies inside the range and is
		// returned unchanged.
		double calAlpha = Math.pow(dPressure, 2.)* ALPHA_MAX;


		// Light pressure is raised to the default so even faint strokes stay visible.
		if(calAlpha<ALPHA_DEFAULT ) {

			calAlpha = ALPHA_DEFAULT;

		}
        // Caps values from pressure above 1.
        if( calAlpha>ALPHA_MAX ){

        	calAlpha = ALPHA_MAX;
        }  
		return (float)calAlpha;
	}

	public String getFilterBitmapRes(){

		return "/assets/brush_mark.png";
	}
}
