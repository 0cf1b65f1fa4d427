/*
 * Short codes for the kinds of data item: handwriting, image, text and shape.
 */
package xc.engine.data.pagedata;

public class DataType {
    /**
     * 笔迹
     */
    public final static short CURVE = 1;
    /**
     * 图片
     */
    public final static short IMAGE = 7;
    /**
     * 文本
     */
    public final static short TEXT = 11;
    /**
     * 图形
     */
    public final static short SHAPE = 28;
}
