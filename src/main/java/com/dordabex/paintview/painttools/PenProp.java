/*
 * Holds the mutable drawing settings for one pen. setType maps the public type to an internal pen
 * type and, through setSize, recomputes the minimum size from the maximum. getColor routes the
 * stored color through the factory's pen color hook, if one is set, and then through the dark-mode
 * adjustments, while the serialize getters return the raw value. equals and hashCode compare type,
 * shape, alpha, color, size, minSize, rotateAngle and style only, so dark flags, table data and
 * internalType do not affect equality.
 */
package com.dordabex.paintview.painttools;

import android.graphics.Color;
import android.util.Log;

import com.dordabex.GDII.IInkPaint;
import com.dordabex.paintview.config.InkViewCfg;
import com.dordabex.paintview.utils.LogUtil;
import com.dordabex.paintview.widget.DrawManager;
import com.dordabex.paintview.widget.TileManager;

public class PenProp implements Cloneable {
    /**
     * Default ratio of minimum to maximum size; 10 gives a minimum of 0.5.
     */
    private static final float MAX_MIN_RATIO  = 0.05f;
    private static final String TAG = "PenProp";

    //Drawing Tools
    private int type = 1;

    private int internalType = 1;
    //Curve Shapes
    private int shape = 1;
    //Color
    private int color = 0xFF000000;
    //Size
    private float size = 10.0f;
    /**
     * Derived from the default size at construction; setSize recalculates it later.
     */
    private float minSize = size * MAX_MIN_RATIO;
    //Alpha
    private int alpha = 0xFF;
    // DarkMode
    private boolean isDark = false;
    private boolean isDarkTableLine = false;

    private IInkPaint.Style style = InkViewCfg.DEFAULT.PEN_STYLE_DEFAULT;

    /**
     * Enable Pen Tilt
     */
    public static boolean enableTilt = true;

    /**
     * Secondary shape value, stored and returned but left out of equals and hashCode.
     */
    private short shape2 = 0;
    //Table ID
    private int tableID = -1;
    private float rotateAngle = 0f;
    private int textFormat = 0;


    private short tableType;

    /**
     * Accepts 0 to 255 inclusive and logs an error for any other value when error logging is
     * enabled.
     */
    private boolean isValidAlpha(int alpha) {
        if (0 <= alpha && 0xFF >= alpha) return true;
        if(LogUtil.canLogE()){
            Log.e(TAG, "alpha should be 0 ~ 255");
        }
        return false;
    }
    public int getAlpha() {
        return (int)(this.alpha * (1f));
    }
    /**
     * Color of the pen, adjusted for dark mode and dark table lines.
     *
     * @return the color to draw with
     */
    public int getColor() {
        // Routes the color through the factory's pen color hook when one exists; otherwise the
        // stored color is used as is.
        int color = DrawManager.getDrawFactory().getPenColorInterface() != null
                ? DrawManager.getDrawFactory().getPenColorInterface().getPenColor(this.color) : this.color;
        // Dark mode lowers high saturation (0.9 becomes 0.3), raises low saturation on bright
        // colors by 0.25, and sets the brightness of the remaining dark colors to 0.5.
        if(isDark){
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            if (hsv[1] > .5f) {
                // The single-argument HSVToColor gives an opaque color, so the input color's alpha
                // is not kept in these branches.
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1] / 3f, hsv[2]});
            } else if (hsv[2] > .5f) {
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1] + .25f, hsv[2]});
            } else {
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1], .5f});

            }
        }
        // Uses the same scheme with stronger steps and runs after the dark mode step, so both
        // flags compound.
        if(isDarkTableLine){
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            if (hsv[1] > .5f) {
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1] / 3.5f, hsv[2]});
            } else if (hsv[2] > .5f) {
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1] + .3f, hsv[2]});
            } else {
                color = Color.HSVToColor(new float[]{hsv[0], hsv[1], .55f});

            }
        }
        return color;
    }

    /**
     * Returns the stored color without the hook or the dark adjustments.
     */
    public int getColorForSerialize() {
        return this.color;
    }

    public int getColorIndex(){
        return this.color;
    }

    public int getInternalPenType() {
        return internalType;
    }

    /**
     * Maps a public type to an internal pen type: 3 becomes 7 when tilt is off, 4 becomes 9 while
     * the tile cache is on, 7 becomes 6, 9 becomes 8, and 2, 5 and 10 stay the same; any other
     * value gives 1.
     */
    public int getInternalPenType(int type) {
        switch (type) {
            case 2:
                return 2;
            case 3:
                return PenProp.enableTilt ? 3 : 7;
            case 4:
                return TileManager.useCache ? 9 : 4;
            case 5:
                return 5;
            case 7:
                return 6;
            case 9:
                return 8;
            case 10:
                return 10;
            default:
                break;
        }
        return 1;
    }

    public float getMaxSize() {
        return size;
    }

    public float getMinSize() {
        return minSize;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public int getShape() {
        return shape;
    }

    public short getShape2() {
        return shape2;
    }

    public float getSize() {
        return size;
    }

    public IInkPaint.Style getStyle() {
        return style;
    }

    public int getTableID() {
        return tableID;
    }

    public short getTableType() {
        return tableType;
    }

    public int getTextFormat() {
        return textFormat;
    }

    public int getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        PenProp penProp = (PenProp) o;

        if (type != penProp.type) {
            return false;
        }
        if (shape != penProp.shape) {
            return false;
        }
        if (alpha != penProp.alpha) {
            return false;
        }
        if (color != penProp.color) {
            return false;
        }
        if (Float.compare(penProp.size, size) != 0) {
            return false;
        }
        if (Float.compare(penProp.minSize, minSize) != 0) {
            return false;
        }
        if (Float.compare(penProp.rotateAngle, rotateAngle) != 0) {
            return false;
        }
        return style == penProp.style;
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + shape;
        result = 31 * result + alpha;
        result = 31 * result + color;
        // Zero contributes 0 instead of its bit pattern.
        result = 31 * result + (size != +0.0f ? Float.floatToIntBits(size) : 0);
        result = 31 * result + (minSize != +0.0f ? Float.floatToIntBits(minSize) : 0);
        result = 31 * result + (rotateAngle != +0.0f ? Float.floatToIntBits(rotateAngle) : 0);
        result = 31 * result + style.hashCode();
        return result;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDark(boolean dark) {
        this.isDark = dark;
    }

    public void setDarkTable(boolean dark) {
        this.isDarkTableLine = dark;
    }

    /**
     * Re-derives the internal type from the static tilt flag and refreshes minSize, since type 3
     * pens use a different ratio.
     */
    public void setEnableTilt(){
        internalType = getInternalPenType(type);
        setSize(size);
    }

    /**
     * Changes only the maximum; unlike setSize, minSize is left as it was.
     */
    public void setMaxSize(float size) {
        this.size = size;
    }

    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    public void setRotateAngle(float angle) {
        this.rotateAngle = angle;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setShape2(short value) {
        this.shape2 = value;
    }

    /**
     * The minimum is half the size for internal type 3 and 5% otherwise: size 10 gives 5 or 0.5.
     */
    public void setSize(float size) {
        this.size = size;
        this.minSize = size * (internalType == 3 ? 0.5f: MAX_MIN_RATIO);
    }

    public void setStyle(IInkPaint.Style style) {
        this.style = style;
    }

    public void setTableID(int id) {
        this.tableID = id;
    }

    public void setTableType(short type) {
        this.tableType = type;
    }

    public void setTextFormat(int format) {
        this.textFormat = format;
    }

    /**
     * The type must be set before the size ratio is applied, because setSize reads the new
     * internalType.
     */
    public void setType(int type) {
        this.type = type;
        internalType = getInternalPenType(type);
        setSize(size);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public String toString() {
        return "PenProp{" +
                "type=" + type + "internalType=" + internalType +
                ", shape=" + shape +
                ", color=" + color +
                ", alpha=" + alpha +
                ", size=" + size +
                ", style=" + style +
                '}';
    }

    /**
     * Delegates to the factory's pen color hook when present; otherwise returns the size
     * unchanged.
     */
    public static float refractPenSize(float size, int colorIndex, boolean isPressure) {
        if (DrawManager.getDrawFactory().getPenColorInterface() != null) {
            return DrawManager.getDrawFactory().getPenColorInterface().refractPenSize(size, colorIndex, isPressure);
        }
        return size;
    }

}
