/*
 * A view holder for one row of a folder picker. It reuses the folder column's row layout but fills
 * only the title. bind sets both the selected state and the highlight background when the row's
 * folder id equals the chosen id.
 */
package com.miui.pc.frame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

/**
 * Row of the move-to-folder picker: the folder's name, marked when it is the chosen target.
 */
public class FolderPickerListItem extends RecyclerView.ViewHolder {
    private final TextView mTitle;

    public static FolderPickerListItem newInstance(ViewGroup parent) {
        return new FolderPickerListItem(UIUtils.inflateView(parent, R.layout.pc_list_item));
    }

    public FolderPickerListItem(View view) {
        super(view);
        mTitle = view.findViewById(R.id.pc_list_item_title);
    }

    public void bind(FolderItem item, long selectedFolderId) {
        mTitle.setText(item.getFolderName());
        itemView.setSelected(item.getFolderId() == selectedFolderId);
        // Both branches run on every bind, because a recycled holder keeps the previous row's
        // background.
        if (item.getFolderId() == selectedFolderId) {
            itemView.setBackgroundResource(R.drawable.pc_selected_folder_background);
        } else {
            itemView.setBackground(null);
        }
    }
}
