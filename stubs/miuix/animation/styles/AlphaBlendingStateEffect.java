// Stand-in for miuix.animation.styles.AlphaBlendingStateEffect (MIUI's Folme animation library): picks the
// alpha of a drawable's state (pressed, hovered, checked ...) and animates its observer to it.
package miuix.animation.styles;

import android.animation.ValueAnimator;
import android.graphics.Canvas;

public class AlphaBlendingStateEffect {
    public interface AlphaObserver {
        void onAlphaChanged(float alpha);
    }

    public float normalAlpha;
    public float pressedAlpha;
    public float hoveredAlpha;
    public float focusedAlpha;
    public float checkedAlpha;
    public float activatedAlpha;
    public float hoveredCheckedAlpha;

    private final AlphaObserver mObserver;
    private boolean mEnableAnim = true;
    private float mAlpha;
    private float mTarget;
    private ValueAnimator mAnimator;

    public AlphaBlendingStateEffect(AlphaObserver observer) {
        mObserver = observer;
    }

    public void setEnableAnim(boolean enable) {
        mEnableAnim = enable;
    }

    public void initStates() {
        mAlpha = mTarget = normalAlpha;
        mObserver.onAlphaChanged(mAlpha);
    }

    public void draw(Canvas canvas) {
    }

    public void jumpToCurrentState() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        setAlpha(mTarget);
    }

    private void setAlpha(float alpha) {
        mAlpha = alpha;
        mObserver.onAlphaChanged(alpha);
    }

    public boolean onStateChange(int[] state) {
        boolean pressed = false, hovered = false, focused = false, checked = false, activated = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            } else if (s == android.R.attr.state_hovered) {
                hovered = true;
            } else if (s == android.R.attr.state_focused) {
                focused = true;
            } else if (s == android.R.attr.state_checked) {
                checked = true;
            } else if (s == android.R.attr.state_activated) {
                activated = true;
            }
        }
        float target = pressed ? pressedAlpha
                : hovered && checked ? hoveredCheckedAlpha
                : hovered ? hoveredAlpha
                : checked ? checkedAlpha
                : activated ? activatedAlpha
                : focused ? focusedAlpha
                : normalAlpha;
        if (target == mTarget) {
            return false;
        }
        mTarget = target;
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (!mEnableAnim) {
            setAlpha(target);
            return true;
        }
        mAnimator = ValueAnimator.ofFloat(mAlpha, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(a -> setAlpha((Float) a.getAnimatedValue()));
        mAnimator.start();
        return true;
    }
}
