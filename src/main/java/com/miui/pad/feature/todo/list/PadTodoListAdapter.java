package com.miui.pad.feature.todo.list;

import android.content.Context;
import android.view.ViewGroup;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.TodoGroupItemVh;
import com.miui.todo.feature.todolist.TodoListAdapter;
import com.miui.todo.feature.todolist.TodoListAdapterBindContext;

public class PadTodoListAdapter extends TodoListAdapter implements OnDragItemListener {

    private static final String TAG = "PadTodoListAdapter";

    public PadTodoListAdapter(Context context, SubTodoListListener subTodoItemListListener) {
        super(context, subTodoItemListListener);
    }

    @Override
    public int getItemViewType(int position) {
        TodoEntity todoEntity = getChildItem(position);
        if (todoEntity == null) {
            // A position with no entity gets -1, and onCreateViewHolder turns that into a list
            // holder.
            return -1;
        }
        // list type 1 is a todo list, shown with view type 3; everything else is a child item (0)
        if (todoEntity.getListType() == 1) {
            return 3;
        }
        return 0;
    }

    @Override
    public BaseTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTodoItemVh baseTodoItemVh = null;
        // Only type 0 yields a child holder; 3, -1 and any other type give a list holder.
        if (viewType == 0) {
            baseTodoItemVh = PadTodoChildItemVh.newInstance(parent);
        } else {
            baseTodoItemVh = PadTodoListItemVh.newInstance(parent);
        }
        initViewHolder(baseTodoItemVh);
        return baseTodoItemVh;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh holder, int position) {
        if (mIsInSearchMode) {
            // Positions past the end of the search results are left unbound rather than read out
            // of range.
            if (position >= mSearchData.size()) {
                return;
            }
            TodoEntity item = mSearchData.get(position);
            if (item.getListType() == 1) {
                ((PadTodoListItemVh) holder).bind(item, mBindContext, position, mSubTodoListListener,
                        mIsEditMode);
            } else {
                ((PadTodoChildItemVh) holder).setSearchMode(true);
                ((PadTodoChildItemVh) holder).bind(item, mBindContext, position);
            }
        } else {
            // Outside search mode, the data source maps the adapter position to either a group
            // header or a child entry.
            DataGroupInfo dataGroupInfo = mDataSource.getDataGroupInfo(position);
            if (dataGroupInfo.isGroup()) {
                ((TodoGroupItemVh) holder).bind(
                        (TodoListAdapterBindContext) mBindContext, position,
                        dataGroupInfo.mGroupType);
            } else {
                TodoEntity current = mDataSource.getChildItem(dataGroupInfo);
                // Child holders get the search flag cleared here, since a holder bound earlier in
                // search mode may still carry true.
                if (current.getListType() == 1) {
                    ((PadTodoListItemVh) holder).bind(
                            current, mBindContext, position, mSubTodoListListener,
                            mIsEditMode);
                } else {
                    ((PadTodoChildItemVh) holder).setSearchMode(false);
                    ((PadTodoChildItemVh) holder).bind(current, mBindContext, position);
                }
            }
        }
    }
}
