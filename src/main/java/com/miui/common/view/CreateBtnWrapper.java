/*
 * Turns a plain button into a press-and-hold control whose gesture states are reported through
 * StateChangeListener. initBtnWithJudge decides whether the touch and long-click listeners are
 * installed at all. When they are, the long-click callback and onTouchEvent share mCurState and
 * mPerformLongClick. A gesture runs DOWN, a long click into STATE_SHOW, MOVE events that toggle a
 * cancel intent, and UP or CANCEL, which ends it with a dismiss or a cancel. Within this code
 * STATE_NORMAL is reached only through the public changeState, because MOVE toggles only between
 * NORMAL and WANT_TO_CANCEL.
 */
package com.miui.common.view;

import android.view.MotionEvent;
import android.view.View;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;

import miuix.animation.Folme;

public class CreateBtnWrapper {
    public static final int STATE_NORMAL = 3;
    public static final int STATE_SHOW = 2;
    public static final int STATE_WANT_TO_CANCEL = 5;
    public static final int STATE_DISMISS = 4;
    public static final int STATE_READY = 1;
    public static final int STATE_CANCEL_AND_DISMISS = 6;
    private View mButton;
    private StateChangeListener mStateListener;
    /**
     * Set by the long-click callback and cleared on UP or CANCEL; it decides whether the gesture
     * ends through the listener or falls through to the view.
     */
    private boolean mPerformLongClick = false;
    /**
     * Starts at READY, which has no callback, so MOVE does nothing until another state is set.
     */
    private int mCurState = STATE_READY;
    private int mLastX;
    private int mLastY;
    private int mDownX;
    private int mDownY;

    public CreateBtnWrapper(View button, StateChangeListener stateListener) {
        mButton = button;
        mStateListener = stateListener;
        initBtnWithJudge();
    }

    public void initBtnWithJudge() {
        // In pad mode with a wide window the button gets no gesture handling at all. Each call
        // checks the condition again, so a later call can clear or reinstall both listeners.
        if (RomUtils.isPadMode() && !UIUtils.isInNarrowScreen(NoteApp.getInstance())) {
            mButton.setOnLongClickListener(null);
            mButton.setOnTouchListener(null);
        } else {
            initBtn();
        }
    }


    private void initBtn() {
        mButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // On a pad device the flag stays false, so the later UP falls through to the view
                // like an ordinary press.
                if (RomUtils.isPadDevice()) {
                    return false;
                }
                HapticFeedbackTool.getInstance().performHapticLongPress(v);
                mPerformLongClick = true;
                changeState(STATE_SHOW);
                return false;
            }
        });
        mButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });
    }

    /**
     * Reinstalls only the touch listener and leaves the long-click listener as it is.
     */
    public void resetOnTouchListener() {
        mButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchEvent(v, event);
            }
        });
    }


    /**
     * Handled transitions return true to consume the event. Every other event is passed to the
     * view's own onTouchEvent, so press, click and long-press detection still run, and its result
     * becomes the listener's result.
     */
    private boolean onTouchEvent(View v, MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                // Press feedback, paired with touchUp in ACTION_UP.
                Folme.useAt(v).touch().touchDown();
                break;
            case MotionEvent.ACTION_MOVE:
                // In READY or SHOW, a move changes nothing and falls through to the view.
                if (mCurState == STATE_NORMAL) {
                    if (wantToCancel(x, y)) {
                        changeState(STATE_WANT_TO_CANCEL);
                        return true;
                    }
                } else if (mCurState == STATE_WANT_TO_CANCEL) {
                    if (!wantToCancel(x, y)) {
                        changeState(STATE_NORMAL);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                Folme.useAt(v).touch().touchUp();
                if (mPerformLongClick) {
                    mPerformLongClick = false;
                    //long click, finger up, will dismiss or cancel
                    if (mCurState == STATE_WANT_TO_CANCEL || mCurState == STATE_SHOW) {
                        changeState(STATE_CANCEL_AND_DISMISS);
                    } else {
                        changeState(STATE_DISMISS);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mPerformLongClick) {
                    mPerformLongClick = false;
                    //cancel long click
                    if (mCurState == STATE_WANT_TO_CANCEL) {
                        changeState(STATE_CANCEL_AND_DISMISS);
                    } else {
                        changeState(STATE_DISMISS);
                    }
                    return true;
                }
                break;
        }

        return v.onTouchEvent(event);
    }

    private boolean wantToCancel(int x, int y) {
        // Only vertical distance from the down point counts, and x is ignored. For example, a down
        // at y=500 and a move to y=390 gives 110 > 100, so it returns true, while a move to y=400
        // gives exactly 100 and returns false.
        return Math.abs(mDownY - y) > 100;
    }

    public void changeState(int newState) {
        // Re-entering the current state is a no-op, so each callback fires once per transition.
        if (mCurState != newState) {
            mCurState = newState;
            switch (newState) {
                case STATE_NORMAL:
                    if (null != mStateListener) {
                        mStateListener.onNormal();
                    }
                    break;
                case STATE_SHOW:
                    if (null != mStateListener) {
                        mStateListener.onShow(mButton);
                    }
                    break;
                case STATE_WANT_TO_CANCEL:
                    if (null != mStateListener) {
                        mStateListener.onWantCancel();
                    }
                    break;
                case STATE_DISMISS:
                    if (null != mStateListener) {
                        mStateListener.onDismiss(mButton);
                    }
                    break;
                case STATE_CANCEL_AND_DISMISS:
                    if (null != mStateListener) {
                        mStateListener.onCancel(mButton);
                    }
                    break;
                // STATE_READY and unknown values only update the field, with no callback.
                default:
                    break;
            }
        }
    }

    public interface StateChangeListener {
        void onShow(View targetView);

        void onDismiss(View targetView);

        void onCancel(View targetView);

        void onWantCancel();

        void onNormal();
    }
}
