/*
 * Two bit-flag constants for render direction, top-to-bottom and bottom-to-top.
 */
package xc.engine.operate.canvas.draw.helper;

public class RenderOrientation
{
    /**
     * 自上向下
     */
    public static final int TB = 1;
    
    /**
     * 自下向上
     */
    public static final int BT = 1 << 1;
}
