package com.miui.todo.cloudservice;

import android.accounts.Account;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miui.notes.NoteApp;
import com.miui.notes.cloudservice.NoteSyncException;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.AlarmReceiver;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.DragSort;
import com.miui.todo.data.utils.GuideUtils;
import com.miui.todo.data.utils.TodoDataUtils;
import com.xiaomi.micloudsdk.exception.CloudServerException;
import com.xiaomi.micloudsdk.pdc.Pdc4SyncServerAdapter;
import com.xiaomi.opensdk.pdc.Constants;
import com.xiaomi.opensdk.pdc.DownloadOperation;
import com.xiaomi.opensdk.pdc.FetchRecordOperation;
import com.xiaomi.opensdk.pdc.SyncException;
import com.xiaomi.opensdk.pdc.SyncFactory;
import com.xiaomi.opensdk.pdc.SyncRecord;
import com.xiaomi.opensdk.pdc.UploadOperation;

import java.util.ArrayList;
import java.util.List;

import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoSyncManager {
    private static final String TAG = "CloudDebug：TodoSyncManager";
    /**
     * Built once in the static block and shared by every instance. All server operations in this
     * class go through it, and only the download call receives the per-instance token.
     */
    private static final SyncFactory SYNC_FACTORY;
    /**
     * Reset to false at the start of downloadSort and set to true there only when the sort record
     * parsed and no server order id is below 100000000. sync() calls uploadSort only when it is
     * true, so a failed sort fetch skips the sort upload for the whole pass.
     */
    private boolean isNeedUploadSort;
    /**
     * Set by the conflict resolvers during upload. sync() then runs upload once more and clears
     * the flag, so a conflict raised during that second pass is not retried within the same sync.
     */
    private boolean isNeedUploadAgain;
    private Gson mGson = new Gson();
    private final Account mAccount;
    /**
     * Replaced by the token of each successful download page, so the next request continues from
     * that page.
     */
    private String mToken;
    /**
     * Updated together with the token and persisted with it after every page.
     */
    private long mWaterMarker;
    private TodoMediaManager mTodoMediaManager;
    /**
     * Volatile so that a value written through setSyncCanceled on another thread is seen here. It
     * is read only at the start and end of sync(), so cancelling does not stop a pass in progress;
     * it only makes sync() return false.
     */
    private volatile boolean mSyncCanceled = false;

    static {
        SYNC_FACTORY =
                new SyncFactory(new Pdc4SyncServerAdapter("0", "0", new TodoUrlGenerator()));
    }

    /**
     * The token and watermark are the starting point for the paged download, and the media manager
     * handles attachments for the same account.
     */
    TodoSyncManager(Context context, Account account, String token, long watermarker) {
        mAccount = account;
        mToken = token;
        mWaterMarker = watermarker;
        mTodoMediaManager = new TodoMediaManager(context, account);
    }

    /**
     * Returns false when the pass is cancelled before it starts or is found cancelled at the end,
     * and true otherwise. Any exception thrown by the download, upload or sort steps propagates
     * and skips every later step, including the alarm setup.
     */
    public boolean sync()
            throws SyncException, JSONException, CloudServerException, RetriableSyncException,
            ReSyncException {
        if (mSyncCanceled) {
            Log.w(TAG, "Current sync is canceled");
            return false;
        }

        TodoProviderAccessUtils.clearItemWithoutContentSync();
        // Must run before download(). It snapshots the local order into localOrdersList, applies a
        // changed server order, and decides isNeedUploadSort, all before any server entity is
        // merged.
        downloadSort();
        download();

        // Reached only when both downloads returned without throwing.
        PreferenceUtils.setAddTodoIntroduction(NoteApp.getInstance(), true);

        TodoProviderAccessUtils.clearItemWithoutContentSync();
        // Attachment failures are caught per item, so a failing attachment never aborts the sync.
        downloadAccessory();
        uploadAccessory();
        // Entity upload runs after the downloads, so each local row has already been merged with
        // the latest server state when its status is read.
        upload();
        // The extra pass picks up rows that the conflict resolvers re-marked for update or delete,
        // or whose sync info they cleared.
        if (isNeedUploadAgain) {
            upload();
            isNeedUploadAgain = false;
        }
        if (isNeedUploadSort) {
            uploadSort();
        }
        // Runs after every merge and sort change, so the stored maximum comes from the final local
        // ordering.
        updateMaxSort();
        AlarmReceiver.setupTodoAlarms(NoteApp.getInstance());
        // Everything already written locally and on the server is kept; the check only changes the
        // return value.
        if (mSyncCanceled) {
            Log.w(TAG, "Current sync is canceled");
            return false;
        }
        return true;
    }

    /**
     * Walks every local item and asks the media manager to fetch its attachments. Each item's
     * failure is logged and the loop moves on to the next item.
     */
    private void downloadAccessory() {
        Cursor cursor = TodoProviderAccessUtils.queryAllItem();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TodoEntity todoEntity = TodoDataUtils.getTodoEntity(cursor);
                try {
                    mTodoMediaManager.download(todoEntity);
                } catch (NoteSyncException e) {
                    // The inner exception is logged when present because it holds the underlying
                    // cause; otherwise the wrapper's own message is logged.
                    if (e.getInnerException() != null) {
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "NoteSyncException in download "
                                        + e.getInnerException().toString());
                    } else {
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "NoteSyncException in download " + e.getMessage());
                    }
                } catch (Exception e) {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG, "error in download " + e);
                }
            }
            cursor.close();
        }
    }

    /**
     * Visits only the rows returned by the provider's needs-upload query. Error handling matches
     * downloadAccessory, so one failed upload does not stop the others.
     */
    private void uploadAccessory() {
        Cursor cursor = TodoProviderAccessUtils.queryNeedUploadAccessory();
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            TodoEntity todoEntity = TodoDataUtils.getTodoEntity(cursor);
            try {
                mTodoMediaManager.upload(todoEntity);
            } catch (NoteSyncException e) {
                if (e.getInnerException() != null) {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "NoteSyncException in upload " + e.getInnerException().toString());
                } else {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "NoteSyncException in upload " + e.getMessage());
                }
            } catch (Exception e) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "error in upload " + e.toString());
            }
        }
        cursor.close();
    }

    /**
     * Pages through server changes until a page reports no more records or a request fails. On
     * each successful page it advances the token and watermark, merges every record, and then
     * persists the sync info. For example, with three pages where the second fails, the first
     * page's token stays saved and an exception is thrown for the second.
     */
    private void download()
            throws SyncException, CloudServerException, RetriableSyncException, ReSyncException {
        DownloadOperation.Result result;
        while (true) {
            result = SYNC_FACTORY.download(mToken);
            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                    "TodoSyncManager download" + result.isSuccess() + " "
                            + result.getRecordCount() + " " + mToken + " " + result.hasMore());
            if (result.isSuccess()) {
                mToken = result.getSyncToken();
                mWaterMarker = result.getWatermark();
                for (int i = 0; i < result.getRecordCount(); i++) {
                    TodoEntity noteRecord = SyncHelper.parseRecord(result.getRecordAt(i));
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager download SyncId:" + noteRecord.getSyncId()
                                    + " syncTag:" + noteRecord.getSyncEtag() + " content size:"
                                    + (noteRecord.getContent() != null ?
                                    noteRecord.getContent().length() : 0));
                    saveServerToLocal(noteRecord);
                }
                // Saved only after all records of the page are merged. If the process stops
                // mid-page, the stored token still points before this page, so the whole page is
                // fetched again.
                SyncHelper.saveSyncInfoToLocal(mAccount, mToken, mWaterMarker);
                if (!result.hasMore()) {
                    break;
                }
            } else {
                break;
            }
        }
        // Maps the failure type to an exception: NEED_RESYNC becomes ReSyncException,
        // RETRIABLE_ERROR becomes RetriableSyncException carrying the server's retry time, and any
        // other type becomes a plain SyncException.
        if (!result.isSuccess()) {
            if (result.getErrorType() == Constants.ErrorType.NEED_RESYNC) {
                throw new ReSyncException(
                        "fail to download,NEED_RESYNC");
            } else if (result.getErrorType() == Constants.ErrorType.RETRIABLE_ERROR) {
                long retryTime = result.getRetryTime();
                throw new RetriableSyncException(
                        "fail to download,RETRIABLE_ERROR", retryTime);
            } else {
                throw new SyncException(
                        "fail to download,error type:" + result.getErrorType());
            }
        }
    }

    /**
     * Sends each row from the provider's needs-update query to the server according to its local
     * status: 0 create, 2 update, 3 delete. The finally block closes the cursor even when a server
     * call throws midway through the rows.
     */
    private void upload()
            throws SyncException, JSONException, CloudServerException, RetriableSyncException {
        Cursor cursor = null;
        try {
            cursor = TodoProviderAccessUtils
                    .queryNeedUpdateItem();
            if (cursor == null) {
                return;
            }
            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                    "update size:" + cursor.getCount());
            while (cursor.moveToNext()) {
                TodoEntity todoEntity = TodoDataUtils.getTodoEntity(cursor);
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "update getLocalStatus " + todoEntity.getLocalStatus() + " content:" + (
                                todoEntity.getContent() != null ? todoEntity.getContent().length() :
                                        0));
                // An update whose content is empty is switched to status 3 in memory after
                // deleteItem. The switch below then treats it as a delete, which still sends a
                // delete operation when the row has a server sync id.
                if (todoEntity.getLocalStatus() == 2 && TextUtils.isEmpty(
                        todoEntity.getContent())) {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager NEED_UPDATE to newDeleteOp content is null");
                    todoEntity.setLocalStatus(3);
                    TodoProviderAccessUtils.deleteItem(todoEntity.getId(), true);
                }
                switch (todoEntity.getLocalStatus()) {
                    case 0: // need create
                        // Only rows without a server record are created. A row that already holds
                        // an id of 100000000 or more is logged and skipped, so a server record is
                        // never created twice for it.
                        if (todoEntity.getSyncId() < 100000000L) {
                            if (TextUtils.isEmpty(todoEntity.getContent())) {
                                TodoProviderAccessUtils.deleteItem(todoEntity.getId(), true);
                                continue;
                            }
                            // The create carries no parent, type or folder name; the entity's JSON
                            // is the whole body.
                            UploadOperation.Result createResult = SYNC_FACTORY.newCreateOp(
                                    SyncType.ENTITY, null /*parentId*/, null /*type*/,
                                    null /*folderName*/, todoEntity.toJson()).execute();

                            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                    "TodoSyncManager newCreateOp content:" + (
                                            todoEntity.getContent() != null ?
                                                    todoEntity.getContent().length() : 0)
                                            + " success:"
                                            + createResult.isSuccess());

                            // A UNIQUE_KEY conflict on this create is resolved inside
                            // parseAndSaveResponseResult.
                            parseAndSaveResponseResult(createResult, todoEntity,
                                    SYNC_OPERATION.CREATE);
                        } else {
                            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                    "error while want to create entity again " + todoEntity
                                            .getSyncId());
                        }

                        break;

                    case 3: // need delete
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "TodoSyncManager newDeleteOp " + (todoEntity.getContent() != null ?
                                        todoEntity.getContent().length() : 0)
                                        + " syncId " + todoEntity.getSyncId() + " eTag " +
                                        todoEntity.getSyncEtag());
                        // A row whose sync id is 100000000 or less has nothing to delete on the
                        // server and is removed locally. For example, sync id 0 gives a local
                        // delete only, while 100000001 sends a delete op with the stored eTag.
                        if (todoEntity.getSyncId() <= 100000000L) {
                            TodoProviderAccessUtils.deleteItem(todoEntity.getId(), true);
                        } else {
                            UploadOperation.Result deleteResult = SYNC_FACTORY
                                    .newDeleteOp(SyncType.ENTITY, todoEntity.getSyncId() + "",
                                            todoEntity.getSyncEtag())
                                    .execute();
                            parseAndSaveResponseResult(deleteResult, todoEntity,
                                    SYNC_OPERATION.DELETE);
                        }
                        break;

                    case 2: // need update
                        // An update needs both a server sync id and a positive eTag. For example,
                        // a sync id of 200000000 with eTag 0 does not send an update; the row's
                        // sync info is cleared through SyncHelper instead.
                        if (todoEntity.getSyncId() <= 100000000L ||
                                todoEntity.getSyncEtag() <= 0) {
                            SyncHelper.cleanSyncInfo(todoEntity.getId());
                        } else {
                            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                    "TodoSyncManager newUpdateOp " + (
                                            todoEntity.getContent() != null ?
                                                    todoEntity.getContent().length() : 0)
                                            + " syncId " + todoEntity.getSyncId() + " eTag "
                                            + todoEntity
                                            .getSyncEtag());
                            // The stored eTag lets the server report an ETAG conflict if the
                            // record changed since it was last fetched. That conflict is then
                            // resolved by resolveConflictUpload.
                            UploadOperation.Result updateResult = SYNC_FACTORY
                                    .newUpdateOp(SyncType.ENTITY, todoEntity.getSyncId() + "", null,
                                            null, todoEntity.toJson(), todoEntity.getSyncEtag())
                                    .execute();
                            parseAndSaveResponseResult(updateResult, todoEntity,
                                    SYNC_OPERATION.UPDATE);
                        }
                        break;

                    // Any other local status is only logged and sends nothing.
                    default:
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "error while want to upload entity in error" + "  localStatus"
                                        + todoEntity.getLocalStatus());
                        break;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Merges one downloaded record into the provider. It looks for local rows with the same sync
     * id. When there are none, it looks for a text match with an equal create time, or else
     * inserts the record if it is live. When there are some, it merges into the first row and
     * deletes the rest.
     */
    private void saveServerToLocal(TodoEntity serverTodoEntity) throws SyncException {
        Cursor syncCursor = TodoProviderAccessUtils.queryItemBySyncId(
                serverTodoEntity.getSyncId());
        if (syncCursor == null || syncCursor.getCount() == 0) {
            TodoEntity locaTodoEntity = null;
            Log.getFullLogger(NoteApp.getInstance()).debug(TAG,
                    "TodoSyncManager saveServerToLocal not has syncId plainText:" + (
                            serverTodoEntity.getPlainText() != null ?
                                    serverTodoEntity.getPlainText().length() : 0));
            Cursor cursor;
            //todo 考虑 被删除的情况
            if (serverTodoEntity.getListType() == 0) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager Todo.ListType.COMMON ");
                // 判断是否在本地也有针对已经由syncId的数据做判断
                cursor = TodoProviderAccessUtils.queryContentItem(
                        serverTodoEntity.getContent());
            } else {
                cursor = TodoProviderAccessUtils.queryPlainTextItem(
                        serverTodoEntity.getPlainText());
            }
            boolean isSameTodo = false;
            while (cursor != null && cursor.moveToNext()) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "TodoSyncManager moveToNext ");
                locaTodoEntity = TodoDataUtils.getTodoEntity(cursor);
                if (locaTodoEntity.getCreateTime() == serverTodoEntity.getCreateTime()) {
                    isSameTodo = true;
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager localTodoEntity.getCreateTime() == "
                                    + "serverTodoEntity.getCreateTime() ");
                    serverTodoEntity = SyncHelper.changeServerEntityToSave(serverTodoEntity,
                            locaTodoEntity);
                    updateServerToLoacl(serverTodoEntity, locaTodoEntity);
                    break;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                    "TodoSyncManager isSameTodo " + isSameTodo);
            //todo 需要排除掉已删除的实体和 conflictRecord
            if (!isSameTodo && serverTodoEntity.getServerStatus() == 0) {
                //没有移动过位置，需要插入位置
                serverTodoEntity.setLocalStatus(1);
                // New rows get local status 1 from the line above, and a sort id from
                // DragSort.getBigSortId() replaces whatever sort id the server record carried.
                serverTodoEntity.setCustomSortId(DragSort.getBigSortId());
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "saveServerToLocal addItem plainText:" + (
                                serverTodoEntity.getPlainText() != null ?
                                        serverTodoEntity.getPlainText().length() : 0));
                // Reached only when no local row matched and the server record has status 0, so a
                // deleted server record with no local counterpart is dropped.
                TodoProviderAccessUtils.addItem(serverTodoEntity, true);
            }

        } else {
            Cursor cursor = syncCursor;
            // The first row carrying this sync id is the one merged; the loop at the end deletes
            // any further rows with the same sync id.
            cursor.moveToFirst();
            TodoEntity locaTodoEntity = TodoDataUtils.getTodoEntity(cursor);
            // The server entity takes the local row's id, so the update below overwrites that row
            // instead of adding one.
            serverTodoEntity.setId(locaTodoEntity.getId());
            // local status 4 means the item was only re-sorted
            if (cursor.getInt(50) == 4) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager saveServerToLocal  has syncId and LocalStatus is "
                                + "JUST_SORT");
                // For a row marked as sort-only, a live server record is merged and written again.
                // Otherwise the local row is deleted by the id read from column index 0.
                if (serverTodoEntity.getServerStatus() == 0) {
                    updateServerToLoacl(SyncHelper.changeServerEntityToSave(serverTodoEntity,
                            locaTodoEntity), locaTodoEntity);
                    //只更新排序，其他内容不更新
                    TodoProviderAccessUtils.updateItem(serverTodoEntity, true);
                } else {
                    TodoProviderAccessUtils.deleteItem(cursor.getInt(0), true);
                }
            } else {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager saveServerToLocal  has syncId and LocalStatus is not "
                                + "JUST_SORT");
                // The local version is kept only when the row is pending an update or delete and
                // its modification time is later than the server's. For example, local status 2
                // with time 2000 against server time 1500 keeps the local row, while server time
                // 2500 takes the other branch.
                if ((locaTodoEntity.getLocalStatus() == 3
                        || locaTodoEntity.getLocalStatus() == 2) &&
                        locaTodoEntity.getLastModifiedTime()
                                > serverTodoEntity.getLastModifiedTime()) {
                    //todo 本地有内容，会删除服务器的数据
                    //冲突或者本地有更新了
                    if (serverTodoEntity.getServerStatus() == 1) {
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "TodoSyncManager conflict delete local ");
                        // The server deleted the record, so the pending local change is discarded
                        // along with the row.
                        TodoProviderAccessUtils.deleteItem(locaTodoEntity.getId(), true);
                    } else {
                        //只需要更新下eTag
                        locaTodoEntity.setSyncEtag(serverTodoEntity.getSyncEtag());
                        // Taking the server's sync id and eTag lets the pending local change be
                        // uploaded against the current server version.
                        locaTodoEntity.setSyncId(serverTodoEntity.getSyncId());
                        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                                "TodoSyncManager conflict only update syncInfo ");
                        TodoProviderAccessUtils.updateItem(locaTodoEntity, true);
                    }
                } else {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager No use local ");
                    // The server wins: its entity is combined with the local row by SyncHelper and
                    // applied through updateServerToLoacl.
                    serverTodoEntity = SyncHelper.changeServerEntityToSave(serverTodoEntity,
                            locaTodoEntity);
                    updateServerToLoacl(serverTodoEntity, locaTodoEntity);
                }
            }
            // Any further rows sharing the sync id are duplicates and are deleted.
            while (cursor.moveToNext()) {
                locaTodoEntity = TodoDataUtils.getTodoEntity(cursor);
                TodoProviderAccessUtils.deleteItem(locaTodoEntity.getId(), true);
            }
        }
        if (syncCursor != null) {
            syncCursor.close();
        }
    }

    /**
     * Chooses what to write from the server record's status first. For a live server record it
     * branches on the local entity's server status: 0 or 1 writes the server entity, 2 keeps
     * whichever side was modified later, and 3 keeps the local row as a delete when the contents
     * match. Server status 1 or 2 goes to handleServerDelete, and any other value writes nothing.
     */
    private void updateServerToLoacl(TodoEntity serverEntity, TodoEntity localEntity) {
        switch (serverEntity.getServerStatus()) {
            case 0:
                switch (localEntity.getServerStatus()) {
                    case 0:
                        TodoProviderAccessUtils.updateItem(
                                serverEntity, true);
                        break;
                    case 1:
                        TodoProviderAccessUtils.updateItem(
                                serverEntity, true);
                        break;
                    case 2:
                        // On equal times, for example both 1000, the comparison is false, so the
                        // local entity is kept and only takes the server's sync id and eTag.
                        if (serverEntity.getLastModifiedTime()
                                > localEntity.getLastModifiedTime()) {
                            TodoProviderAccessUtils.updateItem(
                                    serverEntity, true);
                        } else {
                            localEntity.setSyncId(serverEntity.getSyncId());
                            localEntity.setSyncEtag(serverEntity.getSyncEtag());
                            TodoProviderAccessUtils.updateItem(
                                    localEntity, true);
                        }
                        break;
                    case 3:
                        if (SyncHelper.isContentSame(localEntity, serverEntity)) {
                            localEntity.setSyncId(serverEntity.getSyncId());
                            localEntity.setLocalStatus(3);
                            TodoProviderAccessUtils.updateItem(
                                    localEntity, true);
                        } else {
                            TodoProviderAccessUtils.updateItem(
                                    serverEntity, true);
                        }
                        break;
                }
                break;
            case 1:
            case 2:
                handleServerDelete(serverEntity, localEntity);
                break;
        }
    }

    /**
     * Fetches sort record "0" and reads the "orders" array and "eTag" from its "sort" object. A
     * failed fetch is only logged and leaves isNeedUploadSort false. A record with the wrong JSON
     * shape throws SyncException, which aborts the whole sync.
     */
    private void downloadSort() throws SyncException {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                "TodoSyncManager downloadSort ");
        isNeedUploadSort = false;
        FetchRecordOperation.Result sortResult = SYNC_FACTORY.fetchRecord("0");
        if (!sortResult.isSuccess()) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                    "download Sort is not Success " + sortResult.getDescription());
            return;
        }
        SyncRecord syncRecord = sortResult.getRecord();
        JSONObject jsonObject;
        JSONArray serverArray;
        long serverEtag;
        try {
            jsonObject = syncRecord.contentJson.getJSONObject(SyncType.SORT);
            serverArray = jsonObject.getJSONArray("orders");
            serverEtag = jsonObject.getLong("eTag");
        } catch (JSONException e) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, "downloadSort Json error", e);
            throw new SyncException("downloadSort error");
        }
        long localEtag = PreferenceUtils.getSortEtag();
        //local 已经按照正确结果排序
        localOrder();
        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                "TodoSyncManager downloadSort localEtag " + localEtag + " "
                        + "serverEtag" + " " + serverEtag + " " + serverArray);
        // Stored in a field so that compareAndReset can compare against it during uploadSort.
        serverOrdersList = mGson.fromJson(serverArray.toString(),
                new TypeToken<List<Long>>() {
                }.getType());
        if (serverOrdersList != null && serverOrdersList.size() != 0) {
            if (PreferenceUtils.getIsFirstTodoSync(NoteApp.getInstance())) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager deleteGuideTodo ");
                GuideUtils.deleteGuideTodo();
                PreferenceUtils.setIsFirstTodoSync(NoteApp.getInstance(), false);
                PreferenceUtils.setAddTodoIntroduction(NoteApp.getInstance(), true);
            }

            if (!PreferenceUtils.getPrefDeleteTodoGuide(NoteApp.getInstance())) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager deleteGuideTodo again");
                try {
                    // The preference is set before the guide update, so if updateGuideTodo throws,
                    // the error is logged and not retried on later syncs.
                    PreferenceUtils.setPrefDeleteTodoGuide(NoteApp.getInstance(), true);
                    GuideUtils.updateGuideTodo();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager deleteGuideTodo again error:" + e);
                }
            }
        }
        // The server order is applied only when its eTag differs from the stored one. An empty
        // server list skips rolveSort but still stores the server eTag.
        if (localEtag != serverEtag) {
            if (serverOrdersList != null && serverOrdersList.size() != 0) {
                SyncHelper.rolveSort(serverOrdersList);
            }
            PreferenceUtils.setSortEtag(serverEtag);
        }
        // The sort upload goes ahead unless some server order id is below 100000000. For example,
        // [100000005, 42] sets the flag back to false at index 1, while a null list leaves it
        // true.
        isNeedUploadSort = true;
        if (serverOrdersList != null) {
            for (int i = 0; i < serverOrdersList.size(); i++) {
                Log.d(TAG, "serverOrdersList i:" + i + serverOrdersList.get(i));
                if (serverOrdersList.get(i) < 100000000L) {
                    isNeedUploadSort = false;
                    break;
                }
            }
        }
    }

    /**
     * Both lists are filled during downloadSort and read by compareAndReset during uploadSort in
     * the same pass.
     */
    private List<Long> serverOrdersList;
    private List<Long> localOrdersList;

    /**
     * Rebuilds localOrdersList from the sync id in column index 18 of each unfinished item, in the
     * order of the provider's reverse query. The list stays empty when the cursor is null or has
     * no rows.
     */
    private void localOrder() {
        localOrdersList = new ArrayList();
        Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItemReverse();
        if (cursor != null) {
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }
            while (cursor.moveToNext()) {
                long syncId = cursor.getLong(18);
                localOrdersList.add(syncId);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds the order to upload from the unfinished items and sends it as sort record "0". A row
     * whose sync id is below 100000000, or repeats an id already listed, is reset to status 0 with
     * sync id and eTag 0 and left out of the order, so a later upload sends it as a new item. For
     * example, ids [200000001, 200000001] upload as [200000001], and the second row is reset.
     */
    private void uploadSort() throws SyncException {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                "TodoSyncManager uploadSort ");
        List<Long> ordersList = new ArrayList();

        //eTag 需要精简；只保留未完成的
        Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItemReverse();

        if (cursor != null) {
            // With no unfinished rows nothing is uploaded, and the server order stays as it was.
            if (cursor.getCount() == 0) {
                cursor.close();
                return;
            }
            while (cursor.moveToNext()) {
                long syncId = cursor.getLong(18);
                if (syncId < 100000000L || ordersList.contains(syncId)) {
                    Log.d(TAG, "cleanSyncInfo:" + syncId);
                    ContentValues values = new ContentValues();
                    values.put("sync_id", 0L);
                    values.put("sync_etag", 0L);
                    if (ordersList.contains(syncId)) {
                        // A reset duplicate also gets the current time as its create time, so it
                        // no longer shares a create time with the row whose sync id it repeated.
                        values.put("create_time", System.currentTimeMillis());
                    }
                    values.put("local_status", 0);

                    TodoProviderAccessUtils.updateItem(cursor.getLong(0), values, true);
                } else {
                    ordersList.add(syncId);
                }
            }
            cursor.close();
            try {
                // Errors from compareAndReset are logged and do not stop the sort upload.
                compareAndReset(ordersList);
            } catch (Exception e) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "compareAndReset error:" + e);
            }

            long localTag = PreferenceUtils.getSortEtag();
            Log.d(TAG, "upload sort local tag:" + localTag);
            // Pairs the locally stored eTag with the order list; Gson serializes it, and the
            // result is re-parsed into a JSONObject for the update operation.
            SortEntity sortEntity = new SortEntity(localTag, ordersList);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(mGson.toJson(sortEntity));
            } catch (JSONException e) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG, "uploadSort Json error", e);
                throw new SyncException("downloadSort error");
            }
            UploadOperation.Result updateResult = SYNC_FACTORY
                    .newUpdateOp(SyncType.SORT, "0", null, null,
                            jsonObject, 0L)
                    .execute();
            SyncRecord syncRecord;
            // A failed sort upload is only logged, and the sync carries on.
            if (!updateResult.isSuccess()) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "uploadSort Sort fail " + updateResult.getErrorType() + " "
                                + updateResult.getDescription());
            } else {
                long serverEtag = 0;
                try {
                    boolean isConflict = false;
                    // On an ETAG conflict, the conflict record's eTag is stored and uploadSort
                    // calls itself to resend the local order. The recursion continues until the
                    // server returns no conflict, the upload fails, or parsing throws.
                    if (updateResult.getConflictType() == Constants.ConflictType.ETAG) {
                        syncRecord = updateResult.getConflictRecord();
                        isConflict = true;
                    } else {
                        syncRecord = updateResult.getRecord();
                    }
                    serverEtag = syncRecord.contentJson.getJSONObject(SyncType.SORT)
                            .getLong("eTag");
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "TodoSyncManager  uploadSort Success"
                                    + "serverEtag "
                                    + serverEtag + " isConflict " + isConflict + " "
                                    + syncRecord.contentJson.getJSONObject(SyncType.SORT)
                                    .getJSONArray("orders").toString());
                    PreferenceUtils.setSortEtag(serverEtag);
                    if (isConflict) {
                        uploadSort();
                    }
                } catch (JSONException e) {
                    Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                            "uploadSort getRecord error", e);
                    throw new SyncException("uploadSort getRecord error");
                }
            }
        }
    }

    /**
     * Acts only when the order being uploaded matches the downloadSort snapshot element by
     * element, the server order is non-empty, and the local list is at least as long as the
     * server's. It then clears the sync info of every local id missing from the server order. For
     * example, local [A, B, C] against server [A, C] clears B.
     */
    private void compareAndReset(List<Long> ordersList) {
        Log.d(TAG, "ordersList:" + ordersList + " localOrdersList:"
                + localOrdersList + " serverOrdersList:" + serverOrdersList);
        if (ordersList == null || localOrdersList == null || serverOrdersList == null) {
            return;
        }
        if (serverOrdersList.isEmpty()) {
            return;
        }
        if (ordersList.size() != localOrdersList.size()) {
            return;
        }
        for (int i = 0; i < ordersList.size(); i++) {
            if (ordersList.get(i).longValue() != localOrdersList.get(i).longValue()) {
                return;
            }
        }
        if(localOrdersList.size() < serverOrdersList.size()){
            return;
        }
        List<Long> resultList = new ArrayList<>();
        for (int i = 0; i < localOrdersList.size(); i++) {
            boolean isContains = false;
            for (int j = 0; j < serverOrdersList.size(); j++) {
                if(localOrdersList.get(i).longValue() == serverOrdersList.get(j).longValue()){
                    isContains = true;
                    break;
                }
            }
            if(!isContains){
                resultList.add(localOrdersList.get(i));
            }
        }
        Log.d(TAG, "resultList:" + resultList);
        for (int i = 0; i < resultList.size(); i++) {
            // Only the first row carrying each missing sync id is cleared.
            Cursor cursor = TodoProviderAccessUtils.queryItemBySyncId(resultList.get(i));
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                TodoEntity localEntity = TodoDataUtils.getTodoEntity(cursor);
                SyncHelper.cleanSyncInfo(localEntity.getId());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Applies a server reply to the local row that was sent. It returns false for a failed request
     * or a conflict type that does not fit the operation, and true otherwise. The callers in this
     * class do not use the return value.
     */
    private boolean parseAndSaveResponseResult(UploadOperation.Result uploadResult,
                                               TodoEntity localTodoRecord,
                                               int syncOperation) throws SyncException {
        if (!uploadResult.isSuccess()) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                    "fail to upload at " + localTodoRecord.getId() + " "
                            + uploadResult.getDescription() + " " + uploadResult.getErrorType());
            return false;
        }

        // UNIQUE_KEY conflicts are resolved only for creates, ETAG conflicts only for updates and
        // deletes, and ID conflicts are only logged.
        if (uploadResult.getConflictType() == Constants.ConflictType.UNIQUE_KEY) {
            if (syncOperation == SYNC_OPERATION.CREATE) {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "TodoSyncManager SYNC_OPERATION.CREATE ");
                resolveConflictUpload(uploadResult, localTodoRecord);
            } else {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "error ConflictType for UNIQUE_KEY " + syncOperation);
                return false;
            }
        } else if (uploadResult.getConflictType() == Constants.ConflictType.ETAG) {
            if (syncOperation == SYNC_OPERATION.UPDATE) {
                resolveConflictUpload(uploadResult, localTodoRecord);
            } else if (syncOperation == SYNC_OPERATION.DELETE) {
                resolveConflictDelete(uploadResult, localTodoRecord);
            } else {
                Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                        "error ConflictType for ETAG " + syncOperation);
                return false;
            }
        } else if (uploadResult.getConflictType() == Constants.ConflictType.ID) {
            Log.getFullLogger(NoteApp.getInstance()).info(TAG, "error ConflictType for ID");
            return false;
        } else {
            // This branch handles replies with none of the three conflict types above; the server
            // record is bound to the local row id.
            TodoEntity serverEntity = SyncHelper.parseRecord(uploadResult.getRecord());
            serverEntity.setId(localTodoRecord.getId());

            // For a create, the row is read again from the provider. If its modification time
            // changed during the upload, the local edits are kept with the new server id and eTag
            // and marked 2 for another upload. Otherwise the server entity is written with status
            // 1.
            if (localTodoRecord.getSyncId() < 100000000L) {
                /*need create*/// if no one modify the local note during sync progress.
                // set as normal.
                // else set as need update.
                TodoEntity locaTodoEntity = TodoProviderAccessUtils.queryItemEntity(
                        localTodoRecord.getId());
                if (locaTodoEntity.getLastModifiedTime()
                        != localTodoRecord.getLastModifiedTime()) {
                    locaTodoEntity.setSyncId(serverEntity.getSyncId());
                    // update eTag here, in case of duplicated creation when exception occurs
                    // after here
                    locaTodoEntity.setSyncEtag(serverEntity.getSyncEtag());
                    locaTodoEntity.setLocalStatus(2);
                    TodoProviderAccessUtils.updateItem(locaTodoEntity,
                            true);
                } else {
                    serverEntity.setLocalStatus(1);
                    TodoProviderAccessUtils.updateItem(serverEntity, true);
                }
            } else if (localTodoRecord.getLocalStatus() == 2) {
                // For an update with no conflict, the server's copy is written as status 1.
                if (uploadResult.getConflictType() == Constants.ConflictType.NONE) {
                    serverEntity.setLocalStatus(1);
                    TodoProviderAccessUtils.updateItem(serverEntity, true);
                } else if (serverEntity.getLastModifiedTime()
                        > localTodoRecord.getLastModifiedTime()) {

                    serverEntity.setLocalStatus(1);
                    TodoProviderAccessUtils.updateItem(serverEntity, true);
                } else {
                    // update eTag here, in case of conflict when exception occurs after here
                    localTodoRecord.setSyncEtag(serverEntity.getSyncEtag());
                    serverEntity.setLocalStatus(2);
                    TodoProviderAccessUtils.updateItem(localTodoRecord,
                            true);
                }
            } else if (localTodoRecord.getLocalStatus() == 3) {
                // For a delete with no conflict, the local row is removed. Otherwise, a live
                // server record with different content is kept locally as status 1, and any other
                // case removes the local row.
                if (uploadResult.getConflictType() == Constants.ConflictType.NONE) {
                    TodoProviderAccessUtils.deleteItem(localTodoRecord.getId(),
                            true);
                } else {
                    switch (serverEntity.getServerStatus()) {
                        case 0:
                            if (SyncHelper.isContentSame(localTodoRecord, serverEntity)) {
                                TodoProviderAccessUtils.deleteItem(
                                        localTodoRecord.getId(), true);
                            } else {
                                serverEntity.setLocalStatus(1);
                                TodoProviderAccessUtils.updateItem(serverEntity,
                                        true);
                            }
                            break;
                        case 1:
                            TodoProviderAccessUtils.deleteItem(
                                    localTodoRecord.getId(), true);
                            break;
                        case 2:
                            TodoProviderAccessUtils.deleteItem(
                                    localTodoRecord.getId(), true);
                            break;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Ties go to the server: when the server time is greater than or equal to the local time, the
     * server entity is merged and applied. Otherwise the local row takes the server's sync id and
     * eTag, is marked 2, and upload runs again so the update is sent against the current eTag.
     */
    private void resolveConflictUpload(UploadOperation.Result uploadResult,
                                       TodoEntity localNoteEntity)
            throws SyncException {
        TodoEntity serverEntity = SyncHelper.parseRecord(uploadResult.getConflictRecord());

        if (serverEntity.getLastModifiedTime() >= localNoteEntity.getLastModifiedTime()) {
            serverEntity = SyncHelper.changeServerEntityToSave(serverEntity, localNoteEntity);
            updateServerToLoacl(serverEntity, localNoteEntity);
        } else {
            localNoteEntity.setSyncId(serverEntity.getSyncId());
            // update eTag here, in case of conflict when exception occurs after here
            localNoteEntity.setSyncEtag(serverEntity.getSyncEtag());
            localNoteEntity.setLocalStatus(2);
            TodoProviderAccessUtils.updateItem(localNoteEntity, true);
            // sync again
            isNeedUploadAgain = true;
        }
    }

    /**
     * If the server record is not live, the local row is re-marked for delete with the server's
     * eTag. If it is live, its sync info is cleared through SyncHelper. Either way upload runs
     * again.
     */
    private void resolveConflictDelete(UploadOperation.Result uploadResult,
                                       TodoEntity localNoteEntity)
            throws SyncException {
        TodoEntity serverEntity = SyncHelper.parseRecord(uploadResult.getConflictRecord());
        if (serverEntity.getServerStatus() != 0) {
            // local delete
            localNoteEntity.setSyncId(serverEntity.getSyncId());
            // update eTag here, in case of conflict when exception occurs after here
            localNoteEntity.setSyncEtag(serverEntity.getSyncEtag());
            localNoteEntity.setLocalStatus(3);
            TodoProviderAccessUtils.updateItem(localNoteEntity, true);
            // sync again
            isNeedUploadAgain = true;
        } else {
            // restore to create record
            SyncHelper.cleanEntitySyncInfo(localNoteEntity);
            // sync again
            isNeedUploadAgain = true;
        }
    }

    /**
     * A local row already pending delete is removed. Any other row is removed only when its
     * content matches the server's, and otherwise loses its sync info.
     */
    private void handleServerDelete(TodoEntity remoteTodoEntity, TodoEntity localEntity) {
        switch (localEntity.getLocalStatus()) {
            case 3:
                //本地存在已经删除的，直接删除。
                TodoProviderAccessUtils.deleteItem(localEntity.getId(), true);
                break;
            default:
                //存在更新的或者新增的，判断是否一致，一致的话直接删除本地的。不一致的话置空syncId
                if (SyncHelper.isContentSame(localEntity, remoteTodoEntity)) {
                    TodoProviderAccessUtils.deleteItem(
                            localEntity.getId(), true);
                } else {
                    SyncHelper.cleanEntitySyncInfo(localEntity);
                }
                break;
        }
    }

    /**
     * Package-private, so only classes in this package can cancel a pass.
     */
    void setSyncCanceled(boolean isCanceled) {
        mSyncCanceled = isCanceled;
    }

    /**
     * Record type names passed to the factory; SORT is also the key of the object inside the sort
     * record's JSON.
     */
    private class SyncType {
        private static final String FOLDER = "folder";

        private static final String ENTITY = "entity";

        private static final String SORT = "sort";
    }

    /**
     * Tells parseAndSaveResponseResult which operation produced a reply, and so which conflict
     * types it accepts.
     */
    private class SYNC_OPERATION {
        private static final int CREATE = 1;

        private static final int UPDATE = 2;

        private static final int DELETE = 3;
    }

    /**
     * Stores the custom sort id of the first row from the reverse unfinished query as the max sort
     * id. When there are no rows, the stored value is left unchanged.
     */
    private void updateMaxSort() {
        Log.getFullLogger(NoteApp.getInstance()).info(TAG,
                "updateMaxSort");
        Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItemReverse();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                TodoEntity todoEntity = TodoDataUtils.getTodoEntity(cursor);
                PreferenceUtils.setMaxSortID(todoEntity.getCustomSortId());
            }
            cursor.close();
        }
    }
}
