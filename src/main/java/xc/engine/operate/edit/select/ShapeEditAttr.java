/*
 * A mutable holder for a shape's fill and stroke settings, reachable both as public fields and
 * through plain getters and setters. Both alpha values start at 255 and every other field starts
 * at zero.
 */
package xc.engine.operate.edit.select;

public class ShapeEditAttr {

    public int mFillColor; //填充颜色
    public int mFillAlpha = 255; //透明度
    public int mStrokeType; //描边类型
    public int mStrokeColor; //描边颜色
    public float mStrokeSize;//描边宽度
    public int mStrokeAlpha = 255; //透明度

    public int getFillColor() {
        return mFillColor;
    }
    /**
     * The setters store values as given, without clamping or checks.
     */
    public void setFillColor(int mFillColor) {
        this.mFillColor = mFillColor;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setFillAlpha(int mFillAlpha) {
        this.mFillAlpha = mFillAlpha;
    }

    public int getStrokeType() {
        return mStrokeType;
    }

    public void setStrokeType(int mStrokeType) {
        this.mStrokeType = mStrokeType;
    }

    public int getStrokeColor() {
        return mStrokeColor;
    }

    public void setStrokeColor(int mStrokeColor) {
        this.mStrokeColor = mStrokeColor;
    }

    public float getStrokeSize() {
        return mStrokeSize;
    }

    public void setStrokeSize(float mStrokeSize) {
        this.mStrokeSize = mStrokeSize;
    }

    public int getStrokeAlpha() {
        return mStrokeAlpha;
    }

    public void setStrokeAlpha(int mStrokeAlpha) {
        this.mStrokeAlpha = mStrokeAlpha;
    }
}
