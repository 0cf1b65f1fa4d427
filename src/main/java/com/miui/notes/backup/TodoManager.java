package com.miui.notes.backup;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.AudioUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.DragSort;
import com.miui.todo.data.utils.GuideUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TodoManager {
    private static final String TAG = "TodoManager";
    private Context mContext;
    private ContentResolver mResolver;
    private HashMap<String, Uri> mAttach2Uri;

    public static final long NO_NEED_RESTORE = -1;
    public static final long NEED_RESTORE = 0;

    public TodoManager(Context context) {
        mContext = context;
        mResolver = mContext.getContentResolver();
        mAttach2Uri = new HashMap<>();
    }

    /** Deletes every todo for real. */
    public void deleteAllData() {
        TodoProviderAccessUtils.deleteAllItem();
    }

    /**
     * Iterates over the live map, so removal through the iterator changes the map itself.
     */
    Iterator<Map.Entry<String, Uri>> getAttachesIterator() {
        return mAttach2Uri.entrySet().iterator();
    }

    Uri getAttachesUriByName(String name) {
        return mAttach2Uri.get(name);
    }

    public long restoreInfo(TodoProtos.TodoEntity info) throws IOException {
        TodoBaseEntity restoreInfo = new TodoBaseEntity(info.getContent(),
                info.getRemindTime(),
                info.getRemindType(),
                info.getInputType(),
                info.getAudioFileName(),
                info.getPlainText(),
                info.getRemindRepeatType(),
                info.getColorLabel(),
                info.getListType(),
                info.getFirstRemindTime());

        boolean isTodoIntroductionAdd = PreferenceUtils.getAddTodoIntroduction(NoteApp.getInstance());
        if (isTodoIntroductionAdd) {
            boolean isGuideTodo = GuideUtils.isGuideTodo(restoreInfo);
            if (isGuideTodo) {
                return NO_NEED_RESTORE;
            }
        }

        long ret = NO_NEED_RESTORE;
        boolean needInsert = true;
        // Several matching rows still count as one match, and only the first is examined below.
        Cursor c = mResolver.query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null,
                "content= ? and create_time= ?",
                new String[]{info.getContent(), info.getCreateTime() + ""}, null);
        if (c != null && c.getCount() != 0) {
            needInsert = false;
        }
        if (needInsert) {
            ret = NEED_RESTORE;
        }

        if (c != null) {
            try {
                // Columns are read by position, so this depends on the provider's column order for
                // a null projection.
                if (c.getCount() != 0 && c.moveToFirst()) {
                    int local_status = c.getInt(50);
                    if (local_status == 3) {
                        if (info.getLocalStatus() != 3) {
                            ret = c.getInt(0);
                            TodoProviderAccessUtils.deleteItem(ret);
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if the delete throws.
                c.close();
            }
        }
        return ret;
    }

    /**
     * Returns null when no row has this id. If reading throws, the error is logged and the fields
     * copied so far are still built and returned, so callers get a partial entity rather than
     * null.
     */
    TodoProtos.TodoEntity loadTodoEntity(long todoId) throws IOException {
        TodoProtos.TodoEntity.Builder todo = TodoProtos.TodoEntity.newBuilder();
        Cursor cursor = null;
        try {
            cursor = mResolver.query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null, "id= ? ",
                    new String[]{String.valueOf(todoId)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Unknown column names are logged and skipped in setTodoEntityField, so extra
                // columns do not stop the backup.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    setTodoEntityField(todo, cursor, i);
                }
                // Runs after the fields are copied, while the cursor still points at the row.
                backupAttachmentIfNeed(cursor);
            } else {
                // no such todo
                return null;
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to load todo entity, id=" + todoId, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return todo.build();
    }

    /**
     * The put calls after prepareTodoContentValues replace the backed-up values, so the row gets a
     * fresh sort position from DragSort.getBigSortId and starts with 0 in sync_id, sync_etag and
     * local_status.
     */
    public long addTodoEntity(TodoProtos.TodoEntity info) {
        ContentValues values = prepareTodoContentValues(info);
        values.put("custom_sort_id", DragSort.getBigSortId());
        values.put("sync_id", 0L);
        values.put("sync_etag", 0L);
        values.put("local_status", 0);
        Uri todoUri = mResolver.insert(Uri.parse("content://com.miui.todo.provider/todo/private"), values);

        long todoId = Long.parseLong(todoUri.getPathSegments().get(1));
        // Input type 1 is the case that carries an audio file name, matching the check in
        // backupAttachmentIfNeed.
        if (info.getInputType() == 1) {
            restoreAttachmentIfNeed(info.getAudioFileName());
        }
        return todoId;
    }

    // when create backup, record attachment uri
    private void backupAttachmentIfNeed(Cursor cursor) {
        int inputType = cursor.getInt(cursor.getColumnIndex("input_type"));
        if (inputType != 1) {
            return;
        }
        String fileName = cursor.getString(cursor.getColumnIndex("audio_file_name"));
        // Only files that exist and lie inside the attachment dir are recorded; others are left
        // out of the map.
        Uri uri = audioFile2Uri(fileName, true);
        if (uri != null) {
            mAttach2Uri.put(fileName, uri);
        }
    }

    // when restore todo result, restore attachment also
    private void restoreAttachmentIfNeed(String fileName) {
        // Passing false means the file need not exist yet, so only the path check applies.
        Uri uri = audioFile2Uri(fileName, false);
        if (uri != null) {
            mAttach2Uri.put(fileName, uri);
        }
    }

    // Add all todo ids.
    List<String> prepareIds() {
        List<String> todoIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Projects only the id column; on failure the error is logged and the ids read so far
            // are returned, an empty list if none.
            cursor = mResolver.query(Uri.parse("content://com.miui.todo.provider/todo/outer"), new String[]{"id"},
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndexOrThrow("id");
                while (!cursor.isAfterLast()) {
                    String mTodoId = String.valueOf(cursor.getLong(idIndex));
                    todoIds.add(mTodoId);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Fail to prepare ids", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return todoIds;
    }

    private Uri audioFile2Uri(String fileName, boolean exist) {
        // Same dir with an empty child, so both Files share one base for the canonical comparison
        // in isInsideDir.
        File attachmentDir = new File(AudioUtils.obtainMp3FileDir("todo_mp3"), "");
        File attachment = new File(AudioUtils.obtainMp3FileDir("todo_mp3"), fileName);
        if (!isInsideDir(attachmentDir, attachment)) {
            Log.e(TAG, "audio file name is outside of attachment dir");
            return null;
        }
        if (exist) {
            if (attachment.exists()) {
                return Uri.fromFile(attachment);
            }
        } else {
            return Uri.fromFile(attachment);
        }
        return null;
    }

    /**
     * Chooses the builder setter by column name; string columns pass through getNonEmptyString so
     * the setters get "" instead of null.
     */
    private void setTodoEntityField(TodoProtos.TodoEntity.Builder todo, Cursor cursor, int idx) {
        switch (cursor.getColumnName(idx)) {
            case "id":
                todo.setId(cursor.getLong(idx));
                break;
            case "content":
                todo.setContent(cursor.getString(idx));
                break;
            case "remind_type":
                todo.setRemindType(cursor.getInt(idx));
                break;
            case "expire_time":
                todo.setExpiredTime(cursor.getLong(idx));
                break;
            case "remind_time":
                todo.setRemindTime(cursor.getLong(idx));
                break;
            case "is_finish":
                todo.setIsFinish(cursor.getInt(idx));
                break;
            case "mark_finish_time":
                todo.setMarkFinishTime(cursor.getLong(idx));
                break;
            case "last_modified_time":
                todo.setLastModifiedTime(cursor.getLong(idx));
                break;
            case "create_time":
                todo.setCreateTime(cursor.getLong(idx));
                break;
            case "input_type":
                todo.setInputType(cursor.getInt(idx));
                break;
            case "audio_file_name":
                todo.setAudioFileName(getNonEmptyString(cursor.getString(idx)));
                break;
            case "custom_sort_id":
                todo.setCustomSortId(cursor.getLong(idx));
                break;
            case "plain_text":
                todo.setPlainText(getNonEmptyString(cursor.getString(idx)));
                break;
            case "hide_type":
                todo.setHideType(cursor.getInt(idx));
                break;
            case "priority":
                todo.setPriority(cursor.getInt(idx));
                break;
            case "remind_repeat_type":
                todo.setRemindRepeatType(cursor.getInt(idx));
                break;
            case "category":
                todo.setCategory(cursor.getInt(idx));
                break;
            case "label":
                todo.setLabel(getNonEmptyString(cursor.getString(idx)));
                break;
            case "sync_id":
                todo.setSyncId(cursor.getInt(idx));
                break;
            case "sync_tag":
                todo.setSyncEtag(cursor.getLong(idx));
                break;
            case "remind_tag":
                todo.setRemindTag(cursor.getInt(idx));
                break;
            case "words_count":
                todo.setWordsCount(cursor.getInt(idx));
                break;
            case "parent_id":
                todo.setParenId(cursor.getLong(idx));
                break;
            case "son_id":
                todo.setSonId(cursor.getLong(idx));
                break;
            case "type":
                todo.setType(cursor.getInt(idx));
                break;
            case "sort_id":
                todo.setSortId(cursor.getLong(idx));
                break;
            case "account_id":
                todo.setAccountId(cursor.getLong(idx));
                break;
            case "version":
                todo.setVersion(cursor.getInt(idx));
                break;
            case "snippet":
                todo.setSnippet(getNonEmptyString(cursor.getString(idx)));
                break;
            case "sync_etag":
                todo.setSyncEtag(cursor.getLong(idx));
                break;
            case "server_status":
                todo.setServerStatus(cursor.getInt(idx));
                break;
            case "audo_file_field":
                todo.setAudioFileField(getNonEmptyString(cursor.getString(idx)));
                break;
            case "first_remind_time":
                todo.setFirstRemindTime(cursor.getLong(idx));
                break;
            case "folder_id":
                todo.setFolderId(cursor.getInt(idx));
                break;
            case "local_status":
                todo.setLocalStatus(cursor.getInt(idx));
                break;
            case "source":
                todo.setSource(cursor.getInt(idx));
                break;
            case "audio_file_size":
                todo.setAudioFileSize(cursor.getLong(idx));
                break;
            case "color_label":
                todo.setColorLabel(cursor.getInt(idx));
                break;
            case "list_type":
                todo.setListType(cursor.getInt(idx));
                break;
            // Columns without a case are logged and left unset in the message.
            default:
                Log.e(TAG, "setTodoEntityField in invaild columnName");
                break;
        }
    }

    /**
     * Writes every message field to its column, the reverse of setTodoEntityField; addTodoEntity
     * overwrites several of these afterwards.
     */
    private ContentValues prepareTodoContentValues(TodoProtos.TodoEntity todo) {
        ContentValues values = new ContentValues();
        values.put("content", todo.getContent());
        values.put("remind_type", todo.getRemindType());
        values.put("expire_time", todo.getExpiredTime());
        values.put("remind_time", todo.getRemindTime());
        values.put("is_finish", todo.getIsFinish());
        values.put("mark_finish_time", todo.getMarkFinishTime());
        values.put("last_modified_time", todo.getLastModifiedTime());
        values.put("create_time", todo.getCreateTime());
        values.put("input_type", todo.getInputType());
        values.put("audio_file_name", todo.getAudioFileName());
        values.put("custom_sort_id", todo.getCustomSortId());
        values.put("plain_text", todo.getPlainText());
        values.put("hide_type", todo.getHideType());
        values.put("priority", todo.getPriority());
        values.put("remind_repeat_type", todo.getRemindRepeatType());
        values.put("category", todo.getCategory());
        values.put("label", todo.getLabel());
        values.put("sync_id", todo.getSyncId());
        values.put("sync_tag", todo.getSyncTag());
        values.put("remind_tag", todo.getRemindTag());
        values.put("words_count", todo.getWordsCount());
        values.put("parent_id", todo.getParenId());
        values.put("son_id", todo.getSonId());
        values.put("type", todo.getType());
        values.put("sort_id", todo.getSortId());
        values.put("account_id", todo.getAccountId());
        values.put("version", todo.getVersion());
        values.put("snippet", todo.getSnippet());
        values.put("sync_etag", todo.getSyncEtag());
        values.put("server_status", todo.getServerStatus());
        values.put("audo_file_field", todo.getAudioFileField());
        values.put("first_remind_time", todo.getFirstRemindTime());
        values.put("folder_id", todo.getFolderId());
        values.put("local_status", todo.getLocalStatus());
        values.put("source", todo.getSource());
        values.put("audio_file_size", todo.getAudioFileSize());
        values.put("color_label", todo.getColorLabel());
        values.put("list_type", todo.getListType());
        return values;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            Log.e(TAG, "Fail to resolve attachment path", e);
            return false;
        }
    }

    /**
     * TextUtils.isEmpty is true for null, so null and "" both become "" and any other value passes
     * through.
     */
    private String getNonEmptyString(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }
}
