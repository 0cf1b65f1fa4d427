/*
 * Holds the stroke settings shared by every pen: base width, draw ratio, sensitivity and tip size.
 * Each subclass turns these, with pressure and angle, into a pen size, and then derives point
 * spacing from that size.
 */
package xc.engine.core.graphics.pen;

/**
 * 获取画笔粗细配置抽象接口
 */

public abstract class BasePenPropConfig {


    public float mPenSize;//笔粗细

    public float mDrawRatio;//绘画比例

    public float mSensitivity = 0.5F;//笔刷敏感度

    /**
     * 笔尖粗细
     * */
    public float mTipSize;

    public BasePenPropConfig(float ratio, float stokeWidth){
        this.mPenSize = stokeWidth;
        this.mDrawRatio = ratio;
    }


    /**
     * Subclasses that cache values derived from the width override this, so those values are
     * recomputed as well.
     */
    public void updateProps(float ratio, float stokeWidth){
        this.mPenSize = stokeWidth;
        this.mDrawRatio = ratio;
    }


    /**
     * 计算笔画粗细
     *
     * */
    public abstract float calculatePenSize(float pressure ,float angle);

    /**
     * 获取点的间距
     *
     * */
    public abstract float getSpaceDistance( float pressure, float angle);


}
