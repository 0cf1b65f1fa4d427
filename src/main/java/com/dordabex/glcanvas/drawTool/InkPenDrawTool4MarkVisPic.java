/*
 * Implements a marker-style pen for the Android canvas path. It loads one marker bitmap into a
 * static field shared by all instances and binds it to the pressure paint. The paint draws with
 * DARKEN blending and without dither or anti-aliasing. Stroke alpha grows with the square of
 * pressure and is held between a floor and twice that floor.
 */
package com.dordabex.glcanvas.drawTool;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;

public class InkPenDrawTool4MarkVisPic extends IInkPenDrawToolAndr {

	private static final String TAG = "InkPenDrawTool4MarkVisPic";

	private final static Object lock = new Object();

	private static IInkBitmap	filterBitmap = null;

	private IInkBitmap drawBitmap;

	protected InkPenDrawTool4MarkVisPic(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode) {

		super(penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
		enableFilterBitmap( true );

		// The bitmap is static, so only the first construction loads it; the lock keeps concurrent
		// constructors from loading it twice.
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
		// DARKEN keeps the darker of stroke and existing pixel per channel rather than painting
		// over it; the local name isXOR does not match the mode actually set.
		final PorterDuffXfermode isXOR = new PorterDuffXfermode(PorterDuff.Mode.DARKEN);
		mPressurePaint.setXfermode(isXOR);
	}

	public static IInkPenDrawToolBase createInstance(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode){

		return new InkPenDrawTool4MarkVisPic(  penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
	}

	protected float ALPHA_DEFAULT = 0.2360784f;
	/**
	 * The ceiling is twice the default, so alpha ranges from about 0.236 to 0.472.
	 */
	protected float ALPHA_MAX = 0.2360784f * 2.0f;

	@Override
	protected float getCalAlpha(float dPressure) { 


		// Example: pressure 0.5 gives 0.25 × 0.472 ≈ 0.118, which the floor raises to 0.236;
		// pressure 1 gives 0.472. The floor stops applying at pressure of about 0.707.
		double calAlpha = Math.pow(dPressure, 2.)* ALPHA_MAX;


		if(calAlpha<ALPHA_DEFAULT ) {

			calAlpha = ALPHA_DEFAULT;

		}
        // Pressure above 1 would push the result past the ceiling, so it is capped.
        if( calAlpha>ALPHA_MAX ){

        	calAlpha = ALPHA_MAX;
        }  
		return (float)calAlpha;
	}

	public String getFilterBitmapRes(){

		return "/assets/brush_mark.png";
	}
}
