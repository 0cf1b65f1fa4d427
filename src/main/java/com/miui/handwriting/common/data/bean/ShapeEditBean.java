/*
 * Holds the editable style of a shape: stroke and fill color, alpha, stroke size and stroke type,
 * plus a stroke palette and a fill palette, the checked slot in each, a stroke size range and an
 * edit mode. The constructor takes per-type defaults from static tables, which the static block
 * fills, through the static getters; unknown types get fallback values. The bean turns into engine
 * objects through convert() and convertAttr(). It takes edits back through the two update
 * overloads, which also write the incoming colors into the checked palette slots.
 * getShapeEditBeanFromLocal rebuilds a bean from JSON stored in SharedPreferences under a key
 * chosen by shape type.
 */
package com.miui.handwriting.common.data.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.handwriting.common.tools.GsonUtils;

import java.util.HashMap;
import java.util.Map;

import xc.engine.data.shape.ShapeProp;

import xc.engine.operate.edit.select.ShapeEditAttr;

public class ShapeEditBean extends MiuiShapeProp {
    public static final int ARROW_SHAPE_FILL_ALPHA = 255;
    public static final int ARROW_SHAPE_STROKE_ALPHA = 255;
    public static final float ARROW_SHAPE_STROKE_SIZE = 0.0f;
    private static final int ARROW_SHAPE_STROKE_TYPE = 0;
    public static final float ARROW_STROKE_MAX_SIZE = 10.0f;
    public static final float ARROW_STROKE_MIN_SIZE = 2.0f;
    public static final int BIGARROW_SHAPE_FILL_ALPHA = 255;

    public static final int BIGARROW_SHAPE_STROKE_ALPHA = 255;
    public static final float BIGARROW_SHAPE_STROKE_SIZE = 0.0f;
    private static final int BIGARROW_SHAPE_STROKE_TYPE = 0;
    public static final float BIGARROW_STROKE_MAX_SIZE = 10.0f;
    public static final float BIGARROW_STROKE_MIN_SIZE = 0.0f;
    public static final int CIRCLE_SHAPE_FILL_ALPHA = 255;
    public static final int CIRCLE_SHAPE_STROKE_ALPHA = 255;
    public static final float CIRCLE_SHAPE_STROKE_SIZE = 0.0f;
    private static final int CIRCLE_SHAPE_STROKE_TYPE = 0;
    public static final float CIRCLE_STROKE_MAX_SIZE = 10.0f;
    public static final float CIRCLE_STROKE_MIN_SIZE = 0.0f;
    /**
     * The private DEFAULT_* values match the fallbacks that the static getters pass to
     * getOrDefault as literals. Changing one of these constants does not change what the getters
     * return.
     */
    private static final int DEFAULT_SHAPE_FILL_ALPHA = 255;
    private static final int DEFAULT_SHAPE_STROKE_ALPHA = 255;
    private static final float DEFAULT_SHAPE_STROKE_MAX_SIZE = 10.0f;
    private static final float DEFAULT_SHAPE_STROKE_MIN_SIZE = 0.0f;
    private static final float DEFAULT_SHAPE_STROKE_SIZE = 0.0f;
    private static final int DEFAULT_SHAPE_STROKE_TYPE = 0;
    public static final int LINE_SHAPE_FILL_ALPHA = 255;
    public static final int LINE_SHAPE_STROKE_ALPHA = 255;
    public static final float LINE_SHAPE_STROKE_SIZE = 0.0f;
    private static final int LINE_SHAPE_STROKE_TYPE = 0;
    public static final float LINE_STROKE_MAX_SIZE = 10.0f;
    public static final float LINE_STROKE_MIN_SIZE = 0.0f;
    /**
     * These are the two values meant for mEditMode. setEditMode does not check its argument, so
     * any int is accepted.
     */
    public static final int MODE_EDIT_FILL = 0;
    public static final int MODE_EDIT_STROKE = 1;
    public static final int RECT_SHAPE_FILL_ALPHA = 255;
    public static final int RECT_SHAPE_STROKE_ALPHA = 255;
    public static final float RECT_SHAPE_STROKE_SIZE = 0.0f;
    private static final int RECT_SHAPE_STROKE_TYPE = 0;
    public static final float RECT_STROKE_MAX_SIZE = 10.0f;
    public static final float RECT_STROKE_MIN_SIZE = 0.0f;
    public static final int STAR_SHAPE_FILL_ALPHA = 255;
    public static final int STAR_SHAPE_STROKE_ALPHA = 255;
    public static final float STAR_SHAPE_STROKE_SIZE = 0.0f;
    private static final int STAR_SHAPE_STROKE_TYPE = 0;
    public static final float STAR_STROKE_MAX_SIZE = 10.0f;
    public static final float STAR_STROKE_MIN_SIZE = 0.0f;
    public static final int TRIANGLE_SHAPE_FILL_ALPHA = 255;
    public static final int TRIANGLE_SHAPE_STROKE_ALPHA = 255;
    public static final float TRIANGLE_SHAPE_STROKE_SIZE = 0.0f;
    private static final int TRIANGLE_SHAPE_STROKE_TYPE = 0;
    public static final float TRIANGLE_STROKE_MAX_SIZE = 10.0f;
    public static final float TRIANGLE_STROKE_MIN_SIZE = 0.0f;
    /**
     * Each table is filled once in the static block, for keys 1 to 7, and after that it is only
     * read. SHAPE_STROKE_TYPE is a map like the others, despite its name.
     */
    private static final Map<Integer, Float> SHAPE_STROKE_SIZE_MAP = new HashMap();
    private static final Map<Integer, Integer> SHAPE_STROKE_ALPHA_MAP = new HashMap();
    private static final Map<Integer, Integer> SHAPE_FILL_ALPHA_MAP = new HashMap();
    private static final Map<Integer, Integer> SHAPE_STROKE_TYPE = new HashMap();
    private static final Map<Integer, Float> SHAPE_STROKE_MIN_SIZE_MAP = new HashMap();
    private static final Map<Integer, Float> SHAPE_STROKE_MAX_SIZE_MAP = new HashMap();
    /**
     * The static block sets this field, and class initialization finishes before any constructor
     * runs, so the first bean already sees the value. The field is public and mutable, so if it is
     * reassigned, only beans built afterwards pick up the new color.
     */
    public static int mDefaultColor;
    /**
     * Each instance gets its own nine-entry palette from these initializers, so editing one bean's
     * slots does not touch another bean. Slot 0 is the entry the setShapeDefault* methods apply.
     * The first fill entry equals mDefaultColor.
     */
    private int[] mDefaultStrokeColorArray = {-16159271, -3206366, -2856184, -2838266, -13066739, -11330133, -1, -16777216, 0};
    private int[] mDefaultFillColorArray = {-12539393, -45745, -22208, -5059, -9187011, -2904585, -1, -16777216, 0};
    /**
     * The constructor sets maxSize and minSize from the per-type tables. The setters do not keep
     * minSize <= maxSize, and no shown code clamps strokeSize to this range.
     */
    private float maxSize;
    private float minSize;
    /**
     * This is the palette slot that update() overwrites. It starts at 0, and its setter does no
     * bounds check. An out-of-range index only fails later, with ArrayIndexOutOfBoundsException,
     * when update writes to the array.
     */
    private int mCheckedStrokeColorIndex;
    private int mCheckedFillColorIndex;
    private int mEditMode = 0;

    public ShapeEditBean(int type) {
        // The stroke and fill colors both start as mDefaultColor. Size, alpha and stroke type come
        // from the static tables. For example, type 2 gives stroke size 0.0, both alphas 255 and
        // stroke type 0.
        super(type, mDefaultColor, getStrokeSize(type), getStrokeAlpha(type), mDefaultColor, getFillAlpha(type), getStrokeType(type));
        // Key 2 is the only table entry that differs from its fallback. It gives a minimum of 2.0,
        // which matches ARROW_STROKE_MIN_SIZE; every other key gives 0.0.
        this.minSize = getMinStrokeSize(type);
        this.maxSize = getMaxStrokeSize(type);
    }

    public static int getFillAlpha(int type) {
        // A type with no entry, such as 0 or 8, gets 255. All seven stored entries are also 255.
        return SHAPE_FILL_ALPHA_MAP.getOrDefault(Integer.valueOf(type), 255).intValue();
    }

    public static float getMaxStrokeSize(int type) {
        return SHAPE_STROKE_MAX_SIZE_MAP.getOrDefault(Integer.valueOf(type), Float.valueOf(10.0f)).floatValue();
    }

    public static float getMinStrokeSize(int type) {
        return SHAPE_STROKE_MIN_SIZE_MAP.getOrDefault(Integer.valueOf(type), Float.valueOf(0.0f)).floatValue();
    }

    public static int getStrokeAlpha(int type) {
        return SHAPE_STROKE_ALPHA_MAP.getOrDefault(Integer.valueOf(type), 255).intValue();
    }

    public static float getStrokeSize(int type) {
        return SHAPE_STROKE_SIZE_MAP.getOrDefault(Integer.valueOf(type), Float.valueOf(0.0f)).floatValue();
    }

    public static int getStrokeType(int type) {
        return SHAPE_STROKE_TYPE.getOrDefault(Integer.valueOf(type), 0).intValue();
    }

    public ShapeProp convert() {
        // This builds a fresh ShapeProp from the current field values, shape type included. Later
        // edits to the bean do not reach the returned object.
        return new ShapeProp(this.shapeType, this.strokeColor, this.strokeSize, this.strokeAlpha, this.fillColor, this.fillAlpha, this.strokeType);
    }

    public ShapeEditAttr convertAttr() {
        // Unlike convert(), this copies only the six style attributes. No shape type is set on the
        // result.
        ShapeEditAttr attr = new ShapeEditAttr();
        attr.mStrokeSize = this.strokeSize;
        attr.mStrokeColor = this.strokeColor;
        attr.mStrokeAlpha = this.strokeAlpha;
        attr.mFillColor = this.fillColor;
        attr.mFillAlpha = this.fillAlpha;
        attr.mStrokeType = this.strokeType;
        return attr;
    }

    public int getCheckedFillColorIndex() {
        return this.mCheckedFillColorIndex;
    }

    public int getCheckedStrokeColorIndex() {
        return this.mCheckedStrokeColorIndex;
    }

    public int[] getDefaultFillColorArray() {
        // This returns the internal array itself, not a copy, so a caller writing into it changes
        // this bean's palette.
        return this.mDefaultFillColorArray;
    }

    public int[] getDefaultStrokeColorArray() {
        return this.mDefaultStrokeColorArray;
    }

    public int getEditMode() {
        return this.mEditMode;
    }

    public float getMaxSize() {
        return this.maxSize;
    }

    public float getMinSize() {
        return this.minSize;
    }

    public void setCheckedFillColorIndex(int checkedFillColorIndex) {
        this.mCheckedFillColorIndex = checkedFillColorIndex;
    }

    public void setCheckedStrokeColorIndex(int checkedStrokeColorIndex) {
        this.mCheckedStrokeColorIndex = checkedStrokeColorIndex;
    }

    public void setDefaultFillColorArray(int position, int color) {
        // position must be between 0 and length - 1, which is 0 to 8 for the built-in palettes.
        // Otherwise this throws ArrayIndexOutOfBoundsException, and it throws NullPointerException
        // if the array was set to null.
        this.mDefaultFillColorArray[position] = color;
    }

    public void setDefaultStrokeColorArray(int position, int color) {
        this.mDefaultStrokeColorArray[position] = color;
    }

    public void setDefaultFillColorArray(int[] defaultFillColorArray) {
        // This stores the caller's reference, so the bean and the caller share the same array. A
        // shorter array narrows the valid checked indices.
        this.mDefaultFillColorArray = defaultFillColorArray;
    }

    public void setDefaultStrokeColorArray(int[] defaultStrokeColorArray) {
        this.mDefaultStrokeColorArray = defaultStrokeColorArray;
    }

    public void setEditMode(int editMode) {
        this.mEditMode = editMode;
    }

    public void setMaxSize(float maxSize) {
        this.maxSize = maxSize;
    }

    public void setMinSize(float minSize) {
        this.minSize = minSize;
    }

    public void setShapeDefaultFillColor() {
        int[] colors = this.mDefaultFillColorArray;
        // With a null or empty palette, both the checked index and the fill color stay unchanged.
        if (colors != null && colors.length > 0) {
            // The checked index is moved to 0 together with the color, so a later update()
            // overwrites slot 0, the same slot that was just applied.
            this.mCheckedFillColorIndex = 0;
            setFillColor(colors[0]);
        }
    }

    public void setShapeDefaultStrokeColor() {
        int[] colors = this.mDefaultStrokeColorArray;
        if (colors != null && colors.length > 0) {
            this.mCheckedStrokeColorIndex = 0;
            setStrokeColor(colors[0]);
        }
    }

    @Override
    public String toString() {
        // This includes fillColorWheel from the parent but leaves out shapeType, the size range,
        // the checked indices and the edit mode.
        StringBuilder sb = new StringBuilder();
        sb.append("ShapeEditBean{fillColor=");
        sb.append(this.fillColor);
        sb.append(", fillAlpha=");
        sb.append(this.fillAlpha);
        sb.append(", strokeColor=");
        sb.append(this.strokeColor);
        sb.append(", strokeSize=");
        sb.append(this.strokeSize);
        sb.append(", strokeAlpha=");
        sb.append(this.strokeAlpha);
        sb.append(", fillColorWheel=");
        sb.append(this.fillColorWheel);
        sb.append(", strokeType=");
        return sb.append(this.strokeType).append('}').toString();
    }

    public void update(ShapeProp data) {
        // The palettes are written before the fields change, using the current checked indices.
        // For example, with the stroke index at 3, the pen color of data lands in
        // mDefaultStrokeColorArray[3], and the shown slot then follows the applied color.
        setDefaultStrokeColorArray(getCheckedStrokeColorIndex(), data.getPenColor());
        setDefaultFillColorArray(getCheckedFillColorIndex(), data.fillColor);
        setStrokeSize(data.getPenSize());
        setStrokeColor(data.getPenColor());
        setStrokeAlpha(data.getPenAlpha());
        setFillColor(data.fillColor);
        setFillAlpha(data.fillAlpha);
        setStrokeType(data.strokeType);
    }

    public static ShapeEditBean getShapeEditBeanFromLocal(Context context, int shapeType) {
        // Each shape type's saved style lives in the private preferences file "creation_shpref" as
        // a JSON string.
        SharedPreferences settings = context.getSharedPreferences("creation_shpref", Context.MODE_PRIVATE);
        // When no entry is stored for the key, this empty default is what the parser receives.
        String jsonString = "";
        switch (shapeType) {
            case 1:
                jsonString = settings.getString("shape_line", jsonString);
                break;
            case 2:
                jsonString = settings.getString("shape_arrow", jsonString);
                break;
            case 3:
                jsonString = settings.getString("shape_rect", jsonString);
                break;
            case 4:
                jsonString = settings.getString("shape_triangle", jsonString);
                break;
            case 5:
                jsonString = settings.getString("shape_circle", jsonString);
                break;
            case 6:
                jsonString = settings.getString("shape_star", jsonString);
                break;
            // Type 7 and every value outside 1 to 6 read the "shape_bigarrow" entry.
            default:
                jsonString = settings.getString("shape_bigarrow", jsonString);
                break;
        }
        // The bean is produced by the shared Gson instance straight from JSON, not through the
        // constructor above.
        return GsonUtils.getGsonInstance().fromJson(jsonString, ShapeEditBean.class);
    }

    /**
     * Unlike update(ShapeProp), the palette slots are rewritten only when strokeSize is non-zero,
     * and strokeType is always reset to 0 whatever attr holds.
     */
    public void update(ShapeEditAttr attr) {
        // The check reads the incoming size before setStrokeSize overwrites it. For example, with
        // attr.mStrokeSize 0.0, both palettes keep their slots, but the bean's size still becomes
        // 0.0.
        if (attr.mStrokeSize != 0.0f) {
            setDefaultFillColorArray(getCheckedFillColorIndex(), attr.mFillColor);
            setDefaultStrokeColorArray(getCheckedStrokeColorIndex(), attr.mStrokeColor);
        }
        setStrokeSize(attr.mStrokeSize);
        setStrokeColor(attr.mStrokeColor);
        setStrokeAlpha(attr.mStrokeAlpha);
        setFillColor(attr.mFillColor);
        setFillAlpha(attr.mFillAlpha);
        setStrokeType(0);
    }

    static {
        // HashMap keys are unordered, so putting 6 before 5 has no effect. All stroke sizes start
        // at 0.0.
        SHAPE_STROKE_SIZE_MAP.put(1, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(2, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(3, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(4, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(6, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(5, 0.0f);
        SHAPE_STROKE_SIZE_MAP.put(7, 0.0f);
        SHAPE_STROKE_ALPHA_MAP.put(1, 255);
        SHAPE_STROKE_ALPHA_MAP.put(2, 255);
        SHAPE_STROKE_ALPHA_MAP.put(3, 255);
        SHAPE_STROKE_ALPHA_MAP.put(4, 255);
        SHAPE_STROKE_ALPHA_MAP.put(6, 255);
        SHAPE_STROKE_ALPHA_MAP.put(5, 255);
        SHAPE_STROKE_ALPHA_MAP.put(7, 255);
        SHAPE_FILL_ALPHA_MAP.put(1, 255);
        SHAPE_FILL_ALPHA_MAP.put(2, 255);
        SHAPE_FILL_ALPHA_MAP.put(3, 255);
        SHAPE_FILL_ALPHA_MAP.put(4, 255);
        SHAPE_FILL_ALPHA_MAP.put(6, 255);
        SHAPE_FILL_ALPHA_MAP.put(5, 255);
        SHAPE_FILL_ALPHA_MAP.put(7, 255);
        SHAPE_STROKE_TYPE.put(1, 0);
        SHAPE_STROKE_TYPE.put(2, 0);
        SHAPE_STROKE_TYPE.put(3, 0);
        SHAPE_STROKE_TYPE.put(4, 0);
        SHAPE_STROKE_TYPE.put(6, 0);
        SHAPE_STROKE_TYPE.put(5, 0);
        SHAPE_STROKE_TYPE.put(7, 0);
        // Key 2 is the one entry set to 2.0, so getMinStrokeSize(2) returns 2.0 while every other
        // type gets 0.0.
        SHAPE_STROKE_MIN_SIZE_MAP.put(1, Float.valueOf(0.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(2, Float.valueOf(2.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(3, Float.valueOf(0.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(4, Float.valueOf(0.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(6, Float.valueOf(0.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(5, Float.valueOf(0.0f));
        SHAPE_STROKE_MIN_SIZE_MAP.put(7, Float.valueOf(0.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(1, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(2, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(3, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(4, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(6, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(5, Float.valueOf(10.0f));
        SHAPE_STROKE_MAX_SIZE_MAP.put(7, Float.valueOf(10.0f));
        // This runs after the map fields above are created, because static initializers run in
        // textual order. It gives beans the same starting color as fill palette slot 0.
        mDefaultColor = -12539393;
    }
}
