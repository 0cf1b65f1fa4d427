/*
 * Carries a snapshot of ScaleHelper's zoom state to a ScaleListener. Offsets, pivot centre and
 * visible top are stored as sent, and their getters return them divided by drawingScale; the scale
 * values and flags come back unchanged. setDrawingScale turns any value that is not positive into
 * 1, so the getters never divide by zero or a negative. toString prints the raw, undivided fields.
 */
package com.dordabex.paintview.widget;

public class ScaleInfo {
    private float currentOffsetX = 0;
    private float currentOffsetY = 0;
    private float oldOffsetX = 0;
    private float oldOffsetY = 0;
    /**
     * Combined old plus current offset as computed by the sender; not recomputed from the other
     * fields here.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    private boolean isScaling = false;
    private float currentScale = 1;
    private float oldScale = 1;
    /**
     * Total scale as set by the sender, not derived here from oldScale and currentScale.
     */
    private float scale = 1;
    /**
     * Stored as int; getVisibleTop divides as float and truncates, e.g. 701 at drawingScale 2
     * gives 350.
     */
    private int visibleTop = 0;
    private float centerX = 0;
    private float centerY = 0;
    /**
     * Divisor for the offset, centre and visible-top getters, e.g. drawingScale 2 turns a stored
     * offsetX of -120 into -60.
     */
    private float drawingScale = 1;
    /**
     * 0 by default; ScaleHelper sets 1 only for a visible-size change.
     */
    private int scaleType = 0;

    public float getCenterX() {
        return this.centerX / this.drawingScale;
    }

    public float getCenterY() {
        return this.centerY / this.drawingScale;
    }

    public float getCurrentOffsetX() {
        return this.currentOffsetX / this.drawingScale;
    }

    public float getCurrentOffsetY() {
        return this.currentOffsetY / this.drawingScale;
    }

    public float getCurrentScale() {
        return this.currentScale;
    }

    public float getOffsetX() {
        return this.offsetX / this.drawingScale;
    }

    public float getOffsetY() {
        return this.offsetY / this.drawingScale;
    }

    public float getOldOffsetX() {
        return this.oldOffsetX / this.drawingScale;
    }

    public float getOldOffsetY() {
        return this.oldOffsetY / this.drawingScale;
    }

    public float getOldScale() {
        return this.oldScale;
    }

    public float getScale() {
        return this.scale;
    }

    public int getScaleType() {
        return this.scaleType;
    }

    public int getVisibleTop() {
        return (int) (((float) this.visibleTop) / this.drawingScale);
    }

    public boolean isScaling() {
        return this.isScaling;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public void setCurrentOffsetX(float currentOffsetX) {
        this.currentOffsetX = currentOffsetX;
    }

    public void setCurrentOffsetY(float currentOffsetY) {
        this.currentOffsetY = currentOffsetY;
    }

    public void setCurrentScale(float currentScale) {
        this.currentScale = currentScale;
    }

    public void setDrawingScale(float drawingScale) {
        // Also maps NaN to 1, since NaN > 0 is false.
        if (!(drawingScale > 0)) {
            drawingScale = 1.0f;
        }
        this.drawingScale = drawingScale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setOldOffsetX(float oldOffsetX) {
        this.oldOffsetX = oldOffsetX;
    }

    public void setOldOffsetY(float oldOffsetY) {
        this.oldOffsetY = oldOffsetY;
    }

    public void setOldScale(float oldScale) {
        this.oldScale = oldScale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setScaling(boolean isScaling) {
        this.isScaling = isScaling;
    }

    public void setVisibleTop(int visibleTop) {
        this.visibleTop = visibleTop;
    }

    @Override
    public String toString() {
        // Prints stored values, not the divided ones the getters return.
        return "ScaleInfo{currentOffsetX=" + this.currentOffsetX + ", currentOffsetY=" + this.currentOffsetY + ", oldOffsetX=" + this.oldOffsetX + ", oldOffsetY=" + this.oldOffsetY + ", offsetX=" + this.offsetX + ", offsetY=" + this.offsetY + ", isScaling=" + this.isScaling + ", currentScale=" + this.currentScale + ", oldScale=" + this.oldScale + ", scale=" + this.scale + ", visibleTop=" + this.visibleTop + ", centerX=" + this.centerX + ", centerY=" + this.centerY + ", drawingScale=" + this.drawingScale + ", scaleType=" + this.scaleType + '}';
    }
}
