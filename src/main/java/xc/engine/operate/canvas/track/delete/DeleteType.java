/*
 * Names the two erase modes a DeleteProp can carry.
 */
package xc.engine.operate.canvas.track.delete;

public enum DeleteType {
    LINE, POINT
}
