/*
 * Undo step that stores an engine, a page index and a curve list. Undo and redo each return a new
 * empty RectF. Serialize, unserialize and setDataCurveList do nothing, while resetContext and
 * setPageIndex only replace the stored engine and page index.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public class StepEditDelete implements IStep {
    private PenEngine engine;
    private List<DataCurve> dataCurveList;
    private int pageIndex;

    public StepEditDelete(PenEngine penEngine, int pageIndex) {
        engine = penEngine;
        this.pageIndex = pageIndex;
        // Created empty; no method of this class adds to it.
        dataCurveList = new ArrayList<>();
    }

    @Override
    public RectF undo() {
        return new RectF();
    }

    @Override
    public RectF redo() {
        return new RectF();
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.engine = penEngine;
    }
    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void setPageIndex(int targetPage) {
        pageIndex = targetPage;
    }

    @Override
    public void serialize() {

    }

    @Override
    public void unserialize(SparseArray<DataCurve> map) {

    }

    /**
     * The argument is ignored, and dataCurveList keeps its current contents.
     */
    public void setDataCurveList(List<DataCurve> curveList) {

    }

}
