/*
 * Single hook mapping an input colour integer to an output colour.
 */
package xc.engine.data;

public interface IPenPropTransform {
    int transformColor(int inColor);
}
