/*
 * Holds copied data as a long dataP together with a width and height. It releases dataP through
 * the native recyclePasteData and then resets it.
 */
package com.galnolia.penengine.sdk.operate.edit;

public class PasteInfo {
    public long dataP;

    public float width;

    public float height;

    public static native void initId();
    public PasteInfo(){}
    /**
     * dataP is copied as a plain long, so both objects hold the same value, and recycling one
     * zeroes only its own field.
     */
    public PasteInfo(PasteInfo pasteInfo){
        this.dataP = pasteInfo.dataP;
        this.width = pasteInfo.width;
        this.height = pasteInfo.height;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public static native void recyclePasteData(long dataP);

    /**
     * Skips the native call when dataP is 0 and sets dataP to 0 afterwards, so a second recycle
     * does nothing.
     */
    public void recycle(){
        if (dataP != 0) {
            recyclePasteData(dataP);
            dataP = 0;
        }
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "PasteInfo{" +
                "dataP=" + dataP +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
