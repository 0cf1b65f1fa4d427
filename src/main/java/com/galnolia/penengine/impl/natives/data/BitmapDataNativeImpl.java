/*
 * Static native getters that read a bitmap item's data id, attached element bytes and path through
 * a long handle.
 */
package com.galnolia.penengine.impl.natives.data;

public class BitmapDataNativeImpl {
    public static native int getDataId(long handle);

    public static native byte[] getAttachElement(long handle);

    public static native String getPath(long handle);
}
