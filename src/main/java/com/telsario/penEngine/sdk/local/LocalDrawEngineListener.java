/*
 * Adapts drawing-engine callbacks to one DrawModelListener. It forwards load, refresh and step
 * events and leaves the other callbacks empty. The adding flag and pendingStep form a small
 * window: beforeObjectAdded opens it, onStepChanged inside it only records, and onObjectAdded
 * closes it and reports. The two add calls must be paired, because while adding stays true every
 * step change is held back and none is reported.
 */
package com.telsario.penEngine.sdk.local;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.dordabex.paintview.path.ObjectData;
import com.dordabex.paintview.widget.AsaEngineListener;
import com.dordabex.paintview.widget.DrawEngine;
import com.dordabex.paintview.widget.ScaleInfo;
import com.telsario.penEngine.sdk.draw.DataObject;
import com.telsario.penEngine.sdk.draw.DrawModelListener;

/**
 * 把绘图引擎的回调转给{@link DrawModelListener}. 添加对象时, 引擎报出的步数变化
 * 等对象添加完成后, 连同该对象一起报出.
 */
public class LocalDrawEngineListener implements AsaEngineListener {
    private DrawModelListener drawModelListener;
    /**
     * True only between beforeObjectAdded and onObjectAdded.
     */
    private boolean adding = false;
    /**
     * -1 marks that no step has been recorded since beforeObjectAdded.
     */
    private int pendingStep = -1;

    public void setDrawModelListener(DrawModelListener listener) {
        this.drawModelListener = listener;
    }

    public void beforeObjectAdded() {
        adding = true;
        // Reset so that a step held from an earlier unfinished add is not reported for this one.
        pendingStep = -1;
    }

    public void onObjectAdded(DataObject dataObject) {
        adding = false;
        // Reports only if the engine changed step during the add, and only the last change
        // survives; for example, steps 4 then 5 during one add give a single onStepChanged(5,
        // dataObject).
        if (pendingStep >= 0 && drawModelListener != null) {
            drawModelListener.onStepChanged(pendingStep, dataObject);
        }
        pendingStep = -1;
    }

    @Override
    public void onUpdateScrollableRange(DrawEngine engine, float top, float bottom) {
    }

    @Override
    public void onLoadedCurrentWindow(DrawEngine engine) {
        if (drawModelListener != null) {
            drawModelListener.onPathLoaded();
        }
    }

    @Override
    public void onRefreshWindow(DrawEngine engine) {
        // This engine callback has no rectangle, so null is passed to the model listener.
        if (drawModelListener != null) {
            drawModelListener.onRefreshWindow(null);
        }
    }

    @Override
    public void onRefreshWindowRectF(DrawEngine engine, RectF rectF) {
        if (drawModelListener != null) {
            drawModelListener.onRefreshWindow(rectF);
        }
    }

    @Override
    public void onPathSelected(DrawEngine engine, ObjectData shape, RectF rectf, Path selectPath) {
    }

    @Override
    public void onSelectActionDoing(int action, RectF rectf, Path selectPath, PointF offset, float scaleRatio,
            float rotateAngle) {
    }

    @Override
    public void onScaleChange(ScaleInfo scaleInfo) {
    }

    @Override
    public void onStepChanged(DrawEngine engine, int step) {
        // Held back instead of sent, so it can be reported later together with the added object.
        if (adding) {
            pendingStep = step;
            return;
        }
        if (drawModelListener != null) {
            // Outside an add no object is known, so the step goes out with null.
            drawModelListener.onStepChanged(step, null);
        }
    }

    @Override
    public void onHandleSelected(DrawEngine engine, boolean selected) {
    }

    @Override
    public void onPathCopied(byte[] respData) {
    }

    @Override
    public void onFormRanksNumberOverstep(int action, int addValue, int formCount) {
    }
}
