package xc.engine.math.iink.callback;

import android.graphics.RectF;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * Math选择操作的回调接口
 */
public interface MathSelectCallback {
    
    /**
     * Math选择完成回调
     * @param selectionBounds 框选区域的边界矩形
     * @param selectedCurves 框选区域内的所有曲线数据列表
     */
    void onMathSelectRequired(RectF selectionBounds, List<DataCurve> selectedCurves);
    
    /**
     * 退出选择模式回调
     */
    void onExitSelect();
}
