package com.miui.pc.data.mode;

import android.database.Cursor;
import android.os.Bundle;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.SyncUtils;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.CustomSortMode;
import com.miui.todo.data.mode.DataBrowseConfig;
import com.miui.todo.data.mode.DataGroupInfo;
import com.miui.todo.data.mode.SortUtils;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.data.utils.TimeUtils;
import com.miui.todo.data.utils.TodoDataUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PcCustomSortModeImpl implements CustomSortMode {

    /**
     * Decides how view positions map to the two lists in getItemCount and getDataGroupInfo.
     */
    private DataBrowseConfig mBrowseConfig;
    /**
     * Items not yet finished; new and reopened items are inserted at index 0.
     */
    private List<TodoEntity> mUnFinishList;
    private List<TodoEntity> mFinishList;
    /**
     * Deferred move from the unfinished to the finished list, set by updateItem and run by
     * executePendingTask; only one is held, so a second assignment before it runs replaces the
     * first.
     */
    private Runnable mPendingFinishTask;
    /**
     * Deferred head insert set by addItemToDb; like the finish task, a later assignment replaces
     * one not yet run.
     */
    private Runnable mPendingAddNewDataTask;

    private final Object mLock = new Object();

    public PcCustomSortModeImpl() {
        mBrowseConfig = new DataBrowseConfig(2);
        mUnFinishList = new LinkedList<>();
        mFinishList = new LinkedList<>();

        mPendingFinishTask = null;
        mPendingAddNewDataTask = null;

        // Runs a full database query while the object is being built, so both lists are filled
        // before any caller reads them.
        refreshData();
    }

    @Override
    public TodoEntity addItemToDb(TodoBaseEntity addEntity) {
        // Re-reads the row by the new id so the returned entity is the stored form rather than the
        // argument.
        long todoId = TodoDao.addItem(addEntity);
        TodoEntity entity = TodoDao.queryItemEntity(todoId);
        // The cache insert is deferred: until executePendingTask runs, getList(0) and every count
        // leave out this item.
        mPendingAddNewDataTask = new Runnable() {

            @Override
            public void run() {
                synchronized (mLock) {
                    mUnFinishList.add(0,entity);
                }
            }
        };
        return  entity;
    }

    @Override
    public TodoEntity addItem(TodoBaseEntity addEntity) {

        // Same insert and re-read as addItemToDb, but the entity goes to the head of the
        // unfinished list at once.
        long todoId = TodoDao.addItem(addEntity);
        TodoEntity entity = TodoDao.queryItemEntity(todoId);
        synchronized (mLock) {
            mUnFinishList.add(0, entity);
        }
        return entity;
    }

    @Override
    public void deleteItem(TodoEntity deleteEntity, int position) {

        // position must index the list chosen by the entity's finish flag, not a view position
        // that counts a group header.
        TodoDao.deleteItem(deleteEntity.getId());

        synchronized (mLock) {
            if (deleteEntity.getIsFinish() == 1) {
                mFinishList.remove(position);
            } else {
                mUnFinishList.remove(position);
            }
        }
    }

    @Override
    public void updateNotChangeFinish(TodoEntity updateEntity, int position) {
        // Writes the row, then overwrites the slot at position in the list that matches the
        // entity's current finish flag.
        TodoDao.updateItem(updateEntity.getId(), updateEntity);
        updateNotChangeFinishCache(updateEntity, position);
    }

    /**
     * 更新item
     * @param updateEntity  更新的实体
     * @param position 列表中的索引, 如果不存在输入-1
     */
    @Override
    public void updateItem(TodoEntity updateEntity, int position) {
        // With position -1 the first database write is skipped; the row is written later only if
        // the finish state changed.
        long id = updateEntity.getId();
        int isFinish = updateEntity.getIsFinish();

        if (position != -1) {
            // 1. 更新到数据库
            TodoDao.updateItem(id, updateEntity);
        }

        //2. 更新缓存队列
        boolean changeFinish = false;
        // has4Data records whether the id was found in either list; changeFinish here means the
        // cached copy was in the finished list.
        boolean has4Data = false;

        int oldPosition = position;

        // The finished list is searched first; the found index replaces the passed position as
        // oldPosition.
        for (int i = 0; i < mFinishList.size(); i++) {
            TodoEntity finishEntity = mFinishList.get(i);
            if (finishEntity.getId() == id) {
                has4Data = true;
                changeFinish = true;
                oldPosition = i;
                break;
            }
        }

        if (!has4Data) {
            for (int i = 0; i < mUnFinishList.size(); i++) {
                TodoEntity nofinishEntity = mUnFinishList.get(i);
                if (nofinishEntity.getId() == id) {
                    has4Data = true;
                    changeFinish = false;
                    oldPosition = i;
                    break;
                }
            }
        }

        // 更新的实体不存在
        if (!has4Data) {
            // An id in neither list ends the call, so with position -1 nothing is written at all.
            return;
        }

        final int finalOldPosition = oldPosition;
        int oldFinished = changeFinish ? 1 : 0;

        // 更新时，完成状态未改变
        if (oldFinished == isFinish) {
            updateNotChangeFinishCache(updateEntity, finalOldPosition);
        } else {
            // Example: an entity at index 3 of the finished list now with isFinish 0 is removed
            // from index 3 and inserted at the head of the unfinished list right away.
            if (oldFinished == 1) {
                // 更新时完成状态已经改变，立即生效
                synchronized (mLock) {
                    mFinishList.remove(finalOldPosition);
                    mUnFinishList.add(0, updateEntity);
                }
            } else {
                // 变为已完成时，缓存更新延迟到 executePendingTask 执行
                mPendingFinishTask = new Runnable() {

                    @Override
                    public void run() {
                        // The index captured now is the one removed when the task runs, so it
                        // presumes the unfinished list keeps its order until executePendingTask.
                        synchronized (mLock) {
                            mUnFinishList.remove(finalOldPosition);
                            mFinishList.add(0, updateEntity);
                        }
                    }
                };
            }
            // Runs in both change branches, so with a real position the row is written a second
            // time here.
            TodoDao.updateItem(id, updateEntity);
        }
    }

    @Override
    public void hideItem(TodoEntity hideEntity, int fromPosition) {
        // fromPosition indexes the list that matches the entity's finish flag.
        TodoDao.hideItem(hideEntity.getId(), true);
        if (hideEntity.getIsFinish() == 1) {
            mFinishList.remove(fromPosition);
        } else {
            mUnFinishList.remove(fromPosition);
        }
    }

    @Override
    public void cancelHideItem(TodoEntity cancelHideEntity, int toPosition) {
        // Restores the hidden flag and puts the entity back at toPosition in the list picked by
        // its finish flag.
        TodoDao.hideItem(cancelHideEntity.getId(), false);
        if (cancelHideEntity.getIsFinish() == 1) {
            mFinishList.add(toPosition, cancelHideEntity);
        } else {
            mUnFinishList.add(toPosition, cancelHideEntity);
        }
    }

    @Override
    public void unFinishItem(TodoEntity unfinishEntity, int fromPosition) {

        // An entity already unfinished is left untouched, with no database write.
        if(unfinishEntity.getIsFinish() == 0){
            return;
        }

        int toPosition = 0;

        TodoDao.updateItemFinishStatus(unfinishEntity.getId(), false);

        synchronized (mLock) {
            mFinishList.remove(fromPosition);
            // The flag is set on the cached object so later getIsFinish checks send it to the
            // unfinished list.
            unfinishEntity.setIsFinish(0);
            mUnFinishList.add(toPosition, unfinishEntity);
        }
    }

    /**
     * 设置时间
     **/
    @Override
    public void setTimeItem(TodoEntity updateEntity, int position) {
        updateNotChangeFinish(updateEntity, position);
    }

    /**
     * 拖拽item
     * item 当前拖拽的item
     * 该item的前一个item
     * 该item的后一个item
     * item原来的位置
     */
    @Override
    public void dragItem(TodoEntity todoEntity, TodoEntity previousEntity, TodoEntity nextEntity, int fromPosition) {

        // 更新到数据库
        dragItemDb(todoEntity, previousEntity, nextEntity);

        // 更新到缓存队列
        dragItemCache(todoEntity, previousEntity, nextEntity, fromPosition);
    }

    @Override
    public void dragItemDb(TodoEntity todoEntity,  TodoEntity previousEntity, TodoEntity nextEntity) {
        // A missing neighbour is passed to the DAO as -1.
        long previousId = previousEntity == null ? -1 : previousEntity.getId();
        long nextId = nextEntity == null ? -1 : nextEntity.getId();
        // The DAO takes the next id before the previous id, the reverse of this method's
        // parameters.
        TodoDao.dragItem(todoEntity.getId(), nextId, previousId);

        Bundle extractBundle = new Bundle();
        // After the reorder a sync is requested with a push_type extra in the bundle.
        extractBundle.putInt("push_type", 2);
        SyncUtils.requestSync(NoteApp.getInstance(), extractBundle, true);
    }

    @Override
    public void dragItemCache(TodoEntity todoEntity,  TodoEntity previousEntity, TodoEntity nextEntity, int fromPosition) {
        synchronized (mLock) {
            // The dragged item is removed first so indexOf below sees the list without it. A
            // neighbour not found gives -1 + 1 = 0, inserting at the head. With no neighbours the
            // item goes back to its old place.
            mUnFinishList.remove(fromPosition);
            int toPosition;
            // 插入到上一个实例后面
            if (previousEntity != null) {
                // Example: unfinished [A,B,C,D], D dragged from 3 with previous A: removal gives
                // [A,B,C], indexOf(A)+1 is 1, so the list becomes [A,D,B,C].
                toPosition = mUnFinishList.indexOf(previousEntity) + 1;
            } else if (nextEntity != null) {
                toPosition = mUnFinishList.indexOf(nextEntity);
            } else {
                toPosition = fromPosition;
            }
            mUnFinishList.add(toPosition, todoEntity);
        }
    }

    @Override
    public void swapItemCache(int fromDataPosition, int toDataPosition){
        synchronized (mLock) {
            // Only the unfinished list is swapped; both indices are positions in that list.
            Collections.swap(mUnFinishList, fromDataPosition, toDataPosition);
        }
    }

    @Override
    public void afterDragItem(int fromPosition, int position, boolean isDrop) {
        // Nothing is written unless the drag ended in a drop; the cache is read as already
        // rearranged, and only the database is updated here.
        if (isDrop) {
            if (position == -1) return;
            TodoEntity updateEntity = getChildItem(getDataGroupInfo(position));
            TodoEntity previousEntity = null;
            TodoEntity nextEntity = null;
            int previousPosition = position - 1;
            int nextPosition = position + 1;
            // At position 0 there is no previous neighbour, so previous is passed as -1.
            if (previousPosition >= 0) {
                previousEntity = getChildItem(getDataGroupInfo(previousPosition));
            }
            // next is bounded by the unfinished size, so the last unfinished row gets no next
            // neighbour even when finished rows follow.
            if (nextPosition < getList(0).size()) {
                nextEntity = getChildItem(getDataGroupInfo(nextPosition));
            }

            dragItemDb(updateEntity, previousEntity, nextEntity);
        }
    }

    @Override
    public List<TodoEntity> getList(int listType){
        // Any listType other than 1 returns the unfinished list.
        return listType == 1 ? mFinishList : mUnFinishList;
    }

    @Override
    public void setBatchTime(int[] positions, int remindType, long timeMillis) {
        synchronized (mLock) {
            int unFinishSize = mUnFinishList.size();
            // A remindType other than 1 or 2 leaves both times at 0.
            long expire = 0;
            long remind = 0;
            if (remindType == 1) {
                // Type 1 expires at the end of the given day and takes its remind time from
                // getTodayRemindMillis; type 2 uses timeMillis for both.
                expire = TimeUtils.getDateEndMillis(timeMillis);
                remind = TimeUtils.getTodayRemindMillis(timeMillis);
            } else if (remindType == 2) {
                expire = timeMillis;
                remind = timeMillis;
            }
            TodoEntity selectEntity;
            String[] uuidList = new String[positions.length];
            // positions are view positions; a row that maps to neither group leaves its uuidList
            // slot null.
            for(int i = 0; i < positions.length; i++){
                int position = positions[i];
                DataGroupInfo dataGroupInfo = getDataGroupInfo(positions[i]);
                int rawPosition = dataGroupInfo.mSubPosition;
                switch (dataGroupInfo.mGroupType){
                    case 0:
                        selectEntity = mUnFinishList.get(rawPosition);
                        updateEntityTime(selectEntity, remindType, expire, remind);
                        // The entity was already changed in place, so set stores the same object
                        // back.
                        mUnFinishList.set(rawPosition, selectEntity);

                        break;
                    case 1:
                        selectEntity = mFinishList.get(rawPosition);
                        updateEntityTime(selectEntity, remindType, expire, remind);
                        mFinishList.set(rawPosition, selectEntity);

                        break;
                    default:
                        selectEntity = null;
                        break;
                }
                if(null != selectEntity){
                    uuidList[i] = selectEntity.getId() + "";
                }
            }
            // The database gets the same remind type and times as the cache, with ids as strings.
            TodoDao.setBatchTime(uuidList, remindType, remind, expire);
        }
    }

    /**
     * 更新实体的提醒时间与过期时间
     */
    private void updateEntityTime(TodoEntity entity, int remindType, long expireTime,  long remindTime) {
        entity.setRemindType(remindType);
        entity.setRemindTime(remindTime);
        // The first remind time is set to the same value as the remind time.
        entity.setFirstRemindTime(remindTime);
        entity.setExpireTime(expireTime);
    }

    @Override
    public void deleteBatch(int[] positions) {
        synchronized (mLock){
            // Entities are collected first and removed after the loop, because removing inside the
            // loop would shift the indices of later positions.
            List<TodoEntity> unFinishRemoved = new ArrayList<>();
            List<TodoEntity> finishRemoved = new ArrayList<>();
            TodoEntity selectEntity;
            String[] uuidList = new String[positions.length];
            for(int i = 0; i < positions.length; i++){
                int position = positions[i];
                DataGroupInfo dataGroupInfo = getDataGroupInfo(positions[i]);
                int rawPosition = dataGroupInfo.mSubPosition;
                switch (dataGroupInfo.mGroupType){
                    case 0:
                        selectEntity = mUnFinishList.get(rawPosition);
                        unFinishRemoved.add(selectEntity);
                        break;
                    case 1:
                        selectEntity = mFinishList.get(rawPosition);
                        finishRemoved.add(selectEntity);
                        break;
                    default:
                        selectEntity = null;
                        break;
                }
                if(null != selectEntity){
                    uuidList[i] = selectEntity.getId() + "";
                }
            }
            // removeAll matches by equals, so each collected entity is removed from its own list.
            mUnFinishList.removeAll(unFinishRemoved);
            mFinishList.removeAll(finishRemoved);
            TodoDao.localDeleteBatch(uuidList);
        }
    }

    @Override
    public int getChangeCountAfterFinish(int selectCount) {
        // Example: 10 unfinished and 3 selected gives 10 - 3 + 1 = 8.
        int changeCount = getList(0).size();
        changeCount -= selectCount;
        changeCount ++;
        return changeCount;
    }

    @Override
    public int getItemGroupType(int position) {
        // Returns -1 for every position.
        return -1;
    }

    @Override
    public int getFinishItemCount(){
        return getList(1).size();
    }

    @Override
    public int getTotalItemCount(){
        return getList(0).size() + getList(1).size();
    }

    /**
     * item count在非分组模式下, 值为行数个数. 在分组模式下, 为group头的个数加上展开的行数
     */
    @Override
    public int getItemCount() {
        // Example, grouped with 5 unfinished and 2 finished: collapsed gives 1 + 5 = 6, expanded 1
        // + 5 + 2 = 8; with no finished items there is no header and the count is 5.
        int count;
        switch (mBrowseConfig.mShowListType) {
            case 0:
                count = getList(0).size();
                break;
            case 1:
                count = getList(1).size();
                break;
            default:
                if (mBrowseConfig.isShowGroup()) {
                    int finishSize = getList(1).size();
                    if (finishSize > 0) {
                        count = 1;     // 已完成item group
                        if (mBrowseConfig.pGroupExpandArray[1]) {
                            count += getList(0).size() +
                                    getList(1).size();
                        } else {
                            count += getList(0).size();
                        }
                    } else {
                        count = getList(0).size();
                    }
                } else {
                    // Without grouping, finished rows are counted only when pShowFinished is set.
                    if (!mBrowseConfig.pShowFinished) {
                        count = getList(0).size();
                    } else {
                        count = getList(0).size()
                                + getList(1).size();
                    }
                }
                break;
        }
        return count;
    }

    @Override
    public int getRealItemCount() {
        return getList(0).size()
                + getList(1).size();
    }

    @Override
    public void refreshData() {

        // Staged tasks are dropped because their changes are already in the database, which the
        // rebuilt lists come from.
        mPendingFinishTask = null;
        mPendingAddNewDataTask = null;

        Cursor c = TodoDao.queryAllItem();
        if (null != c) {
            List<TodoEntity> fetchUnfinishItems = new ArrayList<>();
            List<TodoEntity> fetchFinishedItems = new ArrayList<>();
            while (c.moveToNext()) {
                TodoEntity entity = TodoDataUtils.getTodoEntity(c);
                // Rows with local status 3 or 4 are left out of both lists.
                if (entity.getLocalStatus() == 3 ||
                        entity.getLocalStatus() == 4) {
                    continue;
                }
                // Only isFinish 0 counts as unfinished; any other value goes to the finished list.
                if (entity.getIsFinish() == 0) {
                    fetchUnfinishItems.add(entity);
                } else {
                    fetchFinishedItems.add(entity);
                }
            }
            c.close();
            //更新到缓存
            refreshUnFinishList(fetchUnfinishItems);
            refreshFinishList(fetchFinishedItems);
        }
    }

    @Override
    public void setShowFinished(boolean showFinished){
        mBrowseConfig.setShowFinishedData(showFinished);
    }

    @Override
    public DataBrowseConfig getBrowseConfig() {
        return mBrowseConfig;
    }

    /**
     * 获取相应position实例
     *
     */
    @Override
    public TodoEntity getChildItem(int position) {
        // Maps the view position first, so a group header row yields null.
        return getChildItem(getDataGroupInfo(position));
    }

    @Override
    public TodoEntity getChildItem(DataGroupInfo dataGroupInfo) {
        // Group type -1 marks a position with no list behind it.
        if (dataGroupInfo.mGroupType == -1) {
            return null;
        }
        int count = getList(dataGroupInfo.mGroupType).size();
        // Bounds are checked so a header (sub position -1) or an index past the list end gives
        // null instead of an exception.
        if (count <= 0 || dataGroupInfo.mSubPosition >= count || dataGroupInfo.mSubPosition < 0) {
            return null;
        }
        return getList(dataGroupInfo.mGroupType).get(dataGroupInfo.mSubPosition);
    }

    /**
     * 获取相应position的实例的分组信息
     * 在分组模式下, 已完成列表为一个group
     */
    @Override
    public DataGroupInfo getDataGroupInfo(int position) {
        // Example with 5 unfinished: grouped, position 5 is the header (1, -1) and position 7 is
        // finished index 1; ungrouped, position 7 is finished index 2. The expand flag is not read
        // here.
        DataGroupInfo info = new DataGroupInfo();
        switch (mBrowseConfig.mShowListType) {
            case 1:
                info.mGroupType = 1;
                info.mSubPosition = position;
                break;
            case 0:
                info.mGroupType = 0;
                info.mSubPosition = position;
                break;
            default:
                if (position < getList(0).size()) {
                    info.mGroupType = 0;
                    info.mSubPosition = position;
                } else if (mBrowseConfig.isShowGroup()) {
                    if (position == getList(0).size()) {
                        info.mGroupType = 1;
                        info.mSubPosition = -1;
                    } else {
                        int finishSize = getList(1).size();
                        if (finishSize > 0) {
                            info.mGroupType = 1;
                            info.mSubPosition = position - getList(0).size() - 1;
                        }
                    }
                } else {
                    int finishSize = getList(1).size();
                    if (finishSize > 0) {
                        info.mGroupType = 1;
                        info.mSubPosition = position - getList(0).size();
                    }
                }
                break;
        }
        return info;
    }

    /**
     * 定位一条实例在所有行的索引(0至size())
     */
    @Override
    public int getTotalIndexByItem(TodoEntity entity) {
        // Matches by id within the entity's own list only, so a finished item's index is not
        // offset by the unfinished count; -1 if absent.
        int position = -1;
        List<TodoEntity> queryList;
        if (entity.getIsFinish() == 0){
            queryList = getList(0);
        } else {
            queryList = getList(1);
        }
        for (int i = 0; i < queryList.size(); i++) {
            if(queryList.get(i).getId() == entity.getId()){
                position = i;
                break;
            }
        }
        return 0 + position;
    }

    /**
     * 改变扩展或收缩展开数组
     * @param isToggle true toggle group, false根据 @param expand设置值
     */
    @Override
    public boolean changeGroupExpand(int groupPosition, boolean isToggle, boolean expand) {
        // groupPosition indexes pGroupExpandArray; getItemCount reads slot 1 for the finished
        // group. The new value is returned.
        if (isToggle) {
            mBrowseConfig.pGroupExpandArray[groupPosition] =
                    !mBrowseConfig.pGroupExpandArray[groupPosition];
        } else {
            mBrowseConfig.pGroupExpandArray[groupPosition] = expand;
        }
        return mBrowseConfig.pGroupExpandArray[groupPosition];
    }

    @Override
    public void executePendingTask() {
        // The finish move runs before the add because the add inserts at index 0, which would
        // shift the unfinished index the finish task captured. Each task is cleared after it runs,
        // so a repeat call does nothing.
        if (mPendingFinishTask != null) {
            mPendingFinishTask.run();
            mPendingFinishTask = null;
        }

        if (mPendingAddNewDataTask != null) {
            mPendingAddNewDataTask.run();
            mPendingAddNewDataTask = null;
        }
    }

    /**
     * listPosition indexes the list matching the entity's finish flag; an empty list skips the
     * write, but a non-empty list still needs listPosition in range.
     */
    private void updateNotChangeFinishCache(TodoEntity updateEntity, int listPosition) {
        synchronized (mLock) {
            if (updateEntity.getIsFinish() == 1) {
                if (mFinishList.size() > 0) {
                    mFinishList.set(listPosition, updateEntity);
                }
            } else {
                if (mUnFinishList.size() > 0) {
                    mUnFinishList.set(listPosition, updateEntity);
                }
            }
        }
    }

    private void refreshUnFinishList(List<TodoEntity> fetchEntities) {
        // 更新至本地未完成队列
        SortUtils.customSortIdComparator comparator
                = new SortUtils.customSortIdComparator();
        // The unfinished list is rebuilt from the fetched rows and ordered by
        // customSortIdComparator.
        SortUtils.refreshAndSortFromBase(mUnFinishList, fetchEntities,
                comparator);
    }

    private void refreshFinishList(List<TodoEntity> fetchEntities) {
        // 更新至本地完成队列
        SortUtils.markFinishTimeComparator comparator
                = new SortUtils.markFinishTimeComparator();
        // The finished list is rebuilt the same way but ordered by markFinishTimeComparator.
        SortUtils.refreshAndSortFromBase(mFinishList, fetchEntities,
                comparator);
    }
}
