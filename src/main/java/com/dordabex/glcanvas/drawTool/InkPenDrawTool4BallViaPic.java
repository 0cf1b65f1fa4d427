/*
 * Ballpoint pen tool that chooses its stroke texture from the computed pen size. Small sizes use
 * one of eight per-size images, middle sizes a default image, and large sizes a big-size image.
 * The images live in static fields shared by all instances and are loaded lazily under one lock
 * with double-checked null tests, so later instances reuse them. The constructor loads the images
 * and sets the default texture, and init then replaces it for each stroke according to the size.
 */
package com.dordabex.glcanvas.drawTool;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.andrCanvas.drawTool.IInkPenDrawToolAndr;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;

public class InkPenDrawTool4BallViaPic extends IInkPenDrawToolAndr {
    private static final String TAG = "InkPenDrawTool4BallViaPic";
    /**
     * volatile makes a bitmap written inside the lock visible to the unlocked null test in other
     * threads.
     */
    private static volatile IInkBitmap filterBitmap;
    /**
     * Set only when all eight per-size images load. A failed load leaves it false, so a later
     * construction tries again.
     */
    private static boolean isLoadFilterBitmap = false;
    private static IInkBitmap[] filterBitmapSize;
    private static IInkBitmap filterBitmapBigSize;
    private static String[] mPenResPathSize;
    final private static Object lock = new Object();
    /**
     * Eight per-size images, keyed from pen size 3 upward.
     */
    private static int SIZE_BITMAP_VARIERTY_COUNT = 8;
    private static int SIZE_BITMAP_VARIERTY_SIZE_START = 3;
    private float spacing = 0.2f;
    /**
     * Sizes below 6 use the per-size images, sizes below 15 use filterBitmap, and sizes of 15 and
     * above use filterBitmapBigSize.
     */
    private static float BALL_PEN_BIG_PEN_SIZE_SETTING = 15;
    private static float BALL_PEN_MIDIAN_PEN_SIZE_SETTING = 6;

    public static IInkPenDrawToolBase createInstance(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame){
        return new InkPenDrawTool4BallViaPic(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);
    }

    protected InkPenDrawTool4BallViaPic(int canvasWidth, int canvasHeight, float basePenSize, float diffPenSize, float ratio, boolean isFillFrame) {
        super(canvasWidth, canvasHeight, basePenSize, diffPenSize, ratio, isFillFrame);

        // Only instances of this exact class load and set these textures. Subclasses skip this
        // whole block, including the default setFileBitmap call.
        if (InkPenDrawTool4BallViaPic.class.equals(this.getClass())) {

            if (!isLoadFilterBitmap) {//不同尺寸笔的公共部分
                synchronized (lock) {
                    if (!isLoadFilterBitmap) {
                        setFilterBitmapRes();//加载不同的笔尺寸对应的资源笔图片
                        filterBitmapSize = new IInkBitmap[SIZE_BITMAP_VARIERTY_COUNT];
                        boolean isNull = true;
                        for (int i = 0; i < SIZE_BITMAP_VARIERTY_COUNT; i++) {
                            filterBitmapSize[i] = initFilterBitmap(mPenResPathSize[i]);
                            // Stops at the first image that fails to load and leaves the loaded
                            // flag false.
                            if (filterBitmapSize[i] == null) {
                                isNull = false;
                                break;
                            }
                        }
                        if (isNull) {
                            isLoadFilterBitmap = true;
                        }
                    }
                }
            }
            if (filterBitmap == null) {
                synchronized (lock) {
                    if (filterBitmap == null) {
                        // The big and default images load together under the single null test on
                        // filterBitmap.
                        filterBitmapBigSize = initFilterBitmap(getFilterBitmapResBigSize());
                        filterBitmap = initFilterBitmap(getFilterBitmapRes());
                    }
                }
            }
            setFileBitmap(filterBitmap);
        }
        mPressurePaint.setDither(false);
       mPressurePaint.setAntiAlias(true);
        enableFilterBitmap(true);
    }

    @Override
    public void init(SerPath serPath) {
        super.init(serPath);
        // Example: base 2, diff 1 and ratio 1.5 give ceil(4.5) = 5, which is under 6, so
        // chooseFilterBitmap(5) picks index 2. A size of 10 uses filterBitmap and a size of 20
        // uses filterBitmapBigSize.
        int penSize = (int) Math.ceil((uniformPenBaseSize+uniformFinalPenSizeDiff)*uniformDrawRatio);

        if(penSize<BALL_PEN_MIDIAN_PEN_SIZE_SETTING){
            chooseFilterBitmap(penSize);
            mPressurePaint.setDither(false);
            mPressurePaint.setAntiAlias(true);
        }
        else if(penSize<BALL_PEN_BIG_PEN_SIZE_SETTING) {
            setFileBitmap(filterBitmap);
            mPressurePaint.setDither(false);
            mPressurePaint.setAntiAlias(false);
        }
         else {
            setFileBitmap(filterBitmapBigSize);
            mPressurePaint.setDither(false);
            mPressurePaint.setAntiAlias(false);
        }


    }


    private void chooseFilterBitmap(int penSize) {
        int intenalKey = 0;
        // Sizes under 3 map to 0, sizes 3 to 8 map to size − 3, and sizes above 8 map to 5.
        // Because init only passes sizes below 6, only indices 0 to 2 are reached from there.
        if (penSize < SIZE_BITMAP_VARIERTY_SIZE_START) {
            intenalKey = 0;//最小画笔
        }else
        if (penSize > SIZE_BITMAP_VARIERTY_COUNT) {//最大笔触
            intenalKey = SIZE_BITMAP_VARIERTY_COUNT - SIZE_BITMAP_VARIERTY_SIZE_START;
        }
        else{//中等
            intenalKey = penSize - SIZE_BITMAP_VARIERTY_SIZE_START;
        }
        setFileBitmap(filterBitmapSize[intenalKey]);
    }

    public String getFilterBitmapRes() {
        return "/assets/brush_pen_big.png";
    }
    public void setFilterBitmapRes() {

        // Each index matches the key from chooseFilterBitmap, and the last two entries share one
        // image.
        mPenResPathSize = new String[SIZE_BITMAP_VARIERTY_COUNT];////加载不同的笔尺寸对应的资源笔图片
        mPenResPathSize[0]= "/assets/penBall5/3A.png";
        mPenResPathSize[1]= "/assets/penBall5/4A.png";
        mPenResPathSize[2]= "/assets/penBall4/5A.png";
        mPenResPathSize[3]= "/assets/penBall4/6A.png";
        mPenResPathSize[4]= "/assets/penBall4/7A.png";
        mPenResPathSize[5]= "/assets/penBall4/8A.png";
        mPenResPathSize[6]= "/assets/penBall4/10A.png";
        mPenResPathSize[7]= "/assets/penBall4/10A.png";


    }

    public String getFilterBitmapResBigSize() {
        return "/assets/brush_pen_big.png";
    }

}
