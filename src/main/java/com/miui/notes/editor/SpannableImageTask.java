package com.miui.notes.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.BitmapTask;

import java.io.File;
import java.util.Locale;

/**
 * The class defines a task to generate a resized image from an attachment file.
 */
public class SpannableImageTask extends BitmapTask {

    private static final String TAG = "SpannableImageTask";

    private Context mContext;
    private String mImageName;
    private int mWidth;
    private int mHeight;
    private int mScale;

    /**
     * Constructor
     * @param context The context of current application
     * @param imageName The file attachment id of specified image
     * @param width The target image width
     * @param height The target image height
     */
    public SpannableImageTask(Context context, String imageName, int width, int height, int scale) {
        // Keeps the application context so the task does not hold on to the caller's context.
        mContext = context.getApplicationContext();
        mImageName = imageName;
        mWidth = width;
        mHeight = height;
        mScale = scale;
    }

    /**
     * Create bitmap object from specified attachment id
     */
    @Override
    protected Bitmap getBitmap() {
        // The attachment path is resolved when the bitmap is decoded, not when the task is built.
        String filePath = AttachmentUtils.getAttachmentPath(mContext, mImageName);
        return AttachmentUtils.resizeImageAttachment(mContext, mWidth, mHeight, Uri.fromFile(new File(filePath)));
    }

    @Override
    public String getDescription() {
        // Every parameter is part of the description, so the same image at another size or scale
        // gets a different description, for example "SpannableImageTask:img:300:200:1". Locale.US
        // keeps the digits ASCII.
        return String.format(Locale.US, "%s:%s:%d:%d:%d", TAG, mImageName, mWidth, mHeight, mScale);
    }
}
