/*
 * Keeps one lazily built list of shape edit beans for shape types 2 through 7, and a current-shape
 * selection, all in static fields. The first list access builds the beans. initShapeEditBeans or
 * initDefaultColorArray then loads their fill and stroke color arrays from resources through a
 * Context. Lookups by type walk the list in order. The current shape can be picked by index, by
 * type or by direct assignment, and updateShapeEditBean swaps in a replacement bean for a matching
 * type.
 */
package com.miui.handwriting.common.data.dataset;

import android.content.Context;

import com.miui.handwriting.common.data.bean.ShapeEditBean;
import com.miui.notes.R;

import java.util.ArrayList;
import java.util.List;

public class ShapeEditSet {
    private static List<ShapeEditBean> shapeEditBeans;

    private static List<Integer> colors;

    private static ShapeEditBean curShape; // 当前选择的形状

    /**
     * Read by getCurShape when curShape is null and refreshed by getCurShapePos. It starts at 0,
     * so the default pick is the type-2 bean.
     */
    private static int curShapePos = 0;

    private static int[] getColorArray(Context context, int defaultColorsId) {
        return context.getResources().getIntArray(defaultColorsId);
    }

    /**
     * Assigns fill and stroke color arrays for each listed type, then resets the default colors.
     * Type 1 has no bean, so its calls land on the type-2 bean through the fallback in
     * getShapeEditBeanByType.
     */
    public static void initDefaultColorArray(Context context) {
        getShapeEditBeanByType(3).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(6).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(2).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(7).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(4).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(1).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
        getShapeEditBeanByType(5).setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));

        getShapeEditBeanByType(3).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(6).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(2).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(7).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(4).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(1).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));
        getShapeEditBeanByType(5).setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));

        initDefaultColor();
    }

    /**
     * Needs no Context, so it can reset default colors on beans whose arrays are already set. The
     * type-1 calls again reach the type-2 bean.
     */
    public static void initDefaultColor() {
        getShapeEditBeanByType(3).setShapeDefaultFillColor();
        getShapeEditBeanByType(6).setShapeDefaultFillColor();
        getShapeEditBeanByType(2).setShapeDefaultFillColor();
        getShapeEditBeanByType(7).setShapeDefaultFillColor();
        getShapeEditBeanByType(4).setShapeDefaultFillColor();
        getShapeEditBeanByType(1).setShapeDefaultFillColor();
        getShapeEditBeanByType(5).setShapeDefaultFillColor();

        getShapeEditBeanByType(3).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(6).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(2).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(7).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(4).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(1).setShapeDefaultStrokeColor();
        getShapeEditBeanByType(5).setShapeDefaultStrokeColor();
    }

    /**
     * Resets every bean in list order: its color arrays, default colors, both checked color
     * indices (set to 0), and the stroke alpha, stroke size and fill alpha from per-type static
     * lookups on ShapeEditBean.
     */
    public static void initShapeEditBeans(Context context) {
        List<ShapeEditBean> shapeBeans = getShapeEditBeans();
        for (ShapeEditBean shape : shapeBeans) {
            shape.setDefaultFillColorArray(getColorArray(context, R.array.creation_shape_fill_default_color_item));
            shape.setDefaultStrokeColorArray(getColorArray(context, R.array.creation_shape_stroke_default_color_item));

            shape.setShapeDefaultFillColor();
            shape.setShapeDefaultStrokeColor();

            shape.setCheckedFillColorIndex(0);
            shape.setCheckedStrokeColorIndex(0);

            shape.setStrokeAlpha(ShapeEditBean.getStrokeAlpha(shape.getShapeType()));
            shape.setStrokeSize(ShapeEditBean.getStrokeSize(shape.getShapeType()));

            shape.setFillAlpha(ShapeEditBean.getFillAlpha(shape.getShapeType()));
        }
    }

    /**
     * Every other method goes through this accessor. A null list is rebuilt by init, so callers
     * never get null.
     */
    public static List<ShapeEditBean> getShapeEditBeans() {
        if (shapeEditBeans == null) {
            init();
        }
        return shapeEditBeans;
    }

    public static ShapeEditBean getShapeEditBeanByType(int mType) {
        for (int i = 0; i < getShapeEditBeans().size(); i++) {
            if (mType == getShapeEditBeans().get(i).getShapeType()) {
                return getShapeEditBeans().get(i);
            }
        }
        // With no match, for example type 1, which init never adds, this returns the bean at index
        // 0 (type 2) instead of null.
        return getShapeEditBeans().get(0);
    }

    private static void init() {
        shapeEditBeans = new ArrayList<>();
        shapeEditBeans.add(new ShapeEditBean(2));
        shapeEditBeans.add(new ShapeEditBean(3));
        shapeEditBeans.add(new ShapeEditBean(4));
        shapeEditBeans.add(new ShapeEditBean(5));
        shapeEditBeans.add(new ShapeEditBean(6));
        shapeEditBeans.add(new ShapeEditBean(7));
    }

    /**
     * If nothing is chosen yet, takes the bean at curShapePos and keeps it, so later calls return
     * that same instance.
     */
    public static ShapeEditBean getCurShape() {
        if (curShape == null) {
            curShape = getShapeEditBeans().get(curShapePos);
        }

        return curShape;
    }

    /**
     * Recomputes the position by matching curShape's type in the list. curShape must be non-null
     * because getShapeType is called on it. If no type matches, the previous position is returned
     * unchanged.
     */
    public static int getCurShapePos() {
        for (int i = 0; i < getShapeEditBeans().size(); i++) {
            if (curShape.getShapeType() == getShapeEditBeans().get(i).getShapeType()) {
                curShapePos = i;
                break;
            }
        }
        return curShapePos;
    }

    public static void setCurShape(ShapeEditBean curShape) {
        ShapeEditSet.curShape = curShape;
    }

    /**
     * Selects the bean whose type equals type. For an unknown type the selection stays as it was,
     * which can be null.
     */
    public static ShapeEditBean switchCurShape(int type) {
        for (int i = 0; i < getShapeEditBeans().size(); i++) {
            if (type == getShapeEditBeans().get(i).getShapeType()) {
                curShape = getShapeEditBeans().get(i);
                break;
            }
        }
        return curShape;
    }

    /**
     * Replaces in place the first bean of the same type, so list positions are kept. An unmatched
     * type changes nothing, and curShape keeps whatever instance it held.
     */
    public static void updateShapeEditBean(ShapeEditBean shapeEditBean) {
        for (int i = 0; i < getShapeEditBeans().size(); i++) {
            if (shapeEditBean.getShapeType() != getShapeEditBeans().get(i).getShapeType()) {
                continue;
            }
            getShapeEditBeans().set(i, shapeEditBean);
            break;
        }
    }
}
