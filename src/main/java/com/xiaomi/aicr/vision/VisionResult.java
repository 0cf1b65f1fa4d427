/*
 * Holds the outcome of one vision request: a status stored as an enum ordinal, the detected
 * objects, the OCR result and the attribute that was requested. Callers fill it with setResult,
 * setStatus and setRequestedAttr, then read it back through getVisionObject, getAllText and
 * getAllLocation. The text and location readers first check that the status equals OK and return
 * null otherwise. So null means a failed request, while an empty list means success with nothing
 * found.
 */
package com.xiaomi.aicr.vision;

import android.util.Pair;

import com.xiaomi.aicr.common.SmartLog;
import com.xiaomi.aicr.constant.Constants;
import com.xiaomi.aicr.vision.ocr.OCRRes;

import java.util.ArrayList;
import java.util.List;

/*
* 功能：视觉结果
*
* */
public class VisionResult {
    private static final String TAG = "VisionResult";

    private OCRRes.OCRResult mOcrResult;
    private List<VisionObject> mVisionObjects;
    private VisionAttribute mRequestedAttr;
    /**
     * Ordinal of a Constants.STATUS_DEFINE value, written only through setStatus and compared
     * against OK.ordinal() by the readers.
     */
    int mStatus = 0;

    /**
     * Keeps the given references as they are and leaves the status untouched, so setStatus must
     * also be called with OK before the readers return data.
     */
    public void setResult(OCRRes.OCRResult ocrResult, List<VisionObject> visionObjects) {
        mOcrResult = ocrResult;
        mVisionObjects = visionObjects;
    }

    public void setRequestedAttr(VisionAttribute requestedAttr) {
        mRequestedAttr = requestedAttr;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(Constants.STATUS_DEFINE status) {
        this.mStatus = status.ordinal();
    }

    /**
     * Walks the list from getVisionObject and keeps only objects whose asText() is non-null,
     * pairing each text with its box in list order.
     */
    List<Pair<String, float []>> getAllText(VisionAttribute reqVisionAttributes) {
        if (mStatus != Constants.STATUS_DEFINE.OK.ordinal()) {
            SmartLog.e(TAG, "fail to getAllText: " + Constants.getStatusInfo(mStatus));
            return null;
        }

        List<Pair<String, float []>> textResults = new ArrayList<>();
        List<VisionObject> visionObjects = getVisionObject(reqVisionAttributes);
        if (visionObjects != null) {
            for (VisionObject visionObject: visionObjects) {
                Text text = visionObject.asText();
                if (text != null) {
                    textResults.add(new Pair<>(text.getText(), text.getBox()));
                }
            }
        }

        return textResults;
    }

    /**
     * Builds a new list holding every stored object in stored order, or an empty list when
     * setResult was given no objects; changing the returned list leaves mVisionObjects as it was.
     */
    public List<VisionObject> getVisionObject(VisionAttribute reqVisionAttributes) {
        List<VisionObject> results = new ArrayList<>();
        if (mVisionObjects != null) {
            for(VisionObject visionObject: mVisionObjects) {
                results.add(visionObject);
            }
        }

        return results;
    }

    public List<VisionObject> getVisionObject() {
        return getVisionObject(mRequestedAttr);
    }

    public List<Pair<String, float []>> getAllText() {
        return getAllText(mRequestedAttr);
    }

    /**
     * The range must hold 8 floats, the x and y of four corners; otherwise, or when a text box is
     * not 8 values long, contains drops that text. With range (0,0),(100,0),(100,50),(0,50), a
     * text boxed at (10,10),(90,10),(90,40),(10,40) is kept and one reaching y 60 is not.
     */
    public List<Pair<String, float []>> getAllText(float[] range) {
        if (mStatus != Constants.STATUS_DEFINE.OK.ordinal()) {
            SmartLog.e(TAG, "fail to getAllText: " + Constants.getStatusInfo(mStatus));
            return null;
        }

        List<Pair<String, float []>> textResults = new ArrayList<>();
        if (mVisionObjects != null) {
            for (VisionObject visionObject: mVisionObjects) {
                Text text = visionObject.asText();
                if (text != null && contains(range, text.getBox()))  {
                    textResults.add(new Pair<>(text.getText(), text.getBox()));
                }
            }
        }

        return textResults;
    }

    public List<float []> getAllLocation() {
        return getAllLocation(mRequestedAttr);
    }

    /**
     * Returns one box per object, text or not, in list order, using the arrays that getBox() hands
     * back.
     */
    public List<float[]> getAllLocation(VisionAttribute reqVisionAttributes) {
        if (mStatus != Constants.STATUS_DEFINE.OK.ordinal()) {
            SmartLog.e(TAG, "fail to getAllText: " + Constants.getStatusInfo(mStatus));
            return null;
        }

        List<float[]> locs = new ArrayList<>();
        List<VisionObject> visionObjects = getVisionObject(reqVisionAttributes);
        if (visionObjects != null) {
            for (VisionObject visionObject: visionObjects) {
                locs.add(visionObject.getBox());
            }
        }

        return locs;
    }


    /**
     * Both arrays must hold exactly 8 values, the x and y of four corners. The result is true only
     * when every subPoly corner lies within the x and y bounds of the srcPoly corners, edges
     * included. For example, src (0,0),(10,0),(10,10),(0,10) contains sub (1,1),(2,1),(2,2),(1,2),
     * and one sub y of 11 gives false.
     */
    private boolean contains(float[] srcPoly, float[] subPoly) {
        if (srcPoly.length != subPoly.length || srcPoly.length != 8) {
            return false;
        }

        // Only the axis-aligned bounds of the source corners are used, so a rotated source box is
        // treated as its enclosing rectangle.
        float minX = Math.min(Math.min(srcPoly[0], srcPoly[2]), Math.min(srcPoly[4], srcPoly[6]));
        float maxX = Math.max(Math.max(srcPoly[0], srcPoly[2]), Math.max(srcPoly[4], srcPoly[6]));
        float minY = Math.min(Math.min(srcPoly[1], srcPoly[3]), Math.min(srcPoly[5], srcPoly[7]));
        float maxY = Math.max(Math.max(srcPoly[1], srcPoly[3]), Math.max(srcPoly[5], srcPoly[7]));
        for (int i=0; i<8; i+=2) {
            if (subPoly[i] < minX || subPoly[i] > maxX || subPoly[i+1] < minY || subPoly[i+1] > maxY) {
                return false;
            }
        }

        return true;
    }
}
