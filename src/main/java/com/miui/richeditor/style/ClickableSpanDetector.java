/*
 * Turns raw touch events on the rich editor into press, click and long-press callbacks on spans of
 * one class. On down it finds the first span whose isTouchIn accepts the point, marks it pressed,
 * keeps a copy of the down event and schedules a long-press runnable; returning true claims the
 * gesture. A move beyond touch slop abandons the span and replays the saved down event to the
 * editor so normal text handling takes over, except for audio spans, which keep receiving points.
 * An up before the long-press timeout fires onClick, subject to a 500 ms gap after the last click,
 * and then notifies the editor's external text watcher. nActiveSpan and nDownEvent carry the
 * gesture between events, and every path that reaches the end clears both.
 */
package com.miui.richeditor.style;

import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.miui.common.tool.HapticFeedbackTool;
import com.miui.notes.richeditor.style.MindEntrySpan;
import com.miui.richeditor.ExternalTextWatcher;
import com.miui.richeditor.RichEditTextView;

public class ClickableSpanDetector<T extends ClickableElement> {
    private RichEditTextView mEditor;
    /**
     * Reused across gestures while pending; set to null when removed, so the next down creates a
     * fresh one.
     */
    private ClickableSpanDetector<T>.CheckForSpanLongPress pendingCheckForLongPress;
    /**
     * Once the long press has run, removeLongPressCallback does nothing until the next down resets
     * this flag.
     */
    private boolean hasPerformedLongPress;
    private ViewConfiguration mViewConfiguration;
    /**
     * Private copy from MotionEvent.obtain; it must be recycled before being replaced or dropped.
     */
    private MotionEvent nDownEvent;
    private T nActiveSpan;
    /**
     * Time of the accepted down, used to measure how long the press lasted.
     */
    private long start = 0L;
    private Class<T> nClass;
    /**
     * Time of the last accepted up, used for the 500 ms debounce.
     */
    private long mLastClickTime;
    private long dur;
    private float lastDownX;
    private float lastDownY;

    public ClickableSpanDetector(RichEditTextView editor, Class<T> cls) {
        this.mEditor = editor;
        this.mViewConfiguration = ViewConfiguration.get(editor.getContext());
        this.nClass = cls;
    }

    public boolean handleMotionEvent(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:

                this.dur = 0L;
                this.lastDownX = motionEvent.getX();
                this.lastDownY = motionEvent.getY();

                this.nActiveSpan = this.getActiveSpan(motionEvent);
                // A MindEntrySpan must also report its own touch flag; any other span only needs a
                // hit.
                if (this.nActiveSpan != null && (!(this.nActiveSpan instanceof MindEntrySpan) || ((MindEntrySpan)this.nActiveSpan).getIsTouchIn())) {
                    //目标Span不为空,激活Span效果,记录DownEvent
                    this.nActiveSpan.setPressed(true);
                    // The previous copy is recycled before being replaced so it goes back to the
                    // event pool.
                    if (this.nDownEvent != null) {
                        this.nDownEvent.recycle();
                    }
                    this.nDownEvent = MotionEvent.obtain(motionEvent);
                    this.start = System.currentTimeMillis();
                    //加入长按检测
                    this.checkForLongClick(this.nActiveSpan, (long)ViewConfiguration.getLongPressTimeout(), lastDownX, lastDownY);

                    return true;//表示事件被拦截
                }

                //没有拦截,丢弃DownEvent
                if (this.nDownEvent != null) {
                    this.nDownEvent.recycle();
                    this.nDownEvent = null;
                }

                // An unclaimed down leaves no span, so the following moves and ups fall straight
                // to the reset.
                this.nActiveSpan = null;

                return false;

            // An up cancels any pending long press. The span is handled only if more than 500 ms
            // have passed since the last accepted up; e.g. last at t=1000 and now t=1300 gives
            // 300, so this up only releases the press and resets.
            case MotionEvent.ACTION_UP:
                //移除长按检测
                this.removeLongPressCallback();

                //防抖
                if (this.nActiveSpan != null && Math.abs(System.currentTimeMillis() - this.mLastClickTime) > 500L) {
                    // The time is stamped before the hit test, so an up outside the span also
                    // starts a new 500 ms window.
                    this.mLastClickTime = System.currentTimeMillis();

                    //如果触点在Span内,通知Span它被点击了
                    this.isTouchPointIn(this.nActiveSpan, motionEvent);
                    //如果已经触发Span效果,则执行操作
                    if (this.isTouchIn(this.nActiveSpan, motionEvent)) {

                        //解除激活Span效果
                        this.nActiveSpan.setPressed(false);

                        //判断点击时间
                        this.dur = System.currentTimeMillis() - this.start;
                        // Only a press shorter than the long-press timeout clicks; a longer hold
                        // gets no click here.
                        if (this.dur < (long)ViewConfiguration.getLongPressTimeout()) {
                            this.nActiveSpan.onClick((int) motionEvent.getX(), (int) motionEvent.getY());
                        }
                        //排除连续小范围点击的情况
                        else if (Math.abs(this.lastDownX - motionEvent.getX()) < (float) this.mViewConfiguration.getScaledDoubleTapSlop() && Math.abs(this.lastDownY - motionEvent.getY()) < (float) this.mViewConfiguration.getScaledDoubleTapSlop()) {

                        }

                        //清空记录的Span,事件结束
                        this.nActiveSpan = null;

                        // After a click, a visible cursor triggers the full text-changed callback.
                        ExternalTextWatcher externalTextWatcher = mEditor.getExternalTextWatcher();
                        if (externalTextWatcher != null) {
                            if (mEditor.isCursorVisible()) {
                                externalTextWatcher.afterTextActuallyChanged(mEditor.getEditableText());
                            } else if (nClass == CheckboxSpan.class) {
                                externalTextWatcher.afterCheckBoxChanged();
                            }
                        }
                    }

                    // Reached by any up that passed the debounce, inside the span or not, so the
                    // up is consumed even when no click fired.
                    return true;
                }
                // A debounced up releases the press and then falls through to the reset.
                if (this.nActiveSpan != null) {
                    this.nActiveSpan.setPressed(false);
                }
                break;

            // nDownEvent is non-null here whenever nActiveSpan is, because both are set together
            // on a claimed down.
            case MotionEvent.ACTION_MOVE:
                //是否检测事件
                if (this.nActiveSpan != null) {
                    //计算移动距离,判断是否取消事件
                    if (Math.abs(this.nDownEvent.getX() - motionEvent.getX()) > (float) this.mViewConfiguration.getScaledTouchSlop() || Math.abs(this.nDownEvent.getY() - motionEvent.getY()) > (float) this.mViewConfiguration.getScaledTouchSlop()) {

                        //解除长按检测
                        this.removeLongPressCallback();

                        //告知Span,手指在滑动,音频Span由此移动进度条
                        if (this.nActiveSpan instanceof AudioSpan) {
                            // Past the slop, audio spans keep receiving touch points and the
                            // gesture stays claimed; the long press is already cancelled.
                            this.isTouchPointIn(this.nActiveSpan, motionEvent);
                            return true;
                        }
                    }

                    //如果移动距离没有阈值范围大,则不会被取消
                    if (Math.abs(this.nDownEvent.getX() - motionEvent.getX()) <= (float) this.mViewConfiguration.getScaledTouchSlop() && Math.abs(this.nDownEvent.getY() - motionEvent.getY()) <= (float) this.mViewConfiguration.getScaledTouchSlop() && this.isTouchIn(this.nActiveSpan, motionEvent)) {
                        // A finger still within slop and inside the span keeps the gesture
                        // claimed.
                        return true;
                    }
                    //解除激活Span效果,清空Span,事件结束
                    this.nActiveSpan.setPressed(false);
                    // The saved down is replayed so the editor starts its own gesture at the
                    // original point. This must happen before the reset below recycles that copy.
                    this.nActiveSpan = null;
                    //将记录的DownEvent给到Editor
                    this.mEditor.dispatchTouchEvent(this.nDownEvent);
                }
                break;

            // A cancel delivers the final point so the span can stop any ongoing update, then
            // releases and consumes the event.
            case MotionEvent.ACTION_CANCEL:
                //移除长按检测
                this.removeLongPressCallback();

                //取消Span的更新
                if (this.nActiveSpan != null) {
                    this.isTouchPointIn(this.nActiveSpan, motionEvent);
                    this.nActiveSpan.setPressed(false);
                    this.nActiveSpan = null;
                    return true;
                }
                break;

            // A second finger abandons the span gesture and replays the saved down to the editor,
            // then falls through to the reset.
            case MotionEvent.ACTION_POINTER_DOWN:
                //移除长按检测
                this.removeLongPressCallback();
                if (this.nActiveSpan != null) {
                    this.nActiveSpan.setPressed(false);
                    this.nActiveSpan = null;
                    this.mEditor.dispatchTouchEvent(this.nDownEvent);
                }
        }

        //事件未被拦截,丢弃DownEvent
        if (this.nDownEvent != null) {
            // Shared exit for unclaimed events: the saved down is recycled and the span cleared,
            // so the next gesture starts clean.
            this.nDownEvent.recycle();
            this.nDownEvent = null;
        }

        this.nActiveSpan = null;

        return false;
    }

    /**
     * Searches the editor text, or the hint's spans when the text is empty and a hint exists. It
     * returns the first span, in getSpans order, whose isTouchIn accepts the point, or null.
     */
    private T getActiveSpan(MotionEvent ev) {
        Editable text = mEditor.getText();
        ClickableElement[] elements;
        ClickableElement clickableElement;
        int len;
        if (!TextUtils.isEmpty(text) || TextUtils.isEmpty(this.mEditor.getHint())) {
            elements = text.getSpans(0, text.length(), this.nClass);
            len = elements.length;


            for(int i = 0; i < len; ++i) {
                clickableElement = elements[i];
                if (this.isTouchIn((T) clickableElement, ev)) {
                    return (T) clickableElement;
                }
            }
        } else {

            SpannableString hint = new SpannableString(this.mEditor.getHint());
            elements = hint.getSpans(0, hint.length(), this.nClass);
            len = elements.length;

            for(int i = 0; i < len; ++i) {
                clickableElement = elements[i];
                if (this.isTouchIn((T) clickableElement, ev)) {
                    return (T) clickableElement;
                }
            }
        }

        return null;
    }

    /**
     * View-relative coordinates truncated to int; each element converts them to its own space.
     */
    private boolean isTouchIn(T element, MotionEvent event) {
        return element.isTouchIn((int)event.getX(), (int)event.getY());
    }

    /**
     * Delivers the point to onTouchPoint; the hit result is not used.
     */
    private void isTouchPointIn(T element, MotionEvent event) {
        this.isTouchIn(element, event);
        element.onTouchPoint((int)event.getX(), (int)event.getY(), event);
    }

    /**
     * Returns Integer.MIN_VALUE for every point.
     */
    public int getVirtualViewId(float x, float y) {
        return Integer.MIN_VALUE;
    }

    /**
     * Resets the long-press flag, reuses or creates the runnable, anchors it to the span and down
     * point, records the editor's pressed state and posts it on the editor's queue.
     */
    private void checkForLongClick(T checkPoint, long delayOffset, float x, float y) {
        this.hasPerformedLongPress = false;
        if (this.pendingCheckForLongPress == null) {
            this.pendingCheckForLongPress = new CheckForSpanLongPress();
        }

        this.pendingCheckForLongPress.setAnchor(checkPoint, x, y);
        this.pendingCheckForLongPress.rememberPressedState();
        this.mEditor.postDelayed(this.pendingCheckForLongPress, delayOffset);
    }

    /**
     * Does nothing after a long press has run; otherwise it unposts the runnable and drops it.
     */
    private void removeLongPressCallback() {
        if (!this.hasPerformedLongPress) {
            if (this.pendingCheckForLongPress != null) {
                this.mEditor.removeCallbacks(this.pendingCheckForLongPress);
                this.pendingCheckForLongPress = null;
            }
        }
    }

    private final class CheckForSpanLongPress implements Runnable {
        private boolean mOriginalPressedState;
        private float mX;
        private float mY;
        private int mOriginalWindowAttachCount;
        private T mActiveSpan;

        public void run() {
            // The long press runs only if the editor's pressed state is the same as when it was
            // scheduled and the editor still has a parent.
            if (this.mOriginalPressedState != ClickableSpanDetector.this.mEditor.isPressed()) {
            } else if (ClickableSpanDetector.this.mEditor.getParent() != null) {
                //震动反馈
                HapticFeedbackTool.getInstance().performHapticLongPress(ClickableSpanDetector.this.mEditor);
                //激活Span的长按事件
                this.mActiveSpan.onLongClick((int)this.mX, (int)this.mY);
                //清除所有事件
                ClickableSpanDetector.this.nActiveSpan = null;

                // The active span was just cleared, so the later up finds no span and only resets;
                // listeners are notified here under the same rules as for a click.
                ExternalTextWatcher externalTextWatcher = mEditor.getExternalTextWatcher();
                if (externalTextWatcher != null) {
                    if (mEditor.isCursorVisible()) {
                        externalTextWatcher.afterTextActuallyChanged(mEditor.getEditableText());
                    } else if (nClass == CheckboxSpan.class) {
                        externalTextWatcher.afterCheckBoxChanged();
                    }
                }

                //标记已执行长按事件
                ClickableSpanDetector.this.hasPerformedLongPress = true;
            }
        }

        /**
         * Called on each accepted down so the runnable targets that gesture's span and down
         * position.
         */
        public void setAnchor(T activeSpan, float x, float y) {
            this.mActiveSpan = activeSpan;
            this.mX = x;
            this.mY = y;
        }

        /**
         * Snapshot compared in run, so a long press is dropped if the editor's pressed state
         * changed during the delay.
         */
        public void rememberPressedState() {
            this.mOriginalPressedState = ClickableSpanDetector.this.mEditor.isPressed();
        }
    }
}
