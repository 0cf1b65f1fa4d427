/*
 * Draws a textured pencil stroke that reacts to tilt and orientation. For each point it stamps a
 * 4×8 grid of rotated, scaled and jittered copies of one of ten brush textures. The textures are
 * loaded once into static arrays under a lock and are shared by every instance. drawStroke picks
 * the paint and walks the points. drawPathTexturePoint gets size, angle and alpha from the base
 * class's calDrawPointParams, which in turn calls this class's getCalAlpha, and uses the angle to
 * choose the texture. prepareDrawBuffer separately computes the direction of travel at each point.
 */
package com.dordabex.andrCanvas.drawTool;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.dordabex.GDII.IInkBitmap;
import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPenDrawBuffer;
import com.dordabex.GDII.IInkPenDrawTool;
import com.dordabex.drawToolBase.IInkPenDrawToolBase;
import com.dordabex.paintview.view.SerPath;
import com.dordabex.paintview.view.SerPoint;
import com.dordabex.paintview.widget.AsaDrawEngine;

import java.util.ArrayList;

public class InkPenDrawTool4PencilTilt extends IInkPenDrawToolAndr {
    private static final String TAG = "InkPenDrawTool4Pencil";

    /**
     * Number of texture variants; it sizes the path and bitmap arrays and is the modulus that
     * turns a degree into a texture index.
     */
    private static int BITMAP_VARIERTY_COUNT = 10;

    private static float BALL_PEN_BIG_PEN_SIZE_SETTING = 12;

    private static String[] mPenResPath;
    private static String[] mPenResPathBig;

    /**
     * Shared by all instances and filled only by the first constructor that finds the flag false;
     * the flag becomes true only when all ten textures load, so a failed load is retried by the
     * next constructor.
     */
    private static IInkBitmap[] filterBitmap;
    private static IInkBitmap[] filterBitmapBig;
    private static boolean isLoadFilterBitmap = false;

    /**
     * Guards the one-time texture load so that two constructors cannot fill the static arrays at
     * the same time.
     */
    private static final Object lock = new Object();

    /**
     * Per-instance reference to the shared texture array; setFileBitmap(int) indexes into it.
     */
    private IInkBitmap[] currentFilterBitmap = null;

    /////////////有笔锋的笔的最大透明度/////////////
    protected float ALPHA_DEFAULT = 0.453725f;
    /**
     * 0.453725 × 2.8 ≈ 1.27, which is above 1, so init() clamps it to 1.0; the initializer runs
     * after super() and before init() is called.
     */
    protected float ALPHA_MAX = ALPHA_DEFAULT * 2.8f;

    /**
     * Create an instance of InkPenDrawToolBase
     * 
     * @param penType
     *            pen type
     * @param penColor
     *            pen color
     * @param penBaseSize
     *            pen size
     * @param penSizeDiff
     *            pen final size diff
     * @param drawRatio
     *            draw ratio
     * @param is4Redraw
     *            is redrawing?
     * @return return instance
     */
    public static IInkPenDrawToolBase createInstance(int penType, int penColor, float penBaseSize, float penSizeDiff,
            float drawRatio, boolean is4Redraw) {
        IInkPenDrawToolBase ptb = new InkPenDrawTool4PencilTilt(penType, penColor, penBaseSize, penSizeDiff, drawRatio,
                is4Redraw);
        return ptb;
    }

    /**
     * Constructor
     * 
     * @param penType
     *            pen type
     * @param penColor
     *            pen color
     * @param penBaseSize
     *            pen size
     * @param penSizeDiff
     *            pen final size diff
     * @param drawRatio
     *            draw ratio
     * @param is4Redraw
     *            is redrawing?
     */
    protected InkPenDrawTool4PencilTilt(int penType, int penColor, float penBaseSize, float penSizeDiff,
            float drawRatio, boolean is4Redraw) {
        super(penType, penColor, penBaseSize, penSizeDiff, drawRatio, is4Redraw);
        init();

        int i;
        // The unlocked check skips locking once the textures are loaded; the second check inside
        // the lock catches a load finished by another thread while this one waited.
        if (!isLoadFilterBitmap) {
            // All instances share the same static filter bitmaps.
            synchronized (lock) {
                if (isLoadFilterBitmap) {
                    // Already loaded by another thread.
                } else {
                    setFilterBitmapRes();
                    boolean success = true;
                    filterBitmap = new IInkBitmap[BITMAP_VARIERTY_COUNT];
                    for (i = 0; i < BITMAP_VARIERTY_COUNT; i++) {
                        // initFilterBitmap already tries each path twice before returning null.
                        filterBitmap[i] = initFilterBitmap(mPenResPath[i]);
                        if (filterBitmap[i] == null) {
                            success = false;
                            // Stops at the first failure and leaves the remaining slots null; the
                            // flag stays false.
                            break;
                        }
                    }

                    if (success) {
                        isLoadFilterBitmap = true;
                    }
                }
            }
        }

        currentFilterBitmap = filterBitmap;
        // If slot 0 is null, the base setFileBitmap logs the problem and keeps its previous
        // bitmap.
        setFileBitmap(currentFilterBitmap[0]);
        // Reverses the dither and antialias settings made by the base constructor; the alpha set
        // here is replaced for each stamp in drawPathTexturePoint.
        mPressurePaint.setDither(false);
        mPressurePaint.setAntiAlias(false);
        mPressurePaint.setAlpha(150); // Even if Filter is Bitmamp, it may
                               // always set tranceparency to reduce the
                               // depth of color.
    }

    @Override
    protected void setFileBitmap(int degree) {
        IInkBitmap[] bitmaps = currentFilterBitmap;
        if (bitmaps == null) {
            return;
        }
        // One texture covers three degrees, so degrees 0–29 map to indices 0–9 and the cycle then
        // repeats; for example 47 → 15 → 5. Math.abs keeps negative input in range: -47 → -15 % 10
        // = -5 → 5.
        super.setFileBitmap(bitmaps[Math.abs((degree / 3) % BITMAP_VARIERTY_COUNT)]);
    }
    
    private void init() {
        // With textures enabled, the base class tints the texture with the pen colour through an
        // SRC_IN colour filter.
        enableFilterBitmap(true);
        if (ALPHA_MAX > 1.0f) {
            ALPHA_MAX = 1.0f;
        }
    }

    @Override
    public void init(SerPath sp) {
        super.init(sp);
        // Re-reads the static array so that a stroke started after a later successful reload uses
        // the loaded textures.
        currentFilterBitmap = filterBitmap;
    }

    @Override
    protected float getCalAlpha(float pressure) {
        // The alpha floor is applied before size scaling, so the result can fall below
        // ALPHA_DEFAULT. Example: pressure 0.5 gives 0.25, raised to 0.4537; with size (4+2)×1 =
        // 6, 6^0.4/5 ≈ 0.41, giving about 0.186. The size factor reaches 1 at a size of about 56.
        double alpha = Math.pow(pressure, 2.0) * ALPHA_MAX;

        if (alpha < ALPHA_DEFAULT) {
             alpha = ALPHA_DEFAULT;
        }

        // 透明度随画笔大小变化
        alpha *= Math.pow((uniformPenBaseSize + uniformFinalPenSizeDiff) * uniformDrawRatio, 0.4) / 5.0;

        if (alpha > ALPHA_MAX) {
            alpha = ALPHA_MAX;
        }
        return (float) alpha;
    }

    /**
     * 设置笔头
     */
    public void setFilterBitmapRes() {
        // Fills two path tables; the constructor loads only the first one.
        mPenResPath = new String[BITMAP_VARIERTY_COUNT];
        mPenResPath[0] = "/assets/pencilTiltBig/P01.png";
        mPenResPath[1] = "/assets/pencilTiltBig/P02.png";
        mPenResPath[2] = "/assets/pencilTiltBig/P03.png";
        mPenResPath[3] = "/assets/pencilTiltBig/P04.png";
        mPenResPath[4] = "/assets/pencilTiltBig/P05.png";
        mPenResPath[5] = "/assets/pencilTiltBig/P06.png";
        mPenResPath[6] = "/assets/pencilTiltBig/P07.png";
        mPenResPath[7] = "/assets/pencilTiltBig/P08.png";
        mPenResPath[8] = "/assets/pencilTiltBig/P09.png";
        mPenResPath[9] = "/assets/pencilTiltBig/P10.png";

        mPenResPathBig = new String[BITMAP_VARIERTY_COUNT];
        mPenResPathBig[0] = "/assets/penceilBig/P01.png";
        mPenResPathBig[1] = "/assets/penceilBig/P02.png";
        mPenResPathBig[2] = "/assets/penceilBig/P03.png";
        mPenResPathBig[3] = "/assets/penceilBig/P04.png";
        mPenResPathBig[4] = "/assets/penceilBig/P05.png";
        mPenResPathBig[5] = "/assets/penceilBig/P06.png";
        mPenResPathBig[6] = "/assets/penceilBig/P03.png";
        mPenResPathBig[7] = "/assets/penceilBig/P04.png";
        mPenResPathBig[8] = "/assets/penceilBig/P05.png";
        mPenResPathBig[9] = "/assets/penceilBig/P06.png";
    }

    @Override
    public void drawStroke(IInkCanvas canvas, SerPath currentPath, ArrayList<SerPoint> pointList,
            IInkPenDrawBuffer drawBuffer, RectF drawRange, float translateY, boolean drawPredicted) {
        try {
            // Each stamp is drawn in the shifted space, and the shift is undone after the loop.
            canvas.translate(0.0f, translateY); // Shift the drawing plane by
                                                // translateY while drawing.

            final boolean drawAsClip = (drawRange != null && !drawRange.isEmpty());
            if (drawAsClip) {
                final int length = pointList.size();

                RectF checkRange = currentPath.getCheckRectF(drawRange, true);
                InkPenDrawBufferPencilTilt penDrawBufferAngle = ((InkPenDrawBufferPencilTilt)drawBuffer);
                // In the base class the predicted paint is the same object as the pressure paint
                // during redraw or when predicted points are unsupported.
                if (drawPredicted && AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT) {
                    mCurrentPaint = mPredictedPaint;
                } else {
                    mCurrentPaint = mPressurePaint;
                }

                for (int i = 0; i < length; i++) {
                    SerPoint sp = pointList.get(i);
                    // Points whose status flag is 1 are never stamped.
                    if (sp.getStatusFlag() != 1) {
                        if (checkRange.contains(sp.x, sp.y)) {
                            drawPathTexturePoint(canvas, sp.x, sp.y, sp.pressure,sp.tilt, sp.orientation, drawPredicted);
                        }
                    }
                }

            } else {
                final int length = pointList.size();

                InkPenDrawBufferPencilTilt penDrawBufferAngle = ((InkPenDrawBufferPencilTilt)drawBuffer);
                if (drawPredicted && AsaDrawEngine.SHOW_PREDICTED_POINT_SUPPORT) {
                    mCurrentPaint = mPredictedPaint;
                } else {
                    mCurrentPaint = mPressurePaint;
                }

                for (int i = 0; i < length; i++) {
                    SerPoint sp = pointList.get(i);
                    if (sp.getStatusFlag() != 1) {
                        drawPathTexturePoint(canvas, sp.x, sp.y, sp.pressure,
                                sp.tilt, sp.orientation, drawPredicted);
                    }
                }
            }
            canvas.translate(0.0f, -translateY); // Finish drawing and turn the
                                                 // drawing plane back to the
                                                 // original position.
        } catch (Exception e) {
            // drawing errors are ignored
        }

    }
    /**
     * The canvas is rotated about (x, y) by the orientation, converted from radians to degrees
     * (π/2 becomes 90°), so the whole grid follows the pen's orientation; save/restore confines
     * that rotation to this point.
     */
    protected void drawPathTexturePoint(IInkCanvas canvas, float x, float y, float pressure, float tilt, float orientation, boolean isEraser) {
        canvas.save();
        float angle = orientation;
        float angle_deg=(float) (180*angle/Math.PI);
        canvas.rotate(angle_deg, x, y);
        // Size comes from calFinalPenSize, where type 3 grows with tilt. For types 7 and 3 the
        // angle is a 0–359 value derived from the distance to the stroke's down point. Alpha comes
        // from getCalAlpha.
        IInkPenDrawTool.DrawParam dp = calDrawPointParams(x, y, pressure, tilt);
        
        /**************抖晃参数***************/
        float dpSize = dp.size;
        float offsetScaleForShake = 8f;
        // Grid spacing is one eighth of the size; for example, size 16 gives a step of 2.
        float halfPerShakeOffsetScal = dpSize / offsetScaleForShake;
        
        /**************笔触纹理的缩放比例***************/
        float currentScaleRatio = (float) (Math.pow(dpSize, 1.2) / getFilterBitmapHeight() + 0.3);
        float scaleRatioForBigPen = 0.06f;
        float mPenResourceBitmapOffset = currentScaleRatio * scaleRatioForBigPen;
        
        /**************每个点画 4*8 个笔触***************/
        int count = 8;
        Matrix mtx = new Matrix();
        // Four rows of eight columns gives 32 stamps per point.
        int rows = (int) (count * 0.5);
        for (int o = 0; o < rows; o++) {
            // Row offsets are +2, +1, 0 and -1 steps from y.
            float y1 = y + (0.25f * offsetScaleForShake - o) * halfPerShakeOffsetScal;
            for (int delta = 0; delta < count; delta++) {
                // Column offsets run from +4 down to -3 steps from x.
                float x1 = x + (offsetScaleForShake * 0.5f - delta) * halfPerShakeOffsetScal;
                // The seed depends only on position and grid cell, so redrawing the same point
                // reproduces the same jitter.
                float randomFactor = rand(x1 + y1 + o * delta * 313.0f);
                // The first stamp's factor is pushed below 0.5, so its jitter is never positive.
                if (o == 0 && delta == 0 && randomFactor > 0.5) {
                    randomFactor = randomFactor - 0.5f;
                }
                boolean zhengshuyu = false;
                // A low factor on the last stamp is raised to exactly 0.5, which gives zero
                // jitter; that stamp is then drawn at 70% alpha.
                if (o == rows - 1 && delta == count - 1 && randomFactor < 0.5) {
                    randomFactor = 0.5f;
                    zhengshuyu = true;
                }
                // Both axes use the same factor, so the jitter lies along the diagonal within ±0.5
                // step; for example, a factor of 0.75 gives +0.25 step on each axis.
                float randomX = (randomFactor * 2f - 1) * 0.5f * halfPerShakeOffsetScal;
                float randomY = (randomFactor * 2f - 1) * 0.5f * halfPerShakeOffsetScal;
                float drawX = x1 + randomX;
                float drawY = y1 + randomY;
                int degree = dp.angle;
                // Every stamp of a point uses the same dp.angle, so all 32 stamps share one
                // texture.
                setFileBitmap(degree);
                getFilterBitmapHeight();

                // The matrix maps the texture by centring it at the origin, rotating it by degree,
                // moving it to (drawX, drawY) and finally scaling about that point. Mixing pre-
                // and post- calls keeps the scale from moving the stamp's centre.
                mtx.setTranslate(drawX, drawY);
                mtx.preRotate(degree);
                mtx.postScale(mPenResourceBitmapOffset, mPenResourceBitmapOffset, drawX, drawY);
                mtx.preTranslate(-this.getFilterBitmapWidth() / 2.0f, -this.getFilterBitmapHeight() / 2.0f);
                float alphaShape = dp.alpha;
                if(zhengshuyu){
                    alphaShape = alphaShape * 0.7f;
                }
                // Alpha rises across the columns: the factor is 1 - (8 - delta) × 0.1, from 0.2 at
                // delta 0 to 0.9 at delta 7. For example, alpha 0.5 at delta 3 gives 0.25 × 255,
                // which is 63.
                mCurrentPaint.setAlpha((int) (alphaShape * (1.0 - (count - delta) * 0.8 / count) * 255.0));
                canvas.drawBitmap(getFilterBitmap(), mtx, mCurrentPaint);
            }
        }
        canvas.restore();
    }

    // 伪随机数，返回 [0, 1) 之间的值
    float rand(float x) {
        // The fractional part of a scaled sine gives a value in [0, 1) that is the same for the
        // same input.
        return (float) fract(Math.sin(x) * 43758.5453123);
    }

    double fract(double x) {
        // Always non-negative, for example -1.25 gives 0.75.
        return x - Math.floor(x);
    }

    @Override
    public IInkPenDrawBuffer prepareDrawBuffer(SerPoint predictedPoint, ArrayList<SerPoint> drawPoints) {
        // An empty list returns the buffer with no angle array set.
        InkPenDrawBufferPencilTilt r = new InkPenDrawBufferPencilTilt();
        if (drawPoints.size() > 0) {
            float[] buffer = new float[drawPoints.size()];
            SerPoint sp1;
            SerPoint sp2;
            float angleRadian;
            for(int i = 1; i < drawPoints.size(); i++) {
                sp1 = drawPoints.get(i - 1);
                sp2 = drawPoints.get(i);
                angleRadian = (float) Math.atan2(sp2.y - sp1.y, sp2.x - sp1.x);
                // The angle in radians, in the range -π to π, of the segment from the previous
                // point to this one; for example (0,0) to (1,1) gives π/4.
                buffer[i] = angleRadian;
            }
            
            if (predictedPoint != null) {
                // Slot 0 holds the direction from the predicted point to the first point; without
                // a predicted point it copies slot 1, and a lone point gets 0.
                buffer[0] = (float) Math.atan2(drawPoints.get(0).y - predictedPoint.y, drawPoints.get(0).x - predictedPoint.x);
            } else if (drawPoints.size() > 1){
                buffer[0] = buffer[1];
            } else {
                buffer[0] = 0;
            }
            r.setBuffer(buffer);
        }

        return r;
    }
}
