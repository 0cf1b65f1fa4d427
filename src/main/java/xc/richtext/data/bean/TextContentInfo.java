/*
 * Immutable box set once in the constructor; its right edge is left plus width and its bottom edge
 * is top plus height.
 */
package xc.richtext.data.bean;

/**
 * 单个字符在排版中的位置与大小
 */
public class TextContentInfo {
    public final float left;
    public final float top;
    public final float width;
    public final float height;

    public TextContentInfo(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }
}
