package com.miui.todo.base.todolist;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.todo.base.BaseListAdapterBindContext;
import com.miui.todo.base.OnDragItemListener;
import com.miui.todo.base.OnDragItemStateListener;
import com.miui.todo.base.OnSwipeItemListener;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.CustomSortMode;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.IDataSource;
import com.miui.todo.feature.todolist.SubTodoListListener;
import com.miui.todo.feature.todolist.TodoGroupItem;
import com.miui.todo.feature.todolist.TodoItemOperationListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTodoListAdapter
        extends RecyclerView.Adapter<BaseTodoItemVh>
        implements OnDragItemListener
{
    private static final String TAG = "BaseTodoListAdapter";
    /**
     * View type constants. Only TYPE_ITEM and TYPE_LIST_ITEM rows may be dragged (see
     * isEnableDragByItemType), and getItemViewType here always returns TYPE_ITEM, so a subclass
     * that shows other row kinds must override it.
     */
    public static final int TYPE_INVAILD_ITEM = -1;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_ITEM_GROUP = 1;
    public static final int TYPE_PLACEHOLDER = 2;
    public static final int TYPE_LIST_ITEM = 3;

    protected IDataSource mDataSource;

    protected Context mContext;
    /**
     * Set by showSearchResult and nulled by exitSearchMode, so it can be null whenever search mode
     * is off.
     */
    protected List<TodoEntity> mSearchData = new ArrayList<>();

    /**
     * Header entries stored at the index equal to their group type, so getGroupItem(type) and the
     * toggle methods can look them up directly.
     */
    protected List<TodoGroupItem> mCustomSortGroupItems = new ArrayList<>();

    protected View.OnClickListener mOtherViewClickListener;
    protected TodoItemOperationListener mTodoItemOperationListener;
    protected OnDragItemStateListener mOnBtnDragItemListener;
    protected OnDragItemStateListener mOnTouchDragItemListener;
    protected View.OnDragListener mOnGroupDragItemListener;
    protected OnSwipeItemListener mOnSwipeItemListener;
    protected BaseListAdapterBindContext mBindContext;
    protected SubTodoListListener mSubTodoListListener;
    protected boolean mIsInSearchMode = false;
    protected boolean mIsFrozenDataChanged = false;
    private IBaseTodoListContract.Presenter mPresenter;

    /**
     * Drag bookkeeping, where -1 means unset. onDragEnd resets the start and end positions to -1
     * after every drag, and mBeforeDragItemIndex holds the dragged item's sub-position as read
     * before the latest swap.
     */
    protected boolean mIsInDrag;
    protected int mDragStartPos = -1;
    protected int mDragCurrentPos = -1;
    protected int mDragEndPos = -1;
    protected int mBeforeDragItemIndex = -1;

    protected RecyclerView mBindRv;


    public BaseTodoListAdapter(Context context, SubTodoListListener subTodoListListener) {
        mContext = context;
        mSubTodoListListener = subTodoListListener;

        setHasStableIds(true);
        initBindResource();
    }

    private void initBindResource() {
        // One header per group type, for types 0 and 1. Group type values outside this range make
        // the get calls below throw.
        mCustomSortGroupItems.add(new TodoGroupItem(0, -2L));
        mCustomSortGroupItems.add(new TodoGroupItem(1, -3L));
    }

    public void bindDataSource(IDataSource dataSource) {
        mDataSource = dataSource;
    }

    public IDataSource getDataSource() {
        return mDataSource;
    }


    /**
     * Only startPosition reaches the single-item notification, and count is not used. The full
     * refresh that follows rebinds every row anyway.
     */
    public void insertData(int startPosition, int count) {
        notifyItemInserted(startPosition);
        notifyDataSetChanged();
    }

    public void deleteData(int startPosition, int count) {
        notifyItemRemoved(startPosition);
        notifyDataSetChanged();
    }


    /**
     * Refreshes only when finishDeleteMode is true, and from is not used.
     */
    public void updateFinishData(boolean finishDeleteMode, int from) {
        if (finishDeleteMode) {
            notifyDataSetChanged();
        }
    }

    public void updateData() {
        updateData(-1);
    }

    /**
     * A pos of -1 means the whole list. Otherwise the single-row change is still followed by a
     * full refresh.
     */
    public void updateData(int pos) {
        if (pos == -1) {
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos);
            notifyDataSetChanged();
        }
    }

    /**
     * The flag is not used; the call only forces a full refresh.
     */
    public void setIsAnimLoad(boolean flag) {
        notifyDataSetChanged();
    }

    /**
     * Returns false for pos -1 or a non-header row. Otherwise it flips the header's own expand
     * state and then asks the data source. If the source returns true, the whole list refreshes
     * and this returns true. If not, the rows right after the header are removed, one per finished
     * item, and this returns false. Example: a header at 5 with 3 finished items removes rows 6 to
     * 8.
     */
    public boolean toggleGroupExpand(int pos) {
        if (pos == -1) {
            return false;
        }
        int groupType = getItemGroupType(pos);
        if(groupType == -1)
            return false;

        TodoGroupItem item = mCustomSortGroupItems.get(groupType);
        item.toggleExpand();
        boolean res = mDataSource.changeGroupExpand(groupType, true, false);
        if (res) {
            notifyDataSetChanged();
            return true;
        } else {
            int finishedItemSize = mDataSource.getFinishItemCount();
            notifyItemRangeRemoved(pos + 1, finishedItemSize);
        }
        return false;
    }

    /**
     * Same toggle as above but by group type, with no position check and always a full refresh.
     * groupType must be 0 or 1.
     */
    public void toggleGroupExpandByType(int groupType) {
        TodoGroupItem item = mCustomSortGroupItems.get(groupType);
        item.toggleExpand();
        mDataSource.changeGroupExpand(groupType, true, false);
        notifyDataSetChanged();
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so exitSearchMode later clears
     * that same list.
     */
    public void showSearchResult(List<TodoEntity> todoEntities) {
        setInSearchMode(true);
        mSearchData = todoEntities;
        notifyDataSetChanged();
    }

    public void exitSearchMode() {
        setInSearchMode(false);
        if (mSearchData != null) {
            mSearchData.clear();
            mSearchData = null;
        }
        notifyDataSetChanged();
    }

    private void setInSearchMode(boolean inSearchMode) {
        mIsInSearchMode = inSearchMode;
    }

    public void frozenDataChanged(boolean frozen) {
        mIsFrozenDataChanged = frozen;
    }

    public boolean isFrozenDataChanged() {
        return mIsFrozenDataChanged;
    }

    public void setOtherViewClickListener(View.OnClickListener otherViewClickListener) {
        this.mOtherViewClickListener = otherViewClickListener;
    }

    public void setOnSwipeItemListener(OnSwipeItemListener listener) {
        this.mOnSwipeItemListener = listener;
    }

    public void setOnDragItemListener(OnDragItemStateListener btnTouchListener, OnDragItemStateListener touchListener) {
        this.mOnBtnDragItemListener = btnTouchListener;
        this.mOnTouchDragItemListener = touchListener;
    }

    public void setItemOperationListener(TodoItemOperationListener listener) {
        this.mTodoItemOperationListener = listener;
    }

    public void setOnGroupDragItemListener(View.OnDragListener listener) {
        this.mOnGroupDragItemListener = listener;
    }

    /**
     * Links both ways: the bind context gets this adapter back. bindContext must not be null, and
     * isUseSearchData and setLastFinishId need it set first.
     */
    public void setBindContext(BaseListAdapterBindContext bindContext) {
        this.mBindContext = bindContext;
        bindContext.setListAdapter(this);
    }

    public void setLastFinishId(long id) {
        mBindContext.setLastFinishId(id);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Holds the RecyclerView only while attached, and is null before attach and after detach.
        mBindRv = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mBindRv = null;
    }

    public boolean isInDrag() {
        return mIsInDrag;
    }

    protected boolean isUseSearchData() {
        // With search mode on but an empty token, the adapter falls back to the data source list.
        // Because of the short-circuit, the bind context is read only in search mode.
        return mIsInSearchMode && !TextUtils.isEmpty(mBindContext.getSearchToken());
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (isUseSearchData()) {
            if (mSearchData != null) {
                return mSearchData.size();
            } else {
                return 0;
            }
        } else if (mDataSource == null) {
            return 0;
        }

        return mDataSource.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        if (isUseSearchData()) {
            long id;
            try {
                id = mSearchData.get(position).getId();
            } catch (Exception e) {
                id = -1;
                Log.d(TAG, "mSearchData IndexOutOfBoundsException");
            }
            return id;
        }

        int groupType = getItemGroupType(position);
        if (groupType == -1) {
            TodoEntity item = getChildItem(position);
            return item != null ? item.getId() : -1;
        }

        TodoGroupItem group = getGroupItem(groupType);
        return group.getId();
    }


    @Override
    public void onBindViewHolder(@NonNull BaseTodoItemVh holder, int position) {
    }

    @Override
    public void onViewRecycled(@NonNull BaseTodoItemVh holder) {
        holder.onRecycled();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull BaseTodoItemVh holder) {
        super.onViewAttachedToWindow(holder);
        // Each holder gets the adapter's shared bind context when its view enters the window.
        holder.onAttached(mBindContext);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseTodoItemVh holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onDettached(mBindContext);
    }

    @Override
    public BaseTodoItemVh onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Returns null here, so each concrete adapter must override this to create its holders.
        return null;
    }

    @Override
    public boolean onDragStart(RecyclerView.ViewHolder holder, int flag) {
        // The start position is recorded and the drag flag set even when the drag is refused. Only
        // a CustomSortMode source accepts the drag, and only then is the button drag listener
        // told.
        mIsInDrag = true;
        mDragStartPos = holder.getAdapterPosition();
        if (mDataSource instanceof CustomSortMode) {
            if (null != mOnBtnDragItemListener) {
                mOnBtnDragItemListener.onStartDrag(holder);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onDragMove(RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {

        // A move is accepted only when both rows are draggable types, the source is
        // CustomSortMode, both items exist and both are unfinished (getIsFinish() == 0). Example:
        // moving row 2 onto unfinished row 3 calls onSimpleMoved(2, 3), swaps the cache, animates
        // the move and sets mDragEndPos to 3. A move onto a finished item returns false and
        // changes nothing.
        int fromPosition = from.getAdapterPosition();
        int toPosition = to.getAdapterPosition();
        Log.i(TAG, " toPosition = " + toPosition);
        if (isEnableDragByItemType(from.getItemViewType()) && isEnableDragByItemType(to.getItemViewType())) {
            if (mDataSource instanceof CustomSortMode) {
                DataGroupInfo info = mDataSource.getDataGroupInfo(fromPosition);
                TodoEntity fromItem = mDataSource.getChildItem(info);
                mBeforeDragItemIndex = info.mSubPosition;
                // Looked up by total position, while fromItem goes through its group info.
                TodoEntity toItem = mDataSource.getChildItem(toPosition);
                if (fromItem == null || toItem == null) {
                    Log.i(TAG, "item is Null! fromItem = " + fromItem + " toItem = " + toItem);
                } else if (fromItem.getIsFinish() == 0 && toItem.getIsFinish() == 0) {
                    if (null != mTodoItemOperationListener) {
                        mTodoItemOperationListener.onSimpleMoved(fromPosition, toPosition);
                    }
                    mDataSource.swapItemCache(fromPosition, toPosition);

                    notifyItemMoved(fromPosition, toPosition);
                    mDragEndPos = toPosition;
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public void onDragEnd(RecyclerView.ViewHolder holder, int flag, boolean stop) {
        mIsInDrag = false;
        // afterDragItem is called on every drag end, even if no move happened and the end position
        // is still -1.
        mDataSource.afterDragItem(mDragStartPos, mDragEndPos, stop);
        if (null != mOnBtnDragItemListener) {
            mOnBtnDragItemListener.onEndDrag(holder);
        }

        // Reloads only when the item actually moved. A start of 2 with an end of 5 reloads, but an
        // end of -1 or an end equal to the start does not.
        if (mDragStartPos != -1 && mDragEndPos != -1 && mDragStartPos != mDragEndPos) {
            if (mPresenter != null) {
                mPresenter.getAndUpdateDataToView();
            }
        }
        mDragStartPos = -1;
        mDragEndPos = -1;
    }

    /**
     * Passes the adapter's listeners to a holder. Only the button drag listener is handed on; the
     * touch drag and group drag listeners stay with the adapter.
     */
    protected void initViewHolder(BaseTodoItemVh holder) {
        if (holder != null) {
            holder.setOtherViewClickListener(mOtherViewClickListener);
            holder.setItemOperationListener(mTodoItemOperationListener);
            holder.setOnDragItemListener(mOnBtnDragItemListener);
            holder.setOnSwipeItemListener(mOnSwipeItemListener);
        }
    }

    /**
     * A result of -1 means the row is not a group header, or no data source is bound.
     */
    protected int getItemGroupType(int dataPosition) {
        if(mDataSource == null)
            return -1;

        return mDataSource.getItemGroupType(dataPosition);
    }

    public int getItemTotalPosByData(TodoEntity entity) {
        return mDataSource.getTotalIndexByItem(entity);
    }

    /**
     * Returns false when the target position has the same group type as the source. Otherwise it
     * starts the move through the operation listener and returns true at once, before the move
     * finishes, or without moving anything if no listener is set. The list refreshes on both a
     * result and an error.
     */
    public boolean dragItemBetweenGroup(DataGroupInfo fromInfo, int newTotalPos) {
        int toGroupType = getItemGroupType(newTotalPos);
        if (toGroupType == fromInfo.mGroupType) {
            return false;
        }
        Log.d(TAG, fromInfo.mGroupType + " to " + toGroupType);

        TodoEntity item = mDataSource.getChildItem(fromInfo);
        if (mTodoItemOperationListener != null) {
            mTodoItemOperationListener.onMoved(item, fromInfo.mGroupType, toGroupType)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Boolean aBoolean) {
                            notifyDataSetChanged();
                            if (aBoolean) {
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.e(TAG, "move between groups failed", e);
                            notifyDataSetChanged();

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        return true;
    }

    /**
     * Animates the move and then rebinds every row in the span between the two positions. Example:
     * 2 to 5 moves the row, then rebinds 4 rows starting at 2. Any exception from the
     * notifications is printed and swallowed.
     */
    public void notifyItemsMoved(int fromPos, int toPos) {
        try {
            notifyItemMoved(fromPos, toPos);
            notifyItemRangeChanged(Math.min(fromPos, toPos), Math.abs(fromPos - toPos) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public DataGroupInfo getItemInfo(int position) {
        return mDataSource.getDataGroupInfo(position);
    }

    public int getItemCountWithoutHeader() {
        return mDataSource.getRealItemCount();
    }

    public int getUnfinishItemCount() {
        // Unfinished means the real item count minus the finished count, and is 0 when no data
        // source is bound.
        return mDataSource == null ? 0 : (mDataSource.getRealItemCount() - mDataSource.getFinishItemCount());
    }

    public int getFinishedItemCount() {
        return mDataSource.getFinishItemCount();
    }

    public int getBeforeDragItemIndex() {
        return mBeforeDragItemIndex;
    }

    public TodoGroupItem getGroupItem(int groupType) {
        return mCustomSortGroupItems.get(groupType);
    }

    public TodoEntity getChildItem(int subPos) {
        if (subPos == -1)
            return null;
        if (isUseSearchData()) {
            if (subPos < mSearchData.size()) {
                return mSearchData.get(subPos);
            } else {
                return null;
            }
        }

        if (mDataSource == null)
            return null;
        return mDataSource.getChildItem(subPos);
    }

    public boolean isAllTodoWillFinished() {
        // True when exactly one unfinished item is left. Needs a bound data source.
        return (mDataSource.getRealItemCount() - mDataSource.getFinishItemCount()) == 1;
    }

    public boolean isExpandGroup(int type) {
        // The group type is used as the index into the browse config's expand array.
        return mDataSource.getBrowseConfig().pGroupExpandArray[type];
    }

    public int getGroupItemSize(int isFinisedGroup) {

        // The argument is passed straight to getList as its list selector.
        return mDataSource.getList(isFinisedGroup).size();
    }

    public void setPresenter(IBaseTodoListContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public IBaseTodoListContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Row kinds that onDragMove allows at both ends of a move.
     */
    private boolean isEnableDragByItemType(int type) {
        return type == TYPE_ITEM || type == TYPE_LIST_ITEM;
    }


}
