/*
 * Declares, without implementing, the operations of a curve store: adding and removing curves one
 * at a time or as a list, each returning a RectF; queuing curve generation singly or in batches,
 * with scalable variants; area queries, some filtered by a Predicate or grouped into lists;
 * listener registration; and clearing. createInstance is the only concrete member and always
 * returns a CurveDataManager bound to the given engine.
 */
package xc.engine.core.graphics.curve;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.function.Predicate;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.data.pagedata.ICurveChangeListener;

public abstract class ICurveDataManager {

    public abstract void batchExecScalableCurveGenTask(List<DataCurve> nonCurves);

    public abstract RectF addDataAndGetRectF(List<DataCurve> dataCurves);

    public abstract RectF addDataToPool(DataCurve dataCurve);

    public abstract void executeCurveGenTask(DataCurve dataCurve);

    public abstract void executeScalableCurveGenTask(DataCurve dataCurve);

    public abstract RectF calculateDrawRect();

    public abstract RectF removeDataAndGetRectF(List<DataCurve> dataCurves);

    public abstract RectF removeDataFromPool(DataCurve dataCurve);

    public abstract void clear();

    public abstract void addCurveChangeListener(ICurveChangeListener listener);

    public abstract void removeCurveChangeListener(ICurveChangeListener listener);

    public abstract void batchExecCurveGenTask(List<DataCurve> dataCurves);

    public abstract List<DataCurve> getCachedCurveList();

    public abstract List<DataCurve> getCurvesInArea(RectF area);

    public abstract List<DataCurve> getDesiredCurvesInArea(RectF rectF, Predicate<DataCurve> filter);

    public abstract List<List<DataCurve>> getIntersectingCurves(RectF rectF);

    public abstract Rect limitRect(RectF rectF);

    public abstract boolean doesAreaHasCurve(RectF rectF, Predicate<DataCurve> filter);

    public static ICurveDataManager createInstance(PenEngine penEngine) {
        return new CurveDataManager(penEngine);
    }
}
