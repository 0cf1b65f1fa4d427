/*
 * Holds pen drawing settings: type code, ARGB colour, size and alpha. It defaults to the ink pen,
 * opaque black, size 8 and alpha 100.
 */
package com.galnolia.penengine.sdk.operate.touch;

import java.io.Serializable;

public class PenProp implements Serializable {

    public static native void initId();

    /**
     * Kept as the int code of the PenType, not the enum.
     */
    public int penType = PenType.PEN_INK.getValue();
    public int penColor = 0xFF000000;
    public float penSize = 8f;
    public int penAlpha = 100;

    public PenProp(){}

    public PenProp(int type, int color, float penSize, int penAlpha) {
        this.penType = type;
        this.penColor = color;
        this.penSize = penSize;
        this.penAlpha = penAlpha;
    }

    /**
     * All four fields are primitives, so the copy is fully independent; prop must be non-null.
     */
    public PenProp(PenProp prop) {
        this.penType = prop.penType;
        this.penColor = prop.penColor;
        this.penSize = prop.penSize;
        this.penAlpha = prop.penAlpha;
    }

    public int getPenAlpha() {
        return penAlpha;
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    public int getPenType() {
        return penType;
    }

    public void setPenAlpha(int penAlpha) {
        this.penAlpha = penAlpha;
    }

    public void setPenColor(int penColor) {
        this.penColor = penColor;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public void setPenType(int penType) {
        this.penType = penType;
    }

    @Override
    public String toString() {
        return "PenProp{" +
                "penType=" + penType +
                ", penColor=" + penColor +
                ", penSize=" + penSize +
                ", penAlpha=" + penAlpha +
                '}';
    }
}
