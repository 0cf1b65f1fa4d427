/*
 * Contract for a page-based store of ink data. It covers querying curves inside a rectangle,
 * renumbering, shifting and deleting pages, loading and saving ent files, and loading PathInfo
 * snapshots together with undo and redo step lists. It also exposes the data set, the visible and
 * content ranges, and setters for the listeners the store calls back during loading and saving.
 */
package xc.engine.data;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

import xc.engine.data.pagedata.ICurve;
import xc.engine.data.pagedata.IDataSet;
import xc.engine.operate.step.type.IStep;

public interface IDataAccess {

    void clearEngineData();

    List<ICurve> getCurveData(Rect rect);

    PathInfo getCurrentPathInfo();

    boolean updateCurveDataPageIndex(int oldIndex, int newIndex, int pageIndex);

    boolean deletePageAndHaveShiftIndex(int pageIndex);

    void shiftPage(int sourcePage, float dx, float dy);

    void setDataBufferListener(IDataSwapListener listener);

    long getTotalSavePoint(int pageIndex);

    void loadEntFile(String sourcePath);

    void loadEntFile(String sourcePath, int pageIndex);

    boolean loadPathInfo(PathInfo pathInfo, List<IStep> UndoList, List<IStep> RedoList);

    boolean loadPathInfo(PathInfo pathInfo, List<IStep> UndoList, List<IStep> RedoList, int pageIndex);

    boolean hasValidCurVeData(int pageIndex);

    void setIDataListener(IDataListener listener);

    void setOnExtraDataListener(OnExtraDataListener listener);

    boolean saveEntFileSync(String path);

    boolean saveEntFileSync(String path, int pageIndex);

    RectF getVisibleRange();

    void setExtraTotalPoint(long point);

    RectF getContentRange();

    List<IStep> getUndoList();

    List<IStep> getRedoList();

    IDataSet getDataSet();
}
