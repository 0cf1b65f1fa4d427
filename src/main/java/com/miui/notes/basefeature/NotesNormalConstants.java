/*
 * Shared constants: package, activity and action strings for reaching external screens, a content
 * authority with the summary and recognition-queue URIs and their table names, database build
 * states, a note-read permission, and note type codes.
 */
package com.miui.notes.basefeature;

import android.net.Uri;

public interface NotesNormalConstants {

    String AICR_PACKAGE = "com.xiaomi.aicr";
    String AICR_SEARCH_ACTIVITY = "com.xiaomi.aicr.aisearch.progress.AISearchProgressActivity";
    String AICR_SEARCH_DB_PROGRESS = "com.xiaomi.aicr.SEARCH_DB_PROGRESS";

    /**
     * Both content URIs below are built from this authority, so changing it moves both.
     */
    String AUTHORITY = "records";

    Uri SUMMARY_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/summary");
    String SUMMARY_TABLE_NAME = "summary";

    Uri RECOGNIZE_CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/ai_recognize_queue");
    String RECOGNIZE_TABLE_NAME = "ai_recognize_queue";

    int COMPLETE_BUILD_DATABASE = 0;
    int IN_BUILD_DATABASE = 1;
    int STOP_BUILD_DATABASE = 2;

    String ACCESS_NOTE_ABOVE_OS1 = "com.hyperos.permission.READ_NOTE";

    int HANDWRITE_NOTE = 10;
    int OTHER_NOTE = 11;

    String MI_MARKET_CN = "mimarket://details?id=com.android.soundrecorder&detailStyle=3";
    String GLOBAL_UPDATE_PACKAGE = "com.xiaomi.discover";
    String GLOBAL_UPDATE_CLASS = "com.xiaomi.market.ui.UpdateAppsActivity";
    String GLOBAL_DELETE_VIEW = "com.miui.home.settings.action.DELETED_SYSTEM_APPS_SETTINGS";
}
