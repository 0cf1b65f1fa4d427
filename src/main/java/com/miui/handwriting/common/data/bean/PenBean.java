/*
 * Adds per-type size limits, a palette of default colors and a current HSL color to the base pen
 * settings. Static maps give each pen type's minimum, maximum and default size, with fallbacks for
 * unlisted types. The HSL color is the source of getPenColor, and setHSLColor also writes penColor
 * so that convert, equals and toString see the same color. The palette setters rebuild the HSL
 * array and then select the entry at mCheckedItemIndex as the current color. convert copies
 * everything into a new engine CurveProp.
 */
package com.miui.handwriting.common.data.bean;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.fragment.app.LogUtils;

import com.miui.handwriting.common.tools.HSLColor;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import xc.engine.core.graphics.pen.PenType;

import m7.ColorUtils;

import appcontext.AppContextHolder;

import xc.engine.data.CurveProp;

public class PenBean extends MiuiCurveProp {
    public static final int BALLPOINT_DEFAULT_SIZE = 6;
    public static final int BALLPOINT_MAX_SIZE = 22;
    public static final int BALLPOINT_MIN_SIZE = 1;
    /**
     * isBigScreen compares the larger screen side in pixels with this value: a 2560x1600 display
     * gives 2560 < 3200, which is false.
     */
    public static final int CRITICAL_VALUE = 3200;
    public static final int INK_DEFAULT_SIZE = 15;
    public static final int INK_MAX_SIZE = 30;
    public static final int INK_MIN_SIZE = 1;
    public static final int MARK_DEFAULT_SIZE = 30;
    public static final int MARK_MAX_SIZE = 65;
    public static final int MARK_MIN_SIZE = 5;
    public static final int PENCIL_DEFAULT_SIZE = 3;
    public static final int PENCIL_MAX_SIZE = 6;
    public static final int PENCIL_MIN_SIZE = 1;
    public static final int PEN_INK_TIP_SIZE = 1;
    public static final int WATER_COLOR_DEFAULT_SIZE = 30;
    public static final int WATER_COLOR_MAX_SIZE = 65;
    public static final int WATER_COLOR_MIN_SIZE = 5;
    /**
     * Filled once in the static block; the getters below fall back to fixed values for types not
     * in the maps.
     */
    private static final Map<PenType, Integer> DEFAULT_SIZE_MAP = new HashMap<>();
    /**
     * These alpha and sensitivity limits are mutable statics set in the static block, and the
     * constructor reads defaultAlpha, so changing them affects every PenBean built afterwards.
     */
    public static int maxAlpha;
    public static int maxSensitivity;
    public static int maxTipSize = 4;
    private static final Map<PenType, Integer> MAX_SIZE_MAP = new HashMap<>();
    private static final Map<PenType, Integer> MIN_SIZE_MAP = new HashMap<>();
    public static int minAlpha;
    public static int minAlphaValue;
    public static int minSensitivity;
    public static int minTipSize = 1;
    public static int defaultAlpha;
    /**
     * Palette index read by getCurrentColor; it starts at 0 and is not range-checked, so an index
     * outside mDefaultColorArray makes getCurrentColor throw.
     */
    private int mCheckedItemIndex;
    /**
     * The color array and the HSL array start with the same three colors in the same order;
     * setDefaultHSLArray keeps them indexed alike.
     */
    private int[] mDefaultColorArray = {-12539393, -15043, -34235};
    private HSLColor[] mDefaultHSLArray = {new HSLColor(-12539393), new HSLColor(-15043), new HSLColor(-34235)};
    /**
     * getPenColor reads this instead of penColor, so until setHSLColor or a palette setter runs,
     * it reports this initial HSLColor and not the color passed to the parent constructor.
     */
    private HSLColor mHslColor = new HSLColor(0);
    private int maxSize;
    private int minSize;
    public String penName;

    static {
        // BALL has sizes 1–22 with default 6, PENCIL 1–6 with default 3, INK 1–30 with default 15,
        // and MARK and WATER_COLOR 5–65 with default 30, matching the public constants.
        PenType ballPen = PenType.BALL;
        MIN_SIZE_MAP.put(ballPen, 1);
        PenType pencil = PenType.PENCIL;
        MIN_SIZE_MAP.put(pencil, 1);
        PenType inkPen = PenType.INK;
        MIN_SIZE_MAP.put(inkPen, 1);
        PenType markPen = PenType.MARK;
        MIN_SIZE_MAP.put(markPen, 5);
        PenType waterColorPen = PenType.WATER_COLOR;
        MIN_SIZE_MAP.put(waterColorPen, 5);
        MAX_SIZE_MAP.put(ballPen, 22);
        MAX_SIZE_MAP.put(pencil, 6);
        MAX_SIZE_MAP.put(inkPen, 30);
        MAX_SIZE_MAP.put(markPen, 65);
        MAX_SIZE_MAP.put(waterColorPen, 65);
        DEFAULT_SIZE_MAP.put(ballPen, 6);
        DEFAULT_SIZE_MAP.put(pencil, 3);
        DEFAULT_SIZE_MAP.put(inkPen, 15);
        DEFAULT_SIZE_MAP.put(markPen, 30);
        DEFAULT_SIZE_MAP.put(waterColorPen, 30);
        maxAlpha = 255;
        minAlpha = 0;
        minAlphaValue = 3;
        maxSensitivity = 1;
        minSensitivity = 0;
        defaultAlpha = 255;
    }

    public PenBean(PenType type) {
        // Size and limits come from the type maps: MARK starts at size 30 with bounds 5..65, at
        // alpha defaultAlpha.
        super(type, -16777216, getDefaultPenSize(type), defaultAlpha);
        minSize = getMinPenSize(type);
        maxSize = getMaxPenSize(type);
    }

    public static int getDefaultPenSize(PenType penType) {
        // A type missing from the map gets size 3, with bounds 1 and 6 from the two getters below.
        return DEFAULT_SIZE_MAP.getOrDefault(penType, 3);
    }

    public static int getInkPenTipSize() {
        return 1;
    }

    public static int getMaxPenSize(PenType penType) {
        return MAX_SIZE_MAP.getOrDefault(penType, 6);
    }

    /**
     * Needs AppContextHolder.context to be set; otherwise it logs the missing context and throws
     * IllegalStateException.
     */
    public static int getMaxScreen() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        boolean initialized = AppContextHolder.context != null;
        LogUtils.logBoolean("getApplication: ", "HandWritingViewApplication", initialized);
        Context context = AppContextHolder.context;
        if (context != null) {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
            // Taking the larger side makes the result the same in portrait and landscape.
            return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        throw new IllegalStateException("you mast init HandWritingViewApplication in process application");
    }

    public static int getMinPenSize(PenType penType) {
        return MIN_SIZE_MAP.getOrDefault(penType, 1);
    }

    public static boolean isBigScreen() {
        return getMaxScreen() >= CRITICAL_VALUE;
    }

    /**
     * Reads the fields directly, so the color comes from penColor, which setHSLColor keeps in step
     * with the HSL color; each call builds a separate CurveProp.
     */
    public CurveProp convert() {
        CurveProp curveProp = new CurveProp(this.penType, this.penColor, this.penSize, this.penAlpha);
        curveProp.setSensitivity(this.sensitivity);
        curveProp.setTipSize(this.tipSize);
        curveProp.setPenColorWheel(this.penColorWheel);
        return curveProp;
    }

    public int getCheckedItemIndex() {
        return this.mCheckedItemIndex;
    }

    /** Returns the index of the given color in the default color array, or -1 if absent. */
    public int getCheckedItemIndex(int color) {
        // setDefaultColorArray(null) restores the built-in colors, so the array is normally set.
        if (this.mDefaultColorArray == null) {
            return -1;
        }
        // A linear scan returns the first match, so a duplicated color reports its lowest index;
        // with the built-in palette, -15043 gives 1.
        for (int index = 0; index < this.mDefaultColorArray.length; index++) {
            if (this.mDefaultColorArray[index] == color) {
                return index;
            }
        }
        return -1;
    }

    public int getCurrentColor() {
        // Indexes without a bounds check; see mCheckedItemIndex.
        return this.mDefaultColorArray[this.mCheckedItemIndex];
    }

    public int[] getDefaultColorArray() {
        // Returns the live array, so a caller's writes change the palette without updating the HSL
        // array.
        return this.mDefaultColorArray;
    }

    public HSLColor[] getDefaultHSLArray() {
        return this.mDefaultHSLArray;
    }

    public HSLColor getHSLColor() {
        return this.mHslColor;
    }

    public int getMaxSize() {
        return this.maxSize;
    }

    public int getMinSize() {
        return this.minSize;
    }

    @Override // com.miui.handwriting.common.data.bean.MiuiCurveProp
    public int getPenColor() {
        return this.mHslColor.getColor();
    }

    public String getPenName() {
        return this.penName;
    }

    public void setCheckedItemIndex(int checkedItemIndex) {
        this.mCheckedItemIndex = checkedItemIndex;
    }

    public void setDefaultColorArray(int index, int color) {
        // Changes only the int array; the HSL array and the current pen color keep their old
        // values.
        this.mDefaultColorArray[index] = color;
    }

    public void setDefaultColorArray(int[] colors) {
        // The caller's array is kept by reference, and the original argument, which may be null,
        // goes on to setDefaultHSLArray, which applies the same built-in fallback.
        this.mDefaultColorArray = colors != null ? colors : new int[]{-12539393, -15043, -34235};
        setDefaultHSLArray(colors);
    }

    public void setDefaultHSLArray(int[] colors) {
        if (colors == null) {
            colors = new int[]{-12539393, -15043, -34235};
        }
        // A new array is allocated only when none exists; the existing one keeps its length, so
        // colors must not be longer than it (three by default).
        if (this.mDefaultHSLArray == null) {
            this.mDefaultHSLArray = new HSLColor[colors.length];
        }
        for (int index = 0; index < colors.length; index++) {
            setDefaultHSLArray(index, new HSLColor(ColorUtils.withAlpha(255, colors[index])));
        }
        // The new current color is read from mDefaultColorArray at mCheckedItemIndex, not from the
        // colors argument, so a direct call with other colors can select a color outside that
        // argument.
        setHSLColor(new HSLColor(ColorUtils.withAlpha(255, getCurrentColor())));
    }

    public void setDefaultHSLArray(int index, HSLColor hslColor) {
        this.mDefaultHSLArray[index] = hslColor;
    }

    public void setHSLColor(HSLColor hslColor) {
        // Writing penColor here keeps convert, equals, hashCode and toString in agreement with
        // getPenColor.
        this.penColor = hslColor.getColor();
        this.mHslColor = hslColor;
    }

    /**
     * Only the stored bound changes; penSize is not clamped to it.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(int minSize) {
        this.minSize = minSize;
    }

    public void setPenDefaultColor() {
        HSLColor[] defaultHslArray = this.mDefaultHSLArray;
        // With a null or empty HSL array the color stays as it is; otherwise the first entry
        // becomes current, and that HSLColor instance is shared with the array.
        if (defaultHslArray != null && defaultHslArray.length > 0) {
            setHSLColor(defaultHslArray[0]);
        }
    }

    public void setPenName(String penName) {
        this.penName = penName;
    }

    @Override
    public String toString() {
        // Prints the penColor field, which matches getPenColor only after setHSLColor has run.
        StringBuilder sb = new StringBuilder();
        sb.append("PenBean{minSize=");
        sb.append(this.minSize);
        sb.append(", maxSize=");
        sb.append(this.maxSize);
        sb.append(", mDefaultColorArray=");
        sb.append(Arrays.toString(this.mDefaultColorArray));
        sb.append(", mDefaultHSLArray=");
        sb.append(Arrays.toString(this.mDefaultHSLArray));
        sb.append(", mCheckedItemIndex=");
        sb.append(this.mCheckedItemIndex);
        sb.append(", penName='");
        sb.append(this.penName);
        sb.append('\'');
        sb.append(", penType=");
        sb.append(this.penType);
        sb.append(", penColor=");
        sb.append(this.penColor);
        sb.append(", penSize=");
        sb.append(this.penSize);
        sb.append(", penAlpha=");
        sb.append(this.penAlpha);
        sb.append(", penColorWheel=");
        sb.append(this.penColorWheel);
        sb.append(", sensitivity=");
        sb.append(this.sensitivity);
        sb.append(", tipSize=");
        sb.append(this.tipSize);
        sb.append('}');
        return sb.toString();
    }
}
