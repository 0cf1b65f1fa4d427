/*
 * Callbacks that a drawing engine sends its host, covering scroll range, window loads and
 * refreshes, selection, scale, undo steps, handles, copied bytes and form limits. Most callbacks
 * pass the DrawEngine, so one host can serve several engines.
 */
package com.dordabex.paintview.widget;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.path.ObjectData;

/**
 * The host's view of a drawing engine: window refreshes, scroll range, selection, scale and
 * undo-step changes.
 */
public interface AsaEngineListener {
    void onUpdateScrollableRange(DrawEngine engine, float top, float bottom);

    void onLoadedCurrentWindow(DrawEngine engine);

    void onRefreshWindow(DrawEngine engine);

    void onRefreshWindowRectF(DrawEngine engine, RectF rectF);

    void onPathSelected(DrawEngine engine, ObjectData shape, RectF rectf, Path selectPath);

    /**
     * Unlike onPathSelected, this callback carries no engine, only the action and the selection's
     * current offset, scale ratio and rotation angle.
     */
    void onSelectActionDoing(int action, RectF rectf, Path selectPath, PointF offset, float scaleRatio,
            float rotateAngle);

    void onScaleChange(ScaleInfo scaleInfo);

    void onStepChanged(DrawEngine engine, int step);

    void onHandleSelected(DrawEngine engine, boolean selected);

    void onPathCopied(byte[] respData);

    void onFormRanksNumberOverstep(int action, int addValue, int formCount);
}
