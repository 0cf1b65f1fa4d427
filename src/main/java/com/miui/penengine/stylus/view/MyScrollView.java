/*
 * NestedScrollView that reports each scroll to the SwipeUtil singleton and an optional listener,
 * passes size changes to another optional listener, and can have touch scrolling switched off.
 */
package com.miui.penengine.stylus.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.miui.penengine.stylus.utils.SwipeUtil;

public class MyScrollView extends NestedScrollView {

    private boolean touchAble = true;
    private IScrollChanged scrollChanged;
    private ISizeChanged sizeChanged;
    private InkView mInkView;

    public MyScrollView(@NonNull Context context) {
        super(context);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // SwipeUtil gets the new and old vertical offsets and the current scrollY before the
        // listener hears the new top offset t.
        SwipeUtil.getInstance().initParamsHeight(t, oldt);
        SwipeUtil.getInstance().setScrollY(getScrollY());
        if (this.scrollChanged != null) {
            this.scrollChanged.onScrollChanged(t);
        }
    }

    /**
     * Each listener setter holds one listener; a new call replaces it and null turns the callback
     * off.
     */
    public void setScrollChangedListener(IScrollChanged scrollChanged) {
        this.scrollChanged = scrollChanged;
    }

    public interface IScrollChanged {
        void onScrollChanged(int t);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChanged != null) {
            this.sizeChanged.onSizeChanged(w, h);
        }
    }

    public void setSizeChangedListener(ISizeChanged sizeChanged) {
        this.sizeChanged = sizeChanged;
    }

    public interface ISizeChanged {
        void onSizeChanged(int w, int h);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When touchAble is false this returns false without calling the parent, so finger drags
        // are not consumed and do not scroll.
        return touchAble && super.onTouchEvent(ev);
    }

    public void setView(InkView v) {
        this.mInkView = v;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the current offset to SwipeUtil again after a configuration change.
        SwipeUtil.getInstance().setScrollY(getScrollY());
    }
}
