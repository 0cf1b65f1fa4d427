package com.miui.todo.data.provider;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.SyncUtils;
import com.miui.todo.cloudservice.LogUtil;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.bean.TodoEntity;
import com.miui.todo.data.mode.SubModeImpl;
import com.miui.todo.data.utils.DragSort;
import com.miui.todo.data.utils.TimeUtils;

public class TodoDao {

    private static final String TAG = "TodoDao";

    public static long addItem(TodoBaseEntity todoBaseEntity) {
        TodoEntity item = new TodoEntity();
        item.setContent(todoBaseEntity.getContent());
        item.setRemindType(todoBaseEntity.getRemindType());
        item.setRemindTime(todoBaseEntity.getRemindTime());
        item.setFirstRemindTime(todoBaseEntity.getFirstRemindTime());

        // Remind type 1 keeps only the date: expire time becomes that day's end and remind time is
        // recomputed by TimeUtils.getDateRemindMillis. Type 2 expires at the exact remind time,
        // and type 0 clears both. Any other type keeps the copied remind time and leaves expire
        // time as the new entity holds it.
        if (todoBaseEntity.getRemindType() == 1) {
            item.setExpireTime(TimeUtils.getDateEndMillis(todoBaseEntity.getRemindTime()));
            item.setRemindTime(TimeUtils.getDateRemindMillis(todoBaseEntity.getRemindTime()));
        } else if (todoBaseEntity.getRemindType() == 2) {
            item.setExpireTime(todoBaseEntity.getRemindTime());
        } else if (todoBaseEntity.getRemindType() == 0) {
            item.setExpireTime(0);
            item.setRemindTime(0);
        }

        // update file path at save
        item.setInputType(todoBaseEntity.getInputType());
        // With input type 0 the audio file name is stored as an empty string, whatever the caller
        // passed.
        if (todoBaseEntity.getInputType() == 0) {
            item.setAudioFileName("");
        } else {
            item.setAudioFileName(todoBaseEntity.getAudioFileName());
        }

        // For any non-zero list type the searchable plain text is rebuilt from content by
        // SubModeImpl; list type 0 keeps the caller's plain text.
        if (todoBaseEntity.getListType() != 0) {
            SubModeImpl subMode = new SubModeImpl(todoBaseEntity.getContent());
            item.setPlainText(subMode.getPlainTextForSearch());
        } else {
            item.setPlainText(todoBaseEntity.getPlainText());
        }

        item.setRemindRepeatType(todoBaseEntity.getRemindRepeatType());

        // Create and last-modified times share one clock reading, so a new item starts with both
        // equal.
        long currentTimeMillis = System.currentTimeMillis();
        item.setIsFinish(0);
        item.setMarkFinishTime(0);
        item.setCreateTime(currentTimeMillis);
        item.setLastModifiedTime(currentTimeMillis);
        // A new item takes its sort position from DragSort.getBigSortId, the same source dragItem
        // uses for an item dropped with no next neighbour.
        item.setCustomSortId(DragSort.getBigSortId());
        item.setHideType(0);
        item.setSyncId(0);
        item.setSyncEtag(0);
        item.setServerStatus(0);
        item.setAudioFileField("");
        item.setFolderId(0);
        item.setLocalStatus(0);
        item.setSource(0);
        item.setAudioFileSize(0);
        item.setColorLabel(todoBaseEntity.getColorLabel());

        item.setListType(todoBaseEntity.getListType());

        LogUtil.d("CloudDebug6", "TodoDao addItem " + item.getPlainText());
        return TodoProviderAccessUtils.addItem(item);
    }

    /**
     * Removes the row outright through the provider, unlike deleteItem; returns 0 without deleting
     * when no row has this id.
     */
    public static int RealdeleteItem(long id) {
        TodoEntity entity = queryItemEntity(id);
        if (entity == null) {
            return 0;
        }

        return TodoProviderAccessUtils.deleteItem(id);
    }

    /**
     * Soft delete: the row stays but local_status becomes 3, the same marker localDeleteBatch
     * writes in bulk.
     */
    public static int deleteItem(long id) {
        TodoEntity entity = queryItemEntity(id);
        if (entity == null) {
            return 0;
        }
        entity.setLocalStatus(3);
        return TodoProviderAccessUtils.updateItem(entity);
    }

    /**
     * Sets hide_type to 1 to hide or 0 to show, then saves the whole entity; returns 0 if the id
     * is unknown.
     */
    public static int hideItem(long id, boolean isHideFlag) {
        TodoEntity entity = queryItemEntity(id);
        if (entity == null) {
            return 0;
        }
        if (isHideFlag) {
            entity.setHideType(1);
        } else {
            entity.setHideType(0);
        }
        return TodoProviderAccessUtils.updateItem(entity);
    }

    public static TodoEntity queryItemEntity(long id) {
        return TodoProviderAccessUtils.queryItemEntity(id);
    }

    public static Cursor queryAllItem() {
        return TodoProviderAccessUtils.queryAllItem();
    }

    public static int updateItem(long id, TodoEntity todoEntity) {
        TodoEntity originEntity = queryItemEntity(id);
        if (originEntity == null) {
            Log.e(TAG, "updateItem originEntity is null! :" + Log.getStackTraceString(new Throwable()));
            return -1;
        }

        if (todoEntity == null) {
            Log.e(TAG, "updateItem newEntity is null! :" + Log.getStackTraceString(new Throwable()));
            return -1;
        }

        // Only a change from finished (1) to not finished gives the item a fresh big sort id;
        // finishing an item or keeping its state leaves its position alone.
        if ((originEntity.getIsFinish() != todoEntity.getIsFinish())
                && (originEntity.getIsFinish() == 1)) {
            //切成待办，重置排序
            long bigSortId = DragSort.getBigSortId();
            todoEntity.setCustomSortId(bigSortId);
        }

        // Here only list type 1 has its plain text rebuilt from content.
        if (todoEntity.getListType() == 1) {
            SubModeImpl subMode = new SubModeImpl(todoEntity.getContent());
            todoEntity.setPlainText(subMode.getPlainTextForSearch());
        }

        return TodoProviderAccessUtils.updateItem(todoEntity);
    }

    /**
     * Finishing stamps mark_finish_time with the current time and clears the repeat type;
     * reopening leaves both as stored. The save goes through updateItem so its
     * finished-to-unfinished check applies.
     */
    public static int updateItemFinishStatus(long id, boolean isFinish) {
        TodoEntity item = queryItemEntity(id);
        if (item == null) {
            Log.e(TAG, "updateItemFinishStatus item is null! id: " + id);
            return -1;
        }
        if (isFinish) {
            //mark finish
            long currentTime = System.currentTimeMillis();
            item.setMarkFinishTime(currentTime);
            item.setRemindRepeatType(0);
        }
        item.setIsFinish(isFinish ? 1 : 0);
        return updateItem(id, item);
    }

    /**
     * Moves an item between two neighbours by giving it a new custom_sort_id; -1 for a neighbour
     * id means there is none on that side. Nothing is written if the dragged item is missing or if
     * neither neighbour is found.
     */
    public static void dragItem(long dragItemId, long prevItemId, long nextItemId) {
        TodoEntity dragItem = queryItemEntity(dragItemId);

        TodoEntity prevItem = null;
        if (prevItemId != -1) {
            prevItem = queryItemEntity(prevItemId);
        }

        TodoEntity nextItem = null;
        if (nextItemId != -1) {
            nextItem = queryItemEntity(nextItemId);
        }

        // 校验参数正确性
        if (null == dragItem) {
            // 被拖动的Item不存在
            return;
        }
        if (null == prevItem && null == nextItem) {
            // 没有相邻的Item(不能拖动)
            return;
        }
        // No previous neighbour: the item goes before next, using DragSort.getLittleSortId. A -1
        // answer triggers DragSort.UpdateAllUnFinished, after which next is read again because its
        // sort id may have changed.
        if (null == prevItem) {
            long nextCustomSortId = nextItem.getCustomSortId();
            long customSortId = DragSort.getLittleSortId(nextCustomSortId);
            if (customSortId == -1) {
                //更新所有待办排序
                DragSort.UpdateAllUnFinished();
                TodoEntity newNextItem = queryItemEntity(nextItemId);
                customSortId = DragSort.getLittleSortId(newNextItem.getCustomSortId());
            }

            TodoDatabaseAccessUtils.UpdateCustomSortId(dragItem.getId(), customSortId);
            return;
        } else if (null == nextItem) {
            long firstCustomSortId = DragSort.getBigSortId();
            TodoDatabaseAccessUtils.UpdateCustomSortId(dragItem.getId(), firstCustomSortId);
            return;
        }

        long prev = prevItem.getCustomSortId();
        long next = nextItem.getCustomSortId();
        // Both neighbours present: prev's sort id must be strictly less than next's, so prev 5
        // with next 2, or 3 with 3, logs an error and writes nothing.
        if (prev >= next) {
            Log.e(TAG, "error params in dragItem ");
            return;
        }

        // 计算出新的SortId
        long mSortId = DragSort.getMiddleSortId(prev, next);
        // A -1 from getMiddleSortId leads to the same renumber-and-retry as above, re-reading both
        // neighbours before computing again.
        if (mSortId == -1) {
            DragSort.UpdateAllUnFinished();
            TodoEntity newPrevItem = queryItemEntity(prevItemId);
            TodoEntity newNextItem = queryItemEntity(nextItemId);
            mSortId = DragSort.getMiddleSortId(newPrevItem.getCustomSortId(), newNextItem.getCustomSortId());
        }
        // 更新Item
        TodoDatabaseAccessUtils.UpdateCustomSortId(dragItem.getId(), mSortId);
    }

    public static void deleteBatch(String[] idArray) {
        TodoDatabaseAccessUtils.deleteBatch(idArray);
    }

    public static void localDeleteBatch(String[] idArray) {
        TodoDatabaseAccessUtils.localDeleteBatch(idArray);
        NoteApp.getInstance()
                .getContentResolver()
                .notifyChange(Uri.parse("content://com.miui.todo.provider/todo/private"), null, false);
        Bundle bundle = new Bundle();
        bundle.putInt("push_type", 2);
        SyncUtils.requestSync(NoteApp.getInstance(), bundle, false);
    }

    /**
     * Writes the same remind type, remind time and expire time to every listed id.
     */
    public static void setBatchTime(String[] strings, int type, long remindTime, long exprieTime) {
        TodoDatabaseAccessUtils.setBatchTime(strings, type, remindTime, exprieTime);
    }


}
