/*
 * Bottom-bar item that builds its own icon above a text label. The constructor reads the icon and
 * the label from styled attributes, and onFinishInflate then creates both child views, icon first
 * and label second. setText, setImageDrawable and setIconVisible restyle those children and do
 * nothing until inflation has created them. On fold devices the item tracks whether the layout is
 * wide, and when that state flips on a configuration change it re-reads the size and margin
 * dimensions so they match the new resource set.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.ai.utils.DarkModeUtils;

import strategy.DeviceTraits;

import miuix.core.util.SystemProperties;

import resources.MaterialStyleable;

import common.TabletUtils;
import com.miui.notes.ai.utils.TextExtKt;

public class AiButtomItem extends LinearLayout {
    /**
     * Created in onFinishInflate and null before that, which is why the setters check it.
     */
    public TextView labelView;

    public ImageView iconView;

    public final Drawable iconDrawable;

    public final String labelText;

    /**
     * Wide-layout state before and after the last configuration change on fold devices, with 1
     * meaning wide and 0 not; both stay 0 on other devices.
     */
    public int previousLayoutFlag = 0;
    public int layoutFlag = 0;

    public AiButtomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 holds the icon and index 1 the label text; the array is recycled once both are
        // read.
        TypedArray ta = context.obtainStyledAttributes(attrs, MaterialStyleable.AiButtomItem);
        iconDrawable = ta.getDrawable(0);
        labelText = ta.getString(1);

        ta.recycle();

        // Seeding both flags with the same value means a later configuration change triggers a
        // relayout only if the wide state actually flips.
        if (DeviceTraits.isFoldDevice) {
            layoutFlag = TabletUtils.isWideLayout(getContext()) ? 1 : 0;
            previousLayoutFlag = layoutFlag;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceTraits.isFoldDevice) {
            // The current state is shifted into previous before the new one is sampled, so the
            // check below sees the change; for example, unfolding moves 0 into previous and stores
            // 1, which differs and re-applies the dimensions.
            previousLayoutFlag = layoutFlag;
            layoutFlag = TabletUtils.isWideLayout(getContext()) ? 1 : 0;
        }

        if (DeviceTraits.isFoldDevice) {
            // Without a flip the dimensions resolve as before, so nothing is redone.
            if (previousLayoutFlag == layoutFlag) {
                return;
            }
            // Changes the existing layout params in place rather than replacing them, so fields
            // not set here, such as the label's side margins, keep their values.
            Resources resources = getResources();
            int bottomIconSize = (int) resources.getDimension(R.dimen.ai_widget_buttom_icon_size);
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
            iconParams.height = bottomIconSize;
            iconParams.width = bottomIconSize;
            iconParams.gravity = Gravity.CENTER;
            iconParams.topMargin = (int) resources.getDimension(R.dimen.ai_widget_top_icon_size);

            // The size comes back as dp from DarkModeUtils and is applied in DIP units, so it
            // follows the dimension value of the current configuration.
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_bottom_tab_icon_text_size));

            LinearLayout.LayoutParams labeParamsl = (LinearLayout.LayoutParams) labelView.getLayoutParams();
            labeParamsl.topMargin = (int) resources.getDimension(R.dimen.ai_widget_top_label_size);
            labeParamsl.bottomMargin = (int) resources.getDimension(R.dimen.ai_widget_buttom_label_size);
            labeParamsl.gravity = Gravity.CENTER;
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(iconDrawable);
        // getDimension returns pixels as a float and the cast truncates, so 40.5 becomes 40.
        int bottomIconSize = (int) getResources().getDimension(R.dimen.ai_widget_buttom_icon_size);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(bottomIconSize, bottomIconSize);
        iconParams.gravity = Gravity.CENTER;
        iconParams.topMargin = (int) getResources().getDimension(R.dimen.ai_widget_top_icon_size);
        addView(iconView, iconParams);

        labelView = new TextView(getContext());
        labelView.setText(labelText);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_bottom_tab_icon_text_size));
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Bold text takes priority; otherwise the typeface depends on a system property, and when
        // that property is absent the default of 0 selects the legacy typeface.
        if (DeviceTraits.useBoldText) {
            labelView.setTypeface(null, Typeface.BOLD);
        } else {
            if (SystemProperties.getInt("ro.miui.ui.version.code", 0) >= 9) {
                labelView.setTypeface(DarkModeUtils.modernTypeface);
            } else {
                labelView.setTypeface(DarkModeUtils.legacyTypeface);
            }
        }
        labelView.setTextColor(getContext().getColor(R.color.ai_widget_tab_text_color));
        // The same property value is applied after every text-size change in this class.
        TextExtKt.setTextProperty(labelView, "370");
        LinearLayout.LayoutParams labeParamsl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labeParamsl.topMargin = (int) getResources().getDimension(R.dimen.ai_widget_top_label_size);
        labeParamsl.bottomMargin = (int) getResources().getDimension(R.dimen.ai_widget_buttom_label_size);
        labeParamsl.leftMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
        labeParamsl.rightMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
        labeParamsl.gravity = Gravity.CENTER;
        addView(labelView, labeParamsl);

        setEnabled(true);
    }

    /**
     * Replaces the label and re-applies the icon-mode text size, whatever setIconVisible last
     * chose.
     */
    public void setText(String text) {
        if (labelView != null) {
            labelView.setText(text);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_bottom_tab_icon_text_size));
            TextExtKt.setTextProperty(labelView, "370");
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
    }

    /**
     * Only iconView is checked, but onFinishInflate creates labelView right after it, so both
     * exist together. Showing the icon restores the inflate-time label layout; hiding it sets the
     * icon to GONE and gives the label the text-only size and margins.
     */
    public void setIconVisible(boolean visible) {
        if (iconView != null) {
            if (visible) {
                iconView.setVisibility(View.VISIBLE);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_bottom_tab_icon_text_size));
                TextExtKt.setTextProperty(labelView, "370");
                // These fresh params repeat the left and right margins set in onFinishInflate, in
                // either branch.
                LinearLayout.LayoutParams labeParamsl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                labeParamsl.topMargin = (int) getResources().getDimension(R.dimen.ai_widget_top_label_size);
                labeParamsl.bottomMargin = (int) getResources().getDimension(R.dimen.ai_widget_buttom_label_size);
                labeParamsl.leftMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
                labeParamsl.rightMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
                labeParamsl.gravity = Gravity.CENTER;
                labelView.setLayoutParams(labeParamsl);
            } else {
                iconView.setVisibility(View.GONE);
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_bottom_only_back_text_size));
                TextExtKt.setTextProperty(labelView, "370");
                // Top and bottom both use the margin_top dimension, so the lone label gets equal
                // space above and below.
                LinearLayout.LayoutParams onlyTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                onlyTextParams.topMargin = (int) getResources().getDimension(R.dimen.ai_bottom_only_back_margin_top);
                onlyTextParams.bottomMargin = (int) getResources().getDimension(R.dimen.ai_bottom_only_back_margin_top);
                onlyTextParams.leftMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
                onlyTextParams.rightMargin = (int) getResources().getDimension(R.dimen.ai_widget_left_right_label_size);
                onlyTextParams.gravity = Gravity.CENTER;
                labelView.setLayoutParams(onlyTextParams);
            }
        }
    }
}
