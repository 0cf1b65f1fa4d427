/*
 * Integer codes for shape kinds plus the scale limits for resizing shapes; line shapes get a
 * larger minimum scale (22 versus 12), and all shapes share one maximum.
 */
package xc.engine.data.shape;

public class ShapeType {
	public static final int LINE = 1;
	public static final int ARROW = 2;
	public static final int RECT = 3;
	public static final int TRIANGLE = 4;
	public static final int CIRCLE = 5;
	public static final int STAR = 6;
	public static final int BIGARROW = 7;
	
	private static final float LINE_SCALE_MIN = 22f;
	private static final float DEFAULT_SCALE_MIN = 12f;
	private static final float DEFAULT_SCALE_MAX = 1346.3f;
	
	public static float getShapeScaleLimitMax() {
		return DEFAULT_SCALE_MAX;
	}

	public static float getShapeScaleLimitMin(boolean isLine) {
		if(isLine) return LINE_SCALE_MIN;
		else return DEFAULT_SCALE_MIN;
	}

	/**
	 * Maps a stored byte to a shape code. Values above 7 fall back to ARROW, so 9 gives 2, while 0
	 * and negative bytes pass through unchanged.
	 */
	public static int getShapeType(byte index) {
		return index > BIGARROW ? ARROW : index;
	}
}
