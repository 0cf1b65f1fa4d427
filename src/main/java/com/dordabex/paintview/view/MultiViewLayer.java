/*
 * Rotates and scales a selected layer with one finger about its center. The finger's angle and
 * distance from the center at touch down become the reference. Each move then sets rotateAngle and
 * scaleFactor from the change against that reference, on top of the values saved by saveBaseline.
 * draw applies both about the center, and every change goes to the listener with action code 2 and
 * an empty offset. On touch up the angle may be snapped toward a multiple of 90 degrees, and the
 * rounded angle is reported with scale 1.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.utils.LogUtil;

import java.math.BigDecimal;

/**
 * @description : 触点缩放旋转图层
 */

public class MultiViewLayer extends ViewLayer {

    private String logTag = "MultiViewLayer";
    private double baseAngle;
    private double baseDistance;
    private double rotateAngle = 0;
    private double lastRotateAngle = 0;
    private float scaleFactor = 1.0f;
    private float lastScaleFactor = 1.0f;

    public MultiViewLayer(ViewLayerDrawTask source, RectF bounds, Path path) {
        super(source, bounds, path);
    }

    private double angleBetween(PointF point1, PointF point2) {
        // Returns degrees in (-180, 180], measured from point2 to point1 with y growing downward:
        // a point 10 right of the center gives 0, one 10 below gives 90.
        return Math.toDegrees(Math.atan2(point1.y - point2.y, point1.x - point2.x));
    }

    // correction that snaps the angle to the nearest multiple of 90 degrees within snapThreshold
    private double snapAngle(double angle) {
        // Java's % keeps the sign, so abs gives the distance past the multiple of 90 nearer zero.
        // With threshold 5, angle 88 gives remainder 88 and result 2, and the method returns 2,
        // turning 88 into 90.
        double remainder = Math.abs(angle % 90);
        double result = 90 - remainder;
        double snapped = result < snapThreshold ? (angle > 0 ? result : remainder - 90) : 0;

        // A result above 90 minus threshold means the angle is within threshold of the multiple
        // nearer zero: 3 returns -3 and -3 returns 3, both landing on 0. Angle -88 takes the other
        // path and returns -2, landing on -90. Angle 45 returns 0.
        if (result > 90 - snapThreshold) {
            if (angle > 0) {
                remainder = -remainder;
            }
        } else {
            remainder = snapped;
        }

        return remainder;
    }

    private double distanceBetween(PointF point1, PointF point2) {
        float deltaX = point1.x - point2.x;
        float deltaY = point1.y - point2.y;
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY);
    }

    private void updateRotation() {
        // At touch down movePoint equals downPoint, so this reduces to lastRotateAngle. The sum is
        // not normalised and can leave the -180..180 range.
        rotateAngle = angleBetween(movePoint, center) - baseAngle + lastRotateAngle;
        Log.e(logTag, "mRotateAngle:" + rotateAngle);
    }

    private void updateScale() {
        // Ratio of the current to the touch-down distance from the center, times the saved scale:
        // with last scale 2, down 50 px away and move 75 px away, the scale becomes 3. A down
        // point on the center makes baseDistance zero, so the quotient is infinite or NaN.
        scaleFactor = (float) ((distanceBetween(movePoint, center) / baseDistance) * lastScaleFactor);
    }

    @Override
    public Rect getContentRect() {
        // Rotates the layer's four corners about the center by the rotation added since the last
        // baseline, and takes their extremes.
        double rotateRadians = (float) Math.toRadians(-getRotateDelta());
        PointF centerPoint = getCenter();
        int x1 = (int) ((layerOrigin.x - centerPoint.x) * Math.cos(rotateRadians) + (layerOrigin.y - centerPoint.y) * Math.sin(rotateRadians) + centerPoint.x);
        int y1 = (int) (-(layerOrigin.x - centerPoint.x) * Math.sin(rotateRadians) + (layerOrigin.y - centerPoint.y) * Math.cos(rotateRadians) + centerPoint.y);
        int x2 = (int) ((layerOrigin.x + bitmap.getWidth() - centerPoint.x) * Math.cos(rotateRadians) + (layerOrigin.y + bitmap.getHeight() - centerPoint.y) * Math.sin(rotateRadians) + centerPoint.x);
        int y2 = (int) (-(layerOrigin.x + bitmap.getWidth() - centerPoint.x) * Math.sin(rotateRadians) + (layerOrigin.y + bitmap.getHeight() - centerPoint.y) * Math.cos(rotateRadians) + centerPoint.y);
        int x3 = (int) ((layerOrigin.x + bitmap.getWidth() - centerPoint.x) * Math.cos(rotateRadians) + (layerOrigin.y - centerPoint.y) * Math.sin(rotateRadians) + centerPoint.x);
        int y3 = (int) (-(layerOrigin.x + bitmap.getWidth() - centerPoint.x) * Math.sin(rotateRadians) + (layerOrigin.y - centerPoint.y) * Math.cos(rotateRadians) + centerPoint.y);
        int x4 = (int) ((layerOrigin.x - centerPoint.x) * Math.cos(rotateRadians) + (layerOrigin.y + bitmap.getHeight() - centerPoint.y) * Math.sin(rotateRadians) + centerPoint.x);
        int y4 = (int) (-(layerOrigin.x - centerPoint.x) * Math.sin(rotateRadians) + (layerOrigin.y + bitmap.getHeight() - centerPoint.y) * Math.cos(rotateRadians) + centerPoint.y);
        // Axis-aligned box of the four rotated corners. Its size does not depend on the rotation
        // center, so a 100x50 bitmap turned by 90 degrees gives a 50x100 box before scaling.
        Rect rect = new Rect(Math.min(Math.min(x1, x2), Math.min(x3, x4)), Math.min(Math.min(y1, y2), Math.min(y3, y4)), Math.max(Math.max(x1, x2), Math.max(x3, x4)), Math.max(Math.max(y1, y2), Math.max(y3, y4)));

        PointF scale = getScale();
        // Each edge moves away from the center by the scale change since the last baseline, and
        // the int casts truncate toward zero.
        rect.left = (int) ((rect.left - centerPoint.x) * scale.x + centerPoint.x);
        rect.top = (int) ((rect.top - centerPoint.y) * scale.y + centerPoint.y);
        rect.right = (int) ((rect.right - centerPoint.x) * scale.x + centerPoint.x);
        rect.bottom = (int) ((rect.bottom - centerPoint.y) * scale.y + centerPoint.y);
        if (LogUtil.canLogD()){
            LogUtil.d(logTag, "getContentRect:" + rect);
        }
        return rect;
    }

    @Override
    public void touchDown(float x, float y) {
        if (touching) {
            return;
        }
        touching = true;

        setDownPoint(x, y);
        setMovePoint(x, y);
        // These are the reference angle and distance for this gesture. Later moves are measured
        // against them, not against the previous move.
        baseAngle = angleBetween(downPoint, center);
        baseDistance = distanceBetween(downPoint, center);
        updateRotation();
        updateScale();
        if (listener != null) {
            listener.onSelectActionDoing(2, bounds, path, new PointF(), scaleFactor, (float) rotateAngle);
        }
    }

    @Override
    public void draw(IInkCanvas canvas) {
        canvas.save();
        // Scale and rotation share the center and the scale is uniform, so their order gives the
        // same picture. save and restore keep both off later drawing.
        canvas.scale(scaleFactor, scaleFactor, center.x, center.y);
        canvas.rotate((float) rotateAngle, center.x, center.y);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setListener(ViewLayerListener listener) {
        super.setListener(listener);
        if (this.listener != null) {
            this.listener.onSelectActionDoing(2, bounds, path, new PointF(), scaleFactor, (float) rotateAngle);
        }
    }

    public double getRotateDelta() {
        return rotateAngle - lastRotateAngle;
    }

    @Override
    public void touchMove(float x, float y) {
        if (!touching) { //没有按下，则模拟Down事件
            touchDown(x, y);
        }
        setMovePoint(x, y);
        updateRotation();
        updateScale();
        if (listener != null) {
            listener.onSelectActionDoing(2, bounds, path, new PointF(), scaleFactor, (float) rotateAngle);
        }
    }

    public PointF getScale() {
        // The same ratio is used on both axes: last 2 and current 3 give 1.5.
        return new PointF(scaleFactor / lastScaleFactor, scaleFactor / lastScaleFactor);
    }

    @Override
    public void touchUp(float x, float y) {
        if (snapThreshold != 0) {
            // snapOffset only shifts the angle used to choose the correction. The correction
            // itself is added to rotateAngle.
            rotateAngle += snapAngle(snapOffset + rotateAngle);
        }
        touching = false;

        if (listener != null) {
            // The exact value of the double is cut to six decimals with half-down rounding, so
            // 30.0000004 is reported as 30.0. The field keeps the unrounded angle.
            BigDecimal b = new BigDecimal(rotateAngle);
            listener.onSelectActionDoing(2, bounds, path, new PointF(), 1.0f, (float) b.setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        }
    }

    @Override
    public void saveBaseline() {
        // Makes the current angle and scale the base for the next gesture, which resets
        // getRotateDelta to 0 and getScale to 1.
        lastRotateAngle = rotateAngle;
        lastScaleFactor = scaleFactor;
    }
}
