/*
 * Holds shape recognition settings: a time value, a distance offset, an interaction mode code, an
 * edit mode and a map of shape flags. It can be built from an InteractiveMode enum or its int
 * code, or copied from another instance.
 */
package com.galnolia.penengine.sdk.operate.touch;

import com.galnolia.penengine.sdk.operate.edit.ShapeFlag;

import java.util.Map;

public class ShapeRecognizeParams {

    public static native void initId();

    public float distanceOffset;

    public int timeLot;

    /**
     * Stored as an int code; the enum constructor converts it with getValue.
     */
    public int interactiveMode;

    /**
     * Defaults to NONE.
     */
    public RecognizeShapeEditMode recognizeShapeEditMode = RecognizeShapeEditMode.NONE;

    /**
     * Null unless setShapeFlagMap is called.
     */
    public Map<Integer, ShapeFlag> shapeFlagMap;

    public ShapeRecognizeParams() {

    }

    /**
     * interactiveMode must be non-null, since getValue is called on it.
     */
    public ShapeRecognizeParams(int timeLot, float distanceOffset, InteractiveMode interactiveMode) {
        this.timeLot = timeLot;
        this.distanceOffset = distanceOffset;
        this.interactiveMode = interactiveMode.getValue();
    }

    public ShapeRecognizeParams(int timeLot, float distanceOffset, int interactiveMode) {
        this.timeLot = timeLot;
        this.distanceOffset = distanceOffset;
        this.interactiveMode = interactiveMode;
    }

    /**
     * A null source leaves every numeric field at 0; edit mode and flag map are not copied, so the
     * copy has NONE and a null map.
     */
    public ShapeRecognizeParams(ShapeRecognizeParams params) {
        if (params != null) {
            this.timeLot = params.timeLot;
            this.distanceOffset = params.distanceOffset;
            this.interactiveMode = params.interactiveMode;
        }
    }

    public float getDistanceOffset() {
        return distanceOffset;
    }

    public int getInteractiveMode() {
        return interactiveMode;
    }

    public RecognizeShapeEditMode getRecognizeShapeEditMode() {
        return recognizeShapeEditMode;
    }

    public Map<Integer, ShapeFlag> getShapeFlagMap() {
        return shapeFlagMap;
    }

    public int getTimeLot() {
        return timeLot;
    }

    public void setDistanceOffset(float distanceOffset) {
        this.distanceOffset = distanceOffset;
    }

    public void setInteractiveMode(int interactiveMode) {
        this.interactiveMode = interactiveMode;
    }

    public void setRecognizeShapeEditMode(RecognizeShapeEditMode recognizeShapeEditMode) {
        this.recognizeShapeEditMode = recognizeShapeEditMode;
    }

    /**
     * Keeps the caller's map itself, without copying it.
     */
    public void setShapeFlagMap(Map<Integer, ShapeFlag> shapeFlagMap) {
        this.shapeFlagMap = shapeFlagMap;
    }

    public void setTimeLot(int timeLot) {
        this.timeLot = timeLot;
    }

}
