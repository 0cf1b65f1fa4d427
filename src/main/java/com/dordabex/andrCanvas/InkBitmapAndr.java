/*
 * Wraps one mutable ARGB_8888 Android bitmap behind IInkBitmap, built blank, copied from a bitmap,
 * decoded from a stream or cropped from another IInkBitmap. Size and recycle calls delegate to it,
 * and getBitmap returns that same instance, so drawing on it changes this object.
 */
package com.dordabex.andrCanvas;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dordabex.GDII.IInkBitmap;

import java.io.InputStream;

/**
 * An Android bitmap for the canvas backend.
 */
public class InkBitmapAndr implements IInkBitmap {

    private final Bitmap bitmap;

    public InkBitmapAndr(int width, int height) {
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public InkBitmapAndr(Bitmap source) {
        // The copy is mutable, so the caller's source stays untouched and can be recycled on its
        // own.
        this.bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
    }

    public InkBitmapAndr(InputStream inputStream) {
        this(decodeOrThrow(inputStream));
    }

    private static Bitmap decodeOrThrow(InputStream inputStream) {
        // decodeStream returns null for undecodable data; throwing keeps the wrapped bitmap
        // non-null.
        Bitmap decoded = BitmapFactory.decodeStream(inputStream);
        if (decoded == null) {
            throw new IllegalArgumentException("Stream does not contain a decodable image");
        }
        return decoded;
    }

    public InkBitmapAndr(IInkBitmap source, int x, int y, int width, int height) {
        // The crop rectangle must lie inside the source, and the crop is then copied again into a
        // mutable bitmap.
        this(Bitmap.createBitmap(source.getBitmap(), x, y, width, height));
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void recycle() {
        bitmap.recycle();
    }

    @Override
    public boolean isRecycled() {
        return bitmap.isRecycled();
    }
}
