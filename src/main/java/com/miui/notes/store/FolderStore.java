/*
 * Reads and writes folder rows in the notes content provider under Notes.Note.CONTENT_URI. User
 * folders are told apart by type=1, and a fixed set of zero and negative ids is also listed. Each
 * query caller passes a QUERY_* code, which getSelectionForType turns into a selection string, and
 * gets back either a loader from CursorLoaderBuilder or a cursor returned at once, both using
 * ItemStore.PROJECTION. valueOf and parsePartFieldsWithMenu read those cursors by column position.
 * Inserts and updates set local_modified=1, deletes run in chunks, and the two default-name scans
 * store their result in the static pDefaultFolderName.
 */
package com.miui.notes.store;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;

public class FolderStore {
    /**
     * These are the query type codes accepted by getSelectionForType. Any other value makes it
     * throw IllegalArgumentException.
     */
    public static final int QUERY_FOLDER_USER = 0;
    public static final int QUERY_FOLDER_USER_AND_SYSTEM = 1;
    public static final int QUERY_FOLDER_PRIVATE = 2;
    public static final int PAD_QUERY_FOLDER_DIALOG_FOLDER_LIST = 3;
    public static final int QUERY_FOLDER_USER_INCLUDE_UNCATEGORIZED = 4;
    public static final int QUERY_FOLDER_USER_AND_SYSTEM_WITH_MENU = 5;
    /**
     * 用户文件夹数据(包括未分类)
     */
    public static final String SELECTION_FOLDER_USER_INCLUDE_UNCATEGORIZED =
            "parent_id=0 AND (type=1 OR (_id=0) OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))";

    /**
     * Lists id 0 and each negative id whether or not it holds notes, unlike the homepage and menu
     * selections.
     */
    private static final String SELECTION_FOLDER_USER_AND_SYSTEM =
            "parent_id=0 AND (type=1      OR _id=0      OR _id=-2      OR _id=-3      OR _id=-5      OR _id=-6      OR _id=-7      OR _id=-8      OR _id=-9)";
    /**
     * 主页上展示的文件夹列表：用户文件夹及笔记数不为零的系统文件夹
     */
    static final String SELECTION_FOLDER_HOMEPAGE =
            "parent_id=0 AND (type=1 OR (_id=-2 AND notes_count<>0) OR (_id=-5 AND notes_count<>0) OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))";
    /**
     * Only ids 0 and -3 appear regardless of count; the other negative ids need notes_count<>0.
     */
    private static final String SELECTION_FOLDER_USER_AND_SYSTEM_WITH_MENU =
            "parent_id=0 AND (type=1      OR _id=0      OR _id=-3      OR (_id=-2 AND notes_count<>0)      OR (_id=-5 AND notes_count<>0)      OR (_id=-6 AND notes_count<>0)      OR (_id=-7 AND notes_count<>0)      OR (_id=-8 AND notes_count<>0)      OR (_id=-9 AND notes_count<>0))";
    /**
     * Matches the single top-level row with id -4.
     */
    private static final String SELECTION_FOLDER_PRIVATE =
            "parent_id=0 AND (_id=-4)";
    /**
     * Leaves out id 0; QUERY_FOLDER_USER_INCLUDE_UNCATEGORIZED is the variant that adds it back.
     */
    public static final String SELECTION_FOLDER_USER =
            "parent_id=0 AND (type=1 OR (_id=-6 AND notes_count<>0) OR (_id=-7 AND notes_count<>0) OR (_id=-8 AND notes_count<>0) OR (_id=-9 AND notes_count<>0))";
    /**
     * 弹窗上展示的文件夹列表：用户文件夹及笔记数不为零的系统文件夹
     */
    private static final String PAD_FOLDER_DIALOG_SELECTION_FOLDER_LIST =
            "parent_id=0 AND (type=1      OR (_id=0 AND notes_count<>0)      OR (_id=-2 AND notes_count<>0)      OR (_id=-5 AND notes_count<>0)      OR (_id=-6 AND notes_count<>0)      OR (_id=-7 AND notes_count<>0)      OR (_id=-8 AND notes_count<>0)      OR (_id=-9 AND notes_count<>0))";
    private static final String FOLDER_TYPE_SELECTION = "type=1";
    /**
     * The joined id list fills %s. The type=1 term means a delete never removes a row of another
     * type, even when its id is in the list.
     */
    private static final String RANGE_SELECTION = "_id IN (%s) AND type=1";
    /**
     * 按照标题排序
     */
    private static final String QUERY_SORT_ORDER = "subject ASC";
    private static final String TAG = "FolderStore";
    /**
     * This is the largest number of ids put into one delete statement.
     */
    private static final int MAX_BATCH_SIZE = 500;
    /**
     * the default new folder name
     */
    public static String pDefaultFolderName = "";

    /**
     * Reads by fixed column positions: 0 id, 1 parent, 5 type, 8 and 9 dates, 14 subject and 15
     * count. The cursor must therefore come from the projection the queries here use.
     */
    public static FolderModel valueOf(Cursor cursor) {
        FolderModel folder = new FolderModel();
        folder.setId(cursor.getLong(0));
        folder.setParentId(cursor.getLong(1));
        folder.setSubject(cursor.getString(14));
        folder.setCount(cursor.getInt(15));
        folder.setType(cursor.getInt(5));
        folder.setCreatedAt(cursor.getLong(8));
        folder.setUpdatedAt(cursor.getLong(9));
        return folder;
    }

    /**
     * Fills only id, subject, count and stick time, using the same positions as valueOf.
     */
    public static FolderModel parsePartFieldsWithMenu(Cursor cursor) {
        FolderModel folder = new FolderModel();
        folder.setId(cursor.getLong(0));
        folder.setSubject(cursor.getString(14));
        folder.setCount(cursor.getInt(15));
        folder.setStickAt(cursor.getLong(11));
        return folder;
    }

    public static long getId(Cursor cursor) {
        return cursor.getLong(0);
    }

    /**
     * 根据多种查询类型这个方法实现了异步查询。它接收一个加载器管理器、一个查询类型、
     * 一个加载器ID、一个LoaderManager.LoaderCallbacks对象和了一个额外的选择条件字符串。
     * 然后，它通过调用getSelectionForType()方法获取查询类型的选择条件，并将其与额外的条件组合在一起。
     *
     * @param manager          loader    管理器.
     * @param queryType        自己定义的查询类型常量
     * @param loaderId         唯一的标识符.
     * @param listener         加载器指令的回调.
     * @param contentSelection 额外的选择条件
     * @return 返回一个异步加载器加载数据 数据转化为游标
     */
    public static Loader<Cursor> query(LoaderManager manager, int queryType, int loaderId,
                                       LoaderManager.LoaderCallbacks<Cursor> listener,
                                       String contentSelection) {
        // Each part is wrapped in parentheses so that an OR inside either side cannot bind across
        // the joining AND.
        String selection = "( " + getSelectionForType(queryType) + ") AND (" + contentSelection + ")";
        return new CursorLoaderBuilder(manager, loaderId)
                .setUri(Notes.Note.CONTENT_URI)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection)
                .setSortOrder(QUERY_SORT_ORDER)
                .setCallbacks(listener)
                .build();
    }
    /**
     这个方法接收一个加载器管理器、一个查询类型、
     一个加载器ID和一个LoaderManager.LoaderCallbacks对象。
     它通过调用getSelectionForType()方法获取查询类型的选择条件。
     */
    public static Loader<Cursor> query(LoaderManager manager, int queryType, int loaderId,
                                       LoaderManager.LoaderCallbacks<Cursor> listener) {
        String selection = getSelectionForType(queryType);
        return new CursorLoaderBuilder(manager, loaderId)
                .setUri(Notes.Note.CONTENT_URI)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection)
                .setSortOrder(QUERY_SORT_ORDER)
                .setCallbacks(listener)
                .build();
    }

    /**
     * Runs at once on the calling thread and returns the provider's cursor, which may be null. The
     * caller must close it.
     */
    public static Cursor query(int queryType) {
        String selection = getSelectionForType(queryType);
        ContentResolver resolver = NoteApp.getInstance().getContentResolver();
        return resolver.query(Notes.Note.CONTENT_URI,
                ItemStore.PROJECTION,//PROJECTION是一个包含要查询的列名的数组。
                selection,
                null,
                QUERY_SORT_ORDER);
    }

    /**
     * Same as the listener variant, except the caller supplies the sort order instead of subject
     * ASC.
     */
    public static Loader<Cursor> query(LoaderManager manager, int queryType, int loaderId, String sortOrder, LoaderManager.LoaderCallbacks<Cursor> listener) {
        String selection = getSelectionForType(queryType);
        //这下面的这一堆其实就是异步加载数据。
        return new CursorLoaderBuilder(manager, loaderId)
                .setUri(Notes.Note.CONTENT_URI)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection)
                .setSortOrder(sortOrder)
                .setCallbacks(listener)
                .build();
    }
/**
 * 通过文件夹id去进行查找的
 */
    public static Loader<Cursor> queryById(LoaderManager manager, long id, int loaderId, LoaderManager.LoaderCallbacks<Cursor> listener) {
        // The id is concatenated into the text. There is no type filter, so any top-level row with
        // that id matches, including id 0.
        String selection = "parent_id=0 AND _id=" + id;
        return new CursorLoaderBuilder(manager, loaderId)
                .setUri(Notes.Note.CONTENT_URI)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection)
                .setSortOrder(null)
                .setCallbacks(listener)
                .build();
    }

    /**
     * Example: code 5 returns the with-menu selection, and code 6 throws.
     */
    private static String getSelectionForType(int queryType) {
        String selection;
        switch (queryType) {
            case QUERY_FOLDER_USER:
                selection = SELECTION_FOLDER_USER;
                break;
            case QUERY_FOLDER_USER_AND_SYSTEM:
                selection = SELECTION_FOLDER_USER_AND_SYSTEM;
                break;
            case QUERY_FOLDER_PRIVATE:
                selection = SELECTION_FOLDER_PRIVATE;
                break;
            case QUERY_FOLDER_USER_AND_SYSTEM_WITH_MENU:
                selection = SELECTION_FOLDER_USER_AND_SYSTEM_WITH_MENU;
                break;
            case PAD_QUERY_FOLDER_DIALOG_FOLDER_LIST:
                selection = PAD_FOLDER_DIALOG_SELECTION_FOLDER_LIST;
                break;
            case QUERY_FOLDER_USER_INCLUDE_UNCATEGORIZED:
                selection = SELECTION_FOLDER_USER_INCLUDE_UNCATEGORIZED;
                break;
            default:
                throw new IllegalArgumentException("Folder query type " + queryType
                        + " is not defined");
        }
        return selection;
    }

    public static void delete(Context context, long id) {
        //长度为1的long
        delete(context, new long[]{id});
    }

    /**
     * Converts the ids to an array, then deletes them in chunks like the array overload.
     */
    public static void delete(Context context, Collection<Long> ids) {
        long[] longIds = DataUtils.toArray(ids);
        delete(context, longIds);
    }

    /**
     * Example: 1200 ids delete as [0,500), [500,1000) and [1000,1200). An empty array makes no
     * provider call at all.
     */
    public static void delete(Context context, long[] ids) {
        int offset = 0;
        while (offset < ids.length) {
            int end = Math.min(offset + MAX_BATCH_SIZE, ids.length);
            delete(context, ids, offset, end);
            offset = end;
        }
    }

    /**
     * end is exclusive. Widgets refresh only when this chunk removed rows, so each chunk that
     * deletes something triggers its own refresh.
     */
    private static int delete(Context context, long[] ids, int start, int end) {
        String idSet = DataUtils.join(ids, start, end);
        //idSet 会替换 RANGE_SELECTION 中的 %s
        String selection = String.format(Locale.US, RANGE_SELECTION, idSet);
        int deleted = context.getContentResolver().delete(Notes.Note.CONTENT_URI, selection, null);
        if (deleted > 0) {
            Notes.Utils.updateAllWidgets(context);
        }
        return deleted;
    }

    /**
     * The subject is bound as an argument. Any user folder with exactly this subject counts,
     * whatever its parent, and a null cursor reads as false.
     */
    public static boolean exist(Context context, String subject) {
        Cursor cursor = context.getContentResolver().query(
                Notes.Note.CONTENT_URI,
                null,
                FOLDER_TYPE_SELECTION + " AND subject=?",
                new String[]{ subject },
                null
        );

        boolean exist = false;
        if (cursor != null) {
            exist = cursor.getCount() > 0;
            cursor.close();
        }

        return exist;
    }

    /**
     * Returns the first matching user folder's id, or -1 when nothing matches or the cursor is
     * null. If subjects repeat, provider order decides which id is returned.
     */
    public static long subjectToId(Context context, String subject) {
        Cursor cursor = context.getContentResolver().query(
                Notes.Note.CONTENT_URI,
                new String[] { "_id" },
                "subject=? AND type=?",
                new String[] { subject, Integer.toString(1) },
                null
        );

        long id = -1L;

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    id = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }

        return id;
    }

    /**
     * Positive ids are looked up in the provider. For zero and negative ids the name comes from
     * FolderModel.getSystemSubject with no query.
     */
    public static String getSubject(long id) {
        if (id > 0) {
            return querySubject(id);
        } else {
            return FolderModel.getSystemSubject(id);
        }
    }

    /**
     * Returns null when no user folder row has this id.
     */
    private static String querySubject(long id) {
        String[] args = new String[] { Long.toString(id), Integer
                .toString(1) };
        Cursor cursor = NoteApp.getInstance().getContentResolver().query(
                Notes.Note.CONTENT_URI, new String[] { "subject" },
                "_id=? AND type=?",
                args, null);
        String subject = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    subject = cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return subject;
    }

    public static long add(Context context, String folderName) {
        return add(context, folderName, System.currentTimeMillis());
    }

    /**
     * The given time is stored only as modified_date. The new row id is parsed from the URI
     * returned by insert.
     */
    public static long add(Context context, String folderName, long createdAt) {
        ContentValues values = new ContentValues();
        values.put("subject", folderName);
        values.put("type", 1);
        values.put("local_modified", 1);
        values.put("modified_date", createdAt);

        Uri noteUri = context.getContentResolver().insert(Notes.Note.CONTENT_URI, values);
        return ContentUris.parseId(noteUri);
    }

    /**
     * Moves every user folder with this name from parent -3 back to the top level and sets both
     * dates to now. The update goes through the sync-adapter URI, and the method returns true if
     * any row changed.
     */
    public static boolean restore(Context context, String name) {
        ContentValues values = new ContentValues();
        values.put("subject", name);
        values.put("local_modified", 1);
        values.put("parent_id", 0);
        long current = System.currentTimeMillis();
        values.put("created_date", current);
        values.put("modified_date", current);
        String selection = "subject=? AND type=? AND parent_id=?";
        String[] selectionArgs = new String[] { name, Integer.toString(1), Long.toString(-3L)};
        int countUpdate = context.getContentResolver().update(Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, selection, selectionArgs);
        return countUpdate > 0;
    }

    /**
     * Provider exceptions are logged and reported as false, the same result as an update that
     * matched no row.
     */
    public static boolean rename(Context context, long folderId, String modifiedName) {
        ContentValues values = new ContentValues();
        values.put("subject", modifiedName);
        values.put("local_modified", 1);
        values.put("modified_date", System.currentTimeMillis());
        try {
            int result = context.getContentResolver().update(
                    Notes.Note.CONTENT_URI,
                    values,
                    "_id=? AND type=?",
                    new String[]{Long.toString(folderId), Integer.toString(1)}
            );
            return result > 0;
        } catch (Exception e) {
            Log.e(TAG, "Fail to rename folder", e);
            return false;
        }
    }

    public static boolean updateFolderModifiedTime(Context context, long folderId) {
        return updateFolderModifiedTime(context, folderId, System.currentTimeMillis());
    }

    /**
     * Unlike rename, there is no type filter, so a row of any type with this id is stamped.
     */
    public static boolean updateFolderModifiedTime(Context context, long folderId, long modifiedTime) {
        ContentValues values = new ContentValues();
        values.put("local_modified", 1);
        values.put("modified_date", modifiedTime);
        try {
            int result = context.getContentResolver().update(
                    Notes.Note.CONTENT_URI,
                    values,
                    "_id=? ",
                    new String[]{Long.toString(folderId)}
            );
            return result > 0;
        } catch (Exception e) {
            Log.e(TAG, "Fail to update folder modifiedTime", e);
            return false;
        }
    }

    /**
     * Example: if the default name is D and the subjects are D, D2 and Dx, the set becomes {1,2},
     * so pDefaultFolderName becomes D3. Returns true if any user folder exists.
     */
    public static boolean updateEnableNewDefaultFolderNameForPop(Context context, Cursor c) {
        // Rewinds so the scan starts at the first row even if the caller already moved the cursor.
        // The cursor is left past the last row.
        c.moveToPosition(-1);
        boolean enableNewUserFolder = false;
        int nextDefaultCount = 1;
        String oldDefaultName = context.getResources().getString(R.string.default_folder_name);
        HashSet<Integer> indexSet = new HashSet<>();

        while (c.moveToNext()) {
            long idx = c.getLong(0);
            // A positive id means at least one user folder row is present.
            if (idx > 0) {
                enableNewUserFolder = true;
            }
            // Subject is read from column 1 here, not column 14 as in valueOf, so this cursor has
            // its own projection.
            String subject = c.getString(1);
            int subjectLen = oldDefaultName.length();
            if (subject != null && subject.length() >= subjectLen &&
                    subject.subSequence(0, subjectLen).equals(oldDefaultName)) {
                if (subject.length() == oldDefaultName.length()) {
                    indexSet.add(1);
                } else {
                    String curNumStr = subject.substring(subjectLen);
                    try {
                        // A suffix such as 2 adds 2 to the set, and suffixes that are not numbers
                        // are skipped.
                        int curNum = Integer.parseInt(curNumStr);
                        indexSet.add(curNum);
                    } catch (NumberFormatException ignore) {
                    }
                }
            }
        }

        boolean findNewDefaultName = false;
        // Stops at the smallest positive number not yet taken, starting from 1.
        while (!findNewDefaultName) {
            if (indexSet.contains(nextDefaultCount)) {
                nextDefaultCount++;
            } else {
                findNewDefaultName = true;
            }
        }

        // Number 1 stands for the bare default name, so the first default name has no suffix.
        if (nextDefaultCount == 1) {
            pDefaultFolderName = oldDefaultName;
        } else {
            pDefaultFolderName = oldDefaultName + nextDefaultCount;
        }

        return enableNewUserFolder;
    }

    /**
     * Does the same scan but reads rows through valueOf. Element 0 says whether a user folder
     * exists, and element 1 whether any row passes FolderModel.isSpecialFolder.
     */
    public static boolean[] updateEnableNewDefaultFolderName(Context context, Cursor c) {
        c.moveToPosition(-1);
        boolean enableNewUserFolder = false;
        int nextDefaultCount = 1;
        boolean[] newFolder = new boolean[2];
        String oldDefaultName = context.getResources().getString(R.string.default_folder_name);
        HashSet<Integer> indexSet = new HashSet<>();

        while (c.moveToNext()) {
            FolderModel folderModel = FolderStore.valueOf(c);
            long idx = folderModel.getId();
            if (idx > 0) {
                enableNewUserFolder = true;
            }

            // This flag is set once and never cleared during the scan.
            if (FolderModel.isSpecialFolder(idx)) {
                newFolder[1] = true;
            }

            String subject = folderModel.getSubject();
            int subjectLen = oldDefaultName.length();
            if (subject != null && subject.length() >= subjectLen &&
                    subject.subSequence(0, subjectLen).equals(oldDefaultName)) {
                if (subject.length() == oldDefaultName.length()) {
                    indexSet.add(1);
                } else {
                    String curNumStr = subject.substring(subjectLen);
                    try {
                        int curNum = Integer.parseInt(curNumStr);
                        indexSet.add(curNum);
                    } catch (NumberFormatException ignore) {
                        // Do nothing
                    }
                }
            }
        }

        boolean findNewDefaultName = false;
        while (!findNewDefaultName) {
            if (indexSet.contains(nextDefaultCount)) {
                nextDefaultCount++;
            } else {
                findNewDefaultName = true;
            }
        }

        // Same naming as the pop variant: number 1 keeps the bare name, and higher numbers are
        // appended.
        if (nextDefaultCount == 1) {
            pDefaultFolderName = oldDefaultName;
        } else {
            pDefaultFolderName = oldDefaultName + nextDefaultCount;
        }

        newFolder[0] = enableNewUserFolder;
        return newFolder;
    }
}
