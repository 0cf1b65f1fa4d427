/*
 * Contract for a canvas operator driven by touch and hover events; DeleteLineOperator implements
 * it and relies on onDown coming before onMove and onUp, since onDown sets the start point they
 * erase from.
 */
package xc.engine.operate.canvas.track;

import android.graphics.Canvas;

import xc.engine.operate.touch.HoverPoint;
import xc.engine.operate.touch.TouchPoint;

public interface IOperator {
    void setEraseTime(long eraseTime);

    void applyAdsorbent(boolean applyAdsorbent);

    //按下操作触点
    void onDown(TouchPoint mLastCurveTouchPoint, TouchPoint nextCurveTouchPoint);

    //操作触点移动过程
    void onMove(TouchPoint[] collectedTouchPointArr, TouchPoint[] predictedTouchPointArr, TouchPoint lastCurveTouchPoint);

    void hoverMove(HoverPoint hoverPoint, boolean detectParagraphWrite, float minPressureValue, int pointerIndex);

    void onUp(TouchPoint[] collectedTouchPointArr);

    //手指中断操作
    void onCancelII();

    void cancel();

    void onDraw(Canvas canvas);

    void hoverExit();
}
