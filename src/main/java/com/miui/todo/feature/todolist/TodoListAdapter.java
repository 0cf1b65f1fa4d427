package com.miui.todo.feature.todolist;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.todolist.BaseTodoItemVh;
import com.miui.todo.base.todolist.BaseTodoListAdapter;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.CustomSortMode;
import com.miui.todo.data.mode.DataGroupInfo;

/**
 * Todo List Interface Data Adapter.
 */

public class TodoListAdapter extends BaseTodoListAdapter implements OnDragItemListener {
    private static final String TAG = "TodoListAdapter";
    /**
     * Passed to sub-list holders on each bind; changing it has no effect until rows are bound
     * again.
     */
    protected boolean mIsEditMode;

    public TodoListAdapter(Context context, SubTodoListListener listener) {
        super(context, listener);
    }

    /**
     * True only for a custom-sort source when childPos is the last index of list 0; with four
     * entries in that list, only childPos 3 matches.
     */
    public boolean isLastUnfinishedItem(int childPos) {
        return mDataSource instanceof CustomSortMode && childPos == mDataSource.getList(0).size() - 1;
    }

    // View types: 1 group header, 3 sub-list item, 0 plain child item, -1 missing entry.
    @Override
    public int getItemViewType(int position) {
        int type;
        // Search mode flattens the list, so group headers exist only outside it.
        if (getItemGroupType(position) != -1 && !this.isUseSearchData()) {
            type = 1;
        } else {
            TodoEntity item = getChildItem(position);
            if (item == null) {
                type = -1;
            } else if (item.getListType() == 1) {
                type = 3;
            } else {
                type = 0;
            }
        }
        return type;
    }

    @Override
    public BaseTodoItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseTodoItemVh vh;
        // Types 1 and -1 both fall through to a group header holder.
        if (viewType == 0) {
            vh = TodoChildItemVh.newInstance(parent);
        } else if (viewType == 3) {
            vh = TodoListItemVh.newInstance(parent);
        } else {
            vh = TodoGroupItemVh.newInstance(parent);
        }

        initViewHolder(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(BaseTodoItemVh holder, int position) {
        // Any failure, such as a holder cast that does not match the row, is logged and leaves the
        // holder with its previous content.
        try {
            if (this.isUseSearchData()) {
                // Search rows index mSearchData directly by adapter position.
                TodoEntity item = mSearchData.get(position);
                if (item.getListType() == 1) {
                    ((TodoListItemVh) holder).bind(item, mBindContext, position,
                            mSubTodoListListener, mIsEditMode);
                } else {
                    ((TodoChildItemVh) holder).setSearchMode(true);
                    ((TodoChildItemVh) holder).bind(item, mBindContext, position);
                }
            } else {
                // Outside search, the position is first resolved to group info, which tells
                // whether the row is a header and, for children, which entry to load.
                DataGroupInfo cacheInfo = mDataSource.getDataGroupInfo(position);
                if (cacheInfo.isGroup()) {
                    ((TodoGroupItemVh) holder).bind((TodoListAdapterBindContext) mBindContext, position,
                            cacheInfo.mGroupType);
                } else {
                    TodoEntity item = mDataSource.getChildItem(cacheInfo);
                    // A missing entry leaves the holder unbound, matching type -1 from
                    // getItemViewType.
                    if (item != null) {
                        if (item.getListType() == 1) {
                            ((TodoListItemVh) holder).bind(item, mBindContext, position,
                                    mSubTodoListListener, mIsEditMode);
                        } else {
                            ((TodoChildItemVh) holder).setSearchMode(false);
                            ((TodoChildItemVh) holder).bind(item, mBindContext, position);
                        }

                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "error in onBindViewHolder " + e.toString());
        }
    }

    @Override
    public boolean onDragStart(RecyclerView.ViewHolder holder, int pos) {
        // The menu is disabled before the base drag starts and re-enabled only after the base drag
        // end handling has run.
        mBindContext.setActionModeMenuEnable(false);
        return super.onDragStart(holder, pos);

    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder holder, int pos, boolean result) {
        super.onDragEnd(holder, pos, result);
        mBindContext.setActionModeMenuEnable(true);

    }

    public void setEditMode(boolean enable) {
        this.mIsEditMode = enable;
    }

}
