/*
 * RecyclerView row that inflates the folder item layout, shows one folder name and forwards a
 * click listener to the whole row; newInstance is the inflating factory and bind only sets the
 * text.
 */
package com.miui.notes.ui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class SearchFolderHolder extends RecyclerView.ViewHolder {

    private View mItemView;
    private TextView  mFolderName;

    public static SearchFolderHolder newInstance(ViewGroup viewGroup) {
        View itemView = UIUtils.inflateView(viewGroup, R.layout.v12_layout_item_tag);
        return new SearchFolderHolder(itemView);
    }

    public SearchFolderHolder(View itemView) {
        super(itemView);
        mItemView = itemView;
        // Expects the inflated layout to contain a folder_name TextView.
        mFolderName = itemView.findViewById(R.id.folder_name);
    }

    public void bind(String folderName) {
        mFolderName.setText(folderName);
    }

    public void setOnClickListener(View.OnClickListener l) {
        mItemView.setOnClickListener(l);
    }
}
