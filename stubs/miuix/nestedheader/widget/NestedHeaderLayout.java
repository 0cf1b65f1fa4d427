// Stand-in for miuix.nestedheader.widget.NestedHeaderLayout (MIUI's miuix nestedheader library): a
// vertical layout of an optional header view, an optional trigger view (e.g. a search bar) and the
// scrollable view, named by the headerView / triggerView / scrollableView / stickyView attributes; opening
// and closing the header or trigger shows or hides that view and tells the listener.
package miuix.nestedheader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class NestedHeaderLayout extends LinearLayout {

    public interface NestedHeaderChangedListener {
        default void onHeaderOpened(View view) {
        }

        default void onHeaderClosed(View view) {
        }

        default void onTriggerOpened(View view) {
        }

        default void onTriggerClosed(View view) {
        }

        /** Whether the content scrolled under the header should blur what lies behind the bar. */
        default void onOverViewBlurStateChanged(boolean blur) {
        }
    }

    private int mHeaderId;
    private int mTriggerId;
    private int mScrollableId;
    private int mStickyId;
    private boolean mHeaderOpen = true;
    private boolean mTriggerOpen = true;
    private boolean mInSearchMode;
    private boolean mAcceptTriggerRootViewAlpha;
    private boolean mEnableBlur = true;
    private boolean mOverlayMode;
    private NestedHeaderChangedListener mListener;

    public NestedHeaderLayout(Context context) {
        this(context, null);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                int value = attrs.getAttributeResourceValue(i, 0);
                if ("headerView".equals(name)) {
                    mHeaderId = value;
                } else if ("triggerView".equals(name)) {
                    mTriggerId = value;
                } else if ("scrollableView".equals(name)) {
                    mScrollableId = value;
                } else if ("stickyView".equals(name)) {
                    mStickyId = value;
                }
            }
        }
    }

    private View find(int id) {
        return id == 0 ? null : findViewById(id);
    }

    public View getHeaderView() {
        return find(mHeaderId);
    }

    public View getTriggerView() {
        return find(mTriggerId);
    }

    public View getStickyView() {
        return find(mStickyId);
    }

    public View getScrollableView() {
        View v = find(mScrollableId);
        return v != null || getChildCount() == 0 ? v : getChildAt(getChildCount() - 1);
    }

    public void setNestedHeaderChangedListener(NestedHeaderChangedListener listener) {
        mListener = listener;
    }

    public boolean isHeaderOpen() {
        return mHeaderOpen;
    }

    public boolean isTriggerOpen() {
        return mTriggerOpen;
    }

    public void setHeaderViewVisible(boolean visible) {
        View v = getHeaderView();
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setTriggerViewVisible(boolean visible) {
        View v = getTriggerView();
        if (v != null) {
            v.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void setHeader(boolean open) {
        if (mHeaderOpen == open) {
            return;
        }
        mHeaderOpen = open;
        setHeaderViewVisible(open);
        if (mListener != null) {
            if (open) {
                mListener.onHeaderOpened(getHeaderView());
            } else {
                mListener.onHeaderClosed(getHeaderView());
            }
        }
    }

    private void setTrigger(boolean open) {
        if (mTriggerOpen == open) {
            return;
        }
        mTriggerOpen = open;
        setTriggerViewVisible(open);
        if (mListener != null) {
            if (open) {
                mListener.onTriggerOpened(getTriggerView());
            } else {
                mListener.onTriggerClosed(getTriggerView());
            }
        }
    }

    /**
     * In this stub, every setAuto method ignores animate and shows or hides the view at once,
     * whereas miuix's NestedHeaderLayout animates the header or trigger when animate is true.
     */
    public void setAutoHeaderOpen(boolean animate) {
        setHeader(true);
    }

    public void setAutoHeaderClose(boolean animate) {
        setHeader(false);
    }

    public void setAutoTriggerOpen(boolean animate) {
        setTrigger(true);
    }

    public void setAutoTriggerClose(boolean animate) {
        setTrigger(false);
    }

    public void setAutoAllOpen(boolean animate) {
        setHeader(true);
        setTrigger(true);
    }

    public void setAutoAllClose(boolean animate) {
        setHeader(false);
        setTrigger(false);
    }

    public void setInSearchMode(boolean inSearchMode) {
        mInSearchMode = inSearchMode;
    }

    public boolean isInSearchMode() {
        return mInSearchMode;
    }

    public void setAcceptTriggerRootViewAlpha(boolean accept) {
        mAcceptTriggerRootViewAlpha = accept;
    }

    /** Whether the header blurs what scrolls under it; the stand-in draws no blur and only keeps the choice. */
    public void setEnableBlur(boolean enable) {
        mEnableBlur = enable;
    }

    /** Whether the scrollable view runs under the header rather than below it; kept like the blur choice. */
    public void setOverlayMode(boolean overlay) {
        mOverlayMode = overlay;
    }
}
