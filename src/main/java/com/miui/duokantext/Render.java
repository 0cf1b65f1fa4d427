/*
 * Wraps a Bitmap and a Canvas for native rendering while tracking the canvas translation in Java.
 * translate moves the canvas and the current StateInfo together. save pushes the current state and
 * carries on with a copy, and restore pops it, so getTranslateX and getTranslateY give the total
 * shift in force. updateRender passes the bitmap and a container position to the native renderer.
 */
package com.miui.duokantext;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class Render
{
    static
    {
        System.loadLibrary("duokantext");
    }

    /**
     * Leaves the canvas null, so setBitmap must come before translate, save or restore.
     */
    public Render()
    {
        nativeInit();

    }

    public Render(Bitmap bitmap)
    {
        mBitmap = bitmap;
        mCanvas = new Canvas(mBitmap);

        nativeInit();

    }

    public void setBitmap(Bitmap bitmap)
    {
        mBitmap = bitmap;
        // Reuses an existing canvas by pointing it at the new bitmap; the tracked StateInfo is not
        // touched.
        if (mCanvas == null)
            mCanvas = new Canvas(mBitmap);
        else
        {
            mCanvas.setBitmap(bitmap);
        }
    }

    public Canvas getCanvas()
    {
        return mCanvas;
    }

    public Bitmap getBitmap()
    {
        return mBitmap;
    }

    //全局translate基于最初的视图Bitmap
    public float getTranslateX()
    {
        return mCurrentState.mTransX;
    }

    public float getTranslateY()
    {
        return mCurrentState.mTransY;
    }

    public void translate(float dx, float dy)
    {
        mCanvas.translate(dx, dy);

        mCurrentState.translate(dx, dy);

    }

    public void save()
    {
        // The pushed object is the live state, and work carries on with a copy. Example:
        // translate(10,0), save, then translate(5,0) gives 15, and restore brings back 10.
        mStateInfos.add(mCurrentState);
        mCurrentState = new StateInfo(mCurrentState);

        mCanvas.save();
    }

    public void restore()
    {
        int size = mStateInfos.size();
        // With nothing pushed, the tracked state stays as it is while the canvas restore still
        // runs.
        if (size > 0)
        {
            mCurrentState = mStateInfos.get(size - 1);
            mStateInfos.remove(size - 1);
        }

        mCanvas.restore();

    }

    public void destroy()
    {
        nativeDestroy();
        mNativeHandle = 0;
    }

    public void updateRender(int containerX, int containerY, boolean updateAtCenter)
    {
        nativeUpdateRender(mBitmap, containerX, containerY, updateAtCenter);
    }

    private native void nativeInit();

    private native void nativeDestroy();

    private native void nativeUpdateRender(Bitmap bitmap, int containerX, int containerY, boolean updateAtCenter);

    private long mNativeHandle;
    
    Bitmap mBitmap;

    Canvas mCanvas;

    private static class StateInfo
    {
        StateInfo()
        {

        }

        StateInfo(StateInfo si)
        {
            mTransX = si.mTransX;
            mTransY = si.mTransY;
        }

        void translate(float dx, float dy)
        {
            mTransX += dx;
            mTransY += dy;
        }

        float mTransX = 0;
        float mTransY = 0;

    }

    StateInfo mCurrentState = new StateInfo();
    List<StateInfo> mStateInfos = new ArrayList<StateInfo>();
}
