/*
 * Static native getters that return the text, curve and bitmap items of a selection as long
 * arrays, read through a long handle.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

public class SelectMultiObjectNativeImpl {
    public static native long[] getTextList(long handle);

    public static native long[] getCurveList(long handle);

    public static native long[] getBitmapList(long handle);

}
