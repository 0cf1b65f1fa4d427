/*
 * Holds the views of one folder row and restyles them for a FolderItemEntity and a selection flag.
 * The name text, pin icon and container are looked up once in the constructor, together with the
 * two text colors. bindFolder sets the name, pin visibility, text color, typeface and background
 * in both of its branches, so a recycled holder never keeps the look of a previous row.
 */
package com.miui.notes.component.datafolder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class FolderItem extends RecyclerView.ViewHolder {
    private TextView mFolderName;
    private LinearLayout mLayout;

    private ImageView mStickImg;
    /**
     * Both colors are resolved once from the row's context, so bindFolder does not look them up on
     * each bind.
     */
    private int mTextColorNormal = 0;
    private int mTextColorSelect = 0;

    public FolderItem(View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.data_folder_list_layout);
        mFolderName = itemView.findViewById(R.id.pad_folder_name);
        mStickImg = itemView.findViewById(R.id.pad_folder_stick);
        mTextColorNormal = itemView.getContext().getColor(R.color.data_folder_list_item_text_color_n);
        mTextColorSelect = itemView.getContext().getColor(R.color.data_folder_list_item_text_color_s);
    }

    public void bindFolder(FolderItemEntity entity, boolean isSelected) {
        mFolderName.setText(entity.getFolderName());

        if (entity.isStick()) {
            mStickImg.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so unpinned rows leave no gap where the icon would be.
            mStickImg.setVisibility(View.GONE);
        }

        if (isSelected) {
            mFolderName.setTextColor(mTextColorSelect);
            // The demibold face is used only on HyperOS and above; the unselected branch always
            // resets to regular, so a recycled holder drops it.
            if (UIUtils.isHyperOsAndAbove()) {
                DisplayUtils.setMiuiDemiboldTypeFace(mFolderName);
            }
            mLayout.setBackgroundResource(R.drawable.data_folder_list_item_select_bg);
            // Below HyperOS the row background is recolored after being set. This requires the
            // background resource to be a GradientDrawable, or the cast throws ClassCastException.
            if (!UIUtils.isHyperOsAndAbove()) {
                ((GradientDrawable) (mLayout.getBackground())).setColor(mLayout.getResources().getColor(R.color.data_folder_item_select_bg_color));
            }
        } else {
            mFolderName.setTextColor(mTextColorNormal);
            DisplayUtils.setMiuiRegularTypeFace(mFolderName);
            mLayout.setBackgroundResource(R.drawable.data_folder_list_item_bg);
            if (!UIUtils.isHyperOsAndAbove()) {
                ((GradientDrawable) (mLayout.getBackground())).setColor(mLayout.getResources().getColor(R.color.v12_theme_content_bg_color));
            }
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }
}
