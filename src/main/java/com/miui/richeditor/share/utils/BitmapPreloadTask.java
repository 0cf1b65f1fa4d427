/*
 * Runs the bitmap loading for one image element as a TaskManager task. getBitmap hands creation to
 * the preloader, and onResult clears the preloader's task, stores the bitmap on it and reports the
 * element to the listener. Both are held weakly, so a collected one is skipped.
 */
package com.miui.richeditor.share.utils;

import android.graphics.Bitmap;

import miui.util.async.TaskManager;
import com.miui.notes.tool.BitmapTask;
import com.miui.richeditor.share.render.Render;

import java.lang.ref.WeakReference;

public class BitmapPreloadTask extends BitmapTask {

    /**
     * Held weakly so that a pending task does not keep the preloader reachable.
     */
    private WeakReference<ImageElementPreloader> mPreloader;
    private WeakReference<Render.BitmapLoadListener> mListener;

    public BitmapPreloadTask(ImageElementPreloader imageElement, Render.BitmapLoadListener bitmapLoadListener) {
        mPreloader = new WeakReference<>(imageElement);
        mListener = new WeakReference<>(bitmapLoadListener);
    }

    @Override
    protected Bitmap getBitmap() {
        // If the preloader has been collected, no bitmap is created and null is returned.
        return mPreloader.get() == null ? null : mPreloader.get().createBitmap();
    }

    @Override
    public String getDescription() {
        return "render:" + (mPreloader.get() == null ? "" : mPreloader.get().getCacheKey());
    }

    @Override
    public void onResult(TaskManager taskManager, Bitmap result) {
        if (mPreloader.get() != null) {
            mPreloader.get().cancelTask();
            mPreloader.get().setBitmap(result);
            // The listener is only told after the bitmap is stored, so it can read it from the
            // preloader.
            if (mListener != null && mListener.get() != null) {
                mListener.get().onLoadFinish(mPreloader.get().getElement(), result);
            }
        }

    }

    @Override
    public void onException(TaskManager taskManager, Exception e) {
        // On failure the task is only cancelled; no bitmap is stored and the listener is not
        // called.
        if (mPreloader != null && mPreloader.get() != null) {
            mPreloader.get().cancelTask();
        }
    }
}
