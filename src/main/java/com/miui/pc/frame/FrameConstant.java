/*
 * Shared constants for the PC frame: screen kinds, the empty-note sentinels, broadcast actions
 * with their extra keys, screen states, note data types, tab indexes and fragment action codes.
 * BasePcNoteFragment uses the note sentinels to mean no note is loaded and the note data type to
 * choose its subclass. Action codes travel through notifyAction to a FragmentActionListener.
 */
package com.miui.pc.frame;

public class FrameConstant {

    public static final int SCREEN_PHONE = 0x00;
    public static final int SCREEN_PC = 0x01;

    /**
     * The -1 id and empty search text are the values BasePcNoteFragment falls back to and resets
     * to in onDestroyView.
     */
    public static final long DEFAULT_NOTE_ID = -1;
    public static final String DEFAULT_NOTE_SEARCH_TEXT = "";

    public static final String ACTION_DUAL_SCREEN_STATE_CHANGED = "com.miui.pcbridge.action.screenstate.change";
    public static final String PARAM_SCREEN_STATE = "screen_state";
    public static final String PARAM_NOTE_ID = "note_id";
    public static final String PARAM_SCREEN_ID = "screen_id";

    public static final String ACTION_DUAL_SCREEN_STATE_CONTENT_SYNC = "com.miui.pcbridge.action.screenstate.contentsync";
    public static final String ACTION_DUAL_SCREEN_STATE_REQUEST = "com.miui.pcbridge.action.screenstate.request";
    public static final int SCREEN_STATE_VIEW = 0x00;
    public static final int SCREEN_STATE_EDIT = 0x01;
    public static final int SCREEN_STATE_FINISH = 0x02;

    /**
     * BasePcNoteFragment.newInstance tests only for NOTE, so every other value opens the web brain
     * pane.
     */
    public static final int NOTE_DATA_TYPE_NOTE = 0x00;
    public static final int NOTE_DATA_TYPE_MIND = 0x01;

    public final static int TAB_NOTE_INDEX = 0;
    public final static int TAB_TODO_INDEX = 1;

    /**
     * Codes are grouped by range: 1–2 lock and unlock the UI, 10–11 concern note saving and mind
     * images, and 20–22 switch note modes.
     */
    public final static int FRAGMENT_ACTION_LOCK_UI = 1;
    public final static int FRAGMENT_ACTION_UNLOCK_UI = 2;
    public final static int FRAGMENT_ACTION_NEW_NOTE_SAVED = 10;
    public final static int FRAGMENT_ACTION_CREATE_MINDIMAGE = 11;
    public final static int FRAGMENT_ACTION_NOTE_VIEW_MODE = 20;
    public final static int FRAGMENT_ACTION_NOTE_EDIT_MODE = 21;
    public final static int FRAGMENT_ACTION_NOTE_EDIT_TITLE_MODE = 22;
    /**
     * A key string, not an action code, placed beside the codes it accompanies.
     */
    public final static String FRAGMENT_ACTION_CREATE_MIND_DELETE_NOTEID = "fragment_action_delete_note_id";

    public static final String ACTION_DUAL_SCREEN_LAUNCH_NOTE_ALARM = "com.miui.pcbridge.action.alarm.note";
    public static final String ACTION_DUAL_SCREEN_LAUNCH_TODO_ALARM = "com.miui.pcbridge.action.alarm.todo";
    public static final String ACTION_DUAL_SCREEN_LAUNCH_ALARM_RESULT = "com.miui.pcbridge.action.alarm.result";

}
