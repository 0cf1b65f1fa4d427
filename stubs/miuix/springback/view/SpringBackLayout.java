// Stand-in for miuix.springback.view.SpringBackLayout (MIUI's miuix springback library): a FrameLayout
// around one scrolling target; the spring-back switch maps to the target's over-scroll mode.
package miuix.springback.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SpringBackLayout extends FrameLayout {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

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
    private OnSpringListener mOnSpringListener;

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

    /** Lets a nested child keep the touch stream: this layout (and its parents) stop intercepting. */
    public void internalRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }
}
