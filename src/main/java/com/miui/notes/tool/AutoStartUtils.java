/*
 * Reads and sets whether the app may start on its own, and derives the wanted setting from stored
 * notes. canAutoStart asks AppOpsManager through reflection, setAutoStart calls a permission
 * content provider only when the current state differs from the wanted one, and checkAutoStart
 * turns auto start on when any note has alert_tag equal to 1 and off otherwise.
 */
package com.miui.notes.tool;

import android.app.AppOpsManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;

public class AutoStartUtils {

    private static final String TAG = "AutoStartUtils";

    public static boolean canAutoStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Auto start op code differs before and after Android M
            int op = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    ? 50 : 10008;
            // checkOpNoThrow is found by reflection and called with the op code, this process's
            // uid and the package name; only a result equal to MODE_ALLOWED counts as true.
            return (Integer) ops.getClass()
                    .getMethod("checkOpNoThrow", int.class, int.class, String.class)
                    .invoke(ops, op, android.os.Process.myUid(), context.getPackageName())
                    == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any failure, such as the method being absent or the result not being an Integer,
            // reports false, so a later setAutoStart(context, false) then does nothing.
            Log.e(TAG, "not support", e);
            return false;
        }
    }


    public static void setAutoStart(Context context, boolean open) {
        // No provider call is made when the current state already matches the requested one.
        if (canAutoStart(context) == open) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("pkg", context.getPackageName());
        bundle.putBoolean("status", open);
        try {
            context.getContentResolver().call(Uri.parse("content://com.miui.security.permission"), "setAutoStart", null, bundle);
        } catch (Exception e) {
            Log.e(TAG, "not support", e);
        }
    }

    public static void checkAutoStart(Context context) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        Cursor cursor = context.getContentResolver().query(
                uri,
                null,
                "alert_tag = 1",
                null,
                null);
        if (cursor != null) {
            try {
                // The early return still closes the cursor through finally; a null cursor or zero
                // matching rows falls through and turns auto start off.
                if (cursor.getCount() > 0) {
                    setAutoStart(context, true);
                    return;
                }
            } finally {
                cursor.close();
            }
        }
        setAutoStart(context, false);
    }
}
