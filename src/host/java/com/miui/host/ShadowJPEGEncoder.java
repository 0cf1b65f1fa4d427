package com.miui.host;

import android.graphics.Bitmap;

import com.miui.duokantext.JPEGEncoder;

import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the JPEG encoder of libduokantext, the device's native text renderer, which isn't here (its other
 * natives answer empty, their classes instrumented). The share screens write their picture through it strip by
 * strip: the strips are gathered in a bitmap that Android's own JPEG encoder writes to the file at the end.
 */
@Implements(JPEGEncoder.class)
public class ShadowJPEGEncoder {
    private String mFile;
    private int mQuality;
    private Bitmap mPicture;
    private int mRows;

    @Implementation
    protected long nativeCreateEncoder(String filename, int quality, int width, int height) throws IOException {
        mFile = filename;
        mQuality = quality;
        mPicture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mRows = 0;
        return 1;
    }

    @Implementation
    protected void nativeStartCompress(long handle) {
    }

    @Implementation
    protected void nativeSavePixels(long handle, int[] pixels, int lines) {
        mPicture.setPixels(pixels, 0, mPicture.getWidth(), 0, mRows, mPicture.getWidth(), lines);
        mRows += lines;
    }

    @Implementation
    protected void nativeFinishCompress(long handle) throws IOException {
        try (FileOutputStream out = new FileOutputStream(mFile)) {
            mPicture.compress(Bitmap.CompressFormat.JPEG, mQuality, out);
        }
    }
}
