package com.miui.todo.data.mode;

import android.util.Log;

import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.utils.TimeUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Comparators here never return 0, except customSortIdComparator for equal custom sort ids and
 * the schedule comparators for equal creation times on the same day.
 * Most of them break ties by creation time, newest first.
 */
public class SortUtils {
    /**
     * Index value that tells removeItemOp and updateItemOp to locate the entry by equality instead
     * of by position.
     */
    public static final int NO_INDEX_CODE = -1;


    private SortUtils() {
    }

    /**
     * When remind types differ, the entry whose remind type is 1 goes first; otherwise newer
     * creation time goes first, and equal creation times give 0.
     */
    private static int ScheduleOneDayCompare(TodoEntity lhs, TodoEntity rhs) {
        if (lhs.getRemindType() != rhs.getRemindType()) {
            return lhs.getRemindType() == 1 ? -1 : 1;
        }
        return Long.compare(rhs.getCreateTime(), lhs.getCreateTime());
    }

    /**
     * Sorts innerBaseArray in place, then clears outBaseArray and copies every sorted entry into
     * it. A null comparator logs and returns before the copy, so outBaseArray keeps its old
     * content; a failed sort is logged and the copy still runs.
     */
    public static void refreshAndSortFromBase(List<TodoEntity> outBaseArray, List<TodoEntity> innerBaseArray, Comparator<TodoEntity> comparator) {
        try {
            if (comparator == null) {
                Log.e("SortUtilsError", "comparator = null !");
                return;
            }
            Collections.sort(innerBaseArray, comparator);
        } catch (Exception e) {
            Log.e("SortUtilsError", e.toString());
        }

        if (outBaseArray != null) {
            outBaseArray.clear();
        } else {
            outBaseArray = new LinkedList<>();
        }
        try {
            outBaseArray.addAll(innerBaseArray);
        } catch (Exception e) {
            Log.e("SortUtils ", " error in " + e.toString());
        }
    }

    /**
     * Buckets an entry: 5 finished, 4 no reminder, 0 reminder at or before now, and for future
     * reminders 1, 2 or 3 by whole days past TimeUtils.getTodayStartTimeMillis().
     */
    public static int getScheduleType(TodoEntity todoEntity) {
        if (todoEntity.getIsFinish() == 1) {
            return 5;
        }
        if (todoEntity.getRemindType() == 0) {
            return 4;
        }
        long remindTime = todoEntity.getExpireTime();
        long nowTime = System.currentTimeMillis();
        if (remindTime <= nowTime) {
            return 0;
        }
        // Offset of the reminder from the start value; with a start of T and a reminder at T + 30
        // hours the offset is 30 hours, not under one day but under two, so 2 is returned.
        long midnight = remindTime - TimeUtils.getTodayStartTimeMillis();
        long aDayTimeMills = TimeUnit.DAYS.toMillis(1);
        if (midnight < aDayTimeMills) {
            return 1;
        } else if (midnight < TimeUnit.DAYS.toMillis(2)) {
            return 2;
        }
        return 3;
    }

    /**
     * Earliest expire time first; equal expire times put the newer creation time first and return
     * 1 when those are equal too.
     */
    static class expireTimeComparator implements Comparator<TodoEntity> {
        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            if (lhs.getExpireTime() > rhs.getExpireTime()) {
                return 1;
            } else if (lhs.getExpireTime() == rhs.getExpireTime()) {
                return (lhs.getCreateTime() - rhs.getCreateTime() > 0) ? -1 : 1;
            } else {
                return -1;
            }
        }
    }


    /**
     * Latest mark-finish time first, falling back to newest creation time.
     */
    public static class markFinishTimeComparator implements Comparator<TodoEntity> {
        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            if (lhs.getMarkFinishTime() - rhs.getMarkFinishTime() == 0) {
                return (lhs.getCreateTime() - rhs.getCreateTime() > 0) ? -1 : 1;
            } else if (lhs.getMarkFinishTime() - rhs.getMarkFinishTime() > 0) {
                return -1;
            } else {
                return 1;
            }

        }
    }

    public static class customSortIdComparator implements Comparator<TodoEntity> {
        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            return Long.compare(rhs.getCustomSortId(), lhs.getCustomSortId());
        }
    }

    /**
     * With NO_INDEX_CODE the first equal entry is removed; otherwise the entry at index is
     * removed.
     */
    public static void removeItemOp(TodoEntity object, int index, List<TodoEntity> list) {
        if (index == NO_INDEX_CODE) {
            list.remove(object);
        } else {
            list.remove(index);
        }
    }

    public static void updateItemOp(TodoEntity target, TodoEntity newer, int index, List<TodoEntity> list) {
        if (index == NO_INDEX_CODE) {
            // If target is not in the list, indexOf gives -1 and set throws
            // IndexOutOfBoundsException.
            list.set(list.indexOf(target), newer);
        } else {
            list.set(index, newer);
        }
    }


    /**
     * Newest creation time first; equal times return 1.
     */
    static class createTimeComparator implements Comparator<TodoEntity> {

        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            return (lhs.getCreateTime() - rhs.getCreateTime() > 0) ? -1 : 1;
        }
    }

    /**
     * Orders by the calendar day of expire time through TimeUtils.compareDay, then applies the
     * same-day remind type and creation time rule.
     */
    static class scheduleComparator implements Comparator<TodoEntity> {

        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            int compareDay = TimeUtils.compareDay(lhs.getExpireTime(), rhs.getExpireTime());
            if (compareDay != 0) {
                return compareDay;
            }
            return ScheduleOneDayCompare(lhs, rhs);
        }
    }

    static class scheduleOneDayComparator implements Comparator<TodoEntity> {

        @Override
        public int compare(TodoEntity lhs, TodoEntity rhs) {
            return ScheduleOneDayCompare(lhs, rhs);
        }
    }
}
