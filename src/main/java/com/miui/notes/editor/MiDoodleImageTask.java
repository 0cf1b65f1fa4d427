/*
 * Bitmap task that loads a doodle's thumbnail file and resizes it to the requested width and
 * height through AttachmentUtils. Only the application context is kept, so the task holds no
 * activity. The scale takes part only in the description and not in loading.
 */
package com.miui.notes.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapTask;

import java.io.File;
import java.util.Locale;

@Deprecated
public class MiDoodleImageTask extends BitmapTask {
    private static final String TAG = "MiDoodleImageTask";

    private String mDoodleFileName;
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mScale;

    public MiDoodleImageTask(Context context, String doodleFileName, int width, int height, int scale) {
        mContext = context.getApplicationContext();
        mDoodleFileName = doodleFileName;

        mWidth = width;
        mHeight = height;
        mScale = scale;
    }

    @Override
    protected Bitmap getBitmap() {

        String fileName = AttachmentUtils.getDoodleThumbnailPath(mContext, mDoodleFileName);
        return AttachmentUtils.resizeImageAttachment(mContext, mWidth, mHeight, Uri.fromFile(new File(fileName)));
    }

    @Override
    public String getDescription() {
        // The description changes whenever the name or any of the three numbers differ. Locale.US
        // keeps its digits ASCII whatever the device locale.
        return String.format(Locale.US,"%s:%s:%d:%d:%d", TAG, mDoodleFileName, mWidth, mHeight, mScale);
    }
}
