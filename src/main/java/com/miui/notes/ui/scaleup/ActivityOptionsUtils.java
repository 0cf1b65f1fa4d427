/*
 * Builds scale-up launch animation options that start from a view's on-screen rectangle, and
 * renders a drawable into a bitmap whose area is capped at MAX_IMAGE_SIZE pixels. The two static
 * helpers are independent and share only that constant.
 */
package com.miui.notes.ui.scaleup;

import android.app.ActivityOptions;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import miui.app.ActivityOptionsHelper;

public class ActivityOptionsUtils {
    public static final boolean IS_SUPPORT_SCALE_UP = ActivityOptionsHelper.isSupportScaleUpAnimationFromRoundedView();
    private static int MAX_IMAGE_SIZE = 1048576;

    private ActivityOptionsUtils() { }

    /**
     * Turns bounds, given relative to the view, into screen coordinates by adding the view's
     * on-screen position: a view at (100, 200) with bounds.left 10 and top 20 gives left 110 and
     * top 220. The view's horizontal scale is passed along, and the callbacks get a new Handler,
     * which binds to the calling thread's looper.
     */
    public static ActivityOptions makeScaleUpAnimationFromRoundedView(View view, Rect bounds, Bitmap thumbnail,
            int width, int height, Runnable startedRunnable, Runnable finishedRunnable, 
            Runnable callback, Runnable teardownRunnable) {
        int[] viewPos = new int[2];
        view.getLocationOnScreen(viewPos);
        int left = viewPos[0] + bounds.left;
        int top = viewPos[1] + bounds.top;
        float scaleX = view.getScaleX();
        return ActivityOptionsHelper.makeScaleUpAnimationFromRoundedView(view, thumbnail, left, top, width, height, scaleX, new Handler(), startedRunnable, finishedRunnable, callback, teardownRunnable);
    }

    /**
     * Returns null when width or height is zero or negative. A BitmapDrawable that needs no
     * downscaling has its own bitmap returned directly, without redrawing.
     */
    public static Bitmap createDrawableBitmap(Drawable drawable, int width, int height) {
        Bitmap bitmap = null;
        if (width > 0 && height > 0) {
            // Limit the bitmap to MAX_IMAGE_SIZE pixels
            float scale = Math.min(1.0F, (float) Math.sqrt(((float)MAX_IMAGE_SIZE) / (width * height)));
            if (drawable instanceof BitmapDrawable && scale == 1.0F) {
                return ((BitmapDrawable) drawable).getBitmap();
            }

            // The scale applies to each side, so it is the square root of the area ratio: 2048x1024
            // gives scale about 0.707 and a 1448x724 picture.
            int w = (int) (width * scale);
            int h = (int) (height * scale);
            Picture picture = new Picture();
            Canvas canvas = picture.beginRecording(w, h);
            // draw() paints into the drawable's bounds, so they are set to the target size for
            // recording and then restored, leaving the caller's bounds as they were.
            Rect bounds = drawable.getBounds();
            int left = bounds.left;
            int top = bounds.top;
            int right = bounds.right;
            int bottom = bounds.bottom;
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
            drawable.setBounds(left, top, right, bottom);
            picture.endRecording();
            bitmap = Bitmap.createBitmap(picture);
        }
        return bitmap;
    }
}
