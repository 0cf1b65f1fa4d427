package com.miui.todo.data.mode;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.stat.GlobalStat;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.SyncUtils;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.data.utils.TodoDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CustomSortModeImpl implements CustomSortMode {

    private static final String TAG = "CustomSortModeImpl";
    /**
     * Two groups: index 0 is the unfinished list and index 1 the finished list, as getItemCount
     * and getDataGroupInfo use them, so changeGroupExpand takes only 0 or 1.
     */
    private final DataBrowseConfig mBrowseConfig = new DataBrowseConfig(2);
    /**
     * New and reopened items are inserted at index 0, and many methods edit this list by index, so
     * any position passed in must match its current order.
     */
    private final List<TodoEntity> mUnFinishList = new LinkedList<>();
    private final List<TodoEntity> mFinishList = new LinkedList<>();
    /**
     * Deferred move of an item from unfinished to finished, set by updateItem and run by
     * executePendingTask; only the latest one is kept.
     */
    private Runnable mPendingFinishTask = null;
    /**
     * Deferred head insertion set by addItemToDb; a second call before executePendingTask replaces
     * the first.
     */
    private Runnable mPendingAddNewDataTask = null;
    /**
     * Guards the list edits; the size and lookup methods read the lists without taking it.
     */
    private final Object mLock = new Object();
    /**
     * In two-column mode deleteBatch resolves positions through getDataGroupInfo, and
     * getTotalIndexByItem returns an index within the finished list alone.
     */
    private final boolean mIsTwoColumns;

    public CustomSortModeImpl(boolean isTwoColumns) {
        mIsTwoColumns = isTwoColumns;
        // The lists are loaded from the provider before the object is used.
        refreshData();
    }

    /**
     * 写入数据库，缓存列表的插入延迟到executePendingTask中执行
     */
    @Override
    public TodoEntity addItemToDb(TodoBaseEntity entity) {
        long localId = TodoDao.addItem(entity);
        TodoEntity newEntity = TodoDao.queryItemEntity(localId);
        //insert到头部，但list需要刷新时不能直接操作
        mPendingAddNewDataTask = () -> {
            synchronized (mLock) {
                try {
                    mUnFinishList.add(0, newEntity);
                    UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
                } catch (Exception e) {
                    Log.e(TAG, "error in mUnFinishList add " + e);
                }
            }
        };
        return newEntity;
    }

    @Override
    public TodoEntity addItem(TodoBaseEntity entity) {
        long localId = TodoDao.addItem(entity);
        TodoEntity newEntity = TodoDao.queryItemEntity(localId);
        // If the row cannot be read back, nothing is cached and null is returned.
        if (newEntity == null)
            return null;
        synchronized (mLock) {
            mUnFinishList.add(0, newEntity);
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
            return newEntity;
        }
    }

    @Override
    public void deleteItem(TodoEntity rData, int position) {
        // A negative position returns before the database delete, so the row is kept.
        if (position < 0)
            return;
        TodoDao.deleteItem(rData.getId());
        synchronized (mLock) {
            // The finish flag picks which list position indexes; a position taken from the other
            // list would remove the wrong item.
            if (rData.getIsFinish() == 1) {
                mFinishList.remove(position);
            } else {
                mUnFinishList.remove(position);
            }
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
        }
    }

    @Override
    public void updateNotChangeFinish(TodoEntity entity, int position) {
        TodoDao.updateItem(entity.getId(), entity);
        // The cache slot at position is replaced in whichever list matches the entity's finish
        // flag.
        updateNotChangeFinishCache(entity, position);
        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
    }

    @Override
    public void updateItem(TodoEntity newEntity, int i) {
        long id = newEntity.getId();
        int isFinish = newEntity.getIsFinish();
        // A position of -1 skips this first write; the row is still written at the end of the
        // method.
        if (i != -1) {
            TodoDao.updateItem(id, newEntity);
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
        }

        int position = 0;
        boolean hasFound = false;
        // 数据原来所在列表的完成状态
        int oldFinish = 1;

        // The finished list is searched first by id. oldFinish stays 1 if the item is found there
        // and becomes 0 only when it is found among the unfinished items.
        for (int index = 0; index < mFinishList.size(); index++) {
            try {
                if (mFinishList.get(index).getId() == id) {
                    hasFound = true;
                    position = index;
                    break;
                }
            } catch (Exception e) {
                Log.w("TodoCustomMode", "inFinishGet i = " + index + "  size() = " + mFinishList.size() + " " + e);
            }
        }
        if (!hasFound) {
            for (int index = 0; index < mUnFinishList.size(); index++) {
                try {
                    if (mUnFinishList.get(index).getId() == id) {
                        hasFound = true;
                        position = index;
                        oldFinish = 0;
                        break;
                    }
                } catch (Exception e) {
                    Log.w("TodoCustomMode", "inUnFinishGet i = " + index + "  size() = " + mUnFinishList.size() + " " + e);
                }
            }
        }

        if (!hasFound) {
            // 两个列表中都没有找到数据
            return;
        }

        // There are three outcomes: in the same list, replace the item in place; from finished to
        // unfinished, move it now; from unfinished to finished, queue the move.
        if (isFinish == oldFinish) {
            // 如果不需要更换所在列表，则将缓存中待办更新到数据源中
            updateNotChangeFinishCache(newEntity, position);
        } else if (oldFinish == 1) {
            // 原为已完成事项，移回未完成列表
            int finalPosition = position;
            synchronized (mLock) {
                mFinishList.remove(finalPosition);
                try {
                    //insert到头部
                    mUnFinishList.add(0, newEntity);
                    UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
                } catch (Exception e) {
                    Log.w("TodoCustomMode", "waring updateItem mUnFinishList.add(0, newEntity) :" + e);
                }
            }
        } else {
            // 将修改项移动到已完成列表第一个位置
            int finalPosition = position;
            // The captured index assumes the unfinished list keeps its order until
            // executePendingTask runs; refreshData discards this task.
            mPendingFinishTask = () -> {
                synchronized (mLock) {
                    try {
                        mUnFinishList.remove(finalPosition);
                        mFinishList.add(0, newEntity);
                        UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
                    } catch (Exception e) {
                        Log.w("TodoCustomMode", "waring updateItem in mPendingFinishTask " + e);
                    }
                }
            };
        }
        // Runs for every item that was found, including when i was -1.
        TodoDao.updateItem(id, newEntity);
    }

    @Override
    public void hideItem(TodoEntity rData, int position) {
        // true hides the row; cancelHideItem passes false to show it again.
        TodoDao.hideItem(rData.getId(),true);
        synchronized (mLock) {
            // The widget count is refreshed only when an unfinished item leaves the list.
            if (rData.getIsFinish() == 1) {
                mFinishList.remove(position);
            } else {
                mUnFinishList.remove(position);
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
            }
        }
    }

    @Override
    public void cancelHideItem(TodoEntity rData, int position) {
        // position should be the index hideItem removed from, so the item returns to the same
        // place.
        TodoDao.hideItem(rData.getId(),false);
        synchronized (mLock) {
            if (rData.getIsFinish() == 1) {
                mFinishList.add(position, rData);
            } else {
                mUnFinishList.add(position, rData);
                UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
            }
        }
    }

    @Override
    public void unFinishItem(TodoEntity rData, int position) {
        // An item that is already unfinished returns at once. Otherwise the flag is cleared in
        // both database and memory, and the item goes to the head of the unfinished list.
        if (rData.getIsFinish() == 0)
            return;
        TodoDao.updateItemFinishStatus(rData.getId(), false);
        synchronized (mLock) {
            mFinishList.remove(position);
            rData.setIsFinish(0);
            mUnFinishList.add(0, rData);

            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
        }
    }

    @Override
    public void setTimeItem(TodoEntity entity, int position) {
        // A time edit never changes the finish state, so the in-place update is enough.
        updateNotChangeFinish(entity, position);
    }

    @Override
    public void dragItem(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2, int position2) {
        // Database first, then cache; both steps use the same neighbour entities.
        dragItemDb(entity, targetEntity1, targetEntity2);
        dragItemCache(entity, targetEntity1, targetEntity2, position2);
    }

    @Override
    public void dragItemDb(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2) {
        // -1 stands for a missing neighbour at either end of the list.
        long targetId1 = -1, targetId2 = -1;
        if (targetEntity1 != null) {
            targetId1 = targetEntity1.getId();
        }
        if (targetEntity2 != null) {
            targetId2 = targetEntity2.getId();
        }
        // The next item's id is passed before the previous item's id. A sync with push_type 2 is
        // then requested.
        TodoDao.dragItem(entity.getId(), targetId2, targetId1);
        // 请求同步
        Bundle bundle = new Bundle();
        bundle.putInt("push_type", 2);
        SyncUtils.requestSync(NoteApp.getInstance(), bundle, true);
    }

    @Override
    public void dragItemCache(TodoEntity entity, TodoEntity targetEntity1, TodoEntity targetEntity2, int position2) {
        synchronized (mLock) {
            int position = position2;
            int preIndex = 0;
            // Removing first means indexOf below searches the list without the moved item, so the
            // insert index needs no correction.
            mUnFinishList.remove(position);
            if (targetEntity1 != null) {
                // The item is placed right after the previous neighbour. For example, with
                // [A,B,C], dragging C between A and B first leaves [A,B]; A is at 0, so C goes in
                // at 1, giving [A,C,B].
                preIndex = mUnFinishList.indexOf(targetEntity1) + 1;
            } else if (targetEntity2 != null) {
                // With no previous neighbour, the item goes just before the next one.
                preIndex = mUnFinishList.indexOf(targetEntity2);
            } else {
                // With no neighbours, the item returns to the index it came from.
                preIndex = position;
            }
            mUnFinishList.add(preIndex, entity);
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
        }
    }

    @Override
    public void swapItemCache(int from, int to) {
        synchronized (mLock) {
            // Only the unfinished list is swapped, and from and to are indexes within it; the size
            // is unchanged, so the widget count is not touched.
            Collections.swap(mUnFinishList, from, to);
        }
    }

    @Override
    public void afterDragItem(int fromPosition, int toPosition, boolean syncMove) {
        if (syncMove) {
            // -1 means there is no drop target, so nothing is written.
            if (toPosition == -1)
                return;
            // Positions are resolved through getDataGroupInfo, and the rows one above and one
            // below become the drag targets. The next row is used only while it is inside the
            // unfinished list.
            TodoEntity entity = getChildItem(getDataGroupInfo(toPosition));
            int preItem = toPosition - 1;
            int nextItem = toPosition + 1;
            TodoEntity entity1 = null;
            TodoEntity entity2 = null;
            if (preItem >= 0)
                entity1 = getChildItem(getDataGroupInfo(preItem));
            if (nextItem < getList(0).size())
                entity2 = getChildItem(getDataGroupInfo(nextItem));
            dragItemDb(entity, entity1, entity2);
        }
    }

    @Override
    public List<TodoEntity> getList(int listType) {
        // Any value other than 1, including -1, yields the unfinished list. The field list itself
        // is returned, so callers see later changes.
        if (listType == 1) {
            return mFinishList;
        } else {
            return mUnFinishList;
        }
    }

    @Override
    public void setBatchTime(int[] positions, int selectedType, long time) {
        synchronized (mLock) {
            // The count is taken once, so positions at or beyond it are read as finished rows.
            int unFinishedCount = mUnFinishList.size();
            long expire = 0;
            long remind = 0;
            // Type 1 sets expiry to the end of that day and the reminder from TimeUtils for that
            // day. Type 2 uses the exact time for both. Any other type leaves both at 0.
            if (selectedType == 1) {
                expire = TimeUtils.getDateEndMillis(time);
                remind = TimeUtils.getTodayRemindMillis(time);

            } else if (selectedType == 2) {
                remind = time;
                expire = time;
            }
            String[] ids = new String[positions.length];
            for (int i = 0; i < positions.length; i++) {
                TodoEntity entity;
                int position = positions[i];
                if (position < unFinishedCount) {
                    entity = mUnFinishList.get(position);
                    updateEntityTime(entity, selectedType, expire, remind);
                    mUnFinishList.set(position, entity);
                } else {
                    // Flat positions skip the header row when grouping is on. With 3 unfinished
                    // items, position 5 maps to finished index 1 (5 - 3 - 1).
                    int finishListPosition = position - unFinishedCount - (mBrowseConfig.isShowGroup() ? 1 : 0);
                    entity = mFinishList.get(finishListPosition);
                    updateEntityTime(entity, selectedType, expire, remind);
                    mFinishList.set(finishListPosition, entity);
                }
                ids[i] = "" + entity.getId();
            }
            // One database call covers every id after all cache entries are changed.
            TodoDao.setBatchTime(ids, selectedType, remind, expire);
        }
    }

    @Override
    public void deleteBatch(int[] positions) {
        synchronized (mLock) {
            // Entities are collected first and removed after the loop, so later positions still
            // index the unchanged lists.
            List<TodoEntity> needDeleteUnFinishEntity = new ArrayList<>();
            List<TodoEntity> needDeleteFinishEntity = new ArrayList<>();
            int unFinishedCount = mUnFinishList.size();
            String[] ids = new String[positions.length];
            for (int index = 0; index < positions.length; index++) {
                TodoEntity entity = null;
                int position = positions[index];
                if (mIsTwoColumns) {
                    // Two-column positions go through the same mapping the adapter uses. A header
                    // or unmatched position leaves entity null and its id slot empty.
                    DataGroupInfo dataGroupInfo = getDataGroupInfo(position);
                    switch (dataGroupInfo.mGroupType) {
                        case 0:
                            entity = mUnFinishList.get(dataGroupInfo.mSubPosition);
                            needDeleteUnFinishEntity.add(entity);
                            break;
                        case 1:
                            entity = mFinishList.get(dataGroupInfo.mSubPosition);
                            needDeleteFinishEntity.add(entity);
                            break;
                    }
                } else if (position < unFinishedCount) {
                    entity = mUnFinishList.get(position);
                    needDeleteUnFinishEntity.add(entity);
                } else {
                    int finishListPosition = position - unFinishedCount - (mBrowseConfig.isShowGroup() ? 1 : 0);
                    entity = mFinishList.get(finishListPosition);
                    needDeleteFinishEntity.add(entity);
                }
                if (entity != null) {
                    ids[index] = "" + entity.getId();
                }
            }
            // removeAll matches by equals, so each collected entity is taken out wherever it sits.
            mUnFinishList.removeAll(needDeleteUnFinishEntity);
            mFinishList.removeAll(needDeleteFinishEntity);

            TodoDao.localDeleteBatch(ids);
            UIUtils.updateWidgetTodoNums(NoteApp.getInstance(), mUnFinishList.size());
        }
    }

    @Override
    public int getChangeCountAfterFinish(int gItem) {
        // Counts the rows from gItem to the end of the unfinished list, plus one; for example, 5
        // unfinished items and gItem 2 give 4.
        return getList(0).size() - gItem + 1;
    }

    @Override
    public int getFinishItemCount() {
        return getList(1).size();
    }

    @Override
    public int getTotalItemCount() {
        // Sums both lists whatever the view settings are, the same as getRealItemCount.
        return getList(0).size() + getList(1).size();
    }

    @Override
    public int getItemCount() {
        // Adapter row count for the current view: one list alone, both lists flat, or the
        // unfinished rows plus a finished header plus the finished rows when that group is
        // expanded.
        switch (mBrowseConfig.mShowListType) {
            case 0:
                return getList(0).size();
            case 1:
                return getList(1).size();
            default:
                if (!mBrowseConfig.isShowGroup()) {
                    if (!mBrowseConfig.pShowFinished) {
                        return getList(0).size();
                    } else {
                        return getList(0).size() + getList(1).size();
                    }
                }
                int finishedCount = getList(1).size();
                // For example, 3 unfinished and 4 finished items give 8 rows when expanded and 4
                // when collapsed. With no finished items, the header is not counted.
                if (finishedCount > 0) {
                    int selfFinishCount = mBrowseConfig.pGroupExpandArray[1] ? finishedCount : 0;
                    return getList(0).size() + 1 + selfFinishCount;
                } else {
                    return getList(0).size();
                }
        }
    }

    @Override
    public int getRealItemCount() {
        return getList(0).size() + getList(1).size();
    }

    @Override
    public void refreshData() {
        // Queued tasks are dropped because the reload already reflects the database.
        mPendingFinishTask = null;
        mPendingAddNewDataTask = null;
        // New lists are filled outside the lock and swapped in at the end, so readers see the old
        // contents until then.
        List<TodoEntity> newUnFinishList = new ArrayList<>();
        List<TodoEntity> newFinishList = new ArrayList<>();
        int todoNum = 0;

        try {
            // query unfinished todo
            Cursor unFinishedCursor = TodoProviderAccessUtils.queryAllUnFinishItemReverse();
            int maxTodoItemNumber = NoteApp.getInstance().getTodoNumLimit();
            boolean enabled = true;
            // 已加载的条目数，超过上限后停止加载
            int loadedNum = 0;
            if (unFinishedCursor != null) {
                // Statistics take the full cursor counts, including rows skipped below.
                todoNum += unFinishedCursor.getCount();
                GlobalStat.Status.unfinishedTodoCount = todoNum;
                unFinishedCursor.moveToPosition(-1);
                while (unFinishedCursor.moveToNext() && enabled) {
                    TodoEntity entity = TodoDataUtils.getTodoEntity(unFinishedCursor);
                    // Rows with local status 3 or 4 are not cached.
                    if (entity.getLocalStatus() != 3 && entity.getLocalStatus() != 4) {
                        newUnFinishList.add(entity);
                        loadedNum += 1;
                        // Loading stops once more than the limit are held. The flag is shared by
                        // both loops, so a full unfinished list means no finished items are
                        // loaded.
                        if (loadedNum > maxTodoItemNumber) {
                            enabled = false;
                        }
                    }
                }
                unFinishedCursor.close();
            }

            // query finished todo
            Cursor finishedCursor = TodoProviderAccessUtils.queryAllFinishItemReverse();
            if (finishedCursor != null) {
                todoNum += finishedCursor.getCount();
                GlobalStat.Status.finishedTodoCount = finishedCursor.getCount();
                finishedCursor.moveToPosition(-1);
                while (finishedCursor.moveToNext() && enabled) {
                    TodoEntity entity = TodoDataUtils.getTodoEntity(finishedCursor);
                    if (entity.getLocalStatus() != 3 && entity.getLocalStatus() != 4) {
                        newFinishList.add(entity);
                        loadedNum += 1;
                        if (loadedNum > maxTodoItemNumber) {
                            enabled = false;
                        }
                    }
                }
                finishedCursor.close();
            }
            GlobalStat.Status.todoCount = todoNum;
        } catch (Exception e) {
            // On error, the lists built so far still replace the cache.
            Log.d(TAG, "error in refreshData" + e);
        }
        synchronized (mLock) {
            // Contents are replaced in place, so lists obtained from getList stay current.
            updateList(mUnFinishList, newUnFinishList);
            updateList(mFinishList, newFinishList);
        }
    }

    @Override
    public void setShowFinished(boolean isFinished) {
        mBrowseConfig.setShowFinishedData(isFinished);
    }

    @Override
    public DataBrowseConfig getBrowseConfig() {
        return mBrowseConfig;
    }

    @Override
    public TodoEntity getChildItem(int position) {
        DataGroupInfo dataGroupInfo = getDataGroupInfo(position);
        return getChildItem(dataGroupInfo);
    }

    @Override
    public TodoEntity getChildItem(DataGroupInfo dataGroupInfo) {
        // Type -1 comes from positions that map to no item. Header rows have type 1 with
        // sub-position -1 and fail the range check below, so both cases give null.
        if (dataGroupInfo.mGroupType == -1) {
            return null;
        }
        int size = getList(dataGroupInfo.mGroupType).size();
        if (size > 0 && dataGroupInfo.mSubPosition < size && dataGroupInfo.mSubPosition >= 0) {
            TodoEntity todoEntity = null;
            try {
                todoEntity = getList(dataGroupInfo.mGroupType).get(dataGroupInfo.mSubPosition);
            } catch (Exception e) {
                Log.w("TodoCustomMode", "getChildItem dataGroupInfo.mGroupType + " + dataGroupInfo.mGroupType + " i = " + dataGroupInfo.mSubPosition + "  size() = " + size + " " + e);
            }
            return todoEntity;
        }
        return null;
    }

    @Override
    public DataGroupInfo getDataGroupInfo(int position) {
        // Starts as type -1 and sub -1; only the show-all branch can leave it that way.
        DataGroupInfo dataGroupInfo = new DataGroupInfo();
        switch (mBrowseConfig.mShowListType) {
            case 0:
                dataGroupInfo.mGroupType = 0;
                dataGroupInfo.mSubPosition = position;
                break;
            case 1:
                dataGroupInfo.mGroupType = 1;
                dataGroupInfo.mSubPosition = position;
                break;
            default:
                // Show-all mode, example with 3 unfinished items and grouping on: position 3 is
                // the finished header (sub -1) and position 5 is finished index 1. With grouping
                // off, position 5 is index 2. With no finished items, positions past the
                // unfinished list stay unmapped.
                if (position < getList(0).size()) {
                    dataGroupInfo.mGroupType = 0;
                    dataGroupInfo.mSubPosition = position;
                } else {
                    if (mBrowseConfig.isShowGroup()) {
                        if (position == getList(0).size()) {
                            dataGroupInfo.mGroupType = 1;
                            dataGroupInfo.mSubPosition = -1;
                        } else if (getList(1).size() > 0) {
                            dataGroupInfo.mGroupType = 1;
                            dataGroupInfo.mSubPosition = position - getList(0).size() - 1;
                        }
                    } else {
                        if (getList(1).size() > 0) {
                            dataGroupInfo.mGroupType = 1;
                            dataGroupInfo.mSubPosition = position - getList(0).size();
                        }
                    }
                }
                break;
        }

        return dataGroupInfo;
    }

    @Override
    public int getItemGroupType(int position) {
        // Returns 1 only for the finished header row; every other row gives -1.
        if (mBrowseConfig.isShowGroup() && position == mUnFinishList.size()) {
            return 1;
        }

        return -1;
    }

    @Override
    public int getTotalIndexByItem(TodoEntity todoEntity) {
        int sharePosition = 0;
        List<TodoEntity> todoList = null;
        // Unfinished items use their plain index. Finished items are offset by the unfinished rows
        // and the header, unless two-column mode keeps them separate.
        if (todoEntity.getIsFinish() == 0) {
            todoList = getList(0);
        } else {
            if (mIsTwoColumns) {
                todoList = getList(1);
            } else {
                if (mBrowseConfig.isShowGroup()) {
                    sharePosition = getList(0).size() + 1;
                } else {
                    sharePosition = getList(0).size();
                }
                todoList = getList(1);
            }
        }
        int i;
        boolean flag = false;

        // Matched by id; returns -1 when the item is absent.
        for (i = 0; i < todoList.size(); i++) {
            try {
                if (todoList.get(i).getId() == todoEntity.getId()) {
                    flag = true;
                    break;
                }
            } catch (Exception e) {
                Log.w("TodoCustomMode", "getTotalIndexByItem todoList i = " + i + " "+e);
            }
        }
        if (!flag) {
            return -1;
        }
        return sharePosition + i;
    }

    @Override
    public boolean changeGroupExpand(int groupType, boolean switchNow,
                                     boolean isExpanded) {
        // Either toggles the flag or sets it to isExpanded, then reports the resulting state.
        if (switchNow) {
            mBrowseConfig.pGroupExpandArray[groupType] = !mBrowseConfig.pGroupExpandArray[groupType];
        } else {

            mBrowseConfig.pGroupExpandArray[groupType] = isExpanded;
        }
        return mBrowseConfig.pGroupExpandArray[groupType];
    }

    @Override
    public void executePendingTask() {
        // The finish move runs before the add because its captured index assumes nothing has been
        // inserted at the head; the reverse order would shift that index by one.
        if (mPendingFinishTask != null) {
            mPendingFinishTask.run();
            mPendingFinishTask = null;
        }
        if (mPendingAddNewDataTask != null) {
            mPendingAddNewDataTask.run();
            mPendingAddNewDataTask = null;
        }
    }

    private void updateNotChangeFinishCache(TodoEntity todoEntity, int position) {
        synchronized (mLock) {
            try {
                // An empty list skips the write; an out-of-range position is caught and logged.
                if (todoEntity.getIsFinish() == 1) {
                    if (mFinishList.size() > 0)
                        mFinishList.set(position, todoEntity);
                } else {
                    if (mUnFinishList.size() > 0)
                        mUnFinishList.set(position, todoEntity);
                }
            } catch (Exception e) {
                Log.e(TAG, "error in updateNotChangeFinishCache " + e);
            }
        }
    }
    private void refreshUnFinishList(List<TodoEntity> newList) {
        SortUtils.refreshAndSortFromBase(mUnFinishList, newList, new SortUtils.customSortIdComparator());
    }
    private void refreshFinishList(List<TodoEntity> newList) {
        SortUtils.refreshAndSortFromBase(mFinishList, newList, new SortUtils.markFinishTimeComparator());
    }
    private void updateEntityTime(TodoEntity entity, int type, long expire, long remind) {
        // The reminder also becomes the first reminder time.
        entity.setRemindType(type);
        entity.setRemindTime(remind);
        entity.setFirstRemindTime(remind);
        entity.setExpireTime(expire);
    }
    public static void updateList(List<TodoEntity> dataList, List<TodoEntity> newData) {
        // The target is emptied and refilled, so the list object held by the field and by callers
        // stays the same.
        if (null != dataList) {
            dataList.clear();
        } else {
            dataList = new LinkedList<>();
        }
        try{
            dataList.addAll(newData);
        }catch (Exception e){
            Log.e("SortUtils ", " error in "+e);
        }

    }
}
