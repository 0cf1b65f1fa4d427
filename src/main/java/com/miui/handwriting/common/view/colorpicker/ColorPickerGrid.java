/*
 * Wraps a ColorPickPanelView, inflated from one of three layouts chosen by scale type, and relays
 * its color changes upward. Each panel event reaches colorChange through an internal listener.
 * That method records the color only when the event mode is 0. It then reports an ARGB color,
 * built from mAlpha and the recorded color, to the single parent listener as a mode-0 HSLColor
 * event.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miui.creation.common.R;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.quickMenu.utils.QuickMenuScale;

/**
 * 颜色选择器 --格子模式
 */
public class ColorPickerGrid extends LinearLayout {
    //当前选定的颜色
    private int mColor = 0;
    //颜色透明度
    private int mAlpha = 255;
    //颜色板
    private ColorPickPanelView mColorPickPanelView;
    //监听接口
    private ColorPickerPopupWindow.OnColorPickerColorChangeListener mParentColorChangeListener;
    private ColorPickerPopupWindow.OnColorPickerColorChangeListener mChildColorChangeListener;

    /**
     * init reads this to pick the layout, so constructors without a scale type inflate the default
     * grid layout.
     */
    private QuickMenuScale mLayoutScaleType = QuickMenuScale.ONE;

    public ColorPickerGrid(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ColorPickerGrid(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ColorPickerGrid(Context context, QuickMenuScale scaleType) {
        super(context);
        // Must be assigned before init runs, because init reads it to choose the layout. The field
        // initializer has already set ONE by this point, so calling init first would inflate the
        // default layout.
        mLayoutScaleType = scaleType;
        init(context);
    }

    public void init(Context context) {
        if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_NINE) {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_grid_zero_point_nine, this, true);
        } else if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_EIGHT) {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_grid_zero_point_eight, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_grid, this, true);
        }
        // The inflated layout must hold a ColorPickPanelView with this id; a null result would
        // fail on the listener registration below.
        mColorPickPanelView = (ColorPickPanelView) findViewById(R.id.color_picker_panel);

        mChildColorChangeListener = new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
            @Override
            public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent colorPickerChangeEvent) {
                colorChange(colorPickerChangeEvent);
            }
        };
        mColorPickPanelView.addOnColorChangeListener(mChildColorChangeListener);
    }

    public void addOnColorChangeListener(ColorPickerPopupWindow.OnColorPickerColorChangeListener listener) {
        // Replaces any earlier listener, so only one parent is ever notified.
        mParentColorChangeListener = listener;
    }

    //设置颜色
    private void colorChange(ColorPickerPopupWindow.ColorPickerChangeEvent colorPickerChangeEvent) {
        // Events with any other mode leave mColor as it was. The parent then receives the last
        // mode-0 color again, still tagged with this event's needUpdate flag.
        if (colorPickerChangeEvent.getMode() == 0) {
            mColor = colorPickerChangeEvent.getColor();
        }
        if (mParentColorChangeListener != null) {
            // The outgoing event is mode 0 whatever the incoming mode was, and mAlpha is merged
            // with mColor through ColorUtils.calculateARGBColor before the HSLColor is built.
            mParentColorChangeListener.onColorChange(
                    new ColorPickerPopupWindow.ColorPickerChangeEvent(
                            0,
                            new HSLColor(ColorUtils.calculateARGBColor(mAlpha, mColor)), colorPickerChangeEvent.getNeedUpdate()));
        }
    }


    public void clearSelect() {
        mColorPickPanelView.clearSelect();
    }

    public void setPanelColor(int selectColor) {
        mColorPickPanelView.setColor(selectColor);
    }


}
