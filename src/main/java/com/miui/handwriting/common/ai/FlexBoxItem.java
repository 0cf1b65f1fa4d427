/*
 * View holder for one selectable text chip in a RecyclerView. bind shows the text and picks the
 * background drawable and text color from a selected or unselected pair of resources, loaded
 * through the application-wide context. setOnClickListener attaches to the whole item view, not
 * just the text.
 */
package com.miui.handwriting.common.ai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.creation.common.R;
import com.miui.handwriting.common.HandWritingViewApplication;

public class FlexBoxItem extends RecyclerView.ViewHolder {
    public TextView textView;
    public LinearLayout layout;

    public FlexBoxItem(View itemView) {
        super(itemView);
        this.textView = itemView.findViewById(R.id.tv_content);
        this.layout = itemView.findViewById(R.id.item_root);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }

    /**
     * Background and text color are both set on every call, so a recycled holder never keeps the
     * previous item's selection look.
     */
    public void bind(String text, boolean isSelected) {
        textView.setText(text);
        layout.setBackground(isSelected ? AppCompatResources.getDrawable(HandWritingViewApplication.INSTANCE.getApplication(), R.drawable.creation_ai_recommend_selected_bg) :
                AppCompatResources.getDrawable(HandWritingViewApplication.INSTANCE.getApplication(), R.drawable.creation_ai_recommend_unselect_bg));
        textView.setTextColor(isSelected ?
                HandWritingViewApplication.INSTANCE.getApplication().getColor(R.color.creation_ai_text_selected_bg) :
                HandWritingViewApplication.INSTANCE.getApplication().getColor(R.color.creation_ai_text_unselect_bg));
    }
}
