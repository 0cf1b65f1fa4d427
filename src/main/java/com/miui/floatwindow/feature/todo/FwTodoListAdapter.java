package com.miui.floatwindow.feature.todo;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.base.todolist.BaseTodoListAdapter;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.SubTodoListListener;

public class FwTodoListAdapter extends BaseTodoListAdapter implements OnDragItemListener {
    private static final String TAG = "FwTodoListAdapter";
    /**
     * Passed to child and list rows on each bind, so a holder only picks up a new listener the
     * next time it is bound.
     */
    private OnItemEditListener mItemEditListener;
    private boolean mIsEditMode;

    public FwTodoListAdapter(Context context, SubTodoListListener listener) {
        super(context, listener);
    }

    public void setOnItemEditListener(OnItemEditListener listener) {
        mItemEditListener = listener;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * 0: child item, 1: group, 2: place holder, 3: list child item, -1: no data.
     */
    @Override
    public int getItemViewType(int position) {
        // With five data rows, position 5 is the placeholder (type 2). With no data source the
        // count is 0, so position 0 is the placeholder.
        if (getDataItemSize() == position) {
            return 2;
        }
        if (getItemGroupType(position) == -1) {
            TodoEntity itemData = getChildItem(position);
            if (itemData == null) {
                return -1;
            } else if (itemData.getListType() == 1){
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
        // Placeholder holders return before the listener wiring and initViewHolder below.
        if (viewType == 2) {
            return FwPlaceHolderItemVh.newInstance(parent);
        }
        BaseTodoItemVh todoItemVh;
        if (viewType == 0) {
            todoItemVh = FwTodoChildItemVh.newInstance(parent);
        } else if (viewType == 3) {
            todoItemVh = FwTodoListItemVh.newInstance(parent);
        } else {
            todoItemVh = FwTodoGroupItemVh.newInstance(parent);
        }
        todoItemVh.setOtherViewClickListener(mOtherViewClickListener);
        todoItemVh.setItemOperationListener(mTodoItemOperationListener);
        initViewHolder(todoItemVh);
        return todoItemVh;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh holder, int position) {
        if(position == getDataItemSize()) {
            return;
        }
        // In search mode every row is bound as a plain child row, and position indexes mSearchData
        // directly.
        if (isUseSearchData()) {
            FwTodoChildItemVh childViewHolder = (FwTodoChildItemVh) holder;
            childViewHolder.setSearchMode(true);
            childViewHolder.bind(mSearchData.get(position), mBindContext, position);
        } else {
            DataGroupInfo info = mDataSource.getDataGroupInfo(position);
            if (info.isGroup()) {
                FwTodoGroupItemVh groupViewHolder = (FwTodoGroupItemVh) holder;
                groupViewHolder.bind(mBindContext, position, info.mGroupType);
            } else {
                // A sub position of -1 leaves the holder unbound.
                if (info.mSubPosition != -1) {
                    // FwTodoListItemVh extends FwTodoChildItemVh, so this cast also holds for list
                    // rows, which are then bound through their own overload.
                    FwTodoChildItemVh childViewHolder = (FwTodoChildItemVh) holder;
                    TodoEntity itemData = mDataSource.getChildItem(info);
                    if (itemData.getListType() == 1){
                        ((FwTodoListItemVh) childViewHolder).bind(itemData, mBindContext, position, mSubTodoListListener, mIsEditMode);
                    } else {
                        childViewHolder.setSearchMode(false);
                        childViewHolder.bind(itemData, mBindContext, position);
                    }
                    childViewHolder.setOnItemEditListener(mItemEditListener);
                }
            }
        }
    }

    private int getDataItemSize() {
        if (mDataSource != null) {
            return mDataSource.getItemCount();
        }
        return 0;
    }

}
