/*
 * Wraps a header container and a RecyclerView in a FrameLayout so that a downward drag scrolls the
 * whole layout and reports pull states to a PullToRefreshListener. onInterceptTouchEvent waits for
 * the listener to say the list is ready, then claims the gesture once the finger has moved far
 * enough, mostly vertically and downward. onTouchEvent then feeds the finger position to
 * updatePullState, which turns it into a clamped negative scroll offset and moves between
 * PULL_TO_REFRESH and RELEASE_TO_REFRESH. Lifting or cancelling sets RESET, which animates the
 * scroll back to 0 through a posted SmoothScrollRunnable. setContentView and setHeaderView must be
 * called before any drag moves, because updatePullState reads both views.
 */
package com.miui.notes.v8.component;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.miui.notes.R;

public class PullToRefreshRecyclerView extends FrameLayout {

	static final String LOG_TAG = "PullToRefresh";
    static final boolean DEBUG = false;

    /**
     * Durations handed to SmoothScrollRunnable; subclasses can replace them through
     * getRefreshDuration and getResetDuration.
     */
    public static final int REFRESH_DURATION = 325;
    public static final int RESET_DURATION = 200;

	static final int SCROLL_DURATION = 225;
	
	/**
	 * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState.
	 */
	static final String KEY_PULL_TO_REFRESH_ENABLED = "ptr_pull_to_refresh_enabled";
	static final String KEY_STATE = "ptr_state";
	static final String KEY_SUPER = "ptr_super";

    /**
	 * The pull distance is divided by this factor before the view scrolls.
	 */
    static final float DRAG_FACTOR = 2.0f;

	/**
	 * Set when onInterceptTouchEvent decides a pull has started; while true, the later events of
	 * the gesture go to onTouchEvent.
	 */
	private boolean mIsBeingDragged = false;
    private int mTouchSlop;
    
	private State mState = State.RESET;
	private boolean mPullToRefreshEnabled = true;
	
    /**
     * -1 until the first ACTION_DOWN; after that it is the id of the pointer whose motion drives
     * the pull.
     */
    private int mActivePointerId = -1;
	private float mInitialMotionX;
	private float mLastMotionX;
	private float mInitialMotionY;
	private float mLastMotionY;

	private RecyclerView mRecyclerView;
    private FrameLayout mHeaderContainer;
    
	private SmoothScrollRunnable mScroller;
    
	private View mContentView;
    private View mHeaderView;
    
    private PullToRefreshListener mListener;

	// ===========================================================
	// Constructors
	// ===========================================================
	public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
        init(context, attrs);
	}

    public PullToRefreshRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public void setContentView(View contentView){
        this.mContentView = contentView;
    }
    
    public void setHeaderView(View headerView){
        mHeaderView = headerView;
    }

	public final RecyclerView getRecyclerView() {
		return mRecyclerView;
	}
    
	public final State getState() {
		return mState;
	}
    
    public final boolean isPullToRefreshEnabled() {
		return mPullToRefreshEnabled;
	}
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        
        if (isPullToRefreshEnabled()) {
            final int action = event.getActionMasked();
            // Ending the gesture always clears the drag flag, so the next gesture starts
            // undecided.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                mIsBeingDragged = false;
            } else if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
                // a drag is already in progress, keep the gesture
                intercepted = true;
            } else {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        mActivePointerId = event.getPointerId(0);
    
                        // Positions are recorded only when the listener reports ready, so a
                        // gesture that starts mid-list never becomes a pull.
                        if (isReadyToPull()) {
                            mInitialMotionY = mLastMotionY = event.getY(0);
                            mInitialMotionX = mLastMotionX = event.getX(0);
                            mIsBeingDragged = false;
                        }
                        break;
        		
                    case MotionEvent.ACTION_MOVE: {
                        int index = event.findPointerIndex(mActivePointerId);
                        // If the tracked pointer is gone from this event, tracking falls back to
                        // the first pointer instead of reading index -1.
                        if (index == -1) {
                            mActivePointerId = event.getPointerId(0);
                            index = 0;
                        }
        			
                        if (isReadyToPull()) {
                            final float y = event.getY(index);
                            final float x = event.getX(index);
                            final float diff = y - mLastMotionY;
        				
                            // Vertical travel over horizontal travel; with no horizontal movement
                            // the result is Infinity, which still passes. The last positions hold
                            // the DOWN point until a drag starts, so the distance is measured from
                            // where the finger went down.
                            final float radio = Math.abs(y - mLastMotionY) / Math.abs(x - mLastMotionX);
                            // A pull starts only past the touch slop, when movement is more
                            // vertical than horizontal and downward (diff >= 1).
                            if (Math.abs(diff) > mTouchSlop && radio > 1.f && diff >= 1f) {
                                mLastMotionY = y;
                                mLastMotionX = x;
                                mIsBeingDragged = true;
                            }
                        }
                        break;
                    }
        
                    case MotionEvent.ACTION_POINTER_UP: {
                        final int capturedPointerIndex = event.getActionIndex();
                        final int capturedPointerId = event.getPointerId(capturedPointerIndex);
                        if (capturedPointerId == mActivePointerId) {
                            final float oldX = event.getX(capturedPointerIndex);
                            final float oldY = event.getY(capturedPointerIndex);
                            // Only the first two pointers are considered: the other one of them
                            // takes over.
                            final int newPointerIndex = capturedPointerIndex == 0 ? 1 : 0;
                            mActivePointerId = event.getPointerId(newPointerIndex);
                            mLastMotionX = event.getX(newPointerIndex);
                            mLastMotionY = event.getY(newPointerIndex);
                            // The initial point shifts by the jump between the two pointers so the
                            // pull distance does not jump. Example: initial Y 100, old pointer at
                            // 300, new at 350 gives initial Y 150, and initial minus last stays
                            // -200.
                            mInitialMotionX += mLastMotionX - oldX;
                            mInitialMotionY += mLastMotionY - oldY;
                        }
                        break;
                    }
                }
            
                if (mIsBeingDragged) {
                    intercepted = true;
                }
            }
        }
        
        return intercepted;
    }

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;

		if (isPullToRefreshEnabled()){
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Any release of an active drag goes to RESET, whatever the current state;
					// setState then animates back to 0.
					setState(State.RESET);
					handled = true;
				}
				break;
			
			case MotionEvent.ACTION_DOWN: {
				// Touches flagged as starting at a screen edge do not record a start point.
				if (event.getEdgeFlags() == 0){
					mActivePointerId = event.getPointerId(0);
				
					if (isReadyToPull()){
						mInitialMotionY = mLastMotionY = event.getY(0);
						mInitialMotionX = mLastMotionX = event.getX(0);
					}
				}
				
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				int index = event.findPointerIndex(mActivePointerId);
                if (index == -1) {
                    mActivePointerId = event.getPointerId(0);
                    index = 0;
                }
                
                // Moves only change the pull after onInterceptTouchEvent has started a drag.
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY(index);
                    mLastMotionX = event.getX(index);
    				updatePullState();
                    handled = true;
                }
				break;
			}
			
			case MotionEvent.ACTION_POINTER_UP: {
                final int capturedPointerIndex = event.getActionIndex();
                final int capturedPointerId = event.getPointerId(capturedPointerIndex);
                if (capturedPointerId == mActivePointerId) {
                    final float oldX = event.getX(capturedPointerIndex);
                    final float oldY = event.getY(capturedPointerIndex);
                    final int newPointerIndex = capturedPointerIndex == 0 ? 1 : 0;
                    mActivePointerId = event.getPointerId(newPointerIndex);
                    mLastMotionX = event.getX(newPointerIndex);
                    mLastMotionY = event.getY(newPointerIndex);
                    mInitialMotionX += mLastMotionX - oldX;
                    mInitialMotionY += mLastMotionY - oldY;
                }
                break;
            }
			}
		}

		return handled;
	}

	public void setPullToRefreshListener(PullToRefreshListener listener) {
		this.mListener = listener;
	}

	public final void setPullToRefreshEnabled(boolean enabled) {
		this.mPullToRefreshEnabled = enabled;
	}

	final void setState(final State state) {
		this.mState = state;
		// RESET scrolls back before the listener is told, so onStateChanged runs with the reset
		// animation already queued.
		switch (mState) {
			case RESET:
				onReset();
				break;
			default:
				break;
		}

		if (mListener != null){
			mListener.onStateChanged(this, mState);
		}
	}
    
    protected int getResetDuration() {
		return RESET_DURATION;
	}
    
    protected int getRefreshDuration() {
		return REFRESH_DURATION;
	}

    protected FrameLayout getHeaderContainer() {
		return mHeaderContainer;
	}

	protected boolean isReadyToPull(){
		// Without a listener the view is never ready, so no pull can ever start.
		return mListener != null ? mListener.isReadyForPull(this) : false;
	}
    
	protected void onReset() {
		mIsBeingDragged = false;
		smoothScrollToReset(0);
	}

	@Override
	protected final void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle built by onSaveInstanceState is unwrapped; any other state goes straight
		// to the superclass. The enabled flag defaults to true when it is missing.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
            mPullToRefreshEnabled = bundle.getBoolean(KEY_PULL_TO_REFRESH_ENABLED, true);
			super.onRestoreInstanceState(bundle.getParcelable(KEY_SUPER));

			State.fromIntValue(bundle.getInt(KEY_STATE, 0));
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected final Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_STATE, mState.getIntValue());
        bundle.putBoolean(KEY_PULL_TO_REFRESH_ENABLED, mPullToRefreshEnabled);
		bundle.putParcelable(KEY_SUPER, super.onSaveInstanceState());
		return bundle;
	}
	
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// The header container takes the full view height. The HeaderLayoutRunnable is queued to
		// run after this call returns.
		updateHeaderHeight(w, h);
		post(new HeaderLayoutRunnable(this));
	}

    protected final void updateHeaderHeight(int width, int height){
        LayoutParams params = (LayoutParams) mHeaderContainer.getLayoutParams();
        // Layout is requested only when the height really changes, so repeated size callbacks do
        // not trigger extra layout passes.
        if (params.height != height) {
            params.height = height;
            mHeaderContainer.requestLayout();
        }
    }

	protected final void setScrollOffset(int y) {
		int scrollRange = getScrollBound();
		// The offset is clamped to plus or minus half the view height. Example: with height 1000
		// the bound is 500, so y = -700 scrolls to -500.
		scrollTo(0, Math.min(scrollRange, Math.max(-scrollRange, y)));
	}
    
	protected final void  smoothScrollToReset(final int newScrollValue) {
		smoothScrollToDuration(newScrollValue, getResetDuration());
	}
    
	protected final void smoothScrollToResetWithCallback(final int newScrollValue,
            final ScrollEndCallback callback) {
        scrollWithDelay(newScrollValue, getResetDuration(), 0L, callback);
    }
    
	protected final void smoothScrollToRefresh(final int newScrollValue){
		smoothScrollToDuration(newScrollValue, getRefreshDuration());
	}

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        // The layout must contain these two ids; both fields stay null until inflation finishes.
        mHeaderContainer = (FrameLayout) findViewById(R.id.recycler_view_header);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }
    
    private void init(Context context, AttributeSet attrs){
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private void updatePullState(){
        // Upward finger movement is clamped to 0, and downward movement is halved. Example:
        // initial Y 100 and last Y 300 give min(-200, 0) / 2 = -100.
        int delta = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / DRAG_FACTOR);
        // The threshold is half the content height below the content's top, minus the header
        // height. Example: top 0, content 800, header 150 gives 250.
        int resetTop = mContentView.getTop() + mContentView.getHeight() / 2 - mHeaderView.getHeight();

        setScrollOffset(delta);
        if (delta != 0) {
            // With delta -100 and threshold 250 the state becomes PULL_TO_REFRESH.
            // RELEASE_TO_REFRESH is reached only from PULL_TO_REFRESH, once |delta| passes the
            // threshold.
            if (mState != State.PULL_TO_REFRESH && resetTop >= Math.abs(delta)) {
                setState(State.PULL_TO_REFRESH);
            } else if (mState == State.PULL_TO_REFRESH && resetTop < Math.abs(delta)) {
                setState(State.RELEASE_TO_REFRESH);
            }
        }
    }

	private int getScrollBound() {
		// Half the view height, rounded; setScrollOffset uses it as its limit in both directions.
		return Math.round(getHeight() / 2.f);
	}

    private final void smoothScrollToDuration(final int newScrollValue, long duration) {
        scrollWithDelay(newScrollValue, duration, 0L, null);
	}
    
    final void scrollWithDelay(int newScrollValue, long duration, long delayMillis, ScrollEndCallback callback) {
        // Any running animation is stopped first so two scrollers never drive scrollY at once.
        if (null != mScroller) {
            mScroller.stop();
        }
        
        final int oldScrollValue = getScrollY();
        // When already at the target no runnable is created, so the callback is never invoked in
        // that case.
        if (oldScrollValue != newScrollValue) {
            mScroller = new SmoothScrollRunnable(this, oldScrollValue, newScrollValue, duration, callback);
            if (delayMillis > 0) {
                postDelayed(mScroller, delayMillis);
            } else {
                post(mScroller);
            }
        }
    }
    
	private final void smoothScrollToResetHeader(final int newScrollValue) {
		scrollWithDelay(newScrollValue, PullToRefreshRecyclerView.RESET_DURATION,
                0, new ScrollResetCallback(this));
	}

	public enum State {

		RESET(0x0), PULL_TO_REFRESH(0x1), RELEASE_TO_REFRESH(0x2);

		/**
		 * Unknown values fall back to RESET.
		 */
		static State fromIntValue(int stateInt) {
			for (State value : State.values()) {
				if (stateInt == value.getIntValue()) {
					return value;
				}
			}

			return RESET;
		}

		private int mIntValue;

		State(int intValue) {
			mIntValue = intValue;
		}

		int getIntValue() {
			return mIntValue;
		}
	}
}
