/*
 * Drawing attributes of a pen stroke on top of the general data contract: color, alpha from 0 to
 * 255, rotation, width, pen shape and type, tip size, pressure range and saturation.
 */
package xc.engine.data.pagedata;

import xc.engine.core.graphics.pen.PenType;

public interface ICurve extends IData {
    /**
     * 获取透明度（0-255）
     */
    int getAlpha();

    int getCurveColor();

    float getRotateAngle();

    float getCurvePenWidth();

    /**
     * 获取笔形状类别
     */
    short getShapeType();

    /**
     * 获取笔尖尺寸
     */
    float getTipSize();

    PenType getPenType();

    /**
     * 获取压感范围
     */
    float getSensitivity();

    /**
     * 获取颜色饱和度
     */
    int getCurveColorWheel();
}
