package com.miui.todo.cloudservice;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.google.gson.Gson;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.provider.TodoProviderAccessUtils;
import com.miui.todo.data.utils.TodoDataUtils;
import com.miui.todo.utils.SerializableUtils;
import com.xiaomi.opensdk.pdc.Constants;
import com.xiaomi.opensdk.pdc.SyncException;
import com.xiaomi.opensdk.pdc.SyncRecord;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

class SyncHelper {
    private static final String TAG = "SyncHelper";
    /**
     * Spare slots added to the item count when rolveSort computes the maximum sort id.
     */
    static final int INSERT_MARGIN = 100;
    static final long SYNC_ID_STARTINDEX = 100000000;

    static boolean isContentSame(TodoEntity firstIEntity, TodoEntity secondIEntity) {
        return (firstIEntity.getContent().equals(secondIEntity.getContent()))
                && (firstIEntity.getRemindType() == secondIEntity.getRemindType())
                && (firstIEntity.getRemindRepeatType() == secondIEntity.getRemindRepeatType())
                && (firstIEntity.getRemindType() == secondIEntity.getRemindType());
    }

    static void saveSyncInfoToLocal(Account account, String token, long waterMarker) {
        AccountEntity accountEntity = new AccountEntity();
        accountEntity.setToken(token);
        accountEntity.setAccountName(account.name);
        accountEntity.setWaterMarker(waterMarker);
        accountEntity.setLastSyncTime(System.currentTimeMillis());
        accountEntity.setAccountType(account.type);
        accountEntity.setSyncStatus(0L);
        SerializableUtils.writeObject("pref_account_entity", accountEntity);
    }

    /**
     * Any status other than NORMAL or DELETED leaves the server status as Gson produced it. The
     * record id becomes the sync id through Long.parseLong, so it must be a decimal long; a
     * NumberFormatException from it is not wrapped in SyncException.
     */
    static TodoEntity parseRecord(SyncRecord syncRecord) throws SyncException {
        TodoEntity entity = getTodoEntity(syncRecord);
        if (syncRecord.status == Constants.RecordStatus.NORMAL) {
            entity.setServerStatus(0);
        } else if (syncRecord.status == Constants.RecordStatus.DELETED) {
            entity.setServerStatus(1);
        }
        entity.setSyncId(Long.parseLong(syncRecord.id));
        entity.setSyncEtag(syncRecord.eTag);
        return entity;
    }

    /**
     * The record content must hold an "entity" object. Any failure, such as a missing key or JSON
     * that does not map, is logged and rethrown as SyncException.
     */
    private static TodoEntity getTodoEntity(SyncRecord syncRecord) throws SyncException {
        try {
            JSONObject json = syncRecord.contentJson;
            JSONObject entityObject = json.getJSONObject("entity");
            return new Gson().fromJson(entityObject.toString(), TodoEntity.class);
        } catch (Exception e) {
            Log.e(TAG, "getUpdateJson error", e);
            throw new SyncException("TodoSyncManager getTodoEntity error");
        }
    }

    /**
     * Mutates and returns the server entity. It sets local status 1 and copies over the local row
     * id, sort key and source, so the write lands on the existing row without changing its order.
     */
    static TodoEntity changeServerEntityToSave(TodoEntity entity, TodoEntity localEntity) {
        entity.setLocalStatus(1);
        entity.setCustomSortId(localEntity.getCustomSortId());
        entity.setId(localEntity.getId());
        entity.setSource(localEntity.getSource());
        return entity;
    }

    /**
     * Resets the same three sync fields as cleanSyncInfo but writes the whole entity, so every
     * other field of the passed object is saved too.
     */
    static void cleanEntitySyncInfo(TodoEntity entity) {
        entity.setLocalStatus(0);
        entity.setSyncId(0);
        entity.setSyncEtag(0);
        TodoProviderAccessUtils.updateItem(entity, true);
    }

    static void cleanSyncInfo(long id) {
        Log.d(TAG, "cleanSyncInfo id:" + id);
        ContentValues contentValues = new ContentValues();
        contentValues.put("sync_id", 0L);
        contentValues.put("sync_etag", 0L);
        contentValues.put("local_status", 0);
        TodoProviderAccessUtils.updateItem(id, contentValues, true);
    }

    /**
     * Rebuilds custom sort keys from the server's ordered sync id list. Example: server [A,B,C]
     * and local unfinished items [X,A,Y,C,Z] merge to [X,A,B,Y,C,Z]. Each local-only item goes
     * just before the next shared item, and local items after the last shared one go at the end.
     */
    static void rolveSort(List<Long> serverSortList) {
        LogUtil.i("rolveSort ");
        Set<Long> uesdToAddSyncIds = new HashSet<>();
        uesdToAddSyncIds.addAll(serverSortList);
        List<Long> localSyncIds = new ArrayList<>();
        List<Long> localSortSyncIds = new ArrayList<>();
        Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItemReverse();

        int localItemCount = cursor == null ? 0 : cursor.getCount();
        // Upper bound for sort keys. With 5 local and 3 server items it is (5+100+3)*1048576 =
        // 113246208, and the long literal keeps the multiplication in long.
        PreferenceUtils.setMaxSortID((localItemCount + INSERT_MARGIN + serverSortList.size()) * 1048576L);
        if (localItemCount != 0) {
            while (cursor.moveToNext()) {
                TodoEntity entity = TodoDataUtils.getTodoEntity(cursor);
                // A local item that was never synced takes its row id as its sync id and is saved.
                // Without this, the lookup by sync id at the end would miss it and add a
                // placeholder row.
                if (entity.getSyncId() == 0L) {
                    entity.setSyncId(entity.getId());
                    TodoProviderAccessUtils.updateItem(entity, true);
                }
                localSyncIds.add(entity.getSyncId());
            }

            List<Integer> localUsedIndex = new ArrayList<>();
            for (int i = 0; i < localSyncIds.size(); i++) {
                if (uesdToAddSyncIds.contains(localSyncIds.get(i))) {
                    localUsedIndex.add(i);
                }
            }

            localSortSyncIds.addAll(serverSortList);
            int serverLastIndex = 0;
            int localIndex = 0;
            for (int j = 0; j < localUsedIndex.size(); j++) {
                int index = localUsedIndex.get(j);
                long id = localSyncIds.get(index);
                // Scans forward from the previous match, since shared items are visited in local
                // order; the match becomes the insertion point for the local-only items before it.
                for (int k = serverLastIndex; k < localSortSyncIds.size(); k++) {
                    if (localSortSyncIds.get(k) == id) {
                        serverLastIndex = k;
                        break;
                    }
                }

                // Local-only items between the previous shared item and this one are inserted
                // ahead of it. serverLastIndex advances after each insert, so they keep their
                // local order and the shared item stays after them.
                for (int k = localIndex; k < index; k++) {
                    localSortSyncIds.add(serverLastIndex, localSyncIds.get(k));
                    serverLastIndex += 1;
                }
                localIndex = index + 1;
            }
            int currentLastIndex = localSortSyncIds.size() - 1;
            int index;
            // Takes the local items after the last shared one, or all local items when none are
            // shared, and appends them at the end.
            if (localUsedIndex.size() != 0) {
                index = localUsedIndex.get(localUsedIndex.size() - 1) + 1;
            } else {
                index = 0;
            }
            if (index < localSyncIds.size()) {
                for (int k = index; k < localSyncIds.size(); k++) {
                    currentLastIndex += 1;
                    localSortSyncIds.add(currentLastIndex, localSyncIds.get(k));
                }
            }
        } else {
            // With no local items, the server order is used as it is.
            localSortSyncIds.addAll(serverSortList);
        }
        if (cursor != null) {
            cursor.close();
        }

        int sortCount = localSortSyncIds.size();

        // The first entry gets the largest key, sortCount*1048576, and the last gets 1048576; for
        // example, six ids get keys from 6291456 down to 1048576.
        for (int i = 0; i < sortCount; i++) {
            long id = localSortSyncIds.get(i);
            Cursor c = TodoProviderAccessUtils.queryItemBySyncId(id);
            // A sync id with no local row becomes a new row holding only the sync id, sort key,
            // source 1 and local status 4, so that position in the order has a row.
            if (c == null || c.getCount() == 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("sync_id", id);
                contentValues.put("custom_sort_id", (sortCount - i) * 1048576L);
                contentValues.put("source", 1);
                contentValues.put("local_status", 4);
                LogUtil.d("add sync id " + id);
                TodoProviderAccessUtils.addItem(contentValues, true, true);
            } else {
                c.moveToFirst();
                TodoEntity entity = TodoDataUtils.getTodoEntity(c);
                entity.setCustomSortId((sortCount - i) * 1048576L);
                LogUtil.d("updateItem sync id " + id);
                TodoProviderAccessUtils.updateItem(entity, true);

            }
            if (c != null) {
                c.close();
            }
        }
    }

}
