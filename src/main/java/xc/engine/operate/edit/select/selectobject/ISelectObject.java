package xc.engine.operate.edit.select.selectobject;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import java.util.List;

import xc.engine.data.pagedata.DataCurve;

/**
 * Contract for a selection. Edits run between startAction and stopAction or cancelAction, and
 * finishSelect ends the selection.
 */
public interface ISelectObject {

    /**
     * 获取该类型选择体的哈希值。
     * @return 哈希值
     */
    int getSelectedHashCode();

    /**
     * 是否准备好。
     */
    boolean isReady();

    short getDataType();


    /**
     * 目标开始进行编辑。
     * @param touchStatus 发生的编辑状态。
     */
    void startAction(int touchStatus);
    /**
     * 目标移动。
     * @param moveX 在X轴的位移
     * @param moveY 在Y轴的位移
     */
    void doMove(float moveX, float moveY);

    /**
     * 目标缩放。
     * @param scaleX 缩放的点的坐标
     * @param scaleY 缩放的点的坐标
     * @param scaleSize 缩放系数
     */
    void doScale(float scaleX, float scaleY, float scaleSize);

    /**
     * 目标旋转。
     * @param centerX 旋转的点的坐标
     * @param centerY 旋转的点的坐标
     * @param rotate 旋转的角度
     */
    void doRotate(float centerX, float centerY, float rotate);

    /**
     * 目标停止编辑。
     */
    void stopAction();

    void cancelAction();
    /**
     * 结束选择。
     */
    void finishSelect();
    /**
     * BaseSelectObject names this flag isSurfaceFinish, and its no-argument finishSelect passes
     * false.
     */
    void finishSelect(boolean isTouchMove);

    void doDelete(boolean isFullDelete);

    void doDeleteJustCurve();

    void doCopy();
    void doCopyAndPaste();

    void onDraw(Canvas canvas);

    Point getSelectBitmapSize();
    boolean onScreenshots(Bitmap bitmap);

    /**
     * 获取选中的笔画列表。
     */
    List<DataCurve> getSelectData();

    /**
     * BaseSelectObject always returns false. Subclasses decide whether checkScale breaks a limit.
     */
    boolean checkCurveSelectLimit(float checkScale);

    /**
     * 获取当前选择倍率
     */
    float getCurScaleValue();

    void forceRedraw();
}
