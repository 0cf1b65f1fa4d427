/*
 * Treats a touch as a click when it has moved less than 30 pixels from the down point.
 * isClickEvent also requires that no more than 150 ms have passed since the gesture began.
 */
package xc.engine.utils;

import android.graphics.PointF;
import android.view.MotionEvent;

public class TouchEventUtils {
    /**
     * 判断是否为一个有效点击事件
     * @param DownPoint 按下点
     * @param moveEvent 移动点
     */
    public static boolean isClickEvent(PointF DownPoint, MotionEvent moveEvent) {

        float moveDistance = (float) Math.sqrt(Math.pow(moveEvent.getX() - DownPoint.x, 2)
                + Math.pow(moveEvent.getY() - DownPoint.y, 2));

        // getDownTime is when the gesture's first down happened, so this value is the gesture's
        // duration so far. An interval of 150 ms still counts as a click, and 151 ms does not.
        long timeInterval = moveEvent.getEventTime() - moveEvent.getDownTime();

        return moveDistance < 30 && timeInterval <= 150;
    }


    /**
     * 判断是否为一个有效点击事件但*忽略*时间条件
     * @param DownPoint 按下点
     * @param moveEvent 移动点
     */
    public static boolean isClickEventWithIgnoreTimeInterval(PointF DownPoint, PointF moveEvent) {
        float moveDistance = (float) Math.sqrt(Math.pow(moveEvent.x - DownPoint.x, 2)
                + Math.pow(moveEvent.y - DownPoint.y, 2));
        return moveDistance < 30;
    }
}
