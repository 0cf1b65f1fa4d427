/*
 * Holds a call note's contact name and phone number, and provides static helpers that query the
 * contacts provider and the notes data provider. Names are shown asynchronously. loadNameInto
 * queues a NameLoadTask on a shared TaskManager, and the task reads the note's number in doLoad.
 * onResult then writes the text only if the TextView still belongs to the same note. Static caches
 * keep names found per number and a per-locale map from vCard extra keys to labels. Every provider
 * query goes through queryContact, which turns a SecurityException into a null cursor.
 */
package com.miui.notes.data;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.miui.common.tool.ContentUtils;
import miui.util.async.Task;
import miui.util.async.TaskManager;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.provider.Notes;
import com.miui.notes.tool.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class Contact {
    private String mName;
    private String mPhoneNumber;
    private boolean mNameLoaded;

    /**
     * Search text of the last queued load; loadNameInto compares against it to decide whether to
     * reload.
     */
    private String mSearchContent = "";

    /**
     * Created on the first load and shared by all instances.
     */
    private static TaskManager sTaskManager;

    private class NameLoadTask extends Task<String> {
        private long mNoteId;
        private String searchContent;
        /**
         * Held weakly so a queued task does not keep a discarded view alive; if the view is gone,
         * onResult skips the update.
         */
        private WeakReference<TextView> mTextView;

        public NameLoadTask(TextView tv, long noteId, String searchContent) {
            // onResult compares against the tag written here. A later task for the same view
            // overwrites the tag, so only the newest task's result lands.
            tv.setTag(R.id.contact_note_id_key, noteId);
            mTextView = new WeakReference<>(tv);
            mNoteId = noteId;
            this.searchContent = searchContent;
        }

        @Override
        public void onResult(TaskManager manager, String result) {
            // An empty result, such as when no number was found, leaves the view's current text
            // untouched.
            if (TextUtils.isEmpty(result)) {
                return;
            }

            final TextView textView = mTextView.get();

            // skip views that have been rebound to another note meanwhile
            if (textView != null && mNoteId == (Long) textView.getTag(R.id.contact_note_id_key)) {
                CharSequence spannerResult = ContentUtils.changeHighLight(result, searchContent);
                textView.setText(spannerResult);
            }
        }

        @Override
        public String doLoad() throws Exception {
            // Runs on the task manager's worker and writes mPhoneNumber on the outer Contact from
            // there.
            final String number = getPhoneNumber(NoteApp.getInstance(), mNoteId);

            // The result is the stored name if non-empty, else the number just read, else an empty
            // string. For example, mName "" with number "555" gives "555", and a null number gives
            // "".
            if (number != null) {
                mPhoneNumber = number;

                if (!TextUtils.isEmpty(mName)) {
                    return mName;
                }

                if (!TextUtils.isEmpty(mPhoneNumber)) {
                    return mPhoneNumber;
                }
            }
            return "";
        }
    }

    private static final String TAG = "Contact";

    private static final String CALLER_ID_SELECTION_SINGLE = "PHONE_NUMBERS_EQUAL(data1,?)"
            + " AND mimetype='vnd.android.cursor.item/phone_v2'" + " AND raw_contact_id IN "
            + "(SELECT raw_contact_id "
            + " FROM phone_lookup" + " WHERE min_match = '+')";

    /**
     * Maps number to display name. Only hits are stored, so a number with no match is queried
     * again on every call.
     */
    private static HashMap<String, String> sContactCache;
    private static HashMap<String, String> sContactKeyMap;
    private static Locale sLocale;

    private final static Contact EMPTY_CONTACT = new Contact("", "", true);

    private static final String[] CONTACT_PROJECTION = new String[]{
            Phone._ID,
            Phone.NUMBER,
            Phone.DISPLAY_NAME,
    };
    /**
     * These indexes match the positions in CONTACT_PROJECTION, so changing one means changing the
     * other.
     */
    private static final int CONTACT_COLUMN_ID_INDEX = 0;
    private static final int CONTACT_COLUMN_NUMBER_INDEX = 1;
    private static final int CONTACT_COLUMN_DISPLAY_NAME_INDEX = 2;
    private static final String[] IDENTITY_PROJECTION = new String[]{Data.LOOKUP_KEY, Data.CONTACT_ID};
    private static final int IDENTITY_COLUMN_LOOKUP_KEY_INDEX = 0;
    private static final int IDENTITY_COLUMN_CONTACT_ID_INDEX = 1;

    private static String getContactName(Context context, final String number) {
        if (sContactCache == null) {
            sContactCache = new HashMap<>();
        }
        if (sContactCache.containsKey(number)) {
            return sContactCache.get(number);
        }

        // '+' in the template is replaced by the number's min match
        String selection = CALLER_ID_SELECTION_SINGLE.replace("+", PhoneNumberUtils
                .toCallerIDMinMatch(number));

        Cursor cursor = queryContact(context, Data.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME},
                selection, new String[]{number}, null);

        // Only the first matching row's name is used and cached.
        if (cursor != null && cursor.moveToFirst()) {
            try {
                String name = cursor.getString(0);
                sContactCache.put(number, name);
                return name;
            } catch (IndexOutOfBoundsException e) {
                Log.e(TAG, " Cursor get string error", e);
                return null;
            } finally {
                cursor.close();
            }
        } else {
            LogUtils.d(TAG, "No contact matched with number");
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }
    }

    /**
     * Reads column data3 of the note's call-note data row. Returns null, and logs, when there is
     * no such row or the query failed.
     */
    public static String getPhoneNumber(Context context, long noteId) {
        Cursor cursor = queryContact(context, Notes.Data.CONTENT_URI,
                new String[]{"data3"},
                "note_id=? AND mime_type=?",
                new String[]{Long.toString(noteId), "vnd.android.cursor.item/call_note"}, null);

        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }

        Log.e(TAG, "Fail to get contact for note, id=" + noteId);
        return null;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns a list that may be empty.
     */
    public static ArrayList<Contact> getContactListByUris(Context context, Uri[] uris) {
        if (uris == null || uris.length == 0) {
            return null;
        }

        ArrayList<Long> contactIds = new ArrayList<>(uris.length);
        for (Uri uri : uris) {
            // Only URIs with the contacts authority contribute ids, and others are skipped
            // silently. Their last path segment must parse as a long, or NumberFormatException is
            // thrown.
            if ("com.android.contacts".equals(uri.getAuthority())) {
                contactIds.add(Long.parseLong(uri.getLastPathSegment()));
            }
        }
        ArrayList<Contact> contactList = new ArrayList<>(uris.length);
        // Ids are joined directly into the SQL, e.g. ids 3 and 7 give "_id IN (3,7)".
        String selection = String.format("%s IN (%s)", Phone._ID, TextUtils.join(",", contactIds));
        Cursor cursor = queryContact(context, Data.CONTENT_URI, CONTACT_PROJECTION, selection, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(CONTACT_COLUMN_DISPLAY_NAME_INDEX);
                    String number = cursor.getString(CONTACT_COLUMN_NUMBER_INDEX);
                    // Contacts built here are marked loaded. A later loadNameInto with the same
                    // name and empty search text therefore queues nothing.
                    contactList.add(new Contact(name, number, true));
                }
            } finally {
                cursor.close();
            }
        }
        return contactList;
    }

    private static Cursor getContactCursor(Context context, final String name, final String phoneNumber) {
        // Locale.US keeps the format independent of the device locale. The name must match
        // exactly, while the number is compared with PHONE_NUMBERS_EQUAL.
        String selection = String.format(Locale.US, "%s=? AND PHONE_NUMBERS_EQUAL(%s,?)",
                Phone.DISPLAY_NAME, Phone.NUMBER);
        String[] selectionArgs = new String[]{name, phoneNumber};
        return queryContact(context, Data.CONTENT_URI, IDENTITY_PROJECTION, selection, selectionArgs, null);
    }

    public static Uri getContactUri(Context context, final String name, final String phoneNumber) {
        Cursor cursor = getContactCursor(context, name, phoneNumber);
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(IDENTITY_COLUMN_LOOKUP_KEY_INDEX);
                    long contactId = cursor.getLong(IDENTITY_COLUMN_CONTACT_ID_INDEX);
                    // Builds CONTENT_LOOKUP_URI/<lookupKey>/<contactId> from the first matching
                    // row. Null is returned when nothing matched or the query failed.
                    return Contacts.CONTENT_LOOKUP_URI.buildUpon().appendPath(lookupKey).appendPath(Long.toString(contactId)).build();
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }

    public static String parseContactTextFromIntent(Context context, Intent intent) {
        // Non-vCard intents yield null, while a vCard with none of the known extras yields an
        // empty string.
        if (!"text/x-vcard".equals(intent.getType())) {
            return null;
        }

        // Rebuilt whenever the default locale changes, since the labels come from localized string
        // arrays.
        if (sContactKeyMap == null || !Locale.getDefault().equals(sLocale)) {
            sLocale = Locale.getDefault();
            sContactKeyMap = new HashMap<>();
            String[] keys = context.getResources().getStringArray(R.array.contact_entries);
            String[] values = context.getResources().getStringArray(R.array.contact_values);
            // The loop is sized by the label array, so the value array must be at least as long.
            int size = keys.length;
            for (int index = 0; index < size; index++) {
                // Keyed by the value entry, which names the intent extra, with the label as the
                // map value.
                sContactKeyMap.put(values[index], keys[index]);
            }
        }

        StringBuilder builder = new StringBuilder();
        // HashMap iteration order is unspecified, so the order of output lines is not fixed.
        for (String key : sContactKeyMap.keySet()) {
            ArrayList<String> list = intent.getStringArrayListExtra(key);
            if (list != null) {
                for (String _value : list) {
                    if (!TextUtils.isEmpty(_value)) {
                        // Each non-empty value becomes one line: label Phone with value "1;2"
                        // gives "[Phone]1,2;\n". Replacing ';' leaves it only as the line
                        // terminator.
                        builder.append("[" + sContactKeyMap.get(key) + "]" + _value.replace(';', ',') + ";\n");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Only SecurityException is caught, for example when contacts permission is missing. It
     * becomes null so callers treat it as no data, while other exceptions propagate.
     */
    private static Cursor queryContact(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            return context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
            Log.e(TAG, "Fail to query contact", e);
            return null;
        }
    }

    public Contact(String name, String phoneNumber, boolean loaded) {
        this.mName = name;
        this.mPhoneNumber = phoneNumber;
        this.mNameLoaded = loaded;
    }

    public String getName() {
        return mName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    /**
     * Falls back to the number when the name is null or empty.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(mName)) {
            return mPhoneNumber;
        }

        return mName;
    }

    /**
     * The form without a default name keeps the name already known.
     */
    public void loadNameInto(TextView tv, long noteId, String searchContent) {
        // A null search string becomes "" here, so the four-argument form's comparison gets a
        // non-null argument.
        loadNameInto(tv, noteId, searchContent == null ? "" : searchContent, mName);
    }

    public void loadNameInto(TextView tv, long noteId, String searchContent, String defaultName) {
        // A load is queued only when the default name differs from the stored one, nothing was
        // loaded yet, or the search text changed. For example, stored name "Ann", loaded, with
        // search "a", then called with "Ann" and "a", does nothing and the view keeps its text.
        if (!TextUtils.equals(defaultName, mName) || !mNameLoaded || !(mSearchContent.contentEquals(searchContent))) {
            // State is updated before the task runs, so a repeat call with the same arguments is
            // skipped even while the first load is pending.
            mName = defaultName;
            mSearchContent = TextUtils.isEmpty(searchContent) ? "" : searchContent;
            mNameLoaded = true;
            if (sTaskManager == null) {
                sTaskManager = new TaskManager(10, 1, 0);
            }
            sTaskManager.add(new NameLoadTask(tv, noteId, mSearchContent));
        }

    }
}
