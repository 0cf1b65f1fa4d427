/*
 * Row for one to-do category in the folder list. newInstance inflates the shared list item layout.
 * bind sets the title and highlight from an integer list type and stores that type so
 * getPcTodoListCategory can report it.
 */
package com.miui.pc.frame;

import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

public class TodoCategoryItem extends FolderListItem {
    private int mPcTodoListType;

    public static TodoCategoryItem newInstance(ViewGroup parent) {
        return new TodoCategoryItem(UIUtils.inflateView(parent, R.layout.pc_list_item));
    }

    public TodoCategoryItem(View view) {
        super(view);
        // Stays -1 until bind runs, so an unbound row matches neither category.
        mPcTodoListType = -1;
    }

    public int getPcTodoListCategory() {
        return mPcTodoListType;
    }

    /**
     * Type 0 shows the unfinished label and type 1 the finished label. Any other value keeps the
     * old title but is still compared with selectListType for the highlight.
     */
    protected void bind(int listType, int selectListType) {
        mPcTodoListType = listType;
        if (listType == 0) {
            mTitle.setText(itemView.getResources().getString(R.string.todo_item_status_unfinished));
        } else if (listType == 1) {
            mTitle.setText(itemView.getResources().getString(R.string.todo_item_group_finished));
        }
        if (listType == selectListType) {
            itemView.setBackgroundResource(R.drawable.pc_selected_folder_background);
        } else {
            itemView.setBackground(null);
        }
    }
}
