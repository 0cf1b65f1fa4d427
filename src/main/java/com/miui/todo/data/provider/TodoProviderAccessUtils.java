package com.miui.todo.data.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.miui.notes.NoteApp;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.utils.TodoDataUtils;

import miuix.util.Log;

public class TodoProviderAccessUtils {

    public static long addItem(TodoEntity item) {
        return addItem(item, false);
    }

    public static long addItem(TodoEntity item, boolean isSync) {
        ContentValues values = TodoDataUtils.getContentValues(item, true);
        return addItem(values, isSync, false);
    }

    public static long addItem(ContentValues values, boolean isSync, boolean justSort) {
        Uri result;
        if (isSync) {
          if (justSort) {
                values.put("local_status", 4);
            } else {
                values.put("local_status", 1);
            }
            result = NoteApp.getInstance().getContentResolver().insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC), values);

        } else {
            result = NoteApp.getInstance().getContentResolver().insert(Uri.parse(TodoProvider.URI_TODO_PRIVATE), values);
        }
        if (null == result) {
            return -1;
        }
        return Long.parseLong(result.getPathSegments().get(1));
    }

    public static int deleteItem(long id) {
        return deleteItem(id, false);
    }
    /**
     * Deletes one row by id. The sync variant uses pri_sync, so the provider requests no sync.
     */
    public static int deleteItem(long id, boolean isSync) {
        int count;
        Uri deleteUri;
        if (isSync) {
            deleteUri = ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC), id);
        } else {
            deleteUri = ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE), id);
        }
        count = NoteApp.getInstance().getContentResolver().delete(deleteUri, null, null);
        return count;
    }

    public static int updateItem(TodoEntity item) {
        return updateItem(item, false);
    }

    /**
     * Updates the row whose id the entity holds, with values built from the whole entity.
     */
    public static int updateItem(TodoEntity item, boolean isSync) {
        ContentValues values = TodoDataUtils.getContentValues(item, true);
        return updateItem(item.getId(), values, isSync);
    }

    /**
     * On both paths the provider stamps last_modified_time. The private path also gets the
     * local_status follow-up and a delayed sync, while pri_sync requests none.
     */
    public static int updateItem(long id, ContentValues values, boolean isSync) {
        Uri updateUri;
        if (isSync) {
            updateUri = ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC), id);
        } else {
            updateUri = ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE), id);
        }
        return NoteApp.getInstance().getContentResolver().update(updateUri, values, null, null);
    }

    private static Cursor queryItemCursor(long id) {
        Uri uri = ContentUris.withAppendedId(Uri.parse(TodoProvider.URI_TODO_PRIVATE), id);
        return NoteApp.getInstance().getContentResolver().query(uri, null, null, null, null);
    }

    /**
     * Reads only the first row; returns null for a null cursor or no row, and closes the cursor
     * only in the no-row case.
     */
    public static TodoEntity queryItemEntity(long id) {
        Cursor cursor = queryItemCursor(id);
        if (null != cursor) {
            if(cursor.moveToNext()){
                return TodoDataUtils.getTodoEntityWithId(cursor, id);
            } else {
                cursor.close();
            }
        }
        return null;

    }

    public static Cursor queryAllItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, null, null, null);
    }

    /**
     * Rows with local_status 3 or 4 are left out of both the finished and unfinished lists.
     */
    public static Cursor queryAllRealFinishItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null,
                "is_finish = 1 AND local_status != 3 AND local_status != 4", null, null);
    }

    public static Cursor queryAllRealUnFinishItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null,
                "is_finish = 0 AND local_status != 3 AND local_status != 4", null, null);
    }

    /**
     * With no selection, every row in the table is deleted; because the call goes through the
     * private URI, the provider then requests a sync.
     */
    public static void deleteAllItem() {
        //物理删除
        NoteApp.getInstance().getContentResolver().delete(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, null);

    }

    public static Cursor queryNeedUploadAccessory() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null,
                "audo_file_field == '' AND audio_file_name != ''", null, null);
    }

    public static Cursor queryAllUnFinishItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, "is_finish = 0", null,
                "custom_sort_id");
    }

    public static Cursor queryAllUnFinishItemReverse() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, "is_finish = 0", null,
                "custom_sort_id DESC");
    }

    public static Cursor queryAllFinishItemReverse() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, "is_finish = 1", null,
                "mark_finish_time DESC");
    }

    /**
     * Selects local_status 0, 2 or 3; queryNeedShowItem below keeps only 0 and 2.
     */
    public static Cursor queryNeedUpdateItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null,
                "local_status = 0 OR local_status = 2 OR local_status = 3", null, null);
    }

    public static Cursor queryNeedShowItem() {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null,
                "local_status = 0 OR local_status = 2", null, null);
    }

    public static Cursor queryContentItem(String content) {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null,
                "content =? ", new String[] {content}, "create_time");
    }

    public static Cursor queryPlainTextItem(String plainText) {
        return NoteApp.getInstance().getContentResolver().query(Uri.parse("content://com.miui.todo.provider/todo/outer"), null,
                "plain_text =? ", new String[] {plainText}, "create_time");
    }

    /**
     * Deletes through pri_sync, so no sync is requested; returns the count of removed rows with
     * local_status 1 or 4.
     */
    public static int clearCloudItemSync() {
        return NoteApp.getInstance().getContentResolver().delete(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC),
                "local_status = 1 OR local_status = 4", null);
    }

    public static void clearItemSyncInfo() {
        NoteApp.getInstance()
                .getContentResolver()
                .delete(
                        Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC),
                        "local_status = 3 OR local_status = 4", null);
        TodoDatabaseAccessUtils.UpdateLocalAllNew();
    }

    /**
     * Any exception from the delete is logged and reported as 0 rows.
     */
    public static int clearItemWithoutContentSync() {
        try{
            return NoteApp.getInstance().getContentResolver().delete(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC),
                    "Todo.CONTENT is null or + trim(Todo.CONTENT) ='' ", null);
        }catch (Exception e){
            Log.getFullLogger(NoteApp.getInstance()).info("TodoProviderAccessUtils", "error in clearItemWithoutContentSync " + e);
            return 0;
        }
    }

    public static int clearItemWithJustSort() {
        return NoteApp.getInstance().getContentResolver().delete(Uri.parse(TodoProvider.URI_TODO_PRIVATE_SYNC),
                "local_status = 4", null);
    }

    public static Cursor queryItemBySyncId(long syncId) {
        // Goes through the private URI, so the result is the raw table cursor filtered on sync_id.
        return NoteApp.getInstance().getContentResolver().query(Uri.parse(TodoProvider.URI_TODO_PRIVATE), null, "sync_id = " + syncId, null, null);
    }
}
