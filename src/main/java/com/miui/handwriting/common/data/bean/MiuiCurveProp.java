/*
 * Holds the settings of a pen stroke: type, color, size, alpha, color-wheel value, sensitivity and
 * tip size. The main constructor sets sensitivity to 0.5 and tip size to 0. The copy constructor
 * and clone both copy all seven fields. equals and hashCode compare those same seven fields, so
 * two props with equal settings match in hash maps. setTipSize keeps the tip size at or below 4.
 */
package com.miui.handwriting.common.data.bean;

import androidx.annotation.Keep;

import java.util.Objects;

import xc.engine.core.graphics.pen.PenType;

@Keep
public class MiuiCurveProp implements Cloneable {
    protected int penColor;
    @Keep
    protected PenType penType;
    protected float penSize;
    protected int penAlpha;
    /**
     * Defaults to 0xFF000000; the four-argument constructor does not set it, while the copy
     * constructor does.
     */
    protected int penColorWheel = 0xFF000000;

    protected float sensitivity;
    protected float tipSize;

    public MiuiCurveProp(PenType type, int color, float size, int alpha) {
        this.penType = type;
        this.penColor = color;
        this.penSize = size;
        this.penAlpha = alpha;
        this.sensitivity = 0.5f;
        this.tipSize = 0.0f;
    }

    @Override
    public MiuiCurveProp clone() throws CloneNotSupportedException {
        return (MiuiCurveProp) super.clone();
    }

    public MiuiCurveProp(MiuiCurveProp other) {
        this.penType = other.penType;
        this.penColor = other.penColor;
        this.penSize = other.penSize;
        this.penAlpha = other.penAlpha;
        this.penColorWheel = other.penColorWheel;
        this.sensitivity = other.sensitivity;
        this.tipSize = other.tipSize;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MiuiCurveProp miuiCurveProp = (MiuiCurveProp) o;
        // Float.compare rather than == makes NaN equal to NaN and tells 0.0 from -0.0, which
        // matches how the boxed Floats hash in Objects.hash below.
        return this.penColor == miuiCurveProp.penColor &&
                Float.compare(miuiCurveProp.penSize, this.penSize) == 0 &&
                this.penAlpha == miuiCurveProp.penAlpha &&
                this.penType == miuiCurveProp.penType &&
                miuiCurveProp.penColorWheel == this.penColorWheel &&
                Float.compare(miuiCurveProp.sensitivity, this.sensitivity) == 0 &&
                Float.compare(miuiCurveProp.tipSize, this.tipSize) == 0;
    }

    @Override
    public int hashCode() {
        return Objects.hash(penColor, penSize, penAlpha, penType, penColorWheel, sensitivity, tipSize);
    }

    /**
     * Returns the same field as getPenType; no conversion takes place here.
     */
    public PenType getConvertPenType() {
        return this.penType;
    }

    public int getPenAlpha() {
        return this.penAlpha;
    }

    public int getPenColor() {
        return this.penColor;
    }

    public int getPenColorWheel() {
        return this.penColorWheel;
    }

    public float getPenSize() {
        return this.penSize;
    }

    public PenType getPenType() {
        return this.penType;
    }

    public float getSensitivity() {
        return this.sensitivity;
    }

    public float getTipSize() {
        return this.tipSize;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenColorWheel(int penColorWheel) {
        this.penColorWheel = penColorWheel;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public void setPenType(PenType penType) {
        this.penType = penType;
    }

    public void setSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setTipSize(float size) {
        // Only the upper bound is enforced: 5.5 becomes 4.0, while a negative size is stored
        // unchanged.
        if (size > 4.0f) {
            size = 4.0f;
        }
        this.tipSize = size;
    }
}
