/*
 * Decides whether a touch gesture starts in a band at the bottom edge of a visible area and is
 * still moving within 500 ms of going down, so a caller can cancel drawing for it. needCancelDraw
 * records the down position and time of each pointer id in up to 32 slots on DOWN and
 * POINTER_DOWN. On MOVE it tests those records against the band below mVisiblityHeight. The band
 * and the visible height are set by initParams and later shifted by initParamsHeight and
 * setViewTopMargin, so initParams must run before gestures are checked. One shared instance is
 * reached through getInstance.
 */
package com.miui.penengine.stylus.utils;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

import com.miui.penengine.R;

public class SwipeUtil {
    private static final String TAG = "SwipeUtil";

    private Context mContext;
    /**
     * Status bar height plus the cutout region size, in pixels; detectSwipe subtracts the cutout
     * part back out, so only the status bar height sizes the band.
     */
    private int mSwipeStartThreshold;
    /**
     * Bottom edge in pixels used by detectSwipe: the height passed to initParams plus mScrollY
     * minus mTopMargin, later shifted by initParamsHeight and setViewTopMargin.
     */
    private int mVisiblityHeight;
    private int mScrollY;
    private int mTopMargin;
    private int mDisplayCutoutTouchableRegionSize;

    /**
     * Number of slots in use in the four parallel arrays below, which are indexed by slot rather
     * than by pointer id; DOWN resets it to zero.
     */
    private int mDownPointers = 0;
    private int[] mDownPointerId = new int[32];
    private float[] mDownX = new float[32];
    private float[] mDownY = new float[32];
    private long[] mDownTime = new long[32];

    public SwipeUtil() {
        mScrollY = 0;
        mTopMargin = 0;
    }

    private static volatile SwipeUtil sInstance;

    /**
     * Lazily creates the shared instance with double-checked locking; the volatile field makes the
     * fully built object visible to other threads.
     */
    public static SwipeUtil getInstance() {
        if (sInstance == null) {
            synchronized (SwipeUtil.class) {
                if (sInstance == null) {
                    Log.i(TAG, "getInstance = null");
                    sInstance = new SwipeUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * Recomputes the visible bottom from the current scroll and top margin. Example: height 2000,
     * mScrollY 0 and mTopMargin 100 give 1900.
     */
    public void initParams(Context context, int height) {
        mContext = context;
        mVisiblityHeight = height + mScrollY - mTopMargin;
        Log.i(TAG, "visibleHeight=" + height + ", mScrollY=" + mScrollY + ", mVisiblityHeight=" + mVisiblityHeight);
        mSwipeStartThreshold = getStatusBarHeightCompat(mContext);
        mDisplayCutoutTouchableRegionSize = mContext.getResources().getDimensionPixelSize(R.dimen.miui_penengine_display_cutout_touchable_region_size);
        mSwipeStartThreshold += mDisplayCutoutTouchableRegionSize;
    }

    /**
     * Returns 2 when the pointer in this slot went down inside the bottom band and the sample time
     * is under 500 ms after that down, else 0; callers compare against 2. The band starts half the
     * status bar height above mVisiblityHeight.
     */
    private int detectSwipe(int slot, long time, float y) {
        float fromY = this.mDownY[slot];
        long elapsed = time - this.mDownTime[slot];
        // Example: mVisiblityHeight 2000, status bar 80 and cutout 40 give a threshold of 120, so
        // (120 - 40) / 2 = 40 and a down at y 1960 or more qualifies.
        if (fromY >= ((float) this.mVisiblityHeight) - ((((float) this.mSwipeStartThreshold) - ((float) this.mDisplayCutoutTouchableRegionSize)) / 2.0f) && elapsed < 500) {
            Log.i(TAG, "fromY=" + fromY + ", mVisiblityHeight=" + this.mVisiblityHeight + ", mSwipeStartThreshold=" + this.mSwipeStartThreshold + ", mDisplayCutoutTouchableRegionSize=" + this.mDisplayCutoutTouchableRegionSize);
            return 2;
        }
        return 0;
    }

    /**
     * Looks up the platform dimen by name; an identifier of 0 means the resource is absent, and
     * the band height is then 0.
     */
    private int getStatusBarHeightCompat(Context context) {
        int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            return context.getResources().getDimensionPixelOffset(identifier);
        }
        return 0;
    }

    /**
     * Maps a pointer id to its slot by linear search; an unseen id is appended as a new slot, so
     * this also allocates. It returns UNTRACKED_POINTER when all 32 slots are full or the id is
     * -1.
     */
    private int findIndex(int pointerId) {
        int slot = 0;
        while (true) {
            int pointerCount = this.mDownPointers;
            if (slot >= pointerCount) {
                if (pointerCount == 32 || pointerId == -1) {
                    return Constants.UNTRACKED_POINTER;
                }
                int[] pointerIds = this.mDownPointerId;
                this.mDownPointers = pointerCount + 1;
                pointerIds[pointerCount] = pointerId;
                return this.mDownPointers - 1;
            } else if (this.mDownPointerId[slot] == pointerId) {
                return slot;
            } else {
                slot++;
            }
        }
    }

    /**
     * Stores down x, y and event time for the pointer at this index; the down is dropped when
     * findIndex gives no slot.
     */
    private void captureDown(MotionEvent motionEvent, int pointerIndex) {
        int slot = findIndex(motionEvent.getPointerId(pointerIndex));
        if (slot != Constants.UNTRACKED_POINTER) {
            this.mDownX[slot] = motionEvent.getX(pointerIndex);
            this.mDownY[slot] = motionEvent.getY(pointerIndex);
            this.mDownTime[slot] = motionEvent.getEventTime();
        }
    }

    /**
     * True when any pointer of a MOVE passes detectSwipe for one of its batched historical samples
     * or for the event's current time. A MOVE can pack several samples, so each is checked.
     */
    private boolean isSwipeFromBottom(MotionEvent motionEvent) {
        int historySize = motionEvent.getHistorySize();
        int pointerCount = motionEvent.getPointerCount();
        int i = 0;
        while (i < pointerCount) {
            int slot = findIndex(motionEvent.getPointerId(i));
            if (slot != Constants.UNTRACKED_POINTER) {
                for (int historyIndex = 0; historyIndex < historySize; historyIndex++) {
                    if (detectSwipe(slot, motionEvent.getHistoricalEventTime(historyIndex), motionEvent.getHistoricalY(i, historyIndex)) == 2) {
                        return true;
                    }
                }
                if (detectSwipe(slot, motionEvent.getEventTime(), motionEvent.getY()) == 2) {
                    return true;
                }
            }
            i++;
        }
        return false;
    }

    /**
     * Keeps per-gesture state across calls, so it must see every event of a gesture in order,
     * starting at DOWN.
     */
    public boolean needCancelDraw(MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        // Of DOWN, MOVE and POINTER_DOWN, only MOVE can ask to cancel drawing. The other two only
        // record where and when a pointer went down.
        if (actionMasked != MotionEvent.ACTION_DOWN) {
            if (actionMasked != MotionEvent.ACTION_MOVE) {
                if (actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                    captureDown(motionEvent, motionEvent.getActionIndex());
                }
            } else if (isSwipeFromBottom(motionEvent)) {
                return true;
            }
        } else {
            // A new gesture starts: clearing the count reuses every slot, and the first pointer of
            // a DOWN is at index 0.
            this.mDownPointers = 0;
            captureDown(motionEvent, 0);
        }
        return false;
    }

    /**
     * Shifts the visible bottom by the height change without touching scroll or margin. Example:
     * 2000 with old 1000 and new 1200 gives 2200.
     */
    public void initParamsHeight(int newHeight, int oldHeight) {
        mVisiblityHeight = mVisiblityHeight - oldHeight + newHeight;
    }


    /**
     * Only stored; it affects mVisiblityHeight at the next initParams call.
     */
    public void setScrollY(int y) {
        mScrollY = y;
    }

    /**
     * Moves the visible bottom up by any growth of the margin and restores it when the margin goes
     * to 0. Example: margin 0 to 100 takes 100 off, 100 to 150 takes 50 more, and 150 to 0 adds
     * 150 back; negative or unchanged margins change nothing but the log.
     */
    public void setViewTopMargin(int topMargin) {
        if (topMargin > 0 && mTopMargin != topMargin) {
            mVisiblityHeight += mTopMargin - topMargin;
            mTopMargin = topMargin;
        } else if (topMargin == 0) {
            mVisiblityHeight += mTopMargin;
            mTopMargin = topMargin;
        }
        Log.i(TAG, "setViewTopMargin mVisiblityHeight=" + mVisiblityHeight + ", topMargin=" + topMargin);
    }
}
