/*
 * Static native bridge for editing the canvas content, where every method takes a long handle
 * first. It adds text, bitmaps, attachments, shapes and curves, and sets count and memory limits.
 * It selects content by rect, path, point or preview item, and pastes. Edit history is reached
 * through undo, redo, their query methods, insertStep, clearStep and enableHistoryStep. A change
 * flag is read by isChange and cleared by resetChange, so the flag reports changes made since the
 * last reset. Results reach Java through the listener objects passed to setEditCallback and
 * setAttachmentCallback.
 */
package com.galnolia.penengine.impl.natives.operate.edit;

import android.graphics.PointF;
import android.graphics.RectF;

import com.galnolia.penengine.sdk.data.ListData;
import com.galnolia.penengine.sdk.data.PreViewCurveData;
import com.galnolia.penengine.sdk.data.SimpleTextData;
import com.galnolia.penengine.sdk.operate.edit.IAttachmentCallback;
import com.galnolia.penengine.sdk.operate.edit.IEditListener;
import com.galnolia.penengine.sdk.operate.edit.InsertShapeParam;
import com.galnolia.penengine.sdk.operate.edit.PasteInfo;
import com.galnolia.penengine.sdk.operate.edit.SelectLimit;
import com.galnolia.penengine.sdk.operate.edit.ShapeEditParam;
import com.galnolia.penengine.sdk.operate.edit.StepInfo;
import com.galnolia.penengine.sdk.operate.touch.TouchPoint;

public class EditOperatorNativeImpl {
    public static native void addSpannedText(long handle, SimpleTextData simpleTextData);

    public static native void addSpannedBitmap(long handle, String filePath, RectF rect, float angle);

    /**
     * alphaFlag is an int rather than a boolean, so it can carry more than two states.
     */
    public static native void addEditBitmap(long handle, String filePath, RectF rect, float angle, int alphaFlag);

    public static native void setTextMaxNum(long handle, int maxNum);

    public static native void setBitmapMaxNum(long handle, int maxNum);

    public static native void setBitmapMemoryMaxSize(long handle, int maxSize);

    public static native void setEditCallback(long handle, IEditListener listener);

    public static native void reset(long handle);

    public static native void clear(long handle);

    public static native void undo(long handle);

    public static native void redo(long handle);

    /**
     * canUndo and canRedo only report whether undo and redo can run. They let a caller guard those
     * calls or set the state of its buttons.
     */
    public static native boolean canUndo(long handle);

    public static native boolean canRedo(long handle);

    public static native void setLayerMode(long handle, int mode);

    public static native void setSelectLimit(long handle, SelectLimit selectLimit);

    public static native void enableHistoryStep(long handle, boolean enable);

    /**
     * CurveLimit is an int passed as it stands. p1 and p2 give the two points the shape is built
     * from.
     */
    public static native void insertShape2(long handle, int shaderType, int pathId, InsertShapeParam option, PointF p1, PointF p2, int CurveLimit);

    public static native void enableSelectedContour(long handle, boolean enable);

    public static native void enableSelectAlphaMode(long handle, boolean enable, float alphaVal);

    /**
     * The step array and its length are passed separately, so length must not exceed steps.length.
     */
    public static native void insertStep(long handle, StepInfo[] steps, int length);

    public static native void doRectSelect(long handle, RectF rect);

    /**
     * The point array and its length are passed separately, in the same pattern as insertStep.
     */
    public static native void doPathSelect(long handle, TouchPoint[] points, int length);

    public static native void doPointSelect(long handle, float x, float y);

    public static native void setPointSelectContent(long handle, int[] options);

    public static native void doPaste(long handle, PasteInfo paste, float x, float y);

    public static native void enableAsync(long handle, boolean enable);

    public static native void clearPreviewData(long handle);

    public static native void addPreviewData(long handle, PreViewCurveData[] datas);

    public static native void doPreviewDataSelect(long handle, float x, float y);

    public static native void setAttachmentCallback(long handle, IAttachmentCallback callback);

    public static native void enableShapeEditWithParam(long handle, boolean enable, ShapeEditParam param);

    public static native boolean isChange(long handle);

    public static native void resetChange(long handle);

    public static native void doPasteListData(long handle, ListData listData, float offsetX, float offsetY);

    /**
     * types and value are separate arrays. Each boolean applies to the type at the same index.
     */
    public static native void enableAddDataSelect(long handle,int[] types,boolean[] value);

    public static native void addAttachment(long handle,byte[] ele,RectF rectF,float angle);

    /**
     * release is a flag passed to native code together with the curve array.
     */
    public static native void addCurveData(long handle, PreViewCurveData.CurveData[] datas, boolean release);

    public static native void clearStep(long handle);
}
