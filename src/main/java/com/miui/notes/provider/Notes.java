/*
 * Collects the provider's URIs and static helpers that build requests against them. An atomic
 * insert or update sends one note and its data rows in a single ContentValues.
 * addDataValuesToNoteValues packs each row's columns under indexed keys, and
 * removeDataValuesFromNoteValues unpacks them on the receiving side. Sync-adapter variants mark
 * URIs with the caller-is-syncadapter query flag. The widget and alarm helpers only broadcast
 * within this package. The account helpers count unsynced items and detach notes from an account.
 */
package com.miui.notes.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The contract of NotesProvider (authority "notes"): its URIs and the calls that the app makes
 * through them.
 */
public final class Notes {
    public static final String AUTHORITY = "notes";

    /**
     * Marks a URI as called by the sync adapter: the provider then reads the note and data
     * tables with hidden notes, and deletes for real instead of moving to the trash.
     */
    public static Uri appendSyncAdapterFlag(Uri uri) {
        return uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build();
    }

    public static final class Note {
        public static final Uri CONTENT_URI = Uri.parse("content://notes/note");
        public static final Uri CONTENT_URI_FOR_SYNC_ADAPTER = appendSyncAdapterFlag(CONTENT_URI);
        public static final Uri CONTENT_URI_ATOMIC = Uri.parse("content://notes/note/atomic");
    }

    public static final class Data {
        public static final Uri CONTENT_URI = Uri.parse("content://notes/data");
        public static final Uri CONTENT_URI_FOR_SYNC_ADAPTER = appendSyncAdapterFlag(CONTENT_URI);
        public static final Uri MEDIA_URI = Uri.parse("content://notes/data/media");
    }

    /**
     * Call records are data rows of mime type vnd.android.cursor.item/call_note.
     */
    public static final class CallData {
        public static final Uri CONTENT_URI = Data.CONTENT_URI;
    }

    public static final class Account {
        public static final Uri CONTENT_URI = Uri.parse("content://notes/account");
    }

    public static final class Utils {
        /**
         * Data rows travel inside the note values of an atomic insert or update, each column
         * under the key DATA_PREFIX + row index + "_" + column.
         */
        private static final String DATA_PREFIX = "_data_";

        public static void addDataValuesToNoteValues(ContentValues noteValues, List<ContentValues> dataValues) {
            if (dataValues == null) {
                return;
            }
            // The index is the row's position in the list, so column mime_type of the second row
            // travels as _data_1_mime_type.
            for (int i = 0; i < dataValues.size(); i++) {
                ContentValues data = dataValues.get(i);
                for (String key : data.keySet()) {
                    Object value = data.get(key);
                    String packedKey = DATA_PREFIX + i + "_" + key;
                    if (value == null) {
                        noteValues.putNull(packedKey);
                    } else if (value instanceof byte[]) {
                        noteValues.put(packedKey, (byte[]) value);
                    } else if (value instanceof Long || value instanceof Integer) {
                        noteValues.put(packedKey, ((Number) value).longValue());
                    } else if (value instanceof Double || value instanceof Float) {
                        noteValues.put(packedKey, ((Number) value).doubleValue());
                    } else if (value instanceof Boolean) {
                        noteValues.put(packedKey, (Boolean) value);
                    } else {
                        noteValues.put(packedKey, value.toString());
                    }
                }
            }
        }

        /**
         * Takes the data rows that addDataValuesToNoteValues packed out of the note values;
         * null when there are none.
         */
        public static ArrayList<ContentValues> removeDataValuesFromNoteValues(ContentValues noteValues) {
            ArrayList<ContentValues> rows = null;
            // Iterates over a copy of the keys because matching keys are removed from noteValues
            // inside the loop.
            for (String key : new ArrayList<>(noteValues.keySet())) {
                if (!key.startsWith(DATA_PREFIX)) {
                    continue;
                }
                // The index ends at the first underscore after the prefix, so column names may
                // contain underscores: _data_1_mime_type gives index 1 and column mime_type.
                int split = key.indexOf('_', DATA_PREFIX.length());
                // A prefixed key with no numeric index before an underscore throws here.
                int index = Integer.parseInt(key.substring(DATA_PREFIX.length(), split));
                if (rows == null) {
                    rows = new ArrayList<>();
                }
                // Pads with empty rows up to the index, so keys may arrive in any order; a gap in
                // the indexes leaves an empty row.
                while (rows.size() <= index) {
                    rows.add(new ContentValues());
                }
                Object value = noteValues.get(key);
                String column = key.substring(split + 1);
                ContentValues row = rows.get(index);
                if (value == null) {
                    row.putNull(column);
                } else if (value instanceof byte[]) {
                    row.put(column, (byte[]) value);
                } else if (value instanceof Long) {
                    row.put(column, (Long) value);
                } else if (value instanceof Double) {
                    row.put(column, (Double) value);
                } else if (value instanceof Boolean) {
                    row.put(column, (Boolean) value);
                } else {
                    row.put(column, value.toString());
                }
                noteValues.remove(key);
            }
            return rows;
        }

        public static Uri insertNoteAtomic(Context context, ContentValues noteValues,
                                           List<ContentValues> dataValues) {
            return insertNoteAtomic(context, noteValues, dataValues, false);
        }

        public static Uri insertNoteAtomic(Context context, ContentValues noteValues,
                                           List<ContentValues> dataValues, boolean callerIsSyncAdapter) {
            // Works on a copy, so the caller's noteValues never gain packed keys.
            ContentValues values = new ContentValues(noteValues);
            addDataValuesToNoteValues(values, dataValues);
            Uri uri = callerIsSyncAdapter ? appendSyncAdapterFlag(Note.CONTENT_URI_ATOMIC)
                    : Note.CONTENT_URI_ATOMIC;
            // A null answer or a non-positive id gives null. The returned URI never carries the
            // sync flag, even when the request did.
            Uri result = context.getContentResolver().insert(uri, values);
            // The provider answers a missing parent folder with a negative id.
            if (result == null || ContentUris.parseId(result) <= 0) {
                return null;
            }
            // The new note's id is the third path segment, where the handwriting notes read it.
            return ContentUris.withAppendedId(Note.CONTENT_URI_ATOMIC, ContentUris.parseId(result));
        }

        public static int updateNoteAtomic(Context context, long noteId, ContentValues noteValues,
                                           List<ContentValues> dataValues, String selection,
                                           String[] selectionArgs) {
            return updateNoteAtomic(context, noteId, noteValues, dataValues, selection, selectionArgs, false);
        }

        public static int updateNoteAtomic(Context context, long noteId, ContentValues noteValues,
                                           List<ContentValues> dataValues, String selection,
                                           String[] selectionArgs, boolean callerIsSyncAdapter) {
            ContentValues values = new ContentValues(noteValues);
            addDataValuesToNoteValues(values, dataValues);
            Uri uri = ContentUris.withAppendedId(Note.CONTENT_URI_ATOMIC, noteId);
            if (callerIsSyncAdapter) {
                uri = appendSyncAdapterFlag(uri);
            }
            return context.getContentResolver().update(uri, values, selection, selectionArgs);
        }

        public static void updateAllWidgets(Context context) {
            Intent intent = new Intent("com.miui.notes.action.REFRESH_WIDGET");
            // setPackage delivers the broadcast only to this app's receivers.
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        public static void updateAllAlarms(Context context) {
            Intent intent = new Intent("com.miui.notes.action.REFRESH_ALARM");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }

        /**
         * Counts the notes (index 0) and folders (index 1) changed locally and not yet synced,
         * leaving out the trash.
         */
        public static int[] getUnsyncedCount(Context context) {
            int[] counts = new int[2];
            // Uses the sync-adapter URI, so, per appendSyncAdapterFlag, hidden notes are counted
            // too.
            Cursor cursor = context.getContentResolver().query(Note.CONTENT_URI_FOR_SYNC_ADAPTER,
                    new String[]{"type"}, "local_modified=1 AND parent_id<>-3 AND (type=0 OR type=1)",
                    null, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        // A null cursor leaves both counts at zero; a type other than 0 lands in
                        // index 1, and the selection allows only 1 there.
                        counts[cursor.getInt(0) == 0 ? 0 : 1]++;
                    }
                } finally {
                    cursor.close();
                }
            }
            return counts;
        }

        public static boolean clearAccount(Context context, boolean wipeSyncedData) {
            // true maps to clean mode 1, which wipes synced items. false maps to 2, which behaves
            // like any mode other than 1.
            return clearAccount(context, wipeSyncedData ? 1 : 2);
        }

        /**
         * Drops the account row. Clean mode 1 wipes the notes and folders that came from the
         * cloud; any other mode keeps them as local, unsynced items.
         */
        public static boolean clearAccount(Context context, int cleanMode) {
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(appendSyncAdapterFlag(Account.CONTENT_URI), null, null);
            if (cleanMode == 1) {
                // Goes through the sync-adapter URI, so, per appendSyncAdapterFlag, rows with a
                // positive sync_id are removed outright rather than moved to the trash.
                resolver.delete(Note.CONTENT_URI_FOR_SYNC_ADAPTER, "sync_id>0 AND (type=0 OR type=1)", null);
            }
            ContentValues values = new ContentValues();
            values.put("sync_id", 0L);
            values.put("sync_tag", "");
            values.put("sync_data1", 0);
            values.put("local_modified", 1);
            values.put("account_id", 0);
            // Every remaining note and folder is reset to sync_id 0 and local_modified 1.
            // getUnsyncedCount then counts all of them outside the trash.
            resolver.update(Note.CONTENT_URI_FOR_SYNC_ADAPTER, values, "type=0 OR type=1", null);
            // Returns true whatever the provider calls affected.
            return true;
        }
    }
}
