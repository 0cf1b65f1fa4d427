package com.miui.pc.feature.todo;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.TodoGroupItemVh;
import com.miui.todo.feature.todolist.TodoListAdapter;
import com.miui.todo.feature.todolist.TodoListAdapterBindContext;

public class PcTodoListAdapter extends TodoListAdapter implements OnDragItemListener {
    private static final String TAG = "PadTodoListAdapter";

    public PcTodoListAdapter(Context context, SubTodoListListener subTodoListListener) {
        super(context, subTodoListListener);
    }

    @Override
    public int getItemViewType(int position) {
        // A missing item yields -1, a list-type item 3, and any other item 0.
        TodoEntity childItem = this.getChildItem(position);
        if (childItem == null) {
            return -1;
        } else if (childItem.getListType() == 1) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public BaseTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        PcTodoChildItemVh holder;
        // Only type 0 gets a child holder; every other value, including 3 and -1 from a missing
        // item, gets a list holder.
        if (viewType == 0) {
            holder = PcTodoChildItemVh.newInstance(parent);
        } else {
            holder = PcTodoListItemVh.newInstance(parent);
        }

        initViewHolder(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh viewHolder, int position) {
        // Search results are a flat list, so the position is used as an index into mSearchData
        // without group mapping.
        if (isUseSearchData()) {
            TodoEntity todoItem = mSearchData.get(position);
            if (todoItem.getListType() == 1) {
                ((PcTodoListItemVh) viewHolder).bind(todoItem, mBindContext, position, mSubTodoListListener, mIsEditMode);
            } else {
                PcTodoChildItemVh holder = (PcTodoChildItemVh) viewHolder;
                // The search flag is set before bind so the child holder can render for search
                // results.
                holder.setSearchMode(true);
                holder.bind(todoItem, mBindContext, position);
            }
        } else {
            // Resolves the position to either a group header or a child entry in the grouped data.
            DataGroupInfo dataGroupInfo = mDataSource.getDataGroupInfo(position);
            if (dataGroupInfo.isGroup()) {
                // 显示分组项
                ((TodoGroupItemVh) viewHolder).bind((TodoListAdapterBindContext) mBindContext, position, dataGroupInfo.mGroupType);
            } else {
                // 显示数据项
                TodoEntity todoItem = mDataSource.getChildItem(dataGroupInfo);
                if (todoItem.getListType() == 1) {
                    if (viewHolder instanceof TodoGroupItemVh) {
                        Log.i("1", "xx");
                    }
                    ((PcTodoListItemVh) viewHolder).bind(todoItem, mBindContext, position, mSubTodoListListener, mIsEditMode);
                } else {
                    PcTodoChildItemVh holder = (PcTodoChildItemVh) viewHolder;
                    // Holders are reused, so search mode must be turned off here in case this
                    // holder last showed a search result.
                    holder.setSearchMode(false);
                    holder.bind(todoItem, mBindContext, position);
                    if (viewHolder instanceof TodoGroupItemVh) {
                        Log.i("1", "xx");
                    }

                }
            }
        }
    }
}
