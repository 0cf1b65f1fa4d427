/*
 * Groups three slider views, inflated from a scale-dependent layout, and keeps a current hue,
 * saturation and lightness that it reports upward. Every slider change reaches colorChange through
 * one shared internal listener, and the event mode decides which stored component is updated. A
 * mode-2 change also repaints the saturation and lightness slider backgrounds with a color that
 * ColorUtils derives from the hue. After each event, a mode-0 HSLColor built from all three stored
 * values goes to the single parent listener, while updateCurrentColor pushes an outside color back
 * into the sliders and fields.
 */
package com.miui.handwriting.common.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.tools.ColorUtils;
import com.miui.handwriting.common.tools.HSLColor;
import com.miui.handwriting.common.view.popup.ColorPickerPopupWindow;
import com.miui.handwriting.common.view.quickMenu.utils.QuickMenuScale;

import java.util.Locale;

import xc.engine.utils.DisplayUtils;

/**
 * 颜色选择器 --滑块模式
 */
public class ColorPickerSlider extends LinearLayout {

    //滑块--色相
    private ColorPickerHueView mColorPickerHueView;
    //滑块--饱和度
    private ColorPickerSaturationView mColorPickerSaturationView;
    //滑块--明度

    private ColorPickerLightnessView mColorPickerLightnessView;
    private ColorPickerPopupWindow.OnColorPickerColorChangeListener mParentColorChangeListener;
    private ColorPickerPopupWindow.OnColorPickerColorChangeListener mChildColorChangeListener;

    /**
     * Holds the hue as the slider's progress value, starting at 0. Saturation and lightness below
     * are fractions, starting at 1 and 0.5 until an event or updateCurrentColor overwrites them.
     */
    private float mHue;
    private float mSaturation = 1f;
    private float mLightness = 0.5f;

    private QuickMenuScale mLayoutScaleType = QuickMenuScale.ONE;

    public ColorPickerSlider(Context context) {
        super(context);
        init(context);
    }

    public ColorPickerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorPickerSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ColorPickerSlider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public ColorPickerSlider(Context context, QuickMenuScale scaleType) {
        super(context);
        // Must be assigned before init runs, because init reads it to choose which layout to
        // inflate.
        mLayoutScaleType = scaleType;
        init(context);
    }

    public void init(Context context) {
        if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_NINE) {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_slider_zero_point_nine, this, true);
        } else if (mLayoutScaleType == QuickMenuScale.ZERO_POINT_EIGHT) {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_slider_zero_point_eight, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.popup_color_picker_slider, this, true);
        }
        mColorPickerHueView = (ColorPickerHueView) findViewById(R.id.slider_hue);
        mColorPickerSaturationView = (ColorPickerSaturationView) findViewById(R.id.slider_saturation);
        mColorPickerLightnessView = (ColorPickerLightnessView) findViewById(R.id.slider_lightness);

        String language = Locale.getDefault().getLanguage();
        // The labels get a fixed 13dip size only when the system font scale is above
        // DisplayUtils.DEFAULT_FONT_SIZE and the default locale language is "bo"; otherwise the
        // layout's sizes stand.
        if (context.getResources().getConfiguration().fontScale > DisplayUtils.DEFAULT_FONT_SIZE) {
            if (language.equals("bo")) {
                TextView mSliderHueText = (TextView) findViewById(R.id.slider_hue_text);
                TextView mSliderSaturationText = (TextView) findViewById(R.id.slider_saturation_text);
                TextView mSliderLightnessText = (TextView) findViewById(R.id.slider_lightness_text);
                mSliderHueText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);
                mSliderSaturationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);
                mSliderLightnessText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13f);
            }
        }

        mChildColorChangeListener = new ColorPickerPopupWindow.OnColorPickerColorChangeListener() {
            @Override
            public void onColorChange(ColorPickerPopupWindow.ColorPickerChangeEvent colorPickerChangeEvent) {
                colorChange(colorPickerChangeEvent);
            }
        };
        // All three sliders share one listener, so colorChange can tell them apart only by the
        // event mode.
        mColorPickerHueView.addOnColorChangeListener(mChildColorChangeListener);
        mColorPickerSaturationView.addOnColorChangeListener(mChildColorChangeListener);
        mColorPickerLightnessView.addOnColorChangeListener(mChildColorChangeListener);

    }

    //计算基础色
    private void colorChange(ColorPickerPopupWindow.ColorPickerChangeEvent colorPickerChangeEvent) {
        switch (colorPickerChangeEvent.getMode()) {
            case 2:
                // Here the event's color value is the hue progress. Storing it as mHue lets later
                // saturation or lightness events report the same hue.
                int baseColor = ColorUtils.calculateHueColor(colorPickerChangeEvent.getColor());
                mColorPickerSaturationView.updateCurrentBackground(baseColor);
                mColorPickerLightnessView.updateCurrentBackground(baseColor);
                mHue = colorPickerChangeEvent.getColor();
                break;

            case 3:
                // Converts progress to a fraction of the slider's maximum; for example, progress
                // 40 on a slider whose getMax returns 100 gives 0.4.
                mSaturation = (float) colorPickerChangeEvent.getColor() / mColorPickerSaturationView.getMax();
                break;

            case 4:
                mLightness = (float) colorPickerChangeEvent.getColor() / mColorPickerLightnessView.getMax();
                break;
            default:
                // Unrecognized modes change no stored value, but they still trigger a report below
                // with the unchanged components.
                break;
        }

        if (mParentColorChangeListener != null) {
            // Always sent as mode 0, carrying the incoming event's needUpdate flag.
            mParentColorChangeListener.onColorChange(new ColorPickerPopupWindow.ColorPickerChangeEvent(0,
                    new HSLColor(mHue, mSaturation, mLightness), colorPickerChangeEvent.getNeedUpdate()));
        }
    }

    public void addOnColorChangeListener(ColorPickerPopupWindow.OnColorPickerColorChangeListener listener) {
        // Replaces any earlier listener; only one parent is notified.
        mParentColorChangeListener = listener;
    }

    //刷新当前颜色
    public void updateCurrentColor(float[] arr) {
        if (mColorPickerHueView != null) {
            // Reads arr as hue, saturation and lightness, with the last two as fractions. The hue
            // is truncated to a whole number before both the slider and mHue receive it.
            mColorPickerHueView.setProgress((int) arr[0]);
            mHue = (int) arr[0];
        }
        if (mColorPickerSaturationView != null) {
            // Fractions are scaled by 100 for the slider progress but kept unscaled in the field;
            // for example, 0.456 becomes progress 45 while mSaturation stays 0.456.
            mColorPickerSaturationView.setProgress((int) (arr[1] * 100));
            mSaturation = arr[1];
        }
        if (mColorPickerLightnessView != null) {
            mColorPickerLightnessView.setProgress((int) (arr[2] * 100));
            mLightness = arr[2];
        }
        // Backgrounds are recomputed from the truncated hue, matching what a mode-2 event does.
        // This method does not call the parent listener itself.
        int baseColor = ColorUtils.calculateHueColor(mHue);
        mColorPickerSaturationView.updateCurrentBackground(baseColor);
        mColorPickerLightnessView.updateCurrentBackground(baseColor);
        invalidate();
    }

    //刷新当前颜色
    public void updateCurrentColor(HSLColor hslColor) {
        if (mColorPickerHueView != null) {
            // Follows the same steps as the array version but reads the components from the
            // HSLColor getters; for example, hue 123.9 gives progress 123 and mHue 123.
            mColorPickerHueView.setProgress((int) hslColor.getHue());
            mHue = (int) hslColor.getHue();
        }
        if (mColorPickerSaturationView != null) {
            mColorPickerSaturationView.setProgress((int) (hslColor.getSaturation() * 100));
            mSaturation = hslColor.getSaturation();
        }
        if (mColorPickerLightnessView != null) {
            mColorPickerLightnessView.setProgress((int) (hslColor.getLightness() * 100));
            mLightness = hslColor.getLightness();
        }
        int baseColor = ColorUtils.calculateHueColor(mHue);
        mColorPickerSaturationView.updateCurrentBackground(baseColor);
        mColorPickerLightnessView.updateCurrentBackground(baseColor);
        invalidate();
    }

}
