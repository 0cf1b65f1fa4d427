/*
 * Horizontal list that keeps a spring-back parent from stealing its touches and drives an edge
 * shadow on a ShallowLayout parent. Each dispatched event first asks the spring-back layout, set
 * through setParentView, not to intercept, and each scroll then recomputes whether the parent
 * shows its shadow. The built-in left and right fading edges are turned off, so only the parent's
 * shadow is drawn.
 */
package com.miui.notes.feature.notelist.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.miui.common.view.ShallowLayout;
import com.miui.notes.ui.view.HomepageSpringBackLayout;

import miuix.recyclerview.widget.RecyclerView;

public class FolderRecyclerView extends RecyclerView {

    /**
     * Null until setParentView is called; while it is null, touches dispatch with no disallow
     * request.
     */
    public HomepageSpringBackLayout homepageSpringBackLayout;

    public FolderRecyclerView(Context context) {
        super(context);
    }

    public FolderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FolderRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentView(HomepageSpringBackLayout homepageSpringBackLayout) {
        this.homepageSpringBackLayout = homepageSpringBackLayout;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 在拦截事件之前请求父容器不拦截事件
        if (homepageSpringBackLayout != null) {
            homepageSpringBackLayout.internalRequestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateParentShallowStatus();
    }

    private void updateParentShallowStatus() {
        ViewParent parent = getParent();
        if (!(parent instanceof ShallowLayout)) {
            return;
        }

        // The shadow turns off once the visible extent plus the scroll offset reaches the full
        // range, e.g. extent 400 + offset 600 >= range 1000; at offset 500 the sum is 900 and the
        // shadow stays on.
        if (this.computeHorizontalScrollExtent() + this.computeHorizontalScrollOffset() >= this.computeHorizontalScrollRange()) {
            // 滑动到最底部时，将阴影关闭
            ((ShallowLayout) parent).setShowShallow(false);
        } else {
            // 非底部时，全都显示阴影
            ((ShallowLayout) parent).setShowShallow(true);
        }
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // 设置此项为0，RecyclelView就不会绘制自己的阴影
        return 0.0f;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return 0.0f;
    }
}
