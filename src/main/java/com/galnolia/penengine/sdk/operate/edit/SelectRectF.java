/*
 * A RectF that also carries a rotation angle. The listener and selection objects report edit boxes
 * in this form.
 */
package com.galnolia.penengine.sdk.operate.edit;

import android.graphics.RectF;

public class SelectRectF extends RectF{
    public float angle;

    public SelectRectF() {
    }



    public SelectRectF(float left, float top, float right, float bottom,float pieAngle) {
        super(left, top, right, bottom);
        this.angle = pieAngle;
    }

    public float getAngle() {
        return angle;
    }

    /**
     * Returns true only when all four edges and the angle are exactly 0. This differs from
     * RectF.isEmpty: (5, 5, 5, 5, 0) is not empty here, while isEmpty returns true for it because
     * left is not less than right.
     */
    public boolean isRectEmpty(){
        return left == 0 && right == 0 && top == 0 && bottom == 0 && angle ==0;
    }

    public static native void initId();

    public void setAngle(float angle) {
        this.angle = angle;
    }

    @Override
    public String toString() {
        // The label reads "RectF", but the output adds the angle after the four edges.
        return "RectF{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                ", angle=" + angle +
                '}';
    }
}
