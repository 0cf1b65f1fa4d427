/*
 * Holds the settings of one pen stroke: type, colour, colour-wheel colour, size, alpha,
 * sensitivity and tip size. Copies come from the copy constructor or from clone. equals and
 * hashCode both cover all seven fields, so props with identical settings compare equal and hash
 * alike, for example as map keys.
 */
package xc.engine.data;

import android.graphics.Color;

import java.util.Objects;

import xc.engine.core.graphics.pen.PenType;

/**
 *画笔属性
 */

public class CurveProp implements Cloneable {

    private PenType mPenType;

    private int penColor;

    /**
     * Starts as Color.BLACK in the main constructor, independent of penColor.
     */
    private int penColorWheel;

    private float penSize;

    private int penAlpha;

    /**
     * Defaults to 1 here, unlike the 0.5 default in BasePenPropConfig.
     */
    private float mSensitivity;

    /**
     * 笔头大小
     * */
    private float tipSize;

    /**
     * Tip size starts at 0 and sensitivity at 1. The colour-wheel colour is not taken from the
     * arguments.
     */
    public CurveProp( PenType penType, int penColor, float penSize, int penAlpha) {
        this.penColorWheel = Color.BLACK;
        this.mPenType = penType;
        this.penColor = penColor;
        this.penSize = penSize;
        this.penAlpha = penAlpha;
        this.mSensitivity = 1f;
        this.tipSize =0;
    }

    /**
     * Copies all seven fields; a null argument throws.
     */
    public CurveProp(CurveProp curveProp) {
        this.mPenType = curveProp.mPenType;
        this.penColor = curveProp.penColor;
        this.penSize = curveProp.penSize;
        this.penAlpha = curveProp.penAlpha;
        this.penColorWheel = curveProp.penColorWheel;
        this.mSensitivity = curveProp.mSensitivity;
        this.tipSize = curveProp.tipSize;
    }


    /**
     * A shallow copy. The only non-primitive field is an enum constant, so the copy shares no
     * mutable state.
     */
    @Override
    public CurveProp clone() throws CloneNotSupportedException {
        return (CurveProp) super.clone();
    }

    public PenType getPenType() {
        return mPenType;
    }

    public void setPenType(PenType penType) {
        this.mPenType = penType;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public int getPenColorWheel() {
        return penColorWheel;
    }

    public void setPenColorWheel(int penColorWheel) {
        this.penColorWheel = penColorWheel;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
    }

    public float getSensitivity() {
        return mSensitivity;
    }

    public void setSensitivity(float mSensitivity) {
        this.mSensitivity = mSensitivity;
    }

    public float getTipSize() {
        return tipSize;
    }

    public void setTipSize(float tipSize) {
        // Caps the tip size at 4. Values of 4 or less, including negatives, are stored unchanged.
        if (tipSize > 4){
            tipSize = 4;
        }

        this.tipSize = tipSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CurveProp curveProp = (CurveProp) o;
        // Floats are compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
        // This matches how the boxed Float values hash below.
        return penColor == curveProp.penColor &&
                Float.compare(curveProp.penSize, penSize) == 0 &&
                penAlpha == curveProp.penAlpha &&
                mPenType == curveProp.mPenType   && curveProp.penColorWheel ==penColorWheel
                && Float.compare(curveProp.mSensitivity, mSensitivity) ==0 && Float.compare(curveProp.tipSize, tipSize) ==0;
    }

    @Override
    public int hashCode() {
        // Must list the same fields as equals so that equal props produce equal hashes.
        return Objects.hash(mPenType, penColor, penSize, penAlpha, penColorWheel, mSensitivity, tipSize);
    }
}
