/*
 * RectF bounds extended with a rotation angle in degrees and a selection hash code, as passed to
 * select listeners, which can report an all-zero state and compute its rotated corners.
 */
package xc.engine.operate.edit.select;

import android.graphics.RectF;

/**
 * this is select rect , adjust feature extend from RectF
 */
public class SRectF extends RectF {
    public float mAngle;
    public int mSelectHasCode;

    public SRectF() {
        super();
    }
    public SRectF(float left, float top, float right, float bottom, float angle) {
        super(left, top, right, bottom);
        mAngle = angle;
    }

    public SRectF(RectF rect, float angle) {
        super(rect.left, rect.top, rect.right, rect.bottom);
        mAngle = angle;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        mAngle = angle;
    }

    public void setSelectHasCode(int hasCode) {
        mSelectHasCode = hasCode;
    }

    /**
     * The angle counts too, so a zero-size rect with a nonzero angle is not empty.
     */
    public boolean isRectEmpty() {
        return left == 0.0f && right == 0.0f && top == 0.0f && bottom == 0.0f && mAngle == 0.0f;
    }

    /**
     * Rotates the corners about the origin (0,0), not the rect centre: at 90 degrees, corner (1,2)
     * becomes roughly (-2,1).
     */
    public double[] getRotatedRectangleVertices() {
        double radians = Math.toRadians(mAngle);
        double srcX, srcY;
        double[] srcPoints = {
                left, top,
                right, top,
                right, bottom,
                left, bottom
        };
        for (int i = 0; i < 4; i++) {
            // The original x and y are kept before overwriting because the y formula still needs
            // the unrotated x.
            srcX = srcPoints[2 * i];
            srcY = srcPoints[2 * i + 1];

            srcPoints[2 * i] = srcX * Math.cos(radians) - srcY * Math.sin(radians);//xRotated
            srcPoints[2 * i + 1] = srcX * Math.sin(radians) + srcY * Math.cos(radians);//yRotated
        }
        return srcPoints;
    }
}
