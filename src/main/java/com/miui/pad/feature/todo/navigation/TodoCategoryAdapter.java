package com.miui.pad.feature.todo.navigation;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TodoCategoryAdapter extends RecyclerView.Adapter<TodoCategoryItem> {
    /**
     * Count value that bind shows as blank text.
     */
    public static final int INVALID_NUM = -1;
    public static final int INVALID_TYPE = Integer.MIN_VALUE;

    /**
     * Both counts start unknown, so the rows show no number until a count is set.
     */
    private int mUnFinishNum = INVALID_NUM;
    private int mFinishNum = INVALID_NUM;
    /**
     * Compared in bind with each row's type to pick the selected background.
     */
    protected int mTodoListType = 0;
    private View.OnClickListener mOnClickListener;
    // Category types: 0 = unfinished, 1 = finished
    private List<Integer> mItems = new ArrayList<Integer>() {{
        add(0);
        add(1);
    }};

    @Override
    public TodoCategoryItem onCreateViewHolder(ViewGroup parent, int viewType) {
        TodoCategoryItem item = TodoCategoryItem.newInstance(parent);
        item.setOnClickListener(mOnClickListener);
        return item;
    }

    @Override
    public void onBindViewHolder(TodoCategoryItem holder, int position) {
        // Row 0 gets the unfinished count and row 1 the finished count; other positions are never
        // bound, because there are only two items.
        if (position == 0) {
            holder.bind(mItems.get(position), mTodoListType, mUnFinishNum);
        } else if (position == 1) {
            holder.bind(mItems.get(position), mTodoListType, mFinishNum);
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * notifyDataSetChanged rebinds both rows, which also shows any counts set since the last bind.
     */
    public void setSelectedType(int todoListType) {
        this.mTodoListType = todoListType;
        notifyDataSetChanged();
    }

    public int getUnFinishNum() {
        return mUnFinishNum;
    }

    /**
     * Does not notify the adapter; the value shows on the next rebind.
     */
    public void setUnFinishNum(int unFinishNum) {
        mUnFinishNum = unFinishNum;
    }

    public int getFinishNum() {
        return mFinishNum;
    }

    public void setFinishNum(int finishNum) {
        mFinishNum = finishNum;
    }
}
