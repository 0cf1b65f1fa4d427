/*
 * Holds one placed image: its path, id, rectangle, rotation angle, scale, span status, the loaded
 * Bitmap if any, and a flag set when loading is done.
 */
package xc.richtext.data.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.concurrent.atomic.AtomicBoolean;

public class BitmapBean {

    public String mPath;

    public RectF mRectF;

    public int mId;

    public float mAngle;

    public float mScale = 1.0f;

    public Bitmap mBitmap = null;

    public boolean isBlank = false;

    public int mSpannedStatus;

    /**
     * An AtomicBoolean, so the flag can be tested and set atomically from different threads.
     */
    public AtomicBoolean hasLoad = new AtomicBoolean(false);

    public BitmapBean(int id, String pat, RectF rectF, float angle, int spannedStatus) {
        mPath = pat;
        mRectF = rectF;
        mId = id;
        mAngle = angle;
        mSpannedStatus = spannedStatus;
    }

    /**
     * Replaces only the geometry and status; the path, id, bitmap and load flag are left as they
     * are.
     */
    public void updateBean(RectF rectF, float angle, int spannedStatus) {
        mRectF = rectF;
        mSpannedStatus = spannedStatus;
        mAngle = angle;
    }
}
