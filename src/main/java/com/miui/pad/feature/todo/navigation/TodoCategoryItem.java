/*
 * Holds one category row: a title, an icon and a count. bind fills the title and icon from the
 * row's type, shows the count or leaves it blank when it is INVALID_NUM, and picks the selected or
 * normal background by comparing the row's type with the selected type. Rows come from
 * newInstance, which inflates the category list item layout.
 */
package com.miui.pad.feature.todo.navigation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.DisplayUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.R;

import miuix.animation.Folme;

public class TodoCategoryItem extends RecyclerView.ViewHolder {
    private TextView mFolderTitle;
    private ImageView mFolderImg;
    private TextView mFolderNum;

    public static TodoCategoryItem newInstance(ViewGroup root) {
        return new TodoCategoryItem(UIUtils.inflateView(root, R.layout.pad_category_list_item));
    }

    /**
     * Folme adds touch feedback to the whole row; the title and count use the medium typeface.
     */
    public TodoCategoryItem(View convertView) {
        super(convertView);
        Folme.useAt(convertView).touch().handleTouchOf(convertView);
        mFolderTitle = convertView.findViewById(R.id.folder_title);
        mFolderImg = convertView.findViewById(R.id.folder_img);
        mFolderNum = convertView.findViewById(R.id.folder_num);
        DisplayUtils.setMiuiMediumTypeFace(mFolderTitle);
        DisplayUtils.setMiuiMediumTypeFace(mFolderNum);
    }

    protected void bind(int todoListType, int selectedType, int num) {
        if (todoListType == 0) {
            mFolderTitle.setText(itemView.getResources().getString(R.string.todo_item_status_unfinished));
            mFolderImg.setBackgroundResource(R.drawable.pad_ic_todo_category_undo);
        } else if (todoListType == 1) {
            mFolderTitle.setText(itemView.getResources().getString(R.string.todo_item_group_finished));
            mFolderImg.setBackgroundResource(R.drawable.pad_ic_todo_category_done);
        }
        // A count of 5 shows as "5"; INVALID_NUM (-1) clears the text.
        if (num != TodoCategoryAdapter.INVALID_NUM) {
            mFolderNum.setText(num + "");
        } else {
            mFolderNum.setText("");
        }
        // Only the row whose type matches the selection gets the highlight background; the other
        // gets the normal one.
        if (todoListType == selectedType) {
            itemView.setBackgroundResource(R.drawable.todo_category_list_item_select_bg);
        } else {
            itemView.setBackgroundResource(R.drawable.todo_category_list_item_bg);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
