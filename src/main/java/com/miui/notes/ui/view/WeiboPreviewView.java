/*
 * Draws a Render's content scaled to the view's width. Each pass draws only the slice that is
 * visible on screen, and when an image finishes loading, only the part of it that is on screen is
 * repainted. The nested WeiboScrollView redraws when its SpringBackLayout parent scrolls and
 * invalidates the preview after each of its own draw passes, so the visible slice keeps up with
 * scrolling.
 */
package com.miui.notes.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.richeditor.share.element.ImageElement;
import com.miui.richeditor.share.render.Render;

import miuix.core.widget.NestedScrollView;
import miuix.springback.view.SpringBackLayout;

public class WeiboPreviewView extends View implements Render.BitmapLoadListener {
    private Render mRender;

    /**
     * The ratio of the measured width to the render's width, set in onMeasure and applied to the
     * canvas in doDraw.
     */
    private float mViewScale = 1;

    private Rect mRect = new Rect();

    /**
     * The screen height in pixels, handed to the render through setPreloadHeight.
     */
    private int mPreloadHeight;

    public WeiboPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreloadHeight = getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Registers this view as the render's image-load listener, so finished loads arrive in
     * onLoadFinish.
     */
    public void setRender(Render render) {
        this.mRender = render;
        this.mRender.setPreloadHeight(mPreloadHeight);
        this.mRender.setBitmapLoadListener(this);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRender != null) {
            // For example, with a measured width of 1080 and a render width of 720, the scale is
            // 1.5, so a render height of 2000 gives 3000 px plus 240dp of extra height.
            mViewScale = (getMeasuredWidth() * 1.0F / mRender.getWidth());
            mRender.setScale(mViewScale);
            int height = (int) (mRender.getHeight() * mViewScale) + UIUtils.dip2px(getContext(), 240.0F);
            setMeasuredDimension(widthMeasureSpec, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isAttachedToWindow()) {
            doDraw(canvas, false);
        }
    }

    public void doDraw(Canvas canvas, boolean forceLoad) {
        if (mRender == null) {
            return;
        }
        float viewScale = mViewScale;
        // The scale is applied before the visibility check, so the render draws in unscaled
        // content coordinates.
        canvas.scale(viewScale, viewScale);
        // Nothing is drawn when no part of the view is visible.
        if (!getLocalVisibleRect(mRect)) {
            return;
        }

        Log.d("SnsTest", "mRect.height() " + mRect.height() + " mRect.top " + mRect.top + " getY " + getY());

        // onDraw always passes forceLoad false; callers of this public method can pass true.
        mRender.draw(canvas, mRect.top, mRect.top + mRect.height(), forceLoad);
    }

    @Override
    public void onLoadFinish(ImageElement element, Bitmap bitmap) {
        if (isAttachedToWindow() && mRender != null) {
            if (!getLocalVisibleRect(mRect)) {
                return;
            }
            Rect bounds = mRender.getBounds(element);
            // Skips images with no known bounds, as well as images outside the visible rectangle.
            if (bounds == null || !Rect.intersects(mRect, bounds)) {
                return;
            }
            // Clips the image bounds to the visible rectangle. For example, visible 0..1000 and
            // image 800..1400 invalidate only the band from 800 to 1000.
            int realTop = Math.max(mRect.top, bounds.top);
            int realBottom = Math.min(mRect.bottom, bounds.bottom);
            int realLeft = Math.max(mRect.left, bounds.left);
            int realRight = Math.min(mRect.right, bounds.right);
            ViewGroup parent = (ViewGroup) getParent();
            parent.invalidate(realLeft, realTop, realRight, realBottom);
        }
    }

    public static class WeiboScrollView extends NestedScrollView {
        private WeiboPreviewView mPreviewView;
        private SpringBackLayout mSblParentView;

        public WeiboScrollView(Context context) {
            super(context);
        }

        public WeiboScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public WeiboScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            // The preview is found by R.id.preview, and dispatchDraw uses it without a null check.
            mPreviewView = (WeiboPreviewView) findViewById(R.id.preview);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The scroll listener is attached only once, on the first layout where the parent is a
            // SpringBackLayout.
            if (mSblParentView == null && getParent() instanceof SpringBackLayout) {
                mSblParentView = (SpringBackLayout) getParent();
                mSblParentView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        // Any scroll of the parent redraws this view, which in turn makes
                        // dispatchDraw invalidate the preview.
                        invalidate();
                    }
                });
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            super.dispatchDraw(canvas);
            canvas.save();
            canvas.translate(mPreviewView.getLeft(), getPaddingTop());
            // Makes the preview draw again against its new visible rectangle after every draw pass
            // of the scroll view.
            mPreviewView.invalidate();
            canvas.restore();
        }

        @Override
        public void computeScroll() {
            super.computeScroll();
        }
    }
}
