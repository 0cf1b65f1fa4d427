package com.miui.todo.feature.floatwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.base.todolist.BaseTodoListAdapter;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.TodoAdapterListener;
import com.miui.todo.feature.todolist.TodoListListener;

public class FwTodoListAdapter extends BaseTodoListAdapter implements OnDragItemListener {
    private static final String TAG = "FwTodoListAdapter";
    private TodoAdapterListener mAdapterListener;

    private OnItemEditListener mItemEditListener;

    private boolean mIsEditMode;

    public void setOnItemEditListener(OnItemEditListener listener) {
        mItemEditListener = listener;
    }

    /**
     * Passes checklist row changes on to mAdapterListener, so setAdapterListener has to be called
     * before any checklist row reports a change.
     */
    private TodoListListener mTodoListListener = new TodoListListener() {

        @Override
        public void onDataChanged(TodoEntity todo, int viewId, View subView) {
            mAdapterListener.onDataChanged(todo, viewId, subView);
        }
    };

    public FwTodoListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    // 0: normal item, 1: group, 2: placeholder, 3: checklist item
    @Override
    public int getItemViewType(int position) {
        // The row one past the last data item is the placeholder: with 5 data items, position 5
        // gets type 2. Rows with group type -1 are children and are split by their list type.
        if (getDataItemSize() == position) {
            return 2;
        } else if (getItemGroupType(position) == -1) {
            int listType = getChildItem(position).getListType();
            if (listType == 1) {
                return 3;
            } else {
                return 0;
            }
        } else {
            return 1;
        }
    }

    @Override
    public BaseTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTodoItemVh itemVh;
        // The placeholder gets only the click listener and returns early; the other three kinds
        // get click, long-press, drag and swipe listeners.
        if (viewType == 2) {
            itemVh = FwPlaceHolderItemVh.newInstance(parent);
            itemVh.setOnClickListener(mOnClickListener);
            return itemVh;
        } else if (viewType == 0) {
            itemVh = FwTodoChildItemVh.newInstance(parent);
        } else if (viewType == 3) {
            itemVh = FwTodoListItemVh.newInstance(parent);
        } else {
            itemVh = FwTodoGroupItemVh.newInstance(parent);
        }

        if (itemVh != null) {
            itemVh.setOnClickListener(mOnClickListener);
            itemVh.setOnLongClickListener(mOnLongClickListener);
            itemVh.setOnDragItemListener(mOnBtnDragItemListener);
            itemVh.setOnSwipeItemListener(mOnSwipeItemListener);
        }

        return itemVh;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh holder, int position) {
        // The placeholder row has no data to bind.
        if (position == getDataItemSize()) {
            return;
        }
        // In search mode every row is bound as a plain child and is read from mSearchData by
        // position.
        if (mIsInSearchMode) {
            TodoEntity todo = mSearchData.get(position);
            FwTodoChildItemVh childHolder = (FwTodoChildItemVh) holder;
            childHolder.bind(todo, mBindContext, position);
        } else {
            DataGroupInfo info = mDataSource.getDataGroupInfo(position);
            if (info.isGroup()) {
                FwTodoGroupItemVh groupHolder = (FwTodoGroupItemVh) holder;
                groupHolder.bind(mBindContext, position, info.mGroupType);
            } else {
                // Children with sub-position -1 are left unbound. A list type of 1 binds as a
                // checklist row with the edit-mode flag, and in either case the edit listener is
                // set on the holder.
                if (info.mSubPosition != -1) {
                    FwTodoChildItemVh childHolder = (FwTodoChildItemVh) holder;
                    TodoEntity todo = mDataSource.getChildItem(info);
                    if (todo.getListType() == 1) {
                        FwTodoListItemVh listItem = (FwTodoListItemVh) holder;
                        listItem.bind(todo, mBindContext, position, mTodoListListener, mIsEditMode);
                    } else {
                        childHolder.bind(todo, mBindContext, position);
                    }
                    childHolder.setOnItemEditListener(mItemEditListener);
                }
            }
        }
    }

    private int getDataItemSize() {
        return mDataSource != null ? mDataSource.getItemCount() : 0;
    }

    public void setAdapterListener(TodoAdapterListener listener) {
        mAdapterListener = listener;
    }
}
