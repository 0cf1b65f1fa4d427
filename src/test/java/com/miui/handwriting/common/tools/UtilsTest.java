/*
 * Checks that resolving a content URI yields the file path from the _data column of the cursor a
 * provider returns for it.
 */
package com.miui.handwriting.common.tools;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void contentUriResolvesToTheFileInItsDataColumn() {
        // Registering under this authority makes the content resolver route the test URI to the
        // provider below.
        Robolectric.setupContentProvider(ImageProvider.class, "utils.test.images");
        Uri uri = Uri.parse("content://utils.test.images/images/12");
        assertEquals("/storage/pic.png", Utils.getPathFromUri(RuntimeEnvironment.getApplication(), uri));
    }

    public static class ImageProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * The URI, projection and selection are ignored, so any URI under the authority, whatever
         * its trailing id, gets the same one-row cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            cursor.addRow(new Object[] {"/storage/pic.png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }
}
