/*
 * Contract for one undoable edit step: undo and redo each return a RectF, and serialize and
 * unserialize let implementations drop curves and restore them from an int-keyed map.
 */
package xc.engine.operate.step.type;

import android.graphics.RectF;
import android.util.SparseArray;

import xc.engine.api.PenEngine;
import xc.engine.data.pagedata.DataCurve;

public interface IStep {
    RectF undo();

    RectF redo();

    void resetContext(PenEngine penEngine);

    int getPageIndex();

    void setPageIndex(int targetPage);

    void serialize();

    void unserialize(SparseArray<DataCurve> map);
}
