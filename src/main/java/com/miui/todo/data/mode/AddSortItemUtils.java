package com.miui.todo.data.mode;

import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.utils.TimeUtils;

import java.util.List;

public class AddSortItemUtils {
    private AddSortItemUtils() {
    }

    /**
     * Stops before the first item with an earlier create time, so newer items come first, and an
     * equal time goes after existing ones. Example: create times [9,7,3] with a new item at 5 stop
     * at index 2, giving [9,7,5,3].
     */
    public static void addOneItemByCreateTime(TodoEntity todoEntity, List<TodoEntity> data) {
        int postion = 0;
        for (TodoEntity entity : data) {
            if (todoEntity.getCreateTime() > entity.getCreateTime()) {
                break;
            }
            postion++;
        }
        data.add(postion, todoEntity);
    }

    public static void addOneDayItem(TodoEntity todoEntity, List<TodoEntity> data) {
        int postion = 0;
        for (TodoEntity entity : data) {
            if (findThePositionInOneDay(todoEntity, entity)) {
                break;
            }
            postion++;
        }
        data.add(postion, todoEntity);
    }

    public static void addFutureItem(TodoEntity todoEntity, List<TodoEntity> data) {
        int postion = 0;
        for (TodoEntity entity : data) {
            // Stops at once when TimeUtils.compareDay of the new and current expire times is
            // negative; otherwise the one-day rule decides for that item.
            if (TimeUtils.compareDay(todoEntity.getExpireTime(), entity.getExpireTime()) < 0) {
                break;
            }

            if (findThePositionInOneDay(todoEntity, entity)) {
                break;
            }
            postion++;
        }
        data.add(postion, todoEntity);
    }

    public static boolean findThePositionInOneDay(TodoEntity todoEntity, TodoEntity entity) {

        if (todoEntity.getRemindType() == 1) {
            if (entity.getRemindType() == 2) {
                return true;
            } else if (entity.getRemindType() == 1 || todoEntity.getCreateTime() > entity.getCreateTime()) {
                return true;
            }
        } else if (todoEntity.getExpireTime() < entity.getExpireTime()) {
            return true;
        } else if (todoEntity.getExpireTime() == entity.getExpireTime() || todoEntity.getCreateTime() > entity.getCreateTime()) {
            return true;
        }
        return false;
    }

    public static void addExpiredItem(TodoEntity todoEntity, List<TodoEntity> data) {
        int postion = 0;
        for (TodoEntity entity : data) {
            // Stops at the first item with a later expire time, or the same expire time and an
            // earlier create time. Example: expires [3,5,5,8] with create times [1,4,2,0] and a
            // new item with expire 5 created at 3. Index 1 fails because 3>4 is false, index 2
            // matches because 3>2 is true, so it lands at index 2.
            if (todoEntity.getExpireTime() < entity.getExpireTime() || (todoEntity.getExpireTime() == entity.getExpireTime()
                    && todoEntity.getCreateTime() > entity.getCreateTime())) {
                break;
            }
            postion++;
        }
        data.add(postion, todoEntity);
    }
}
