/*
 * A list row that reveals a left or right menu behind its content when dragged sideways, and adds
 * a press-scale effect through Folme. onInterceptTouchEvent takes a gesture once it is mainly
 * horizontal. onTouchEvent then picks a side with getCurrentHorizontal and moves the content view,
 * or in swipeDefaultMode the layout itself, with damping past the menu width. On release it opens
 * or closes the menu based on velocity and mOpenPercent. Every open or close starts the shared
 * OverScroller through the chosen Horizontal, and computeScroll steps it and fires the open
 * callbacks once it settles. onLayout hides each menu behind zero-width clip bounds, and onDraw
 * widens the current menu's clip to match the scrolled width.
 */
package com.miui.todo.view.swipemenulayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;

import java.util.Locale;

import miuix.animation.Folme;
import miuix.animation.IFolme;
import miuix.animation.ITouchStyle;
import miuix.animation.property.ViewProperty;

@SuppressWarnings({"all"})
public class SwipeMenuLayout extends FrameLayout implements Controller {
  public static final int DEFAULT_SCROLLER_DURATION = 500;
  // Static, so every instance shares it; while it is true, isSwipeEnable returns false for all
  // rows whatever setSwipeEnable was given.
  public static boolean sForbidSwipe = false;

  private VelocityTracker mVelocityTracker;
  // Holds a fixed 50 px rather than the system slop. The intercept test, the start of a drag in
  // onTouchEvent and the release checks all compare against it.
  private int mScaledTouchSlop;
  private int mScaledMinimumFlingVelocity;
  private int mScaledMaximumFlingVelocity;

  private LeftHorizontal mSwipeLeftHorizontal;
  private RightHorizontal mSwipeRightHorizontal;
  private int mLeftViewId = 0;
  private int mContentViewId = 0;

  private int mRightViewId = 0;
  private View mContentView;
  // While true, getCurrentHorizontal may choose a side again. It is set on the intercepted down
  // from the content scroll, cleared once a drag moves, and overwritten by the checker in
  // scrollTo.
  private boolean shouldResetSwipe;
  private int mDownY;
  private int mDownX;
  private int mDownRawX;
  private OverScroller mScroller;
  // The side being worked on. It is null until the first move or an explicit open or close call,
  // and most helpers return early while it is null.
  private Horizontal mSwipeCurrentHorizontal;
  private int mLastX;
  private int mLastY;
  private int mLastRawX;
  // The fraction of the menu width the scroll must reach on release for judgeOpenClose to open;
  // with 0.5 and a 300 px menu, a scroll of 150 px opens.
  private float mOpenPercent = 0.5f;
  private int mScrollerDuration = DEFAULT_SCROLLER_DURATION;
  private boolean mDragging;
  private boolean swipeEnable = true;
  // When true, the layout scrolls itself and the menus sit outside its bounds. When false, only
  // mContentView scrolls, and the menus stay in place behind it, revealed by clipping.
  private boolean swipeDefaultMode = false;
  // When a side's flag is set, release always runs closeMenuForce for that side, which sends no
  // close callback. Under RTL the two flags are read swapped.
  private boolean mLeftAlwaysClose = false;
  private boolean mRightAlwaysClose = false;
  // During a drag this is a running sum of per-move finger deltas. It is rebased to the content
  // scroll whenever the drag direction flips, and reset to 0 on release.
  private int mOriginScrollX = 0;
  // The direction of the previous drag step; true means the step moved toward closed.
  private boolean mLaseDragState = false;
  // The content scroll as a fraction of the drag target width. It goes above 1 once the drag
  // passes the target, and it drives the menu's scale and alpha while dragging.
  private float mDragOffset;
  // Loaded from mRadiusId. It shortens the drag target and shifts the open checks in
  // isLeftMenuOpen and isRightMenuOpen.
  protected int mDefaultRadius;
  private int mRadiusId = 0;
  private SimpleSwipeListener mSwipeListener;
  // Null on lite devices or after setScaleEnable(false). Every press-scale step and every menu
  // scale or alpha step checks it first.
  private IFolme mFolme = null;
  // Set after a long click while Folme is active. On a movable row it stops move and cancel
  // handling from forcing the touch-up animation, and it is cleared on those events.
  private boolean performLongClick = false;
  private boolean mMovable = true;
  private boolean mEnableScale = true;
  // Guards onMenuOpenAfterScrollEnd so it runs once per opening. Close paths reset it to false,
  // and an idle scroller syncs it to isMenuOpen.
  private boolean mLastMenuOpenStateOnComputeScrollEnd = false;

  public SwipeMenuLayout(Context context) {
    this(context, null);
  }

  public SwipeMenuLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Reads four resource ids from the SwipeMenuLayout styleable by attribute index; any that are
    // absent keep their default of 0.
    setClickable(true);
    TypedArray typedArray =
        context.obtainStyledAttributes(attrs, R.styleable.SwipeMenuLayout);
    mLeftViewId = typedArray.getResourceId(4, mLeftViewId);
    mContentViewId = typedArray.getResourceId(2, mContentViewId);
    mRightViewId = typedArray.getResourceId(5, mRightViewId);
    mRadiusId = typedArray.getResourceId(3, mRadiusId);
    typedArray.recycle();
    ViewConfiguration viewConfiguration = ViewConfiguration.get(getContext());
    // Fixed pixel value; the system scaled slop from viewConfiguration is not used here.
    mScaledTouchSlop = 50;
    mScaledMinimumFlingVelocity = viewConfiguration.getScaledMinimumFlingVelocity();
    mScaledMaximumFlingVelocity = viewConfiguration.getScaledMaximumFlingVelocity();
    mScroller = new OverScroller(getContext(), new FolmeScrollInterpolator());
    // ViewGroups skip onDraw by default. Clearing this flag lets onDraw run, and onDraw updates
    // the current menu's clip on each frame.
    setWillNotDraw(false);
    // Resources.getDimension throws NotFoundException if mRadiusId does not resolve to a
    // dimension, so the radius attribute must be set.
    mDefaultRadius= (int) getDimen(getContext(), mRadiusId);
    if (!LiteUtils.isLiteOrMiddle()) {
      // The tint is zeroed so only the scale part of Folme's touch effect shows.
      mFolme = Folme.useAt(this);
      mFolme.touch().setTint(0f, 0f, 0f, 0f);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    if (mLeftViewId != 0 && mSwipeLeftHorizontal == null) {
      View leftMenuView = findViewById(mLeftViewId);
      mSwipeLeftHorizontal = new LeftHorizontal(leftMenuView, mDefaultRadius);
    }
    if (mRightViewId != 0 && mSwipeRightHorizontal == null) {
      View rightMenuView = findViewById(mRightViewId);
      mSwipeRightHorizontal = new RightHorizontal(rightMenuView, mDefaultRadius);
    }
    if (mContentViewId != 0 && mContentView == null) {
      mContentView = findViewById(mContentViewId);
    } else {
      TextView contentView = new TextView(getContext());
      contentView.setClickable(true);
      contentView.setGravity(Gravity.CENTER);
      contentView.setTextSize(16f);
      contentView.setText("You may not have set the ContentView.");
      mContentView = contentView;
      addView(mContentView);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    // Returns the Folme touch scale to 1 whenever the row is attached, so a pressed scale from an
    // earlier touch does not carry over.
    super.onAttachedToWindow();
    if (mFolme != null) {
      mFolme.touch().setScale(1f, ITouchStyle.TouchType.UP).touchUp();
    }
  }

  public void setScaleEnable(boolean enableScale) {
    // Enabling creates a Folme handle again unless the device is lite or middle. Disabling nulls
    // it, which turns off press scaling and the menu scale and alpha animation.
    mEnableScale = enableScale;
    if (enableScale) {
      if (!LiteUtils.isLiteOrMiddle()) {
        mFolme = Folme.useAt(this);
      }
    } else {
      mFolme = null;
    }
  }

  public void setSwipeEnable(boolean enable) {
    swipeEnable = enable;
  }

  public boolean isSwipeEnable() {
    // Both the per-row flag and the static sForbidSwipe must allow swiping.
    return swipeEnable && !sForbidSwipe;
  }

  public void setMovable(boolean movable) {
    mMovable = movable;
  }

  public void setOpenPercent(float openPercent) {
    // The value is read only on release, by judgeOpenClose.
    mOpenPercent = openPercent;
  }

  public float getOpenPercent() {
    return mOpenPercent;
  }

  public void setScrollerDuration(int scrollerDuration) {
    mScrollerDuration = scrollerDuration;
  }

  public void setSwipeListener(SimpleSwipeListener swipeListener) {
    this.mSwipeListener = swipeListener;
  }

  public void setHandReleaseDragMode(boolean leftAlwaysClose, boolean rightAlwaysClose) {
    this.mLeftAlwaysClose = leftAlwaysClose;
    this.mRightAlwaysClose = rightAlwaysClose;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    boolean result = super.onInterceptTouchEvent(ev);
    if (!isSwipeEnable()) {
      return result;
    }
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        // The down is never intercepted, so children still get it; mDownX and mDownY are later
        // read by onTouchEvent's release handling.
        result = false;
        mDownRawX = (int) ev.getRawX();
        mDownX = mLastX = (int) ev.getX();
        mDownY = mLastY = (int) ev.getY();
        // The content scrolls, not this layout, so scrollTo's checker never asks for a reset: a closed row may take
        // a swipe to either side.
        shouldResetSwipe = mContentView.getScrollX() == 0;
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // Horizontal travel compares raw X against the raw down X, while vertical travel uses
        // local Y. For example, a down at raw 100 and a move to raw 170 at scale 1 gives 70 > 50;
        // with 10 px vertical travel, the gesture is intercepted.
        int mXOffset = (int) (ev.getRawX() * getScaleX() - mDownRawX);
        int mYOffSet = (int) (ev.getY() * getScaleY() - mDownY);
        int absmXOffset = Math.abs(mXOffset);
        if (absmXOffset > mScaledTouchSlop && absmXOffset > Math.abs(mYOffSet)) {
          result = true;
        } else {
          result = false;
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL: {
        if (!mScroller.isFinished()) {
          mScroller.abortAnimation();
        }
        result = false;
        break;
      }
      case MotionEvent.ACTION_UP: {
        // Tapping the content while a menu is open closes the menu, and the up is intercepted so
        // the content child does not register a click.
        boolean clickOnContentView = mSwipeCurrentHorizontal != null && mSwipeCurrentHorizontal.isClickOnContentView(getWidth(), ev.getX());
        if (isMenuOpen() && clickOnContentView) {
          smoothCloseMenu();
          result = true;
        } else {
          result = false;
        }
        break;
      }
    }
    return result;
  }

  @Override
  public boolean performLongClick() {
    // Only marks the long click. Folme's touch-up is then skipped in the cancel paths while the
    // row is movable.
    Log.d("Swipe", "performLongClick()");
    boolean result = super.performLongClick();
    if (mFolme != null && isLongClickable()) {
      performLongClick = true;
    }
    return result;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Swiping is off, so this path only plays the press effect: scale to 0.93 on down, back to 1
    // on move, cancel or up, and other actions go to Folme as they are. Super then handles clicks.
    if (!isSwipeEnable()) {
      Log.d("Swipe", " isSwipeEnable = false " + "performLongClick = " + performLongClick + " " + ev.toString());
      if (mFolme != null) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_CANCEL) {
          mFolme.touch().setScale(1f, ITouchStyle.TouchType.UP).touchUp();
          if (!performLongClick || !mMovable) {
            mFolme.touch().touchUp();
          }
          performLongClick = false;
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
          mFolme.touch().setTint(0f, 0f, 0f, 0f).setScale(0.93f, ITouchStyle.TouchType.DOWN).touchDown();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
          mFolme.touch().setScale(1f, ITouchStyle.TouchType.UP).touchUp();
        } else {
          mFolme.touch().onMotionEvent(ev);
        }
      }
      return super.onTouchEvent(ev);
    }
    Log.d("Swipe", " isSwipeEnable = true " + ev.toString());
    // Obtained lazily on the first handled event, and recycled and nulled on ACTION_UP.
    if (mVelocityTracker == null) {
      mVelocityTracker = VelocityTracker.obtain();
    }
    mVelocityTracker.addMovement(ev);
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN: {
        mLastRawX = (int) ev.getRawX();
        mLastX = (int) ev.getX();
        mLastY = (int) ev.getY();
        if (mFolme != null && !isMenuOpen()) {
          // The press scale grows slightly with row height and is capped at 1; a 400 px row gives
          // 400 / 80000 + 0.93 = 0.935. No press scale is applied while a menu is open.
          float scale = Math.min((float) getHeight() / 80000.0f + 0.93f, 1f);
          mFolme.touch().setTint(0f, 0f, 0f, 0f).setScale(scale, ITouchStyle.TouchType.DOWN).touchDown();
        }
        mOriginScrollX = mContentView.getScrollX();
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        // xOffset measures total raw travel, because mLastRawX is set only on down. dragXOffset is
        // a per-step delta, because mLastX is refreshed on each dragging move. A positive value
        // means the finger moved left.
        int xOffset = (int) (mLastRawX - ev.getRawX());
        int dragXOffset = (int) (mLastX - ev.getX());
        int yOffset = (int) (mLastY - ev.getY());

        if (mFolme != null && getScaleX() != 1f) {
          mFolme.touch().setTint(0f, 0f, 0f, 0f).setScale(1f, ITouchStyle.TouchType.UP).touchUp();
        }
        // Picks the side before the drag check; leftRight below depends on it.
        getCurrentHorizontal(dragXOffset);

        boolean leftRight = mSwipeCurrentHorizontal instanceof LeftHorizontal;
        // A drag starts only on mainly horizontal travel past the slop, and only if
        // Utils.isFastClick does not report true.
        if (!mDragging && Math.abs(xOffset) > mScaledTouchSlop
            && Math.abs(xOffset) > Math.abs(yOffset) && !Utils.isFastClick(0, 200L)) {
          mDragging = true;
          mDragOffset = 0f;
          // Rewrites this event as CANCEL, so the super.onTouchEvent call at the end drops the
          // pressed state and any pending long click.
          ev.setAction(MotionEvent.ACTION_CANCEL);
          Log.d("Swipe", " swipe start");
          if (mSwipeListener != null) {
            mSwipeListener.onStart(leftRight);
          }
        }
        if (mDragging) {
          if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
          }
          if (swipeDefaultMode) {
            // Here the layout itself scrolls by the raw delta. scrollTo's checker decides the
            // final position, and mDragOffset is measured against getMenuWidth.
            mDragOffset = getScrollX() * 1.0f / mSwipeCurrentHorizontal.getMenuWidth();
            scrollBy(dragXOffset, 0);
          } else {
            int currentOriginScrollX = mContentView.getScrollX();
            int offsetX = dragXOffset;
            int radius = mDefaultRadius;
            boolean rightEventSlide;
            // rightEventSlide is true when the step moves toward closed: finger left for a left
            // menu (positive delta), finger right for a right menu.
            if (leftRight) {
              rightEventSlide = offsetX > 0;
            } else {
              rightEventSlide = offsetX < 0;
            }
            // The drag target is the menu width minus the radius, made negative for a left menu
            // because it opens at negative scroll.
            int needScrollXByEvent = mSwipeCurrentHorizontal.getMenuMaxWidth() - radius;
            if (leftRight) {
              needScrollXByEvent = -needScrollXByEvent;
            }
            // When the direction flips, the accumulator is rebased onto the real content scroll,
            // so damped positions from the old direction are not reused.
            if (mLaseDragState != rightEventSlide) {
              mLaseDragState = rightEventSlide;
              mOriginScrollX = currentOriginScrollX;
            }
            // Computed from the scroll before this step is applied, so the visual state lags the
            // finger by one step.
            mDragOffset = mContentView.getScrollX() * 1.0f / needScrollXByEvent;
            currentOriginScrollX = mOriginScrollX + offsetX;
            mOriginScrollX = currentOriginScrollX;
            // Opening step: the content follows the finger 1:1 up to the target, then moves with
            // damping. Example for a right menu with width 300 and radius 20, so the target is
            // 280: an accumulated 300 overshoots by 20, and with a 1000 px item the damping adds
            // about 10, so the scroll is 290.
            if (!rightEventSlide) {
              int dragXOffset2;
              if (leftRight) {
                dragXOffset2 = needScrollXByEvent - currentOriginScrollX;
              } else {
                dragXOffset2 = currentOriginScrollX - needScrollXByEvent;
              }
              int overScrollDis = dragXOffset2;
              int scrollBase = overScrollDis <= 0 ? currentOriginScrollX : needScrollXByEvent;
              dragXOffset2 = overScrollDis < 0 ? 0 : overScrollDis;
              int maxScrollX = (int) getActualMoveValue(dragXOffset2);
              if (leftRight) {
                maxScrollX = -maxScrollX;
              }
              mContentView.scrollTo(scrollBase + maxScrollX, 0);
            } else {
              // Closing step: the content follows the finger 1:1 until zero scroll. Beyond zero,
              // the overshoot is damped in the other sign, so the content can only slightly pass
              // its closed position.
              int dragXOffset2;
              if (leftRight) {
                dragXOffset2 = currentOriginScrollX;
              } else {
                dragXOffset2 = -currentOriginScrollX;
              }
              int overScrollDis = dragXOffset2;
              int scrollBase = overScrollDis >= 0 ? 0 : currentOriginScrollX;
              dragXOffset2 = overScrollDis < 0 ? 0 : overScrollDis;
              int maxScrollX = (int) getActualMoveValue(dragXOffset2);
              if (!leftRight) {
                maxScrollX = -maxScrollX;
              }
              mContentView.scrollTo(scrollBase + maxScrollX, 0);
            }
            updateCurrentMenuViewStateOnScroll(mDragOffset);
          }
          if (mSwipeListener != null) {
            float offset;
            boolean rtl = isRTL();
            boolean normalLeftRight = leftRight;
            if (rtl) {
              normalLeftRight = !leftRight;
            }
            // The listener gets the revealed fraction clamped to 0..1. Its side flag is flipped
            // under RTL.
            offset = Math.abs(mDragOffset) > 1.0f ? 1.0f : Math.abs(mDragOffset);
            mSwipeListener.onUpdate(this, offset, normalLeftRight);
          }
          mLastX = (int) ev.getX();
          mLastY = (int) ev.getY();
          // Keeps the chosen side fixed for the rest of this gesture.
          shouldResetSwipe = false;
        }
        break;
      }
      case MotionEvent.ACTION_UP: {
        int xVelocity;
        boolean rightReset;
        boolean alwaysSwipeClose;
        // downDiffX compares against mDownX from the intercept down. xOffset compares against the
        // raw X recorded in onTouchEvent's own down.
        int downDiffX = (int) (mDownX - ev.getX());
        int xOffset = (int) (mLastRawX - ev.getRawX());
        int dragDiffY = (int) (mDownY - ev.getY());
        if (mFolme != null && getScaleX() != 1f) {
          mFolme.touch().setTint(0f, 0f, 0f, 0f).setScale(1f, ITouchStyle.TouchType.UP).touchUp();
        }
        mDragOffset = 0;
        // Velocity is in px per second, capped at the system maximum.
        mVelocityTracker.computeCurrentVelocity(1000, mScaledMaximumFlingVelocity);
        xVelocity = (int) mVelocityTracker.getXVelocity();
        int velocityXAbs = Math.abs(xVelocity);
        mOriginScrollX = 0;
        if (velocityXAbs > mScaledMinimumFlingVelocity) {
          if (mSwipeCurrentHorizontal != null) {
            getSwipeDuration(ev, velocityXAbs);
            if (mSwipeCurrentHorizontal instanceof RightHorizontal) {
              // For a right menu, a rightward fling of 200 px/s or more closes it and sends a
              // close callback. A slower fling is judged by position, but only if a drag had
              // started. The left menu branch mirrors this with -200.
              if (isRTL() ? !mLeftAlwaysClose : !mRightAlwaysClose) {
                if (xVelocity < 200) {
                  if (mDragging) {
                    judgeOpenClose();
                  }
                } else {
                  closeMenuNoForce(mScrollerDuration);
                }
              } else {
                closeMenuForce(mScrollerDuration);
              }
            } else if (isRTL() ? !mRightAlwaysClose : !mLeftAlwaysClose) {
              if (xVelocity > -200) {
                if (mDragging) {
                  judgeOpenClose();
                }
              } else {
                closeMenuNoForce(mScrollerDuration);
              }
            } else {
              closeMenuForce(mScrollerDuration);
            }
            ViewCompat.postInvalidateOnAnimation(this);
          }
        } else {
          // For a slow release, the same always-close flag decides between a forced close and a
          // position judgment. Nothing happens unless the finger travelled past the slop.
          rightReset = mSwipeCurrentHorizontal != null ? (
              mSwipeCurrentHorizontal instanceof RightHorizontal ? (isRTL() ? mLeftAlwaysClose : mRightAlwaysClose) : (isRTL() ? mRightAlwaysClose : mLeftAlwaysClose)) : false;
          alwaysSwipeClose = rightReset;
          if (Math.abs(downDiffX) > mScaledTouchSlop
              || Math.abs(dragDiffY) > mScaledTouchSlop) {
            if (!alwaysSwipeClose) {
              judgeOpenClose();
            } else {
              closeMenuForce(mScrollerDuration);
            }
          }
        }
        mVelocityTracker.clear();
        mVelocityTracker.recycle();
        mVelocityTracker = null;

        mDragging = false;
        // After a real drag or with a menu left open, the up is passed to super as CANCEL, so the
        // row does not fire its click.
        if ((Math.abs(downDiffX) > mScaledTouchSlop
            && Math.abs(xOffset) > mScaledTouchSlop)
            || Math.abs(dragDiffY) > mScaledTouchSlop || isLeftMenuOpen()
            || isRightMenuOpen()) {
          ev.setAction(MotionEvent.ACTION_CANCEL);
          Log.d("Swipe", "action up super.onTouchEvent(ev) + " + downDiffX);
          super.onTouchEvent(ev);
          return true;
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
        // After a long click on a movable row, the press effect is left in place here.
        if (mFolme != null && (!performLongClick || !mMovable)) {
          mFolme.touch().setTint(0f, 0f, 0f, 0f).setScale(1f, ITouchStyle.TouchType.UP).clearTintColor().touchUp();
        }
        performLongClick = false;
        mDragging = false;
        mDragOffset = 0f;
        // A running settle is only stopped. Without one, the menu snaps open or closed from its
        // current scroll, using the same always-close rules as release.
        if (!mScroller.isFinished()) {
          mScroller.abortAnimation();
        } else {
          if (mSwipeCurrentHorizontal != null) {
            if (mSwipeCurrentHorizontal instanceof RightHorizontal) {
              boolean rightReset = isRTL() ? mLeftAlwaysClose : mRightAlwaysClose;
              if (rightReset) {
                closeMenuForce(mScrollerDuration);
              } else {
                judgeOpenClose();
              }
            } else {
              boolean leftReset = isRTL() ? mRightAlwaysClose : mLeftAlwaysClose;
              if (leftReset) {
                closeMenuForce(mScrollerDuration);
              } else {
                judgeOpenClose();
              }
            }
          } else {
            judgeOpenClose();
          }
        }
    }
    return super.onTouchEvent(ev);
  }

  // Chooses a side only when none is chosen or a reset is allowed. A rightward step (negative
  // delta) prefers the left menu and a leftward step prefers the right menu; each falls back to
  // the other side when its own menu is missing.
  private void getCurrentHorizontal(int dragDiffX) {
    if (mSwipeCurrentHorizontal == null || shouldResetSwipe) {
      if (dragDiffX < 0) {
        if (mSwipeLeftHorizontal != null) {
          mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
        } else {
          mSwipeCurrentHorizontal = mSwipeRightHorizontal;
        }
      } else {
        if (mSwipeRightHorizontal != null) {
          mSwipeCurrentHorizontal = mSwipeRightHorizontal;
        } else {
          mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
        }
      }
    }
  }

  private float getActualMoveValue(float absValue) {
    // input: actual finger moving value
    // output: simulating move max value : delta
    float baseW = (float) mContentView.findViewById(R.id.item_content).getWidth();
    float t = Math.min(absValue / baseW, 1f);
    // The curve is baseW * 13/25 * (t^3/3 - t^2 + t). Its slope 13/25 * (1 - t)^2 never goes
    // negative and reaches 0 at t = 1. So the output rises, then flattens at 13/75 of baseW: 173
    // px for a 1000 px item, or about 152 px at half travel.
    float result = baseW * (13f * t * t * t / 75f - 13f * t * t / 25f + 13f * t / 25f);
    return result;
  }

  //scrolled-process
  private void updateCurrentMenuViewStateOnScroll(float offset) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    boolean folmeState = mFolme == null ? false : true;
    if (offset > 1.0) {
      // For example, an offset of 1.2 with a scroll of 300 gives a translation of -0.2 * 300 *
      // 0.25 = -15.
      float offsetOnRight = (offset - 1.0f) < 0.0f ? 0.0f : (offset - 1.0f);
      Folme.useAt(mSwipeCurrentHorizontal.getMenuView())
          .state()
          .to(ViewProperty.TRANSLATION_X, -offsetOnRight * mContentView.getScrollX() * 0.25f);
      if (folmeState) {
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state().to(ViewProperty.SCALE_X, 0.9f);
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state().to(ViewProperty.SCALE_Y, 0.9f);
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state().to(ViewProperty.ALPHA, 0.81f);
      }
    } else {
      offset = offset < 0.0f ? 0.0f : offset;
      Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
          .to(ViewProperty.TRANSLATION_X, 0f);
      if (folmeState) {
        float scaleTo = 0.2f * offset + 0.7f;
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
            .to(ViewProperty.SCALE_X, scaleTo);
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
            .to(ViewProperty.SCALE_Y, scaleTo);
        Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
            .to(ViewProperty.ALPHA, 0.9f * 0.9f * offset * offset);
      }
    }
  }

  // Snaps the menu view to its settled look, without translation: full scale and alpha when open,
  // 0.7 of each when closed. Haptic feedback plays only when asked.
  private void updateCurrentMenuViewStateAfterScroll(boolean isOpen, boolean playHapticFeedback) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state().to(ViewProperty.TRANSLATION_X, 0f);
    if (mFolme != null) {
      float finalScale = isOpen ? 1.0f : 0.7f;
      float alpha = isOpen ? 1.0f : 0.7f;
      Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
          .to(ViewProperty.SCALE_X, finalScale);
      Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
          .to(ViewProperty.SCALE_Y, finalScale);
      Folme.useAt(mSwipeCurrentHorizontal.getMenuView()).state()
          .to(ViewProperty.ALPHA, alpha);
    }

    if (playHapticFeedback) {
      HapticFeedbackTool.getInstance().performTouchUp(mSwipeCurrentHorizontal.getMenuView());
    }
  }

  // Estimates a settle time from the release speed, capped at mScrollerDuration. Example: menu
  // width 200, full distance ratio, so distance = 100 + 100 * 0.233 = 123.3; at 1000 px/s that
  // gives 4 * 123 = 492 ms, under the 500 cap.
  private int getSwipeDuration(MotionEvent motionEvent, int velocityX) {
    int dx = (int) (motionEvent.getX() - getMyScrollX());
    final int width = mSwipeCurrentHorizontal.getMenuWidth();
    final int halfWidth = width / 2;
    final float distanceRatio = Math.min(1f, 1.0f * Math.abs(dx) / width);
    final float distance =
        halfWidth + halfWidth * distanceInfluenceForSnapDuration(distanceRatio);

    int duration;
    if (velocityX > 0) {
      duration = 4 * Math.round(1000 * Math.abs(distance / velocityX));
    } else {
      duration = (int) ((Math.abs(dx) / (float) width + 1) * 100);
    }
    duration = Math.min(duration, mScrollerDuration);
    return duration;
  }

  // Shifts the ratio to -0.5..0.5 and takes its sine over a narrow arc, so the result stays within
  // about ±0.233.
  float distanceInfluenceForSnapDuration(float f) {
    f -= 0.5f;
    return (float) Math.sin((float) (f * (0.3f * Math.PI / 2.0f)));
  }

  private void judgeOpenClose() {
    judgeOpenClose(mScrollerDuration);
  }

  // For a right menu, the menu opens when the scroll reaches mOpenPercent of the menu view's
  // width. For a left menu, the scroll must be at or below the negative of that. Example: 300 px
  // width at 0.5 opens at 150 or at -150.
  private void judgeOpenClose(int duration) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    int myScrollX = getMyScrollX();
    boolean open = mSwipeCurrentHorizontal instanceof RightHorizontal
        ? myScrollX >= mSwipeCurrentHorizontal.getMenuView().getWidth() * mOpenPercent
        : myScrollX <= -(mSwipeCurrentHorizontal.getMenuView().getWidth() * mOpenPercent);
    if (open) {
      openMenuAfterJudge(duration);
    } else {
      closeMenuAfterJudge(duration);
    }
  }

  // Uses the same threshold as the single-argument form, but settles with mScrollerDuration.
  private void judgeOpenClose(int duration, int velocityX) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    int myScrollX = getMyScrollX();
    boolean open = mSwipeCurrentHorizontal instanceof RightHorizontal
        ? myScrollX >= mSwipeCurrentHorizontal.getMenuView().getWidth() * mOpenPercent
        : myScrollX <= -(mSwipeCurrentHorizontal.getMenuView().getWidth() * mOpenPercent);
    if (open) {
      openMenuAfterJudge();
    } else {
      closeMenuAfterJudge();
    }
  }

  // Closes with the default duration and reports onMenuClose even if the menu was already shut,
  // and it also clears the open-callback guard.
  public void closeMenuByTouchDown() {
    updateCurrentMenuViewStateAfterScroll(false, false);
    smoothCloseMenu();
    if (mSwipeListener != null && mSwipeCurrentHorizontal != null) {
      mLastMenuOpenStateOnComputeScrollEnd = false;
      mSwipeListener.onMenuClose(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  private void openMenuAfterJudge() {
    openMenuAfterJudge(mScrollerDuration);
  }

  // No open callback here. onMenuOpen and onEnd come later from computeScroll, once the settle
  // finishes with the menu open.
  private void openMenuAfterJudge(int duration) {
    updateCurrentMenuViewStateAfterScroll(true, false);
    smoothOpenMenu(duration);
  }

  private void closeMenuAfterJudge() {
    closeMenuAfterJudge(mScrollerDuration);
  }

  private void closeMenuAfterJudge(int duration) {
    updateCurrentMenuViewStateAfterScroll(false, false);
    smoothCloseMenu(duration);
    if (mSwipeListener != null && mSwipeCurrentHorizontal != null) {
      mLastMenuOpenStateOnComputeScrollEnd = false;
      mSwipeListener.onMenuClose(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  public void closeMenuByTouchDown(int duration) {
    updateCurrentMenuViewStateAfterScroll(false, false);
    smoothCloseMenu(duration);
    if (mSwipeListener != null && mSwipeCurrentHorizontal != null) {
      mLastMenuOpenStateOnComputeScrollEnd = false;
      mSwipeListener.onMenuClose(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  // Unlike openMenuAfterJudge, this reports onMenuOpen as soon as the settle starts.
  private void openMenuNoForce(int duration) {
    updateCurrentMenuViewStateAfterScroll(true, false);
    smoothOpenMenu(duration);
    if (mSwipeListener != null && mSwipeCurrentHorizontal != null) {
      mSwipeListener.onMenuOpen(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  private void closeMenuNoForce(int duration) {
    updateCurrentMenuViewStateAfterScroll(false, false);
    smoothCloseMenu(duration);
    if (mSwipeListener != null && mSwipeCurrentHorizontal != null) {
      mLastMenuOpenStateOnComputeScrollEnd = false;
      mSwipeListener.onMenuClose(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  // Closes without onMenuClose and without resetting the open-callback guard; smoothCloseMenu
  // still sends onReset.
  private void closeMenuForce(int duration) {
    updateCurrentMenuViewStateAfterScroll(false, false);
    smoothCloseMenu(duration);
  }

  @Override
  public void scrollTo(int x, int y) {
    if (mSwipeCurrentHorizontal == null) {
      super.scrollTo(x, y);
      return;
    }
    Horizontal.Checker checker = mSwipeCurrentHorizontal.checkXY(x, y);
    shouldResetSwipe = checker.shouldResetSwipe;
    if (checker.x != getScrollX()) {
      super.scrollTo(checker.x, checker.y);
    }
  }

  @Override
  public void computeScroll() {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    if (mScroller.computeScrollOffset()) {
      if (mSwipeCurrentHorizontal instanceof RightHorizontal) {
        if (swipeDefaultMode) {
          scrollTo(Math.abs(mScroller.getCurrX()), 0);
        } else {
          if (mContentView != null) {
            mContentView.scrollTo(mScroller.getCurrX(), 0);
          }
        }
      } else {
        if (swipeDefaultMode) {
          scrollTo(-Math.abs(mScroller.getCurrX()), 0);
        } else {
          if (mContentView != null) {
            mContentView.scrollTo(mScroller.getCurrX(), 0);
          }
        }
      }
      invalidate();
      // The open callbacks fire once per opening: the target must be nonzero, the guard unset, the
      // menu open and no drag under way.
      if (mScroller.getFinalX() != 0
          && !mLastMenuOpenStateOnComputeScrollEnd
          && isMenuOpen()
          && !mDragging) {
        Log.i("Swipe", " swipe mScroller.computeScrollOffset() onMenuOpenAfterScrollEnd");
        onMenuOpenAfterScrollEnd();
        mLastMenuOpenStateOnComputeScrollEnd = true;
      }
    } else {
      if (!mDragging) {
        // Once idle, the guard follows the real state, so an open reached by dragging alone does
        // not fire the callbacks again later.
        mLastMenuOpenStateOnComputeScrollEnd = isMenuOpen();
      }
    }
  }

  public boolean hasLeftMenu() {
    return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.canSwipe();
  }

  public boolean hasRightMenu() {
    return mSwipeRightHorizontal != null && mSwipeRightHorizontal.canSwipe();
  }

  // Every open check and every scroller start reads the scroll through here, so both modes share
  // the same thresholds.
  private int getMyScrollX() {
    if (swipeDefaultMode) {
      return getScrollX();
    } else {
      return mContentView.getScrollX();
    }
  }

  private void onMenuOpenAfterScrollEnd() {
    // The menu view must be a ViewGroup with at least one child, or the cast or child lookup
    // fails. Touch feedback on that child is switched back on here and off in smoothCloseMenu.
    View menuContentView = ((ViewGroup) mSwipeCurrentHorizontal.getMenuView()).getChildAt(0);
    if (mFolme != null) {
      Folme.useAt(menuContentView).touch().handleTouchOf(menuContentView);
    }
    if (mSwipeListener != null) {
      mSwipeListener.onMenuOpen(mSwipeCurrentHorizontal instanceof LeftHorizontal);
      // The swipe has ended with its menu open (a left menu's swipe toggles the to-do's completion).
      mSwipeListener.onEnd(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }

    HapticFeedbackTool.getInstance().performTouchUp(mSwipeCurrentHorizontal.getMenuView());
  }

  @Override
  public boolean isMenuOpen() {
    return isLeftMenuOpen() || isRightMenuOpen();
  }

  @Override
  public boolean isLeftMenuOpen() {
    // The radius shifts the scroll passed in, matching the drag target of menu width minus radius.
    return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.isMenuOpen(getMyScrollX() - mDefaultRadius);
  }

  @Override
  public boolean isRightMenuOpen() {
    return mSwipeRightHorizontal != null && mSwipeRightHorizontal.isMenuOpen(getMyScrollX() + mDefaultRadius);
  }

  @Override
  public boolean isCompleteOpen() {
    return isLeftCompleteOpen() || isRightCompleteOpen();
  }

  @Override
  public boolean isLeftCompleteOpen() {
    // Passes the raw scroll with no radius shift, unlike the isMenuOpen checks.
    return mSwipeLeftHorizontal != null && !mSwipeLeftHorizontal.isCompleteClose(getMyScrollX());
  }

  @Override
  public boolean isRightCompleteOpen() {
    return mSwipeRightHorizontal != null && !mSwipeRightHorizontal.isCompleteClose(getMyScrollX());
  }

  @Override
  public boolean isMenuOpenNotEqual() {
    return isLeftMenuOpenNotEqual() || isRightMenuOpenNotEqual();
  }

  @Override
  public boolean isLeftMenuOpenNotEqual() {
    return mSwipeLeftHorizontal != null && mSwipeLeftHorizontal.isMenuOpenNotEqual(getMyScrollX());
  }

  @Override
  public boolean isRightMenuOpenNotEqual() {
    return mSwipeRightHorizontal != null && mSwipeRightHorizontal.isMenuOpenNotEqual(getMyScrollX());
  }

  @Override
  public void smoothOpenMenu() {
    smoothOpenMenu(mScrollerDuration);
  }

  @Override
  public void smoothOpenLeftMenu() {
    smoothOpenLeftMenu(mScrollerDuration);
  }

  @Override
  public void smoothOpenRightMenu() {
    smoothOpenRightMenu(mScrollerDuration);
  }

  @Override
  public void smoothOpenLeftMenu(int duration) {
    if (mSwipeLeftHorizontal == null) {
      return;
    }
    mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
    smoothOpenMenu(duration);
  }

  @Override
  public void smoothOpenRightMenu(int duration) {
    if (mSwipeRightHorizontal == null) {
      return;
    }
    mSwipeCurrentHorizontal = mSwipeRightHorizontal;
    smoothOpenMenu(duration);
  }

  // Stops any running settle, then lets the Horizontal start the scroller from the current scroll.
  // invalidate triggers computeScroll.
  private void smoothOpenMenu(int duration) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    if (!mScroller.isFinished()) {
      mScroller.abortAnimation();
    }
    mSwipeCurrentHorizontal.autoOpenMenu(mScroller, getMyScrollX(), duration);
    invalidate();
  }

  @Override
  public void smoothCloseMenu() {
    smoothCloseMenu(mScrollerDuration);
  }

  @Override
  public void smoothCloseLeftMenu() {
    if (mSwipeLeftHorizontal == null) {
      return;
    }
    mSwipeCurrentHorizontal = mSwipeLeftHorizontal;
    smoothCloseMenu();
  }

  @Override
  public void smoothCloseRightMenu() {
    if (mSwipeRightHorizontal == null) {
      return;
    }
    mSwipeCurrentHorizontal = mSwipeRightHorizontal;
    smoothCloseMenu();
  }

  @Override
  public void smoothCloseMenu(int duration) {
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    if (!mScroller.isFinished()) {
      mScroller.abortAnimation();
    }
    View menuContentView = ((ViewGroup) mSwipeCurrentHorizontal.getMenuView()).getChildAt(0);
    if (mFolme != null) {
      Folme.useAt(menuContentView).touch().ignoreTouchOf(menuContentView);
    }
    mSwipeCurrentHorizontal.autoCloseMenu(mScroller, getMyScrollX(), duration);
    invalidate();
    if (mSwipeListener != null) {
      mSwipeListener.onReset(mSwipeCurrentHorizontal instanceof LeftHorizontal);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    int scrollX = mContentView.getScrollX();

    int radius = (int) getDimen(getContext(), mRadiusId);
    Rect rect = mContentView.findViewById(R.id.item_content).getClipBounds();
    if (mSwipeCurrentHorizontal == null) {
      return;
    }
    scrollX = Math.abs(scrollX);
    int menuWidth = mSwipeCurrentHorizontal.getMenuMaxWidth();
    int menuContentWidth = menuWidth - scrollX;

    rect = mSwipeCurrentHorizontal.getMenuView().getClipBounds();
    if (mSwipeCurrentHorizontal instanceof LeftHorizontal) {
      rect.set(0, 0, menuWidth - menuContentWidth, mSwipeCurrentHorizontal.getMenuView().getHeight());
      mSwipeCurrentHorizontal.getMenuView().setClipBounds(rect);
    } else {
      rect.set(menuContentWidth, 0, menuWidth, mSwipeCurrentHorizontal.getMenuView().getHeight());
    }
    mSwipeCurrentHorizontal.getMenuView().setClipBounds(rect);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    final int paddingLeft = getPaddingLeft();
    final int paddingTop = getPaddingTop();
    FrameLayout.LayoutParams contentLParam = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
    final int parentContentWidthSpace = getWidth();
    int contentWidth = 0;
    int contentHeight = 0;
    Rect rect;
    if (mContentView != null) {
      contentWidth = mContentView.getMeasuredWidthAndState();
      // The content is never wider than this layout, so right menu positions derived from it stay
      // in bounds.
      if (contentWidth > parentContentWidthSpace) {
        contentWidth = parentContentWidthSpace;
      }
      contentHeight = mContentView.getMeasuredHeightAndState();
      final int marginTop = contentLParam.topMargin;
      int contentTop = paddingTop + marginTop;
      int contentLeft = paddingLeft;
      mContentView.layout(contentLeft, contentTop, contentLeft + contentWidth, contentTop + contentHeight);
      rect = new Rect();
      View contentItemView = mContentView.findViewById(R.id.item_content);
      int radius = 200;
      // Keeps the item's clip at its own width but extends it 200 px above and below its measured
      // height.
      rect.set(0, -radius, contentItemView.getMeasuredWidthAndState(), contentItemView.getMeasuredHeightAndState() + radius);
      contentItemView.setClipBounds(rect);
    }
    if (mSwipeLeftHorizontal != null) {
      View leftMenu = mSwipeLeftHorizontal.getMenuView();
      int menuWidth = leftMenu.getMeasuredWidthAndState();
      int menuHeight = leftMenu.getMeasuredHeightAndState();
      mSwipeLeftHorizontal.saveMenuMaxWidth(menuWidth);
      LayoutParams leftLParam = (LayoutParams) leftMenu.getLayoutParams();
      int leftTop = paddingTop + leftLParam.topMargin;
      int leftLeft = leftLParam.getMarginStart();
      // The left menu is measured again to the content height minus its margins. The right menu
      // keeps its own measured height.
      leftMenu.measure(
          MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(
              contentHeight - leftLParam.topMargin - leftLParam.bottomMargin,
              MeasureSpec.EXACTLY
          )
      );
      // In default mode the left menu sits just left of x = 0 and appears as the layout scrolls
      // negative. Otherwise it sits at its start margin behind the content.
      if (swipeDefaultMode) {
        leftMenu.layout(
            -menuWidth,
            leftTop,
            0,
            leftTop + contentHeight - leftLParam.topMargin - leftLParam.bottomMargin
        );
      } else {
        leftMenu.layout(
            leftLeft,
            leftTop,
            leftLeft + menuWidth,
            leftTop + contentHeight - leftLParam.topMargin - leftLParam.bottomMargin
        );
        rect = new Rect();
        // A zero-width clip hides the menu until onDraw widens it.
        rect.set(0, 0, 0, menuHeight);
        leftMenu.setClipBounds(rect);
      }
    }
    if (mSwipeRightHorizontal != null) {
      View rightMenu = mSwipeRightHorizontal.getMenuView();
      int menuWidth = rightMenu.getMeasuredWidthAndState();
      int menuHeight = rightMenu.getMeasuredHeightAndState();
      mSwipeRightHorizontal.saveMenuMaxWidth(menuWidth);
      LayoutParams rightLParam = (LayoutParams) rightMenu.getLayoutParams();
      int rightTop = paddingTop + rightLParam.topMargin;
      // The right menu's right edge is the content width minus its end margin.
      int rightRight = contentWidth - rightLParam.getMarginEnd();
      int rightLeft = rightRight - menuWidth;
      int paddingLeftx = getMeasuredWidthAndState();
      // In default mode the right menu sits just past this layout's measured width and appears as
      // the layout scrolls positive.
      if (swipeDefaultMode) {
        rightMenu.layout(paddingLeftx, rightTop, paddingLeftx + menuWidth, rightTop + menuHeight);
      } else {
        rightMenu.layout(rightLeft, rightTop, rightRight, rightTop + menuHeight);
        rect = new Rect();
        rect.set(0, 0, 0, menuHeight);
        rightMenu.setClipBounds(rect);
      }
    }
  }

  private boolean isRTL() {
    // Direction comes from the default locale, not from this view's resolved layout direction.
    return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
  }

  private void updateViewCornerRadius(final View view, float[] radius) {
    // The view's background must be a GradientDrawable, or the cast throws ClassCastException.
    GradientDrawable drawable = (GradientDrawable) view.getBackground();
    drawable.setCornerRadii(radius);
    view.setBackground(drawable);
  }

  public int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to nearest; for example, 10 dp at density 2.75 gives
    // 27.5 + 0.5, which truncates to 28.
    return (int) (dpValue * scale + 0.5f);
  }

  private float getDimen(Context context, int id) {
    // Returns the dimension already scaled to pixels by Resources.getDimension.
    return context.getResources().getDimension(id);
  }

}
