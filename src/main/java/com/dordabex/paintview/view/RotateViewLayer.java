/*
 * Rotates a rendered layer bitmap about its center by following a drag. The touch-down point fixes
 * a reference angle, and each move sets the layer angle to the swept angle plus the angle kept by
 * the last baseline. Touch-up can snap that angle toward a multiple of 90 degrees. Every step
 * reports the angle to the listener, draw applies it to the canvas before the base class paints
 * the bitmap, and getContentRect returns the rotated bitmap's bounding box. saveBaseline has to
 * run between gestures for a new drag to continue from the previous angle instead of restarting
 * from the old offset.
 */
package com.dordabex.paintview.view;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.dordabex.GDII.IInkCanvas;
import com.dordabex.paintview.interfaces.ViewLayerListener;
import com.dordabex.paintview.utils.LogUtil;

import java.math.BigDecimal;

public class RotateViewLayer extends ViewLayer
{
    private String TAG = "RotateViewLayer";

    /**
     * Absolute layer angle in degrees, used by draw and sent to the listener; it already includes
     * angleOffset.
     */
    private double angle = 0;
    /**
     * Direction of the down point seen from the center, in radians, captured once per gesture.
     */
    private double baseAngle;
    /**
     * Angle kept by saveBaseline; each gesture adds its swept angle to it, and getRotation
     * subtracts it back out.
     */
    private double angleOffset = 0;

    public RotateViewLayer (ViewLayerDrawTask task, RectF rectF, Path path)
    {
        super(task, rectF, path);
    }

    /**
     * Returns the correction that moves angle onto the nearest multiple of 90 when it lies within
     * snapThreshold of one, and 0 otherwise. With a threshold of 5, 87 gives 3 (to 90), -87 gives
     * -3, 93 gives -3 (to 90), -93 gives 3 (to -90) and 45 gives 0.
     */
    private double snapAngle (double angle)
    {
        double magAngle = Math.abs(angle % 90);

        double diffAngle = 90 - magAngle;
        double returnAngle = 0;
        if (diffAngle < snapThreshold)
            returnAngle = angle > 0 ? diffAngle : magAngle - 90;

        // Near the lower multiple, where magAngle is under the threshold, the remainder is taken
        // back off. When the threshold exceeds 45 both tests can pass, and this branch wins.
        if (diffAngle > (90 - snapThreshold))
        {
            returnAngle = angle > 0 ? - magAngle : magAngle;
        }
        return returnAngle;
    }

    @Override public Rect getContentRect ()
    {
        // Maps the layer's four corners about center by the current rotation,
        // then takes their extremes so the Rect has left <= right and top <= bottom.
        float rotation = (float) Math.toRadians(-getRotation());
        //For instance: Translate matrix's(-center) == Transform Rotate matrix +  Translate matrix's
        int x0, y0, x1, y1, x2, y2, x3, y3;
        PointF center = getCenter();

        // x0,y0 is the top-left corner, x1,y1 the bottom-right, x2,y2 the top-right and x3,y3 the
        // bottom-left. Only the angle turned since the last baseline is applied, and each
        // coordinate is truncated to int before the extremes are taken.
        x0 =  (int)(Math.cos(rotation) * (layerOrigin.x * 1 - center.x) + Math.sin(rotation) * (layerOrigin.y * 1 - center.y) + center.x);
        y0 =  (int)( - Math.sin(rotation) * (layerOrigin.x * 1 - center.x) + Math.cos(rotation) * (layerOrigin.y * 1 - center.y) + center.y);
        x1 =  (int)(Math.cos(rotation) * (layerOrigin.x * 1 + bitmap.getWidth() - center.x) + Math.sin(rotation) * (layerOrigin.y * 1 + bitmap.getHeight() - center.y) + center.x);
        y1 =  (int)( - Math.sin(rotation) * (layerOrigin.x * 1 + bitmap.getWidth() - center.x) + Math.cos(rotation) * (layerOrigin.y * 1 + bitmap.getHeight() - center.y) + center.y);
        x2 =  (int)(Math.cos(rotation) * (layerOrigin.x * 1 + bitmap.getWidth() - center.x) + Math.sin(rotation) * (layerOrigin.y * 1 - center.y) + center.x);
        y2 =  (int)( - Math.sin(rotation) * (layerOrigin.x * 1 + bitmap.getWidth() - center.x) + Math.cos(rotation) * (layerOrigin.y * 1 - center.y) + center.y);
        x3 =  (int)(Math.cos(rotation) * (layerOrigin.x * 1 - center.x) + Math.sin(rotation) * (layerOrigin.y * 1 + bitmap.getHeight() - center.y) + center.x);
        y3 =  (int)( - Math.sin(rotation) * (layerOrigin.x * 1 - center.x) + Math.cos(rotation) * (layerOrigin.y * 1 + bitmap.getHeight() - center.y) + center.y);

        Rect rect = new Rect (Math.min(Math.min(x0, x1), Math.min(x2, x3)), Math.min(Math.min(y0, y1), Math.min(y2, y3)), Math.max(Math.max(x0, x1), Math.max(x2, x3)), Math.max(Math.max(y0, y1), Math.max(y2, y3)));

        if (LogUtil.canLogD())
            LogUtil.d(TAG, "getContentRect:" + rect);

        return rect;
    }

    @Override public void touchDown (float widthPos, float heightPos)
    {
        // A repeated down during a gesture is ignored so that baseAngle stays tied to the first
        // contact.
        if (touching)
            return;

        touching = true;

        setDownPoint(widthPos, heightPos);
        baseAngle = Math.atan2(downPoint.y - center.y, downPoint.x - center.x);

        setMovePoint(widthPos, heightPos);
        // The move point equals the down point here, so the atan2 difference is zero and angle
        // starts at angleOffset.
        angle = Math.toDegrees(Math.atan2(movePoint.y - center.y, movePoint.x - center.x) - baseAngle) + angleOffset;

        if (listener != null)
            listener.onSelectActionDoing(2, bounds, path, new PointF(), 1, (float) angle);
    }

    @Override public void draw (IInkCanvas canvas)
    {
        canvas.save();

        canvas.translate(center.x, center.y);
        canvas.rotate((float) angle);
        canvas.translate(-center.x, -center.y);
        super.draw(canvas);
        canvas.restore();
    }

    @Override public void setListener (ViewLayerListener listener)
    {
        super.setListener(listener);

        if (listener != null)
            listener.onSelectActionDoing(2, bounds, path, new PointF(), 1, (float) angle);
    }

    public double getRotation ()
    {
        return angle - angleOffset;
    }

    @Override public void touchMove (float widthPos, float heightPos)
    {
        // A move with no preceding down starts the gesture at this point.
        if (!touching)
            touchDown(widthPos, heightPos);

        setMovePoint(widthPos, heightPos);
        // Example: with center (0,0), a down at (10,0) and a move to (0,10), the difference is 90
        // degrees, so angle is angleOffset plus 90.
        angle = Math.toDegrees(Math.atan2(movePoint.y - center.y, movePoint.x - center.x) - baseAngle) + angleOffset;

        if (listener != null)
            listener.onSelectActionDoing(2, bounds, path, new PointF(), 1, (float) angle);
    }

    @Override public void touchUp (float widthPos, float heightPos)
    {
        // A zero threshold turns snapping off. snapOffset is added only for the test, so the
        // correction aligns snapOffset plus angle with a multiple of 90.
        if (snapThreshold != 0)
        {
            double offset = snapOffset;
            angle += snapAngle(offset + angle);
        }

        touching = false;

        // The final report rounds the angle to six decimals with HALF_DOWN, while move reports
        // send it unrounded.
        if (listener != null)
            listener.onSelectActionDoing(2, bounds, path, new PointF(), 1, (float) new BigDecimal(angle).setScale(6, BigDecimal.ROUND_HALF_DOWN).doubleValue());
    }

    @Override public void saveBaseline ()
    {
        // Makes the current angle the base for the next gesture, which brings getRotation back to
        // zero.
        angleOffset = angle;
    }
}
