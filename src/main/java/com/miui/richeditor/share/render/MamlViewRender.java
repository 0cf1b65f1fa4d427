/*
 * Lays elements out in one column like the common render, but takes its background from a live
 * View. After layout it resizes that view to the content size and posts a task that draws the view
 * into a bitmap, layers a themed inset drawable with it, and then runs the caller's callback. The
 * base class is given a null background, so mBackground stays unset until the posted task runs.
 * destroy removes a still-pending task and drops the view.
 */
package com.miui.richeditor.share.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.miui.notes.R;
import com.miui.notes.theme.drawable.LayerDrawable;
import com.miui.richeditor.share.element.Element;
import com.miui.richeditor.share.render.common.ElementRender;
import com.miui.richeditor.share.render.common.ImageElementRender;
import com.miui.richeditor.share.render.common.LinkCardElementRender;

import java.lang.ref.WeakReference;
import java.util.List;

public class MamlViewRender extends Render {
    private static final String TAG = "MamlViewRender";
    /**
     * Assigned before layout() runs, which passes it to every ElementRender.
     */
    private long mThemeId;
    static {
        System.loadLibrary("duokantext");
    }

    private View mBackgroundView;
    private Runnable mBgTask = null;
    /**
     * Held weakly, so this render does not keep the callback alive; if it has been collected, the
     * task skips it.
     */
    private WeakReference<Runnable> mCallback;

    public MamlViewRender(Context context, List<Element> elements, Drawable background, View backgroundView, int width, Runnable callback, long themeId) {
        super(context, elements, null, width, themeId);
        mThemeId = themeId;
        // Only the padding is taken from this drawable; the drawable itself is not kept.
        background.getPadding(mPadding);

        // Must not be null: layout() dereferences it without a check.
        mBackgroundView = backgroundView;

        mCallback = new WeakReference<>(callback);

        layout();
    }

    @Override
    public void destroy() {
        if(mBackgroundView != null) {
            // Removing the posted task keeps it from drawing the view after destroy.
            mBackgroundView.removeCallbacks(mBgTask);
            mBgTask = null;
            mBackgroundView = null;
        }
        super.destroy();
    }

    private void layout() {
        int top = mPadding.top;
        for (Element element : mElements) {
            ElementRender render = ElementRender.create(mContext, element, top, mWidth, mThemeId);
            // 5: link card element
            if (element.getType() == 5) {
                ((LinkCardElementRender) render).setDrawHelper(getLinkCardDrawHelper());
            }
            mRenders.add(render);
            // 1: image element
            if (element.getType() == 1) {
                mImageRenders.add((ImageElementRender) render);
            }
            top += render.getHeight();
        }

        mHeight = top + mPadding.bottom;

        Log.i(TAG, "layout() mWidth = " + mWidth + " mHeight = " + mHeight);
        // Only the total height is capped at 65500; the element tops computed above are left
        // unchanged.
        if (mHeight > 65500) {
            mHeight = 65500;
        }
        ViewGroup.LayoutParams lp = mBackgroundView.getLayoutParams();
        // Missing layout params are created here; existing ones are changed in place. Either way
        // they are applied further down.
        if( lp == null)
            lp = new ViewGroup.LayoutParams(mWidth, mHeight);
        else {
            lp.width = mWidth;
            lp.height = mHeight;
        }

        // The background is captured from the view once it has been laid out
        mBgTask = new Runnable() {
            @Override
            public void run() {
                // The capture and the callback are skipped when mContext is null.
                if(mContext != null) {
                    mBackground = getBackgroundFromView(mContext, mBackgroundView);
                    mBackground.setBounds(0, 0, mWidth, mHeight);

                    if (mCallback != null && mCallback.get() != null) {
                        mCallback.get().run();
                    }
                }
            }
        };
        mBackgroundView.setLayoutParams(lp);
        // The task is posted after the new size is set, so it runs from the view's message queue
        // after this call returns rather than during layout.
        mBackgroundView.post(mBgTask);
    }
    /**
     * Draws the view at its current size into an ARGB bitmap, shifted by its scroll offset so the
     * scrolled content is captured. If the view has no size yet, a 1x1 blank bitmap is used so a
     * drawable is still returned. The snapshot is layered with the white share background, which
     * is inset by the same dimension at top and bottom.
     */
    private Drawable getBackgroundFromView(Context context, View view) {
        Bitmap bitmap = null;
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
        }

        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        int inset = context.getResources().getDimensionPixelSize(R.dimen.v8_theme_share_inset);
        InsetDrawable bg = new InsetDrawable(context.getResources().
                getDrawable(R.drawable.v8_theme_white_share_bg),0 ,inset,0,inset);
        return new LayerDrawable(new Drawable[]{drawable, bg});
    }

    @Override
    protected int getImageQuality() {
        // Fixes the image quality this render reports to the base class at 100.
        return 100;
    }
}
