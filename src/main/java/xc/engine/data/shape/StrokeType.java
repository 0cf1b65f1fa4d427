/*
 * Stroke style codes; only SOLID is defined, and stored bytes convert unchanged to int.
 */
package xc.engine.data.shape;

public class StrokeType {
	public static final int SOLID = 0;
	
	public static int getStrokeType(byte index) {
		return index;
	}
}
