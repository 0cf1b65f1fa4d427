/*
 * Decides what happens when a to-do item is dragged between schedule sections, and applies the
 * change through a ScheduleSortMode. dragItem dispatches on the source section to a per-source
 * method, which switches on the target section and returns a result code. Moves to today or
 * tomorrow rewrite the remind and expire times, moves to no schedule clear them, and moves to
 * finished call finishItem. Every rewrite is made on a copy and handed to mode.updateItem together
 * with the original. Moves into the future section change nothing here and only report that a time
 * must be chosen.
 */
package com.miui.todo.data.mode;

import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.utils.TimeUtils;

public class ScheduleSortDragUtils {

    /**
     * Result codes of dragItem: INVALID_DRAG means nothing was changed, and the NEED_ codes mean
     * nothing was changed yet but the caller has to get a time (code 2 also tells it the finished
     * flag must be cleared). CHANGE_SUCCESS means the mode was already updated.
     */
    public static final int INVALID_DRAG = 0;
    public static final int NEED_SETTING_TIME = 1;
    public static final int NEED_SETTING_TIME_AND_CANCEL_FINISH = 2;
    public static final int CHANGE_SUCCESS = 3;
    public static final int CHANGE_FAIL = 4;

    // Sections: 0 expired, 1 today, 2 tomorrow, 3 future, 4 no schedule, 5 finished
    public static int dragItem(ScheduleSortMode mode, TodoEntity item, int from, int to) {
        // Unknown source values fall through to INVALID_DRAG, and every per-source method refuses
        // the expired section as a target.
        switch (from) {
            case 0: // expired
                return dragItemFromExpired(mode, item, to);
            case 1: // today
                return dragItemFromToday(mode, item, to);
            case 2: // tomorrow
                return dragItemFromTomorrow(mode, item, to);
            case 3: // future
                return dragItemFromFuther(mode, item, to);
            case 4: // no schedule
                return dragItemFromUnSchedule(mode, item, to);
            case 5: // finished
                return dragItemFromFinished(mode, item, to);
        }
        return INVALID_DRAG;
    }

    /**
     * From expired, any target but expired itself is accepted, and the future target leaves the
     * item untouched and only returns NEED_SETTING_TIME.
     */
    private static int dragItemFromExpired(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                updateToDayFromComm(mode, item, true, false);
                return CHANGE_SUCCESS;
            case 2: // tomorrow
                updateToDayFromComm(mode, item, false, false);
                return CHANGE_SUCCESS;
            case 3: // future
                return NEED_SETTING_TIME;
            case 4: // no schedule
                cancelItemTime(mode, item, false);
                return CHANGE_SUCCESS;
            case 5: // finished
                mode.finishItem(item);
                return CHANGE_SUCCESS;
        }
        return INVALID_DRAG;
    }

    private static int dragItemFromToday(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                // Dropping into the section the item came from is a no-op, as in every per-source
                // method.
                return INVALID_DRAG;
            case 2: // tomorrow
                updateToDayFromComm(mode, item, false, false);
                return CHANGE_SUCCESS;
            case 3: // future
                return NEED_SETTING_TIME;
            case 4: // no schedule
                cancelItemTime(mode, item, false);
                return CHANGE_SUCCESS;
            case 5: // finished
                mode.finishItem(item);
                return CHANGE_SUCCESS;
        }
        return INVALID_DRAG;
    }

    private static int dragItemFromTomorrow(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                updateToDayFromComm(mode, item, true, false);
                return CHANGE_SUCCESS;
            case 2: // tomorrow
                return INVALID_DRAG;
            case 3: // future
                return NEED_SETTING_TIME;
            case 4: // no schedule
                cancelItemTime(mode, item, false);
                return CHANGE_SUCCESS;
            case 5: // finished
                mode.finishItem(item);
                return CHANGE_SUCCESS;
        }
        return INVALID_DRAG;
    }

    private static int dragItemFromFuther(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                updateToDayFromComm(mode, item, true, false);
                return CHANGE_SUCCESS;
            case 2: // tomorrow
                updateToDayFromComm(mode, item, false, false);
                return CHANGE_SUCCESS;
            case 3: // future
                return INVALID_DRAG;
            case 4: // no schedule
                cancelItemTime(mode, item, false);
                return CHANGE_SUCCESS;
            case 5: // finished
                mode.finishItem(item);
                return CHANGE_SUCCESS;
        }
        return INVALID_DRAG;
    }

    /**
     * An unscheduled item has no remind time to shift, so it goes through
     * updateToDayFromUnSchedule, which builds the times from scratch.
     */
    private static int dragItemFromUnSchedule(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                updateToDayFromUnSchedule(mode, item, true, false);
                return CHANGE_SUCCESS;
            case 2: // tomorrow
                updateToDayFromUnSchedule(mode, item, false, false);
                return CHANGE_SUCCESS;
            case 3: // future
                return NEED_SETTING_TIME;
            case 4: // no schedule
                return INVALID_DRAG;
            case 5: // finished
                mode.finishItem(item);
                return CHANGE_SUCCESS;
        }
        return INVALID_DRAG;
    }

    /**
     * Leaving finished must also clear the finished flag, which is why the future target gets its
     * own code and the other moves pass a clear flag.
     */
    private static int dragItemFromFinished(ScheduleSortMode mode, TodoEntity item, int to) {
        switch (to) {
            case 0: // expired
                return INVALID_DRAG;
            case 1: // today
                updateToDayFromFinished(mode, item, true);
                return CHANGE_SUCCESS;
            case 2: // tomorrow
                updateToDayFromFinished(mode, item, false);
                return CHANGE_SUCCESS;
            case 3: // future
                return NEED_SETTING_TIME_AND_CANCEL_FINISH;
            case 4: // no schedule
                // Passing true makes cancelItemTime also reset isFinish to 0, so the item lands
                // unscheduled and unfinished.
                cancelItemTime(mode, item, true);
                return CHANGE_SUCCESS;
            case 5: // finished
                return INVALID_DRAG;
        }
        return INVALID_DRAG;
    }

    /**
     * Moves the item's existing remind time onto today or tomorrow by passing the old value to
     * TimeUtils, then derives the expire time from the new remind time.
     */
    private static void updateToDayFromComm(ScheduleSortMode mode, TodoEntity item, boolean isToday, boolean isClearFinish) {
        long time = item.getRemindTime();
        time = isToday ? TimeUtils.getTodayRemindMillis(time) : TimeUtils.getTomorrowRemindMillis(time);
        // remind type 2 expires at the remind time itself, others at the end of that day
        long endTime = item.getRemindType() == 2 ? time : TimeUtils.getDateEndMillis(time);

        // Edits go to a copy, so item still holds the old state when both are passed to
        // updateItem.
        TodoEntity copy = item.copy();
        copy.setRemindTime(time);
        copy.setExpireTime(endTime);
        // isClearFinish is true only when called from updateToDayFromFinished.
        if (isClearFinish) {
            copy.setIsFinish(0);
        }
        mode.updateItem(item, copy);
    }

    private static void updateToDayFromUnSchedule(ScheduleSortMode mode, TodoEntity item, boolean isToday, boolean isClearFinish) {
        // as the item is reminderless, we need to set reminder type, remind time and end time
        TodoEntity copy = item.copy();
        // Unlike updateToDayFromComm, these TimeUtils calls take no old time, and the expire time
        // is always the end of the chosen day whatever the remind type.
        long remindTime = isToday ? TimeUtils.getTodayRemindMillis() : TimeUtils.getTomorrowRemindMillis();
        long endTime = isToday ? TimeUtils.getTodayEndMillis() : TimeUtils.getTomorrowEndMillis();
        copy.setRemindTime(remindTime);
        copy.setExpireTime(endTime);
        // Type 1 takes the item out of type 0, the value updateToDayFromFinished reads as
        // reminderless and cancelItemTime writes.
        copy.setRemindType(1);
        if (isClearFinish) {
            copy.setIsFinish(0);
        }
        mode.updateItem(item, copy);
    }

    private static void updateToDayFromFinished(ScheduleSortMode mode, TodoEntity item, boolean isToday) {
        if (item.getRemindType() == 0) {
            // as the item is reminderless, we need to set reminder type, remind time and end time
            updateToDayFromUnSchedule(mode, item, isToday, true);
        } else {
            // as the item has a reminder, only its times are moved
            updateToDayFromComm(mode, item, isToday, true);
        }
    }

    private static void cancelItemTime(ScheduleSortMode mode, TodoEntity item, boolean isFinished) {
        // as the item is moved to unscheduled, we need to remove value of remind time, end time and type
        TodoEntity copy = item.copy();
        // Both times are zeroed together with type 0, the same combination updateToDayFromFinished
        // checks for.
        copy.setRemindTime(0L);
        copy.setExpireTime(0L);
        copy.setRemindType(0);
        // Only the drag from finished passes true, so isFinish is reset to 0 only for items
        // leaving that section.
        if (isFinished) {
            copy.setIsFinish(0);
        }

        mode.updateItem(item, copy);
    }

}
