package com.miui.todo.data.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.tool.NotificationUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.provider.SignatureValidator;
import com.miui.notes.tool.SyncUtils;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.todo.cloudservice.LogUtil;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubMode;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.feature.todolist.WorkingTodo;

import java.lang.ref.WeakReference;

public class TodoProvider extends ContentProvider {
    /**
     * Match codes returned by uriMatcher. URI_TODO_OUTER_FLEX is handled only by update, so query,
     * insert, delete and getType reach their default results for it.
     */
    private static final int URI_TODO = 1;
    private static final int URI_TODO_ITEM = 2;
    private static final int URI_TODO_OUTER = 3;
    private static final int URI_TODO_OUTER_INSERT = 4;
    private static final int URI_TODO_OUTER_FINISH = 5;
    private static final int URI_TODO_SYNC = 6;
    private static final int URI_TODO_SYNC_ITEM = 7;
    private static final int URI_TODO_OUTER_FLEX = 8;//external api for expanding todo as list


    public static final String URI_TODO_PRIVATE =
            "content://com.miui.todo.provider/todo/private";
    public static final String URI_TODO_PRIVATE_SYNC =
            "content://com.miui.todo.provider/todo/pri_sync";

    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        uriMatcher.addURI("com.miui.todo.provider", "todo/private", URI_TODO);
        uriMatcher.addURI("com.miui.todo.provider", "todo/private/#", URI_TODO_ITEM);
        uriMatcher.addURI("com.miui.todo.provider", "todo/outer", URI_TODO_OUTER);
        uriMatcher.addURI("com.miui.todo.provider", "todo/out_insert", URI_TODO_OUTER_INSERT);
        uriMatcher.addURI("com.miui.todo.provider", "todo/out_finish", URI_TODO_OUTER_FINISH);
        uriMatcher.addURI("com.miui.todo.provider", "todo/pri_sync", URI_TODO_SYNC);
        uriMatcher.addURI("com.miui.todo.provider", "todo/pri_sync/#", URI_TODO_SYNC_ITEM);
        uriMatcher.addURI("com.miui.todo.provider", "todo/out_flex", URI_TODO_OUTER_FLEX);

    }
    private static final String RETURN_TYPE_DIR = "vnd.android.cursor.dir/vnd.com.miui.todo.provider.todo";
    private static final String RETURN_TYPE_ITEM = "vnd.android.cursor.item/vnd.com.miui.todo.provider.todo";
    /**
     * Sync extras built once in onCreate and reused by every requestSync call.
     */
    private Bundle mExtras;

    private static final int MSG_REQUEST_SYNC_DELAYED = 301;
    private SyncHandler mSyncHandler;

    private TodoDatabaseHelper dbHelper;
    @Override
    public boolean onCreate() {
        // The helper fetched here serves every database access in query, insert, delete and
        // update.
        dbHelper = TodoDatabaseHelper.getInstance(getContext());
        mExtras = new Bundle();
        mExtras.putInt("push_type", 2);
        // Bound to the main looper, so delayed sync messages run on the main thread whichever
        // binder thread made the change.
        mSyncHandler = new SyncHandler(this, Looper.getMainLooper());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The check runs before any database access, so a rejected caller gets a SecurityException
        // and no cursor.
        enforcePermission(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;

        switch (uriMatcher.match(uri)) {
            case URI_TODO:
                cursor = db.query("todo", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URI_TODO_ITEM:
                cursor = db.query("todo", projection, "id = ?", new String[]{uri.getPathSegments().get(2)}, null, null, sortOrder);
                break;
            case URI_TODO_OUTER:
                cursor = db.query("todo", projection, selection, selectionArgs, null, null, sortOrder);
                if(cursor != null) {
                    cursor = new TodoCursorWrapperForWidget(cursor);
                }
                break;
        }
        // Any other match code, including the pri_sync and out_* paths, returns null.
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Decided from the calling package; only an out_insert from that caller posts a
        // notification below.
        boolean needNotification = isNeedInsertNotification();
        enforcePermission(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Uri result = null;
        boolean needSync = true;//是否需要同步
        switch (uriMatcher.match(uri)) {
            case URI_TODO:
            case URI_TODO_ITEM:
                LogUtil.d("CloudDebug6", "TodoProvider addItem URI_TODO or URI_TODO_ITEM");
                // Private inserts are stamped with local_status 0 and the current time,
                // overwriting whatever the caller passed for those columns.
                values.put("local_status", 0);
                values.put("last_modified_time", System.currentTimeMillis());
                long id = db.insert("todo", null, values);
                result = Uri.parse("content://com.miui.todo.provider/todo/" + id);
                needSync = true;
                break;
            case URI_TODO_OUTER_INSERT:
                LogUtil.d("CloudDebug6", "TodoProvider addItem URI_TODO_OUTER_INSERT");
                String content = values.getAsString("content");
                Long remindTimeValue = values.getAsLong("remind_time");
                // A missing remind_time becomes 0, which also skips the alarm setup below.
                long remindTime = remindTimeValue != null ? remindTimeValue : 0L;
                TodoBaseEntity item = new TodoBaseEntity(content,
                        remindTime,
                        values.getAsInteger("remind_type"),
                        0,
                        "", values.getAsString("content"),
                        0, 0,
                        0,
                        remindTime);
                if (null != values.get("list_type"))
                {
                    if(values.getAsInteger("list_type") == 1)
                    {
                        item.setListType(1);
                        SubMode subModel = new SubModeImpl(content);
                        String title = subModel.getTitle();
                        String plainText = TextUtils.isEmpty(title) ? NoteApp.getInstance().getString(R.string.todo_list) : title;
                        item.setContent(subModel.getContent());
                        item.setPlainText(plainText);
                    }
                }
                long todo_id = TodoDao.addItem(item);
                result = Uri.parse("content://com.miui.todo.provider/todo/" + todo_id);
                // Alarms are rescheduled only when a reminder time was given.
                if(remindTime > 0) {
                    AlarmReceiver.setupTodoAlarms(getContext());
                }
                if (needNotification) {
                    NotificationUtils.createNotificationByOutInsertTodo(getContext(), todo_id);
                }
                needSync = true;
                break;
            case URI_TODO_SYNC:
            case URI_TODO_SYNC_ITEM:
                LogUtil.d("CloudDebug6", "TodoProvider addItem URI_TODO_SYNC or URI_TODO_SYNC_ITEM");
                // Sync inserts keep the caller's local_status and only stamp the modification
                // time. needSync is false, so the sync code's own writes do not schedule another
                // sync.
                values.put("last_modified_time", System.currentTimeMillis());
                long sync_id = db.insert("todo", null, values);
                result = Uri.parse("content://com.miui.todo.provider/todo/" + sync_id);
                needSync = false;
                break;
        }

        // Runs for every match code, even when nothing was inserted; an unmatched URI also still
        // requests a sync, because needSync starts true.
        notifyDataChanged(uri);
        if (needSync) {
            requestSync();
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        enforcePermission(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int rows = 0;
        boolean needSync = true;//是否需要同步
        switch (uriMatcher.match(uri)) {
            case URI_TODO:
                // Collection URIs pass the selection straight through, so a null selection deletes
                // every row; item URIs below ignore it and delete by the path id.
                rows = db.delete("todo", selection, selectionArgs);
                break;
            case URI_TODO_ITEM:
                rows = db.delete("todo", "id = ?", new String[] {uri.getPathSegments().get(2)});
                break;
            case URI_TODO_SYNC_ITEM:
                rows = db.delete("todo", "id = ?", new String[] {uri.getPathSegments().get(2)});
                needSync = false;
                break;
            case URI_TODO_SYNC:
                rows = db.delete("todo", selection, selectionArgs);
                needSync = false;
                break;
        }
        // Outer codes fall through with 0 rows, but they still notify and request a sync.
        notifyDataChanged(uri);
        if(needSync) {
            requestSync();
        }
        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        enforcePermission(uri);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        int rows = 0;
        boolean needSync = true;//是否需要同步
        // needDelaySync takes precedence over needSync at the end: item and out_finish updates are
        // debounced, and the rest sync at once unless they came through pri_sync.
        boolean needDelaySync = false;
        switch (uriMatcher.match(uri)) {
            case URI_TODO:
                rows = db.update("todo", values, selection, selectionArgs);
                break;
            case URI_TODO_ITEM:
                String todoId = uri.getPathSegments().get(2);
                values.put("last_modified_time", System.currentTimeMillis());
                rows = db.update("todo", values, "id = ?", new String[]{todoId});
                // The row is re-read through this provider after the write. A row still at
                // local_status 1 is moved to 2 by a second update through the pri_sync item URI,
                // which stamps the time again but requests no sync itself.
                TodoEntity entity = TodoProviderAccessUtils.queryItemEntity(Long.parseLong(todoId));
                if(entity != null && entity.getLocalStatus() == 1) {
                    entity.setLocalStatus(2);
                    TodoProviderAccessUtils.updateItem(entity, true);
                }
                needDelaySync = true;
                break;
            case URI_TODO_OUTER_FINISH:
                // With no values, the method returns 0 at once, without notifying or requesting a
                // sync.
                if (null == values) {
                    return rows;
                }
                // Both id and is_finish must be present: getAsLong and getAsInteger return null
                // when a key is absent, and unboxing that null throws.
                long updateTodoId = values.getAsLong("id");
                boolean finish = values.getAsInteger("is_finish") == 1;
                TodoEntity updateTodoEntity = TodoDao.queryItemEntity(updateTodoId);
                if (null == updateTodoEntity) {
                    return rows;
                }
                // Changes go to a copy, so updateTodoEntity keeps the stored values, such as the
                // repeat type checked below.
                TodoEntity copyUpdateTodoEntity = updateTodoEntity.copy();
                values.put("last_modified_time", System.currentTimeMillis());
                if (null == values.getAsInteger("sub_todo_index")) {
                    if (updateTodoEntity.getListType() == 0) {
                        // 非列表类型待办
                        TodoDao.updateItemFinishStatus(updateTodoId, finish);
                    } else {
                        //内容型列表，改变所有子项的状态
                        String updateListContent = copyUpdateTodoEntity.getContent();
                        SubMode subModel = new SubModeImpl(updateListContent);
                        subModel.changeFinishStatusAll(finish);
                        copyUpdateTodoEntity.setContent(subModel.getContent());
                        copyUpdateTodoEntity.setIsFinish(finish ? 1 : 0);
                        copyUpdateTodoEntity.setLocalStatus(2);
                        TodoProviderAccessUtils.updateItem(copyUpdateTodoEntity, false);
                    }
                } else {
                    //内容型列表，改变单个子项的状态
                    if(copyUpdateTodoEntity != null) {
                        int subIndex = values.getAsInteger("sub_todo_index");
                        String listContent = copyUpdateTodoEntity.getContent();
                        SubMode subModel = new SubModeImpl(listContent);
                        // result 0 marks the whole list unfinished and 1 marks it finished. result
                        // 2 leaves the stored is_finish alone but clears finish, so no alarm or
                        // repeat is handled below. Any other value keeps the caller's flag.
                        int result = subModel.changeFinishStatus(subIndex, finish);
                        if(result == 0) {
                            //修改整个计划为未完成
                            copyUpdateTodoEntity.setIsFinish(0);
                            finish = false;
                        }else if(result == 1) {
                            //修改整个计划为完成
                            copyUpdateTodoEntity.setIsFinish(1);
                            finish = true;
                        }else if(result == 2) {
                            finish = false;
                        }
                        copyUpdateTodoEntity.setContent(subModel.getContent());
                        copyUpdateTodoEntity.setLocalStatus(2);
                        // Saved through the pri_sync item URI, so the nested update requests no
                        // sync; the delayed sync at the end of this call covers it.
                        TodoProviderAccessUtils.updateItem(copyUpdateTodoEntity, true);
                    }
                }

                if (finish) {
                    // finish todo, cancel todo alarm
                    AlarmReceiver.scheduleTodoAlert(NoteApp.getInstance(), updateTodoId, 0L, true);

                    if (updateTodoEntity.getRemindRepeatType() > 0) {
                        // create new repeat todo
                        // set child list subItem finish false
                        try{
                            if(copyUpdateTodoEntity != null && copyUpdateTodoEntity.getListType() != 0){
                                SubMode subModel = new SubModeImpl(copyUpdateTodoEntity.getContent());
                                subModel.changeFinishStatusAll(false);
                                copyUpdateTodoEntity.setContent(subModel.getContent());
                            }
                        } catch (Exception e) {
                            Log.d("TodoProvider", "Exception:" + e.getMessage());
                            e.printStackTrace();
                        }
                        TodoEntity newTodo = WorkingTodo.createRepeatTodo(copyUpdateTodoEntity);
                        // A new occurrence with empty content is not stored, and it gets an alarm
                        // only when its remind type is non-zero.
                        if (!TextUtils.isEmpty(newTodo.getContent())) {
                            long newId = TodoDao.addItem(newTodo);
                            if (0 != newTodo.getRemindType()) {
                                // has new remind todo
                                AlarmReceiver.scheduleTodoAlert(NoteApp.getInstance(), newId, newTodo.getRemindTime(), false);
                            }
                        }
                    }
                }

                UIUtils.updateWidgetTodo(NoteApp.getInstance());
                needDelaySync = true;
                break;
            case URI_TODO_SYNC_ITEM:
                // Same as the private item path, but with no local_status follow-up, and needSync
                // is false.
                todoId = uri.getPathSegments().get(2);
                values.put("last_modified_time", System.currentTimeMillis());
                rows = db.update("todo", values, "id = ?", new String[]{todoId});
                needSync = false;
                break;
            // is_flex is written into the parsed list content and saved through the pri_sync item
            // URI. That nested update requests no sync, but this call keeps needSync true and
            // requests one at once. rows is reported as 0 even when the save succeeded.
            case URI_TODO_OUTER_FLEX:
                if (values != null) {
                    long todoId1 = values.getAsLong("id");
                    boolean toExpand = values.getAsBoolean("is_flex");
                    TodoEntity item = TodoDao.queryItemEntity(todoId1);
                    if (item == null) {
                        return rows;
                    }
                    TodoEntity copyUpdateItem = item.copy();
                    String oldListContent = copyUpdateItem.getContent();
                    SubMode subModel = new SubModeImpl(oldListContent);
                    subModel.setExpand(toExpand);
                    copyUpdateItem.setContent(subModel.getContent());
                    copyUpdateItem.setLocalStatus(2);
                    copyUpdateItem.setLastModifiedTime(System.currentTimeMillis());
                    TodoProviderAccessUtils.updateItem(copyUpdateItem, true);
                }
                rows = 0;

                break;
        }
        notifyDataChanged(uri);
        if (needDelaySync) {
            requestSyncDelayed();
        } else {
            if (needSync) {
                requestSync();
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        // The outer paths are reported as single-item types. out_flex has no case and, like any
        // unmatched URI, returns null.
        String type = null;
        switch (uriMatcher.match(uri)) {
            case URI_TODO:
                type = RETURN_TYPE_DIR;
                break;
            case URI_TODO_ITEM:
                type = RETURN_TYPE_ITEM;
                break;
            case URI_TODO_OUTER:
                type = RETURN_TYPE_ITEM;
                break;
            case URI_TODO_OUTER_INSERT:
                type = RETURN_TYPE_ITEM;
                break;
            case URI_TODO_OUTER_FINISH:
                type = RETURN_TYPE_ITEM;
                break;
            case URI_TODO_SYNC:
                type = RETURN_TYPE_DIR;
                break;
            case URI_TODO_SYNC_ITEM:
                type = RETURN_TYPE_ITEM;
                break;
        }
        return type;
    }

    private void notifyDataChanged(Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        if (resolver != null) {
            // false keeps notifyChange from asking the sync framework for a network sync; syncing
            // is requested separately through SyncUtils.
            resolver.notifyChange(uri, null, false);
            if(!uri.toString().equals(URI_TODO_PRIVATE)) {
                resolver.notifyChange(Uri.parse(URI_TODO_PRIVATE), null, false);
            }
            if(!uri.toString().equals("content://com.miui.todo.provider/todo/outer")) {
                resolver.notifyChange(Uri.parse("content://com.miui.todo.provider/todo/outer"), null, false);
            }
        }
    }

    /**
     * Calls from this app's own uid pass unchecked. A listed package is admitted when
     * SignatureValidator accepts its signature. Otherwise, and for any unlisted or empty package
     * name, ACCESS_NOTE is enforced, which throws SecurityException when the caller lacks it.
     */
    private void enforcePermission(Uri uri) {
        int uid = Binder.getCallingUid();
        if (uid != Process.myUid()) {
            String callerPkg = getCallingPackage();
            // The calling identity is cleared for the signature check. It must be restored before
            // enforceCallingPermission, which checks the binder caller.
            long token = Binder.clearCallingIdentity();

            if (!TextUtils.isEmpty(callerPkg) && ("com.miui.voiceassist".equals(callerPkg) || "com.android.calendar".equals(callerPkg)
                    || "com.xiaomi.calendar".equals(callerPkg) || "com.miui.smarttravel".equals(callerPkg)
                    || "com.miui.home".equals(callerPkg) || "com.miui.personalassistant".equals(callerPkg)
                    || "com.mi.health".equals(callerPkg) || "com.xiaomi.wearable".equals(callerPkg)
                    || "com.xiaomi.aireco".equals(callerPkg) || "com.mi.globalminusscreen".equals(callerPkg)
                    || "com.phonetest.application".equals(callerPkg) || "com.mi.android.globallauncher".equals(callerPkg)
                    || "com.xiaomi.mihomemanager".equals(callerPkg) || "com.android.mms".equals(callerPkg))) {
                if(!SignatureValidator.validateSignature(getContext(), callerPkg)) {
                    Binder.restoreCallingIdentity(token);
                    getContext().enforceCallingPermission(
                            "com.miui.notes.permission.ACCESS_NOTE", "Opening uri " + uri);
                }
            }else {
                Binder.restoreCallingIdentity(token);
                getContext().enforceCallingPermission(
                        "com.miui.notes.permission.ACCESS_NOTE", "Opening uri " + uri);
            }
        }
    }

    /**
     * Only calls from this one calling package make out_insert post a notification.
     */
    private boolean isNeedInsertNotification() {
        String callerPkg = getCallingPackage();
        return "com.android.mms".equals(callerPkg);
    }

    private void requestSync() {
        SyncUtils.requestSync(getContext(), mExtras, false);
    }

    /**
     * Delay schedule a sync request.
     */
    private void requestSyncDelayed() {
        // Removing the pending message first makes this a debounce: a burst of updates yields one
        // sync, three seconds after the last update. For example, updates at 0 s and 2 s sync once
        // at 5 s.
        mSyncHandler.removeMessages(MSG_REQUEST_SYNC_DELAYED);
        mSyncHandler.sendMessageDelayed(mSyncHandler.obtainMessage(MSG_REQUEST_SYNC_DELAYED), 3000L);
    }

    private static class SyncHandler extends Handler {

        /**
         * Held weakly, so queued messages do not keep the provider strongly reachable.
         */
        WeakReference<TodoProvider> mTodoProvider;
        public SyncHandler(TodoProvider provider, Looper mainLooper) {
            super(mainLooper);
            mTodoProvider = new WeakReference<>(provider);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_SYNC_DELAYED:
                    mTodoProvider.get().requestSync();
            }
        }
    }
}
