package com.miui.todo.data.mode;

import android.database.Cursor;
import android.util.Log;

import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoDao;
import com.miui.todo.data.utils.TodoDataUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 提醒时间的排序模式
 */
@Deprecated
public class ScheduleSortModeImpl implements ScheduleSortMode {

    private static final String TAG = "ScheduleSortModeImpl";

    @Override
    public int getTotalItemCount() {
        return 0;
    }

    @Override
    public void hideItem(TodoEntity entity, int position) {

    }

    @Override
    public void cancelHideItem(TodoEntity entity, int position) {

    }

    @Override
    public void deleteBatch(int[] itemArray) {

    }

    @Override
    public void updateNotChangeFinish(TodoEntity newEntity, int position) {

    }

    @Override
    public void dragItemCache(TodoEntity newEntity, TodoEntity originPreEntity, TodoEntity originNextEntity, int direction) {

    }

    @Override
    public void dragItemDb(TodoEntity dragTargetItem, TodoEntity originPreItem, TodoEntity originNextItem) {

    }

    @Override
    public void setBatchTime(int[] finishArray, int finishState, long finishTime) {

    }

    @Override
    public void swapItemCache(int from, int to) {

    }

    @Override
    public void dragItem(TodoEntity newItemOrigin, TodoEntity aboveItem, TodoEntity nextItem, int direction) {

    }

    @Override
    public void setTimeItem(TodoEntity entity, int newFinishTime) {

    }

    // 分组：0 已过期，1 今天，2 明天，3 以后，4 无提醒，5 已完成
    private DataBrowseConfig mBrowseConfig = new DataBrowseConfig(6);

    /**
     * One list per group index 0 to 5, in the same order getList and the switch statements use; an
     * entity sits in the list its current schedule type selects.
     */
    private List<TodoEntity> mExpireList = new LinkedList<>();
    private List<TodoEntity> mTodayList = new LinkedList<>();
    private List<TodoEntity> mTomorrowList = new LinkedList<>();
    private List<TodoEntity> mFurtherList = new LinkedList<>();
    private List<TodoEntity> mUnScheduleList = new LinkedList<>();
    private List<TodoEntity> mFinishedList = new LinkedList<>();

    /**
     * Loads all groups at once, so getter calls work right after construction.
     */
    public ScheduleSortModeImpl(){
        refreshData();
    }

    @Override
    public void refreshData() {
        // If the query returns null, nothing changes and the lists keep their old contents.
        Cursor cursor = TodoDao.queryAllItem();
        if (cursor != null) {
            // Rows are sorted into temporary lists first; the member lists are only handed to
            // SortUtils once the cursor is fully read and closed.
            List<TodoEntity> expireList = new ArrayList<>();
            List<TodoEntity> todayList = new ArrayList<>();
            List<TodoEntity> tomorrowList = new ArrayList<>();
            List<TodoEntity> furtherList = new ArrayList<>();
            List<TodoEntity> unScheduleList = new ArrayList<>();
            List<TodoEntity> finishedList = new ArrayList<>();

            while (cursor.moveToNext()) {
                TodoEntity entity = TodoDataUtils.getTodoEntity(cursor);
                // A type outside 0 to 5 matches no case, so that row is dropped.
                switch (SortUtils.getScheduleType(entity)) {
                    case 0:
                        expireList.add(entity);
                        break;
                    case 1:
                        todayList.add(entity);
                        break;
                    case 2:
                        tomorrowList.add(entity);
                        break;
                    case 3:
                        furtherList.add(entity);
                        break;
                    case 4:
                        unScheduleList.add(entity);
                        break;
                    case 5:
                        finishedList.add(entity);
                        break;
                }
            }

            cursor.close();

            // Each group gets its own comparator: expire time for overdue items, a one-day
            // schedule order for today and tomorrow, schedule time for later items, create time
            // for items without a reminder, and finish-mark time for finished ones.
            SortUtils.refreshAndSortFromBase(mExpireList, expireList, new SortUtils.expireTimeComparator());
            SortUtils.refreshAndSortFromBase(mTodayList, todayList, new SortUtils.scheduleOneDayComparator());
            SortUtils.refreshAndSortFromBase(mTomorrowList, tomorrowList, new SortUtils.scheduleOneDayComparator());
            SortUtils.refreshAndSortFromBase(mFurtherList, furtherList, new SortUtils.scheduleComparator());
            SortUtils.refreshAndSortFromBase(mUnScheduleList, unScheduleList, new SortUtils.createTimeComparator());
            SortUtils.refreshAndSortFromBase(mFinishedList, finishedList, new SortUtils.markFinishTimeComparator());
        }
    }

    @Override
    public void setShowFinished(boolean finished) {
        // A true value clears pGroupVisibleArray[5], and getGroupItemSize counts a group only
        // while its flag is cleared. So showing finished data makes group 5's rows count, and
        // hiding it gives that group zero rows.
        mBrowseConfig.setShowFinishedData(finished);
        mBrowseConfig.pGroupVisibleArray[5] = !finished;
    }

    @Override
    public DataBrowseConfig getBrowseConfig() {
        return mBrowseConfig;
    }

    @Override
    public List<TodoEntity> getList(int type) {
        // Any other type logs and returns a new empty list, so edits to it never reach this
        // object's state.
        switch (type) {
            case 0:
                return mExpireList;
            case 1:
                return mTodayList;
            case 2:
                return mTomorrowList;
            case 3:
                return mFurtherList;
            case 4:
                return mUnScheduleList;
            case 5:
                return mFinishedList;
            default:
                Log.d(TAG, "error schedule type");
                return new LinkedList<>();
        }
    }

    @Override
    public DataGroupInfo getDataGroupInfo(int position) {
        // Header positions are resolved by getItemGroupType and get only a group type here. Item
        // rows are then placed by comparing against the group starts from getGroupIndex. Example:
        // group 0 expanded with 2 items and group 1 collapsed gives index [0,3,4,...]. Position 2
        // is below index[1]=3, so it is group 0, sub-position 2-0-1=1, the second item.
        DataGroupInfo groupInfo = new DataGroupInfo();
        int[] index = getGroupIndex();
        int groupType = getItemGroupType(position);
        if (groupType == -1) {
            if (position < index[1]) {
                groupInfo.mGroupType = 0;
                groupInfo.mSubPosition = position - index[0] - 1;
            } else if (position < index[2]) {
                groupInfo.mGroupType = 1;
                groupInfo.mSubPosition = position - index[1] - 1;
            } else if (position < index[3]) {
                groupInfo.mGroupType = 2;
                groupInfo.mSubPosition = position - index[2] - 1;
            } else if (position < index[4]) {
                groupInfo.mGroupType = 3;
                groupInfo.mSubPosition = position - index[3] - 1;
            } else if (position < index[5]) {
                groupInfo.mGroupType = 4;
                groupInfo.mSubPosition = position - index[4] - 1;
            } else if (position > index[5]) {
                groupInfo.mGroupType = 5;
                groupInfo.mSubPosition = position - index[5] - 1;
            }
        } else {
            groupInfo.mGroupType = groupType;
        }

        return groupInfo;
    }

    @Override
    public TodoEntity getChildItem(int position) {
        // -1 is treated as "no position" and returns null without computing group starts.
        if (position == -1) {
            return null;
        }
        return getChildItem(getDataGroupInfo(position));
    }


    @Override
    public TodoEntity getChildItem(DataGroupInfo dataGroupInfo) {
        if (dataGroupInfo.mGroupType == -1) {
            return null;
        }
        int size = getList(dataGroupInfo.mGroupType).size();
        // The bounds check makes an out-of-range sub-position return null instead of throwing.
        if (size > 0 && (dataGroupInfo.mSubPosition < size && dataGroupInfo.mSubPosition >= 0)) {
            return getList(dataGroupInfo.mGroupType).get(dataGroupInfo.mSubPosition);
        }
        return null;
    }

    @Override
    public int getItemGroupType(int position) {
        // When a group has zero rows, its start equals the next group's start. The checks run from
        // group 0 upward, so the lowest-numbered group with that start wins.
        int[] index = getGroupIndex();
        if (position == index[0]) {
            return 0;
        } else if (position == index[1]) {
            return 1;
        } else if (position == index[2]) {
            return 2;
        } else if (position == index[3]) {
            return 3;
        } else if (position == index[4]) {
            return 4;
        } else if (position == index[5]) {
            return 5;
        } else {
            return -1;
        }
    }

    @Override
    public int getTotalIndexByItem(TodoEntity entity) {
        // The position is found by group and id, not by equals. Example: the group start is 5 and
        // the match sits at list index 2, giving 5+(2+1)=8, where the +1 steps over the header.
        // With no match, the result is the group start minus 1.
        int type = SortUtils.getScheduleType(entity);
        List<TodoEntity> list = getList(type);
        int groupIndex = getGroupIndex()[type];
        int relativeIndex = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == entity.getId()) {
                relativeIndex = i + 1;
                break;
            }
        }
        return relativeIndex + groupIndex;
    }

    @Override
    public boolean changeGroupExpand(int position, boolean unparallel, boolean isExpand) {
        // Here position is a group index into pGroupExpandArray. unparallel toggles the current
        // state and ignores isExpand; otherwise isExpand is set directly. The return value is the
        // new state.
        if (unparallel) {
            mBrowseConfig.pGroupExpandArray[position] = !mBrowseConfig.pGroupExpandArray[position];
        } else {
            mBrowseConfig.pGroupExpandArray[position] = isExpand;
        }
        return mBrowseConfig.pGroupExpandArray[position];
    }

    @Override
    public int getChangeCountAfterFinish(int position) {
        // getItemCount minus group 5's rows equals index[5], the start of the finished group, so
        // the result is index[5]-position+1. Example: 10 rows with 4 in group 5 and position 3
        // gives 10-4-3+1=4.
        return getItemCount() - getGroupItemSize(5) - position + 1;
    }

    @Override
    public int getFinishItemCount() {
        return getGroupItemSize(5);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        // This counts displayed rows: headers plus items of expanded groups, with groups skipped
        // by pGroupVisibleArray counted as zero.
        for (int i = 0; i < mBrowseConfig.pGroupExpandArray.length; i++) {
            count += getGroupItemSize(i);
        }
        return count;
    }

    @Override
    public int getRealItemCount() {
        int count = 0;
        // Unlike getItemCount, this counts entities only, with no headers, whatever the expand or
        // visibility flags say.
        for (int i = 0; i < mBrowseConfig.pGroupExpandArray.length; i++) {
            count += getList(i).size();
        }
        return count;
    }

    @Override
    public TodoEntity addItem(TodoBaseEntity entity) {
        // The entity is read back by its new id, so the list holds the stored row, and
        // insertAtTop=true places a new unscheduled item first instead of by create time.
        long id = TodoDao.addItem(entity);
        TodoEntity newEntity = TodoDao.queryItemEntity(id);
        int scheduleType = SortUtils.getScheduleType(newEntity);
        addSwitchDifferentItem(newEntity, scheduleType, true);
        return newEntity;
    }

    @Override
    public void deleteItem(TodoEntity entity, int position) {
        // The group is chosen from the entity's own schedule type, and position is passed through
        // unchanged to SortUtils.removeItemOp.
        TodoDao.deleteItem(entity.getId());
        int type = SortUtils.getScheduleType(entity);
        switch (type) {
            case 0:
                SortUtils.removeItemOp(entity,position,mExpireList);
                break;
            case 1:
                SortUtils.removeItemOp(entity,position,mTodayList);
                break;
            case 2:
                SortUtils.removeItemOp(entity,position,mTomorrowList);
                break;
            case 3:
                SortUtils.removeItemOp(entity,position,mFurtherList);
                break;
            case 4:
                SortUtils.removeItemOp(entity,position,mUnScheduleList);
                break;
            case 5:
                SortUtils.removeItemOp(entity,position,mFinishedList);
                break;
        }
    }

    @Override
    public void finishItem(TodoEntity entity) {
        // The copy is changed and the original passed as oldEntity, so updateItem still finds the
        // old group from the unchanged entity.
        TodoEntity newEntity = entity.copy();
        newEntity.setIsFinish(1);
        newEntity.setLastModifiedTime(System.currentTimeMillis());
        updateItem(entity, newEntity);
    }

    @Override
    public void updateItem(TodoEntity oldEntity, TodoEntity newEntity) {
        // -1 is passed as the position for SortUtils.updateItemOp when the caller has no list
        // position.
        updateItem(oldEntity, newEntity, -1);
    }

    @Override
    public void updateItem(TodoEntity oldEntity, TodoEntity newEntity, int position) {
        TodoDao.updateItem(oldEntity.getId(), newEntity);
        int oldType = SortUtils.getScheduleType(oldEntity);
        int newType = SortUtils.getScheduleType(newEntity);
        // When the group changes, the old entity is removed with List.remove, which matches by
        // equals. The new one is then placed by sort order, with insertAtTop=false, so an
        // unscheduled item goes in by create time.
        if (oldType != newType) {
            switch (oldType) {
                case 0:
                    mExpireList.remove(oldEntity);
                    break;
                case 1:
                    mTodayList.remove(oldEntity);
                    break;
                case 2:
                    mTomorrowList.remove(oldEntity);
                    break;
                case 3:
                    mFurtherList.remove(oldEntity);
                    break;
                case 4:
                    mUnScheduleList.remove(oldEntity);
                    break;
                case 5:
                    mFinishedList.remove(oldEntity);
                    break;
                default:
                    Log.d(TAG, "setTime error type");
                    break;
            }
            addSwitchDifferentItem(newEntity, newType, false);
        } else {
            // With the group unchanged, SortUtils.updateItemOp patches the entry inside that one
            // list.
            switch (newType) {
                case 0:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mExpireList);
                    break;
                case 1:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mTodayList);
                    break;
                case 2:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mTomorrowList);
                    break;
                case 3:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mFurtherList);
                    break;
                case 4:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mUnScheduleList);
                    break;
                case 5:
                    SortUtils.updateItemOp(oldEntity, newEntity, position, mFinishedList);
                    break;
                default:
                    Log.d(TAG, "setTime error type");
                    break;
            }
        }
    }

    @Override
    public void unFinishItem(TodoEntity entity, int position) {
        // An item that is not marked finished is left alone, both in the database and in the
        // lists.
        if (entity.getIsFinish() == 0){
            return;
        }

        TodoDao.updateItemFinishStatus(entity.getId(), false);
        SortUtils.removeItemOp(entity,position,mFinishedList);
        // Unlike finishItem, this changes the passed entity itself. The flag is cleared before the
        // type is computed so classification sees the unfinished state; a type of 5 is only
        // logged, and the entity then sits in no list.
        entity.setIsFinish(0);

        int scheduleType = SortUtils.getScheduleType(entity);
        switch (scheduleType) {
            case 0:
                AddSortItemUtils.addExpiredItem(entity,mExpireList);
                break;
            case 1:
                AddSortItemUtils.addOneDayItem(entity,mTodayList);
                break;
            case 2:
                AddSortItemUtils.addOneDayItem(entity,mTomorrowList);
                break;
            case 3:
                AddSortItemUtils.addFutureItem(entity,mFurtherList);
                break;
            case 4:
                AddSortItemUtils.addOneItemByCreateTime(entity,mUnScheduleList);
                break;
            case 5:
                Log.d(TAG, "unfinish error type");
                break;
            default:
                Log.d(TAG, "unfinish error type");
                break;
        }
    }

    @Override
    public void afterDragItem(int srcPosition, int tarPosition, boolean success) {
        // Only a failed drag with a real target is handled here; the source entity and target
        // group are read from the current layout and passed to ScheduleSortDragUtils.
        if (success) {
            return;
        }
        if(tarPosition == -1){
            return;
        }
        DataGroupInfo srcGroupInfo = getDataGroupInfo(srcPosition);
        TodoEntity entity = getChildItem(srcGroupInfo);
        int targetType = getDataGroupInfo(tarPosition).mGroupType;
        ScheduleSortDragUtils.dragItem(this,entity,srcGroupInfo.mGroupType,targetType);
    }

    private void addSwitchDifferentItem(TodoEntity entity, int scheduleType, boolean insertAtTop) {
        // Finished items always go to the front of group 5. A type outside 0 to 5 is ignored, and
        // the entity is added to no list.
        switch (scheduleType) {
            case 0:
                AddSortItemUtils.addExpiredItem(entity,mExpireList);
                break;
            case 1:
                AddSortItemUtils.addOneDayItem(entity,mTodayList);
                break;
            case 2:
                AddSortItemUtils.addOneDayItem(entity,mTomorrowList);
                break;
            case 3:
                AddSortItemUtils.addFutureItem(entity,mFurtherList);
                break;
            case 4:
                if (insertAtTop) {
                    mUnScheduleList.add(0, entity);
                } else {
                    AddSortItemUtils.addOneItemByCreateTime(entity,mUnScheduleList);
                }
                break;
            case 5:
                mFinishedList.add(0, entity);
                break;
        }
    }

    /**
     * 返回数组中记录的是每个group的开头绝对位置
     * 如： [0,2,5]
     * 是0组的开头为0，1组的开头为2，2组的开头是5
     */
    private int[] getGroupIndex() {
        // Each start is the previous start plus the previous group's row count, so group 5's own
        // size is never needed. Example: sizes 3, 1 and 0 give starts 0, 3, 4, 4.
        int[] index = new int[6];
        index[0] = 0;
        index[1] = index[0] + getGroupItemSize(0);
        index[2] = index[1] + getGroupItemSize(1);
        index[3] = index[2] + getGroupItemSize(2);
        index[4] = index[3] + getGroupItemSize(3);
        index[5] = index[4] + getGroupItemSize(4);
        return index;
    }

    private int getGroupItemSize(int index) {
        // A set flag makes the group take no rows at all, header included.
        if (mBrowseConfig.pGroupVisibleArray[index]) {
            return 0;
        }

        // An expanded group counts its header plus every item; a collapsed one counts only its
        // header.
        if (mBrowseConfig.pGroupExpandArray[index]) {
            return getList(index).size() + 1;
        } else {
            return 1;
        }
    }

}
