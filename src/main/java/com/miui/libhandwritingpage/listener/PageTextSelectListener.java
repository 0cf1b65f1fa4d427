/*
 * Callbacks from the selection views to the handwriting view: they report a finished selection
 * with its strokes and points, open or close the selection, paste and crop pop-ups, delete data,
 * leave text editing, and draw the outlines and buttons onto a given Canvas along a given Path.
 */
package com.miui.libhandwritingpage.listener;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import com.miui.libhandwritingpage.newbean.beanTouch.TouchPosition;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * What the selection views hand to the handwriting view: the selection's pop-up windows, its
 * outlines and buttons, and the selected strokes.
 */
public interface PageTextSelectListener {
    /**
     * Called with the selection's bounds, the touch points traced for it, the selected curves and
     * their points; selectType is passed on as the caller sets it.
     */
    void onSelectSaveRectF(RectF selectRectF, List<TouchPosition> pointPositions, int selectType, List<DataCurve> curves,
            List<Point> totalPoints);

    void onSelectPopWindow(RectF drawRect, boolean isShapeSelect, boolean isSingleBitmap, boolean isSingleText);

    void dismissSelectPopWindow();

    void onPastePopWindow(float pasteX, float pasteY, boolean isFreshEnvironment);

    void onDeleteData();

    void onExitTextEdit();

    void showCropPopWindow(RectF selectRectF);

    void dismissCropPopWindow();

    void drawFollowAntLine(Canvas canvas, Path path);

    void drawRectangularAntLine(Canvas canvas, Path path, float[] coordinate, boolean isSelectSave, int selectType);

    void drawRotateAndScaleButton(Canvas canvas, int pointOutRadio, Path path, View selectView, boolean isSelectEngine);

    void drawShapeAntLine(Canvas canvas, Path path, float[] coordinate, boolean isStrictShape, boolean needDrawButs);
}
