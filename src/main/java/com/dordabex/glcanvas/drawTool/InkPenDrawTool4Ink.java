/*
 * Provides the ink pen for the GL canvas, choosing which stamp bitmap to draw with from the scaled
 * pen size. On first construction of this exact class it loads bitmaps into static fields under
 * one shared lock: a medium bitmap, a big bitmap and a size-indexed array of small ones. All
 * instances then share them. Each call to init computes the pen size and binds a small bitmap for
 * sizes under 9, the medium one under 15 and the big one otherwise. preFilterBitmapIndex remembers
 * the last small bitmap bound so it is only rebound when the index changes.
 */
package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.paintview.view.SerPath;


public class InkPenDrawTool4Ink extends InkPenDrawToolGL {

	/**
	 * Size thresholds used by init and setFileBitmap(int): below 9 picks a per-size bitmap, 9 up
	 * to below 15 the medium bitmap, 15 and above the big one.
	 */
	private static float INK_PEN_MEDIAN_PEN_SIZE_SETTING = 9;
	private static float INK_PEN_EXTRAL_BIG_PEN_SIZE_SETTING = 15;

	static String TAG = "InkPenDrawTool4Ink";
	private final static Object lock = new Object();

	private static IInkBitmap	filterBitmap = null;

	/**
	 * The sentinel -10000 never equals a computed index, which is 0 or more, so the next
	 * small-size selection always binds its bitmap.
	 */
	private int preFilterBitmapIndex = -10000;

	protected InkPenDrawTool4Ink(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode) {

		super(penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode);
		enableFilterBitmap( true );

		// Subclasses skip this loading and the default bitmap binding; only an exact
		// InkPenDrawTool4Ink runs it.
		if(InkPenDrawTool4Ink.class.equals(getClass())){
			loadBitmapForSize();

			// Both fields are static, so the first instance loads them and later instances reuse
			// them; the second null check inside the lock stops two threads loading the same file.
			if( filterBitmap==null || filterBitmapBigSize==null ){
				synchronized( lock ){
					if( filterBitmap==null ){

						filterBitmap = initFilterBitmap( getFilterBitmapResMediumSize() );
					}
					if(filterBitmapBigSize==null ){

						filterBitmapBigSize = initFilterBitmap( getFilterBitmapResBigSize() );
					}
				}
			}

			// The medium bitmap is bound until init picks one by size.
			setFileBitmap( filterBitmap);
		}
	}

	public static InkPenDrawToolGL createInstance(int penType, int penColor, float minPenSize, float uniformPenBaseSize, float uniformFinalPenSizeDiff, boolean showInAddPenMode){

		return new InkPenDrawTool4Ink(  penType, penColor, minPenSize, uniformPenBaseSize, uniformFinalPenSizeDiff, showInAddPenMode );
	}

	@Override
	public void init(SerPath drawPath) {
		super.init(drawPath);

		// Example: base 4, diff 2 and ratio 1.2 give 7.2, which ceil turns into 8; that is below
		// 9, so the per-size branch runs and picks index 5.
		int serPenSize =  (int)Math.ceil((uniformPenBaseSize+uniformFinalPenSizeDiff)*uniformDrawRatio);
		float currentPenSize = serPenSize;
		if(  currentPenSize<INK_PEN_MEDIAN_PEN_SIZE_SETTING ){

			// Calls the int overload below, which maps the size to an entry of filterBitmapSize.
			setFileBitmap( serPenSize);
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(true);
		}else if( currentPenSize<INK_PEN_EXTRAL_BIG_PEN_SIZE_SETTING ){

			setFileBitmap( filterBitmap);
			// Resetting the cached index forces the next small-size stroke to rebind its bitmap,
			// because this branch replaced the bound bitmap.
			preFilterBitmapIndex = -10000;
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(true);
		}else{
			setFileBitmap( filterBitmapBigSize);
			preFilterBitmapIndex = -10000;
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(false);
		}
	}

	public String getFilterBitmapResBigSize(){

		return "/assets/brush_pen_big.png";
	}

	private static IInkBitmap	filterBitmapBigSize = null;

	private static IInkBitmap	filterBitmapMediumSize = null;

	public String getFilterBitmapResMediumSize(){

		return "/assets/brush_pen_10_10.png";
	}

	private static int SIZE_BITMAP_VARIERTY_SIZE_START = 3;
	private static int SIZE_BITMAP_VARIERTY_COUNT = 8;
	private static IInkBitmap filterBitmapSize[];

	private static String[] mPenResPathSize;


	/**
	 * The volatile flag lets the unlocked first check see the value written inside the lock.
	 */
	private static volatile boolean isLoadFilterBitmapSize = false;
	private void loadBitmapForSize(){

		// If any file fails to load, the flag stays false and the next instance repeats the whole
		// load into a fresh array.
		if( isLoadFilterBitmapSize==false ){

			synchronized( lock ){

				if( isLoadFilterBitmapSize==false ){

					setFilterBitmapRes();
					filterBitmapSize = new IInkBitmap[SIZE_BITMAP_VARIERTY_COUNT];
					boolean isSucceed = false;
					lableLoadBitmaps:
					{

						for( int i=0; i<SIZE_BITMAP_VARIERTY_COUNT; i++ ){

							filterBitmapSize[i] = initFilterBitmap( mPenResPathSize[i] );
							if( filterBitmapSize[i]==null ){

								// A null result from initFilterBitmap counts as a failed load and
								// skips setting isSucceed.
								break lableLoadBitmaps;
							}
						}
						isSucceed = true;
					}

					if( isSucceed ){

						isLoadFilterBitmapSize = true;
					}
				}
			}
		}
	}

	private void setFilterBitmapRes() {

		// Entry i holds the bitmap for pen size i + 3, so entry 0 is size 3; entries 6 and 7 name
		// the same file.
		mPenResPathSize = new String[SIZE_BITMAP_VARIERTY_COUNT];
		mPenResPathSize[0] = "/assets/penBall5/3A.png";
		mPenResPathSize[1] = "/assets/penBall5/4A.png";
		mPenResPathSize[2] = "/assets/penBall4/5A.png";
		mPenResPathSize[3] = "/assets/penBall4/6A.png";
		mPenResPathSize[4] = "/assets/penBall4/7A.png";
		mPenResPathSize[5] = "/assets/penBall4/8A.png";
		mPenResPathSize[6] = "/assets/penBall4/10A.png";
		mPenResPathSize[7] = "/assets/penBall4/10A.png";
	}

	@Override
	protected void setFileBitmap(int penSize) {

		// Sizes of 9 and above leave the bound bitmap unchanged here; init handles them with the
		// medium or big bitmap.
		if( penSize<INK_PEN_MEDIAN_PEN_SIZE_SETTING){

			// Example: penSize 5 gives index 2, and penSize 2 gives -1, which the branch below
			// clamps to 0.
			int index = penSize-SIZE_BITMAP_VARIERTY_SIZE_START;
			if( penSize>SIZE_BITMAP_VARIERTY_COUNT){

				// Sizes above 8 map to index 5.
				index = SIZE_BITMAP_VARIERTY_COUNT-SIZE_BITMAP_VARIERTY_SIZE_START;
			}else if( penSize<SIZE_BITMAP_VARIERTY_SIZE_START ){

				index = 0;
			}
			// Skips rebinding when consecutive strokes resolve to the same bitmap.
			if( preFilterBitmapIndex!=index ){

				preFilterBitmapIndex= index;
				setFileBitmap(  filterBitmapSize[index] );

			}
		}
	}
}
