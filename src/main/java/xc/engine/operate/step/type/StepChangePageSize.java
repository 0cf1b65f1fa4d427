/*
 * Records a page-size change as an undo step holding the before and after page size configs plus
 * the page index. Undo and redo only log and return a copy of rectF, which starts empty. Serialize
 * and unserialize do nothing, and resetContext swaps the engine reference.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;
import xc.engine.utils.PageSizeConfig;

public class StepChangePageSize implements IStep {
    private static final String TAG = StepChangePageSize.class.getSimpleName();
    public PenEngine penEngine;
    public PageSizeConfig undoConfig;
    public PageSizeConfig redoConfig;
    private int pageIndex;
    public final RectF rectF;

    public StepChangePageSize(PenEngine penEngine, PageSizeConfig redoConfig, PageSizeConfig undoConfig, int pageIndex) {
        Log.d(TAG, "StepChangePageSize  init");
        this.penEngine = penEngine;
        this.rectF = new RectF();
        this.undoConfig = new PageSizeConfig(undoConfig);
        this.redoConfig = new PageSizeConfig(redoConfig);
        this.pageIndex = pageIndex;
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

    @Override
    public RectF undo() {
        Log.d(TAG, "undo ");
        // A fresh RectF is returned, so a caller may modify it without touching the stored rectF.
        return new RectF(rectF);
    }

    @Override
    public RectF redo() {
        Log.d(TAG, "redo ");
        return new RectF(rectF);
    }

    @Override
    public void resetContext(PenEngine penEngine) {
        this.penEngine = penEngine;
    }

}
