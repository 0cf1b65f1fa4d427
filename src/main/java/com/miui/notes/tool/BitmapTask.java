/*
 * Base for asynchronous bitmap tasks. doLoad looks in the shared bitmap cache under the task
 * description, falls back to the subclass's getBitmap on a miss, and caches any non-null result.
 * commit queues the task on the shared task manager.
 */
package com.miui.notes.tool;

import android.graphics.Bitmap;
import android.util.Log;

import miui.util.async.Task;

public abstract class BitmapTask extends Task<Bitmap> {
    private static final String TAG = "BitmapTask";

    @Override
    public Bitmap doLoad() throws Exception {
        // The description serves as the cache key, so tasks with equal descriptions share one
        // cached bitmap.
        String key = getDescription();
        Bitmap image = BitmapCacheManager.getInstance().get(key);
        if (image != null) {
            return image;
        }
        image = getBitmap();
        // A null result is logged and not cached, so the next task with this key tries again.
        if (image == null) {
            Log.w(TAG, "failed to load image: " + key);
        } else {
            BitmapCacheManager.getInstance().put(key, image);
            LogUtils.d(TAG, "success to load image: " + key);
        }
        return image;
    }

    protected abstract Bitmap getBitmap();

    public void commit() {
        TaskManagerUtils.getTaskManager().add(this);
    }
}
