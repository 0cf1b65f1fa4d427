// Stand-in for miuix.springback.view.SpringBackLayout (MIUI's miuix springback library): a FrameLayout
// around one scrolling target; the spring-back switch maps to the target's over-scroll mode. A finger's drag
// down past the target's top pulls the content down (half the finger's way) and it springs back on release,
// the scroll and the state (idle, dragging, settling) told to the scroll listeners.
package miuix.springback.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SpringBackLayout extends FrameLayout {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DRAGGING = 1;
    private static final int STATE_SETTLING = 2;

    public interface OnScrollListener {
        void onStateChanged(int oldState, int newState, boolean fromUser);

        void onScrolled(SpringBackLayout layout, int dx, int dy);
    }

    public interface OnSpringListener {
        boolean onSpringBack();
    }

    private View mTarget;
    private boolean mSpringBackEnable = true;
    private int mScrollOrientation = VERTICAL;
    private final List<OnScrollListener> mScrollListeners = new ArrayList<>();
    /**
     * This stub stores the listener but never calls it; miuix consults it when the content springs
     * back.
     */
    private OnSpringListener mOnSpringListener;
    private int mState = STATE_IDLE;
    private float mDownY;

    public SpringBackLayout(Context context) {
        super(context);
    }

    public SpringBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTarget(View target) {
        mTarget = target;
        applySpring();
    }

    public View getTarget() {
        if (mTarget == null && getChildCount() > 0) {
            mTarget = getChildAt(0);
        }
        return mTarget;
    }

    public void setSpringBackEnable(boolean enable) {
        mSpringBackEnable = enable;
        applySpring();
    }

    public boolean springBackEnable() {
        return mSpringBackEnable;
    }

    public boolean isSpringBackEnable() {
        return mSpringBackEnable;
    }

    private void applySpring() {
        View target = getTarget();
        if (target != null) {
            target.setOverScrollMode(mSpringBackEnable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
        }
    }

    public void setScrollOrientation(int orientation) {
        mScrollOrientation = orientation;
    }

    public int getScrollOrientation() {
        return mScrollOrientation;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void addOnScrollChangeListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void setOnSpringListener(OnSpringListener listener) {
        mOnSpringListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, l - oldl, t - oldt);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        applySpring();
    }

    private boolean canPull() {
        View target = getTarget();
        return mSpringBackEnable && mScrollOrientation == VERTICAL && target != null && !target.canScrollVertically(-1);
    }

    /** Whether this move has gone down past the touch slop where the target can scroll up no further. */
    private boolean startsPull(MotionEvent ev) {
        if (mState != STATE_DRAGGING && ev.getY() - mDownY > ViewConfiguration.get(getContext()).getScaledTouchSlop() && canPull()) {
            setState(STATE_DRAGGING);
        }
        return mState == STATE_DRAGGING;
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onStateChanged(old, state, state == STATE_DRAGGING);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startsPull(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                if (startsPull(ev)) {
                    // Only a downward pull at the target's top moves the content in this stub, by
                    // half the finger's travel; miuix's layout also over-pulls at the far end and
                    // along the horizontal orientation.
                    scrollTo(0, -(int) Math.max(0, (ev.getY() - mDownY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == STATE_DRAGGING) {
                    springBack();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void springBack() {
        setState(STATE_SETTLING);
        // A fixed 300 ms animation brings the content back in this stub, unlike miuix, which
        // settles it with spring physics.
        ValueAnimator back = ValueAnimator.ofInt(getScrollY(), 0).setDuration(300);
        back.addUpdateListener(animation -> scrollTo(0, (int) animation.getAnimatedValue()));
        back.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(STATE_IDLE);
            }
        });
        back.start();
    }

    /** Lets a nested child keep the touch stream: this layout (and its parents) stop intercepting. */
    public void internalRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
