/*
 * Holds one brush's settings: a name, an id, a type and four groups of sub-parameters for
 * blending, curves, touch and shape. Loading the class runs the native initId once, so the native
 * library has to be loaded before BrushParams is first touched. The sub-parameter getters create a
 * default instance on first access and keep it, so they never return null.
 */
package com.galnolia.penengine.sdk.data;

import java.io.Serializable;

public class BrushParams implements Serializable {
    public String brushName;
    public BlendParams blendParams;
    public CurveParams curveParams;
    public TouchParams touchParams;
    public ShapeParam shapeParam;
    public int brushId;
    public int type;
    static {
        initId();
    }

    public static native void initId();
    public BrushParams() {
    }

    public BrushParams(int brushId) {
        this.brushId = brushId;
    }

    /**
     * A null passed to setBlendParams is replaced here by a new default on the next read; the same
     * holds for the other three sub-parameter getters.
     */
    public BlendParams getBlendParams() {
        if (blendParams == null) {
            blendParams = new BlendParams();
        }
        return blendParams;
    }

    public int getBrushId() {
        return brushId;
    }

    public String getBrushName() {
        return brushName;
    }

    public CurveParams getCurveParams() {
        if (curveParams == null) {
            curveParams = new CurveParams();
        }
        return curveParams;
    }

    public ShapeParam getShapeParam() {
        if (shapeParam == null) {
            shapeParam = new ShapeParam();
        }
        return shapeParam;
    }

    public TouchParams getTouchParams() {
        if (touchParams == null) {
            touchParams = new TouchParams();
        }
        return touchParams;
    }

    public int getType() {
        return type;
    }

    public void setBlendParams(BlendParams blendParams) {
        this.blendParams = blendParams;
    }

    public void setBrushId(int brushId) {
        this.brushId = brushId;
    }

    public void setBrushName(String brushName) {
        this.brushName = brushName;
    }

    public void setCurveParams(CurveParams curveParams) {
        this.curveParams = curveParams;
    }

    public void setShapeParam(ShapeParam shapeParam) {
        this.shapeParam = shapeParam;
    }

    public void setTouchParams(TouchParams touchParams) {
        this.touchParams = touchParams;
    }

    public void setType(int type) {
        this.type = type;
    }
}
