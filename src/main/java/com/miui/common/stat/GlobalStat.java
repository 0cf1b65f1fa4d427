package com.miui.common.stat;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.component.datafolder.FolderItemEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.tool.PreferenceUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so one process-wide set of counters and Status values backs every call.
 */
public class GlobalStat extends BaseStat {
    private static final String TAG = "Notes:GlobalStat";

    /**
     * Incremented by onStart and decremented by onStop, so the enter and quit events fire at the
     * right transitions only if each onStart is paired with one onStop.
     */
    private static int ACTIVITY_COUNT = 0;
    /**
     * Snapshot of values written elsewhere and read when the settings report is built; a -1
     * default marks a value not yet recorded.
     */
    public static class Status {
        /**
         * The report shows 0 as creation-time sort; any other value, including -1, is reported as
         * modification-time sort.
         */
        public static int noteSortWayId = -1;
        /**
         * getFontSize maps this value, so -1 reports as the default size.
         */
        public static int fontSizeId = -1;
        /**
         * Read only when the model type is phone.
         */
        public static boolean idGrid;
        /**
         * Read only when the model type is fold.
         */
        public static boolean arrayWayId;
        public static boolean isQuickNote;
        public static int finishedTodoCount = -1;
        public static int unfinishedTodoCount = -1;
        public static int todoCount = -1;
        /**
         * definedFolderCount, stickyFolderQuantity and the has-folder flags below are written by
         * recordFolderCount.
         */
        public static int definedFolderCount;
        public static boolean hasExcerptFolder;
        public static boolean hasBlackBoardFolder;
        public static boolean hasHearFolder;
        public static boolean hasCallFolder;
        public static boolean hasUnclassifiedFolder;
        public static int stickyFolderQuantity;
        /**
         * Stays -1 until recordFolderCount sees a non-null list; while it is -1,
         * calculateFolderCount adds no folder keys.
         */
        public static int allFolderCount = -1;
        /**
         * Source list that calculateFolderCount passes to recordFolderCount each time a report is
         * built.
         */
        public static List<FolderItemEntity> folderList;
    }

    /**
     * Event identifiers handed to the base reporting calls.
     */
    public static final String TIP_ENTER_NOTES = "729.0.0.0.17392";
    public static final String TIP_QUIT_NOTES = "729.0.0.0.17394";
    public static final String TIP_NOTES_STATUS = "";
    public static final String TIP_TODO_STATUS = "";
    public static final String TIP_SETTING_STATUS = "729.0.0.0.20137";
    public static final String TIP_FOLDER_STATUS = "";
    public static final String TIP_PC_EXPOSE = "729.36.0.1.25551";

    /**
     * Keys and values of the settings report map.
     */
    private static final String NO = "no";
    private static final String YES = "yes";
    private static final String TODO_NOTE_QUANTITY = "todo_note_quantity";
    private static final String GENERAL_TODO_NOTE_QUANTITY = "general_todo_note_quantity";
    private static final String LIST_TODO_NOTE_QUANTITY = "list_todo_note_quantity";
    private static final String UNDONE_TODO_NOTE_QUANTITY = "undone_todo_note_quantity";
    private static final String UNDONE_TODO_NOTE_WITH_REMIND_QUANTITY = "undone_todo_note_with_remind_quantity";
    private static final String UNDONE_TODO_NOTE_WITHOUT_REMIND_QUANTITY = "undone_todo_note_without_remind_quantity";
    private static final String UNDONE_TODO_LIST_WITH_REMIND_QUANTITY = "undone_todo_list_with_remind_quantity";
    private static final String UNDONE_TODO_LIST_WITHOUT_REMIND_QUANTITY = "undone_todo_list_without_remind_quantity";
    private static final String LAST_GLOBAL_REPORT_TIME = "last_global_report_time";

    private static final String STRONG_REMINDER_OPEN_STATE = "strong_reminder_open_status";
    private static final String SUMMARY_OPEN_STATUS = "summary_open_status";

    private static final String FOLDER_QUANTITY = "folder_quantity";
    private static final String CUSTOM_FOLDER_QUANTITY = "custom_folder_quantity";
    private static final String STICKY_FOLDER_QUANTITY = "sticky_folder_quantity";
    private static final String IS_EXCERPT_FOLDER = "is_excerpt_folder";
    private static final String IS_SMART_BLACKBOARD = "is_smart_blackboard";
    private static final String IS_HEAR_FOLDER = "is_hear_folder";
    private static final String IS_CALL_NOTE_FOLDER = "is_call_note_folder";
    private static final String IS_UNCLASSIFIED_FOLDER = "is_unclassified_folder";

    private static final String BY_CREATION_TIME = "by_creation_time";
    private static final String BY_MODIFICATION_TIME = "by_modification_time";
    private static final String GRID_MODE = "grid";
    private static final String LIST_MODE = "list";
    private static final String FONT_SIZE_SMALL = "small";
    private static final String FONT_SIZE_BIG = "big";
    private static final String FONT_SIZE_SUPER_BIG = "super_big";
    private static final String FONT_SIZE_DEFAULT = "default";
    private static final String OFF_MODE = "off";
    private static final String ON_MODE = "on";
    private static final String FLAT_MODE = "flat";
    private static final String COLUMNS_MODE = "columns";
    private static final String MIND_NOTE_DETAIL_LIST = "mind_note_detail_list";
    private static final String SHORT_HAND_OPEN_STATUS = "shorthand_open_status";
    private static final String SHORTHAND_HOME_COMPLETED_EXPAND_STATUS = "shorthand_home_completed_expand_status";
    private static final String TODO_HONE_COMPLETED_EXPAND_STATUS = "todo_home_completed_expand_status";
    private static final String NOTE_LIST_LAYOUT = "note_list_layout";
    private static final String NOTE_WIDE_LAYOUT = "note_wide_layout";
    public static final String NOTE_OPEN_SOURCE = "note_open_source";
    public static final String EVENT_NAME_SETTING_STATUS = "setting";
    private static final String NOTE_QUANTITY = "note_quantity";
    private static final String SORT_BY = "sort_by";
    private static final String FONT_SIZE = "font_size";
    private static final String TEXT_NOTE_QUANTITY = "text_note_quantity";
    private static final String MIND_NOTE_QUANTITY = "mind_note_quantity";
    private static final String MIND_NOTE_NODE_QUANTITY = "mind_note_node_quantity";
    private static final String BRAIN_NOTE_QUANTITY = "brain_note_quantity";
    private static final String HANDWRITTEN_NOTE_QUANTITY = "handwritten_note_quantity";
    private static final String OUTLINE_NOTE_QUANTITY = "outline_note_quantity";
    private static final String PRIVATE_NOTE_QUANTITY = "private_note_quantity";
    private static final String UNCLASSIFIED_NOTE_QUANTITY = "unclassified_note_quantity";
    private static final String STICKY_NOTE_QUANTITY = "sticky_note_quantity";

    /**
     * Only the transition to one active activity counts as entering. If no stat instance exists at
     * that moment, the counter still rises, so no enter event is sent for that session.
     */
    public static void onStart() {
        ACTIVITY_COUNT++;
        if (ACTIVITY_COUNT == 1 && StatHelper.getStatInstance() != null) {
            // A new UUID is built on the stat instance before the enter event is reported.
            StatHelper.getStatInstance().builderUUID();
            reportEnterNotes();
        }
    }

    /**
     * When the count returns to zero and a stat instance exists, the quit event goes first, then
     * the daily settings check.
     */
    public static void onStop() {
        ACTIVITY_COUNT--;
        if (ACTIVITY_COUNT == 0 && StatHelper.getStatInstance() != null) {
            reportQuitNotes();
            reportSettingStatus();
        }
    }

    /**
     * The open source parameter is sent as a single space.
     */
    private static void reportEnterNotes() {
        Map<String, Object> params = new HashMap<>();
        params.put(NOTE_OPEN_SOURCE, " ");
        reportEnterEvent(TIP_ENTER_NOTES, params);
    }

    /**
     * Stay duration is the time since StatHelper's enter time in whole minutes, by integer
     * division. For example, 150000 ms gives 150000 / 60000 = 2. An enter time of -1 means no
     * start was recorded, so nothing is sent.
     */
    private static void reportQuitNotes() {
        long time = StatHelper.getEnterTime();
        if (time == -1L) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(NOTE_OPEN_SOURCE, " ");
        params.put("stay_duration", (System.currentTimeMillis() - time) / (60 * 1000));
        reportQuitEvent(TIP_QUIT_NOTES, params);
    }

    /**
     * Time is reduced to a day number since the epoch. For example, 172800000 ms / 86400000 = day
     * 2. If the stored day is 2 or later, it returns. Otherwise it stores today and starts the
     * worker thread.
     */
    private static void reportSettingStatus() {
        long curTime = System.currentTimeMillis() / (1000 * 60 * 60 * 24);
        if (curTime <= getLastGlobalReportTime()) {
            return;
        }
        // The day is stamped before the thread runs, so an exception inside the worker still
        // counts today as reported and no retry happens until the next day.
        setLastGlobalReportTime();
        // The content resolver queries run off the caller's thread. The four builders fill one
        // shared map in order, and the whole map is sent as a single setting event.
        new Thread() {
            public void run() {
                super.run();
                Map<String, Object> params = new HashMap<>();
                getSettingStatus(NoteApp.getInstance(), params);
                calculateNotesCount(NoteApp.getInstance(), params);
                calculateFolderCount(params);
                calculateTodoCount(NoteApp.getInstance(), params);
                reportSettingEvent(TIP_SETTING_STATUS, params);
            }
        }.start();
    }
    /**
     * A null map sends nothing; otherwise the map is tracked under the event name "setting".
     */
    private static void reportSettingEvent(String tip, Map<String, Object> map) {
        if (map == null) {
            return;
        }
        StatHelper.track(tip, EVENT_NAME_SETTING_STATUS, map);
    }




    /**
     * Uses the same divisor as reportSettingStatus, so the stored and current values compare as
     * day numbers.
     */
    private static void setLastGlobalReportTime() {
        // day as unit
        PreferenceUtils.setLastGlobalReportTime(NoteApp.getInstance(), System.currentTimeMillis() / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns the stored day number that reportSettingStatus compares against today.
     */
    private static long getLastGlobalReportTime() {
        return PreferenceUtils.getLastGlobalReportTime(NoteApp.getInstance());
    }

    /**
     * A null context adds nothing. The layout key depends on model type: phone adds
     * note_list_layout, fold adds note_wide_layout, and any other type adds neither.
     */
    private static void getSettingStatus(Context context, Map<String, Object> map) {
        if (context == null) {
            return;
        }
        map.put(FONT_SIZE, getFontSize(Status.fontSizeId));
        map.put(SORT_BY, Status.noteSortWayId == 0 ? BY_CREATION_TIME : BY_MODIFICATION_TIME);
        if (RomUtils.getModelType().equals(RomUtils.DEVICE_PHONE)) {
            map.put(NOTE_LIST_LAYOUT, Status.idGrid ?GRID_MODE: LIST_MODE);
        } else if (RomUtils.getModelType().equals(RomUtils.DEVICE_FOLD)) {
            map.put(NOTE_WIDE_LAYOUT, Status.arrayWayId ?COLUMNS_MODE: FLAT_MODE);
        }
        map.put(SHORT_HAND_OPEN_STATUS, Status.isQuickNote ?ON_MODE: OFF_MODE);

        // The two preference flags are read fresh from the context rather than from Status.
        map.put(STRONG_REMINDER_OPEN_STATE, PreferenceUtils.getRemindType(context) ?ON_MODE: OFF_MODE);
        map.put(SUMMARY_OPEN_STATUS, PreferenceUtils.getEnableExcerptLinkFloat(context) ? ON_MODE: OFF_MODE);
    }

    /**
     * Each count is the row count of a cursor that projects only _id over type 0 rows whose
     * deletion_tag is not 1; a null cursor counts as 0. The total is queried first, and later
     * queries narrow it by content type, stick date or parent_id. An exception keeps whatever keys
     * were already put, and finally closes each cursor that was opened.
     */
    private static void calculateNotesCount(Context context, Map<String, Object> map) {
        Cursor item = null;
        Cursor textNumCursor = null;
        Cursor mindNumCursor = null;
        Cursor stickNumCursor = null;
        Cursor privacyCursor = null;
        Cursor handWriteCursor = null;
        Cursor withoutFolderCursor = null;
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }
        try {
            String[] projection = { "_id" };
            item = resolver.query(Notes.Note.CONTENT_URI, projection, "type=0 AND deletion_tag <> 1",
                    null, null);

            int noteCount = item == null ? 0 : item.getCount();
            map.put(NOTE_QUANTITY, noteCount);

            //With this many notes the detailed counts are skipped
            if (noteCount >= 4000) {
                // The finally block still closes the first cursor on this early return, so only
                // note_quantity is reported.
                return;
            }

            //Query the number of mind map notes
            String mindSelection ="type=0 AND deletion_tag <> 1" + " AND " + "note_content_type" +" is 'mind'";
            mindNumCursor = resolver.query(Notes.Note.CONTENT_URI, projection, mindSelection, null, null);
            int mindCount = mindNumCursor == null ? 0 : mindNumCursor.getCount();
            map.put(MIND_NOTE_QUANTITY, mindCount);

            //Query the number of text notes
            String textSelection ="type=0 AND deletion_tag <> 1" + " AND " + "note_content_type" +" is 'common'";
            textNumCursor = resolver.query(Notes.Note.CONTENT_URI, projection, textSelection, null, null);
            int textCount = textNumCursor == null ? 0 : textNumCursor.getCount();
            map.put(TEXT_NOTE_QUANTITY, textCount);

            //Query sticky note count
            String stickySelection ="type=0 AND deletion_tag <> 1" + " AND " + "stick_date" +" >0";
            stickNumCursor  = resolver.query(Notes.Note.CONTENT_URI, projection, stickySelection, null, null);
            int stickyCount = stickNumCursor == null ? 0 : stickNumCursor.getCount();
            map.put(STICKY_NOTE_QUANTITY, stickyCount);

            //private note count
            String privacySelection = "type=0 AND deletion_tag <> 1" + " AND " + "parent_id"
                    + " = " + -4;
            // This query alone goes through a URI with the caller_is_privacy flag appended by
            // NotesProvider.appendFlag.
            privacyCursor = resolver.query(
                    NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy"),
                    projection, privacySelection, null, null);
            int privateCount = privacyCursor == null ? 0 : privacyCursor.getCount();
            map.put(PRIVATE_NOTE_QUANTITY, privateCount);

            //handwriting note count
            String handWriteSelection = "type=0 AND deletion_tag <> 1" + " AND " + "note_content_type" +" is 'handwrite'";
            handWriteCursor = resolver.query(Notes.Note.CONTENT_URI, projection, handWriteSelection, null, null);
            int handwriteCount = handWriteCursor == null ? 0 : handWriteCursor.getCount();
            map.put(HANDWRITTEN_NOTE_QUANTITY, handwriteCount);

            //without folder note count
            String withoutFolderSelection = "type=0 AND deletion_tag <> 1" + " AND " + "parent_id"
                    + " == " + 0;
            // In SQLite, == is the same equality test as =.
            withoutFolderCursor = resolver.query(Notes.Note.CONTENT_URI, projection, withoutFolderSelection, null, null);
            int withoutFolderCount = withoutFolderCursor == null ? 0 : withoutFolderCursor.getCount();
            map.put(UNCLASSIFIED_NOTE_QUANTITY, withoutFolderCount);

        }catch (Exception e) {
            Log.e(TAG, "calculateNotesCount error:" + e);
            e.printStackTrace();
        }finally {
            // Cursors that were never opened stay null and are skipped.
            try {
                if (item != null) {
                    item.close();
                }
                if (textNumCursor != null) {
                    textNumCursor.close();
                }
                if (mindNumCursor != null) {
                    mindNumCursor.close();
                }
                if (stickNumCursor != null) {
                    stickNumCursor.close();
                }
                if (privacyCursor != null) {
                    privacyCursor.close();
                }
                if (handWriteCursor != null) {
                    handWriteCursor.close();
                }
                if (withoutFolderCursor != null) {
                    withoutFolderCursor.close();
                }
            } catch (Exception e) {
                Log.e(TAG, "Cursor close error: " + e);
            }
        }
    }

    /**
     * Recomputes the folder facts from Status.folderList first. If that list is null and no
     * earlier call succeeded, allFolderCount is still -1 and the map gets no folder keys.
     */
    private static void calculateFolderCount(Map<String, Object> map) {
        recordFolderCount(Status.folderList);
        if (Status.allFolderCount == -1) {
            return;
        }
        map.put(FOLDER_QUANTITY, Status.allFolderCount);
        map.put(CUSTOM_FOLDER_QUANTITY, Status.definedFolderCount);
        map.put(IS_EXCERPT_FOLDER, Status.hasExcerptFolder ? YES : NO);
        map.put(IS_SMART_BLACKBOARD, Status.hasBlackBoardFolder ? YES : NO);
        map.put(IS_HEAR_FOLDER, Status.hasHearFolder ? YES : NO);
        map.put(IS_CALL_NOTE_FOLDER, Status.hasCallFolder ? YES : NO);
        map.put(IS_UNCLASSIFIED_FOLDER, Status.hasUnclassifiedFolder ? YES : NO);
        map.put(STICKY_FOLDER_QUANTITY, Status.stickyFolderQuantity);
    }

    private static void calculateTodoCount(Context context, Map<String, Object> map) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            return;
        }
        Cursor listCount = null;
        Cursor remindListCount = null;

        try {
            if(Status.todoCount >= 1000){
                return;
            }
            map.put(TODO_NOTE_QUANTITY, Status.todoCount);
            //Number of unfinished tasks
            map.put(UNDONE_TODO_NOTE_QUANTITY, Status.unfinishedTodoCount);

            //Query the number of todo list
            Uri uri = Uri.parse("content://com.miui.todo.provider/todo/outer");
            // This provider's projection uses the column id, not _id.
            String []projection = new String[]{"id"};
            String listSelection = "list_type == 1 AND local_status != 3 AND local_status != 4";
            listCount = resolver.query(uri, projection, listSelection, null, null);
            int list = listCount == null ? 0 : listCount.getCount();
            map.put(LIST_TODO_NOTE_QUANTITY, list);
            //By-item count
            map.put(GENERAL_TODO_NOTE_QUANTITY,  Status.todoCount- list);

            //Number of unfinished list reminders
            String listReminderSelection = "list_type == 1 AND is_finish == 0 AND remind_type <> 0 AND local_status != 3 AND local_status != 4";
            remindListCount = resolver.query(uri, projection, listReminderSelection, null, null);
            int remindList = remindListCount == null ? 0 : remindListCount.getCount();
            map.put(UNDONE_TODO_LIST_WITH_REMIND_QUANTITY, remindList);

        }catch (Exception e){
            Log.e(TAG, "calculateNotesCount error:" + e);
        }finally {
            try {
                if(listCount != null){
                    listCount.close();
                }
                if(remindListCount != null){
                    remindListCount.close();
                }
            }catch (Exception e){
                Log.e(TAG, "Cursor close error: " + e);
            }
        }

    }

    /**
     * allFolderCount takes the full list size, but per-folder counting covers only the first 50
     * entries. For example, a list of 60 reports 60 folders with counts drawn from 50 of them. The
     * custom and sticky counters reset on each call, while the has-folder flags are only ever set
     * to true in this file, so once set they stay set for the process.
     */
    public static void recordFolderCount(List<FolderItemEntity> list) {
        int folderCount = 0;
        if (list == null) {
            return;
        }
        try {
            // Set before the loop, so an exception while iterating still leaves the total
            // recorded.
            Status.allFolderCount = list.size();
            Status.definedFolderCount = 0;
            Status.stickyFolderQuantity = 0;
            for (FolderItemEntity folder : list) {
                // Returning here skips the remaining entries but keeps the counts gathered so far.
                if (folderCount >= 50) {
                    return;
                }

                long id = folder.getFolderId();

                if(folder.isStick()){
                    Status.stickyFolderQuantity++;
                }

                folderCount++;
                // Positive ids count as custom folders. Each listed non-positive id sets its own
                // flag, and any other id only adds to the sticky count and the 50-entry cap.
                if (folder.getFolderId() > 0) {
                    Status.definedFolderCount++;
                } else if(id == -6L){
                    Status.hasExcerptFolder = true;
                } else if(id == -7L){
                    Status.hasBlackBoardFolder = true;
                } else if(id == -5L){
                    Status.hasHearFolder = true;
                } else if(id == -2L){
                    Status.hasCallFolder = true;
                } else if(id == 0L){
                    Status.hasUnclassifiedFolder = true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "recordFolderCount error: " + e);
        }
    }

    /**
     * 0 maps to small, 2 to big and 3 to super big; 1, -1 or any other value maps to default.
     */
    private static String getFontSize(int fontSizeId) {
        String fontSize;
        switch (fontSizeId) {
            case 0:
                fontSize = FONT_SIZE_SMALL;
                break;
            case 2:
                fontSize = FONT_SIZE_BIG;
                break;
            case 3:
                fontSize = FONT_SIZE_SUPER_BIG;
                break;
            default:
                fontSize = FONT_SIZE_DEFAULT;
                break;
        }

        return fontSize;
    }

}
