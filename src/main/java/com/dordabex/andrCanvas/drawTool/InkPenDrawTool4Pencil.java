/*
 * Pencil tool that stamps grain images from two static sets of six, small and big, loaded together
 * once under a lock. init(SerPath) picks the set for each stroke from the scaled pen size, the int
 * setFileBitmap picks an image within that set from the size, and getCalAlpha maps pressure to
 * alpha on a clamped square curve. The constructor starts on the first small image.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;

public class InkPenDrawTool4Pencil extends IInkPenDrawToolAndr {

	private static float BALL_PEN_BIG_PEN_SIZE_SETTING = 12;

	private static final String TAG = "InkPenDrawTool4Pencil";

	static private IInkBitmap[] filterBitmap;
	static private IInkBitmap[] filterBitmapBig;

	/**
	 * Set in use for the current stroke; both the constructor and init(SerPath) assign it.
	 */
	private IInkBitmap[] currentFilterBitmap = null;


	private static final Object lock = new Object();
	private static boolean isLoadFilterBitmap;
	private static String[] mPenResPath;
	private static String[] mPenResPathBig;
	static private int BITMAP_VARIERTY_COUNT = 6;


	protected float ALPHA_DEFAULT = 0.433725f;
	/**
	 * 0.433725 times 2.8 is about 1.214; init() clamps it to 1.
	 */
	protected float ALPHA_MAX = ALPHA_DEFAULT * 2.8f;


	public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		return new InkPenDrawTool4Pencil(penColor, penSize, penWidth,minSizeRatio,  maxSizeRatio, bUseDrawBuffer);
	}

	protected InkPenDrawTool4Pencil(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth, minSizeRatio,maxSizeRatio, bUseDrawBuffer);
		// init runs after the field initialisers, so the ALPHA_MAX clamp applies to the value
		// already set.
		init();

		if (!isLoadFilterBitmap) {
			synchronized (lock) {
				if (!isLoadFilterBitmap) {
					setFilterBitmapRes();

					filterBitmap = new IInkBitmap[BITMAP_VARIERTY_COUNT];

					boolean isSuc = true;
					for (int i = 0; i < BITMAP_VARIERTY_COUNT  ; i++) {
						filterBitmap[i] = initFilterBitmap(mPenResPath[i]);
						if (filterBitmap[i] == null) {
							isSuc = false;
							break;
						}
					}

					filterBitmapBig = new IInkBitmap[BITMAP_VARIERTY_COUNT ];

					isSuc &= true;
					for (int i = 0; i < BITMAP_VARIERTY_COUNT; i++) {
						filterBitmapBig[i] = initFilterBitmap(mPenResPathBig[i]);
						if (filterBitmapBig[i] == null) {
							isSuc = false;
							break;
						}
					}

					// The flag is set only when both sets load in full; otherwise a later
					// construction retries.
					if (isSuc) {
						isLoadFilterBitmap = true;
					}
				}
			}
		}

		currentFilterBitmap = filterBitmap;

		// Slot 0 of the small set stays in use until init(SerPath) or a size-based call changes
		// it.
		setFileBitmap(currentFilterBitmap[0]);
		mPressurePaint.setDither(false);
		mPressurePaint.setAntiAlias(false);
	}

	@Override
	protected void setFileBitmap(int size) {
		// index = |size / 3| mod 6 with integer division: size 7 gives 2 and size 20 gives 6 mod 6
		// = 0, so the images repeat every 18 sizes. Math.abs keeps negative sizes in range.
		int index  = Math.abs(((int)(size / 3)) % BITMAP_VARIERTY_COUNT);
		if(currentFilterBitmap == null){
			return;
		}

        super.setFileBitmap(currentFilterBitmap[index]);
	}

	private void init() {
		enableFilterBitmap(true);
		if (ALPHA_MAX > 1) {
			ALPHA_MAX = 1;
		}
	}

	public void setFilterBitmapRes() {
		mPenResPath = new String[BITMAP_VARIERTY_COUNT];
		mPenResPath[0] = "/assets/penceil3/P01.png";
		mPenResPath[1] = "/assets/penceil3/P02.png";
		mPenResPath[2] = "/assets/penceil3/P03.png";
		mPenResPath[3] = "/assets/penceil3/P04.png";
		mPenResPath[4] = "/assets/penceil3/P05.png";
		mPenResPath[5] = "/assets/penceil3/P06.png";

		mPenResPathBig = new String[BITMAP_VARIERTY_COUNT];
		mPenResPathBig[0] = "/assets/penceilBig/P01.png";
		mPenResPathBig[1] = "/assets/penceilBig/P02.png";
		mPenResPathBig[2] = "/assets/penceilBig/P03.png";
		mPenResPathBig[3] = "/assets/penceilBig/P04.png";
		mPenResPathBig[4] = "/assets/penceilBig/P05.png";
		mPenResPathBig[5] = "/assets/penceilBig/P06.png";
	}

	@Override
	public void init(SerPath path) {
		super.init(path);

		int curPenSize = (int) Math.ceil((uniformPenBaseSize+uniformFinalPenSizeDiff) * uniformDrawRatio);
		// Example: base 10, diff 2 and ratio 1.1 give ceil(13.2) = 14, which is at least 12, so
		// the big set is used.
		if(curPenSize < BALL_PEN_BIG_PEN_SIZE_SETTING){
			currentFilterBitmap = filterBitmap;
		}else{
			currentFilterBitmap = filterBitmapBig;
		}
	}

	@Override
	protected float getCalAlpha(float pressureFactor) {
		// alpha = pressure squared times ALPHA_MAX (1 after clamping), floored at 0.433725:
		// pressure 0.5 gives 0.25, which is raised to the floor, and 0.9 gives 0.81.
		double alpha = Math.pow(pressureFactor, 2) * ALPHA_MAX;
		if(alpha < ALPHA_DEFAULT){
			alpha = ALPHA_DEFAULT;
		}
		if(alpha > ALPHA_MAX){
			alpha = ALPHA_MAX;
		}
		return (float) alpha;
	}
}
