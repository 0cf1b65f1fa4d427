/*
 * Scroll container for the rich editor. After inflation it finds the RichEditTextView child, and
 * on every measure pass it gives the editor the width left once horizontal padding is removed.
 * Three flags gate scrolling: mIgnoreForbid lets scrollTo and computeScroll through, forbidScroll
 * blocks both, and forbidComputeScroll blocks them until the next touch event clears it. After the
 * children draw, the editor's images are prepared and painted over them.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.miui.notes.R;

import miuix.core.widget.NestedScrollView;
import miuix.springback.view.SpringBackLayout;

public class RichEditScrollView extends NestedScrollView {
    private final String TAG = "RichEditScrollView";
    protected RichEditTextView mEditor;
    protected boolean forbidScroll;
    protected boolean forbidComputeScroll;
    public boolean mIgnoreForbid;
    protected View mParentView;
    protected Rect mVisibleRect;

    public RichEditScrollView(Context context) {
        super(context);
        this.forbidScroll = false;
        this.forbidComputeScroll = false;
        this.mIgnoreForbid = false;
        mVisibleRect = new Rect();
    }

    public RichEditScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.forbidScroll = false;
        this.forbidComputeScroll = false;
        this.mIgnoreForbid = false;
        mVisibleRect = new Rect();
    }

    public RichEditScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.forbidScroll = false;
        this.forbidComputeScroll = false;
        this.mIgnoreForbid = false;
        mVisibleRect = new Rect();
    }

    public void setIgnoreForbid(boolean ignore) {
        mIgnoreForbid = ignore;
    }

    public void setForbidScroll(boolean forbid) {
        this.forbidScroll = forbid;
    }

    /**
     * mEditor must be found here because onMeasure dereferences it without a null check; init runs
     * before super.onFinishInflate.
     */
    protected void onFinishInflate() {
        this.mEditor = ((RichEditTextView)this.findViewById(R.id.rich_editor));
        this.init();
        super.onFinishInflate();
    }

    /**
     * Checks run in order: mIgnoreForbid wins over both flags, then forbidScroll blocks, then
     * forbidComputeScroll blocks; only the first path logs.
     */
    public void scrollTo(int x, int y) {
        if (mIgnoreForbid) {
            Log.i(TAG, "scrollTo1 x=" + x + " y= " + y);
            super.scrollTo(x, y);
            return;
        }

        if (this.forbidScroll) {
            return;
        }
        if (!this.forbidComputeScroll) {
            super.scrollTo(x, y);
        }
    }

    public void computeScroll() {
        if (mIgnoreForbid) {
            super.computeScroll();
            return;
        }
        if (!this.forbidScroll && !this.forbidComputeScroll) {
            super.computeScroll();
        }
    }

    /**
     * Must be called while attached, since the immediate parent is used before any null check. The
     * walk then starts from that same parent, so every SpringBackLayout ancestor, a direct parent
     * included, also gets the internal variant of the call.
     */
    public void requestDisallowParentInterceptTouchEvent(boolean disallowIntercept) {
        ViewParent parent = getParent();
        parent.requestDisallowInterceptTouchEvent(disallowIntercept);
        while (parent != null) {
            if (parent instanceof SpringBackLayout) {
                ((SpringBackLayout) parent).internalRequestDisallowInterceptTouchEvent(disallowIntercept);
            }
            parent = parent.getParent();
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if(this.mEditor.getEditAreaView()!=null){
            // Example: a 1080-pixel measure spec, no padding on this view, 24 on each side of the
            // editor and 16 on each side of its edit area leave 1080 - 48 - 32 = 1000.
            width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() -
                    this.getPaddingRight() - mEditor.getPaddingLeft() - mEditor.getPaddingRight() - this.mEditor.getEditAreaView().getPaddingLeft()
                    - this.mEditor.getEditAreaView().getPaddingRight();
        }else{
            width = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() -
                    this.getPaddingRight() - mEditor.getPaddingLeft() - mEditor.getPaddingRight();
        }
        // The editor gets the new width before super.onMeasure measures the children.
        this.mEditor.updateContentWidth(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Cached for getRealY; it stays null until the first layout.
        mParentView = (View) getParent();
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A touch always clears forbidComputeScroll, so scrolling blocked only by that flag
        // resumes on the next touch; forbidScroll is left as is.
        this.forbidComputeScroll = false;
        return super.onTouchEvent(event);
    }

    /**
     * Empty hook for subclasses, called from onFinishInflate after mEditor is set.
     */
    protected void init() {

    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(mEditor!=null){
            // Images are prepared and then drawn after super.dispatchDraw, so they appear over the
            // children.
            mEditor.prepareImages();
            this.mEditor.drawImages(canvas);
        }
    }

    public boolean requestChildRectangleOnScreen(View child, Rect rectangle, boolean immediate) {
        return super.requestChildRectangleOnScreen(child, rectangle, immediate);
    }

    protected int getRealY() {
        // Before the first layout only this view's own Y is used; after it, the parent's Y is
        // added, so 50 + 200 gives 250.
        int y = (int) (mParentView != null ? getY() + mParentView.getY() : getY());
        return y;
    }
}
