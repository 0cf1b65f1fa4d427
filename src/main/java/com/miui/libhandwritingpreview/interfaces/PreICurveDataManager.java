/*
 * Declares the curve data manager's contract: listener registration, adding and removing curves
 * from a pool and getting back the affected RectF, area queries (optionally filtered by a
 * predicate), and single or batch curve-generation tasks with scalable variants. Callers obtain
 * the concrete PreCurveDataManager through the static factory, which binds it to the engine passed
 * in.
 */
package com.miui.libhandwritingpreview.interfaces;

import android.graphics.Rect;
import android.graphics.RectF;

import com.miui.libhandwritingpreview.engine.PenPreEngine;
import com.miui.libhandwritingpreview.manager.PreCurveDataManager;

import java.util.List;
import java.util.function.Predicate;

import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurveChangeListener;

/**
 * 笔迹数据管理。
 */
public abstract class PreICurveDataManager {
    /**
     * Always returns a new PreCurveDataManager for the given engine, and PenPreEngine's
     * constructor calls it exactly once.
     */
    public static PreCurveDataManager createInstance(PenPreEngine engine) {
        return new PreCurveDataManager(engine);
    }

    public abstract void removeCurveChangeListener(ICurveChangeListener curveChangeListener);

    public abstract void addCurveChangeListener(ICurveChangeListener curveChangeListener);

    public abstract RectF calculateDrawRect();

    public abstract RectF addDataToPool(DataCurve curve);

    public abstract boolean doesAreaHasCurve(RectF intersectFocusRectAsMLibRect, Predicate<DataCurve> predicate);

    public abstract Rect limitRect(RectF rectF);

    public abstract void batchExecCurveGenTask(List<DataCurve> dataCurveList);

    /**
     * PenPreEngine calls this before moving curves and addDataAndGetRectF after, always as a pair
     * for each list it moves.
     */
    public abstract RectF removeDataAndGetRectF(java.util.List<DataCurve> curveList);

    public abstract void executeCurveGenTask(DataCurve curve);

    public abstract void executeScalableCurveGenTask(DataCurve curve);

    public abstract void batchExecScalableCurveGenTask(java.util.List<DataCurve> dataCurveList);

    public abstract void clear();

    public abstract RectF removeDataFromPool(final DataCurve dataCurve);

    public abstract RectF addDataAndGetRectF(List<DataCurve> dataCurveList);

    public abstract List<DataCurve> getCachedCurveList();



    public abstract List<DataCurve> getDesiredCurvesInArea(RectF area, Predicate<DataCurve> predicate);

    public abstract List<DataCurve> getCurvesInArea(RectF area);

    /**
     * 获取与指定区域相交的 curve
     *
     * @param area 指定的 area，如 curve.rect。
     */

    public abstract List<List<DataCurve>> getIntersectingCurves(RectF area);
}
