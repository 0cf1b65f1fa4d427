// Stand-in for miuix.springback.trigger.DefaultTrigger (MIUI's miuix springback library): follows the
// pull distance of the SpringBackLayout it is attached to and moves the first action through its states
// (entered, triggered, exit, finished); the action's indicator sits just above the content, which the pull
// brings into view.
package miuix.springback.trigger;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import miuix.springback.view.SpringBackLayout;

public class DefaultTrigger extends BaseTrigger {
    private SpringBackLayout mLayout;
    private View mIndicator;
    private boolean mEntered;
    private boolean mTriggered;

    private final SpringBackLayout.OnScrollListener mScrollListener = new SpringBackLayout.OnScrollListener() {
        @Override
        public void onStateChanged(int oldState, int newState, boolean fromUser) {
        }

        @Override
        public void onScrolled(SpringBackLayout layout, int dx, int dy) {
            onPull(-layout.getScrollY());
        }
    };

    public DefaultTrigger(Context context) {
        super(context);
    }

    public void attach(SpringBackLayout layout) {
        if (mLayout != null) {
            mLayout.removeOnScrollListener(mScrollListener);
        }
        mLayout = layout;
        layout.addOnScrollListener(mScrollListener);
        onActionsChanged();
    }

    @Override
    protected void onActionsChanged() {
        if (mLayout == null) {
            return;
        }
        if (mIndicator != null) {
            mLayout.removeView(mIndicator);
            mIndicator = null;
        }
        Action action = getActions().isEmpty() ? null : getActions().get(0);
        if (action instanceof SimpleAction) {
            mIndicator = ((SimpleAction) action).onCreateIndicator(LayoutInflater.from(mLayout.getContext()), mLayout);
            if (mIndicator != null) {
                mIndicator.setVisibility(View.INVISIBLE);
                mLayout.addView(mIndicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
            }
        }
    }

    private void onPull(int distance) {
        if (getActions().isEmpty()) {
            return;
        }
        // Only the first action is driven in this stub, whatever the pull, while miuix's trigger
        // picks among its actions by pull distance.
        Action action = getActions().get(0);
        if (mIndicator != null) {
            mIndicator.setVisibility(distance > 0 ? View.VISIBLE : View.INVISIBLE);
            mIndicator.setTranslationY(-mIndicator.getHeight());
        }
        if (distance <= 0) {
            if (mEntered) {
                if (!mTriggered) {
                    action.onExit();
                }
                action.onFinished();
            }
            mEntered = false;
            mTriggered = false;
            return;
        }
        if (!mEntered && distance >= action.mEnterPoint) {
            mEntered = true;
            action.onEntered();
        }
        if (mEntered && !mTriggered && distance >= action.mTriggerPoint) {
            mTriggered = true;
            action.onActivated();
            action.onTriggered();
        }
    }
}
