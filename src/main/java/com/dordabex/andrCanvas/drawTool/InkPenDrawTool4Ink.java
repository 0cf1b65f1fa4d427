/*
 * Standard pen whose stamp image depends on the stroke's scaled pen size: under 6 it uses one of
 * eight per-size images, under 15 a medium image, and otherwise a big one with antialiasing off.
 * The images are static and loaded once under a shared lock by the constructor, but only when the
 * exact class is this one. init(SerPath) picks the tier for each stroke, and the int setFileBitmap
 * maps a size to a table slot, skipping the swap when the slot matches the last one used. The
 * factory returns the gradient-circle pen rather than this class.
 */
package com.dordabex.andrCanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;

/*
普通笔
 */
public class InkPenDrawTool4Ink extends IInkPenDrawToolAndr {
	static String TAG = "InkPenDrawTool4Ink";

	private static float INK_PEN_MEDIAN_PEN_SIZE_SETTING = 6.0f;
	private static float INK_PEN_EXTRAL_BIG_PEN_SIZE_SETTING = 15.0f;

	private static IInkBitmap filterBitmap;
	private static IInkBitmap filterBitmapMediumSize;
	private static IInkBitmap filterBitmapBigSize;
	private static final Object lock = new Object();
	/**
	 * Last table slot applied; -10000 matches no slot, so the next small stroke always sets its
	 * image.
	 */
	private int preFilterBitmapIndex = -10000;

	/**
	 * Volatile so the unlocked check in loadBitmapForSize sees a load finished by another thread.
	 */
	private static volatile boolean isLoadFilterBitmapSize = false;
	private static IInkBitmap[] filterBitmapSize;
	private static String[] mPenResPathSize;
	private static int SIZE_BITMAP_VARIERTY_COUNT = 8;
	private static int SIZE_BITMAP_VARIERTY_SIZE_START = 3;

	public static IInkPenDrawToolBase createInstance(int penColor, int penSize, float penWidth,float minSizeRatio,  float maxSizeRatio, boolean bUseDrawBuffer) {
		return new InkPenDrawTool4InkViaGradient(penColor, penSize, penWidth, minSizeRatio,maxSizeRatio, bUseDrawBuffer);
	}

	@Override
	public void init(SerPath path) {
		super.init(path);

		// Example: base 3, diff 1 and ratio 1.2 give ceil(4.8) = 5, which is the small tier and
		// slot 5 - 3 = 2.
		int curPenSize = (int) Math.ceil((uniformPenBaseSize + uniformFinalPenSizeDiff) * uniformDrawRatio);
		if(curPenSize < INK_PEN_MEDIAN_PEN_SIZE_SETTING){
			setFileBitmap(curPenSize);
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(true);
		} else if(curPenSize < INK_PEN_EXTRAL_BIG_PEN_SIZE_SETTING){
			// Reset so a later small stroke re-applies its slot image even when its index equals
			// the one used before.
			preFilterBitmapIndex = -10000;
			setFileBitmap(filterBitmap);
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(true);
		} else{
			preFilterBitmapIndex = -10000;
			setFileBitmap(filterBitmapBigSize);
			mPressurePaint.setDither(false);
			mPressurePaint.setAntiAlias(false);
		}
	}

	protected InkPenDrawTool4Ink(int penColor, int penSize, float penWidth, float minSizeRatio, float maxSizeRatio, boolean bUseDrawBuffer) {
		super(penColor, penSize, penWidth,minSizeRatio, maxSizeRatio, bUseDrawBuffer);

		enableFilterBitmap(true);

		// Subclasses skip loading here, so the static images stay null unless this exact class is
		// constructed.
		if (InkPenDrawTool4Ink.class.equals(getClass())) {
			loadBitmapForSize();

			if (filterBitmap == null || filterBitmapBigSize == null) {
				synchronized (lock) {
					if (filterBitmap == null) {
						filterBitmap = initFilterBitmap(getFilterBitmapResMediumSize());
					}

					if (filterBitmapBigSize == null) {
						filterBitmapBigSize = initFilterBitmap(getFilterBitmapResBigSize());
					}
				}
			}

			setFileBitmap(filterBitmap);
		}
	}

	private void loadBitmapForSize() {
		// If any image fails to load, the flag stays false and a later construction retries the
		// whole table.
		if (!isLoadFilterBitmapSize) {
			synchronized (lock) {
				if (!isLoadFilterBitmapSize) {
					setFilterBitmapRes();

					filterBitmapSize = new IInkBitmap[SIZE_BITMAP_VARIERTY_COUNT];
					boolean isSuc = true;
					for (int i = 0; i < SIZE_BITMAP_VARIERTY_COUNT; i++) {
						filterBitmapSize[i] = initFilterBitmap(mPenResPathSize[i]);
						if (filterBitmapSize[i] == null) {
							isSuc = false;
							break;
						}
					}

					if (isSuc) {
						isLoadFilterBitmapSize = true;
					}
				}
			}
		}
	}

	private void setFilterBitmapRes() {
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
	protected void setFileBitmap(int size) {
		// Sizes below 3 clamp to slot 0 and size 4 maps to slot 1; sizes of 6 and above leave the
		// image unchanged.
		if(size  < INK_PEN_MEDIAN_PEN_SIZE_SETTING)
		{
			int index = size - SIZE_BITMAP_VARIERTY_SIZE_START;
			if (size > SIZE_BITMAP_VARIERTY_COUNT) {
				index = SIZE_BITMAP_VARIERTY_COUNT - SIZE_BITMAP_VARIERTY_SIZE_START;
			}else if (size < SIZE_BITMAP_VARIERTY_SIZE_START) {
				index =  0;
			}

			if (preFilterBitmapIndex != index) {
				preFilterBitmapIndex = index;
				setFileBitmap(filterBitmapSize[index]);
			}
		}
	}

	public String getFilterBitmapResBigSize() {
		return "/assets/brush_pen_big.png";
	}

	public String getFilterBitmapResMediumSize() {
		return "/assets/brush_pen_10_10.png";
	}
}
