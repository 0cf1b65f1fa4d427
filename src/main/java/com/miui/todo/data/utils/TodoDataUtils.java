package com.miui.todo.data.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.R;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.utils.TodoUtils;

/**
 * 封装Cursor读取操作
 */
public class TodoDataUtils {
    /**
     * Zero-based column positions read by getTodoEntityWithId; the public ones are also available
     * to callers that read single columns from a cursor with the same layout.
     */
    public static final int ID_INDEX = 0;

    public static final int ID_CONTENT = 1;

    private static final int REMIND_TYPE_INDEX = 2;

    private static final int REMIND_TIME_INDEX = 4;

    /**
     * Expire time is at position 3 and remind time at 4, the reverse of their declaration order.
     */
    private static final int EXPIRE_TIME_INDEX = 3;

    private static final int IS_FINISH_INDEX = 5;

    private static final int MARK_FINISH_TIME_INDEX = 6;

    public static final int LAST_MODIFIED_TIME_INDEX = 7;

    private static final int CREATE_TIMED_INDEX = 8;

    private static final int INPUT_TYPE_INDEX = 9;

    private static final int AUDIO_FILE_NAME_INDEX = 10;

    public static final int CUSTOM_SORT_ID_INDEX = 11;

    private static final int PLAIN_TEXT_INDEX = 12;

    private static final int HIDE_TYPE_INDEX = 13;

    private static final int PRIORITY_INDEX = 14;

    private static final int REMIND_REPEAT_INDEX = 15;

    private static final int CATEGORY_INDEX = 16;

    private static final int LABEL_INDEX = 17;

    public static final int SYNC_ID_INDEX = 18;

    /**
     * Positions jump from 18 to 45, so columns 19 to 44 are not read here, but the cursor must
     * still reach position 54 for LIST_TYPE_INDEX to be readable.
     */
    private static final int SYNC_ETAG_INDEX = 45;

    private static final int SYNC_STATUS_INDEX = 46;

    private static final int AUDIO_FILE_FIELD_INDEX = 47;

    private static final int FIRST_REMIND_TIME_INDEX = 48;

    private static final int FOLDER_ID_INDEX = 49;

    public static final int LOCAL_STATUS_INDEX = 50;

    private static final int SOURCE_INDEX = 51;

    private static final int AUDIO_FILE_SIZA_INDEX = 52;

    private static final int COLOR_LABEL_INDEX = 53;

    private static final int LIST_TYPE_INDEX = 54;

    private TodoDataUtils() {
    }

    /**
     * Takes the id from column 0 and builds the rest through getTodoEntityWithId; the cursor must
     * already be moved onto a row.
     */
    public static TodoEntity getTodoEntity(Cursor cursor) {
        long id = cursor.getLong(ID_INDEX);
        return getTodoEntityWithId(cursor, id);
    }

    /**
     * Reads every mapped column from the current row but takes the id from the caller, so the
     * entity can carry an id other than the one in column 0.
     */
    public static TodoEntity getTodoEntityWithId(Cursor cursor, long id) {
        final String content = cursor.getString(ID_CONTENT);
        final int remindType = cursor.getInt(REMIND_TYPE_INDEX);
        final long remindTime = cursor.getLong(REMIND_TIME_INDEX);
        final long expireTime = cursor.getLong(EXPIRE_TIME_INDEX);
        final int isFinish = cursor.getInt(IS_FINISH_INDEX);
        final long markFinishTime = cursor.getLong(MARK_FINISH_TIME_INDEX);
        final long createTime = cursor.getLong(CREATE_TIMED_INDEX);
        final long lastModifiedTime = cursor.getLong(LAST_MODIFIED_TIME_INDEX);
        final int inputType = cursor.getInt(INPUT_TYPE_INDEX);
        final String audioFileName = cursor.getString(AUDIO_FILE_NAME_INDEX);
        final long customSortId = cursor.getLong(CUSTOM_SORT_ID_INDEX);
        final String plainText = cursor.getString(PLAIN_TEXT_INDEX);
        final int hideType = cursor.getInt(HIDE_TYPE_INDEX);
        final int remindRepeatType = cursor.getInt(REMIND_REPEAT_INDEX);

        final long syncId = cursor.getLong(SYNC_ID_INDEX);
        final long syncEtag = cursor.getLong(SYNC_ETAG_INDEX);
        final int serverStatus = cursor.getInt(SYNC_STATUS_INDEX);
        final String audioFileField = cursor.getString(AUDIO_FILE_FIELD_INDEX);
        final long firstRemindTime = cursor.getLong(FIRST_REMIND_TIME_INDEX);
        final int folderId = cursor.getInt(FOLDER_ID_INDEX);
        final int localStatus = cursor.getInt(LOCAL_STATUS_INDEX);
        final int source = cursor.getInt(SOURCE_INDEX);
        final long audioFileSize = cursor.getLong(AUDIO_FILE_SIZA_INDEX);
        final int colorLabek = cursor.getInt(COLOR_LABEL_INDEX);
        final int listType = cursor.getInt(LIST_TYPE_INDEX);
        return new TodoEntity(id, content, remindType, remindTime, expireTime, isFinish, markFinishTime,
                lastModifiedTime, createTime, inputType, audioFileName,
                customSortId, plainText, hideType, remindRepeatType,
                syncId, syncEtag, serverStatus, audioFileField, firstRemindTime, folderId,
                localStatus, source, audioFileSize, colorLabek, listType);
    }

    /**
     * Builds the values for an insert or update and puts no id, so the row is chosen by the
     * provider on insert or by the selection on update. With isUpdate true the last-modified time
     * is stamped with the current clock; otherwise the entity's stored value is kept.
     */
    public static ContentValues getContentValues(TodoEntity entity, boolean isUpdate) {
        long now = System.currentTimeMillis();
        ContentValues todoValues = new ContentValues();

        todoValues.put("content", entity.getContent());
        todoValues.put("remind_type", entity.getRemindType());
        todoValues.put("remind_time", entity.getRemindTime());
        todoValues.put("expire_time", entity.getExpireTime());
        todoValues.put("is_finish", entity.getIsFinish());
        todoValues.put("mark_finish_time", entity.getMarkFinishTime());
        todoValues.put("create_time", entity.getCreateTime());
        if (isUpdate) {
            todoValues.put("last_modified_time", now);
        } else {
            todoValues.put("last_modified_time", entity.getLastModifiedTime());
        }
        todoValues.put("input_type", entity.getInputType());
        todoValues.put("audio_file_name", entity.getAudioFileName());
        todoValues.put("custom_sort_id", entity.getCustomSortId());
        todoValues.put("plain_text", entity.getPlainText());
        todoValues.put("hide_type", entity.getHideType());
        todoValues.put("remind_repeat_type", entity.getRemindRepeatType());
        todoValues.put("sync_id", entity.getSyncId());
        todoValues.put("sync_etag", entity.getSyncEtag());
        todoValues.put("server_status", entity.getServerStatus());
        todoValues.put("audo_file_field", entity.getAudioFileField());
        todoValues.put("first_remind_time", entity.getFirstRemindTime());
        todoValues.put("folder_id", entity.getFolderId());
        todoValues.put("local_status", entity.getLocalStatus());
        todoValues.put("source", entity.getSource());
        todoValues.put("audio_file_size", entity.getAudioFileSize());
        todoValues.put("color_label", entity.getColorLabel());
        todoValues.put("list_type", entity.getListType());
        return todoValues;
    }

    public static TodoEntity getAlertTodoInfo(Context context, long workOrEventId) {
        // The id is a long, so concatenating it yields a purely numeric selection that needs no
        // selection arguments.
        String selection = "id=" + workOrEventId;
        Cursor c =
                context.getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null, selection, null, null);
        // A null cursor, an empty result or a finished to-do all end in the null return below.
        if (c != null) {
            try {
                // Only the first matching row is used.
                if (c.moveToNext()) {
                    TodoEntity todoEntity = TodoDataUtils.getTodoEntity(c);
                    // finished todos are not alerted
                    if (todoEntity.getIsFinish() != 1) {
                        // A to-do with empty plain text gets a default string from resources, so
                        // the alert has text to show.
                        if (TextUtils.isEmpty(todoEntity.getPlainText())) {
                            todoEntity.setPlainText(TodoUtils.getString(R.string.todo_audio_default_content));
                        }
                        return todoEntity;
                    }
                }
            } finally {
                // Closing in finally also covers the early return of the entity above.
                c.close();
            }
        }

        return null;
    }
}
