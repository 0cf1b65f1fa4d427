/*
 * A PNG Encoder with the same native call pattern as the JPEG one. createEncoder returns a handle
 * that is kept here, and startCompress, savePixels and finishCompress pass it back, so they only
 * work after createEncoder has run. The quality value is handed to native code unchanged.
 */
package com.miui.duokantext;

import java.io.IOException;

public class PNGEncoder implements Encoder
{

    @Override
    public void createEncoder(final String filename, final int quality, final int total_width, final int total_height) throws IOException
    {
        mNativeHandle = nativeCreateEncoder(filename, quality, total_width, total_height);
    }

    @Override
    public void startCompress()
    {
        nativeStartCompress(mNativeHandle);
    }

    @Override
    public void savePixels(final int[] pixels, final int writelines)
    {
        nativeSavePixels(mNativeHandle, pixels, writelines);
    }

    @Override
    public void finishCompress()
    {
        nativeFinishCompress(mNativeHandle);
    }

    /**
     * Holds the value returned by nativeCreateEncoder, and is zero before that call.
     */
    private long mNativeHandle;

    private native long nativeCreateEncoder(final String filename, final int quality, final int total_width, final int total_height) throws IOException;

    private native void nativeStartCompress(long nativeHandle);

    private native void nativeSavePixels(long nativeHandle, final int[] pixels, final int writelines);

    private native void nativeFinishCompress(long nativeHandle);

}
