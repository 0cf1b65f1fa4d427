/*
 * Wraps the notes content provider for list, search and widget screens. Loader queries take a
 * search token and type from BindContext and a parent id, and pick the URI, selection and
 * arguments from them. The sort order comes from the stored sort preference. Batch writes (delete,
 * move, stick, restore) turn ids into an array and cut it into MAX_BATCH_SIZE slices. Each slice
 * goes into an "_id IN (...)" clause sent through ContentResolver, and the per-slice counts are
 * summed. Deletes, hides, unhides and restores refresh widgets once something changed.
 * clearSyncInfo resets sync columns in the note and data tables.
 */
package com.miui.notes.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.miui.common.tool.DbQueryHelper;
import com.miui.common.tool.TextProcessUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.DataUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.tool.util.CursorLoaderBuilder;
import com.miui.notes.ui.AlarmReceiver;
import com.xiaomi.micloudsdk.utils.PermissionUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import miuix.os.Build;

public class NoteStore {

    private static final String TAG = "NoteStore";
    /**
     * Non-deleted notes in every folder; query uses it for parent id -4097 with no search token,
     * and widgetSelectQuery for its empty search.
     */
    static final String QUERY_ALL_NOTES_NO_DELETED_SELECTION = "type=0 AND deletion_tag <> 1";
    static final String QUERY_ALL_NOTES_NO_DELETED_NO_FOLDER_SELECTION =
            "type=0 AND deletion_tag <> 1 AND parent_id = 0";
    private static final String QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_SELECTION =
            "type=0 AND deletion_tag <> 1 AND parent_id <> -3";
    /**
     * Used for searches outside parent -3; it drops rows under -3 and under -4, the parent id that
     * hide() assigns.
     */
    private static final String QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION =
            "type=0 AND deletion_tag <> 1 AND parent_id <> -3 AND parent_id <> -4";
    private static final String QUERY_SELECTION = "parent_id=? AND type=0";
    /**
     * Lists rows under the given parent whose deletion_tag is still 0, so rows tagged by
     * hideExpiredTrashNotes or by delete(..., true) no longer appear.
     */
    private static final String EXPIRED_TRASH_UNDELETION = "parent_id=? AND type=0 AND deletion_tag = 0";

    /**
     * First placeholder is the parent id, second the cutoff in milliseconds; a row qualifies once
     * its moved_date is at or before the cutoff.
     */
    private static final String EXPIRED_TRASH_SELECTION = "parent_id=? AND type=0 AND moved_date <= ?";

    /**
     * Both orders start with stick_date DESC, so any note given a non-zero stick_date by stick()
     * sorts ahead of unstuck notes, the most recently stuck first.
     */
    public static final String SORT_BY_CREATED_DATE = "stick_date DESC, created_date DESC,modified_date DESC";

    public static final String SORT_BY_MODIFIED_DATE = "stick_date DESC, modified_date DESC";

    /**
     * %s receives the output of DataUtils.join, so that must be a comma-separated list of ids for
     * the IN clause to parse.
     */
    private static final String RANGE_SELECTION = "_id IN (%s) AND type=0";
    /**
     * Matches an empty snippet with an empty or null title, but only under parent ids 0 and above
     * or the listed negatives; rows under any other parent, such as -3, are never matched.
     */
    private static final String EMPTY_SELECTION =
            "(snippet='' AND (title=''  OR title is null )) AND (parent_id>=0 OR parent_id=-2"
                    + " OR parent_id=-4 OR parent_id=-5 OR parent_id=-6 OR parent_id=-8 OR parent_id=-9)"
                    + " AND type=0";

    public static final int MAX_BATCH_SIZE = 500;

    /**
     * 30 days is 2,592,000,000 ms; hideExpiredTrashNotes subtracts this from the current time to
     * get its cutoff.
     */
    private static final long TRASH_EXPIRY_DATE_DURATION = TimeUnit.DAYS.toMillis(30L);

    public static NoteModel parse(final Cursor cursor) {
        // Reads fixed column positions, so the cursor's projection must hold the fields in this
        // order; index 0 is also read by getId and index 9 by getModifiedTime, so a projection
        // change must keep all three in step.
        return new NoteModel(cursor.getLong(0), cursor.getLong(1), cursor.getInt(12),
                cursor.getInt(2),
                cursor.getString(4), cursor.getInt(6), cursor.getInt(7), cursor.getLong(8),
                cursor.getLong(9), cursor.getLong(10), cursor.getLong(11), cursor.getLong(13),
                cursor.getString(16), cursor.getString(17), cursor.getString(18),
                cursor.getString(19), cursor.getString(20));
    }

    public static long getId(Cursor cursor) {
        return cursor.getLong(0);
    }

    public static long getModifiedTime(Cursor cursor) {
        return cursor.getLong(9);
    }

    public static String getNoteType(Cursor cursor) {
        return cursor.getString(18);
    }

    public static class DeleteEmptyRunnable implements Runnable {

        @Override
        public void run() {
            // The null argument can only match the String overload, so every empty note is deleted
            // with no exclusion.
            deleteEmpty(NoteApp.getInstance(), null);
        }
    }

    public static int hideExpiredTrashNotes(Context context) {
        Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
        // A note moved to -3 thirty-one days ago has a moved_date below this cutoff and gets
        // tagged; one moved twenty-nine days ago is above it and stays.
        long expiryDate = System.currentTimeMillis() - TRASH_EXPIRY_DATE_DURATION;
        String[] selectionArgs = new String[]{String.valueOf(-3), String.valueOf(expiryDate)};
        ContentValues contentValues = new ContentValues();
        contentValues.put("deletion_tag", 1);
        // Marks rather than removes: matching rows only get deletion_tag 1, which
        // EXPIRED_TRASH_UNDELETION then filters out. The result is the number of rows tagged.
        return context.getContentResolver().update(uri, contentValues, EXPIRED_TRASH_SELECTION, selectionArgs);
    }

    /**
     * The form the list screens call, with their context; the loader needs none beyond its manager.
     */
    public static Loader<Cursor> query(Context context, LoaderManager loaderManager, long parentId,
            BindContext bindContext, int loaderId, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        return query(loaderManager, parentId, bindContext, loaderId, callbacks);
    }

    public static Loader<Cursor> query(LoaderManager loaderManager,
                                       long parentId,
                                       BindContext bindContext,
                                       int loaderId,
                                       LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        // A search token decides between folder listing and search mode; the search type later
        // decides which clauses are built.
        String searchContent = bindContext.getSearchToken();
        int searchType = bindContext.getSearchType();
        Uri uri = Notes.Note.CONTENT_URI;
        String selection = QUERY_SELECTION;
        String[] selectionArgs = new String[]{String.valueOf(parentId)};
        // With no search token only parent ids -4, -3 and -4097 get special handling; any other id
        // lists its direct children with QUERY_SELECTION and the parent id argument.
        if (TextUtils.isEmpty(searchContent)) {
            if (parentId == -4L) {
                uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
            } else if (parentId == -3L) {
                uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
                // The ? in EXPIRED_TRASH_UNDELETION still takes the parentId argument, giving
                // parent_id=-3.
                selection = EXPIRED_TRASH_UNDELETION;
            } else if (parentId == -4097L) {
                selection = QUERY_ALL_NOTES_NO_DELETED_SELECTION;
                // This selection has no placeholder, so the argument array is dropped.
                selectionArgs = null;
            }
        } else {
            // A type-0 search whose token contains phone numbers is treated like a type-1 search,
            // so it also gets the call-number clause.
            final boolean callerIsCallNote = (searchType == 1) || TextProcessUtils.hasPhoneNumbers(searchContent);
            if (parentId == -3L) {
                if (!callerIsCallNote) {
                    uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
                } else {
                    uri = uri.buildUpon().appendQueryParameter(
                            "caller_is_call_note", String.valueOf(true)).build();
                }
                // selectionArgs keeps the parent id for the leading ?; the search clause is built
                // inline and adds no placeholders.
                selection = EXPIRED_TRASH_UNDELETION + DbQueryHelper.wrapAndSelection(getSearchContentSelection(searchContent, searchType, callerIsCallNote)).toString();
                Log.d("SearchTest", "trash search : " + selection);
            } else {
                // Any parent other than -3 searches all folders except -3 and -4, so parentId is
                // not used here and the argument array is cleared.
                selection = QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION + DbQueryHelper.wrapAndSelection(getSearchContentSelection(searchContent, searchType, callerIsCallNote)).toString();
                Log.d("SearchTest", "all folder no trash no private search : " + selection);
                // Here the flag is added with its true or false value; in the -3 branch it is
                // added only when true.
                uri = uri.buildUpon().appendQueryParameter("caller_is_call_note",
                        String.valueOf(callerIsCallNote)).build();
                selectionArgs = null;
            }
        }
        // The preference defaults to 1; only 0 picks creation-date order, any other value picks
        // modification-date order.
        final int noteSortWay = PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1);
        final String orderBy = (noteSortWay == 0) ? SORT_BY_CREATED_DATE : SORT_BY_MODIFIED_DATE;

        return new CursorLoaderBuilder(loaderManager, loaderId)
                .setUri(uri)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection)
                .setSelectionArgs(selectionArgs)
                .setSortOrder(orderBy)
                .setCallbacks(callbacks)
                .build();
    }

    /**
     * 小组件批量操作查询所有笔记，包括空笔记
     */
    public static Loader<Cursor> widgetSelectQuery(Context context, LoaderManager loaderManager,
                                                   long parentId,
                                                   BindContext bindContext,
                                                   int loaderId,
                                                   LoaderManager.LoaderCallbacks<Cursor> callbacks,
                                                   String extraSelection) {
        // parentId is not read; with no search token every non-deleted note is listed, including
        // those under -3 and -4.
        String searchContent = bindContext.getSearchToken();
        int searchType = bindContext.getSearchType();
        Uri uri = Notes.Note.CONTENT_URI;
        String selection;
        if (TextUtils.isEmpty(searchContent)) {
            selection = QUERY_ALL_NOTES_NO_DELETED_SELECTION;
        } else {
            final boolean callerIsCallNote = (searchType == 1) || TextProcessUtils.hasPhoneNumbers(searchContent);
            selection = QUERY_ALL_NOTES_NO_DELETED_NO_TRASH_NO_PRIVATE_SELECTION + DbQueryHelper.wrapAndSelection(getSearchContentSelection(searchContent, searchType, callerIsCallNote)).toString();
            Log.d("SearchTest", "all folder no trash no private search : " + selection);
            uri = uri.buildUpon().appendQueryParameter("caller_is_call_note",
                    String.valueOf(callerIsCallNote)).build();
        }
        final int noteSortWay = PreferenceUtils.getNoteSortWay(context, 1);
        final String orderBy = (noteSortWay == 0) ? SORT_BY_CREATED_DATE : SORT_BY_MODIFIED_DATE;

        // extraSelection is appended verbatim after the selection, so it must begin with its own
        // connector such as " AND ".
        return new CursorLoaderBuilder(loaderManager, loaderId)
                .setUri(uri)
                .setProjection(ItemStore.PROJECTION)
                .setSelection(selection + extraSelection)
                .setSelectionArgs(null)
                .setSortOrder(orderBy)
                .setCallbacks(callbacks)
                .build();
    }

    /**
     * Builds the bare condition with no leading connector. Type 1 yields only the call-number
     * clause; other types yield the content clause, and when callerIsCallNote is true the result
     * is " ( content ) " followed by " OR ( numbers ) ".
     */
    private static String getSearchContentSelection(String searchContent, int searchType, boolean callerIsCallNote) {
        StringBuilder stringBuilder = new StringBuilder();
        if (searchType == 1) {
            stringBuilder.append(generateCallNoteSearchSelection(searchContent));
        } else {
            String noteContentSelection = generateNoteContentSearchSelection(searchContent);
            if (callerIsCallNote) {
                String callNumbersSelection = generateCallNoteSearchSelection(searchContent);
                // The brackets keep the three OR-joined content tests together before the number
                // tests are ORed on, so the caller can wrap the whole string once.
                stringBuilder.append(wrapBracketSelection(noteContentSelection)).append(wrapOrSelection(callNumbersSelection));
            } else {
                stringBuilder.append(noteContentSelection);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each wrapper pads a clause with spaces and parentheses so it can be concatenated straight
     * onto another selection string.
     */
    private static StringBuilder wrapAndSelection(String selection) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" AND ( ").append(selection).append(" ) ");
        return stringBuilder;
    }

    private static StringBuilder wrapOrSelection(String selection) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" OR ( ").append(selection).append(" ) ");
        return stringBuilder;
    }

    private static StringBuilder wrapBracketSelection(String selection) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" ( ").append(selection).append(" ) ");
        return stringBuilder;
    }

    /**
     * Splits the formatted token on whitespace and ORs one data3 test per word, so any word
     * matching is enough.
     */
    private static String generateCallNoteSearchSelection(String searchContent) {
        StringBuilder stringBuilder = new StringBuilder();
        String[] keyWords = DbQueryHelper.formattedKeyWords(searchContent).trim().split("\\s+");
        for (int i = 0; i < keyWords.length; i++) {
            if (i > 0) {
                stringBuilder.append(" OR ");
            }
            // SQLite's like(pattern, text, escape) form; for keywords "123 456" this gives " LIKE
            // ('%123%',data3,'/') OR  LIKE ('%456%',data3,'/')".
            stringBuilder.append(" LIKE ").append("(").append("'%").append(keyWords[i])
                    .append("%',")
                    .append("data3").append(",'/')");
        }
        return stringBuilder.toString();
    }

    /**
     * Unlike the call-number clause the keyword is not split, so the whole formatted token must
     * appear in plain_text, mind_content_plain_text or title.
     */
    private static String generateNoteContentSearchSelection(String searchContent) {
        String keyword = DbQueryHelper.formattedKeyWords(searchContent);
        return generateNoteContentSelectionByContentType("plain_text", keyword) + " OR " + generateNoteContentSelectionByContentType("mind_content_plain_text", keyword) + " OR " + generateNoteContentSelectionByContentType("title", keyword);
    }

    /**
     * Builds LIKE('%keyword%',column,'/'), SQLite's function form of column LIKE '%keyword%'
     * ESCAPE '/'; the keyword is inserted verbatim inside the quoted pattern.
     */
    private static String generateNoteContentSelectionByContentType(String contentType, String keyword) {
        StringBuilder noteSelection = new StringBuilder();
        noteSelection.append("LIKE").append("(").append("'%").append(keyword).append("%',")
                .append(contentType).append(",'/')");
        return noteSelection.toString();
    }

    /**
     * Same as the content search but limited to plain_text and title.
     */
    private static String generateNormalNoteContentSelection(String searchContent) {
        String keyword = DbQueryHelper.formattedKeyWords(searchContent);

        return generateNoteContentSelectionByContentType("plain_text", keyword) + " OR " + generateNoteContentSelectionByContentType("title", keyword);
    }

    /**
     * Same as the content search but limited to mind_content_plain_text and title.
     */
    private static String generateMindNoteContentSelection(String searchContent) {
        String keyword = DbQueryHelper.formattedKeyWords(searchContent);
        return generateNoteContentSelectionByContentType("mind_content_plain_text", keyword) + " OR " + generateNoteContentSelectionByContentType("title", keyword);
    }

    public static int delete(Context context, Collection<Long> ids) {
        return delete(context, DataUtils.toArray(ids));
    }

    public static int delete(Context context, long[] ids) {
        return delete(context, ids, false);
    }

    public static int delete(Context context, long[] ids, boolean isTrash) {
        // Example: 1200 ids run three slices, [0,500), [500,1000) and [1000,1200); an empty array
        // runs none and returns 0.
        int length = ids.length;
        int count = 0;
        for (int start = 0; start < length; ) {
            int end = Math.min(start + MAX_BATCH_SIZE, length);
            int number = delete(context, ids, start, end, isTrash);
            count += number;
            start = end;
        }
        // Widgets are refreshed once after all slices rather than per slice, and not at all if
        // nothing changed.
        if (count > 0) {
            com.miui.notes.provider.Notes.Utils.updateAllWidgets(context);
        }
        return count;
    }

    public static int delete(Context context, long[] ids, int sIndex, int eIndex, boolean isTrash) {
        String idsToCommaSeparatedString = DataUtils.join(ids, sIndex, eIndex);
        String where = String.format(Locale.US, RANGE_SELECTION, idsToCommaSeparatedString);
        // The trash path keeps rows and only sets deletion_tag 1 through the sync-adapter URI;
        // otherwise rows are deleted through the normal URI.
        if (isTrash) {
            Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
            ContentValues values = new ContentValues();
            values.put("deletion_tag", 1);
            return context.getContentResolver().update(uri, values, where, null);
        } else {
            Uri uri = Notes.Note.CONTENT_URI;
            return context.getContentResolver().delete(uri, where, null);
        }
    }

    public static int deleteEmpty(Context context, long selectedNoteId) {
        String extraSelection = null;
        // Only positive ids are excluded; for 42 the extra clause is "_id!=42", while 0 or a
        // negative id leaves all empty notes eligible.
        if (selectedNoteId > 0) {
            extraSelection = "_id!=" + selectedNoteId;
        }
        return deleteEmpty(context, extraSelection);
    }

    public static int deleteEmpty(Context context, String extraSelection) {
        String where = EMPTY_SELECTION;
        // A null or empty extra selection leaves EMPTY_SELECTION unchanged.
        if (!TextUtils.isEmpty(extraSelection)) {
            where += " AND " + extraSelection;
        }
        Uri uri = Notes.Note.CONTENT_URI;
        // Widgets refresh only when at least one empty note was deleted.
        int count = context.getContentResolver().delete(uri, where, null);
        if (count > 0) {
            com.miui.notes.provider.Notes.Utils.updateAllWidgets(context);
        }
        return count;
    }

    public static Cursor queryEmpty(Context context, long id) {
        // Returns a one-column cursor holding a row only when that note matches EMPTY_SELECTION;
        // the caller must close it and handle a null result.
        Uri uri = Notes.Note.CONTENT_URI_FOR_SYNC_ADAPTER;
        String selection = EMPTY_SELECTION + " AND _id=?";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        return context.getContentResolver().query(uri, new String[]{
                "note_content_type"
        }, selection, selectionArgs, null);
    }

    public static int move(Context context, Collection<Long> ids, long folderId) {
        return move(context, DataUtils.toArray(ids), folderId);
    }

    public static int move(Context context, long[] ids, long folderId) {
        int length = ids.length;
        int count = 0;
        for (int start = 0; start < length; ) {
            // Same slicing as delete, with the target folder fixed for every slice.
            int end = Math.min(start + MAX_BATCH_SIZE, length);
            int number = move(context, ids, folderId, start, end);
            count += number;
            start = end;
        }
        // The folder's modified time is updated once after all slices, even when no row moved or
        // the array was empty.
        FolderStore.updateFolderModifiedTime(context, folderId);
        return count;
    }

    public static int move(Context context, long[] ids, long folderId, int sIndex, int eIndex) {
        ContentValues values = new ContentValues();
        values.put("parent_id", folderId);
        // Sets local_modified to 1 alongside the new parent, as stick and restore also do.
        values.put("local_modified", 1);
        String idsToCommaSeparatedString = DataUtils.join(ids, sIndex, eIndex);
        String where = String.format(Locale.US, RANGE_SELECTION, idsToCommaSeparatedString);
        return context.getContentResolver().update(Notes.Note.CONTENT_URI, values, where, null);
    }

    public static int stick(Context context, Collection<Long> ids, boolean value) {
        return stick(context, DataUtils.toArray(ids), value);
    }

    public static int stick(Context context, long ids[], boolean value) {
        int length = ids.length;
        int count = 0;
        // No widget refresh follows sticking, unlike delete, hide and restore.
        for (int start = 0; start < length; ) {
            int end = Math.min(start + MAX_BATCH_SIZE, length);
            int number = stick(context, ids, value, start, end);
            count += number;
            start = end;
        }
        return count;
    }

    private static int stick(Context context, long[] ids, boolean value, int sIndex, int eIndex) {
        ContentValues values = new ContentValues();
        // Sticking stores the current time and unsticking stores 0, which the stick_date DESC sort
        // then places last among ties.
        values.put("stick_date", value ? System.currentTimeMillis() : 0L);
        values.put("local_modified", 1);
        String idsToCommaSeparatedString = DataUtils.join(ids, sIndex, eIndex);
        String where = String.format(Locale.US, RANGE_SELECTION, idsToCommaSeparatedString);
        return context.getContentResolver().update(Notes.Note.CONTENT_URI, values, where, null);
    }

    public static int hide(Context context, long id) {
        return hide(context, new long[]{id});
    }

    public static int hide(Context context, long ids[]) {
        // A null or empty array returns 0 without loading anything.
        int length = ids == null ? 0 : ids.length;
        int count = 0;
        if (length > 0) {
            for (long id : ids) {
                NoteEntity n = NoteEntity.load(context, "_id=" + id, null);
                // Notes already under -4 are skipped and not counted, so the result counts only
                // notes that actually moved and synced.
                if (n.getParentId() != -4L) {
                    n.setParentId(-4L);
                    // Each note is written back through syncNote one at a time rather than in a
                    // batched IN update, and only a true result is counted.
                    if (n.syncNote(context)) {
                        count++;
                    }
                }
            }
            if (count > 0) {
                Notes.Utils.updateAllWidgets(context);
            }
        }
        return count;
    }

    public static int unhide(Context context, long id) {
        return unhide(context, new long[]{id});
    }

    public static int unhide(Context context, long ids[]) {
        int length = ids == null ? 0 : ids.length;
        int count = 0;
        if (length > 0) {
            for (long id : ids) {
                NoteEntity n = NoteEntity.load(context, "_id=" + id, null);
                // Only notes under -4 are moved back; others are skipped and not counted.
                if (n.getParentId() == -4L) {
                    try {
                        // A note with a call number goes to -2 and one without to 0; if reading
                        // the call number throws, the note falls back to 0.
                        if (TextUtils.isEmpty(n.getCallNumber())) {
                            n.setParentId(0L);
                        } else {
                            n.setParentId(-2L);
                        }
                    } catch (Exception e) {
                        n.setParentId(0L);
                    }
                    if (n.syncNote(context)) {
                        count++;
                    }
                }
            }
            if (count > 0) {
                Notes.Utils.updateAllWidgets(context);
            }
        }
        return count;
    }

    public static int restore(Context context, long[] ids) {
        // Same slicing as delete; each slice refreshes widgets and reschedules its own alarms when
        // it restored anything.
        int length = ids.length;
        int count = 0;
        for (int start = 0; start < length; ) {
            int end = Math.min(start + MAX_BATCH_SIZE, length);
            int number = restore(context, ids, start, end);
            count += number;
            start = end;
        }
        return count;
    }

    //restore alert alarm schedule when restore from recyclebin
    public static void setupRestoreAlarms(Context context, long[] ids) {

        // Only alerts later than this moment are rescheduled; alerts already past are left alone.
        long currentDate = System.currentTimeMillis();
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        // Only the first MAX_BATCH_SIZE ids are used; restore passes slices no larger than that.
        String idsToCommaSeparatedString = DataUtils.join(ids, 0, Math.min(ids.length, NoteStore.MAX_BATCH_SIZE));
        String rangeSelection = String.format(Locale.US, RANGE_SELECTION, idsToCommaSeparatedString);
        // Uses the URI flagged with caller_is_privacy, the same one query() uses for parent -4.
        final Cursor cursor = context.getContentResolver().query(uri,
                new String[]{"_id", "alert_date"},
                "alert_date>? AND type=0 AND " + rangeSelection,
                new String[]{String.valueOf(currentDate)},
                null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Each future alert is scheduled from its note id and alert_date column.
                    AlarmReceiver.scheduleAlert(context,
                            cursor.getLong(0),
                            cursor.getLong(1),
                            false);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Errors while scheduling are logged and swallowed; the finally block still closes the
            // cursor.
            Log.e(TAG, "setupRestoreAlarms error " + e);
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static int restore(Context context, long[] ids, int sIndex, int eIndex) {
        ContentValues values = new ContentValues();
        values.put("local_modified", 1);
        String idsToCommaSeparatedString = DataUtils.join(ids, sIndex, eIndex);
        String where = String.format(Locale.US, RANGE_SELECTION, idsToCommaSeparatedString);
        // The restore URI carries the slice length, eIndex - sIndex, along with the id range in
        // the where clause.
        Uri notesRestoreUri = NotesProvider.buildRestoreUri(eIndex - sIndex);
        int count = context.getContentResolver().update(notesRestoreUri, values, where, null);
        if (count > 0) {
            Notes.Utils.updateAllWidgets(context);
            // Only this slice's ids are passed, so alarms are set up for the notes restored in
            // this call.
            setupRestoreAlarms(context, Arrays.copyOfRange(ids, sIndex, eIndex));
        }
        return count;
    }

    public static long getNextNote(Context context, long currentNoteId, long id) {
        // Returns the note after the given sort value in the folder currentNoteId, wrapping to the
        // top; for values 300, 200, 100 and id 200 it returns the row with 100, for id 50 it wraps
        // to the row with 300, and -1 when nothing is found.
        final int noteSortWay = PreferenceUtils.getNoteSortWay(context, 1);
        String sortMode = (noteSortWay == 0) ? "created_date" : "modified_date";
        String[] projection = new String[]{"_id", sortMode};
        // currentNoteId is used as the parent id here, and id is compared with the chosen date
        // column, not with _id.
        String selection = "parent_id=" + currentNoteId
                + " AND type=0";
        String orderBy = sortMode + " DESC";
        Uri uri = Notes.Note.CONTENT_URI;
        if (currentNoteId == -4L) {
            uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        }
        Cursor cursor = context.getContentResolver().query(uri,
                projection, selection, null, orderBy);
        long nextNoteId = -1;
        if (cursor != null) {
            try {
                // Rows come newest first, so the loop stops on the first row whose sort value is
                // strictly below id.
                while (cursor.moveToNext()) {
                    if (cursor.getLong(1) < id) {
                        break;
                    }
                }
                // Falling off the end means no smaller value exists, so the first row is taken; on
                // an empty cursor moveToPosition(0) fails and -1 is kept.
                if (cursor.isAfterLast()) {
                    if (cursor.moveToPosition(0)) {
                        nextNoteId = cursor.getLong(0);
                    }
                } else {
                    nextNoteId = cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        return nextNoteId;
    }

    public static void clearSyncInfoIfNeed(Context context) {
        // international builds without GDPR consent drop all sync info
        if (Build.IS_INTERNATIONAL_BUILD && !PermissionUtils.isGdprPermissionGranted(context)) {
            Log.d(TAG, "!isGdprPermissionGranted");
            // Resets every synced note and all data rows.
            NoteStore.clearSyncInfo(context);
        } else {
            Log.d(TAG, "isGdprPermissionGranted");
        }
    }

    public static void clearSyncInfo(Context context) {
        // 1.clear note synced status
        Uri noteUri = Notes.Note.CONTENT_URI;
        // Every sync column is zeroed or blanked and local_modified set to 1, with the account id
        // reset to 0.
        ContentValues noteValues = new ContentValues();
        noteValues.put("sync_id", 0L);
        noteValues.put("sync_tag", "");
        noteValues.put("sync_data1", 0);
        noteValues.put("sync_data2", 0);
        noteValues.put("sync_data3", 0);
        noteValues.put("sync_data4", 0);
        noteValues.put("sync_data5", 0);
        noteValues.put("sync_data6", "");
        noteValues.put("sync_data7", "");
        noteValues.put("sync_data8", "");
        noteValues.put("origin_parent_id", 0);
        noteValues.put("local_modified", 1);
        noteValues.put("account_id", 0L);
        // Only rows with a non-zero sync_id are touched; the count is logged.
        int cNote = context.getContentResolver().update(noteUri, noteValues, "sync_id <> 0", null);

        if (cNote >= 0) {
            miuix.util.Log.getFullLogger(context).debug(TAG, "Clear note sync info successfully,count:" + cNote);
        } else {
            miuix.util.Log.getFullLogger(context).error(TAG, "Fail to clear note sync info.");
        }

        // 2. clear data synced status
        Uri dataUri = Notes.Data.CONTENT_URI;
        // The values are cleared before reuse so the note-table keys are not sent with the
        // data-table update.
        noteValues.clear();
        noteValues.put("file_id", "");
        noteValues.put("dirty", 1);
        noteValues.put("data1", 0L);
        noteValues.put("data2", 0L);
        noteValues.put("data3", "");
        noteValues.put("data4", "");
        noteValues.put("data5", "");

        // A null where clause updates every data row; any non-negative count, including zero, is
        // logged as success.
        if (context.getContentResolver().update(dataUri, noteValues, null, null) >= 0) {
            miuix.util.Log.getFullLogger(context).debug(TAG, "Clear data sync info successfully");
        } else {
            miuix.util.Log.getFullLogger(context).error(TAG, "Fail to clear data sync info.");
        }
    }

}
