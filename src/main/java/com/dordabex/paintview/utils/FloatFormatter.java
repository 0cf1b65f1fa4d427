/*
 * Rounds floats to two decimals and turns ints into zero-padded hex strings.
 */
package com.dordabex.paintview.utils;

/**
 * SVG 导出用的数字格式化：坐标保留两位小数，颜色转为定长十六进制。
 */
public class FloatFormatter {

    public static float format(float value) {
        // Rounds half up at the hundredths, so 12.3456 becomes 1234.56, then 1235, then 12.35.
        return Math.round(value * 100f) / 100f;
    }

    /**
     * @param upperCase 是否大写
     * @param width     不足时左侧补 0 的位数
     */
    public static String toHex(int value, boolean upperCase, int width) {
        String hex = Integer.toHexString(value);
        if (upperCase) {
            hex = hex.toUpperCase();
        }
        StringBuilder sb = new StringBuilder();
        // Padding only fills up to width; longer strings stay whole, and a negative value always
        // gives eight digits.
        for (int i = hex.length(); i < width; i++) {
            sb.append('0');
        }
        return sb.append(hex).toString();
    }
}
