/*
 * Recommendation tile with an icon followed by a title of at most two lines. The constructor reads
 * the icon and the title from styled attributes, and onFinishInflate builds the two children with
 * sizes and margins taken from dimensions. On fold devices a flip between wide and non-wide layout
 * re-applies those same dimensions to the existing layout params, following the same margin rules
 * as inflation.
 */
package com.miui.notes.ai.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.ai.utils.DarkModeUtils;

import strategy.DeviceTraits;

import java.util.Locale;

import resources.MaterialStyleable;

import common.TabletUtils;
import com.miui.notes.ai.utils.TextExtKt;

public class AiRecommendItem extends LinearLayout {
    public ImageView iconView;
    public TextView textView;

    public final String titleText;

    public final Drawable iconDrawable;

    /**
     * 1 when the layout was wide and 0 otherwise; both flags change only on fold devices.
     */
    public int previousLayoutFlag = 0;

    public int layoutFlag = 0;

    public AiRecommendItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, MaterialStyleable.AiRecommendItem);
        iconDrawable = ta.getDrawable(0);
        titleText = ta.getString(1);

        ta.recycle();

        // Both flags start out equal, so a relayout happens only after a real flip of the wide
        // state.
        if (DeviceTraits.isFoldDevice) {
            layoutFlag = TabletUtils.isWideLayout(getContext()) ? 1 : 0;
            previousLayoutFlag = layoutFlag;
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (DeviceTraits.isFoldDevice) {
            // For example, folding moves 1 into previous and stores 0; the two differ, so the
            // block below runs.
            previousLayoutFlag = layoutFlag;
            layoutFlag = TabletUtils.isWideLayout(getContext()) ? 1 : 0;
        }

        if (DeviceTraits.isFoldDevice) {
            if (previousLayoutFlag != layoutFlag) {
                int width = (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_width);
                int height = (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_height);
                LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();
                iconParams.width = width;
                iconParams.height = height;
                // Left, top and right margins come from dimensions, and the bottom margin is 0.
                iconParams.setMargins(
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_start),
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_top),
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_right),
                        0);

                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_recommend_item_text_size));
                LinearLayout.LayoutParams textParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                // The direction is read from the default locale, not from the view, and only
                // right-to-left locales get a left margin.
                boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
                int leftMargin = 0;
                if (rtl) {
                    leftMargin = (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom);
                }
                // Left gets the RTL value or 0, top and bottom share the text_margin_bottom
                // dimension, and right always uses text_margin_right.
                textParams.setMargins(leftMargin,
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom),
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_right),
                        (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom));
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(iconDrawable);
        int width = (int) (getResources().getDimension(R.dimen.ai_recommend_item_icon_width));
        int height = (int) (getResources().getDimension(R.dimen.ai_recommend_item_icon_height));
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(width, height);
        iconParams.setMargins(
                (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_start),
                (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_top),
                (int) getResources().getDimension(R.dimen.ai_recommend_item_icon_margin_right),
                0);
        addView(iconView, iconParams);

        textView = new TextView(getContext());
        textView.setText(titleText);
        // Titles longer than two lines are cut with an ellipsis at the end.
        textView.setMaxLines(2);
        textView.setTextColor(getContext().getColor(R.color.ai_recommend_item_text_color));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DarkModeUtils.getDimensionDp(this.getContext(), R.dimen.ai_recommend_item_text_size));
        TextExtKt.setTextProperty(textView, "400");
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        int leftMargin = 0;
        if (rtl) {
            leftMargin = (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom);
        }
        textParams.setMargins(leftMargin,
                (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom),
                (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_right),
                (int) getResources().getDimension(R.dimen.ai_recommend_item_text_margin_bottom));
        addView(textView, textParams);

        setEnabled(true);
    }

    /**
     * Changes only the text, keeping size and margins; before inflation there is no view and the
     * call does nothing.
     */
    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }
}
