/*
 * Holds the page view's shared state and turns touch gestures into moves of the engine's camera.
 * The detectors built in the constructor report to this object: one- and two-finger scrolls go
 * through doScroll, flings reach the camera only on pages that are not unlimited, and pinches go
 * through scale, which also asks the layout manager to refresh. Each engine call first fetches the
 * curve engine from the subclass's draw view and is skipped when that is missing. doubleClickUndo
 * has to see each event of a gesture from its down onward for the two-finger tap undo to work.
 */
package com.miui.libhandwritingpage.model;

import android.content.Context;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import com.miui.libhandwritingpage.adapter.PageAdapter;
import com.miui.libhandwritingpage.adapter.PageLayoutManager;
import com.miui.libhandwritingpage.listener.PageFooterView;
import com.miui.libhandwritingpage.listener.PageLoadListener;
import com.miui.libhandwritingpage.listener.PageStateListener;
import com.miui.libhandwritingpage.newbean.beanPageInfo.PageBean;
import com.miui.libhandwritingpage.view.GlobalRulerView;
import com.miui.libhandwritingpage.view.PageDrawView;
import com.miui.libhandwritingpage.view.PageInkView;
import com.miui.libhandwritingpage.view.PageItemView;

import java.lang.ref.WeakReference;

import xc.engine.core.graphics.engine.MiCurveEngine;
import xc.engine.utils.EngineConfig;

/**
 * The state and gestures that PageInkModel shares with the page views: the layout manager, the
 * adapter, the current page, and scroll, fling and pinch handed on to the engine's camera.
 */
public abstract class IPageInkModel implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {
    public static final int VISIBLE_SIZE = 6;

    protected final PageInkView mPageInkView;
    /**
     * Held weakly so this model does not keep the context alive by itself.
     */
    protected final WeakReference<Context> mContextRef;
    public PageLayoutManager layoutManager;
    public PageAdapter adapter;
    public PageFooterView mFootView;
    public int currentPosition;
    public PageItemView currentItemView;
    public boolean isDrawing;
    protected PageStateListener mStateListener;
    protected long hasDownTime;
    protected int mVisibleWidth;
    protected int mVisibleHeight;
    protected int pointCount;
    protected boolean isScaling;
    protected boolean isDownWithNavigationBar;
    protected int orientation;
    protected boolean isDownFlinging;
    protected boolean isCancelTouch;
    public String mEntFilePath;
    public PageBean mPageBean;
    protected boolean mIsScrollByTouch;
    /**
     * mIsFirstjump starts true and mFirstJumpPosition at -1, meaning no position has been chosen
     * yet.
     */
    protected boolean mIsFirstjump = true;
    protected int mFirstJumpPosition = -1;
    public PageDrawView mDrawView;
    public EngineConfig engineConfig = new EngineConfig();
    protected PageLoadListener mLoadListener;
    /**
     * Starts at -1; onFling treats -1 as a touch with no down position.
     */
    protected int downPos = -1;
    public boolean isUnlimited = true;
    public GestureDetector mGestureDetector;
    public ScaleGestureDetector mScaleGestureDetector;
    protected GlobalRulerView mGlobalRulerView;
    protected boolean mCanWrite = true;
    /** Only the stylus writes; fingers scroll. */
    public boolean enablePenOnlyMode;
    /** A two-finger tap undoes the last step. */
    protected boolean isDoubleFingerClickUndo;
    /** A two-finger tap is under way: it undoes when its fingers lift, unless they move first. */
    protected boolean undoWhenUp;
    /** The fingers of this gesture moved: a scroll or pinch, not a tap. */
    protected boolean isScrollGesture;
    /**
     * Set when this gesture has already undone a step, and cleared on the next ACTION_DOWN.
     */
    private boolean doubleClickUndone;
    private long doubleDownTime;
    /**
     * The two fingers' x,y at the second touch-down, stored as x0, y0, x1, y1.
     */
    private final float[] doubleDownPoints = new float[4];
    /**
     * Cleared after a two-finger scroll so that the next one-finger scroll event is skipped;
     * onDown sets it again for each new gesture.
     */
    private boolean canSingleFingerScroll = true;

    public IPageInkModel(PageInkView pageInkView) {
        mPageInkView = pageInkView;
        Context context = pageInkView.getContext();
        mContextRef = new WeakReference<>(context);
        mGestureDetector = new GestureDetector(context, this);
        mScaleGestureDetector = new ScaleGestureDetector(context, this);
        // Saved so that onConfigurationChanged acts only when the orientation really changes.
        orientation = context.getResources().getConfiguration().orientation;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public PageItemView getCurrentItemView() {
        return currentItemView;
    }

    public void enablePenOnlyMode(boolean enable) {
        enablePenOnlyMode = enable;
    }

    public void setPageFootView(PageFooterView footView) {
        mFootView = footView;
    }

    /**
     * Follows each event of a gesture: two fingers that touch down, stay within the touch slop and
     * lift within the double-tap timeout undo the last step once.
     */
    protected void doubleClickUndo(MotionEvent ev) {
        // With the feature off, none of the tap state is updated, so undoWhenUp and
        // doubleClickUndone keep their old values.
        if (!isDoubleFingerClickUndo) {
            return;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                undoWhenUp = false;
                isScrollGesture = false;
                doubleClickUndone = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger arms the tap: a third finger gives a count of 3 and
                // disarms it, and once the gesture has scrolled it can't be armed again.
                undoWhenUp = ev.getPointerCount() == 2 && !isScrollGesture;
                if (undoWhenUp) {
                    doubleDownTime = ev.getEventTime();
                    for (int i = 0; i < 2; i++) {
                        doubleDownPoints[2 * i] = ev.getX(i);
                        doubleDownPoints[2 * i + 1] = ev.getY(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (undoWhenUp) {
                    // Example: with a slop of 16 px, a finger that drifts 10 px still counts as a
                    // tap, while one that moves 20 px turns the gesture into a scroll.
                    int slop = ViewConfiguration.get(mPageInkView.getContext()).getScaledTouchSlop();
                    // Only the first two pointers are checked against their down points, and fewer
                    // are checked if fewer are down.
                    for (int i = 0; i < Math.min(2, ev.getPointerCount()); i++) {
                        if (Math.hypot(ev.getX(i) - doubleDownPoints[2 * i], ev.getY(i) - doubleDownPoints[2 * i + 1]) > slop) {
                            undoWhenUp = false;
                            isScrollGesture = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Event times are in milliseconds, so a lift 200 ms after the second touch-down
                // undoes when the double-tap timeout is at least 200.
                if (undoWhenUp && ev.getEventTime() - doubleDownTime <= ViewConfiguration.getDoubleTapTimeout()) {
                    doubleClickUndone = true;
                    if (adapter != null) {
                        adapter.undo();
                    }
                }
                // Any lifted pointer disarms the tap, so only the first finger to lift can trigger
                // the undo.
                undoWhenUp = false;
                break;
            default:
                break;
        }
    }

    /** True once this gesture has undone a step: the page was already redrawn by the undo. */
    protected boolean isDoubleClickNoNeedRefresh() {
        return doubleClickUndone;
    }

    public abstract boolean isInSelectedAction();

    public abstract boolean isInEditAction();

    public abstract boolean isSelect();

    public abstract PageDrawView getDrawView();

    /**
     * Returns null while there is no draw view or no creation engine yet; each caller then skips
     * its engine work.
     */
    private MiCurveEngine curveEngine() {
        PageDrawView drawView = getDrawView();
        if (drawView == null || drawView.getCreationEngine() == null) {
            return null;
        }
        return drawView.getCreationEngine().getCurveEngine();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // A change that keeps the same orientation leaves the scroll position alone.
        if (orientation == newConfig.orientation) {
            return;
        }
        if (mPageInkView.getScrollY() != 0) {
            mPageInkView.scrollTo(0, 0);
        }
        orientation = newConfig.orientation;
    }

    public void onLayout() {
        if (currentItemView != null) {
            currentItemView.updateLayout(mVisibleWidth, mVisibleHeight, layoutManager.getStandardWidth());
        }
        // After a touch scroll in page mode, a visible footer keeps the layout manager dragging.
        if (mIsScrollByTouch && !isUnlimited && mFootView != null) {
            MiCurveEngine engine = curveEngine();
            if (engine != null) {
                // The document height is the page system's allowed maximum height times the scale
                // ratio; for example 2000 at a ratio of 1.5 gives 3000.
                boolean isVisible = mFootView.UpdateFootView(engine.getViewportOffset().y,
                        engine.getPageSystem().getAllowedMaxHeight() * engine.getScaleRatio(), mVisibleWidth, mVisibleHeight);
                // A visible footer sets the dragging state to 1, and a hidden one sets it to 0.
                layoutManager.setDraggingState(isVisible ? 1 : 0);
            }
        }
    }

    public void computeScroll() {
        layoutManager.computeScroll();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        layoutManager.onTouchDown();
        // Each new gesture may scroll with one finger again, whatever the last gesture did.
        canSingleFingerScroll = true;
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Set before the checks below, so any scroll callback marks the scroll as coming from
        // touch, even one that is ignored.
        mIsScrollByTouch = true;
        // While hasDownTime is below 100, scroll is left to other handlers.
        if (hasDownTime < 100) {
            return false;
        }
        // The first one-finger event after a two-finger scroll is dropped.
        if (e2.getPointerCount() == 1) {
            if (canSingleFingerScroll) {
                doScroll(distanceX, distanceY);
            }
            canSingleFingerScroll = true;
            return true;
        }
        // With no current item view, a scroll with three or more fingers also moves the camera;
        // with an item view present, those gestures return false.
        if (currentItemView == null || e2.getPointerCount() == 2) {
            doScroll(distanceX, distanceY);
            canSingleFingerScroll = false;
            return true;
        }
        return false;
    }

    private void doScroll(float distanceX, float distanceY) {
        MiCurveEngine engine = curveEngine();
        if (engine != null) {
            engine.getCamera().scrollByOffsetSS(distanceX, distanceY);
            // Once the camera reaches the bottom, onLayout runs so the footer can follow the
            // scroll.
            if (engine.getPageSystem().hasReachedBottom()) {
                onLayout();
            }
        }
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // No fling is started while the layout manager is dragging or a pinch has happened.
        if (layoutManager.isDragging() || isScaling) {
            return false;
        }
        // On unlimited pages nothing is flung, but the event still counts as handled; otherwise
        // the fling needs a cancelled touch, no down position, or a finger as the first pointer.
        if ((isCancelTouch || downPos == -1 || e2.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER) && !isUnlimited) {
            MiCurveEngine engine = curveEngine();
            if (engine != null) {
                engine.getCamera().fling(velocityX, velocityY);
            }
        }
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Zooms only when exactly two pointers were counted and hasDownTime has reached 100;
        // isScaling is set only after a scale has been applied.
        if (pointCount != 2 || hasDownTime < 100) {
            return false;
        }
        scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        isScaling = true;
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        if (pointCount != 2 || hasDownTime < 100) {
            return false;
        }
        scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (hasDownTime < 100) {
            return;
        }
        // The end applies the final factor without the two-pointer check made at begin and during
        // the pinch.
        scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
    }

    private void scale(float factor, float focusX, float focusY) {
        MiCurveEngine engine = curveEngine();
        if (engine != null) {
            engine.getCamera().scale(factor, focusX, focusY);
        }
        // Runs even when there is no engine, so the layout is refreshed on every scale step.
        layoutManager.notifyDataChangedNew();
    }

    public void setPageStateListener(PageStateListener listener) {
        mStateListener = listener;
        // The adapter gets the listener only if it already exists when this is called.
        if (adapter != null) {
            adapter.setPageStateListener(mStateListener);
        }
    }

    public void setPadding(int left, int top, int right, int bottom) {
        layoutManager.setPadding(left, top, right, bottom);
    }

    public void updateTitle() {
        mPageInkView.updateHeadView();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    public int getToolViewHeight() {
        return mPageInkView.getToolViewHeight();
    }
}
