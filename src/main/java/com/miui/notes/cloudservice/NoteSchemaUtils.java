/*
 * Unwraps cloud note API responses: each parser first checks the top-level code and only then
 * returns the data object or its list array. Any non-OK code therefore surfaces as a
 * NoteSyncException instead of a parsed value.
 */
package com.miui.notes.cloudservice;

import com.miui.notes.NoteApp;

import miuix.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoteSchemaUtils {
    private static final String TAG = "NoteSchemaUtils";

    public static JSONArray getBatchResponseList(String responseData)
            throws JSONException, NoteSyncException {
        return getResponseDataObject(responseData).getJSONArray(NotesConstants.JSON_KEY_LIST);
    }

    public static JSONObject getResponseDataObject(String responseData)
            throws JSONException, NoteSyncException {
        return getResponseDataObject(new JSONObject(responseData));
    }

    public static JSONObject getResponseDataObject(JSONObject response)
            throws JSONException, NoteSyncException {
        verifyResponseObject(response);
        return response.getJSONObject(NotesConstants.JSON_KEY_DATA);
    }

    private static void verifyResponseObject(JSONObject response)
            throws JSONException, NoteSyncException {
        int code = response.getInt(NotesConstants.JSON_KEY_CODE);
        // Missing result, reason or description become null, and a missing retriable flag counts
        // as true; the built message is logged before throwing.
        if (code != NotesConstants.RESULT_CODE_OK) {
            String errorInfo = response.optString(NotesConstants.JSON_KEY_RESULT, null);
            String errorReason = response.optString(NotesConstants.JSON_KEY_REASON, null);
            String desc = response.optString(NotesConstants.JSON_KEY_DESCRIPTION, null);
            boolean retriable = response.optBoolean(NotesConstants.JSON_KEY_RETRIABLE, true);
            ServerResponseException exception = new ServerResponseException(errorInfo, errorReason,
                    desc, code, retriable);
            String error = exception.getMessage();
            Log.getFullLogger(NoteApp.getInstance()).error(TAG, error);

            // The resync code produces a recoverable exception wrapping the server error, while
            // every other non-OK code produces a non-recoverable one carrying that message.
            if (code == NotesConstants.RESULT_CODE_RESYNC) {
                throw new NoteSyncException(exception);
            } else {
                throw new NoteSyncException(error, exception, false);
            }
        }
    }
}
