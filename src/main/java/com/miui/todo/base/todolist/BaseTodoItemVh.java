package com.miui.todo.base.todolist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.ui.widget.ViewHolderEditableCallback;
import com.miui.notes.ui.widget.ViewHolderRecycledCallback;
import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.feature.todolist.TodoItemOperationListener;

public abstract class BaseTodoItemVh extends RecyclerView.ViewHolder implements
        ViewHolderEditableCallback, ViewHolderRecycledCallback {

    protected View.OnClickListener mOtherViewClickListener;
    protected OnSwipeItemListener mSwipeListener;
    protected OnDragItemStateListener mDragListener;
    protected TodoItemOperationListener mItemOperationListener;
    protected ViewGroup mContentContainer;


    public BaseTodoItemVh(View itemView) {
        super(itemView);
    }

    public void setOtherViewClickListener(final View.OnClickListener listener) {
        this.mOtherViewClickListener = listener;
    }

    public void setOnSwipeItemListener(OnSwipeItemListener swipeListener) {
        this.mSwipeListener = swipeListener;
    }

    public void setOnDragItemListener(OnDragItemStateListener dragListener) {
        this.mDragListener = dragListener;
    }

    public void setItemOperationListener(TodoItemOperationListener itemOperationListener) {
        this.mItemOperationListener = itemOperationListener;
    }

    public void onAttached(BaseListAdapterBindContext bindContext) {

    }

    public void onDettached(BaseListAdapterBindContext bindContext) {

    }

    /**
     * Empty in this class, so the listener passed in is dropped unless a subclass overrides this
     * method.
     */
    public void setOnLongClickListener(View.OnLongClickListener l) {

    }
}
