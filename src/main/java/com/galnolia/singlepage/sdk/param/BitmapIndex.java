/*
 * Pairs a RectF area with an int id and cached pixels, held as a Bitmap, a HardwareBuffer, or
 * both. recycle frees whichever of the two is present and clears the reference.
 */
package com.galnolia.singlepage.sdk.param;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.hardware.HardwareBuffer;

/**
 * 记录本地缓存数据，存储的坐标和bitmap引用
 */
public class BitmapIndex {

    private static final String TAG = "BitmapIndex";

    private int id;
    private RectF rect;
    private Bitmap bitmap;
    private HardwareBuffer hardwareBuffer;

    /**
     * Only the rect is set here; id stays 0 and both image references stay null until their
     * setters run.
     */
    public BitmapIndex(RectF rect) {
        this.rect = rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public HardwareBuffer getHardwareBuffer() {
        return hardwareBuffer;
    }

    public int getId() {
        return id;
    }

    public RectF getRect() {
        return rect;
    }

    /**
     * Each reference is set to null after it is released, so a second call skips it and the
     * getters then return null.
     */
    public void recycle(){
        if (bitmap!=null){
            bitmap.recycle();
            bitmap=null;
        }
        if (hardwareBuffer!=null){
            hardwareBuffer.close();
            hardwareBuffer=null;
        }
    }

    /**
     * Replacing the bitmap does not recycle the one held before; call recycle first if that one
     * must be freed.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setHardwareBuffer(HardwareBuffer hardwareBuffer) {
        this.hardwareBuffer = hardwareBuffer;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }


}
