/*
 * Turns a swipe upward with two or more fingers over a view into a delete gesture that its hosting
 * gesture layout drives through interception, touch, draw and scroll callbacks. A second finger
 * going down starts the operation, and move events update a smoothed vertical distance. When
 * fingers lift, the gesture completes or cancels at once, or it hands off to a Scroller that
 * computeScroll advances until it reports. While that distance is negative, dispatchDraw paints a
 * fading mask and a grid of snapshot tiles that shrink and scatter. A separate filter cancels the
 * gesture when another finger drifts too far from the tracked one.
 */
package com.miui.notes.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

/**
 * Multi-pointer swipe-up gesture that dissolves a snapshot of the view and reports
 * start, completion or cancellation to an {@link OperationListener}.
 */
public class TouchDeleteOperation implements GestureFrameLayout.GestureOperation {

    public interface OperationListener {
        public void onOperationStart();
        public void onOperationComplete();
        public void onOperationCancel();
    }

    /**
     * Per-row delay for drawSnapshot: row r starts fading only after the distance passes r times
     * height/48.
     */
    private static final int FACTOR_COMPUTER_DIVIDER = 48;

    /**
     * A fling must also cover at least 20% of the view height to run through to deletion.
     */
    private static final float MIN_FLING_DISTANCE_FACTOR = 0.2f;
    /**
     * Smoothing weight: each update moves the distance 20% of the way toward the raw finger
     * offset.
     */
    private static final float ANIMATION_DISTANCE_FACTOR = 0.2f;
    private static final float ANIMATION_RANDOM_SEED = 0.7f;
    private static final float ANIMATION_OFFSET_FACTOR = 0.2f;
    private static final int ANIMATION_DURATION = 350;
    private static final int ANIMATION_COLUMN_COUNT = 20;
    private static final int ANIMATION_ROW_COUNT = 32;
    /**
     * A row fades completely over a third of the view height of extra travel.
     */
    private static final int ANIMATION_HEIGHT_DIVIDER = 3;
    private static final int ANIMATION_OFFSET_BASE = 100;
    /**
     * Zero means unset; drawMask substitutes the default colour resource.
     */
    private int mTouchDeleteForegroundColorRes;

    private View mView;
    /**
     * mDragging is true while fingers drive the animation, and mScrolling while the Scroller runs
     * after release. Either one lets dispatchDraw paint.
     */
    private boolean mDragging;
    private boolean mScrolling;
    /**
     * A value of -1 means no tracked pointer, and the next touch event then resets the drift
     * filter.
     */
    private int mActionPointerId;
    private float mLastDownY;
    /**
     * Smoothed offset of the tracked finger from mLastDownY. It is negative above the down point,
     * and only negative values are drawn.
     */
    private float mAnimationDistance;
    private Bitmap mSnapshot;
    /**
     * Set while the drawing cache is built, so any dispatchDraw call made during the build skips
     * the overlay.
     */
    private boolean mBuildingSnapshot;
    private Rect mAnimationRect;
    private View mAnimThemeBgView;
    private Paint mSnapshotPaint;
    private Paint mForegroundPaint;
    private VelocityTracker mVelocityTracker;
    private int mFlingVelocity;
    private Scroller mScroller;
    private OperationListener mListener;
    /**
     * Set when a gesture is ended early. It stops a new finger from restarting the operation in
     * onTouchEvent until the next ACTION_DOWN clears it.
     */
    private boolean mCanceled;

    /* Multi-Pointer interference filter */
    private SparseArray<PointF> mPointerDownLocations;
    /**
     * Shared result object returned by getDeltaResultOfLocation, so callers copy its fields before
     * calling again.
     */
    private PointF mDeltaResult;
    /**
     * A quarter of the screen width, for example 270 px on a 1080 px wide display.
     */
    private float mMaxPointerLocationDiff;

    private Context mContext;

    public TouchDeleteOperation(View view) {
        mView = view;
        // Needed so getDrawingCache in dispatchDraw returns a bitmap of the view.
        mView.setDrawingCacheEnabled(true);
        mContext = view.getContext();
        mFlingVelocity = ViewConfiguration.get(mContext).getScaledMinimumFlingVelocity();
        mScroller = new Scroller(mContext);
        mVelocityTracker = VelocityTracker.obtain();
        mForegroundPaint = new Paint();
        mForegroundPaint.setARGB(255, 0, 0, 0);
        mAnimationRect = new Rect();
        mSnapshotPaint = new Paint();

        mPointerDownLocations = new SparseArray<PointF>();
        mDeltaResult = new PointF();
        //noinspection ConstantConditions
        mMaxPointerLocationDiff = 0.25f * mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public void setTouchDeleteForegroundColorRes(int resId) {
        mTouchDeleteForegroundColorRes = resId;
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    public void setAnimThemeBgView(View view) {
        mAnimThemeBgView = view;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!mBuildingSnapshot && (mDragging || mScrolling) && mAnimationDistance < 0) {
            if (mSnapshot == null) {
                mBuildingSnapshot = true;
                mView.setDrawingCacheBackgroundColor(Color.BLACK);
                mView.setDrawingCacheBackgroundColor(0);
                mView.buildDrawingCache();
                mSnapshot = mView.getDrawingCache();
                mBuildingSnapshot = false;
            }
            // The mask is painted first so the tiles appear on top of it.
            drawMask(canvas);
            drawSnapshot(canvas);
        }
    }

    @Override
    public void computeScroll() {
        // The Scroller's Y goes through the same smoothing as finger movement, so the animation
        // continues from where the finger left off.
        if (mScroller.computeScrollOffset()) {
            updateAnimation(mScroller.getCurrY());
            mView.postInvalidateOnAnimation();
        } else if (!mDragging && mScrolling) {
            if (mScroller.getCurrY() <= 0) onDeleteComplete();
            else onDeleteCancel();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getActionMasked();
        if (action != MotionEvent.ACTION_CANCEL && mAnimThemeBgView != null) {
            mAnimThemeBgView.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                setActionPointerId(ev.getPointerId(0));
                mLastDownY = ev.getY(0);
                mAnimationDistance = 0;
                mCanceled = false;
                mScrolling = false;
                mDragging = false;
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(ev);
                mScroller.abortAnimation();
                break;
            // A second finger makes this return true, so the host takes the following events.
            case MotionEvent.ACTION_POINTER_DOWN:
                result = true;
                mVelocityTracker.addMovement(ev);
                activeOperation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mVelocityTracker.addMovement(ev);
                // If the lifted finger was the tracked one, tracking moves to another finger.
                updateDownState(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancelDragging();
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The drift filter runs before each event is handled and may cancel the gesture.
        verifyPointerLocations(ev);
        boolean result = true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mVelocityTracker.addMovement(ev);
                if (!mCanceled && !mDragging) activeOperation();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (mDragging) {
                    // The pointer count still includes the finger being lifted. More than two
                    // means at least two remain and dragging goes on, while exactly two leaves one
                    // finger and the gesture is resolved.
                    if (ev.getPointerCount() > 2) {
                        mVelocityTracker.addMovement(ev);
                        updateDownState(ev);
                    } else {
                        finishTouch(ev);
                        cancelDragging();
                        mCanceled = true;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(ev);
                if (mDragging) {
                    updateAnimation(ev.getY(getPointerIndex(ev)));
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // finishTouch resolves the gesture only when the event still carries more than one
                // pointer. In every case the drag state is cleared afterwards.
                if (mDragging && ev.getPointerCount() > 1) {
                    finishTouch(ev);
                    mCanceled = true;
                }
                cancelDragging();
                break;
        }
        return result;
    }

    private void setActionPointerId(int pointerId) {
        mActionPointerId = pointerId;
        mPointerDownLocations.clear();
    }

    /**
     * Compares each other finger's movement since it was recorded with the tracked finger's
     * movement. If any difference exceeds the limit on either axis, the gesture animates back and
     * is marked canceled.
     */
    private void verifyPointerLocations(MotionEvent ev) {
        if (!verifyActionPointerId(ev)) return;
        PointF actionPointerLocation = getDeltaResultOfLocation(ev, mActionPointerId);
        float actionPX = actionPointerLocation.x;
        float actionPY = actionPointerLocation.y;
        for (int i = mPointerDownLocations.size() - 1; i >= 0; --i) {
            int pointerId = mPointerDownLocations.keyAt(i);
            if (pointerId == mActionPointerId) continue;
            // Fingers no longer in the event are dropped from the map.
            if (ev.findPointerIndex(pointerId) < 0) { // The pointer is gone
                mPointerDownLocations.removeAt(i);
                continue;
            }
            PointF downLocation = getDeltaResultOfLocation(ev, pointerId);
            float diffX = downLocation.x - actionPX;
            float diffY = downLocation.y - actionPY;
            if (Math.abs(diffX) > mMaxPointerLocationDiff ||
                    Math.abs(diffY) > mMaxPointerLocationDiff) { // This pointer should be canceled
                cancelTouch(ev);
                cancelDragging();
                mCanceled = true;
                return;
            }
        }
        // Fingers not yet recorded are added to the map, so later events can measure their drift.
        if (mPointerDownLocations.size() != ev.getPointerCount()) {
            for (int i = ev.getPointerCount() - 1; i >= 0; --i) {
                int pointerId = ev.getPointerId(i);
                int index = mPointerDownLocations.indexOfKey(pointerId);
                if (index < 0) {
                    float diffX = ev.getX(i) - actionPX;
                    float diffY = ev.getY(i) - actionPY;
                    PointF location = new PointF(diffX, diffY);
                    mPointerDownLocations.append(pointerId, location);
                }
            }
        }
    }

    /**
     * When there is no tracked pointer, it is absent from the event, or it has no recorded
     * location, every current finger's position is recorded and the check is skipped for this
     * event.
     */
    private boolean verifyActionPointerId(MotionEvent ev) {
        if (mActionPointerId < 0) {
            resetPointerLocations(ev);
            return false;
        }
        if (ev.findPointerIndex(mActionPointerId) < 0) {
            resetPointerLocations(ev);
            return false;
        }
        if (mPointerDownLocations.get(mActionPointerId) == null) {
            resetPointerLocations(ev);
            return false;
        }
        return true;
    }

    private void resetPointerLocations(MotionEvent ev) {
        mPointerDownLocations.clear();
        for (int i = 0; i < ev.getPointerCount(); ++i) {
            int pointerId = ev.getPointerId(i);
            PointF location = new PointF(ev.getX(i), ev.getY(i));
            mPointerDownLocations.append(pointerId, location);
        }
    }

    /**
     * Precondition: the pointer is present both in the map and in the event.
     */
    private PointF getDeltaResultOfLocation(MotionEvent ev, int pointerId) {
        PointF downLocation = mPointerDownLocations.get(pointerId);
        int index = ev.findPointerIndex(pointerId);
        float eventX = ev.getX(index);
        float eventY = ev.getY(index);
        float diffX = eventX - downLocation.x;
        float diffY = eventY - downLocation.y;
        mDeltaResult.set(diffX, diffY);
        return mDeltaResult;
    }

    private void activeOperation() {
        mDragging = true;
        // Clearing the snapshot makes the next draw capture a fresh one.
        mSnapshot = null;
        mView.invalidate();
        if (mListener != null) mListener.onOperationStart();
    }

    private void updateDownState(MotionEvent ev) {
        int actionIndex = ev.getActionIndex();
        if (ev.getPointerId(actionIndex) == mActionPointerId) {
            // Takes the finger at index 1 if the lifted one was at index 0, and index 0 otherwise.
            // The distance restarts from that finger's Y so the animation does not jump.
            int i = actionIndex == 0 ? 1 : 0;
            setActionPointerId(ev.getPointerId(i));
            mLastDownY = ev.getY(i);
            mAnimationDistance = 0;
        }
    }

    private void cancelDragging() {
        // Using -1 also clears the recorded finger locations through setActionPointerId.
        setActionPointerId(-1);
        mDragging = false;
        mVelocityTracker.clear();
    }

    private int getPointerIndex(MotionEvent ev) {
        int index = ev.findPointerIndex(mActionPointerId);
        // If the tracked finger is missing, tracking falls back to the finger at index 0.
        if (index == -1) {
            index = 0;
            setActionPointerId(ev.getPointerId(index));
        }
        return index;
    }

    private void finishTouch(MotionEvent ev) {
        mVelocityTracker.addMovement(ev);
        mVelocityTracker.computeCurrentVelocity(1000);
        float toY = ev.getY(getPointerIndex(ev));
        // Example with a view height of 1000 and a down Y of 800. Releasing at Y 500 while moving
        // upward faster than the minimum fling speed covers 300 > 200, so the Scroller runs to 0
        // and the delete completes. A slower release scrolls 300 px back to 800 and the gesture
        // cancels.
        if (toY <= 0) {
            onDeleteComplete();
        } else if (toY >= mLastDownY) {
            onDeleteCancel();
        } else {
            updateAnimation(toY);
            mView.invalidate();
            // A negative Y velocity means upward movement.
            if (-mVelocityTracker.getYVelocity() > mFlingVelocity
                    && mLastDownY - toY > mView.getHeight() * MIN_FLING_DISTANCE_FACTOR) {
                mScroller.startScroll(0, (int)toY, 0, (int)-toY, ANIMATION_DURATION);
            } else {
                mScroller.startScroll(0, (int)toY, 0, (int)(mLastDownY - toY), ANIMATION_DURATION);
            }
            mScrolling = true;
        }
    }

    private void cancelTouch(MotionEvent ev) {
        float toY = ev.getY(getPointerIndex(ev));
        updateAnimation(toY);
        mView.invalidate();
        // Always animates back toward the down point, which ends in onDeleteCancel.
        mScroller.startScroll(0, (int)toY, 0, (int)(mLastDownY - toY), ANIMATION_DURATION);
        mScrolling = true;
    }

    private void updateAnimation(float toY) {
        // Example: from 0, with a down Y of 800 and the finger at 700, the distance becomes -20,
        // then -36 if the finger stays there.
        mAnimationDistance += (toY - mLastDownY - mAnimationDistance) * ANIMATION_DISTANCE_FACTOR;
    }

    private void drawMask(Canvas canvas) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        float fx = (float)mAnimationDistance / height;
        // The mask fades as the swipe grows. A distance of -500 on a height of 1000 gives fx -0.5
        // and alpha 191.
        int alpha = (int)((1 - fx * fx) * 255);

        //Theme changes, change the background color
        if (mTouchDeleteForegroundColorRes == 0) {
            mTouchDeleteForegroundColorRes = R.color.touch_delete_operation_default_foreground_color;
        }
        int foregroundColor = NoteApp.getInstance().getResources().getColor(mTouchDeleteForegroundColorRes);

        mForegroundPaint.setARGB(alpha, Color.red(foregroundColor),Color.green(foregroundColor),Color.blue(foregroundColor));
        canvas.drawRect(0, 0, width, height, mForegroundPaint);
    }

    private void drawSnapshot(Canvas canvas) {
        int width = mView.getWidth();
        int height = mView.getHeight();
        // Integer tile sizes. Pixels left over beyond 20 columns or 32 rows are not drawn as
        // tiles.
        int columnWidth = width / ANIMATION_COLUMN_COUNT;
        int rowHeight = height / ANIMATION_ROW_COUNT;
        int halfColumnWidth = columnWidth / 2;
        int halfRowHeight = rowHeight / 2;
        float random = ANIMATION_RANDOM_SEED;
        int animationHeight;
        float distance, fx, offset, tt;
        float dx, dy;
        for (int r = 0; r < ANIMATION_ROW_COUNT; ++r) {
            animationHeight = height / ANIMATION_HEIGHT_DIVIDER;
            // Example with a height of 960 and a distance of -200: the fade span is 320 and the
            // row delay 20. Row 0 gets fx 0.375, row 5 gets 0.6875, and row 10 or higher stays at
            // 1.
            distance = Math.max(-mAnimationDistance - r * (height / FACTOR_COMPUTER_DIVIDER), 0);
            fx = 1 - Math.min(distance, animationHeight) / animationHeight;
            mSnapshotPaint.setAlpha((int)(255 * fx));
            // The offset is nonzero only when fx drops below 0.2, rising to 1 as fx reaches 0.
            offset = Math.max(ANIMATION_OFFSET_FACTOR - fx, 0) * (1 / ANIMATION_OFFSET_FACTOR);
            for (int c = 0; c < ANIMATION_COLUMN_COUNT; ++c) {
                // A deterministic sequence that restarts from the same seed on every draw, so each
                // tile's scatter stays the same from frame to frame.
                random = (29 * random + 7) % 1000;
                tt = 1 - fx;
                dx = c * columnWidth + halfColumnWidth * tt + (-halfColumnWidth + columnWidth * random / 1000) * offset;
                // Row 0 is placed at the bottom, so the lowest rows dissolve first.
                dy = (ANIMATION_ROW_COUNT - 1 - r) * rowHeight + halfRowHeight * tt + ANIMATION_OFFSET_BASE * offset * (1 + random / 500);
                mAnimationRect.set((int)dx, (int)dy, (int)(dx + columnWidth * fx), (int)(dy + rowHeight * fx));
                // The same rect serves as source and destination, so each tile shows the snapshot
                // pixels under its current position.
                canvas.drawBitmap(mSnapshot, mAnimationRect, mAnimationRect, mSnapshotPaint);
            }
        }
    }

    /**
     * Resets the distance and drops the snapshot before notifying the listener. onDeleteCancel
     * does the same but reports cancellation.
     */
    private void onDeleteComplete() {
        mAnimationDistance = 0;
        mScrolling = false;
        mSnapshot = null;
        mView.invalidate();
        if (mListener != null) mListener.onOperationComplete();
    }

    private void onDeleteCancel() {
        mAnimationDistance = 0;
        mScrolling = false;
        mSnapshot = null;
        mView.invalidate();
        if (mListener != null) mListener.onOperationCancel();
    }
}
