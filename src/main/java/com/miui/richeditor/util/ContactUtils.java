/*
 * Looks up a contact in the system contacts provider by exact display name plus a phone number
 * matched with the provider's PHONE_NUMBERS_EQUAL. The first matching row is turned into a contact
 * lookup URI. A query permission failure is logged and treated as no match, so callers see null
 * rather than an exception.
 */
package com.miui.richeditor.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.Locale;

public class ContactUtils {
    private final static String TAG = "ContactUtils";

    /**
     * The column order here must match the two index constants below.
     */
    private static final String[] IDENTITY_PROJECTION = new String[]{
            ContactsContract.Data.LOOKUP_KEY, // 0
            ContactsContract.Data.CONTACT_ID, // 1
    };
    private static final int IDENTITY_COLUMN_LOOKUP_KEY_INDEX = 0;
    private static final int IDENTITY_COLUMN_CONTACT_ID_INDEX = 1;

    private static Cursor queryContact(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        try {
            // A missing contacts permission raises SecurityException; it is logged and null is
            // returned, so every caller must null-check the cursor.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (SecurityException e) {
           Log.e(TAG, "Fail to query contact", e);
        }
        return cursor;
    }

    private static Cursor getContactCursor(
            Context context, String displayName, String number) {
        // The display name must match exactly, while the number is compared by the provider's
        // phone-number equality, so differently formatted forms of one number can still match.
        String selection = String.format(
                Locale.US,
                "%s=? AND PHONE_NUMBERS_EQUAL(%s,?)",
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER);
        String selectionArgs[] = new String[] { displayName, number };

        return queryContact(context, ContactsContract.Data.CONTENT_URI, IDENTITY_PROJECTION, selection,
                selectionArgs, null);
    }

    public static Uri getContactUri(Context context, String name, String number) {
        Uri url = null;
        Cursor cursor = getContactCursor(context, name, number);
        if (cursor != null) {
            try {
                // Only the first row is used; any further matching data rows are ignored.
                while (cursor.moveToNext()) {
                    String lookupKey = cursor.getString(IDENTITY_COLUMN_LOOKUP_KEY_INDEX);
                    long contractID = cursor.getLong(IDENTITY_COLUMN_CONTACT_ID_INDEX);
                    // Builds the lookup URI followed by lookupKey and contact id; for example, key
                    // "abc" and id 42 give .../lookup/abc/42.
                    url = ContactsContract.Contacts.CONTENT_LOOKUP_URI
                    .buildUpon()
                    .appendPath(lookupKey)
                    .appendPath(Long.toString(contractID))
                    .build();

                    // we only need one uri
                    break;
                }
            } finally {
                // Closed in finally so the cursor is released even if reading a column throws.
                cursor.close();
            }
        }
        // Null when the query failed or returned no rows.
        return url;
    }
}
