/*
 * Static native bridge for the engine's stored content, where every method takes a long handle as
 * its first argument. One group moves whole documents: two load and save pairs read and write
 * named files, and loadTouchData feeds in raw strokes. A second group reads and writes brush
 * parameters, recognition blocks and content bounds. Callbacks and extra-data hooks pass Java
 * listener objects into native code. Data sets travel only as opaque long values: cloneDataSet,
 * getDataSet and unbindData return them, and setDataSet and bindData take them back. Java code
 * never reads these longs; it only hands them on.
 */
package com.galnolia.penengine.impl.natives.data;

import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.data.IDataAccessCallback;
import com.galnolia.penengine.sdk.data.IExtraDataListener;
import com.galnolia.penengine.sdk.data.RecoBaseInfo;
import com.galnolia.penengine.sdk.data.RecoInfoRectF;
import com.galnolia.penengine.sdk.operate.touch.TouchStroke;

import java.util.List;

public class DataAccessNativeImpl {
    /**
     * The stroke array and its count are passed as separate arguments, so the count must agree
     * with what datas holds.
     */
    public static native void loadTouchData(long handle, TouchStroke[] datas, int size);

    public static native void loadEntFile(long handle, String fileName);

    public static native void loadEngineDataFile(long handle, String fileName);

    public static native void saveEngineDataFile(long handle, String fileName);

    public static native void saveEntFile(long handle, String fileName);

    /**
     * Brush data is addressed by an int dataId, the same kind of id that createBrushDatas returns
     * as an array and setBrushData takes.
     */
    public static native BrushParams getBrushData(long handle, int dataId);

    public static native int[] getAllBrushsType(long handle);

    public static native int[] createBrushDatas(long handle, int num);

    public static native BrushParams createBrushData(long handle);

    public static native void setBrushData(long handle, int dataId, BrushParams params);

    /**
     * Both recognition queries return arrays. The first is limited to the given rect; the second
     * takes no area argument.
     */
    public static native RecoBaseInfo[] getRecoBlockInfoByRect(long handle, RectF rect);

    public static native RecoInfoRectF[] getRecoInfoRect(long handle);

    public static native RectF getContentRange(long handle);

    public static native RectF getMaxContentRange(long handle);

    public static native void setExtraDataListener(long handle, IExtraDataListener listener);

    /**
     * types is an int array and datas is a list of byte arrays. The two are passed side by side,
     * so the list should follow the order of types.
     */
    public static native void setExtraData(long handle, int[] types, List<byte[]> datas);

    /**
     * htmlToText and textToHtml share one shape, an id array plus a list of byte arrays. Neither
     * returns a value, so their results can only come back through side effects or the passed
     * list.
     */
    public static native void htmlToText(long handle, int[] ids, List<byte[]> htmls);

    public static native void textToHtml(long handle, int[] ids, List<byte[]> kfs);

    public static native void enableExtraData(long handle, boolean enabled);

    public static native void setRichTextAngleInvert(long handle, boolean enable);

    public static native void setDataAccessListener(long handle, IDataAccessCallback callback);

    /**
     * cloneDataSet returns a new long value, while getDataSet returns the current one. Either can
     * later be passed to setDataSet.
     */
    public static native long cloneDataSet(long handle);

    public static native long getDataSet(long handle);

    public static native void setDataSet(long handle, long dataset);

    public static native void setHighLightPenMode(long handle, boolean isMono, boolean useCustomColor);

    public static native void setMarkerPenMode(long handle, boolean isMulti, boolean isMono);

    public static native void setSavePointsNumLimit(long handle, boolean isSaveRaw, int percent);

    /**
     * unbindData returns a long that bindData accepts, so the two form a detach-and-reattach pair
     * keyed by that value.
     */
    public static native long unbindData(long handle, String usedId);

    public static native void bindData(long handle, long ptrAdd);

    public static native void destroyEngineData(long handle);
}
