/*
 * Holds one color both as an ARGB int and as hue, saturation and lightness floats, plus a separate
 * alpha. The float constructor gets the int by converting HSL to HSV and calling Color.HSVToColor;
 * the int constructor gets the floats from ColorUtils.colorToHsl. After construction only setAlpha
 * keeps the two forms in step; each other setter changes its own field and leaves the rest as they
 * were.
 */
package com.miui.handwriting.common.tools;

import android.graphics.Color;

import m7.ColorUtils;

public class HSLColor {
    public int alpha;
    public int color;
    public float hue;
    public float lightness;
    public float saturation;

    public HSLColor(float hue, float saturation, float lightness) {
        this.hue = hue;
        this.saturation = saturation;
        this.lightness = lightness;
        this.alpha = 255;
        // HSL -> HSV
        float[] hsv = {hue, 0, lightness + (saturation * Math.min(lightness, 1.0f - lightness))};
        float value = hsv[2];
        // Example: lightness 0.5 and saturation 1 give value 0.5 + 1 × 0.5 = 1 and HSV saturation
        // (1 − 0.5/1) × 2 = 1. A value of 0 gets saturation 0 so nothing is divided by zero.
        hsv[1] = value != 0.0f ? (1.0f - (lightness / value)) * 2.0f : 0.0f;
        this.color = ColorUtils.withAlpha(255, Color.HSVToColor(hsv));
    }

    public HSLColor(int color) {
        this.alpha = 255;
        this.color = color;
        float[] hsl = ColorUtils.colorToHsl(color);
        this.hue = hsl[0];
        this.saturation = hsl[1];
        this.lightness = hsl[2];
        // This replaces the 255 set above with the alpha read from the int, so a translucent input
        // keeps its alpha in both alpha and color.
        this.alpha = Color.alpha(color);
    }

    public int getAlpha() {
        return this.alpha;
    }

    public int getColor() {
        return this.color;
    }

    public float getHue() {
        return this.hue;
    }

    public float getLightness() {
        return this.lightness;
    }

    public float getSaturation() {
        return this.saturation;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        this.color = ColorUtils.withAlpha(alpha, this.color);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHue(float hue) {
        this.hue = hue;
    }

    public void setLightness(float lightness) {
        this.lightness = lightness;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("HSLColor{hue=");
        stringBuilder.append(this.hue);
        stringBuilder.append(", saturation=");
        stringBuilder.append(this.saturation);
        stringBuilder.append(", lightness=");
        stringBuilder.append(this.lightness);
        stringBuilder.append(", alpha=");
        stringBuilder.append(this.alpha);
        stringBuilder.append(", color=");
        stringBuilder.append(this.color);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
