/*
 * A narrower ruler contract with no listener, point conversion or offset methods; RulerOperator
 * implements it over one Ruler.
 */
package xc.engine.operate.rule;

import android.graphics.Canvas;
import android.view.MotionEvent;

public interface IRulerOperator {

    void enableRuler(boolean enable);

    boolean isEnable();

    boolean isAdsorbent();

    boolean onTouchEvent(MotionEvent event);

    void onSizeChanged(float w, float h);

    void onDraw(Canvas canvas);
}
