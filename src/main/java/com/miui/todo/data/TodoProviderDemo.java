package com.miui.todo.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.miui.todo.data.bean.TodoEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TodoProviderDemo {
    /**
     * 插入待办入口
     * context 应用上下文
     * content 待办内容
     * remindType 第二项菜单选择的提醒类型
     * remindTime 时间选择器给出的提醒时间点
     *
     */
    public static Uri insertItem(Context context, String content, int remindType, long remindTime) {
        //利用ContentValues插入一张表，视为暂时性的“插件”
        ContentValues values = new ContentValues();
        //设置内容、提醒类型和提醒时间
        values.put(Todo.CONTENT, content);
        values.put(Todo.REMIND_TYPE, remindType);
        values.put(Todo.REMIND_TIME, remindTime);
        //ContentResolver为“插件”提供执行场所，封装IO细节
        //uri指示待办插入表格的地址，values包含待办的所有需要数据，我们
        //的待办app以数据库实现
        return context.getContentResolver().insert(Uri.parse(Todo.URI_TODO_OUTER_INSERT), values);
    }

    /**
     *  自定义的子待办接口
     *  context 应用上下文
     *  content 待办内容
     *  remindType 第二项菜单选择的提醒类型
     *  remindTime 时间选择器给出的提醒时间点
     *
     */
    public static Uri insertSubItem(Context context, String content, int remindType, long remindTime) {
        //利用ContentValues插入一张表，视为暂时性的“插件”
        ContentValues values = new ContentValues();
        values.put(Todo.CONTENT, content);
        values.put(Todo.REMIND_TYPE, remindType);
        values.put(Todo.REMIND_TIME, remindTime);
        //标记为含有子任务的清单
        values.put(Todo.LIST_TYPE, Todo.ListType.HAS_SON);
        // Same values and URI as insertItem plus list_type HAS_SON (1); the returned Uri is
        // whatever the provider reports for the new row and may be null.
        return context.getContentResolver().insert(Uri.parse(Todo.URI_TODO_OUTER_INSERT), values);
    }

    /**
     * 查询所有表格信息
     * context 应用上下文
     */
    public static Cursor queryAllItem(Context context) {
        // Null projection, selection and sort order ask for all columns of all rows in the
        // provider's default order; the caller owns the cursor and must close it.
        Cursor cursor = context.getContentResolver().query(Uri.parse(Todo.URI_TODO_OUTER), null, null, null, null);
        return cursor;
    }

    /**
     * 查询特定提醒时段范围内的待办的表格信息
     * context 应用上下文
     * startTime 提醒开始时间
     * endTime   提醒结束时间
     */
    public static Cursor queryItem(Context context, long startTime, long endTime) {
        // The bounds are concatenated as numbers and SQL BETWEEN is inclusive, so startTime 1000
        // and endTime 2000 match remind_time 1000 and 2000, while startTime greater than endTime
        // matches nothing.
        Cursor cursor = context.getContentResolver().query(Uri.parse(Todo.URI_TODO_OUTER), null, Todo.REMIND_TIME + " BETWEEN " + startTime + " AND " + endTime,
                null, null);
        return cursor;
    }

    /**
     * 查询特定提醒时段范围内的未完成待办的表格信息
     * context 应用上下文
     * startTime 提醒开始时间
     * endTime   提醒结束时间
     * Todo.IS_FINISH == 1，为已完成待办, 为了区分是否是完成了的待办
     */
    public static Cursor queryItemUnFinished(Context context, long startTime, long endTime) {
        // Same inclusive range as queryItem with is_finish == 0 added, so a row that
        // changeItemFinishStatus set to is_finish 1 drops out.
        Cursor cursor = context.getContentResolver().query(Uri.parse(Todo.URI_TODO_OUTER), null,
                Todo.REMIND_TIME + " BETWEEN " + startTime + " AND " + endTime +
                        " AND " + Todo.IS_FINISH + " == 0",
                null, null);
        return cursor;
    }

    /**
     * 使用关键字查询所有的待办信息
     * context 应用上下文
     * keyword 关键字
     * order set create time as the order standard
     */
    public static Cursor searchTodoItem(Context context, String keyword) {
        // The keyword is bound through ? and wrapped in %, so it matches anywhere in plain_text; a
        // % or _ inside the keyword still acts as a LIKE wildcard, and a null keyword becomes the
        // literal text null. Rows come back by create_time ascending.
        Cursor cursor = context.getContentResolver().query(Uri.parse(Todo.URI_TODO_OUTER), null,
                Todo.PLAIN_TEXT + " like ?",
                new String[]{"%" + keyword + "%"}, Todo.CREATE_TIME);
        return cursor;
    }

    /**
     * 精确查询指定id的待办Cursor信息
     * context 应用上下文
     * id  每个代办的唯一id
     */
    public static Cursor queryItemCursor(Context context, long id) {
        // Matches rows whose id equals the given id; the cursor may hold no row and must still be
        // closed.
        Cursor cursor = context.getContentResolver().query(Uri.parse(Todo.URI_TODO_OUTER), null, Todo.ID + " = " + id,
                null, null);
        return cursor;
    }

    /**
     * 改变待办完成的状态
     * context 应用上下文
     * id  每个代办的唯一id
     * isFinish 完成状态的设置，true/false
     */
    public static int changeItemFinishStatus(Context context, long id, boolean isFinish) {
        // Builds an update with null selection and arguments; id, last_modified_time and the
        // finish fields all travel in the values, and the return is the row count the provider
        // reports.
        ContentValues values = new ContentValues();
        //设置修改时间
        long currentTime = System.currentTimeMillis();
        //设置修改项的id
        values.put(Todo.ID, id);
        values.put(Todo.LAST_MODIFIED_TIME, currentTime);
        //根据设定项来完成对应的修改工作
        if(isFinish) {
            values.put(Todo.MARK_FINISH_TIME, currentTime);
            values.put(Todo.IS_FINISH, 1);
        } else {
            // Unfinishing writes only is_finish 0; mark_finish_time is left out of the values, so
            // whatever the provider holds there is not cleared by this call.
            values.put(Todo.IS_FINISH, 0);
        }

        //uri指示待办插入表格的地址，values包含待办的所有需要数据，我们
        //的待办app以数据库实现
        return context.getContentResolver().update(Uri.parse(Todo.URI_TODO_OUTER_FINISH), values, null, null);
    }

    /**
     * 改变子代办完成的状态
     * context 应用上下文
     * id  每个代办的唯一id
     * index 子待办的序号
     * isFinish 完成状态的设置，true/false
     */
    public static int changeItemFinishStatus(Context context, long id, int index, boolean isFinish) {
        // Same steps as the overload above plus sub_todo_index; both overloads share the
        // out_finish URI, and only the presence of that key tells their values apart.
        ContentValues values = new ContentValues();
        //设置修改时间
        long currentTime = System.currentTimeMillis();
        //设置修改项的id
        values.put(Todo.ID, id);
        values.put(Todo.LAST_MODIFIED_TIME, currentTime);
        //根据设定项来完成对应的修改工作
        if(isFinish) {
            values.put(Todo.MARK_FINISH_TIME, currentTime);
            values.put(Todo.IS_FINISH, 1);
        } else {
            values.put(Todo.IS_FINISH, 0);
        }
        //设置子代办的区分参数
        values.put(Todo.SUB_TODO_INDEX, index);
        //uri指示待办插入表格的地址，values包含待办的所有需要数据，我们
        //的待办app以数据库实现
        return context.getContentResolver().update(Uri.parse(Todo.URI_TODO_OUTER_FINISH), values, null, null);
    }

    /**
     * 改变待办展开的状态
     * context 应用上下文
     *  id  每个代办的唯一id
     *  isFlex 展开状态的设置，true/false
     */
    public static int changeItemFlexStatus(Context context, long id, boolean isFlex) {
        // Unlike the finish updates, this sets no last_modified_time; isFlex goes into the values
        // as a Boolean, and the id again rides in the values with a null selection.
        ContentValues values = new ContentValues();
        //设置修改项的id
        values.put(Todo.ID, id);
        //根据设定项来完成对应的修改工作
        values.put(Todo.IS_FLEX, isFlex);
        //uri指示待办插入表格的地址，values包含待办的所有需要数据，我们
        //的待办app以数据库实现
        return context.getContentResolver().update(Uri.parse(Todo.URI_TODO_OUTER_FLEX), values, null, null);
    }

    public static List<TodoEntity> queryAodItem(Context context, long startTime,long endTime) {
        Cursor cursor = queryItem(context, startTime, endTime);
        List<TodoEntity> todoEntityList = new ArrayList<TodoEntity>();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndex(Todo.ID));

                String content = cursor.getString(cursor.getColumnIndex(Todo.CONTENT));

                int remindType = cursor.getInt(cursor.getColumnIndex(Todo.REMIND_TYPE));

                long remindTime = cursor.getLong(cursor.getColumnIndex(Todo.REMIND_TIME));

                long expireTime = cursor.getLong(cursor.getColumnIndex(Todo.EXPIRE_TIME));

                int isFinish = cursor.getInt(cursor.getColumnIndex(Todo.IS_FINISH));

                long markFinishTime = cursor.getLong(cursor.getColumnIndex(Todo.MARK_FINISH_TIME));

                long lastModifiedTime = cursor.getLong(cursor.getColumnIndex(Todo.LAST_MODIFIED_TIME));

                long createTime = cursor.getLong(cursor.getColumnIndex(Todo.CREATE_TIME));

                int inputType = cursor.getInt(cursor.getColumnIndex(Todo.INPUT_TYPE));

                String audioFileName = cursor.getString(cursor.getColumnIndex(Todo.AUDIO_FILE_NAME));

                long customSortId = cursor.getLong(cursor.getColumnIndex(Todo.CUSTOM_SORT_ID));

                String plainText = cursor.getString(cursor.getColumnIndex(Todo.PLAIN_TEXT));

                int hideType = cursor.getInt(cursor.getColumnIndex(Todo.HIDE_TYPE));

                int remindRepeatType = cursor.getInt(cursor.getColumnIndex(Todo.REMIND_REPEAT_TYPE));

                long syncId = cursor.getLong(cursor.getColumnIndex(Todo.SYNC_ID));

                long syncEtag = cursor.getLong(cursor.getColumnIndex(Todo.SYNC_ETAG));

                int serverStatus = cursor.getInt(cursor.getColumnIndex(Todo.SERVER_STATUS));

                String audio_FileField = cursor.getString(cursor.getColumnIndex(Todo.AUDIO_FILE_FIELD));

                long firstRemindTime = cursor.getLong(cursor.getColumnIndex(Todo.FIRST_REMIND_TIME));

                int folderId = cursor.getInt(cursor.getColumnIndex(Todo.FOLDER_ID));

                int localStatus = cursor.getInt(cursor.getColumnIndex(Todo.LOCAL_STAUS));

                long audio_FileSize = cursor.getLong(cursor.getColumnIndex(Todo.AUDIO_FILE_SIZE));

                int colorLabel = cursor.getInt(cursor.getColumnIndex(Todo.COLOR_LABEL));

                int src = cursor.getInt(cursor.getColumnIndex(Todo.SOURCE));

                int listType = cursor.getInt(cursor.getColumnIndex(Todo.LIST_TYPE));

                todoEntityList.add(new TodoEntity(id, content , remindType, remindTime,
                        expireTime,  isFinish,  markFinishTime,  lastModifiedTime,
                        createTime,  inputType,  audioFileName,  customSortId, plainText,
                        hideType,  remindRepeatType,  syncId,  syncEtag,  serverStatus,  audio_FileField,    firstRemindTime,
                        folderId,  localStatus,    src,  audio_FileSize,  colorLabel,  listType));
            }

            // Closed once the loop has copied every row; the returned list does not depend on the
            // cursor.
            cursor.close();
        }
        //将arraylist按照提醒类型和创建时间排序
        Collections.sort(todoEntityList, new scheduleOneDayComparator());
        return todoEntityList;
    }

    //比较器提取静态内部类
    static class scheduleOneDayComparator implements Comparator<TodoEntity> {
        /*
         * int compare(TodoEntity t1, TodoEntity t2) 返回一个基本类型的整型，
         * 返回负数表示：t1 小于t2，
         * 返回0 表示：t1和t2相等，
         * 返回正数表示：t1大于t2
         */
        @Override
        public int compare(TodoEntity t1, TodoEntity t2) {
            //首先比较提醒类型 若t1的提醒类型为日期， 则-1， 否则1
            int remindType1 = t1.getRemindType();
            int remindType2 = t2.getRemindType();
            //若t1, t2提醒类型相同，则按照创建时间从晚到早排序
            if(remindType1 != remindType2
                    && (remindType1 == Todo.RemindType.DATE || remindType2 == Todo.RemindType.DATE)) {
                // When exactly one side has remind_type DATE (1), that side sorts first: t1 DATE
                // with t2 ACCURATE_TIME (2) returns -1, and the reverse returns 1. Two different
                // non-DATE types, such as NO_SET and ACCURATE_TIME, fall through to the
                // creation-time rule.
                return (t1.getRemindType() != Todo.RemindType.DATE)? 1 : -1;
            } else {
                // Newer first: t1 created at 200 and t2 at 100 gives Long.compare(100, 200) = -1,
                // so t1 sorts before t2.
                return Long.compare(t2.getCreateTime(), t1.getCreateTime());
            }
        }
    }
}
