/*
 * Pager that mirrors page indices when the layout is right-to-left and gates touch handling behind
 * a scroll flag. getCurrentItem, both setCurrentItem overloads and onPageSelected delivery pass
 * indices through processingIndex, so callers work with logical indices while the base pager works
 * in mirrored ones. Touch interception records the down point, reports short taps to the
 * ParentStateListener, and declines to intercept in several cases so children keep the gesture.
 * During construction, the base pager's scroller is replaced by reflection with a physics-based
 * one.
 */
package com.miui.notes.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.OriginalViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.miui.common.tool.Utils;
import com.miui.common.view.ParentStateListener;
import com.miui.common.view.PhysicBasedInterpolator;
import com.miui.notes.adapter.HomepageFragmentPagerAdapter;
import com.miui.todo.utils.TodoUtils;

import java.lang.reflect.Field;

import miuix.viewpager.widget.ViewPager;

public class HomepageViewPager extends ViewPager {
    /**
     * Starts false, so until setScroll(true) the pager never intercepts and onTouchEvent swallows
     * every event without paging.
     */
    private boolean isScroll = false;
    private ParentStateListener mStateListener;
    private int mDownX;
    private int mDownY;
    private int mScaledTouchSlop;
	/**
	 * Registered directly with the base pager; the overridden addOnPageChangeListener only sets
	 * its single delegate, so a later call replaces an earlier one.
	 */
	private final ReversingOnPageChangeListener mReversingOnPageChangeListener = new ReversingOnPageChangeListener();
    public HomepageViewPager(Context context) {
        super(context);
        // Must go through super, since this class's own addOnPageChangeListener would only store
        // the listener as the wrapper's delegate instead of registering it.
        super.addOnPageChangeListener(mReversingOnPageChangeListener);
        initScroller();
    }

    public HomepageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnPageChangeListener(mReversingOnPageChangeListener);
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initScroller();
    }

    public void setStateListener(ParentStateListener listener){
        mStateListener = listener;
    }

    private boolean isRtl() {
        return Utils.isRTL();
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean intercept = false;
        int dx = 0;
        int dy = 0;
        // 判断当前按钮手势是否做了滑动
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                dx = mDownX - x;
                dy = mDownY - y;
                break;
            case MotionEvent.ACTION_UP:
                // 抬起时的位移只用于点击判断，不参与后续拦截判断
                int upDx = mDownX - x;
                int upDy = mDownY - y;
                // A click is reported when both offsets (down minus up) are below the touch slop in size.
                if (Math.abs(upDx) < mScaledTouchSlop && Math.abs(upDy) < mScaledTouchSlop) {
                    if (mStateListener != null) {
                        mStateListener.onClick(this);
                    }
                }
                break;
        }
        int currentItem = getCurrentItem();
        if (!isScroll || TodoUtils.sIsMenuSwiping && currentItem != 0) {
            intercept = false;
        } else if (!isRtl() && dx > 0 && currentItem == 1 && Math.abs(dx)>mScaledTouchSlop && Math.abs(dx)> Math.abs(dy)) {
            intercept = false;
        } else if (isRtl() && dx < 0 && currentItem == 1  && Math.abs(dx)>mScaledTouchSlop && Math.abs(dx)> Math.abs(dy)) {
            intercept = false;
        } else {
            try {
                intercept = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A gesture the base pager wants is taken only if the horizontal drag is under 600
            // pixels; on down and up events dx stays 0, so this check passes.
            if (intercept && Math.abs(dx)<600) {
                intercept = true;
            }else {
                intercept = false;
            }
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isScroll) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public int getCurrentItem() {
        // Under RTL, with 3 pages, base index 0 is reported as 2; without an adapter the index
        // passes through unchanged.
        int currentItem = super.getCurrentItem();
        PagerAdapter adapter = super.getAdapter();
        return (adapter != null) ? processingIndex(currentItem,adapter.getCount(), isRtl()) : currentItem;
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter != null) {
            item = processingIndex(item,adapter.getCount(), isRtl());
        }
        super.setCurrentItem(item,smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = super.getAdapter();
        if (adapter != null) {
            item = processingIndex(item,adapter.getCount(), isRtl());
        }
        super.setCurrentItem(item);
    }

    @Override
    public void addOnPageChangeListener(OriginalViewPager.OnPageChangeListener listener) {
        mReversingOnPageChangeListener.mListener = listener;
    }

    public void setScroll(boolean isScroll) {
        this.isScroll = isScroll;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // When the adapter class's indexNeedReverse flag is set, the saved state is not handed to
        // the base pager.
        if(HomepageFragmentPagerAdapter.indexNeedReverse){
            super.onRestoreInstanceState(null);
        }else {
            super.onRestoreInstanceState(state);
        }
    }

    private void initScroller() {
        try {
            // If the field lookup or assignment fails, the error is printed and construction
            // carries on with the base pager's own scroller.
            Field fieldVpScroller = ViewPager.class.getDeclaredField("mScroller");
            fieldVpScroller.setAccessible(true);
            FolmeVpScroller scroller = new FolmeVpScroller(getContext(), new PhysicBasedInterpolator.Builder().build());
            fieldVpScroller.set(this, scroller);
            scroller.setMyDuration(450);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onPageSelected positions are mirrored; onPageScrolled positions reach the delegate in
     * the base pager's order.
     */
    private class ReversingOnPageChangeListener implements OriginalViewPager.OnPageChangeListener {
        OriginalViewPager.OnPageChangeListener mListener;

        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (mListener != null) {
                mListener.onPageScrolled(position, offset, offsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mListener != null) {
                PagerAdapter adapter = HomepageViewPager.super.getAdapter();
                if (adapter != null) {
                    position = processingIndex(position, adapter.getCount(),isRtl());
                }

                mListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mListener != null) {
                mListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Mirrors position within count when rtl is true: count 4, position 1 gives 2. Mirroring twice
     * restores the original, and no range check is made.
     */
    public static int processingIndex(int position, int count, boolean rtl){
        if(rtl){
            return count - position - 1;
        }else {
            return position;
        }
    }
}
