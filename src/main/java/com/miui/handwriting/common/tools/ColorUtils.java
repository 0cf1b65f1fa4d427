/*
 * Converts between HSL, HSV and packed ARGB ints on top of android.graphics.Color, which works in
 * HSV: HSL input is mapped to HSV before building a color, and colors are read back through HSV
 * into HSL or hue. It also replaces a color's alpha byte and picks the nearest entry from a
 * palette.
 */
package com.miui.handwriting.common.tools;

import android.graphics.Color;

public class ColorUtils {
    public static int calculateHueColor(float hue) {
        return Color.HSVToColor(new float[]{hue, 1.0f, 1.0f});
    }

    public static int calculateHSLColor(float hue, float saturation, float light) {
        return Color.HSVToColor(HSLToHSV(hue, saturation, light));
    }

    public static float[] HSLToHSV(float hue, float saturation, float light) {
        float[] hsv = new float[3];
        hsv[0] = hue;
        // V = L + S * min(L, 1 - L) and HSV saturation = 2 * (1 - L / V), taken as 0 for black.
        // Example: hue 0, S 1, L 0.5 gives V 1 and saturation 1, pure red.
        float val = light + saturation * Math.min(light, (1.0f - light));
        hsv[2] = val;
        float sat = val != 0 ? (2.0f * (1 - light / val)) : 0.0f;
        hsv[1] = sat;
        return hsv;
    }

    public static int calculateRGBColor(int color) {
        return (calculateARGBColor(255, color));
    }


    /**
     * 获取最接近的颜色值
     *
     * @param color  原始颜色
     * @param colors 颜色数组
     */
    public static int getClosestColor(int color, final int[] colors) {
        int closest = color;
        int minDiff = Integer.MAX_VALUE;
        for (int check : colors) {
            // Distance is the difference of the packed ints, alpha included, not a per-channel
            // distance; an empty array returns the input color, and ties keep the earlier entry.
            final int diff = Math.abs(color - check);
            if (diff < minDiff) {
                closest = check;
                minDiff = diff;
            }
        }
        return closest;
    }

    private static float[] HSVToHSL(float[] hsv) {
        float light = (2.0f - hsv[1]) * hsv[2] / 2;
        // At lightness 0 or 1 the divisor would be 0, so saturation is returned as 0 there.
        float sat = light != 0 && light != 1 ? ((hsv[2] - light) / Math.min(light, 1 - light)) : 0.0f;
        return new float[]{hsv[0], sat, light};
    }

    /**
     * Returns {hue, saturation, lightness} from the RGB channels only; alpha is read but not used.
     */
    public static float[] caculateOriginalHSL(int colors) {
        float[] hsl;
        int alpha = Color.alpha(colors);
        int red = Color.red(colors);
        int green = Color.green(colors);
        int blue = Color.blue(colors);

        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);

        hsl = HSVToHSL(hsv);

        return hsl;
    }

    public static float caculateOriginalHue(int colors) {
        int alpha = Color.alpha(colors);
        int red = Color.red(colors);
        int green = Color.green(colors);
        int blue = Color.blue(colors);

        float[] hsv = new float[3];
        Color.RGBToHSV(red, green, blue, hsv);
        return hsv[0];
    }

    public static int calculateARGBColor(int alpha, int red) {
        // Keeps the low 24 bits of the second argument as RGB and shifts alpha into the top byte;
        // alpha is not masked, so it is expected in 0-255.
        return (alpha << 24) | (red & 0x00FFFFFF);
    }
}
