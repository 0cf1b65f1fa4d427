/*
 * A ViewGroup that hosts rich-text span views and hands its work to two models built in the
 * constructor from the same ScreenRenderProvider. SpannedEditModel gets the first chance at touch
 * events and draws after the children, and SpannedLayoutModel places the children. The size change
 * is passed to the edit model as its visible size, and release() frees both models.
 */
package xc.richtext.api;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import xc.richtext.EngineBindContext;
import xc.richtext.data.SpannedData;
import xc.richtext.view.SpannedLayoutModel;

public class SpannedEditLayout extends ViewGroup {

    public SpannedLayoutModel mSpannedLayoutModel;

    protected SpannedEditModel mSpannedMode;

    private boolean mFixMode;

    private int mFixWidth;

    public SpannedEditLayout(Context context, ScreenRenderProvider that) {
        this(context, null, 0, that);
    }

    public SpannedEditLayout(Context context, AttributeSet attrs, int defStyleAttr, ScreenRenderProvider that) {
        super(context, attrs, defStyleAttr);
        // The layout model is given the application context rather than the view's own context.
        mSpannedLayoutModel = new SpannedLayoutModel(getContext().getApplicationContext(), this, that);
        mSpannedMode = new SpannedEditModel(this, that);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch the edit model consumes stops here; anything else falls back to the standard
        // ViewGroup handling.
        if (mSpannedMode != null && mSpannedMode.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mSpannedMode != null && mSpannedMode.dispatchTouchEvent(event)) {
            return true;
        }
        if (mSpannedLayoutModel != null) {
            // While exactly one pointer is down the parent is told not to intercept, so
            // single-finger gestures stay with this layout; with two or more pointers the parent
            // may intercept again.
            mSpannedLayoutModel.mSpannedEditLayout.getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() == 1);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mSpannedMode != null)
            mSpannedMode.setVisibleSize(w, h);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs after super.dispatchDraw, so whatever the edit model draws lands on top of the
        // child views.
        if (mSpannedMode != null)
            mSpannedMode.dispatchDraw(canvas);
    }

    public void enableSelectMode(boolean selectMode) {
        if (mSpannedMode != null)
            mSpannedMode.enableSelectMode(selectMode);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpec = widthMeasureSpec;
        // Only children tagged with SpannedData are re-measured, and only when their width differs
        // from the integer-truncated width of the data's draw rect; for example, a child 100 wide
        // against a rect 100.7 wide gives 100, so it is not re-measured. The parent's own specs
        // are passed unchanged.
        for (int ii = 0; getChildCount() > 0 && ii < getChildCount(); ii++) {
            if (getChildAt(ii).getTag() instanceof SpannedData) {
                if (getChildAt(ii).getWidth() != (int) ((SpannedData) getChildAt(ii).getTag()).getDrawRectF(mSpannedMode.screenRenderProvider).width()) {
                    measureChild(getChildAt(ii), widthSpec, heightMeasureSpec);
                }
            }
        }
        // Sets this layout's own size from the given specs; children are not measured again here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mSpannedLayoutModel != null)
            mSpannedLayoutModel.onLayout(true, l, t, r, b);
    }

    public SpannedLayoutModel getSpannedLayoutModel() {
        return mSpannedLayoutModel;
    }

    public SpannedEditModel getSpannedEditModel() {
        return mSpannedMode;
    }

    public void setUnLimit(boolean b) {
        mSpannedMode.setUnLimit(b);
    }

    public void setFixMode(boolean fix) {
        mFixMode = fix;
    }

    public void setFixWidth(int width) {
        mFixWidth = width;
    }

    public EngineBindContext getEngineBindContext() {
        return mSpannedLayoutModel.getEngineBindContext();
    }

    public void release() {
        if (mSpannedLayoutModel != null) {
            mSpannedLayoutModel.release();
        }
        if (mSpannedMode != null) {
            mSpannedMode.release();
        }
    }

    /**
     * Hands the callback to the layout model; does nothing if there is no layout model.
     */
    public void setGetToolViewHeight(SpannedLayoutInterface b) {
        if (mSpannedLayoutModel != null) {
            mSpannedLayoutModel.setCallBack(b);
        }
    }
}
