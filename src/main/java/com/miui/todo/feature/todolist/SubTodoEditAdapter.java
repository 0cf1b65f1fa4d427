package com.miui.todo.feature.todolist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.todo.data.bean.SubTodoEntity;
import com.miui.todo.data.mode.SubModeImpl;

import java.util.List;

/**
 * 子待做-编辑数据源
 */
public class SubTodoEditAdapter extends RecyclerView.Adapter<SubTodoEditItemVh> implements SubTodoEditor {

    private Context mContext;

    private SubModeImpl mSubTodoList;
    private SubTodoEditListBindContext mBindContext;

    private boolean mIsNew = false;
    private SubTodoEditAdapterListener mSubTodoEditAdapterListener;

    private boolean mIsFloat;

    private RecyclerView mRecyclerView;

    /**
     * Groups finish-toggle refreshes: onFinishStatusChanged removes this task and posts it again
     * 100 ms later, so rapid taps end in one content report and one full rebind.
     */
    private Runnable mPendingRefreshChangedTask = new Runnable() {
        @Override
        public void run() {
            notifySubTodoDataChanged();
            notifyDataSetChanged();
        }
    };

    /**
     * ListItem的数据监听
     */
    private SubTodoDataListener mSubTodoDataListener = new SubTodoDataListener() {

        //普通待做创建子待做时
        @Override
        public void onDataSave(SubTodoEntity entity, int index, boolean cleanFocus) {
            // Writes the edited entity into the model at its row, then reports the new content to
            // the outside listener; when cleanFocus is true that report is sent twice.
            mSubTodoList.update(entity, index);
            //聚焦状态
            if (cleanFocus) {
                notifySubTodoDataChanged();
            }
            //无焦点
            notifySubTodoDataChanged();
        }

        //子待做删除
        @Override
        public void onDataDelete(int index) {
            //处理清除子待做转换普通待做
            if (index == 1 && TextUtils.isEmpty(mSubTodoList.getTitle()) && mSubTodoList.getSubTodoSize() == 2) {
                SubTodoEntity subTodoEntity = mSubTodoList.getEntity(0);
                mSubTodoList.setTitle(subTodoEntity.getContent().replace("\ufeff", ""));
                mSubTodoList.delete(index);
                mSubTodoList.delete(0);

                notifySubTodoDataChanged();
                notifyDataSetChanged();
            } else {
                //处理普通待做输入数据退格合并
                mSubTodoList.delete(index);
                // Editing focus moves to the row above the deleted one, e.g. deleting row 3
                // focuses row 2; deleting row 0 leaves the edit index unchanged.
                if (index > 0) {
                    mBindContext.setEditIndex(index - 1);
                    mBindContext.setDoEditIndex(index - 1);
                    notifyItemChanged(index - 1);
                }
                notifySubTodoDataChanged();
                notifyDataSetChanged();
            }

        }

        //子待做合并
        @Override
        public void onDataMerge(int index) {
            if (index == 0) {
                //处理普通待做输入数据退格合并
                if (mSubTodoList.getSubTodoSize() == 1) {//转变为单行普通待做
                    SubTodoEntity entity = mSubTodoList.getEntity(index);
                    if(TextUtils.isEmpty(mSubTodoList.getTitle())) {
                        // The cursor goes where the joined text starts: 0 for an empty title,
                        // otherwise the old title length, e.g. title "Buy" plus row "milk" gives
                        // "Buymilk" with the cursor at 3.
                        mBindContext.setCursorIndexOnMergeToNormalTodo(0);
                        mSubTodoList.setTitle(entity.getContent().replace("\ufeff", ""));
                    }else {
                        mBindContext.setCursorIndexOnMergeToNormalTodo(mSubTodoList.getTitle().length());
                        mSubTodoList.setTitle(mSubTodoList.getTitle()+entity.getContent().replace("\ufeff", ""));
                    }
                    mSubTodoList.delete(index);
                    notifySubTodoDataChanged();
                    notifyDataSetChanged();
                }
                // -1 marks that no merge is pending.
                mBindContext.setMergeIndex(-1);
            } else {
                //子待做合并
                SubTodoEntity entity = mSubTodoList.getEntity(index);
                // The text of row index is appended to the row above it, and row index is removed,
                // e.g. rows "a","b" merged at index 1 leave one row "ab".
                SubTodoEntity nextEntity = mSubTodoList.getEntity(index - 1);
                nextEntity.setContent(nextEntity.getContent() + entity.getContent().replace("\ufeff", ""));
                mSubTodoList.delete(index);

                notifySubTodoDataChanged();
                notifyDataSetChanged();
            }
        }

        //添加多个子数据
        @Override
        public void onMultiDataAdd(List<SubTodoEntity> entities, int index, boolean update) {
            //更新第一个Item的内容
            mSubTodoList.update(entities.get(0), index);
            //添加之后的所有
            for (int i = 1; i < entities.size(); i++) {
                // The first pasted line replaces row index in place; the remaining lines are
                // inserted in order at index+1, index+2, and so on.
                mSubTodoList.add(entities.get(i), index + i);
            }
            //判断是否需要使用<<notifyItemRangeInserted>>插入Item
            boolean canRangeInserted = entities.size() + index - 1 < mSubTodoList.getSubTodoSize();
            if (update) {
                notifySubTodoDataChanged();
            }
            if (!canRangeInserted) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(index + 1, entities.size() - 1);
            }
        }

        //子待做item多选框状态改变
        @Override
        public void onFinishStatusChanged(boolean isFinish, int index) {
            // In a new list, finishing the last unfinished row, which would finish every row, is
            // refused: only a tip is shown and the model is not changed. A floating window shows
            // the tip through the adapter listener for 3000 ms; otherwise a short system Toast is
            // used.
            if(mIsNew && mSubTodoList.getSubTodoSize() == mSubTodoList.getFinishSubTodoSize() + 1 && isFinish){
                if (mIsFloat) {
                    if (mSubTodoEditAdapterListener != null) {
                        mSubTodoEditAdapterListener.showToast(NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip), 3000L);
                    }
                } else {
                    Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.todo_list_new_finish_all_tip),
                            Toast.LENGTH_SHORT).show();
                }
            }else{
                // Every other toggle is applied to the model at once, while the content report and
                // rebind wait for the deferred task.
                mSubTodoList.changeFinishStatus(index, isFinish);
                if (mRecyclerView != null) {
                    mRecyclerView.removeCallbacks(mPendingRefreshChangedTask);
                    mRecyclerView.postDelayed(mPendingRefreshChangedTask, 100);
                }
            }

            // mIsNew affects only the first finish toggle after setNew(true); it is cleared
            // whether that toggle was refused or applied.
            if(mIsNew){
                mIsNew = false;
            }
        }

        @Override
        public void onDataClick(View view, int index) {
            // A click moves the edit index only when an edit listener is set; that listener gets
            // the clicked view first.
            if (mSubTodoEditListener != null) {
                mSubTodoEditListener.onSubItemClicked(view);
                if (mBindContext != null) {
                    mBindContext.setEditIndex(index);
                    mBindContext.setDoEditIndex(index);
                }
            }
        }
    };

    private SubTodoEditListener mSubTodoEditListener = null;

    /**
     * 初始化Adapter
     *
     * @param context
     */
    public SubTodoEditAdapter(Context context, boolean isFloat) {
        mContext = context;
        // The bind context gets this adapter as its SubTodoEditor. isFloat chooses how tips are
        // shown and is passed to every holder.
        mBindContext = new SubTodoEditListBindContext(this);
        this.mIsFloat = isFloat;
    }

    /**
     * 绑定数据源
     *
     * @param subTodoMode SubTodoMode
     */
    public void bindDataSource(SubModeImpl subTodoMode) {
        // Binding a model whose content string equals the current one's is skipped, so no full
        // rebind happens; a null argument always replaces the model.
        if (mSubTodoList != null && subTodoMode != null) {
            if (mSubTodoList.getContent().equals(subTodoMode.getContent())) {
                return;
            }
        }
        mSubTodoList = subTodoMode;
        notifyDataSetChanged();
    }

    @Override
    public SubTodoEditItemVh onCreateViewHolder(ViewGroup parent, int viewType) {
        return SubTodoEditItemVh.newInstance(parent);
    }

    @Override
    public void onBindViewHolder(SubTodoEditItemVh holder, int position) {
        // Each bind passes the shared bind context, the row position and the float flag, and
        // attaches the same listener, so every row reports through one object.
        holder.bind(mSubTodoList.getEntity(position), mBindContext, position, mIsFloat);
        holder.setDataListener(mSubTodoDataListener);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 when the model yields no entity for the position, otherwise the entity's id.
        SubTodoEntity entity = mSubTodoList.getEntity(position);
        if (entity == null) {
            return -1;
        }
        return entity.getId();
    }

    @Override
    public int getItemCount() {
        //显示全部所有
        int subTodoSize = mSubTodoList.getSubTodoSize();
        return subTodoSize;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so the deferred refresh can be posted and cancelled.
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // The pending refresh is cancelled so it does not run after detach; the stored view is
        // cleared only if it is the one being detached.
        recyclerView.removeCallbacks(mPendingRefreshChangedTask);
        if (mRecyclerView == recyclerView) {
            mRecyclerView = null;
        }
    }

    private Context getContext() {
        return mContext;
    }

    public SubTodoEditListBindContext getBindContext() {
        return mBindContext;
    }

    @Override
    public void setSubTodoEditListener(SubTodoEditListener listener) {
        mSubTodoEditListener = listener;
    }

    @Override
    public void setEditIndex(int mergeIndex) {
        mBindContext.setEditIndex(mergeIndex);
        mBindContext.setDoEditIndex(mergeIndex);
    }

    @Override
    public void setSplitDataIndex(int splitDataIndex) {
        mBindContext.setSplitDataIndex(splitDataIndex);
    }

    public boolean editNew() {
        return true;
    }

    @Override
    public boolean editNext() {
        // -1 means no row is being edited, so nothing happens and false is returned.
        int index = mBindContext.getEditIndex();
        if (index == -1) {
            return false;
        }
        int nextIndex = index + 1;
        //正在编辑
        if (mSubTodoList.getUnFinishSubTodoSize() < 100) {
            // From a finished row, focus moves to the next existing row without adding one; on the
            // last row nothing changes, yet true is still returned.
            if (mSubTodoList.getEntity(index) != null && mSubTodoList.getEntity(index).getIsFinish()) {
                if (nextIndex < mSubTodoList.getSubTodoSize()) {
                    mBindContext.setEditIndex(nextIndex);
                    mBindContext.setDoEditIndex(nextIndex);
                    notifyDataSetChanged();
                }
            } else {
                //添加单条记录
                if (mSubTodoList.add(new SubTodoEntity(mSubTodoList.getSubTodoSize(), "", false), nextIndex)) {
                    notifyItemInserted(nextIndex);
                    //聚焦到末尾
                    mBindContext.setEditIndex(nextIndex);
                    mBindContext.setDoEditIndex(nextIndex);
                    // The adapter listener gets the new row's position, e.g. editing row 2 creates
                    // row 3.
                    if(mSubTodoEditAdapterListener != null){
                        mSubTodoEditAdapterListener.onCreateNewData(nextIndex);
                    }
                } else {
                    Toast.makeText(NoteApp.getInstance(),
                            NoteApp.getInstance().getString(R.string.todo_list_overflow_tip),
                            Toast.LENGTH_SHORT)
                            .show();
                    return false;
                }
            }
        } else {
            //给与提示超过最大数量
            Toast.makeText(NoteApp.getInstance(),
                    NoteApp.getInstance().getString(R.string.todo_list_overflow_tip),
                    Toast.LENGTH_SHORT)
                    .show();
            return false;
        }
        return true;
    }

    private void notifySubTodoDataChanged() {
        if (mSubTodoEditListener != null) {
            // The outside listener always receives the model's whole content, not just the changed
            // row.
            mSubTodoEditListener.onDataChanged(mSubTodoList.getContent());
        }
    }

    public void setNew(boolean isNew) {
        // Enables the one-time refusal in onFinishStatusChanged.
        mIsNew = isNew;
    }

    public void setSubTodoEditAdapterListener(SubTodoEditAdapterListener subTodoEditAdapterListener) {
        mSubTodoEditAdapterListener = subTodoEditAdapterListener;
    }
}
