/*
 * Immutable triple fixed at construction; its public final fields stand in for getters, so it
 * never changes after creation.
 */
package xc.richtext.data.bean;

/**
 * 文本框的缩放信息：平移量与缩放比例
 */
public class SpannedScaleInfo {
    public final float offsetX;
    public final float offsetY;
    public final float scale;

    public SpannedScaleInfo(float offsetX, float offsetY, float scale) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.scale = scale;
    }
}
