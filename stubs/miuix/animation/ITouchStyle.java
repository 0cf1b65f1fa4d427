// Stand-in for miuix.animation.ITouchStyle (MIUI's Folme animation library): the press feedback
// (scale down, tint) of a view on touch.
package miuix.animation;

import android.view.MotionEvent;
import android.view.View;

import miuix.animation.base.AnimConfig;

public interface ITouchStyle {
    enum TouchType { UP, DOWN }

    ITouchStyle setScale(float scale, TouchType... types);

    ITouchStyle setAlpha(float alpha, TouchType... types);

    ITouchStyle setTint(int color);

    ITouchStyle setTint(float a, float r, float g, float b);

    ITouchStyle setTintMode(int mode);

    ITouchStyle clearTintColor();

    void handleTouchOf(View view, AnimConfig... configs);

    void handleTouchOf(View view, boolean clickListenerSet, AnimConfig... configs);

    void ignoreTouchOf(View view);

    void onMotionEvent(MotionEvent event);

    void touchDown(AnimConfig... configs);

    void touchUp(AnimConfig... configs);

    void setTouchDown();

    void setTouchUp();

    void cancel();
}
