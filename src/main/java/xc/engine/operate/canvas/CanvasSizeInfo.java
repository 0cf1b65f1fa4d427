/*
 * Stores a canvas size and a visible region as plain floats behind accessors; nothing here
 * converts units or checks that the visible part fits inside the canvas.
 */
package xc.engine.operate.canvas;

/**
 * 画布尺寸信息：画布宽高与可见区域的宽高、顶部位置
 */
public class CanvasSizeInfo {
    /**
     * Every size reads as 0 until something sets it, so a reader cannot tell an unset value from a
     * real zero.
     */
    private float mCanvasWidth;
    private float mCanvasHeight;
    private float mVisibleWidth;
    private float mVisibleHeight;
    private float mVisibleTop;

    public float getCanvasWidth() {
        return mCanvasWidth;
    }

    public void setCanvasWidth(float canvasWidth) {
        mCanvasWidth = canvasWidth;
    }

    public float getCanvasHeight() {
        return mCanvasHeight;
    }

    public void setCanvasHeight(float canvasHeight) {
        mCanvasHeight = canvasHeight;
    }

    public float getVisibleWidth() {
        return mVisibleWidth;
    }

    public void setVisibleWidth(float visibleWidth) {
        mVisibleWidth = visibleWidth;
    }

    public float getVisibleHeight() {
        return mVisibleHeight;
    }

    public void setVisibleHeight(float visibleHeight) {
        mVisibleHeight = visibleHeight;
    }

    public float getVisibleTop() {
        return mVisibleTop;
    }
}
