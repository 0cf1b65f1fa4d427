/*
 * Holds a rectangle and a rotation angle as a mutable pair, with no checks; location stays null
 * until setLocation is called.
 */
package com.dordabex.paintview.widget;

import android.graphics.RectF;

public class BitmapInfo {
    private float rotateAngle;
    private RectF location;

    public RectF getLocation() {
        return location;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setLocation(RectF location) {
        this.location = location;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}
