/*
 * Loads a thumbnail for an image span as a BitmapTask. The stored image name is resolved to an
 * attachment file, and a thumbnail at the requested width and height is read from that file's URI.
 */
package com.miui.richeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapTask;

import java.io.File;
import java.util.Locale;

/**
 * A task that loads the thumbnail of an image attachment for an image span
 */
public class SpannableImageTask extends BitmapTask {
    private static final String TAG = "SpannableImageTask";

    private int mWidth;
    private int mHeight;
    private String mImageName;
    private int mScale;
    private Context mContext;

    public SpannableImageTask(Context context, String path, int width, int height, int scale) {
        // Holding the application context keeps the task from keeping a shorter-lived caller
        // context alive.
        this.mContext = context.getApplicationContext();
        this.mImageName = path;
        this.mWidth = width;
        this.mHeight = height;
        this.mScale = scale;
    }

    @Override
    protected Bitmap getBitmap() {
        // get thumbnail from exist attachment path
        int max = mWidth;
        // Width and height are passed to the thumbnail call as its max and min arguments; mScale
        // plays no part in loading.
        int min = mHeight;
        String origin = AttachmentUtils.getAttachmentPath(mContext, mImageName);
        return AttachmentUtils.getThumbnailFromAttachment(mContext, max, min, Uri.fromFile(new File(origin)),
                true);
    }

    @Override
    public String getDescription() {
        // Includes every field, so tasks for the same image at a different size or scale give
        // different descriptions.
        return String.format(Locale.US, "%s:%s:%d:%d:%d", TAG, mImageName, mWidth, mHeight, mScale);
    }
}
