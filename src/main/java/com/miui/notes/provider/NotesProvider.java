/*
 * Exposes notes, their data rows, accounts and preferences through a content provider, routing
 * each request by the code the URI matcher returns. query, insert, update and delete check the
 * caller's permission and hand pref URIs to a PrefProvider; every other match works on the SQLite
 * database from NotesDatabaseHelper. Writes that change rows queue the touched URIs in a
 * ChangeNotifier, send each change once, and then request a sync for the cached account. Atomic
 * note URIs write a note and its data rows inside one transaction, encrypting the text when
 * NoteModel reports the note as hidden. Data and media URIs also expose attachment files through
 * openFile and through single-row image cursors built from the file on disk.
 */
package com.miui.notes.provider;

import android.accounts.Account;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.miui.notes.model.NoteModel;
import com.miui.notes.tool.AccountCache;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.notes.tool.util.EncryptFailedException;
import com.miui.notes.tool.util.EncryptUtil;
import com.miui.notes.v8.pref.PrefFactory;
import com.miui.notes.v8.pref.PrefProvider;
import com.miui.richeditor.schema.NoteSchema;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class NotesProvider extends ContentProvider {
    /**
     * Success code of checkParentExists; the atomic insert and update treat any other value as an
     * error and return it in place of an id or count.
     */
    private static final int RESULT_OK = 0;

    public static final String CALLER_IS_PRIVACY_PARAM = "caller_is_privacy";

    private static final String MEDIA_PATH_KEY = "xmn_media_path";
    private static final String MEDIA_NAME_KEY = "xmn_media_name";

    private static final String KEEP_STYLE_PARAM = "keepStyle";
    private static final String EXPECTED_COUNT_PARAM = "expectedCount";

    /**
     * Returned by checkParentExists when a positive parent_id names no row of type 1. Because it
     * passes straight out of insertNoteAtomic and updateNoteWithData, a caller sees -100 as the
     * inserted id or as the update count.
     */
    private static final int PARENT_ID_MISSING = -100;

    /**
     * The LIKE uses '/' as its escape character, which is why query prefixes every _, % and / in
     * the search text with '/' before binding it. The type=0 filter keeps out rows of type 1,
     * which insert checks as folders.
     */
    private static final String SEARCH_QUERY_SQL =
            "SELECT _id,snippet FROM note_view WHERE plain_text LIKE ? ESCAPE '/' AND type=0";
    /**
     * Looks up one note by its id, with the same columns as the text search, so that a search
     * shortcut can rebuild a single suggestion row.
     */
    private static final String SUGGEST_QUERY_SQL =
            "SELECT _id,snippet FROM note_view WHERE type=0 AND _id=?";

    private static final String TAG = "NotesProvider";

    private static final UriMatcher URI_MATCHER;
    private static final int CODE_NOTE = 1;
    private static final int CODE_NOTE_ITEM = 2;
    private static final int CODE_DATA = 3;
    private static final int CODE_DATA_ITEM = 4;
    private static final int CODE_SEARCH = 5;
    private static final int CODE_SEARCH_SUGGEST = 6;
    private static final int CODE_SCRAP = 7;
    private static final int CODE_DATA_MEDIA = 8;
    private static final int CODE_ACCOUNT = 9;
    private static final int CODE_ACCOUNT_ITEM = 10;
    private static final int CODE_DATA_MISSED = 11;
    private static final int CODE_NOTE_ATOMIC = 12;
    private static final int CODE_NOTE_ATOMIC_ITEM = 13;

    private static final int CODE_SEARCH_SHORTCUT = 15;
    private static final int CODE_NOTE_WIDGET = 16;
    private static final int CODE_NOTE_RESTORE = 17;
    private static final int CODE_PREF = 18;

    /**
     * 笔记 Widget 的URI，用于观察笔记的变化
     */
    public static final Uri WIDGET_URI;

    /**
     * Shared helper for the database; the pref callback fetches the same instance again by
     * context.
     */
    private NotesDatabaseHelper mDatabaseHelper;

    /**
     * 用于发布内容通知的 ContentResolver
     * @see android.content.ContentResolver#notifyChange(Uri, android.database.ContentObserver)
     */
    private ContentResolver mResolver;

    /**
     * 透传参数
     */
    private Bundle mExtras;

    /**
     * Collects the URIs touched by one write, so that each is notified once at the end of insert,
     * update or delete.
     */
    private ChangeNotifier mChangeNotifier;

    private PrefProvider mPrefProvider;

    private static final Uri RESTORE_URI;

    static {
        // The codes below are written as literals, so each must equal the CODE_ constant that the
        // switches compare; for example, note/atomic/# has to stay 13 to reach
        // CODE_NOTE_ATOMIC_ITEM. Since # matches only digits, note/atomic and data/media do not
        // collide with note/# and data/#. Both search_suggest_query forms map to 6, and only the
        // longer form carries a term.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("notes", "note", 1);
        URI_MATCHER.addURI("notes", "note/#", 2);
        URI_MATCHER.addURI("notes", "data", 3);
        URI_MATCHER.addURI("notes", "data/#", 4);
        URI_MATCHER.addURI("notes", "search", 5);
        URI_MATCHER.addURI("notes", "search_suggest_query", 6);
        URI_MATCHER.addURI("notes", "search_suggest_query/*", 6);
        URI_MATCHER.addURI("notes", "search_suggest_shortcut/#", 15);
        URI_MATCHER.addURI("notes", "scrap", 7);
        URI_MATCHER.addURI("notes", "data/media/#", 8);
        URI_MATCHER.addURI("notes", "account", 9);
        URI_MATCHER.addURI("notes", "account/#", 10);
        URI_MATCHER.addURI("notes", "data/missed", 11);
        URI_MATCHER.addURI("notes", "note/atomic", 12);
        URI_MATCHER.addURI("notes", "note/atomic/#", 13);

        URI_MATCHER.addURI("notes", "note/widget", 16);
        URI_MATCHER.addURI("notes", "note/restore", 17);
        URI_MATCHER.addURI("notes", "pref", 18);

        // Every successful note or data write adds this URI to the notification set, so observers
        // of the widget URI hear about any such change.
        WIDGET_URI = Uri.parse("content://notes/note/widget");

        RESTORE_URI = Uri.parse("content://notes/note/restore");
    }

    /**
     * Adds key=true. The provider reads flags such as CALLER_IS_PRIVACY_PARAM back with
     * getBooleanQueryParameter, which treats "true" as set.
     */
    public static Uri appendFlag(Uri uri, String key) {
        return uri.buildUpon().appendQueryParameter(key, "true").build();
    }

    /**
     * update parses expectedCount back from this query parameter; a missing or non-numeric value
     * leaves it at 0.
     */
    public static Uri buildRestoreUri(int expectedCount) {
        return RESTORE_URI.buildUpon().appendQueryParameter(EXPECTED_COUNT_PARAM,
                String.valueOf(expectedCount)).build();
    }

    /**
     * Returns the shared scrap file in the cache directory, creating it if needed, or null when
     * the parent directory cannot be made or file creation throws. openFile serves it for the
     * scrap URI.
     */
    public static File getScrapFile(Context context) {
        final String path = getTempFilePath(context);
        try {
            File file = new File(path);
            File parentFile = file.getParentFile();
            if (!parentFile.exists() && !parentFile.mkdirs()) {
                Log.e(TAG, "Fail to create parent directory: " + parentFile.getPath());
            } else {
                // The directory is made executable for all users so other processes can reach the
                // file inside it; the file itself is then opened up for reading and writing by
                // anyone.
                parentFile.setExecutable(true, false);

                if (!file.exists()) {
                    file.createNewFile();
                }

                file.setReadable(true, false);
                file.setWritable(true, false);
                return file;
            }
        } catch (IOException e) {
            Log.e(TAG, "File to getScrapFile" + path, e);
        }

        return null;
    }

    /**
     * Fixed path: <cache dir>/.temp.jpg. Every call returns the same file, so concurrent scrap
     * users share it.
     */
    public static String getTempFilePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/.temp.jpg";
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        Log.d(TAG, "onCreate: context=" + context);
        mDatabaseHelper = NotesDatabaseHelper.getInstance(context);
        mResolver = context.getContentResolver();
        // One empty Bundle is created here and passed as the extras of every requestSync call.
        mExtras = new Bundle();
        mChangeNotifier = new ChangeNotifier();
        mPrefProvider = createPrefProvider(context);
        return true;
    }

    private PrefProvider createPrefProvider(Context context) {
        // The pref factory gets its database through PrefCallback, so pref URIs use the same
        // database as notes.
        PrefFactory prefFactory = PrefFactory.create(context, new PrefCallback(context));
        return new PrefProvider(context, prefFactory);
    }

    //查询
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {

        Log.d(TAG, "query: context=" + getContext());
        Cursor cursor = null;
        int match = URI_MATCHER.match(uri);
        if (match != CODE_DATA_MEDIA || selection != null || sortOrder != null) {
            checkCallerPermission(uri);
        }
        switch (match) {
            // Pref requests return before the database is opened and ignore the caller flags
            // below.
            case CODE_PREF:
                return mPrefProvider.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

        //privacy for caller
        boolean callerIsSyncAdapter = uri.getBooleanQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, false);
        boolean callerIsPrivacy = uri.getBooleanQueryParameter(CALLER_IS_PRIVACY_PARAM, false);
        boolean callerIsSyncOrPrivacy = callerIsSyncAdapter || callerIsPrivacy;
        // Sync adapter and privacy callers read the raw note and data tables and get wrapped
        // cursors. Everyone else reads note_view and data_view unwrapped.
        String noteTable = callerIsSyncOrPrivacy ? "note" : "note_view";
        String dataTable = callerIsSyncOrPrivacy ? "data" : "data_view";

        switch (match) {
            case CODE_NOTE:
                // The query runs against noteTable, so the same branch serves both the raw table
                // and the view.
                cursor = db.query(noteTable, projection, selection, selectionArgs, null, null,
                        sortOrder);
                if (callerIsSyncOrPrivacy) {
                    cursor = new NoteCursorWrapper(getContext(), cursor);
                }
                break;

            case CODE_NOTE_ITEM:
                long noteId = ContentUris.parseId(uri);
                // parseId yields a long, so only digits enter the SQL. Any caller selection is
                // ANDed after it, e.g. "_id=5 AND (type=0)".
                cursor = db.query(noteTable, projection,
                        "_id=" + noteId + appendExtraSelection(selection),
                        selectionArgs, null, null, sortOrder);
                if (callerIsSyncOrPrivacy) {
                    cursor = new NoteCursorWrapper(getContext(), cursor);
                }
                break;

            case CODE_DATA:
                // For sync or privacy callers the data table is joined to its note, so that each
                // data row can carry its note's parent_id and origin_parent_id. _id is qualified
                // because both tables have that column and an unqualified _id would be ambiguous
                // in the join.
                String tableName = callerIsSyncOrPrivacy ? buildJoinTable(dataTable,
                        noteTable) : dataTable;
                // With a null projection the column array stays null, and the join then returns
                // every column of both tables, parent columns included.
                String[] columns = callerIsSyncOrPrivacy ?
                        appendColumns(qualifyIdColumns(dataTable, projection),
                                "parent_id", "origin_parent_id") : projection;
                cursor = db.query(tableName, columns, selection, selectionArgs, null, null,
                        sortOrder);
                if (callerIsSyncOrPrivacy) {
                    cursor = new DataCursorWrapper(getContext(), cursor);
                }
                break;

            case CODE_DATA_ITEM:
                long dataId = ContentUris.parseId(uri);
                String tableName2 = callerIsSyncOrPrivacy ? buildJoinTable(dataTable,
                        noteTable) : dataTable;
                String[] columns2 = callerIsSyncOrPrivacy ?
                        appendColumns(qualifyIdColumns(dataTable, projection),
                                "parent_id", "origin_parent_id") : projection;
                cursor = db.query(tableName2,
                        columns2,
                        "_id=" + dataId + appendExtraSelection(selection),
                        selectionArgs, null, null, sortOrder);
                if (callerIsSyncOrPrivacy) {
                    cursor = new DataCursorWrapper(getContext(), cursor);
                }
                break;

            case CODE_SEARCH:
            case CODE_SEARCH_SUGGEST:
                // Only sortOrder and projection are rejected; the search SQL below is fixed, so
                // any selection arguments are ignored.
                if (sortOrder != null || projection != null) {
                    throw new IllegalArgumentException(
                            "do not specify sortOrder, selection, selectionArgs, or projection" +
                                    "with this query");
                }

                String searchString = null;
                switch (URI_MATCHER.match(uri)) {
                    case CODE_SEARCH_SUGGEST:
                        // For search_suggest_query/<term> the term is the second path segment. The
                        // bare form has one segment and ends up returning null.
                        if (uri.getPathSegments().size() > 1) {
                            searchString = uri.getPathSegments().get(1);
                        }
                        break;
                    default:
                        searchString = uri.getQueryParameter("pattern");
                        break;
                }

                if (TextUtils.isEmpty(searchString)) {
                    return null;
                }
                // Prefixes each _, % or / with '/': "50%_off" becomes "50/%/_off", so these
                // characters match literally under ESCAPE '/'.
                String escapedString = searchString.replaceAll("([_%/])", "/$1");
                try {
                    // %% in the format gives a literal %, so the bound pattern for "50%" is
                    // "%50/%%", a substring match anywhere in plain_text.
                    cursor = db.rawQuery(SEARCH_QUERY_SQL, new String[]{String.format("%%%s%%", escapedString)});
                    if (cursor != null) {
                        cursor = new SearchCursorWrapper(getContext(), cursor, searchString);
                    }
                    break;
                } catch (IllegalStateException e) {
                    Log.e(TAG, "got exception: " + e.toString());
                }
                break;
            case CODE_SEARCH_SHORTCUT:
                long noteId2 = ContentUris.parseId(uri);
                // The wrapper receives the search pattern from the shortcut's extra-data
                // parameter; the note itself is chosen by the id in the path.
                String pattern = uri.getQueryParameter(SearchManager.SUGGEST_COLUMN_INTENT_EXTRA_DATA);

                String sql = SUGGEST_QUERY_SQL;
                cursor = db.rawQuery(sql, new String[]{Long.toString(noteId2)});
                if (cursor != null) {
                    cursor = new SearchCursorWrapper(getContext(), cursor, pattern);
                }
                break;
            case CODE_NOTE_WIDGET:
                // keepStyle defaults to true when the parameter is absent; only keepStyle=false
                // asks the wrapper to drop styling.
                boolean keepStyle = uri.getBooleanQueryParameter(KEEP_STYLE_PARAM, true);
                cursor = db.query(noteTable, projection, selection, selectionArgs, null, null,
                        sortOrder);
                if (cursor != null) {
                    cursor = new StyleableCursorWrapper(getContext(), cursor, keepStyle);
                }

                break;
            case CODE_DATA_MEDIA:
                // Builds a synthetic one-row cursor from the data row and its attachment file, or
                // returns null if the row is missing or not an image.
                cursor = queryMedia(db, uri, projection, selection, selectionArgs, sortOrder);
                break;

            case CODE_ACCOUNT:
                cursor = db.query("account", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;

            case CODE_ACCOUNT_ITEM:
                cursor = db.query("account", projection,
                        "_id=" + ContentUris.parseId(uri) + appendExtraSelection(selection),
                        selectionArgs, null, null, sortOrder);
                break;

            case CODE_DATA_MISSED:
                // Picks data rows that are neither text nor call notes. transformMissedCursor then
                // keeps only those whose attachment file is absent on disk.
                cursor = db.query("data", projection,
                        String.format("mime_type<>'%s' AND mime_type<>'%s'", "vnd.android.cursor.item/text_note",
                                "vnd.android.cursor.item/call_note") + appendExtraSelection(selection),
                        selectionArgs, null, null, sortOrder);
                cursor = transformMissedCursor(cursor);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (cursor != null) {
            // The request URI is the notification URI, so notifications sent by ChangeNotifier for
            // the same URI, or for a parent of it, reach this cursor.
            cursor.setNotificationUri(mResolver, uri);
        }

        return cursor;
    }

    /**
     * For the raw tables this builds "data inner join note on note._id=note_id"; note_id is left
     * unqualified because only the data table has it.
     */
    private String buildJoinTable(String dataTable, String noteTable) {
        return dataTable + " inner join " + noteTable + " on " + noteTable + "._id=note_id";
    }

    /**
     * Returns a copy with the first "_id" replaced by "<table>._id", e.g. {"_id","content"}
     * becomes {"data._id","content"}. The input array is left as it is, and it is returned
     * unchanged when it has no _id.
     */
    private String[] qualifyIdColumns(String tableName, String[] columns) {
        if (columns == null) {
            return null;
        }

        for (int i = 0; i < columns.length; i++) {
            String column = columns[i];
            if ("_id".equals(column)) {
                String[] qualifiedColumns = new String[columns.length];
                System.arraycopy(columns, 0, qualifiedColumns, 0, columns.length);
                qualifiedColumns[i] = tableName + "." + column;
                return qualifiedColumns;
            }
        }

        return columns;
    }

    /**
     * Concatenates the extra names after the projection, e.g. {"data._id"} plus parent_id and
     * origin_parent_id gives three columns. A null projection stays null so the query still
     * selects all columns.
     */
    private String[] appendColumns(String[] columns, String... manualAddColumns) {
        if (columns == null) {
            return null;
        }

        String[] insertedColumns = new String[columns.length + manualAddColumns.length];
        System.arraycopy(columns, 0, insertedColumns, 0, columns.length);
        System.arraycopy(manualAddColumns, 0, insertedColumns, columns.length, manualAddColumns.length);
        return insertedColumns;
    }

    /**
     * Loads the row into ContentValues first; the cursor builder then reads and fills in more keys
     * (path, name, bounds) on that same object.
     */
    private Cursor queryMedia(SQLiteDatabase database, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        ContentValues values = queryMediaValues(database, uri, selection, selectionArgs, sortOrder);
        return getMediaCursor(projection, values);
    }

    /**
     * 只支持图片类型，可返回的列：
     * _display_name 名称
     * _size 大小
     * _data 文件路径
     * date_added 添加时间
     * date_modified 上次修改的时间
     * title 标题
     * width 图片宽度
     * height 图片高度
     * mime_type mimetype
     */
    private Cursor getMediaCursor(String[] projection, ContentValues contentValues) {
        // Null here means no data row matched the id and selection.
        if (contentValues == null) {
            return null;
        }

        String mimetype = contentValues.getAsString("mime_type");
        // The check reads the mime_type stored in the data row; anything not starting with
        // "image/" yields a null cursor.
        if (!isImageMime(mimetype)) {
            Log.w(TAG, "Unsupported MimeType: " + mimetype);
            return null;
        }

        return buildMediaCursor(projection, contentValues);
    }

    /**
     * Builds one row whose columns follow the projection order, with null for names it does not
     * know. A null projection falls back to the nine MediaStore image columns.
     */
    private Cursor buildMediaCursor(String[] projection, ContentValues values) {
        if (projection == null) {
            projection = new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.TITLE,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
            };
        }

        MatrixCursor cursor = new MatrixCursor(projection, 1);
        MatrixCursor.RowBuilder rowBuilder = cursor.newRow();
        for (String column : projection) {
            if (MediaStore.Images.Media.DISPLAY_NAME.equals(column)) {
                // The display name is computed from the row id and MIME type unless a name is
                // already stored under MEDIA_NAME_KEY.
                rowBuilder.add(getMediaName(values));
            } else if (MediaStore.Images.Media.SIZE.equals(column)) {
                // 获取文件大小
                rowBuilder.add(new File(getMediaPath(values)).length());
            } else if (MediaStore.Images.Media.DATA.equals(column)) {
                // 获取文件路径
                rowBuilder.add(getMediaPath(values));
            } else if (MediaStore.Images.Media.DATE_ADDED.equals(column)) {
                // 获取添加时间
                rowBuilder.add(values.getAsLong("date_added"));
            } else if (MediaStore.Images.Media.DATE_MODIFIED.equals(column)) {
                // 获取最后修改时间
                rowBuilder.add(values.getAsLong("date_modified"));
            } else if (MediaStore.Images.Media.MIME_TYPE.equals(column)) {
                // 获取mimetype
                rowBuilder.add(values.getAsString("mime_type"));
            } else if (MediaStore.Images.Media.TITLE.equals(column)) {
                // 获取名称
                rowBuilder.add(values.getAsString("content"));
            } else if (MediaStore.Images.Media.WIDTH.equals(column)) {
                // 获取图片宽度
                fillImageInfo(values);
                // The width is stored as an Integer and read back as a String, so the cursor
                // column holds text.
                rowBuilder.add(values.getAsString("width"));
            } else if (MediaStore.Images.Media.HEIGHT.equals(column)) {
                // 获取图片高度
                fillImageInfo(values);
                rowBuilder.add(values.getAsString("height"));
            } else {
                // not found column, add null
                rowBuilder.add(null);
            }
        }
        return cursor;
    }

    /**
     * The id comes from the URI and matches data._id; a caller selection is bracketed, e.g. id 5
     * with "x=1" gives "(_id=5) AND (x=1)". Only the first matching row is used, and the cursor is
     * closed either way.
     */
    private ContentValues queryMediaValues(SQLiteDatabase database, Uri uri, String selection, String[] selectionArgs, String sortOrder) {
        long noteId = ContentUris.parseId(uri);
        selection = selection == null ? "_id=" + noteId :
                String.format(Locale.US, "(%s=%d) AND (%s)", "_id", noteId, selection);
        Cursor cursor = database.query("data", new String[] {
                "mime_type", "created_date", "modified_date",
                "content"
        }, selection, selectionArgs, null, null, sortOrder);
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("mime_type", cursor.getString(0));
                // created_date and modified_date are stored under the MediaStore-style keys
                // date_added and date_modified that buildMediaCursor reads.
                values.put("date_added", cursor.getLong(1));
                values.put("date_modified", cursor.getLong(2));
                values.put("content", cursor.getString(3));
                // Keeps the URI id for getMediaName, which builds the display name from it.
                values.put("_id", noteId);
                return values;
            }
        } finally {
            cursor.close();
        }

        return null;
    }

    private ContentValues buildMediaValuesFromFile(String path) {
        File file = new File(path);
        if (!file.exists()) {
            Log.w(TAG, "File doesn't exist, path=" + path);
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MEDIA_PATH_KEY, path);
        values.put(MEDIA_NAME_KEY, file.getName());
        values.put("date_added", file.lastModified());
        values.put("date_modified", file.lastModified());
        values.put("content", file.getName());
        fillImageInfo(values);

        return values;
    }

    /**
     * Resolves the attachment path from the row's content through AttachmentUtils on first use and
     * caches it under MEDIA_PATH_KEY, so later columns reuse it.
     */
    private String getMediaPath(ContentValues values) {
        String path = values.getAsString(MEDIA_PATH_KEY);
        if (path == null) {
            path = AttachmentUtils.getAttachmentPath(getContext(), values.getAsString("content"));
            values.put(MEDIA_PATH_KEY, path);
        }

        return path;
    }

    private boolean isImageMime(String mime) {
        return mime != null && mime.startsWith("image/");
    }

    /**
     * Builds "<id>.<extension>" from the MIME type and caches it: id 42 with image/png gives
     * "42.png". If MimeTypeMap knows no extension, the name is just "42".
     */
    private String getMediaName(ContentValues values) {
        if (!values.containsKey(MEDIA_NAME_KEY)) {
            String id = Long.toString(values.getAsLong("_id"));
            String mime = values.getAsString("mime_type");
            MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
            String extension = mimeTypeMap.getExtensionFromMimeType(mime);

            id = extension == null ? id : id + "." + extension;
            values.put(MEDIA_NAME_KEY, id);
        }

        return values.getAsString(MEDIA_NAME_KEY);
    }

    /**
     * Runs at most once per values object, since the "width" key marks that the bounds were read.
     * It replaces mime_type with the decoded type.
     */
    private void fillImageInfo(ContentValues values) {
        if (!values.containsKey("width")) {
            String path = getMediaPath(values);
            Object[] imageInfo = readImageBounds(path);

            values.put("mime_type", (String) imageInfo[0]);
            values.put("width", (Integer) imageInfo[1]);
            values.put("height", (Integer) imageInfo[2]);
        }
    }

    /**
     * inJustDecodeBounds makes BitmapFactory read only the header, so no pixels are loaded. The
     * result holds the decoded MIME type, width and height in that order.
     */
    private Object[] readImageBounds(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return new Object[]{opts.outMimeType, opts.outWidth, opts.outHeight};
    }

    /**
     * Returns a copy holding only the rows whose attachment file does not exist, each column
     * copied as a string. The source cursor is closed in all cases, including the throw below.
     */
    private Cursor transformMissedCursor(Cursor c) {
        if (c == null) {
            return null;
        }

        try {
            int contentIndex = c.getColumnIndex("content");
            if (contentIndex < 0) {
                // The file check needs the content column, so a projection without it is rejected
                // instead of returning nothing.
                throw new IllegalArgumentException("projections must contain content column");
            }

            MatrixCursor cursor = new MatrixCursor(c.getColumnNames());
            int count = c.getColumnCount();
            while (c.moveToNext()) {
                String content = c.getString(contentIndex);
                Log.d(TAG, "transformMissedCursor: context=" + getContext());
                String path = AttachmentUtils.getAttachmentPath(getContext(), content);
                if (!new File(path).exists()) {
                    MatrixCursor.RowBuilder builder = cursor.newRow();
                    for (int i = 0; i < count; i++) {
                        builder.add(c.getString(i));
                    }
                }
            }
            return cursor;
        } finally {
            c.close();
        }
    }

    //新增
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert checks permission first, then handles pref URIs without opening the notes
        // database.
        checkCallerPermission(uri);
        long dataId = 0, noteId = 0, insertedId = 0;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CODE_PREF:
                return mPrefProvider.insert(uri, values);
            default:
                break;
        }
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        switch (match) {
            case CODE_NOTE:
                // A missing type counts as 0. Type 1 rows must not carry an explicit null subject,
                // and type 0 rows get plain_text derived from snippet for search.
                Integer type = values.getAsInteger("type");
                if (type == null) {
                    type = 0;
                }

                if (1 == type) {
                    checkFolderSubject(values);
                } else if (type == 0){
                    updatePlainText(values);
                }
                // Runs before the insert, because the insert itself may change the counts that
                // touchParentFolder filters on.
                touchParentFolder(values);
                insertedId = noteId = db.insert("note", null, values);
                if (values.containsKey("parent_id")) {
                    // Recomputes the destination folder's background color after the new note
                    // exists, so the new note can be picked as the most recent child.
                    updateFolderBgColorById(db, values.getAsInteger("parent_id"));
                }
                break;
            case CODE_DATA:
                // Check whether the note id is present
                if (values.containsKey("note_id")) {
                    noteId = values.getAsLong("note_id");
                } else {
                    Log.w(TAG, "Wrong data format without note id");
                }
                insertedId = dataId = db.insert("data", null, values);
                break;
            case CODE_ACCOUNT:
                // Account inserts leave noteId and dataId at 0, so they send no notification and
                // request no sync.
                insertedId = db.insert("account", null, values);
                break;
            case CODE_NOTE_ATOMIC:
                Integer typeValue = values.getAsInteger("type");
                int noteType = typeValue == null ? 0 : typeValue;
                if (1 == noteType) {
                    checkFolderSubject(values);
                }
                touchParentFolder(values);
                // insertNoteAtomic returns the new id, -1 on a failed insert, or -100 for a
                // missing parent. Only a positive id triggers the color update and the
                // notifications below.
                noteId = insertedId = insertNoteAtomic(db, values);
                if (noteId > 0 && values.containsKey("parent_id")) {
                    updateFolderBgColorById(db, values.getAsInteger("parent_id"));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Each written row is notified by its own item URI, then the widget URI, all in one batch;
        // a sync follows only when a note or data row was written.
        if (noteId > 0) {
            mChangeNotifier.add(ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId));
        }

        if (dataId > 0) {
            mChangeNotifier.add(ContentUris.withAppendedId(Notes.Data.CONTENT_URI, dataId));
        }

        if (noteId > 0 || dataId > 0) {
            mChangeNotifier.add(WIDGET_URI);
            mChangeNotifier.notify(mResolver);

            requestSync();
        }

        return ContentUris.withAppendedId(uri, insertedId);
    }

    /**
     * Only a non-empty snippet sets plain_text. An empty or absent snippet leaves any existing
     * plain_text as it is.
     */
    private void updatePlainText(ContentValues values) {
        // save plain text for search
        String snippet = values.getAsString("snippet");
        if (!TextUtils.isEmpty(snippet)) {
            values.put("plain_text", NoteSchema.extractPlainTextForNotes(snippet));
        }
    }

    //删除
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete checks permission, and pref URIs again bypass the notes database.
        checkCallerPermission(uri);
        int deleteCount = 0, match = URI_MATCHER.match(uri);
        switch (match) {
            case CODE_PREF:
                return mPrefProvider.delete(uri, selection, selectionArgs);
            default:
                break;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // With the sync-adapter flag, notes are removed for real; without it they are moved to the
        // -3 parent by deleteNotes.
        boolean isSyncAdapter = uri.getBooleanQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, false);
        boolean notifyNote = false;

        switch (match) {
            case CODE_NOTE:
                // Rows with _id of 0 or below can never be deleted through this URI; e.g. "type=0"
                // becomes "(type=0) AND (_id>0)".
                selection = "(" + selection + ") AND (_id>0)" ;
                // Parent ids are gathered before deletion because afterwards the rows are gone or
                // have parent_id -3, and their old folders' colors must be recomputed.
                HashSet<Long> ids = collectParentIds(db, null, selection, selectionArgs);
                deleteCount = deleteNotes(db, selection, selectionArgs, isSyncAdapter);
                updateFolderBgColorByIds(db, ids);
                break;
            case CODE_NOTE_ITEM:
                long id = Long.parseLong(uri.getPathSegments().get(1));
                // An item id of 0 or below deletes nothing and returns 0, so nothing is notified.
                if (id <= 0) {
                    break;
                }
                selection = "_id=" + id + appendExtraSelection(selection);
                HashSet<Long> cxt = collectParentIds(db, null, selection, selectionArgs);
                deleteCount = deleteNotes(db, selection, selectionArgs, isSyncAdapter);
                updateFolderBgColorByIds(db, cxt);
                break;
            case CODE_DATA:
                // Data deletions also notify the note URI, since a note's content changed.
                deleteCount = db.delete("data", selection, selectionArgs);
                notifyNote = true;
                break;
            case CODE_ACCOUNT:
                String accountTable = "account";
                deleteCount = db.delete(accountTable, selection, selectionArgs);
                break;
            case CODE_ACCOUNT_ITEM:
                String accountTable2 = "account";
                deleteCount = db.delete(
                        accountTable2,
                        "_id=" + Long.parseLong(uri.getPathSegments().get(1)) + appendExtraSelection(selection),
                        selectionArgs);
                break;
            case CODE_DATA_ITEM:
                deleteCount = db.delete(
                        "data",
                        "_id=" + Long.parseLong(uri.getPathSegments().get(1))
                                + appendExtraSelection(selection), selectionArgs);
                notifyNote = true;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Nothing is notified or synced when no row was removed.
        if (deleteCount > 0) {
            if (notifyNote) {
                mChangeNotifier.add(Notes.Note.CONTENT_URI);
            }
            mChangeNotifier.add(uri);
            mChangeNotifier.add(WIDGET_URI);
            mChangeNotifier.notify(mResolver);

            requestSync();
        }
        return deleteCount;
    }

    /**
     * Returns "" for a null or empty selection, otherwise " AND (<selection>)", ready to follow an
     * _id clause.
     */
    private String appendExtraSelection(String selection) {
        return !TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "";
    }

    //编辑
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update checks permission and delegates pref URIs before opening the writable database.
        checkCallerPermission(uri);
        int updateCount = 0;
        int match = URI_MATCHER.match(uri);

        switch (match) {
            case CODE_PREF:
                return mPrefProvider.update(uri, values, selection, selectionArgs);
            default:
                break;
        }

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

        // notify controls whether the general note URI is added. syncNotify=false lets
        // sync-adapter account updates skip requesting another sync.
        boolean notify = true;
        boolean syncNotify = true;

        //privacy for caller
        boolean callerIsSyncAdapter = uri.getBooleanQueryParameter(
                ContactsContract.CALLER_IS_SYNCADAPTER, false);

        switch (match) {
            case CODE_NOTE:
                checkFolderSubject(values);
                touchParentFolder(values);
                updatePlainText(values);
                // Passing values means a new parent_id is included along with the current parents,
                // so both the old and the new folder get their color recomputed.
                HashSet<Long> folderContext = collectParentIds(db, values, selection, selectionArgs);
                updateCount = db.update("note", values, selection, selectionArgs);
                logUpdate("URI_NOTE", values, selection, selectionArgs);
                if (updateCount > 0) {
                    updateFolderBgColorByIds(db, folderContext);
                    // Successful note updates notify only the request URI and the widget URI, not
                    // the general note URI.
                    notify = false;
                }
                break;
            case CODE_NOTE_ITEM:
                checkFolderSubject(values);
                touchParentFolder(values);
                updatePlainText(values);

                // The second path segment is the note id; Long.parseLong needs digits, which the
                // note/# pattern guarantees.
                long id = Long.parseLong(uri.getPathSegments().get(1));

                selection = "_id=" + id + appendExtraSelection(selection);
                HashSet<Long> oldParentContext = collectParentIds(db, values, selection, selectionArgs);
                updateCount = db.update("note", values, selection, selectionArgs);
                logUpdate("URI_NOTE_ITEM", values, selection, selectionArgs);
                if (updateCount > 0) {
                    updateFolderBgColorByIds(db, oldParentContext);
                    notify = false;
                }
                break;
            case CODE_DATA:
                updateCount = db.update("data", values, selection, selectionArgs);
                break;
            case CODE_ACCOUNT:
                updateCount = db.update("account", values, selection, selectionArgs);
                notify = false;
                syncNotify = false;
                break;
            case CODE_ACCOUNT_ITEM:
                updateCount = db.update(
                        "account",
                        values,
                        "_id=" + Long.parseLong(uri.getPathSegments().get(1))
                                + appendExtraSelection(selection), selectionArgs);
                notify = false;
                syncNotify = false;
                break;
            case CODE_DATA_ITEM:
                updateCount = db.update(
                        "data",
                        values,
                        "_id=" + Long.parseLong(uri.getPathSegments().get(1))
                                + appendExtraSelection(selection), selectionArgs);
                break;
            case CODE_NOTE_ATOMIC_ITEM:
                checkFolderSubject(values);
                touchParentFolder(values);
                // For note/atomic/<id> the last segment is the id; the note row and its data rows
                // are rewritten together in one transaction.
                long newNoteId = Long.parseLong(uri.getLastPathSegment());
                String atomicSelection = "_id=" + newNoteId + appendExtraSelection(selection);
                HashSet<Long> newOldParentContext = collectParentIds(db, values, atomicSelection, selectionArgs);
                // updateNoteWithData can return -100 for a missing parent; that value is not above
                // 0, so nothing is notified and -100 goes back to the caller.
                updateCount = updateNoteWithData(db, newNoteId, values, atomicSelection, selectionArgs);
                if (updateCount > 0) {
                    updateFolderBgColorByIds(db, newOldParentContext);
                    notify = false;
                }
                break;
            case CODE_NOTE_RESTORE:
                String countString = uri.getQueryParameter(EXPECTED_COUNT_PARAM);
                int expectedCount = 0;
                if (!TextUtils.isEmpty(countString)) {
                    try {
                        // A non-numeric count is logged and leaves expectedCount at 0 instead of
                        // failing the update.
                        expectedCount = Integer.valueOf(countString);
                    } catch (NumberFormatException e) {
                        Log.e(TAG, "Fail to parse expectedCount: " + countString, e);
                    }
                }
                notify = false;
                updateCount = restoreNotes(db, values, selection, selectionArgs, expectedCount);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (updateCount > 0) {
            if (notify) {
                mChangeNotifier.add(Notes.Note.CONTENT_URI);
            }
            mChangeNotifier.add(uri);
            mChangeNotifier.add(WIDGET_URI);
            mChangeNotifier.notify(mResolver);

            // Any caller that is not a sync adapter triggers a sync. A sync adapter triggers one
            // too, except on the account updates that cleared syncNotify.
            if (!callerIsSyncAdapter || syncNotify) {
                requestSync();
            }
        }

        return updateCount;
    }

    /**
     * Only an explicit null subject is rejected; a values object without the subject key passes.
     */
    private void checkFolderSubject(ContentValues values) {
        if (values.containsKey("subject") && values.getAsString("subject") == null) {
            throw new IllegalArgumentException("Folder's subject can't be null");
        }
    }

    /**
     * Acts only when parent_id is -2: it resets both dates of the row whose _id is -2 to now, and
     * only while that row's notes_count is 0.
     */
    private void touchParentFolder(ContentValues values) {
        SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
        Long parentId = values.getAsLong("parent_id");
        if (parentId != null && -2L == parentId) {
            ContentValues cv = new ContentValues();
            long createdDate = System.currentTimeMillis();
            cv.put("created_date", createdDate);
            cv.put("modified_date", createdDate);

            String selection = String.format(Locale.US, "%s=%d AND %s=%d",
                    "_id", parentId,
                    "notes_count", 0);
            database.update("note", cv, selection, null);
        }
    }

    /**
     * Returns the distinct parent ids of the rows matched by the selection, keeping only those
     * above 0. The parent_id from values is added as given, even if it is 0 or negative.
     */
    private HashSet<Long> collectParentIds(SQLiteDatabase database, ContentValues values,
                                           String selection, String[] selectionArgs) {
        HashSet<Long> ids = new HashSet<>();
        if (values != null && values.containsKey("parent_id")) {
            ids.add(values.getAsLong("parent_id"));
        }

        Cursor cursor = database.query(true, "note",
                new String[]{"parent_id"}, selection, selectionArgs, null, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long parentId = cursor.getLong(0);
                    if (parentId > 0) {
                        ids.add(parentId);
                    }
                }
            } finally {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Rewrites note noteId and reconciles its data rows inside one transaction. The data values
     * are pulled out of values before the note update, so the note table never sees them.
     */
    private int updateNoteWithData(SQLiteDatabase db, long noteId, ContentValues values,
                                   String selection, String[] selectionArgs) {
        int updateCount = 0;
        db.beginTransaction();
        try {
            int error = checkParentExists(db, values);
            if (error != 0) {
                // Returning here skips setTransactionSuccessful, so the finally block rolls back;
                // -100 comes back as the update count.
                return error;
            }

            ContentValues textDataValues = null, callDataValues = null;
            ArrayList<ContentValues> appValues = new ArrayList<>();
            // Splits the data rows off from the note values; the result may be null, in which case
            // only the note row is updated.
            ArrayList<ContentValues> dataValuesList = Notes.Utils.removeDataValuesFromNoteValues(values);
            updatePlainText(values);
            // plain_text is derived first, so when encryption applies, both snippet and plain_text
            // are stored encrypted.
            boolean shouldEncrypt = needEncryption(values);
            if (shouldEncrypt) {
                encryptSnippetAndText(values);
            }
            updateCount = db.update("note", values, selection, selectionArgs);
            if (updateCount > 0) {
                if (dataValuesList != null) {
                    for (ContentValues dataValues : dataValuesList) {
                        dataValues.put("note_id", noteId);
                        String type = dataValues.getAsString("mime_type");
                        // Text rows have their content encrypted for hidden notes; call rows and
                        // all other rows are stored as given.
                        if ("vnd.android.cursor.item/text_note".equals(type)) {
                            textDataValues = dataValues;
                            if (shouldEncrypt) {
                                encryptContent(dataValues);
                            }
                        } else if ("vnd.android.cursor.item/call_note".equals(type)) {
                            callDataValues = dataValues;
                        } else {
                            appValues.add(dataValues);
                        }
                    }

                    // Existing data rows of the note are matched to the new values: the text row
                    // and the call row are overwritten in place, and other rows are matched by
                    // their content path.
                    Cursor c = db.query("data", new String[] {
                            "_id", "content", "mime_type"
                    }, "note_id=" + noteId, null, null, null, null);

                    if (c != null) {
                        try {
                            while (c.moveToNext()) {
                                long id = c.getLong(0);
                                String type = c.getString(2);
                                if ("vnd.android.cursor.item/text_note".equals(type)) {
                                    db.update("data", textDataValues, "_id=" + id, null);
                                    dataValuesList.remove(textDataValues);
                                } else if ("vnd.android.cursor.item/call_note".equals(type)) {
                                    db.update("data", callDataValues, "_id=" + id, null);
                                    dataValuesList.remove(callDataValues);
                                } else {
                                    String path = c.getString(1);
                                    ContentValues samePathValues = null;
                                    for (ContentValues value : appValues) {
                                        // Rows are paired by equal content strings; each new value
                                        // is taken from appValues once matched, so two existing
                                        // rows with the same path cannot both claim it.
                                        if (path.equals(value.getAsString("content"))) {
                                            samePathValues = value;
                                            break;
                                        }
                                    }
                                    if (samePathValues == null) {
                                        // An existing attachment row with no matching new value is
                                        // deleted.
                                        db.delete("data", "_id=" + id, null);
                                    } else {
                                        appValues.remove(samePathValues);
                                        db.update("data", samePathValues, "_id=" + id, null);
                                        dataValuesList.remove(samePathValues);
                                    }
                                }
                            }
                        } finally {
                            c.close();
                        }
                    }

                    // Whatever was not matched to an existing row, including a new text or call
                    // row when none existed, is inserted for this note.
                    for (ContentValues values1 : dataValuesList) {
                        db.insert("data", null, values1);
                    }
                }
                // The commit happens only when the note row was updated; with zero rows matched,
                // the transaction ends without it and no data changes stay.
                db.setTransactionSuccessful();

                logAtomicOperation("update", noteId, values);
            }
        } finally {
            db.endTransaction();
        }

        return updateCount;
    }

    /**
     * Encrypts content in place if present; a failed encryption throws a RuntimeException, which
     * also aborts any surrounding transaction.
     */
    private void encryptContent(ContentValues values) {
        if (values.containsKey("content")) {
            try {
                values.put("content", EncryptUtil.encrypt(getContext(), values.getAsString("content")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }
    }

    /**
     * Encrypts snippet and plain_text separately when each key is present; either failure throws
     * and stops the write.
     */
    private void encryptSnippetAndText(ContentValues values) {
        if (values.containsKey("snippet")) {
            try {
                values.put("snippet", EncryptUtil.encrypt(getContext(), values.getAsString("snippet")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }
        if (values.containsKey("plain_text")) {
            try {
                values.put("plain_text", EncryptUtil.encrypt(getContext(), values.getAsString("plain_text")));
            } catch (EncryptFailedException e) {
                throw new RuntimeException("can not encrypt notes", e);
            }
        }
    }

    /**
     * Logs only ids, dates, flags and the snippet length (or "null"), never the snippet text,
     * together with the calling uid and pid.
     */
    private void logAtomicOperation(String pre, long noteId, ContentValues values) {
        Long parentId = values.getAsLong("parent_id");
        Long originParentId = values.getAsLong("origin_parent_id");
        Long syncId = values.getAsLong("sync_id");
        String syncTag = values.getAsString("sync_tag");
        Long createdDate = values.getAsLong("created_date");
        Long modifiedDate = values.getAsLong("modified_date");
        Integer localModified = values.getAsInteger("local_modified");
        String snippet = values.getAsString("snippet");
        String size = snippet == null ? "null" : String.valueOf(snippet.length());
        miui.util.Log.getFullLogger().info(TAG, "Success to " + pre + " note atomic"
                + ", uid=" + Binder.getCallingUid()
                + ", pid=" + Binder.getCallingPid()
                + ", id=" + noteId
                + ", parentId=" + parentId
                + ", originParentId=" + originParentId
                + ", syncId=" + syncId
                + ", syncTag=" + syncTag
                + ", createdDate=" + createdDate
                + ", modifiedDate=" + modifiedDate
                + ", localModified=" + localModified
                + ", size=" + size);
    }

    /**
     * Logs only updates that carry local_modified, recording the caller's uid and pid with the
     * selection and its arguments.
     */
    private void logUpdate(String pre, ContentValues values, String selection, String[] selectionArgs) {
        if (!values.containsKey("local_modified")) {
            return;
        }

        String modifyStr = values.get("local_modified").toString();
        String msg = "update " + pre
                + ", uid=" + Binder.getCallingUid()
                + ", pid=" + Binder.getCallingPid()
                + ", localModified=" + modifyStr
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs);
        miui.util.Log.getFullLogger().info(TAG, msg);
    }

    /**
     * force is the sync-adapter flag, which decides between a hard delete and a move to -3.
     */
    private void logDelete(String selection, String[] selectionArgs, boolean isSyncAdapter) {
        String msg = "delete note"
                + ", uid=" + Binder.getCallingUid()
                + ", pid=" + Binder.getCallingPid()
                + ", selection=" + selection
                + ", selectionArgs=" + Arrays.toString(selectionArgs)
                + ", force=" + isSyncAdapter;
        miui.util.Log.getFullLogger().info(TAG, msg);
    }

    /**
     * uri: notes/note/atomic
     */
    private long insertNoteAtomic(SQLiteDatabase db, ContentValues values) {
        long noteId = 0;
        db.beginTransaction();
        try {
            // Check parent exist
            int error = checkParentExists(db, values);
            if (error != 0) {
                return error;
            }

            // Separate to note values and data values
            ArrayList<ContentValues> dataValues = Notes.Utils.removeDataValuesFromNoteValues(values);

            // Update plain text
            updatePlainText(values);

            // Encrypt content and snippet
            boolean shouldEncrypt = needEncryption(values);
            if (shouldEncrypt) {
                encryptSnippetAndText(values);
            }

            // Save note values
            noteId = db.insert("note", null, values);
            // When the note insert fails, no data rows are written and the transaction is not
            // marked successful.
            if (noteId > 0) {

                // Save data values
                if (dataValues != null) {
                    for (ContentValues data : dataValues) {
                        // encrypt text content
                        String dataMime = data.getAsString("mime_type");
                        if (shouldEncrypt && "vnd.android.cursor.item/text_note".equals(dataMime)) {
                            encryptContent(data);
                        }

                        data.put("note_id", noteId);
                        db.insert("data", null, data);
                    }
                }
                db.setTransactionSuccessful();
            }

            // Logging runs whether or not the insert succeeded, so failed ids (-1) are recorded
            // too.
            logAtomicOperation("insert", noteId, values);
        } finally {
            db.endTransaction();
        }
        return noteId;
    }

    /**
     * A missing parent_id or origin_parent_id is replaced by -4098 before the pair is passed to
     * NoteModel.isHidden, which decides whether text is encrypted.
     */
    private boolean needEncryption(ContentValues values) {
        Long parentId = values.getAsLong("parent_id");
        parentId = parentId == null ? -4098L : parentId;
        Long originParentId = values.getAsLong("origin_parent_id");
        originParentId = originParentId == null ? -4098L : originParentId;
        return NoteModel.isHidden(parentId, originParentId);
    }

    /**
     * Only a positive parent_id is checked: it must name an existing row of type 1. A missing key,
     * or a parent_id of 0 or below, passes as RESULT_OK.
     */
    private int checkParentExists(SQLiteDatabase database, ContentValues values) {
        if (values.containsKey("parent_id")) {
            long parentId = values.getAsLong("parent_id");
            if (parentId > 0) {
                String selection = "_id=" + parentId + " AND type=1";
                Cursor cursor = database.query("note", new String[] {"_id"}, selection, null, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            return RESULT_OK;
                        }
                    } finally {
                        cursor.close();
                    }
                }

                Log.e(TAG, "Cann't find parent_id = " + parentId);
                return PARENT_ID_MISSING;
            }
        }

        return RESULT_OK;
    }

    /**
     * Moves every matched note back to its origin_parent_id, then moves to parent 0 every folder
     * under -3 that holds notes again. The count returned is that of the first update only.
     */
    private int restoreNotes(SQLiteDatabase db, ContentValues values, String selection, String[] selectionArgs, int expectedCount) {
        if (values == null) {
            values = new ContentValues();
        }

        int updateCount = 0;

        // SQLiteDatabase.update builds "SET <key>=?" from each key, so this single key expands to
        // "parent_id=origin_parent_id, gtask_id=?" with '' bound. That copies one column into the
        // other and blanks gtask_id in the same statement.
        values.put("parent_id=origin_parent_id" +  //back to origin parent dir
                        ", gtask_id",   //gtask_id is set to the empty value
                "");

        updateCount = db.update("note", values, selection, selectionArgs);

        values.clear();
        // The values are reused for the second update; clear() removes the composite key first so
        // only parent_id=0 is written.
        values.put("parent_id", 0);
        //修正文件夹父id
        db.update("note", values,
                "type=1 AND parent_id=-3 AND notes_count>0",
                null);

        return updateCount;
    }

    //获取数据的 MIME 类型
    @Override
    public String getType(Uri uri) {
        String type = null;
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CODE_DATA_ITEM:
            case CODE_DATA_MEDIA:
                long id = Long.parseLong(uri.getLastPathSegment());
                SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
                Cursor cursor = db.query("data", new String[] {"mime_type"},
                        "_id=?", new String[] { Long.toString(id) }, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToNext()) {
                            String mimeType = cursor.getString(0);
                            return mimeType;
                        }
                    } finally {
                        cursor.close();
                    }
                }
                break;
            case CODE_SCRAP:
                type = "*/*";
            default:
                break;
        }
        return type;
    }

    //打开媒体资源文件
    @Override
    public ParcelFileDescriptor openFile(Uri uri,String mode) throws FileNotFoundException {
        int match = URI_MATCHER.match(uri);
        switch (match) {
            case CODE_DATA_ITEM:
            case CODE_DATA_MEDIA:
                // Permission is skipped only for non-"w" opens of media URIs; data item opens and
                // any write need it.
                if (match != CODE_DATA_MEDIA || "w".equals(mode)) {
                    checkCallerPermission(uri);
                }

                String path = getDataPath(uri);
                if (path != null) {
                    File file = new File(path);
                    // Write mode creates or truncates the file, then makes it world-readable. Only
                    // the exact mode string "w" takes this path; "rw" or "wt" fall through to the
                    // read check.
                    if ("w".equals(mode)) {
                        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file,
                                ParcelFileDescriptor.MODE_WRITE_ONLY
                                        | ParcelFileDescriptor.MODE_CREATE
                                        | ParcelFileDescriptor.MODE_TRUNCATE);
                        file.setReadable(true, false);
                        return descriptor;
                    }

                    // A read needs an existing regular file; otherwise control falls to
                    // super.openFile.
                    if (file.exists() && file.isFile()) {
                        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                    }
                }

                break;
            case CODE_SCRAP:
                return openScrapFile();
            default:
                break;
        }

        return super.openFile(uri, mode);
    }



    /**
     * Maps a data row id to its attachment path through the row's content. Returns null when no
     * row exists, and openFile then falls back to the base implementation.
     */
    private String getDataPath(Uri uri) {
        long id = Long.parseLong(uri.getLastPathSegment());

        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        Cursor cursor = db.query("data", new String[] {"content"},
                "_id=?", new String[] { Long.toString(id) }, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String path = AttachmentUtils.getAttachmentPath(getContext(), name);
                    return path;
                }
            } finally {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Locale.US keeps the id in ASCII digits, e.g. "_id=12".
     */
    private void updateFolderBgColorById(SQLiteDatabase database, long id) {
        String selection = String.format(Locale.US, "%s=%d", "_id", id);
        updateFolderBgColorBySelection(database, selection);
    }

    private void updateFolderBgColorByIds(SQLiteDatabase database, HashSet<Long> ids) {
        // Turns {3, 7} into "_id IN (3,7)"; the set's order decides the order of the list.
        String selection = String.format("%s IN (%s)", "_id", TextUtils.join(",", ids));
        updateFolderBgColorBySelection(database, selection);
    }

    /**
     * For each matched row with a non-zero type and notes_count above 0, copies bg_color_id from
     * its most recently modified child. E.g. a folder whose children were modified at 100 (color
     * 2) and 200 (color 5) gets 5. Matched rows with no notes are left unchanged.
     */
    private void updateFolderBgColorBySelection(SQLiteDatabase database, String selection) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE note SET");
        sql.append(" bg_color_id=(");
        sql.append("  SELECT t.bg_color_id");
        sql.append("   FROM note AS t");
        sql.append("   WHERE t.parent_id=note._id");
        sql.append("   ORDER BY t.modified_date DESC LIMIT 1)");
        sql.append(" WHERE type!=").append(0);
        sql.append("  AND notes_count>0");
        sql.append("  AND (").append(selection).append(")");

        database.execSQL(sql.toString());
    }

    /**
     * Opens the scrap file read-write, creating it if needed; returns null if the file cannot be
     * made or opened.
     */
    private ParcelFileDescriptor openScrapFile() {
        File file = getScrapFile(getContext());
        if (file != null) {
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_WRITE
                        | ParcelFileDescriptor.MODE_CREATE);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Fail to open " + file.getPath(), e);
            }
        }

        return null;
    }


    /**
     * Calls from the provider's own uid pass; any other caller needs the access-note permission,
     * or enforceCallingPermission throws SecurityException.
     */
    private void checkCallerPermission(Uri uri) {
        if (Binder.getCallingUid() != android.os.Process.myUid()) {
            getContext().enforceCallingPermission("com.miui.notes.permission.ACCESS_NOTE", "Opening uri " + uri);
        }
    }

    /**
     * A forced delete removes the rows. Otherwise they get parent_id -3 and local_modified=1, and
     * the returned count is the number of rows moved.
     */
    private int deleteNotes(SQLiteDatabase db, String selection, String[] selectionArgs, boolean force) {
        logDelete(selection, selectionArgs, force);
        if (force) {
            return db.delete("note", selection, selectionArgs);
        } else {
            // Move to trash folder instead of deleting
            ContentValues values = new ContentValues();
            values.put("parent_id", -3);
            values.put("local_modified", 1);
            return db.update("note", values, selection, selectionArgs);
        }
    }

    /**
     * Collects the URIs that one change touches and notifies each once.
     */
    private static class ChangeNotifier {
        private final HashSet<Uri> mUris = new HashSet<>();

        synchronized void add(Uri uri) {
            mUris.add(uri);
        }

        /**
         * Takes and clears the set under the lock, then notifies outside it, so calls to add are
         * not blocked while resolvers dispatch. false means no sync to network is asked for by the
         * notification itself.
         */
        void notify(ContentResolver resolver) {
            Uri[] uris;
            synchronized (this) {
                uris = mUris.toArray(new Uri[0]);
                mUris.clear();
            }
            for (Uri uri : uris) {
                resolver.notifyChange(uri, null, false);
            }
        }
    }

    /**
     * Hands the pref requests the note.db database, where the pref table lives.
     */
    private static class PrefCallback implements PrefFactory.Callback {
        private final Context mContext;

        PrefCallback(Context context) {
            mContext = context;
        }

        @Override
        public SQLiteDatabase getDatabase() {
            // Fetches the helper by context each time instead of keeping the provider's reference;
            // the callback is static and holds only the context.
            return NotesDatabaseHelper.getInstance(mContext).getWritableDatabase();
        }
    }

    /**
     * Requests a sync of the "notes" authority for the cached account, with the shared empty
     * extras; when no account is cached, it only logs.
     */
    private void requestSync() {
        Account account = AccountCache.getInstance().getAccount(getContext());
        if (account != null) {
            ContentResolver.requestSync(account, "notes", mExtras);
            miui.util.Log.getFullLogger().info(TAG, "requestSync done");
        } else {
            miui.util.Log.getFullLogger().info(TAG, "requestSync cancel for account is null");
        }
    }
}
