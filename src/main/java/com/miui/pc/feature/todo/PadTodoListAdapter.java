/*
 * Adapts the shared to-do list adapter to pad layouts by choosing pad-specific row holders.
 * Outside search mode, each position is a group header or a child entry taken from the data
 * source. In search mode, rows come straight from the search results and no headers appear. The
 * view type picked by getItemViewType decides which holder onCreateViewHolder builds, and
 * onBindViewHolder casts that holder again using the same list-type test.
 */
package com.miui.pc.feature.todo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.feature.todolist.TodoGroupItemVh;
import com.miui.todo.feature.todolist.TodoListAdapter;
import com.miui.todo.feature.todolist.TodoListAdapterBindContext;

public class PadTodoListAdapter extends TodoListAdapter implements OnDragItemListener {

    private static final String TAG = "PadTodoListAdapter";

    public PadTodoListAdapter(Context context) {
        super(context);
    }

    /**
     * Type 1 is a group header row (outside search), type 0 is a plain child row and type 3 is a
     * list-type-1 item; -1 is returned when there is no entity.
     */
    @Override
    public int getItemViewType(int position) {
        // In search mode the group check is skipped, so search results never produce header rows.
        if (!mIsInSearchMode && getItemGroupType(position) != -1) {
            return 1;
        }
        TodoEntity entity = getChildItem(position);
        if (entity == null) {
            return -1;
        }

        if (entity.getListType() == 1) {
            return 3;
        } else {
            return 0;
        }

    }

    @Override
    @NonNull
    public BaseTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTodoItemVh vh;
        // Type 0 gets a child holder and type 1 a group holder; every other type, including -1 and
        // 3, gets a list-item holder.
        if (viewType == 0) {
            vh = PadTodoChildItemVh.newInstance(parent);
        } else if (viewType == 1) {
            vh = TodoGroupItemVh.newInstance(parent);
        } else {
            vh = PadTodoListItemVh.newInstance(parent);
        }
        // Every holder gets the base adapter's click, long-click, drag and swipe listeners, so row
        // interactions are handled in one place.
        if (vh != null) {
            vh.setOnClickListener(mOnClickListener);
            vh.setOnLongClickListener(mOnLongClickListener);
            vh.setOnDragItemListener(mOnBtnDragItemListener);
            vh.setOnSwipeItemListener(mOnSwipeItemListener);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh vh, int position) {
        // In search mode the position indexes the search results directly, with no header offset.
        if (mIsInSearchMode) {
            TodoEntity item = mSearchData.get(position);
            if (item.getListType() == 1) {
                ((PadTodoListItemVh) vh).bind(item, mBindContext, position, mTodoListListener, mIsEditMode);
            } else {
                ((PadTodoChildItemVh) vh).bind(item, mBindContext, position);
            }
        } else {
            // Outside search, the data source resolves the position into either a group header or
            // a child within a group.
            final DataGroupInfo dataGroupInfo = mDataSource.getDataGroupInfo(position);
            if (dataGroupInfo.isGroup()) {
                ((TodoGroupItemVh) vh).bind((TodoListAdapterBindContext) mBindContext, position, dataGroupInfo.mGroupType);
            } else {
                TodoEntity item = mDataSource.getChildItem(dataGroupInfo);
                // The cast here relies on getItemViewType having given list-type-1 entries type 3,
                // which gets a PadTodoListItemVh, and other entries type 0, which gets a
                // PadTodoChildItemVh.
                if (item.getListType() == 1) {
                    if (vh instanceof TodoGroupItemVh) {
                        Log.i("1", "xx");
                    }
                    ((PadTodoListItemVh) vh).bind(item, mBindContext, position, mTodoListListener, mIsEditMode);
                } else {
                    ((PadTodoChildItemVh) vh).bind(item, mBindContext, position);
                    if (vh instanceof TodoGroupItemVh) {
                        Log.i("1", "xx");
                    }

                }
            }
        }
    }


}
