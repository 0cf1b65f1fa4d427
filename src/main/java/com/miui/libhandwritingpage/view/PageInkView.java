/*
 * Layout holding a handwriting page that passes touch, hover, size, layout, configuration and
 * scroll callbacks to a PageInkModel built with the render type. It also keeps an optional header
 * view placed above the pages. After each layout the model lays out first. The header is then
 * moved by how far the pages' top sits below the screen top, read from the current item's curve
 * engine.
 */
package com.miui.libhandwritingpage.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.miui.libhandwritingpage.listener.PageFooterView;
import com.miui.libhandwritingpage.model.PageInkModel;

import xc.engine.core.graphics.engine.MiCurveEngine;

public class PageInkView extends RelativeLayout {
    private final PageInkModel mModel;
    private View mHeadView;
    private boolean isTitleFocus = false;

    public PageInkView(Context context, int renderType) {
        super(context);
        mModel = new PageInkModel(this, renderType);
        // Lets this layout's own drawing run, which a ViewGroup skips by default.
        setWillNotDraw(false);
    }

    public interface ShieldEventListener {
        void shieldEvent(boolean enable);
    }

    public void setTitleFocus(boolean hasFocus) {
        this.isTitleFocus = hasFocus;
    }

    MiCurveEngine getCurveEngine() {
        if (mModel == null) {
            return null;
        }
        PageItemView iv = mModel.getCurrentItemView();
        if (iv == null) {
            return null;
        }
        return iv.getCurveEngine();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Replaces ViewGroup dispatch entirely; the model's return value is what the parent sees.
        return mModel.dispatchTouchEvent(event);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        mModel.hoverEvent(event);
        // Returns false so the hover still counts as unhandled by this view.
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change while the title has focus is not passed to the model and clears the flag,
        // so only the first change after setTitleFocus(true) is skipped.
        if (!isTitleFocus) {
            mModel.onSizeChanged(w, h, oldw, oldh);
        } else {
            isTitleFocus = false;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        mModel.onLayout();
        updateHeadView();
    }

    public void updateHeadView() {
        if (mHeadView == null) {
            return;
        }
        MiCurveEngine engine = getCurveEngine();
        float moveX = 0f;
        if (engine != null) {
            engine.getCamera().setTitleHeight(mHeadView.getHeight());
            float toTop = engine.getPageSystem().getScreenTopToPagesTopDistance();
            // A negative distance means space above the pages; e.g. toTop -50 at scale ratio 2
            // gives moveX 100.
            if (toTop < 0f) {
                moveX = -toTop * engine.getScaleRatio();
            }
        }
        // The head view's layout params must be FrameLayout.LayoutParams or this cast throws.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHeadView.getLayoutParams();
        // The header slides down as the pages do: with moveX 100 and height 80 the margin is
        // min(0, 20) = 0 and it shows; with moveX 0 the margin is -80 and it is hidden.
        layoutParams.setMargins(0, (int) Math.min(0f, moveX - mHeadView.getHeight()), 0, 0);
        mHeadView.setLayoutParams(layoutParams);
        mHeadView.requestLayout();
        mHeadView.setVisibility(moveX > 0f ? VISIBLE : GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mModel.onConfigurationChanged(newConfig);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (isInEditMode()) {
            return;
        }
        mModel.computeScroll();
    }

    public PageInkModel getPageInkFunc() {
        return mModel;
    }

    public void setHeadView(View sv) {
        this.mHeadView = sv;
        // Raised so it draws over its siblings.
        sv.bringToFront();
    }

    public void setPageFootView(PageFooterView view) {
        mModel.setPageFootView(view);
    }

    public int getToolViewHeight() {
        return 0;
    }
}
