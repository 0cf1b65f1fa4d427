/*
 * Tab item that shows an icon over a label. The constructor reads the icon, the label, a polish
 * flag and a label style from styled attributes, and onFinishInflate builds the children from
 * them. When the flag is false the padded icon is placed inside an inflated
 * MaterialEffectContainer, which viewTouch later equips with a press animation and a click
 * callback. When the flag is true the icon is added directly and viewTouch has no container to set
 * up. The label's size, color, margin and accessibility depend on the style value.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import clicks.ClickCallback;

import com.miui.notes.R;
import com.miui.notes.ai.ui.material.MaterialEffectContainer;
import com.miui.notes.ai.utils.DarkModeUtils;

import strategy.DeviceTraits;

import miuix.animation.Folme;
import miuix.animation.ITouchStyle;

import resources.MaterialStyleable;

import screen.OnPolishTouchListener;

import common.TabletUtils;
import com.miui.notes.ai.utils.TextExtKt;

public class AiWidgetTabItem extends LinearLayout {
    public TextView labelView;
    public ImageView iconView;
    public final Drawable iconDrawable;
    public final String labelText;
    /**
     * Read from attribute index 1 with a default of false; false wraps the icon in the effect
     * container.
     */
    public final boolean polishEnabled;
    /**
     * Read from attribute index 3 with a default of 0; 1 and 2 select specific label text sizes,
     * and any other value keeps the TextView's default size.
     */
    public final int labelStyle;
    public int iconSize;
    public MaterialEffectContainer effectContainer;
    public OnPolishTouchListener polishTouchListener;

    public AiWidgetTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, MaterialStyleable.AiWidgetTabItem);
        iconDrawable = ta.getDrawable(0);
        labelText = ta.getString(2);
        polishEnabled = ta.getBoolean(1, false);
        labelStyle = ta.getInt(3, 0);
        ta.recycle();

        if (DeviceTraits.isFoldDevice) {
            TabletUtils.isWideLayout(getContext());
        }
    }

    public void setOnPolishTouchListener(OnPolishTouchListener listener) {
        polishTouchListener = listener;
    }

    /**
     * Returns null when no container was built, which happens when the polish flag is true.
     * Otherwise the container scales to 0.93 on press with a fully transparent tint and gets a
     * click callback built with this item and code 9. It must be called after onFinishInflate,
     * since the container is created there.
     */
    public final MaterialEffectContainer viewTouch() {
        if (effectContainer != null) {
            Folme.useAt(effectContainer)
                    .touch()
                    .setTint(0.f, 0.f, 0.f, 0.f)
                    .setScale(0.93f, ITouchStyle.TouchType.DOWN)
                    .handleTouchOf(effectContainer);
            effectContainer.setOnClickListener(new ClickCallback(this, 9));
        }
        return effectContainer;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(iconDrawable);
        LinearLayout.LayoutParams iconParams;
        if (!polishEnabled) {
            iconSize = (int) (polishEnabled ? getResources().getDimension(R.dimen.ai_widget_tab_polish_icon_size) : getResources().getDimension(R.dimen.ai_widget_tab_icon_polish_size));
            FrameLayout.LayoutParams materialParams;
            // Inflated without a parent; the layout's root must be a MaterialEffectContainer, or
            // the cast throws.
            effectContainer = (MaterialEffectContainer) View.inflate(getContext(), R.layout.ai_material_item_layout, null);
            materialParams = new FrameLayout.LayoutParams(iconSize, iconSize);
            materialParams.gravity = Gravity.CENTER;
            // Equal padding on all four sides shrinks the drawn icon inside its iconSize square.
            iconView.setPadding((int) getResources().getDimension(R.dimen.ai_widget_tab_icon_padding),
                    (int) getResources().getDimension(R.dimen.ai_widget_tab_icon_padding),
                    (int) getResources().getDimension(R.dimen.ai_widget_tab_icon_padding),
                    (int) getResources().getDimension(R.dimen.ai_widget_tab_icon_padding));
            effectContainer.addView(iconView);
            addView(effectContainer, materialParams);
        } else {
            iconSize = (int) (polishEnabled ? getResources().getDimension(R.dimen.ai_widget_tab_icon_size) : getResources().getDimension(R.dimen.ai_widget_tab_icon_polish_size));
            iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconParams.gravity = Gravity.CENTER;
            addView(iconView, iconParams);
        }

        labelView = new TextView(getContext());
        labelView.setText(labelText);
        labelView.setTextColor(getResources().getColor(R.color.ai_text_color_widget_summary));
        LinearLayout.LayoutParams labeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labeParams.gravity = Gravity.CENTER;
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Base gap above the label; style 2 adds an extra amount to it below.
        labeParams.topMargin = (int) getResources().getDimension(R.dimen.ai_tab_bottom);
        if (labelStyle == 1) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_widget_tab_summary_test_size));
        } else if (labelStyle == 2) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_widget_tab_generic_test_size));
            labelView.setTextColor(getContext().getColor(R.color.ai_text_color_widget_generic));
            // Style 2 also switches the text color and hides the label from accessibility
            // services.
            labeParams.topMargin += (int) getResources().getDimension(R.dimen.ai_widget_buttom_increase_size);
            labelView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        // Applied after the style-specific size, so it covers every style.
        TextExtKt.setTextProperty(labelView, "380");
        addView(labelView, labeParams);
        setEnabled(true);
    }
}
