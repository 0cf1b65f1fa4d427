/*
 * Extends the selection contract for curve selections with access to the selected curves, their
 * bounds and the freehand contour step.
 */
package xc.engine.operate.edit.select.selectobject;

import android.graphics.RectF;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

public interface ISelectCurveObject extends ISelectObject {

    List<DataCurve> getCurveList();

    /**
     * 选择笔迹徒手裁剪。
     * @return 如果存在徒手裁剪，则返回true；否则返回false
     */
    boolean doSelectedContour();

    RectF getCurveListRect();
}
