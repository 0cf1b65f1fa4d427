package m7;

/**
 * Color helpers of the handwriting palette: alpha replacement and RGB to HSL.
 */
public class ColorUtils {

    /** Returns color with its alpha byte replaced by alpha (0..255). */
    public static int withAlpha(int alpha, int color) {
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    /** Returns {hue 0..360, saturation 0..1, lightness 0..1} of the color's RGB part. */
    public static float[] colorToHsl(int color) {
        float[] hsl = new float[3];
        androidx.core.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl;
    }
}
