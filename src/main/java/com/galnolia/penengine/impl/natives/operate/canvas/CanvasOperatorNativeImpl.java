/*
 * Static native bridge for drawing, where every method takes a long handle as its first argument.
 * createScreenWindow binds an Android Surface and returns a long that destroyScreen later takes as
 * pointerAdd. createScreenImage returns an Object array for the given bitmaps, and
 * destroyScreenImage takes its screen and image handles back. Other groups set the viewport,
 * scale, background, grid and color transforms, and render to a Canvas, a Bitmap or a set of
 * clipped screen areas. Some calls are declared as start and end pairs, for render-to-bitmap and
 * for preview bitmaps.
 */
package com.galnolia.penengine.impl.natives.operate.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.Surface;

import com.galnolia.penengine.sdk.data.BrushParams;
import com.galnolia.penengine.sdk.operate.canvas.ICanvasOperateListener;
import com.galnolia.penengine.sdk.operate.canvas.ICustomCache;
import com.galnolia.penengine.sdk.operate.canvas.ScaleInfo;
import com.galnolia.penengine.sdk.operate.touch.PenProp;

public class CanvasOperatorNativeImpl {
    /**
     * panelWidth and clearColor are passed in as ints. selfVSync is a flag for the native window.
     */
    public static native long createScreenWindow(long handle, Surface surface, int clearColor, int panelWidth, boolean selfVSync);

    public static native void resetScale(long handle);

    public static native void setViewPort(long handle, RectF rect);

    public static native void setScreenType(long handle, int screenType);

    public static native void destroyScreen(long handle, long pointerAdd);

    /**
     * The method returns void, so the rendered image can only come back by writing into the Bitmap
     * passed in.
     */
    public static native void rendToBitmap(long handle, Bitmap bitmap, RectF rect, Rect r, int gridType, boolean flag);

    public static native void onDraw(long handle, Canvas canvas);

    /**
     * capuaHandle, clipRects, screenRects and visibles are separate arrays handed over together,
     * so callers should keep them the same length and order.
     */
    public static native void rendToScreen2(long handle, RectF cliprect, long[] capuaHandle, Rect[] clipRects, Rect[] screenRects, int[] visibles);

    public static native void setVisibleSize(long handle, float canvasVisibleWidth, float canvasVisibleHeight);

    public static native void setVisibleOffset(long handle, float canvasVisibleOffsetX, float canvasVisibleOffsetY);

    public static native void setVisible(long handle, boolean visible);

    public static native void updateScale(long handle);

    public static native void renderFrameUnlock(long handle);

    public static native void setCanvasCallback(long handle, ICanvasOperateListener canvasOperateListener);

    public static native void useTsbPatch(long handle, boolean value);

    /**
     * The return type is a plain Object array, so callers must cast each element to the type they
     * expect.
     */
    public static native Object[] createScreenImage(long handle, Bitmap[] bm);

    public static native void destroyScreenImage(long handle, long screenHandle, long imageHandle);

    public static native void setBgNetGrid(long handle, int gridType, float gridWidth, int gridColor, float gridSize, float offsetX, float offsetY);

    /**
     * getScaleInfo returns a ScaleInfo, and doScale takes one back. This lets a caller read the
     * scale, change it and apply it.
     */
    public static native ScaleInfo getScaleInfo(long handle);

    public static native void setBgColor(long handle, int bgerColor);

    public static native void setBgBitmap(long handle, Bitmap bgBitmap, boolean stretch);

    public static native void forceRedraw(long handle);

    public static native void forceRedrawText(long handle);

    public static native void startRendToBitmap(long handle);

    public static native void endRendToBitmap(long handle);

    public static native void setCustomerCache(long handle, ICustomCache cusCacheRef);

    public static native RectF getCanvasShowRect(long handle);

    public static native void setBatchMode(long handle, boolean isBatchMode);

    public static native void startPreviewBitmap(long handle);

    public static native void endPreviewBitmap(long handle);

    public static native void initPreviewBitmap(long handle, PenProp penProp, Bitmap previewBitmap);

    public static native float getDrawRatio(long handle);

    /**
     * The method returns void, so the converted point comes back only by mutating the PointF
     * argument in place.
     */
    public static native void canvasPointToScreenPoint(long handle, PointF mutablePointF);

    public static native void initBrushParamPreviewBitmap(long handle,
                                                          PenProp penProp,
                                                          BrushParams brushParams,
                                                          Bitmap bitmap);

    public static native void setLiteMode(long handle, boolean liteMode);

    public static native void setEditBitmapLayerMode(long handle, int layerMode);

    public static native void setBitmapMaxSize(long handle, int maxWidth, int maxHeight);

    public static native void doScale(long handle, ScaleInfo scaleRef);

    public static native void setBgBlankSpaceColor(long handle, int color);

    /**
     * The from and to arrays are passed side by side. Each index in colorsFrom pairs with the same
     * index in colorsTo.
     */
    public static native void setTransformColor(long handle, int[] colorsFrom, int[] colorsTo);

    public static native void setTextTransformColor(long handle, int[] whiteColors, int[] blackColors);

    public static native void setInverseColorBitmap(long handle, Bitmap inverseColorBmp);
}
