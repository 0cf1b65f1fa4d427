/*
 * Shared constants for the notes frame: broadcast actions, extra names, screen and run states,
 * fragment action codes and note data types. Plain ints and strings are compared by the code that
 * sends and receives them, so a changed value breaks that agreement unless both sides change
 * together. Several groups reuse the same small numbers, so a value means something only together
 * with its group.
 */
package com.miui.common.constant;

public class FrameConstant {
    public static final String BROADCAST_ACTION_NOTE_EDITOR_AUDIO = "com.miui.notes.editor.audio";

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_PC = 1;
    public static final int TYPE_PAD = 2;

    // tab related
    public static final int TAB_NOTE_INDEX = 0;
    public static final int TAB_TODO_INDEX = 1;

    // broadcast related action
    public static final String ACTION_DUAL_SCREEN_STATE_CHANGED = "com.miui.pcbridge.action.screenstate.change";
    /**
     * Intent actions are matched as whole strings, so each of these must match exactly on the
     * sending and receiving side.
     */
    public static final String ACTION_DUAL_SCREEN_STATE_REQUEST = "com.miui.pcbridge.action.screenstate.request";
    public static final String ACTION_DUAL_SCREEN_STATE_CONTENT_SYNC = "com.miui.pcbridge.action.screenstate.contentsync";
    public static final String ACTION_DUAL_SCREEN_LAUNCH_NOTE_ALARM = "com.miui.pcbridge.action.alarm.note";
    public static final String ACTION_DUAL_SCREEN_LAUNCH_TODO_ALARM = "com.miui.pcbridge.action.alarm.todo";
    public static final String ACTION_DUAL_SCREEN_LAUNCH_ALARM_RESULT = "com.miui.pcbridge.action.alarm.result";
    public static final String ACTION_DUAL_SCREEN_RUN_STATE_CHANGED = "com.miui.pcbridge.action.runstate.change";

    /**
     * The created and theme actions use the singular note prefix, while ACTION_NOTE_DATA_UPDATE
     * and the audio action use notes, so copy these strings exactly rather than rebuilding them
     * from a prefix.
     */
    public static final String ACTION_NOTE_CONTENT_CREATED = "com.miui.note.action.hybridnote.created";
    public static final String ACTION_NOTE_THEME_CREATED = "com.miui.note.action.hybridnote.theme.changed";
    public static final String ACTION_NOTE_DATA_UPDATE = "com.miui.notes.editor.dataUpdate";

    // param
    public static final String PARAM_SCREEN_ID = "screen_id";
    public static final String PARAM_SCREEN_CATEGORY = "screen_category";
    /**
     * The value is screen_state, not screen_mode.
     */
    public static final String PARAM_SCREEN_MODE = "screen_state";
    public static final String PARAM_DUAL_SCREEN_RUN_STATE = "run_state";
    public static final String PARAM_IS_RECORD = "is_record";
    public static final String PARAM_FROM_WIDGET = "from_widget";

    // screen mode
    public static final int SCREEN_STATE_VIEW = 0;
    public static final int SCREEN_STATE_EDIT = 1;
    public static final int SCREEN_STATE_FINISH = 2;
    public static final int SCREEN_STATE_CLOSE = 3;
    // screen category
    public static final int SCREEN_PHONE = 0;
    /**
     * These equal TYPE_PHONE and TYPE_PC (0 and 1) but are separate constants.
     */
    public static final int SCREEN_PC = 1;
    // activity run state (PC)
    public static final int RUN_STATE_TERMINAL = 0;
    public static final int RUN_STATE_LAUNCH = 1;

    /**
     * Fragment action codes share one int space and must stay unique: 1 to 3 for lock handling,
     * the 10s for saving and creating, the 20s and 30 for view state, the 100s for settings and
     * missing data, the 200s for launch modes.
     */
    public static final int FRAGMENT_ACTION_LOCK_UI = 1;
    public static final int FRAGMENT_ACTION_UNLOCK_UI = 2;
    public static final int FRAGMENT_ACTION_DO_NOT_LOCK_IN_PRIVATE = 3;
    /**
     * 103 is listed with the lock codes but falls in the 100 range alongside the settings codes.
     */
    public static final int FRAGMENT_ACTION_NOTE_DATA_NOT_FOUND = 103;

    public static final int FRAGMENT_ACTION_TO_APP_SETTING = 101;
    public static final int FRAGMENT_ACTION_TO_QUICK_NOTE_SETTING = 102;

    public static final int FRAGMENT_ACTION_NEW_NOTE_SAVED = 10;
    public static final int FRAGMENT_ACTION_CREATE_MIND_NOTE = 11;

    public static final int FRAGMENT_ACTION_NOTE_VIEW_MODE = 20;
    public static final int FRAGMENT_ACTION_NOTE_EDIT_MODE = 21;
    public static final int FRAGMENT_ACTION_NOTE_EDIT_TITLE_MODE = 22;
    public static final int FRAGMENT_ACTION_NOTE_MOVE_TO = 23;
    public static final int FRAGMENT_ACTION_HIDE_WORKING_NOTE = 24;
    public static final int FRAGMENT_ACTION_UNHIDE_WORKING_NOTE = 25;
    public static final int FRAGMENT_ACTION_CLEAR_COVER = 26;
    public static final int FRAGMENT_ACTION_DELETE_NOTE = 27;
    public static final int FRAGMENT_ACTION_RECORD_MODE = 28;
    public static final int FRAGMENT_ACTION_VIEW_DATA = 30;

    // launch fragment intent mode
    public static final int FRAGMENT_ACTION_NEW_NORMAL_NOTE = 201;
    /**
     * Launch modes 201 and 202 stay distinct from every other fragment action code.
     */
    public static final int FRAGMENT_ACTION_NEW_MIND_NOTE = 202;

    // data parameter
    public static final String PARAM_NOTE_ID = "note_id";
    /**
     * Most of these strings match the NoteLoadDataEntity keys, but PARAM_NOTE_ID is note_id,
     * whereas the entity stores its id under data_id.
     */
    public static final String PARAM_FOLDER_ID = "folder_id";
    public static final String PARAM_NOTE_WIDGET_ID = "widget_id";
    public static final String PARAM_NOTE_WIDGET_TYPE = "widget_type";
    public static final String PARAM_NOTE_TITLE = "note_title";
    public static final String PARAM_MIND_CONTENT_TYPE = "mind_content_type";
    public static final String PARAM_DO_ANIM = "do_anim";
    /**
     * Despite its FRAGMENT_ACTION prefix, this is an extra name string, not an int code.
     */
    public static final String FRAGMENT_ACTION_CREATE_MIND_DELETE_NOTEID = "fragment_action_delete_note_id";
    /**
     * The empty search text and note id -1 match the defaults that NoteLoadDataEntity's Bundle
     * constructor uses for missing keys.
     */
    public static final String DEFAULT_NOTE_SEARCH_TEXT = "";
    public static final long DEFAULT_NOTE_ID = -1L;

    /**
     * NoteLoadDataEntity's note type defaults to 0, the same value as NOTE_DATA_TYPE_NOTE.
     */
    public static final int NOTE_DATA_TYPE_NOTE = 0;
    public static final int NOTE_DATA_TYPE_MIND = 1;
    public static final int NOTE_DATA_TYPE_HAND = 2;
}
