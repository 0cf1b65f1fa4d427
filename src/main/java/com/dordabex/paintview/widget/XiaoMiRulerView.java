/*
 * Draws a rotatable straightedge ruler on an ink canvas and snaps stylus points onto its edges.
 * The ruler is stored as a center point plus a rotation in degrees. rulerRect and adsorbRect
 * describe the unrotated ruler around that center, and setSelectLocal recomputes them whenever the
 * center, the visible top or the snap margin changes. Every hit test and snap rotates points by
 * -rotation into that unrotated frame, works there, and rotates results back by +rotation. One
 * finger inside the ruler drags it, and two fingers rotate and move it; ACTION_DOWN resets all
 * per-gesture state. Paints are created in onSizeChange, so that must run before onDraw or
 * setTextSize.
 */
package com.dordabex.paintview.widget;

import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.core.TouchPoint;
import com.dordabex.paintview.painttools.EqualScaleOffsetTool;
import com.dordabex.paintview.painttools.FreeAngleShapeTool;
import com.dordabex.paintview.painttools.FreeAngleStrokeTool;
import com.dordabex.paintview.painttools.FreeAngleTool;
import com.dordabex.paintview.painttools.MinPressureTool;
import com.dordabex.paintview.painttools.PenAbstract;
import com.dordabex.paintview.painttools.UpscaleOffsetTool;
import com.dordabex.paintview.utils.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 刻度尺工具
 */
public class XiaoMiRulerView extends ISmartDrawTool {

    private final String logTag = "RulerView";
    /**
     * When false, setMoveCentent and setRotate update state without calling invalidate;
     * setIsSelect sets it.
     */
    private boolean refreshEnabled = true;
    private int rulerHeight = 200;// 刻度尺的高度
    /**
     * After a gesture, change() stores this as the truncated remainder modulo 180, so it then lies
     * strictly between -180 and 180. setRotate accepts any value.
     */
    private int rotation = -60;// 刻度尺旋转角度
    private float baseRotation = 0;// 手指刚刚触及到刻度尺时角度,每次触摸操作之前重置
    private int tickCount = 40;// 刻度尺短线个数
    private int scaleInterval = 12;// 刻度间距
    private int rulerLength = 800;// 刻度尺的长度
    private int textSize = 52;// 刻度尺旋转度数显示字体大小
    private float contentScaleA = 50;// 内容适应范围A
    private float contentScaleB = 55;// 内容适应范围B
    private float contentScaleC = 60;// 内容适应范围C
    private float rotatedStartX;//当前触笔点绕刻度尺反向旋转之后的X坐标(单位：像素)
    private float rotatedStartY;//当前触笔点绕刻度尺反向旋转之后的Y坐标(单位：像素)
    private float rotatedEndX;//按下点绕刻度尺反向旋转之后的X坐标(单位：像素)
    private float rotatedEndY;//按下点绕刻度尺反向旋转之后的Y坐标(单位：像素)
    private float lastX;//上一次触笔经过的点经过反旋之后的绝对坐标X(单位：像素)
    private float lastY;//上一次触笔经过的点经过反旋之后的绝对坐标Y(单位：像素)
    /**
     * Both rectangles are axis-aligned in the unrotated ruler frame. Their y values include
     * getVisiblbTop(), and setSelectLocal is the only place that sets them.
     */
    private RectF adsorbRect = new RectF();// 吸附区域(单位：像素)
    private RectF rulerRect = new RectF();// 有效区域
    private IInkPaint linePaint;
    private IInkPaint pathPaint;
    private IInkPaint textPaint;
    private IInkPaint highlightPaint;
    private IInkPaint bodyPaint;
    private IInkPaint overlayPaint;
    private IInkPaint shadowPaint;//阴影
    private IInkPaint glowPaint;//微光效果
    /**
     * Built by init() in ruler-local coordinates, with (0,0) at the top-left corner of the
     * unrotated ruler; onDraw applies the rotation.
     */
    private Path topTicks = new Path();
    private Path bottomTicks = new Path();
    private Path clipPath = new Path();
    /**
     * Vertical offset from the center that makes the angle label appear vertically centered;
     * setTextSize computes it.
     */
    private float textBaseline;
    private boolean touchingRuler;//刻度尺在被触摸时为true,否则为false
    /**
     * Angle in radians of the vector from pointer 0 to pointer 1, captured when change() first
     * runs for a finger set.
     */
    double startAngle = 0;
    /**
     * Zero means the next change() call must capture startAngle and the start midpoint; it is
     * reset on ACTION_DOWN, ACTION_POINTER_DOWN and ACTION_CANCEL.
     */
    int initCount;
    private float anchorX,anchorY;//移动开始时刻度尺中心在屏幕上的绝对位置
    private float downX, downY;
    private boolean secondPointerUp;//有手指离开屏幕
    private boolean twoFingerMode;//双指模式下为true，否则为false
    private boolean adsorbed;//如果已经吸附为true，否则为false
    private int adsorbentSize = 50;//吸附范围的扩大值(单位:像素)
    float startMidX, startMidY;//开始时两指中点坐标
    private TouchPoint adsorbPoint = null;//吸附时的触笔点
    /**
     * Zero means nothing has been captured yet. While it is nonzero, converTouchPoint uses it in
     * place of the incoming pressure argument, so the snap offset stays fixed for the rest of the
     * gesture.
     */
    private float adsorbAnchor;//吸附时记录的值
    private ArrayList<Float> valueHistory = new ArrayList<>();//最近的取值记录，吸附时可取其最小值

    private IRulerLinstener rulerListener;
    private boolean adsorbBottom;//如果吸附到底范围为true，否则为false

    public XiaoMiRulerView(IDrawEngine engine) {
        super(engine);
    }

    /**
     * 偏离坐标
     *
     * @param otherX
     * @param otherY
     * @return float[]
     */
    public float[] deviationCoordinate(Matrix matrix, float otherX, float otherY, PenAbstract pen) {
        // rotatedStartX/Y must already hold the unrotated current point, which converTouchPoint
        // sets. The caller's matrix is overwritten here with a +rotation about the ruler center,
        // mapping both points back to screen space.
        float[] src = new float[]{rotatedStartX, rotatedStartY, otherX, otherY};
        float[] dst = new float[4];
        matrix.setRotate(rotation, getCenterX() - scaleHelper.getOldOffsetX(), getCenterY() + getVisiblbTop());
        matrix.mapPoints(dst, src);
        float[] destOri;
        // For these four tool types the four mapped floats are returned unchanged, and callers
        // read only indices 0 and 1.
        if (pen instanceof MinPressureTool || pen instanceof FreeAngleTool || pen instanceof FreeAngleStrokeTool || pen instanceof FreeAngleShapeTool) {
            destOri = dst;
        }else {
            float[] startDestOri = new float[]{dst[0], dst[1]};
            destOri = new float[2];
            float value;
            float px,py;
            // Folds the ruler angle into a correction: rotation 120 gives 60, -120 gives 60, and
            // 30 gives -30. The mapped start point is then rotated by that amount about the mapped
            // (otherX, otherY) point.
            if (rotation >= 90) {
                value = 180 - rotation;
                px = dst[2];
                py = dst[3];
            }else if (rotation <= -90) {
                value = 180 + rotation;
                px = dst[2];
                py = dst[3];
            }else {
                value = -rotation;
                px = dst[2];
                py = dst[3];
            }
            // The result has only two floats, holding the corrected start point.
            matrix.setRotate(value, px, py);
            matrix.mapPoints(destOri, startDestOri);
            if (rulerListener != null) {
                rulerListener.isAdsorbent(true);
            }
        }
        return destOri;
    }

    /**
     * 转换触摸点(吸附)
     *
     * @param currentPoint
     * @param pressure
     * @param penSize
     * @param newScale
     * @return TouchPoint
     */
    @Override
    public TouchPoint converTouchPoint(TouchPoint currentPoint, float pressure, int penSize, int newScale, PenAbstract pen) {
        // Keeps the offset constant once a snap has been captured.
        pressure = adsorbAnchor == 0F? pressure:adsorbAnchor;
        // Keeps at most five values: a new one goes in at the end and the oldest (first) element
        // is dropped. The list is never empty when Collections.min reads it, because a value was
        // just added.
        if (valueHistory.size() > 4) {
            valueHistory.add(pressure);
            valueHistory.remove(0);
        }else {
            valueHistory.add(pressure);
        }
        BigDecimal oldDValue = BigDecimal.valueOf(pressure);
        float newPressure = pressure;
        float dvalue;
        BigDecimal transInterval;
        BigDecimal transNewInterval;
        // Derives newPressure, the shift along the ruler, and dvalue, the shift away from the
        // edge. BigDecimal.divide throws ArithmeticException when the divisor is zero, so penSize
        // and newScale must be nonzero wherever they divide.
        if (penSize != newScale) {
            // Example: penSize 10, newScale 20 and pressure 8 give a ratio of 0.50, so newPressure
            // is 4.00. For UpscaleOffsetTool, 8/20 rounds to 0.40, newPressure becomes 4 - 1.6 =
            // 2.4, and dvalue becomes 8 - 2.4 = 5.6. For other tools dvalue stays 8.
            if (newScale > penSize) {
                BigDecimal divisionInterval = BigDecimal.valueOf(penSize).divide(BigDecimal.valueOf(newScale), 2, BigDecimal.ROUND_HALF_UP);
                newPressure = divisionInterval.multiply(oldDValue).setScale(2, BigDecimal.ROUND_UP).floatValue();
                if (pen instanceof UpscaleOffsetTool) {
                    transInterval = new BigDecimal("4").multiply(oldDValue.divide(BigDecimal.valueOf(newScale),2,BigDecimal.ROUND_HALF_UP));
                    newPressure = newPressure - transInterval.floatValue();
                    transNewInterval = new BigDecimal("6").multiply(oldDValue.divide(BigDecimal.valueOf(newScale),2,BigDecimal.ROUND_HALF_UP));
                    dvalue = pressure - transNewInterval.floatValue();
                } else {
                    dvalue = pressure;
                }
            }
            else {
                // A smaller newScale shrinks only dvalue. For example, newScale 5, penSize 10 and
                // pressure 8 give 0.50 × 8 = 4.00.
                BigDecimal divisionInterval = BigDecimal.valueOf(newScale).divide(BigDecimal.valueOf(penSize), 2, BigDecimal.ROUND_HALF_UP);
                dvalue = divisionInterval.multiply(oldDValue).setScale(2, BigDecimal.ROUND_UP).floatValue();
                newPressure = pressure;
            }
        }else {
            // Example with penSize = newScale = 100 and pressure 20: 20/100 is 0.20, so
            // newPressure = 20 - 0.8 = 19.2 and dvalue = 20 - 4.4 = 15.6.
            if (pen instanceof EqualScaleOffsetTool) {
                transNewInterval = new BigDecimal("4").multiply(oldDValue.divide(BigDecimal.valueOf(penSize),2, BigDecimal.ROUND_HALF_UP));
                newPressure = pressure - transNewInterval.floatValue();
                transNewInterval = new BigDecimal("22").multiply(oldDValue.divide(BigDecimal.valueOf(newScale),2, BigDecimal.ROUND_HALF_UP));
                dvalue = pressure - transNewInterval.floatValue();
            }else {
                dvalue = pressure;
                newPressure = pressure;
            }
        }

        // Maps the current point and the gesture's down point into the unrotated ruler frame. The
        // rotation pivot here is shifted by scaleHelper's old x offset.
        float[] src1 = new float[]{torRealF(currentPoint.x), torRealF(currentPoint.y), downX, downY};
        float[] dst1 = new float[4];
        Matrix matrix1 = new Matrix();
        matrix1.setRotate(-rotation, getCenterX() - scaleHelper.getOldOffsetX(), getCenterY() + getVisiblbTop());
        matrix1.mapPoints(dst1, src1);
        rotatedStartX = dst1[0];
        rotatedStartY = dst1[1];
        rotatedEndX = dst1[2];
        rotatedEndY = dst1[3];
        // Once snapped, every later point is projected onto the edge chosen at snap time. Its y
        // sits dvalue/2 outside that edge, and its x is shifted by newPressure/2, with the sign
        // flipping outside the [0, 90) rotation range.
        if (adsorbed) {
            float propValue;
            if (adsorbBottom) {
                rotatedStartY = rulerRect.bottom + torRealF(dvalue) / 2;
                if (rotation >= 0 && rotation < 90) {
                    propValue = rotatedStartX + torRealF(newPressure) / 2;
                } else {
                    propValue = rotatedStartX - torRealF(newPressure) / 2;
                }
                // From here newPressure carries the edge y, so deviationCoordinate gets
                // (propValue, edge y) as its second point.
                newPressure = rulerRect.bottom;
            } else {
                rotatedStartY = rulerRect.top - torRealF(dvalue) / 2;
                if (rotation >= 0 && rotation < 90) {
                    propValue = rotatedStartX - torRealF(newPressure) / 2;
                } else {
                    propValue = rotatedStartX + torRealF(newPressure) / 2;
                }
                newPressure = rulerRect.top;
            }
            float[] destOri = this.deviationCoordinate(matrix1, propValue, newPressure, pen);
            currentPoint.x = toEngineF(destOri[0]);
            currentPoint.y = toEngineF(destOri[1]);
            // adsorbPoint is set together with adsorbed and cleared together with it on
            // ACTION_DOWN, so it is non-null here. Copying its pressure and tilt keeps them
            // constant along the snapped stroke.
            currentPoint.pressure = adsorbPoint.pressure;
            currentPoint.tilt = adsorbPoint.tilt;
            if (rulerListener != null) {
                rulerListener.isAdsorbent(true);
            }
        } else {
            // Bounding box of the segment from the down point to the current point in the ruler
            // frame. On the first point both are equal, so the box is a single point and snaps
            // only when that point lies inside adsorbRect.
            float startX = rotatedStartX < rotatedEndX ? rotatedStartX : rotatedEndX;
            float startY = rotatedStartY < rotatedEndY ? rotatedStartY : rotatedEndY;
            float endX = rotatedStartX > rotatedEndX ? rotatedStartX : rotatedEndX;
            float endY = rotatedStartY > rotatedEndY ? rotatedStartY : rotatedEndY;
            RectF intersectRect = new RectF(startX, startY, endX, endY);
            // adsorbRect is the ruler enlarged by adsorbentSize on every side, so a stroke snaps
            // once it comes within that margin.
            if (RectF.intersects(adsorbRect, intersectRect)) {
                adsorbed = true;
                adsorbPoint = new TouchPoint(currentPoint.x, currentPoint.y, currentPoint.pressure, currentPoint.tilt, currentPoint.downTime);
                // MinPressureTool snaps with the smallest of the last five values, which the
                // history check above keeps non-empty; other tools use the current value.
                adsorbAnchor = ((pen instanceof MinPressureTool)? Collections.min(valueHistory):pressure);
                float propValue;
                // The side is chosen by the down point. If it lies below the center line of
                // adsorbRect, the stroke follows the bottom edge; otherwise it follows the top
                // edge.
                if (rotatedEndY > adsorbRect.centerY()) {//在下方吸附
                    rotatedStartY = rulerRect.bottom + torRealF(dvalue) / 2;
                    if (rotation >= 0 && rotation < 90) {
                        propValue = rotatedStartX + torRealF(newPressure) / 2;
                    } else {
                        propValue = rotatedStartX - torRealF(newPressure) / 2;
                    }
                    newPressure = rulerRect.bottom;
                    adsorbBottom = true;
                } else {
                    rotatedStartY = rulerRect.top - torRealF(dvalue) / 2;
                    if (rotation >= 0 && rotation < 90) {
                        propValue = rotatedStartX - torRealF(newPressure) / 2;
                    } else {
                        propValue = rotatedStartX + torRealF(newPressure) / 2;
                    }
                    newPressure = rulerRect.top;
                    adsorbBottom = false;
                }
                float[] destOri = this.deviationCoordinate(matrix1, propValue, newPressure, pen);
                currentPoint.x = toEngineF(destOri[0]);
                currentPoint.y = toEngineF(destOri[1]);
                if (rulerListener != null) {
                    rulerListener.isAdsorbent(true);
                }
            }
            lastX = rotatedStartX;
            lastY = rotatedStartY;
        }
        return currentPoint;
    }

    public int getScaleInterval() {
        return scaleInterval;
    }

    /**
     * 初始化
     */
    public void init() {
        // Both paths are reset first, so repeated calls rebuild them instead of adding to them.
        topTicks.reset();
        bottomTicks.reset();
        float toppixel;
        float botPixel;
        // Draws tickCount + 1 ticks scaleInterval apart. Top ticks hang from y = 2 and bottom
        // ticks rise from rulerHeight - 2.
        for (int i = 0, toffset = 0; i <= tickCount; i++, toffset += getScaleInterval()) {
            topTicks.moveTo(toffset, 2);
            bottomTicks.moveTo(toffset, rulerHeight - 2);
            // Every tenth tick reaches 30 from the edge, every fifth reaches 18, and the rest
            // reach 10. For example, i = 0 is long, i = 5 is medium and i = 3 is short.
            if (i % 10 == 0) {
                toppixel = 30F;
                botPixel = rulerHeight - (toppixel + 0);
                topTicks.lineTo(toffset, toppixel);
                bottomTicks.lineTo(toffset, botPixel);
            } else if (i % 5 == 0) {
                toppixel = 18;
                botPixel = rulerHeight - (toppixel + 0);
                topTicks.lineTo(toffset, toppixel);
                bottomTicks.lineTo(toffset, botPixel);
            } else {
                toppixel = 10;
                botPixel = rulerHeight - (toppixel + 0);
                topTicks.lineTo(toffset, toppixel);
                bottomTicks.lineTo(toffset, botPixel);
            }
        }
    }

    @Override
    public boolean isDownInRuler(MotionEvent e) {
        // Rotates the event point by -rotation about the ruler center, without scaleHelper's
        // offset, and tests it against the unrotated rulerRect.
        float[] src = new float[]{e.getX(), e.getY()};
        float[] dst = new float[2];
        Matrix matrix = new Matrix();
        matrix.setRotate(-rotation, this.getCenterX(), this.getCenterY() + getVisiblbTop());
        matrix.mapPoints(dst, src);
        if (rulerRect.contains(dst[0], dst[1])) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(IInkCanvas canvas) {
        // 绘制中心点
        canvas.save();
        // The center dot is drawn before the transform, so it stays in screen coordinates.
        canvas.drawOval(new RectF(getCenterX() - 10, getCenterY() + getVisiblbTop() - 10,
                getCenterX() + 10, getCenterY() + getVisiblbTop() + 10), linePaint);
        // Moves the local origin to the top-left corner of the unrotated ruler. The rotation then
        // pivots about the ruler's own middle, so the ruler spins around its center point.
        canvas.translate(getCenterX() - rulerLength / 2f, getCenterY() + getVisiblbTop() - rulerHeight / 2f);
        canvas.rotate(rotation, rulerLength / 2f, rulerHeight / 2f);
        // 刻度尺的背景
        canvas.drawRect(0, 0, rulerLength, rulerHeight, bodyPaint);
        // 刻度尺高亮的条带
        canvas.drawRect(0, 45, rulerLength, rulerHeight - 45, overlayPaint);
        // 刻度尺的上下黑线
        canvas.drawLine(0, 0, rulerLength, 0, linePaint);
        canvas.drawLine(0, rulerHeight, rulerLength, rulerHeight, linePaint);
        // 刻度尺的刻度
        canvas.drawPath(topTicks, pathPaint);
        canvas.drawPath(bottomTicks, pathPaint);
        canvas.restore();
        // 绘制旋转的角度
        canvas.save();
        // The label appears only during a two-finger gesture on the ruler and shows |rotation %
        // 180|; for example, -60 is shown as 60°.
        if (touchingRuler && twoFingerMode) {
            canvas.drawText(Math.abs(rotation % 180) + "°", getCenterX(),
                    getCenterY() + getVisiblbTop() + textBaseline, textPaint);
            canvas.translate(getCenterX(), getCenterY() + getVisiblbTop());
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChange(int newWidth, int newHeight) {
        // Twice the view diagonal, so the ruler spans the view at any angle. For a 1080×1920 view,
        // the diagonal truncates to 2202 and the length is 4404.
        this.rulerLength = (int) Math.sqrt(newWidth * newWidth + newHeight * newHeight) * 2;
        // With the default interval of 12, 4404 / 12 gives 367 ticks.
        this.tickCount = (int) Math.ceil(rulerLength / (float) getScaleInterval());

        // Line
        linePaint = DrawManager.getDrawFactory().createPaint();
        linePaint.setStyle(IInkPaint.Style.STROKE);
        linePaint.setStrokeWidth(1f);
        linePaint.setColor(Color.argb(0x0c, 0, 0, 0));
        linePaint.setAntiAlias(true);
        // Path paint (for ticks)
        pathPaint = DrawManager.getDrawFactory().createPaint();
        pathPaint.setStyle(IInkPaint.Style.STROKE);
        pathPaint.setStrokeWidth(1f);
        pathPaint.setColor(Color.argb(0x66, 0, 0, 0));
        pathPaint.setAntiAlias(true);
        // Text
        textPaint = DrawManager.getDrawFactory().createPaint();
        textPaint.setStyle(IInkPaint.Style.FILL);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(IInkPaint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // setTextSize reads textPaint, so it must come after textPaint is created.
        this.setTextSize(textSize);
        // 高亮
        highlightPaint = DrawManager.getDrawFactory().createPaint();
        highlightPaint.setStyle(IInkPaint.Style.FILL);
        highlightPaint.setColor(Color.argb(25, 255, 255, 255));
        highlightPaint.setAntiAlias(true);
        // 刻度尺的主体背景色
        int startGradient = Color.argb(127, 251, 251, 251);
        int endGradient = Color.argb(127, 245, 245, 245);
        bodyPaint = DrawManager.getDrawFactory().createPaint();
        bodyPaint.setStyle(IInkPaint.Style.FILL);
        LinearGradient gradient = new LinearGradient(0f, 0f, 0f, rulerHeight,
                startGradient, endGradient, LinearGradient.TileMode.MIRROR);
        bodyPaint.setAntiAlias(true);
        bodyPaint.setShader(gradient);
        // 阴影
        shadowPaint = DrawManager.getDrawFactory().createPaint();
        shadowPaint.setStyle(IInkPaint.Style.FILL);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.argb(127, 245, 245, 245));
        BlurMaskFilter maskFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.INNER);
        shadowPaint.setMaskFilter(maskFilter);
        // 微光
        glowPaint = DrawManager.getDrawFactory().createPaint();
        glowPaint.setStyle(IInkPaint.Style.FILL);
        glowPaint.setAntiAlias(true);
        glowPaint.setColor(0x80FFFFFF);
        maskFilter = new BlurMaskFilter(50, BlurMaskFilter.Blur.INNER);
        glowPaint.setMaskFilter(maskFilter);
        // 刻度尺高亮的条带的颜色
        overlayPaint = DrawManager.getDrawFactory().createPaint();
        overlayPaint.setStyle(IInkPaint.Style.FILL);
        overlayPaint.setColor(Color.argb(25, 255, 255, 255));
        overlayPaint.setAntiAlias(true);
        // While the ruler is hidden and already placed, its center is rescaled by sizeRatio, with
        // x and y scaled in opposite directions. For example, sizeRatio 1.5, center (400, 600) and
        // a landscape size give (600.00, 400.00).
        if (!visible && getCenterX() != 0 && getCenterY() != 0) {
            if (sizeRatio > 1) {
                if (newHeight <= newWidth) {
                    setCenterX(BigDecimal.valueOf(getCenterX()).multiply(BigDecimal.valueOf(sizeRatio)).setScale(2, BigDecimal.ROUND_UP).floatValue());
                    setCenterY(BigDecimal.valueOf(getCenterY()).divide(BigDecimal.valueOf(sizeRatio),2,BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_UP).floatValue());
                }else {
                    setCenterX(BigDecimal.valueOf(getCenterX()).divide(BigDecimal.valueOf(sizeRatio),2,BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_UP).floatValue());
                    setCenterY(BigDecimal.valueOf(getCenterY()).multiply(BigDecimal.valueOf(sizeRatio)).setScale(2, BigDecimal.ROUND_UP).floatValue());
                }
            }else {
                // A zero ratio is treated as 1 so the divisions below do not divide by zero.
                if (sizeRatio == 0F)sizeRatio = 1F;
                if (newHeight >= newWidth) {
                    setCenterX(BigDecimal.valueOf(getCenterX()).multiply(BigDecimal.valueOf(sizeRatio)).setScale(2, BigDecimal.ROUND_UP).floatValue());
                    setCenterY(BigDecimal.valueOf(getCenterY()).divide(BigDecimal.valueOf(sizeRatio),2,BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_UP).floatValue());
                }else {
                    setCenterX(BigDecimal.valueOf(getCenterX()).divide(BigDecimal.valueOf(sizeRatio),2,BigDecimal.ROUND_HALF_UP).setScale(2, BigDecimal.ROUND_UP).floatValue());
                    setCenterY(BigDecimal.valueOf(getCenterY()).multiply(BigDecimal.valueOf(sizeRatio)).setScale(2, BigDecimal.ROUND_UP).floatValue());
                }
            }
            setSelectLocal();
        }
        init();
        // 变化画布也要同步更新刻度尺的坐标
        setMoveCentent(newWidth / 2F, newHeight / 2F);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Starts a new gesture. All snap and rotation state is reset, and baseRotation records the
        // current angle so rotation deltas build on it. downX and downY feed converTouchPoint's
        // bounding box.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            adsorbed = false;
            initCount = 0;
            startAngle = 0;
            lastX = 0;
            lastY = 0;
            baseRotation = rotation;
            anchorX = anchorY = 0F;
            touchingRuler = false;
            downX = e.getX();
            downY = e.getY();
            secondPointerUp = false;
            adsorbPoint = null;
            adsorbAnchor = 0;
            valueHistory.clear();
            //判断一个手指的时候是否点在了刻度尺的内部
            float[] src = new float[]{e.getX(), e.getY()};
            float[] dst = new float[2];
            Matrix matrix = new Matrix();
            matrix.setRotate(-rotation, this.getCenterX(), this.getCenterY() + getVisiblbTop());
            matrix.mapPoints(dst, src);
            // Returns true only when the touch lands on the ruler; otherwise the event falls
            // through, and a single-finger down ends at return false.
            if (rulerRect.contains(dst[0], dst[1])) {
                touchingRuler = true;
                return true;
            }
        }

        // Masking with 0xff strips the pointer index. A new finger clears the anchor and
        // initCount, so change() recaptures the start angle and midpoint for the new pair.
        if ((e.getAction() & 0xff) == MotionEvent.ACTION_POINTER_DOWN) {
            anchorX = anchorY = 0F;
            initCount = 0;
        }

        // Blocks two-finger handling until the next ACTION_DOWN.
        if ((e.getAction() & 0xff) == MotionEvent.ACTION_POINTER_UP) {
            touchingRuler = false;
            secondPointerUp = true;
        }

        if (e.getAction() == MotionEvent.ACTION_CANCEL) {
            adsorbed = false;
            initCount = 0;
            startAngle = 0;
            baseRotation = rotation;
            adsorbPoint = null;
            adsorbAnchor = 0;
            anchorX = anchorY = 0F;
            touchingRuler = false;
        }

        if (e.getAction() == MotionEvent.ACTION_UP) {
            touchingRuler = false;
            invalidate();
            //回弹效果
            if (this.rulerRect.top <= getVisiblbTop()) {
                setMoveCentent(this.getCenterX(), this.getCenterY() + (getVisiblbTop() - (rulerRect.top) + 1));
            } else if (this.rulerRect.bottom >= getVisiblbTop() + viewHeight) {
                setMoveCentent(this.getCenterX(), this.getCenterY() - ((rulerRect.bottom) - (getVisiblbTop() + viewHeight) + 1));
            }
            // The center x is kept at least rulerHeight/2 + 1 from both sides. These are the same
            // bounds that make change() refuse to move the ruler.
            if (this.getCenterX() < rulerHeight / 2F + 0)
                setMoveCentent(rulerHeight / 2F + 1, this.getCenterY());
            else if (this.getCenterX() > viewWidth - rulerHeight / 2F)
                setMoveCentent(viewWidth - rulerHeight / 2F - 1, this.getCenterY());
        }
        //单指拖动
        if (e.getPointerCount() == 1 && touchingRuler) {
            float[] src = new float[]{e.getX(), e.getY(), e.getX(), e.getY()};
            float[] dst = new float[4];
            Matrix matrix = new Matrix();
            matrix.setRotate(-rotation, this.getCenterX(), this.getCenterY() + getVisiblbTop());
            matrix.mapPoints(dst, src);
            change(src, dst, matrix, false);
            return true;
        }
        //双指旋转
        if (e.getPointerCount() == 2 && !secondPointerUp) {
            float[] src = new float[]{e.getX(), e.getY(), e.getX(1), e.getY(1)};
            float[] dst = new float[4];
            Matrix matrix = new Matrix();
            matrix.setRotate(-rotation, this.getCenterX(), this.getCenterY() + getVisiblbTop());
            matrix.mapPoints(dst, src);
            if (touchingRuler) {
                change(src, dst, matrix, true);
                return true;
            } else if (!touchingRuler && rulerRect.contains(dst[0], dst[1]) && rulerRect.contains(dst[2], dst[3])) {
                touchingRuler = true;
                return true;
            }

        }

        return false;
    }

    @Override
    public void setAdsorbentSize(int adsorbentSize) {
        // Zero is ignored. Otherwise both rectangles are rebuilt so the new margin takes effect.
        if (adsorbentSize != 0) {
            this.adsorbentSize = adsorbentSize;
            setSelectLocal();
        }
    }

    /**
     * 内容适应范围(设置每个挡位的值)
     *
     * @param contentScaleA
     * @param contentScaleB
     * @param contentScaleC
     */
    public void setContentScale(float contentScaleA, float contentScaleB, float contentScaleC) {
        this.contentScaleA = contentScaleA;
        this.contentScaleB = contentScaleB;
        this.contentScaleC = contentScaleC;
    }

    @Override
    public void setIRulerListener(IRulerLinstener iRulerLinstener) {
        this.rulerListener = iRulerLinstener;
    }

    public void setIsSelect(boolean isSelect) {
        this.refreshEnabled = isSelect;
    }

    /**
     * 移动到指定的中心点坐标
     *
     * @param x
     * @param y
     */
    public void setMoveCentent(float x, float y) {
        // setSelectLocal must follow any center change, because hit tests and snapping read only
        // the rectangles.
        this.setCenterX(x);
        this.setCenterY(y);
        setSelectLocal();
        if (refreshEnabled) {
            invalidate();
        }
    }


    /**
     * 角度
     *
     * @param rotation
     */
    public void setRotate(int rotation) {
        this.rotation = rotation;
        // Updating baseRotation too makes a following drag start from the new angle.
        baseRotation = rotation;
        if (refreshEnabled) {
            invalidate();
        }
    }

    /**
     * 设置尺子的高度
     *
     * @param rulerHeight
     */
    public void setRulerHeight(int rulerHeight) {
        if (rulerHeight != 0) {
            this.rulerHeight = rulerHeight;
            // Only the ticks are rebuilt here. rulerRect and adsorbRect keep the old height until
            // the next setSelectLocal call, for example from setMoveCentent.
            init();
        }
    }

    /**
     * 刻度值间隔
     *
     * @param scaleInterval
     */
    public void setScaleInterval(int scaleInterval) {
        if (scaleInterval != 0) {
            this.scaleInterval = scaleInterval;
            // Recomputes the tick count so the ticks still cover rulerLength.
            this.tickCount = (int) Math.ceil(rulerLength / (float) getScaleInterval());
            init();
        } else if (LogUtil.canLogI()) {
            LogUtil.i(logTag, "scaleInterval must not equel 0");
        }
    }

    /**
     * 设置选中的位置
     */
    public void setSelectLocal() {
        // Example: center (540, 960), visible top 0, length 4404, height 200 and margin 50 give a
        // rulerRect from (-1662, 860) to (2742, 1060) and an adsorbRect from y 810 to 1110.
        adsorbRect.set(getCenterX() - rulerLength / 2f - adsorbentSize,
                getCenterY() + getVisiblbTop() - rulerHeight / 2f - adsorbentSize,
                getCenterX() + rulerLength / 2f + adsorbentSize,
                getCenterY() + getVisiblbTop() + rulerHeight / 2f + adsorbentSize);
        rulerRect.set(getCenterX() - rulerLength / 2f,
                getCenterY() + getVisiblbTop() - rulerHeight / 2f,
                getCenterX() + rulerLength / 2f,
                getCenterY() + getVisiblbTop() + rulerHeight / 2f);
    }

    /**
     * 设置旋转刻度盘显示的字体大小
     *
     * @param textSize
     */
    public void setTextSize(int textSize) {
        if (textSize != 0) {
            this.textSize = textSize;
            textPaint.setTextSize(textSize);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // FontMetrics.top is negative and bottom is positive. With top -50 and bottom 14,
            // (64/2) - 14 = 18, so a baseline 18 below the center centers the text.
            this.textBaseline = (fontMetrics.bottom - fontMetrics.top) / 2F - fontMetrics.bottom;
        }
    }

    @Override
    public void setVisibleTop(float visibleTop) {
        // Both rectangles include the visible top, so they must be rebuilt when it changes.
        super.setVisibleTop(visibleTop);
        setSelectLocal();
    }

    private void change(float[] src, float[] dst, Matrix matrix, boolean isTwoPoint) {
        twoFingerMode = isTwoPoint;
        // No movement is applied while the ruler is outside these bounds; the bounce-back on
        // ACTION_UP brings it back inside. twoFingerMode is set first, so the label state still
        // updates.
        if (this.rulerRect.top <= getVisiblbTop()) {
            return;
        }
        if (this.rulerRect.bottom >= getVisiblbTop() + viewHeight) {
            return;
        }
        if (this.getCenterX() < rulerHeight / 2F) {
            return;
        }
        if (this.getCenterX() > viewWidth - rulerHeight / 2F) {
            return;
        }
        // atan2(dx, dy) measures the angle of the pointer vector from the y axis, and it is read
        // only on the first call for each finger set.
        if (initCount == 0) {
            startAngle = Math.atan2((src[2] - src[0]), (src[3] - src[1]));
            startMidX = (src[2] + src[0]) / 2F;
            startMidY = (src[3] + src[1]) / 2F;
            initCount++;
        }
        double currentAngle = Math.atan2((src[2] - src[0]), (src[3] - src[1]));
        double deg = Math.toDegrees((startAngle - currentAngle));
        // Example: a start vector (0, 100) gives 0 and a current vector (100, 100) gives 45°, so
        // deg is -45. With baseRotation -60, rotation becomes -105, and the int cast truncates
        // toward zero.
        rotation = (int) ((baseRotation + deg) % 180);
        // Projects the pointers' midpoint onto the ruler's center line in the unrotated frame,
        // then rotates it back by the new angle to get a screen point.
        dst = new float[]{(dst[2] + dst[0]) / 2, rulerRect.centerY()};
        matrix.setRotate(rotation, this.getCenterX(), this.getCenterY() + getVisiblbTop());
        matrix.mapPoints(dst, dst);
        // An anchorX of 0 means unset. The first call centers the ruler on the projected point,
        // and later calls add the midpoint's displacement since the start to that anchor. The
        // visible top is subtracted because the stored center y excludes it.
        if (anchorX == 0F) {
            this.setCenterX(dst[0]);
            this.setCenterY(dst[1] - getVisiblbTop());
            anchorX = dst[0];
            anchorY = dst[1];
        } else {
            this.setCenterX(anchorX + ((src[2] + src[0]) / 2F - startMidX));
            this.setCenterY(anchorY + ((src[3] + src[1]) / 2F - startMidY) - getVisiblbTop());
        }
        // Re-applies the center so the rectangles are refreshed and the view is invalidated when
        // refreshEnabled is true.
        setMoveCentent(getCenterX(), getCenterY());
    }
}
