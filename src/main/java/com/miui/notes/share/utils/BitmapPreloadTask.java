/*
 * Loads an image element's bitmap as a TaskManager task. Creation is delegated to its
 * ImageElementPreloader, and the result is stored back on that preloader and reported to an
 * optional listener. On both success and exception the task first calls cancelTask on the
 * preloader.
 */
package com.miui.notes.share.utils;

import android.graphics.Bitmap;

import com.miui.notes.share.render.Render;
import com.miui.notes.tool.BitmapTask;

import miui.util.async.TaskManager;

public class BitmapPreloadTask extends BitmapTask {
    private ImageElementPreloader mPreloader;
    private Render.BitmapLoadListener mListener;

    public BitmapPreloadTask(ImageElementPreloader preloader, Render.BitmapLoadListener listener) {
        mPreloader = preloader;
        mListener = listener;
    }

    @Override
    protected Bitmap getBitmap() {
        return mPreloader.createBitmap();
    }

    @Override
    public String getDescription() {
        // The description is built from the preloader's cache key, so tasks for the same key share
        // a description.
        return "render:" + mPreloader.getCacheKey();
    }

    @Override
    public void onResult(TaskManager taskManager, Bitmap bitmap) {
        mPreloader.cancelTask();
        mPreloader.setBitmap(bitmap);
        // A null listener is allowed; the bitmap is still stored on the preloader.
        if (mListener != null) {
            mListener.onLoadFinish(mPreloader.getElement(), bitmap);
        }
    }

    public void onException(TaskManager taskManager, Exception exception) {
        mPreloader.cancelTask();
    }
}
