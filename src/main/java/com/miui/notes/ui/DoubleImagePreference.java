/*
 * A ListPreference that draws two images side by side, each with a caption, in its own layout.
 * setImageAndInfo stores the image and text resource ids and calls notifyChanged, which leads to
 * onBindViewHolder applying them to the views and sizing both images. Until setImageAndInfo runs,
 * both arrays hold resource id 0.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class DoubleImagePreference extends ListPreference {

    private int[] mInfoResIds = new int[2];
    private int[] mImageResIds = new int[2];

    public DoubleImagePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected void init() {
        setLayoutResource(R.layout.preference_double_image);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        AppCompatImageView img1 = (AppCompatImageView) holder.itemView.findViewById(R.id.img_1);
        TextView info1 = (TextView) holder.itemView.findViewById(R.id.img_info_1);
        AppCompatImageView img2 = (AppCompatImageView) holder.itemView.findViewById(R.id.img_2);
        TextView info2 = (TextView) holder.itemView.findViewById(R.id.img_info_2);

        img1.setImageResource(mImageResIds[0]);
        img2.setImageResource(mImageResIds[1]);

        int imgEdge = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_space);
        int width = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_width);
        int height = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_height);
        // Narrow screens swap in the smaller set of spacing, width and height dimensions.
        if (UIUtils.isInJ18NarrowScreen(getContext())) {
            imgEdge = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_space_small);
            width = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_width_small);
            height = getContext().getResources().getDimensionPixelOffset(R.dimen.setting_layout_demo_ic_height_small);
        }

        ViewGroup.LayoutParams lp1 = img1.getLayoutParams();
        // Sizes and margins are applied only when the layout params are ConstraintLayout params;
        // otherwise the XML values stay. img1 gets an end margin and img2 a start margin of the
        // same size, so the gap between the two images is twice imgEdge.
        if (lp1 instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp1).setMarginEnd(imgEdge);
            lp1.width = width;
            lp1.height = height;
        }

        ViewGroup.LayoutParams lp2 = img2.getLayoutParams();
        if (lp2 instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) lp2).setMarginStart(imgEdge);
            lp2.width = width;
            lp2.height = height;
        }

        info1.setText(mInfoResIds[0]);
        info2.setText(mInfoResIds[1]);
    }

    /**
     * Both arrays need at least two entries. Only indexes 0 and 1 are copied, so later changes to
     * the caller's arrays do not reach this preference until the next call.
     */
    public void setImageAndInfo(int[] imageResIds, int[] infoResIds) {
        mInfoResIds[0] = infoResIds[0];
        mInfoResIds[1] = infoResIds[1];
        mImageResIds[0] = imageResIds[0];
        mImageResIds[1] = imageResIds[1];
        notifyChanged();
    }
}
