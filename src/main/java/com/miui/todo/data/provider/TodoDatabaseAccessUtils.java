package com.miui.todo.data.provider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.cloudservice.LocalSortEntity;

import java.util.List;

public class TodoDatabaseAccessUtils {

    //批量删除个别项目，即idArray字符串数组中标识对应的项目
    static void deleteBatch(String[] idArray) {
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        // Hard delete of every row whose id appears in idArray; the ids are joined with commas
        // straight into the statement.
        db.execSQL(String.format("delete from todo where id in (%s);", TextUtils.join(", ", idArray))); //批量删除项目
    }

    static void localDeleteBatch(String[] idArray) {
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        // Keeps the rows and sets local_status to 3 instead of deleting them.
        db.execSQL(String.format("update todo set local_status = 3 where id in (%s);", TextUtils.join(", ", idArray)));
    }

    static void setBatchTime(String[] idArray, int type, long remindTime, long exprieTime) {
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        String strIdArray = TextUtils.join(", ", idArray);
        db.execSQL(String.format("update todo set remind_type = " + type +",remind_time = " + remindTime + ",expire_time = " + exprieTime +  " where id in (%s);", strIdArray));
    }

    // 更新所有未完成的事项SPI字段(相差1048576)
    public static long UpdateAllUnFinished() {
        // Renumbers in cursor order, reading the id from column 0: the first row gets 1048576, the
        // second 2097152, the third 3145728, and the last value written (row count × 1048576) is
        // returned.
        Cursor cursor = TodoProviderAccessUtils.queryAllUnFinishItem();
        long cursorCount = cursor.getCount();
        long spi = 0;

        // The early return matters: with no rows, the closing step below would turn the lone "("
        // into ")" and produce invalid SQL.
        if (0 == cursorCount) {
            cursor.close();
            return 0;
        }

        StringBuilder caseClauses = new StringBuilder();
        StringBuilder idList = new StringBuilder();
        idList.append("(");

        while (cursor.moveToNext()) {
            spi += 1048576;

            long id = cursor.getLong(0);
            caseClauses.append(" when ");
            caseClauses.append(id);
            caseClauses.append(" then ");
            caseClauses.append(spi);

            idList.append(id);
            idList.append(',');
        }

        cursor.close();

        // Swaps the trailing comma for the closing parenthesis, e.g. "(4,9," becomes "(4,9)".
        idList.replace(idList.length() - 1, idList.length(), ")");
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        // One statement updates all rows: the CASE maps each id to its new value, and the IN list
        // limits the update to those ids.
        db.execSQL("update todo set custom_sort_id = case id " + caseClauses
                + " end where id in " + idList);
        return spi;
    }

    // 更新排序 批量操作
    public static long BatchUpdateSort(List<LocalSortEntity> list) {
        long max = 0;

        if ((null == list) || (0 == list.size())) {
            return max;
        }

        StringBuilder caseClauses = new StringBuilder();
        StringBuilder idList = new StringBuilder();
        idList.append("(");

        for (LocalSortEntity entity : list) {
            long spi = entity.getCustomSortId();
            if (max < spi) {
                max = spi;
            }

            long id = entity.getId();
            caseClauses.append(" when ");
            caseClauses.append(id);
            caseClauses.append(" then ");
            caseClauses.append(spi);

            idList.append(id);
            idList.append(',');
        }

        idList.replace(idList.length() - 1, idList.length(), ")");
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        db.execSQL("update todo set custom_sort_id = case id " + caseClauses
                + " end where id in " + idList);
        return max;
    }

    public static void UpdateCustomSortId(long id, long CustomSortId) {
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        db.execSQL("update todo set custom_sort_id = " + CustomSortId + " where id = " + id);
    }

    public static void UpdateLocalAllNew() {
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getReadableDatabase();
        // Resets every row, not a subset; SQLite matches the SYNC_ID name to sync_id without
        // regard to case.
        db.execSQL("update todo set local_status = 0");
        db.execSQL("update todo set SYNC_ID = 0");
    }

    /**
     * Numbers ids by list position starting at 0: three ids get 0, 1048576 and 2097152, and
     * 3145728 is saved as the max sort id. inc stays 0 inside the loop, and the 1048576L literal
     * keeps the products in long arithmetic.
     */
    public static void UpdateUnFinishedArray(List<Long> ids) {
        if ((null == ids) || (0 == ids.size())) {
            return;
        }

        StringBuilder caseClauses = new StringBuilder();
        StringBuilder idList = new StringBuilder();
        idList.append("(");
        long inc = 0;

        for (int i = 0; i < ids.size(); i++) {
            long spi = i * 1048576L;

            long id = ids.get(i);
            caseClauses.append(" when ");
            caseClauses.append(id);
            caseClauses.append(" then ");
            caseClauses.append(inc + spi);

            idList.append(id);
            idList.append(',');
        }

        inc += ids.size() * 1048576L;
        idList.replace(idList.length() - 1, idList.length(), ")");
        SQLiteDatabase db = TodoDatabaseHelper.getInstance(NoteApp.getInstance()).getWritableDatabase();
        db.execSQL("update todo set custom_sort_id = case id " + caseClauses
                + " end where id in " + idList);
        PreferenceUtils.setMaxSortID(inc);
    }
}
