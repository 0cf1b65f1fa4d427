/*
 * Starts note restores in TapShareRestoreService and routes its coded results back to a
 * RestoreCallback. Each entry point wraps the callback in a RestoreResultReceiver whose Handler
 * uses the main looper, so callbacks run on the main thread. The service reports status code 0 for
 * success and 1 for failure, with the note id or ids or an error message in the Bundle. The
 * receiver's isMultiple flag decides whether it reads a list of ids or a single id.
 */
package com.miui.notes.tool.tapshareutils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

public class TapShareRestoreHelper {
    private static final String TAG = "TapShareRestoreHelper";

    public interface RestoreCallback {
        void onSuccess(long firstNoteId);
        void onError(String errorMessage);
        void onMultipleSuccess(List<Long> noteIds);
    }

    public static void restoreSingleNote(Context context, Uri backupZipUri, RestoreCallback callback) {
        ResultReceiver receiver = new RestoreResultReceiver(
                new Handler(Looper.getMainLooper()), callback, false);

        TapShareRestoreService.startRestoreSingle(context, backupZipUri, receiver);
    }

    public static void restoreMultipleNotes(Context context,
                                            List<Uri> backupZipUris,
                                            RestoreCallback callback) {
        ResultReceiver receiver = new RestoreResultReceiver(
                new Handler(Looper.getMainLooper()), callback, true);

        // The copy supplies the concrete ArrayList type that startRestoreMultiple takes; a null
        // list throws here before the service starts.
        ArrayList<Uri> uriList = new ArrayList<>(backupZipUris);
        TapShareRestoreService.startRestoreMultiple(context, uriList, receiver);
    }

    public static void restoreFromIOS(Context context, Uri emlFileUri, RestoreCallback callback) {
        ResultReceiver receiver = new RestoreResultReceiver(
                new Handler(Looper.getMainLooper()), callback, false);

        // The single-note result path is used, so exactly one positive id counts as success.
        TapShareRestoreService.startRestoreFromIOS(context, emlFileUri, receiver);
    }

    public static class RestoreResultReceiver extends ResultReceiver {
        private final RestoreCallback callback;
        private final boolean isMultiple;

        public RestoreResultReceiver(Handler handler, RestoreCallback callback, boolean isMultiple) {
            super(handler);
            this.callback = callback;
            this.isMultiple = isMultiple;
        }

        @Override
        public void onReceiveResult(int resultCode, Bundle resultData) {
            // With no callback, results are dropped after a warning rather than failing.
            if (callback == null) {
                AppLog.warn(TAG, "Callback is null, ignoring result");
                return;
            }

            switch (resultCode) {
                case 0:
                    handleSuccess(resultData);
                    break;

                case 1:
                    handleError(resultData);
                    break;

                default:
                    // Codes other than 0 and 1 are reported as errors instead of being ignored.
                    callback.onError("Unknown result code: " + resultCode);
                    break;
            }
        }

        private void handleSuccess(Bundle resultData) {
            if (isMultiple) {
                // Reads an unchecked serializable list; a missing key reaches onError instead of
                // onMultipleSuccess.
                List<Long> noteIds = (List<Long>) resultData.getSerializable("note_ids");
                if (noteIds != null) {
                    callback.onMultipleSuccess(noteIds);
                } else {
                    callback.onError("Note IDs are null");
                }
            } else {
                // A missing key defaults to -1, and 0 is also rejected, so only positive ids reach
                // onSuccess.
                long noteId = resultData.getLong("note_id", -1);
                if (noteId > 0) {
                    callback.onSuccess(noteId);
                } else {
                    callback.onError("Invalid note ID");
                }
            }
        }

        private void handleError(Bundle resultData) {
            // Falls back to "Unknown error" when the service sends no message.
            String errorMsg = resultData.getString("error_message", "Unknown error");
            callback.onError(errorMsg);
        }
    }
}
