package xc.engine.operate.canvas;

import android.graphics.RectF;

/**
 * BaseMultiDrawer.clearCanvas reports through the two-argument form, with a null rect and type 11.
 */
public interface ICanvasOperateListener {
    /**
     * 画布数据发生改变
     */
    void onCanvasDataChanged(RectF curveDataRefreshRect, int canvasOperationType);

    /**
     * @param curveDataRefreshRect 数据更新区域
     * @param type                 画布操作类型
     * @param performType          相应方式
     */
    void onCanvasDataChanged(RectF curveDataRefreshRect, int type, int performType);
}
