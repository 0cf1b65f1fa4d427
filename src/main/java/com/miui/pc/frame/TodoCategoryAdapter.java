package com.miui.pc.frame;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class TodoCategoryAdapter extends RecyclerView.Adapter<TodoCategoryItem> implements ExpandableInterface {
    /**
     * Integer.MIN_VALUE cannot collide with the category values 0 and 1.
     */
    public static final int INVALID_TYPE = Integer.MIN_VALUE;
    private List<Integer> mItems = new ArrayList<Integer>() {
        {
            add(0);
            add(1);
        }
    };
    private View.OnClickListener mOnClickListener;
    /**
     * Defaults to 0, so the first category starts selected.
     */
    protected int mPcTodoListType = 0;

    @Override
    public TodoCategoryItem onCreateViewHolder(ViewGroup parent, int viewType) {
        TodoCategoryItem holder = TodoCategoryItem.newInstance(parent);
        holder.setOnClickListener(mOnClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(TodoCategoryItem holder, int position) {
        holder.bind(mItems.get(position), mPcTodoListType);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }


    /**
     * Holders get the listener only when created, so it must be set before rows are built;
     * existing holders keep the old one.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    public void setSelectedType(int type) {
        mPcTodoListType = type;
        notifyDataSetChanged();
    }

    public int getSelectedType() {
        return mPcTodoListType;
    }

    public void clearSelectedType() {
        mPcTodoListType = INVALID_TYPE;
        notifyDataSetChanged();
    }

    public boolean isTodoCategorySelected() {
        return mPcTodoListType != INVALID_TYPE;
    }

    @Override
    public int measureItemHeight(miuix.recyclerview.widget.RecyclerView parent) {
        TodoCategoryItem itemView = TodoCategoryItem.newInstance(parent);
        itemView.bind(mItems.get(0), 0);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        layoutManager.measureChild(itemView.itemView, 0, 0);
        return itemView.itemView.getMeasuredHeight();
    }

}
