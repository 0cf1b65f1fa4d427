package com.miui.todo.feature.todolist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.floatwindow.feature.todo.FwTodoListItemVh;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubMode;

import java.util.List;

public class SubTodoListAdapter extends RecyclerView.Adapter<SubTodoItemVh> {

    protected SubHolderListener mSubHolderListener = null;
    protected SubTodoListBindContext mBindContext;
    protected View.OnClickListener mListener;
    protected View.OnLongClickListener mLongClickListener;
    protected Context mContext;
    protected SubMode mSubTodoList;
    private FwTodoListItemVh.SubTodoCheckBoxClickCallback mCheckBoxClickCallback = null;
    /**
     * Debounced refresh posted by onFinishStatusChanged. It reports the copy to the outer
     * listener, stops any scroll in progress on the bound list, then rebinds every row.
     */
    private final Runnable mPendingRefreshChangedTask = () -> {
        notifySubTodoDataChanged();
        if (mBindContext != null && mBindContext.getBindView() != null) {
            mBindContext.getBindView().stopScroll();
        }
        notifyDataSetChanged();
    };
    protected SubTodoDataListener mSubTodoDataListener = new SubTodoDataListener() {
        @Override
        public void onDataSave(SubTodoEntity subTodoEntity, int position, boolean isLastIndex) {
            // The saved entity replaces the one at position in the copy. The outer listener is
            // told only when isLastIndex is set, so a run of saves reports once.
            mSubTodoList.update(subTodoEntity, position);
            if (isLastIndex) {
                notifySubTodoDataChanged();
            }
        }

        @Override
        public void onDataDelete(int position) {
            // Deleting row 1 of exactly two rows when there is no title turns row 0's text (with
            // U+FEFF removed) into the title and removes both rows. For example, size 2, position
            // 1 and an empty title give a list with no rows, and RecyclerView is told that rows 0
            // and 1 were removed.
            if (position == 1 && TextUtils.isEmpty(mSubTodoList.getTitle()) && mSubTodoList.getSubTodoSize() == 2) {
                SubTodoEntity entity = mSubTodoList.getEntity(0);
                mSubTodoList.setTitle(entity.getContent().replace("\ufeff", ""));
                mSubTodoList.delete(position);
                mSubTodoList.delete(0);
                notifyItemRangeRemoved(0, 2);
                notifySubTodoDataChanged();
            } else {
                mSubTodoList.delete(position);
                // Besides the removed row, the row just above it is rebound. Position 0 has no row
                // above it.
                if (position > 0) {
                    notifyItemChanged(position - 1);
                }
                notifyItemRemoved(position);
            }
            notifySubTodoDataChanged();
        }

        @Override
        public void onDataMerge(int position) {
            // A merge at position 0 does something only when that row is the only one. Its text is
            // appended to the title, or becomes the title when the title is empty, and the row is
            // deleted. With more than one row the call does nothing.
            if ((position == 0)) {
                if (mSubTodoList.getSubTodoSize() == 1) {
                    SubTodoEntity lastEntity = mSubTodoList.getEntity(position);
                    if (TextUtils.isEmpty(mSubTodoList.getTitle())) {
                        mSubTodoList.setTitle(lastEntity.getContent().replace("\ufeff", ""));
                    } else {
                        mSubTodoList.setTitle(mSubTodoList.getTitle() + lastEntity.getContent().replace("\ufeff", ""));
                    }
                    mSubTodoList.delete(position);
                    notifySubTodoDataChanged();
                    notifyDataSetChanged();
                }

            } else {
                // The row's text, with U+FEFF removed, is appended to the previous row. For
                // example, rows "buy" and "milk" merged at position 1 leave one row "buymilk" at
                // position 0.
                SubTodoEntity entity = mSubTodoList.getEntity(position);
                SubTodoEntity lastEntity = mSubTodoList.getEntity(position - 1);
                lastEntity.setContent(lastEntity.getContent() + entity.getContent().replace("\ufeff", ""));
                mSubTodoList.delete(position);
                notifyItemChanged(position - 1);
                notifyItemRemoved(position);
                notifySubTodoDataChanged();
            }
        }

        @Override
        public void onDataClick(View v, int position) {
        }

        @Override
        public void onMultiDataAdd(List<SubTodoEntity> todoList, int position, boolean isLastIndex) {
            mSubTodoList.update(todoList.get(0), position);
            for (int i = 1; i < todoList.size(); i++) {
                mSubTodoList.add(todoList.get(i), position + i);
            }
            if (isLastIndex) {
                notifySubTodoDataChanged();
            }
            notifyDataSetChanged();
        }

        @Override
        public void onFinishStatusChanged(boolean isFinished, int position) {
            // Removing the pending task first means several toggles within 100 ms produce one
            // refresh. The copy changes right away, but the rows are rebound only when the task
            // runs.
            mBindContext.getBindView().removeCallbacks(mPendingRefreshChangedTask);
            mSubTodoList.changeFinishStatus(position, isFinished);
            mBindContext.getBindView().postDelayed(mPendingRefreshChangedTask, 100);
        }
    };

    public SubTodoListAdapter(Context context, View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        mContext = context;
        mListener = listener;
        mLongClickListener = longClickListener;
    }

    public void setBindContext(SubTodoListBindContext bindContext) {
        mBindContext = bindContext;
    }

    public void bindDataSource(SubMode subTodoList) {
        // The adapter makes a new copy only when nothing is bound yet, the input is null, or the
        // content differs. Equal content keeps the current copy and any edits made to it. A null
        // input leaves the existing copy in place.
        if (mSubTodoList == null || subTodoList == null || !mSubTodoList.getContent().equals(subTodoList.getContent())) {
            if (subTodoList != null) {
                mSubTodoList = subTodoList.copy();
            }
            Log.d("FwSubTodoDebug", "1 subTodoData size = " + (subTodoList == null ? 0 : subTodoList.getSubTodoSize())
                    + " rvChildCount " + mBindContext.getBindView().getChildCount());
        } else {
            // subTodoList is non-null here because a null input always takes the first branch.
            Log.d("FwSubTodoDebug", "0 subTodoData size = " + subTodoList.getSubTodoSize()
                    + " rvChildCount " + mBindContext.getBindView().getChildCount());
        }
    }

    @NonNull
    @Override
    public SubTodoItemVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return SubTodoItemVh.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull SubTodoItemVh holder, int position) {
        // Listeners are set again on every bind because a recycled holder may have been bound to
        // another row.
        holder.bind(mSubTodoList.getEntity(position), mBindContext);
        holder.setDataListener(mSubTodoDataListener);
        holder.setOnClickListener(mListener);
        holder.setOnLongClickListener(mLongClickListener);
        holder.setCheckBoxCallBack(mCheckBoxClickCallback);
    }

    @Override
    public long getItemId(int position) {
        // The entity's id is used as the row id. RecyclerView uses it only when stable ids are
        // enabled.
        return mSubTodoList.getEntity(position).getId();
    }

    @Override
    public int getItemCount() {
        // Before any data is bound the list reports zero rows, so the methods that read
        // mSubTodoList are not called.
        return mSubTodoList == null ? 0 : mSubTodoList.getSubTodoSize();
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cancels a pending debounced refresh so it does not run after the list has dropped this
        // adapter.
        recyclerView.removeCallbacks(mPendingRefreshChangedTask);
    }

    public void setExpandStatus(boolean isExpand) {
        // Does nothing until a data source has been bound.
        if (null != mSubTodoList) {
            mSubTodoList.setExpand(isExpand);
        }
    }

    public void setSubHolderListener(SubHolderListener listener) {
        mSubHolderListener = listener;
    }

    private void notifySubTodoDataChanged() {
        if (mSubHolderListener != null) {
            // Passes the adapter's copy, not the object given to bindDataSource, so the listener
            // sees the edited state.
            mSubHolderListener.onDataChanged(mSubTodoList);
        }
    }

    public void setSubTodoCheckBoxClickCallback(FwTodoListItemVh.SubTodoCheckBoxClickCallback subTodoCheckBoxClickCallback) {
        mCheckBoxClickCallback = subTodoCheckBoxClickCallback;
    }
}
