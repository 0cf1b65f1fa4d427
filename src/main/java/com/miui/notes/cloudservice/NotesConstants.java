/*
 * Shared constants for note cloud sync: batch and filter-tag limits, reserved folder ids, and
 * server result codes. It also holds request parameter and JSON field names, and endpoint paths
 * appended to the base URL from CloudRequestUtils.
 */
package com.miui.notes.cloudservice;

import miui.cloud.CloudRequestUtils;

public interface NotesConstants {

    int CONFIG_BATCH_LIMIT = 10;

    int CONFIG_FILTER_TAG_LIMIT = 100;

    /**
     * Sentinel for an absent id; being Long.MIN_VALUE, it can't collide with a non-negative id.
     */
    long CONST_INVALID_ID = Long.MIN_VALUE;

    /**
     * Ids 0 through 7 are fixed values for the named system folders.
     */
    int CONST_ROOT_FOLDER_ID = 0;

    int CONST_CALL_FOLDER_ID = 1;

    int CONST_PRIVACY_FOLDER_ID = 2;

    int CONST_HEAR_FOLDER_ID = 3;

    int CONST_EXCERPT_FOLDER_ID = 4;

    int CONST_BLACKBOARD_FOLDER_ID = 5;

    int CONST_STYLUS_FOLDER_ID = 6;

    int CONST_PENDING_FOLDER_ID = 7;
    int CONST_MAX_COMPATIBLE_FOLDER_ID = 10;

    /**
     * One day in milliseconds: 60*60*24*1000 = 86,400,000, which fits in an int.
     */
    int RETRIABLE_VALIDITY_PERIOD = 60 * 60 * 24 * 1000;

    /**
     * Code 0 means success; any other code makes NoteSchemaUtils throw, and only 52000 does so
     * recoverably.
     */
    int RESULT_CODE_OK = 0;
    int RESULT_CODE_NOT_FOUND = 51001;
    int RESULT_CODE_FOLDER_NOT_FOUND = 51002;
    int RESULT_CODE_FOLDER_DELETED = 51003;
    int RESULT_CODE_TEMPRARY_ERROR = 51004;
    int RESULT_CODE_FOLDER_NOT_EMPTY = 51005;
    int RESULT_CODE_SERVER_ERROR = 10001;
    int RESULT_CODE_PARAMS_INVALID = 10008;
    int RESULT_CODE_PARAMS_MISSED = 10016;

    int RESULT_CODE_RESYNC = 52000;

    String PARAM_KEY_SIGNATURE = "signature";
    String PARAM_KEY_CKEY = "ckey";
    String PARAM_KEY_TAG = "tag";
    String PARAM_KEY_FILTER_TAG = "filterTag";
    String PARAM_KEY_SYNC_TAG = "syncTag";
    String PARAM_KEY_LIMIT = "limit";
    String PARAM_KEY_SYNC_EXTRA_INFO = "syncExtraInfo";
    String PARAM_KEY_BATCH_CONTENT = "batchContent";
    String PARAM_KEY_UPGRADE_NOTE_TYPES = "upgradeNoteTypes";
    /**
     * These two keys differ only in the case of the letter v and are separate parameter names.
     */
    String PARAM_KEY_MIND_NOTE_APK_VERSION = "_apkversion";
    String PARAM_KEY_APK_VERSION = "_apkVersion";
    String PARAM_KEY_MAXIGNORETAG = "maxIgnoreTag";

    String JSON_KEY_TAG = "tag";
    String JSON_KEY_CODE = "code";
    String JSON_KEY_RESULT = "result";
    String JSON_KEY_REASON = "reason";
    String JSON_KEY_DESCRIPTION = "description";
    String JSON_KEY_DATA = "data";
    String JSON_KEY_ENTRY = "entry";
    String JSON_KEY_CONFLICT = "conflict";
    String JSON_KEY_CONFLICT_ENTRY = "conflictEntry";
    String JSON_KEY_ENTRIES = "entries";
    String JSON_KEY_SYNC_TAG = "syncTag";
    String JSON_KEY_SYNC_EXTRA_INFO = "syncExtraInfo";
    String JSON_KEY_DIGEST = "digest";
    String JSON_KEY_LAST_PAGE = "lastPage";
    String JSON_KEY_LIST = "list";
    String JSON_KEY_ID = "id";
    String JSON_KEY_STATUS = "status";
    String JSON_VALUE_STATUS_NORMAL = "normal";
    String JSON_VALUE_STATUS_DELETED = "deleted";
    String JSON_KEY_TYPE = "type";
    String JSON_VALUE_TYPE_FOLDER = "folder";
    String JSON_VALUE_TYPE_NOTE = "note";
    String JSON_KEY_SUBJECT = "subject";
    String JSON_KEY_ALERT_DATE = "alertDate";
    String JSON_KEY_COLOR_ID = "colorId";
    String JSON_KEY_CONTENT = "content";

    String JSON_KEY_CREATE_DATE = "createDate";
    String JSON_KEY_MODIFY_DATE = "modifyDate";

    String JSON_KEY_FOLDER_ID = "folderId";
    String JSON_KEY_PATH = "path";
    String JSON_KEY_SETTING = "setting";
    String JSON_KEY_THEME_ID = "themeId";
    String JSON_KEY_FILE_ID = "fileId";

    String JSON_KEY_MIME_TYPE = "mimeType";

    String JSON_KEY_ALERT_TAG = "alertTag";
    String JSON_KEY_STICK_DATE = "stickyTime";

    String JSON_KEY_PHONE_CALL = "call";
    String JSON_KEY_PHONE_NUMBER = "phone";
    String JSON_KEY_PHONE_TIME = "time";

    String JSON_KEY_CKEY = "ckey";

    String JSON_KEY_WRONG_DATA_ID_LIST = "wrongDataIdList";
    String JSON_KEY_WRONG_FILE_ID = "wrongFileId";
    String JSON_KEY_PARAMS = "params";

    /**
     * When this flag is absent from an error response, NoteSchemaUtils reads it as true.
     */
    String JSON_KEY_RETRIABLE = "retriable";

    String URL_BASE = CloudRequestUtils.URL_NOTE_BASE;

    String URL_PULL = "/mic/note/v3/user/full";
    String URL_FULL_UPGRADE = "/mic/note/v3/user/full/upgrade";
    String URL_BATCH = "/mic/note/v3/user/full/batch";

    String URL_UPGRADE = "/mic/note/v3/user/upgrade";
    String URL_NOTE = "/mic/note/v3/user/note";
    /**
     * Item paths hold a %d placeholder for a numeric id, filled with String.format, e.g.
     * /mic/note/v3/user/note/42.
     */
    String URL_NOTE_ITEM = "/mic/note/v3/user/note/%d";
    String URL_FOLDER = "/mic/note/v3/user/folder";
    String URL_FOLDER_ITEM = "/mic/note/v3/user/folder/%d";

    String URL_FOLDER_RESTORE = "/mic/note/v3/user/folder/%d/restore";
    /**
     * Folder and note deletion use an identical path template.
     */
    String URL_FOLDER_DELETE = "/mic/note/v3/user/full/%d/delete";
    String URL_NOTE_DELETE = "/mic/note/v3/user/full/%d/delete";

}
