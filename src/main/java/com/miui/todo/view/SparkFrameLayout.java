/*
 * A frame layout that plays a DoneSparkAnim over its own bounds, drawing it beneath the children
 * for the first 1000 ms and above them afterwards. startSparkAnim builds the animation lazily and
 * wires up per-frame redraws and a one-shot end action. It clears the instance when the animation
 * ends, so the next call builds a fresh one. dispatchDraw reads mChangeDrawLevel to choose the
 * drawing order.
 */
package com.miui.todo.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.miui.common.view.DoneSparkAnim;

public class SparkFrameLayout extends FrameLayout {

    /**
     * Null while idle; it is set by startSparkAnim and cleared when the animation ends.
     */
    public DoneSparkAnim doneSparkAnim = null;
    

    public SparkFrameLayout(Context context) {
        super(context);
    }

    public SparkFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SparkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SparkFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void focusableViewAvailable(View v) {
        super.focusableViewAvailable(v);
    }

    // When true the spark is drawn over the children instead of beneath them.
    private boolean mChangeDrawLevel = false;

    public void startSparkAnim(Animator.AnimatorListener animatorListener,final Runnable endAction) {

        mChangeDrawLevel = false;
        
        // A second call during playback is ignored, including its listener and end action.
        if(doneSparkAnim != null && doneSparkAnim.isRunning()) {
            return ;
        }

        // An instance that exists but is not running is restarted with the listeners from the call
        // that built it.
        if(doneSparkAnim == null) {
            // The bounds come from the current size, so calling before layout gives an empty 0×0
            // clip.
            Rect clipBound = new Rect(0, 0, this.getWidth(), this.getHeight());

            doneSparkAnim = new DoneSparkAnim(this, clipBound);
            doneSparkAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                
                boolean shouldFinish = true;
                
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // After 1000 of the 1300 ms, the spark moves above the children.
                    if (animation.getCurrentPlayTime() > 1000) {
                        mChangeDrawLevel = true;
                    }

                    // With the linear interpolator, fraction 0.7 is reached at about 910 ms (0.7 ×
                    // 1300). The flag makes endAction run once per animation instance.
                    if (shouldFinish && animation.getAnimatedFraction() > 0.7f) {
                        shouldFinish = false;
                        if (endAction != null) {
                            endAction.run();
                        }
                    }
                    // Forces dispatchDraw on each frame so the spark is repainted.
                    invalidate();
                }
            });
            doneSparkAnim.addListener(animatorListener);
            doneSparkAnim.addListener(new Animator.AnimatorListener() {
                
                @Override
                public void onAnimationStart(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }
                
                @Override
                public void onAnimationEnd(Animator animation) {
                    mChangeDrawLevel = false;
                    // Dropping the instance lets the next call build one sized to the layout's
                    // bounds at that time.
                    doneSparkAnim = null;
                }
                
                @Override
                public void onAnimationCancel(Animator animation) {
                    
                }
            });

            doneSparkAnim.setDuration(1300);
            doneSparkAnim.setInterpolator(new LinearInterpolator());

        }
        doneSparkAnim.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the spark lands on top once the 1000 ms mark has passed.
        if(mChangeDrawLevel) {
            super.dispatchDraw(canvas);
            if(doneSparkAnim != null) {
                doneSparkAnim.draw(canvas);
            }
        } else {
            if(doneSparkAnim != null) {
                doneSparkAnim.draw(canvas);
            }
            super.dispatchDraw(canvas);
        }
    }

}
