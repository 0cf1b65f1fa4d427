/*
 * Feeds each touch event first to a ScaleGestureDetector and then, only while no pinch is active,
 * to a GestureDetector. Flags for scrolling and scaling let it add scroll begin and end events,
 * which the platform detector lacks. A scroll ends when a second finger lands or when the touch
 * goes up or is cancelled; onUpOrCancel is always called after that end. The pinch thresholds are
 * read and written through reflection on the ScaleGestureDetector's private fields.
 */
package com.miui.doodle.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns raw touches into the gestures a doodle needs: one-finger scrolls with a begin and an end,
 * two-finger scales, taps and long presses, and tells an {@link IOnTouchGestureListener}.
 */
public class TouchGestureDetector {

    public interface IOnTouchGestureListener {
        void onDown(MotionEvent e);

        void onUpOrCancel(MotionEvent e);

        void onScrollBegin(MotionEvent e);

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onScrollEnd(MotionEvent e);

        boolean onScaleBegin(ScaleGestureDetector detector);

        boolean onScale(ScaleGestureDetector detector);

        void onScaleEnd(ScaleGestureDetector detector);

        boolean onSingleTapUp(MotionEvent e);

        void onLongPress(MotionEvent e);
    }

    private final IOnTouchGestureListener mListener;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleGestureDetector;
    /**
     * -1 means unset; the getters return what the caller set, not the value actually applied to
     * the detector.
     */
    private int mScaleSpanSlop = -1;
    private int mScaleMinSpan = -1;
    /**
     * The platform's values, read once at construction (-1 if reflection fails); a negative
     * setting writes them back.
     */
    private final int mDefaultScaleSpanSlop;
    private final int mDefaultScaleMinSpan;
    private boolean mScrollAfterScaled = true;
    private boolean mIsScrolling;
    private boolean mIsScaling;
    /**
     * Reset on every ACTION_DOWN, so it blocks scrolling only for the rest of the touch in which a
     * pinch happened.
     */
    private boolean mHasScaled;
    /**
     * A private copy owned by this class and recycled whenever it is replaced.
     */
    private MotionEvent mLastScrollEvent;

    public TouchGestureDetector(Context context, IOnTouchGestureListener listener) {
        mListener = listener;
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes GestureDetector keep tracking the sequence; without it no
                // scroll, tap or long press would be reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // No scroll during a pinch, and none after a pinch in the same touch when
                // mScrollAfterScaled is false.
                if (mIsScaling || (mHasScaled && !mScrollAfterScaled)) {
                    return false;
                }
                if (!mIsScrolling) {
                    mIsScrolling = true;
                    // e1 can be null when the detector did not see the down event, so e2 stands in
                    // as the start.
                    mListener.onScrollBegin(e1 != null ? e1 : e2);
                }
                // Kept so that onScrollEnd has a position when a second finger ends the scroll,
                // since the passed event is not owned here.
                setLastScrollEvent(e2);
                mListener.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mListener.onSingleTapUp(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mListener.onLongPress(e);
            }
        });
        mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // mHasScaled stays true after onScaleEnd clears mIsScaling, until the next
                // ACTION_DOWN.
                mIsScaling = true;
                mHasScaled = true;
                return mListener.onScaleBegin(detector);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return mListener.onScale(detector);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mIsScaling = false;
                mListener.onScaleEnd(detector);
            }
        });
        mDefaultScaleSpanSlop = getDetectorField("mSpanSlop");
        mDefaultScaleMinSpan = getDetectorField("mMinSpan");
    }

    private void setLastScrollEvent(MotionEvent e) {
        if (mLastScrollEvent != null) {
            mLastScrollEvent.recycle();
        }
        // obtain makes an independent copy that survives after the framework reuses e.
        mLastScrollEvent = MotionEvent.obtain(e);
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mHasScaled = false;
            mListener.onDown(event);
        }
        // The end position is taken from the last scroll event rather than this multi-finger
        // event, so the stroke ends where the single finger was.
        if (event.getPointerCount() > 1 && mIsScrolling) {
            // A second finger ends the stroke before the pinch starts.
            mIsScrolling = false;
            mListener.onScrollEnd(mLastScrollEvent != null ? mLastScrollEvent : event);
        }
        // The scale detector sees every event so that it can notice a pinch starting; the gesture
        // detector is skipped while scaling, so taps, long presses and scrolls don't fire
        // mid-pinch.
        mScaleGestureDetector.onTouchEvent(event);
        if (!mIsScaling) {
            mGestureDetector.onTouchEvent(event);
        }
        // Ends any scroll before onUpOrCancel, so listeners always see onScrollEnd first.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mIsScrolling) {
                mIsScrolling = false;
                mListener.onScrollEnd(event);
            }
            mListener.onUpOrCancel(event);
        }
        // Always consumes the event, so the view keeps receiving the rest of the touch.
        return true;
    }

    /** The distance two fingers must move apart before a pinch counts; a negative value keeps the system's. */
    public void setScaleSpanSlop(int scaleSpanSlop) {
        mScaleSpanSlop = scaleSpanSlop;
        setDetectorField("mSpanSlop", scaleSpanSlop < 0 ? mDefaultScaleSpanSlop : scaleSpanSlop);
    }

    public int getScaleSpanSlop() {
        return mScaleSpanSlop;
    }

    /** The smallest finger distance a pinch starts from; a negative value keeps the system's. */
    public void setScaleMinSpan(int scaleMinSpan) {
        mScaleMinSpan = scaleMinSpan;
        setDetectorField("mMinSpan", scaleMinSpan < 0 ? mDefaultScaleMinSpan : scaleMinSpan);
    }

    public int getScaleMinSpan() {
        return mScaleMinSpan;
    }

    /**
     * Returns -1 when the field cannot be read.
     */
    private int getDetectorField(String name) {
        try {
            java.lang.reflect.Field field = ScaleGestureDetector.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.getInt(mScaleGestureDetector);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return -1;
        }
    }

    private void setDetectorField(String name, int value) {
        try {
            java.lang.reflect.Field field = ScaleGestureDetector.class.getDeclaredField(name);
            field.setAccessible(true);
            field.setInt(mScaleGestureDetector, value);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // The platform keeps its own threshold when the field is not there.
        }
    }

    /**
     * Turns GestureDetector's long-press detection on or off, and with it onLongPress.
     */
    public void setLongpressEnabled(boolean enabled) {
        mGestureDetector.setIsLongpressEnabled(enabled);
    }

    /** Whether a one-finger scroll may follow a pinch within the same touch. */
    public void setScrollAfterScaled(boolean scrollAfterScaled) {
        mScrollAfterScaled = scrollAfterScaled;
    }
}
