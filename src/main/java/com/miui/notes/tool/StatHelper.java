/*
 * Collects the notes app's analytics: it holds the group, event and parameter-key constants and
 * provides static helpers that build parameter maps and pass them to one shared OneTrack stat
 * object. Each call into the stat object's track or property methods sits behind a check of
 * Holder.ENABLED and isMonkeyMode. The first such check loads Holder, which initializes the stat
 * object only on non-international builds, and only once CTA consent is accepted, either at once
 * or later through a listener. Page-stay helpers keep static start times and status flags, so
 * enter and quit calls must pair up, and durations are reported in whole seconds. Mind-map helpers
 * parse a mind note's JSON tree to count its nodes, its depth and its label lengths.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.onetrack.IOneTrackStat;
import com.miui.common.onetrack.OneTrackStatImp;
import com.miui.common.tool.LiteUtils;
import com.miui.common.tool.RomUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.ui.widget.EditableRecyclerViewWrapper;
import com.miui.pad.feature.notes.notelist.PadListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import miuix.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only the private constructor creates an instance, and only Holder.doInitialize calls it. The
 * instance holds no fields; building it is what runs init on the shared stat object.
 */
public class StatHelper {
    private static final String TAG = "OneTrack";
    private static final String CHANNEL = "miuirom";
    /**
     * Created lazily by getInstance and then reused. It is volatile, so a value written on one
     * thread is visible to other threads.
     */
    private static volatile IOneTrackStat mInstance;
    /**
     * While true, every gated helper returns before tracking. So do the mark helpers, because they
     * reach the stat object only through those gated helpers.
     */
    public static boolean isMonkeyMode;
    //////BEGIN GROUP//////////
    public static final String GROUP_NOTE = "note";
    public static final String GROUP_USER = "user";
    public static final String GROUP_RECORD = "record";
    public static final String GROUP_EXPER = "exper";
    public static final String GROUP_HAND_WRITE = "handwrite";
    public static String GROUP_REMIND = "remind";
    public static final String GROUP_FUNC = "func";
    public static final String GROUP_DOODLE = "doodle";
    public static final String GROUP_NOTE_COUNTER = "note_counter";
    public static final String GROUP_QUICK_NOTE = "quick_note";
    private static final String GROUP_ATTACHMENT = "group_attachment";
    //////END GROUP//////////

    //////BEGIN EVENT//////////
    public static final String EVENT_CREATE = "create";
    public static final String EVENT_EDIT = "edit";
    public static final String EVENT_SHARE_TEXT = "share_text";
    public static final String EVENT_SHARE_IMAGE = "share_image";
    public static final String EVENT_SHARE_WEIBO = "share_weibo";
    public static final String EVENT_DRAG = "drag";
    public static final String EVENT_PHONEFOLDER_NEW_FOLDER = "phonefolder_new_folder";
    public static final String EVENT_FOLDER_CREATE = "folder_create";
    public static final String EVENT_FOLDER_DELETE = "folder_delete";
    public static final String EVENT_FOLDER_RENAME = "folder_rename";
    public static final String EVENT_SYNC_START_PUSH = "sync_start_push";
    public static final String EVENT_SYNC_FINISH_PUSH = "sync_finish_push";
    public static final String EVENT_SYNC_START_PULL = "sync_start_pull";
    public static final String EVENT_SYNC_FINISH_PULL = "sync_finish_pull";
    public static final String EVENT_SYNC_START_DOWN = "sync_start_down";
    public static final String EVENT_SYNC_FINISH_DOWN = "sync_finish_down";
    public static final String EVENT_SYNC_FINALLY_PULL = "sync_finally_pull";
    public static final String EVENT_SYNC_PULL_FAIL_REASON = "sync_pull_fail_reason";
    public static final String EVENT_SYNC_PULL_SUCCESS_RATE = "sync_pull_success_rate";
    public static final String EVENT_SYNC_PUSH_SUCCESS_RATE = "sync_push_success_rate";
    public static final String USER_SETTING_STATE = "729.0.0.0.20137";
    public static final String BRAIN_NOTE_QUANTITY = "brain_note_quantity";
    public static final String IS_EXCERPT_FOLDER = "is_excerpt_folder";
    public static final String IS_HEAR_FOLDER = "is_hear_folder";
    public static final String CUSTOM_FOLDER_QUANTITY = "custom_folder_quantity";
    public static final String IS_CUSTOM_TITLE = "is_custom_title";
    public static final String IS_VOICE = "is_voice";
    public static final String IS_CALL_NOTE_FOLDER = "is_call_note_folder";
    public static final String IS_SMART_BLACKBOARD = "is_smart_blackboard";
    /**
     * Chinese yes and no labels used as parameter values.
     */
    public static final String VALUE_TRUE = "是";
    public static final String VALUE_FALSE = "否";
    public static final String SCREEN_DIRECTION = "screen_direction";
    public static final String SCREEN_TYPE = "screen_type";
    public static final String MODEL_TYPE = "model_type";
    public static final String LIST_TODO_NOTE_QUANTITY = "list_todo_note_quantity";
    public static final String GENERAL_TODO_NOTE_QUANTITY = "general_todo_note_quantity";
    public static final String EVENT_ADD_NOTE = "add_note";
    public static final String EVENT_DEFAULT_HOMEPAGE = "default_homepage";
    public static final String EVENT_DOODLE_CREATE_FROM_SHORTCUT = "doodle_create_from_shortcut";
    public static final String EVENT_DOODLE_CREATE_FROM_TOOLBAR = "doodle_create_from_toolbar";
    public static final String EVENT_HAND_WRITE_CREATE_AND_EDIT = "hand_write_create_and_edit";
    public static final String EVENT_HAND_WRITE_CREATE_FROM_HOME = "hand_write_create_from_home";
    public static final String EVENT_HAND_WRITE_CREATE_FROM_PEN = "hand_write_create_from_pen";
    public static final String EVENT_HOMEPAGE_ACTION_MODE_BUTTON2 = "homepage_select_all_or_not";
    public static final String EVENT_HOMEPAGE_DELETE_FOLDER = "homepage_delete_folder";
    public static final String EVENT_HOMEPAGE_DELETE_NOTE = "homepage_delete_note";
    public static final String EVENT_HOMEPAGE_GROUP = "group_new_folder";
    public static final String EVENT_HOMEPAGE_LONG_PRESS = "homepage_long_press";
    public static final String EVENT_HOMEPAGE_MOVE_NOTE = "homepage_move_note";
    public static final String EVENT_HOMEPAGE_NEW_FOLDER = "homepage_new_folder";
    public static final String EVENT_HOMEPAGE_OPEN_FOLDER = "homepage_open_folder";
    public static final String EVENT_HOMEPAGE_OPEN_NOTE = "homepage_open_note";
    public static final String EVENT_HOMEPAGE_QUERY_NOTE = "homepage_query_note";
    public static final String EVENT_HOMEPAGE_SET_HIDDEN = "homepage_set_hidden";
    public static final String EVENT_HOMEPAGE_SET_PIN = "homepage_set_pin";
    public static final String EVENT_HOMEPAGE_UNSET_PIN = "homepage_unset_pin";
    public static final String EVENT_QUICK_NOTE_PANEL_SHOW = "quick_note_panel_show";
    public static final String EVENT_TRASH_FOLDER_ACTION_MODE_BUTTON2 = "trash_folder_select_all_or_not";
    public static final String EVENT_TRASH_FOLDER_DELETE_FOREVER = "trash_folder_delete_forever";
    public static final String EVENT_TRASH_FOLDER_RESTORE = "trash_folder_restore";

    //////END EVENT//////////

    public static final String EVENT_EXPOSE = "expose";
    public static final String EVENT_CLICK = "click";
    public static final String EVENT_ENTER = "enter";
    public static final String EVENT_QUIT = "quit";
    public static final String EVENT_SWITCH = "switch";
    public static final String EVENT_SLIDE = "slide";
    public static final String EVENT_PULL = "pull";
    public static final String EVENT_DELETE = "delete";
    public static final String EVENT_OPERATE = "operate";



    public static final String FOLDER_HOMEPAGE_ENTER = "729.22.0.1.19991";
    public static final String FOLDER_HOMEPAGE_QUIT = "729.22.0.1.19992";
    public static final String FOLDER_HOMEPAGE_TRASH_CLICK = "729.22.1.1.19993";
    public static final String FOLDER_HOMEPAGE_BACK_CLICK = "729.22.2.1.19994";
    public static final String FOLDER_HOMEPAGE_SELECT_CLICK = "729.22.3.1.19995";
    public static final String FOLDER_HOMEPAGE_CREATE_FOLDER_CLICK = "729.22.4.1.19996";
    public static final String FOLDER_HOMEPAGE_CREATE_FOLDER_POP_CLICK = "729.22.5.1.19997";
    public static final String FOLDER_HOMEPAGE_BUTTON_TOOLBAR_EXPOSE = "729.22.6.1.19999";
    public static final String FOLDER_HOMEPAGE_BUTTON_TOOLBAR_CLICK = "729.22.6.1.20000";
    public static final String FOLDER_HOMEPAGE_BUTTON_TOOLBAR_DELETE_POP_CLICK = "729.22.7.1.20001";
    public static final String FOLDER_HOMEPAGE_BUTTON_TOOLBAR_RENAME_POP_CLICK = "729.22.8.1.20002";
    public static final String NOTE_PAGE_ENTER = "729.1.0.1.20003";
    public static final String NOTE_PAGE_EXIT = "729.1.0.1.20004";

    public static String NOTE_MIND_ENTER_SOURCE = "外部";

    /**
     * Both edit-status fields hold ENTITY_EMPTY or ENTITY_NOT_EMPTY and pair enter with quit in
     * pad mode. markEditNoteEnter sets NOTE_EDIT_STATUS to ENTITY_NOT_EMPTY and refuses a second
     * enter; markNoteEditQuit refuses to quit while the status is ENTITY_EMPTY. markMindNoteQuit
     * applies the same rule to MIND_NOTE_EDIT_STATUS and resets it.
     */
    public static int NOTE_EDIT_STATUS = 0;
    public static int MIND_NOTE_EDIT_STATUS = 0;
    public static int ENTITY_EMPTY = 0;
    public static int ENTITY_NOT_EMPTY = 1;
    public static String NOTE_EDIT_ENTER_SOURCE = "外部";
    /**
     * markHomePageEnter copies NOTE_HOMEPAGE_ENTER_SOURCE into this field. markHomePageQuit then
     * reports the source that was current at enter time, even if the public field changes while
     * the home page is shown.
     */
    public static String mHomePageEnterSource = NOTE_EDIT_ENTER_SOURCE;
    public static int mBeforePosition = -1;
    /**
     * Type of the last note page entered, either "common" or "mind", starting as "mind".
     * markEditNoteEnter sets it to "common". markBackClickNoteQuit and markColumnButtonClick use
     * it to choose which quit or enter event to send; any other value sends neither.
     */
    public static String mBeforeNoteType = "mind";
    /**
     * markColumnButtonClick returns early while this is null. Otherwise it reads this note's theme
     * id or mind content.
     */
    public static NoteCache mBeforeCache = null;
    public static Boolean isCreateMindNote = false;
    public static Boolean isCreateCommonNote = false;
    public static boolean mSwitchSameNoteType = false;
    /**
     * Read by markColumnButtonClick: true sends a quit event for the previous note, false sends an
     * enter event for it.
     */
    public static boolean mIsOneColumn = false;
    /**
     * One-shot skip for markEditNoteEnter: the next call clears this flag and returns without
     * tracking anything.
     */
    public static boolean mIsEmptyNote = false;
    public static boolean mIsForeGround = true;
    public static boolean mIsBackGround = false;
    /**
     * markHomeTodoFirstEnter acts only while this is true and clears it on its first call.
     */
    public static boolean mIsFirstEnterNote = true;
    public static boolean mIsNewIntent = false;
    /**
     * While true, setCommonParams adds only the track id and a MIUI+ marker key, and skips the
     * model, screen and device-level keys.
     */
    public static boolean mIsEnterMIUIPLUS = false;

    /**
     * Wall-clock millisecond stamps from System.currentTimeMillis. Each quit helper subtracts the
     * matching start and divides by 1000 with integer division, so a stay shorter than one second
     * reports 0.
     */
    public static long mStart = 0l;
    public static long mEnd = 0l;
    public static long mMindStart = 0L;
    public static long mMindEnd = 0L;
    public static long mHomeStart = 0L;
    public static long mHomeEnd = 0L;
    public static long mTodoEnter = 0L;
    /**
     * Holder.doInitialize fills this before ENABLED becomes true. Because every caller of
     * setCommonParams is gated on ENABLED, any event that reaches setCommonParams already has this
     * value.
     */
    public static String mDeviceLevel;


    public static final String PARAM_NEW_NOTE_HOUR = "new_note_hour";
    public static final String NOTE_QUANTITY = "note_quantity";
    public static final String TEXT_NOTE_QUANTITY = "text_note_quantity";
    public static final String OUTLINE_NOTE_QUANTITY = "outline_note_quantity";
    public static final String FOLDER_QUANTITY = "folder_quantity";
    public static final String STICKY_FOLDER_QUANTITY = "sticky_folder_quantity";
    public static final String STICKY_NOTE_QUANTITY = "sticky_note_quantity";
    public static final String EVENT_RECORD_TIME = "note_audio_record_time";
    public static final String VOICE_DURATION = "voice_duration";
    public static final String EVENT_NEW_NOTE_PER_HOUR = "new_note_per_hour";
    public static final String EVENT_MIND_NOTE_ENTRANCE = "mind_note_entrance";
    public static final String HOMEPAGE_TO_MIND_NOTE_ENTER = "729.3.0.1.17395";
    public static final String MIND_NOTE_DETAIL_LIST = "mind_note_detail_list";
    public static final String MIND_NOTE_QUANTITY = "mind_note_quantity";
    public static final String MIND_NOTE_QUIT = "729.3.0.1.17396";
    public static final String NOTE_SWITCH_TODO_SWITCH = "729.1.0.1.20340";
    public static final String MIND_NOTE_MORE_ICON_CLICK = "729.3.4.1.17705";
    public static final String MIND_NOTE_MORE_MOVE_TO_CLICK = "729.3.5.1.17706";
    public static final String MIND_NOTE_MORE_SEND_TO_DESK_CLICK = "729.3.6.1.17707";
    public static final String MIND_NOTE_MORE_SHARE_CLICK = "729.3.7.1.17708";
    public static final String MIND_NOTE_MORE_DELETE_CLICK = "729.3.8.1.17709";
    public static final String MIND_NOTE_CREATE_CLICK = "729.3.3.1.17710";
    public static final String MIND_NOTE_CREATE_EFFECTIVE_CLICK = "729.3.0.1.17407";
    public static final String MIND_NOTE_MORE_ICON_ITEM_CLICK = "729.3.1.1.17411";
    public static final String MIND_NOTE_TYPE = "mind_note_type";
    public static final String MIND_NOTE_NODE_QUANTITY = "mind_note_node_quantity";
    public static final String MIND_NOTE_LEVEL_QUANTITY = "mind_note_level_quantity";
    public static final String MIND_NOTE_SOURCE = "mind_note_source";
    public static final String MIND_NOTE_CONTENT_STATUS = "mind_note_content_status";
    public static final String TEXT_NOTE_SOURCE = "text_note_source";
    public static final String STAY_DURATION = "stay_duration";
    public static final String TEXT_NOTE_TYPE = "text_note_type";
    public static final String THEME_STYLE_TYPE = "theme_style_type";
    public static final String NOTE_EDIT_ENTER = "729.5.0.1.20065";
    public static final String NOTE_EDIT_QUIT = "729.5.0.1.20066";


    public static final String MIND_NOTE_NOD = "mind_note_nod";

    public static final String REMINDER_FREQUENCY = "reminder_frequency";
    public static String EVENT_REMIND = "event_remind";
    public static final String ITEM_REMIND = ("摘录提醒");
    public static final String ITEM_QUICK_NOTE = "速记";
    public static final String TODO_ENTER = "729.31.0.1.20026";
    public static final String TODO_EXIT = "729.31.0.1.20027";
    public static final String NOTE_ENTER = "729.0.0.0.17392";
    public static final String NOTE_QUIT = "729.0.0.0.17394";
    /**
     * setCommonParams copies this track id into every parameter map. enterNote replaces it with a
     * fresh random UUID string, so all events up to the next enterNote share one id.
     */
    public static String mUUID = "";

    public static final String SWITCH_MODE = "switch_mode";
    public static final String SELECTED_QUANTITY = "selected_quantity";
    public static final String CLICK_ELEMENT_TYPE = "click_element_type";
    public static final String CLICK_ELEMENT_CONTENT = "click_element_content";
    public static final String TRIGGER_METHOD = "trigger_method";

    public static final String NOTE_BRIVATOR_CLICK = "729.1.4.1.20007";
    public static final String NOTE_LIST_LAYOUT = "note_list_layout";
    public static final String NOTE_WIDE_LAYOUT = "note_wide_layout";
    public static final String NOTE_OPEN_SOURCE = "note_open_source";



    public static final String INTERNAL_JUMP = "内部切换";
    public static final String OUTER_JUMP = "外部";
    public static final String SWITCH_CLICK = "点击";
    public static final String SWITCH_SLIDE = "滑动";


    public static final String CARD_LOCATION = "card_location";

    public static final String NOTE_TYPE = "note_type";


    public static final String NOTE_PAGE = "笔记首页";
    public static final String TODO_PAGE = "待办首页";



    public static final String NODE_DETAIL_LIST = "node_detail_list";


    public static final String NOTE_HOME_OPEN_SOURCE = "note_home_open_source";

    public static final String NOTE_SEARCHBAR_CLICK = "729.1.11.1.20016";


    public static final String NOTE_EFFECTIVE_CREATE = "729.5.0.1.20350";
    public static final String NOTE_LINK_CLICK = "729.5.15.1.20352";
    public static final String NOTE_LINK_VISIT_LINK_CLICK = "729.5.16.1.20353";
    public static final String NOTE_LINK_DELETE_CLICK = "729.5.17.1.20354";
    public static final String NOTE_TOOLBAR_CLICK = "729.5.14.1.20351";
    public static final String NOTE_TOP_FOLDER_CLICK = "729.5.18.1.20356";
    public static final String NOTE_TOP_FOLDER_NEW_FOLDER_CLICK = "729.5.19.1.20357";
    public static final String NOTE_TOP_FOLDER_NEW_FOLDER_CANCEL_CLICK = "729.5.19.1.20358";
    public static final String NOTE_TOP_FOLDER_NEW_FOLDER_CONFIRM_CLICK = "729.5.19.1.20359";
    public static final String NOTE_TOP_FOLDER_CHANGE_FOLDER_CLICK = "729.5.22.1.20360";
    public static final String NOTE_EDIT_MODE_DRAG = "729.5.1.1.20361";
    public static final String NOTE_EDIT_MODE_CLICK = "729.5.1.1.20067";
    public static final String NOTE_EDIT_MODE_ENTER = "729.5.1.1.20355";
    public static final String NOTE_EDIT_MODE_AUDIO_CREATE = "729.5.2.1.20068";
    public static final String NOTE_EDIT_MODE_AUDIO_CLICK = "729.5.2.1.20069";
    public static final String NOTE_EDIT_MODE_IMAGE_CREATE = "729.5.3.1.20070";
    public static final String NOTE_EDIT_MODE_DOODLE_CLICK = "729.5.4.1.20071";
    public static final String NOTE_EDIT_MODE_DOODLE_CREATE = "729.5.4.1.20073";
    public static final String NOTE_EDIT_IMAGE_TOOL_FLOAT_CLICK = "729.5.5.1.20072";

    public static final String TODO_LIST = "待办清单";
    public static final String SUCCESS = "成功";
    public static final String FINISHED = "已完成";
    public static final String UNFINISHED = "未完成";
    public static final String FAIL = "失败";
    public static final String ALL_SELECT = "全选";
    public static final String RADIO = "单选";
    public static final String MULTI_SELECT = "多选";
    public static final String AUTO_DELETE = "自动删除";
    public static final String BUTTON_OFF = "关闭";
    public static final String BUTTON_ON = "开启";
    public static final String CANCEL = "取消";
    public static final String CANCEL_DONE = "取消完成";
    public static final String CANCEL_SUB_DONE = "取消子待办完成";
    public static final String CHECK_DONE = "勾选完成";
    public static final String CHECK_SUB_DONE = "勾选子待办完成";
    public static final String DELETE = "删除";
    public static final String LEFT_SLIDE_DELETE = "左滑删除";
    public static final String LONG_CLICK_DELETE = "长按删除";
    public static final String TODO_CARD_OPERATE = "729.31.0.1.20035";
    public static final String TODO_EDIT_DONE_CREATE = "729.31.0.1.20029";
    public static final String TODO_SWITCH_NOTE_CLICK = "729.31.0.1.20028";
    public static final String TODO_EDIT = "729.31.1.1.20030";
    public static final String TODO_EDIT_DELETE_AUDIO_CLICK = "729.31.1.1.20031";
    public static final String TODO_SEARCHBAR_CLICK = "729.31.3.1.20038";
    public static final String TODO_BRIVATOR_CLICK = "729.31.4.1.20039";
    public static final String TODO_FINISHED_ZOOM_CLICK = "729.31.5.1.20040";
    public static final String TODO_LIST_ZOOM_CLICK = "729.31.6.1.20041";
    public static final String TODO_TOOLBAR_CLICK = "729.31.8.1.20044";
    public static final String TODO_TOOLBAR_DELETE_CLICK = "729.31.9.1.20045";
    public static final String TODO_MENU_CLICK = "729.31.7.1.20043";
    public static final String TODO_CREATE_NORMAL = "729.31.2.1.20036";
    public static final String TODO_CREATE_AUDIO = "729.31.2.1.20037";
    public static final String TODO_DRAG = "729.31.0.1.20042";
    public static final String TODO_EDIT_SET_REMIND_DONE_CREATE = "729.31.1.1.20033";
    public static final String TODO_EDIT_SET_REMIND_DELETE = "729.31.1.1.20034";

    public static final String TODO_NOTE_TYPE = "todo_note_type";
    public static final String NORMAL_TODO = "普通待办";
    public static final String TODO_NOTE_STATUS = "todo_note_status";
    public static final String TODO_NOTE_QUANTITY = "todo_note_quantity";
    public static final String COMPLETE_STATUS = "complete_status";
    public static final String START_LOCATION = "start_location";
    public static final String END_LOCATION = "end_location";
    public static final String BELONGING_TAB = "belonging_tab";
    public static final String DRAG_DIRECTION = "drag_direction";
    public static final String TODO_EDIT_SET_REMIND_CLICK = "729.31.1.1.20032";
    public static final String TODO_NOTE_HOME_OPEN_SOURCE = "todo_note_home_open_source";

    public static final String LONG_PRESS_TO_CREATE_RESULT = "long_press_to_create_result";
    public static final String LONG_PRESS_DURATION = "long_press_duration";
    public static final String TRACK_ID = "track_id";
    public static final String EVENT_CUSTOM_TITLE_NOTE_SUM = "editor_custom_title_note_sum";
    public static final String TODO_HOME_COMPLETED_EXPAND_STATUS = "todo_home_completed_expand_status";
    public static final String SHORTHAND_HOME_COMPLETED_EXPAND_STATUS = "shorthand_home_completed_expand_status";
    public static final String SHORTHAND_OPEN_STATUS = "shorthand_open_status";
    public static final String STRONG_REMINDER_OPEN_STATUS = "strong_reminder_open_status";
    public static final String SUMMARY_OPEN_STATUS = "summary_open_status";
    public static final String UNDONE_TODO_LIST_WITH_REMIND_QUANTITY = "undone_todo_list_with_remind_quantity";
    public static final String UNDONE_TODO_LIST_WITHOUT_REMIND_QUANTITY = "undone_todo_list_without_remind_quantity";
    public static final String UNDONE_TODO_NOTE_QUANTITY = "undone_todo_note_quantity";
    public static final String UNDONE_TODO_NOTE_WITH_REMIND_QUANTITY = "undone_todo_note_with_remind_quantity";
    public static final String UNDONE_TODO_NOTE_WITHOUT_REMIND_QUANTITY = "undone_todo_note_without_remind_quantity";

    public static final String DECVICE_LEVEL = "device_level";
    public static final String EDIT_AGAIN = "二次编辑";
    public static String NOTE_HOMEPAGE_ENTER_SOURCE = "外部";
    public static String TODO_HOMEPAGE_ENTER_SOURCE = "外部";
    private static final String ONETRACK_CHANNEL = "miui";

    public static final int UI_HOMEPAGE = 100;
    public static final int UI_MOVE_TO = 200;

    private static final String PARAM_STATUS = "status";

    private static final String EVENT_ALL_NOTE_SUM = "all_note_sum";
    private static final String EVENT_ALARM_NOTE_SUM = "alarm_note_sum";
    private static final String EVENT_ATTACHMENT_NOTE_SUM = "attachment_note_sum";
    private static final String EVENT_CUSTOM_FOLDER_SUM = "custom_folder_sum";
    private static final String EVENT_HIDDEN_NOTE_SUM = "hidden_note_sum";
    private static final String EVENT_SAVED_NOTE_URLS = "saved_note_urls";
    private static final String EVENT_SAVED_NOTE_WORDS = "saved_note_words";
    private static final String EVENT_SAVED_NOTE_THEME = "saved_note_theme";
    private static final String EVENT_NOTE_IMAGE_EDIT_OPERATION = "note_image_edit_operation";
    private static final String EVENT_NOTE_IMAGE_INFO = "note_image_info";
    private static final String EVENT_NOTE_MERGE_OPERATION = "note_merge_operation";
    private static final String EVENT_PIC_SOURCE = "pic_source";
    private static final String EVENT_EXCERPT_HTML_TASK_SUCCESS = "excerpt_html_task_success";
    private static final String EVENT_EXCERPT_LAUNCH_CONTINUOUS_TASK = "excerpt_launch_continuous_task";
    private static final String EVENT_EXCERPT_LAUNCH_HTML_TASK = "excerpt_launch_html_task";
    private static final String EVENT_EXCERPT_SAVE_EXCERPT = "excerpt_save_excerpt";
    private static final String EVENT_EXCERPT_SAVE_PIC = "excerpt_save_pic";
    private static final String EVENT_EXCERPT_SAVE_SINGLE = "excerpt_save_single";
    private static final String EVENT_EXCERPT_SAVE_TEXT = "excerpt_save_text";
    public static final String EVENT_TO_FOLDER = "to_folder";
    public static final String EVENT_TO_SETTING = "to_settings";
    public static final String EVENT_QUICK_TO_FOLDER = "editor_quick_to_folder";
    public static final String EVENT_TO_PRIVATE_FOLDER = "to_private_folder";
    public static final String EVENT_TO_TRASH_FOLDER = "to_trash_folder";
    public static final String EVENT_EDITOR_TO_EDIT_MODE = "editor_to_edit_mode";
    public static final String EVENT_EDITOR_EDIT_MODE = "editor_edit_mode";
    public static final String EVENT_EDITOR_VIEW_MODE = "editor_view_mode";
    public static final String EVENT_EDITOR_DRAG_IMAGE = "editor_drag_image";
    public static final String EVENT_EDITOR_QUICK_CALL_RICHTEXT = "editor_quick_call_richtext";
    public static final String EVENT_EDITOR_TOOLBAR_IMAGE = "editor_toolbar_image";
    public static final String EVENT_EDITOR_TOOLBAR_RICHTEXT = "editor_toolbar_richtext";
    public static final String EVENT_EDITOR_TOOLBAR_RICHTEXT_FROM_ENTRANCE = "editor_toolbar_richtext_from_entrance";
    public static final String EVENT_EDITOR_TOOLBAR_BOLD = "editor_toolbar_bold";
    public static final String EVENT_EDITOR_TOOLBAR_ITALIC = "editor_toolbar_italic";
    public static final String EVENT_EDITOR_TOOLBAR_UNDERLINE = "editor_toolbar_underline";
    public static final String EVENT_EDITOR_TOOLBAR_BULLET = "editor_toolbar_bullet";
    public static final String EVENT_EDITOR_TOOLBAR_INCREASE_SIZE = "editor_toolbar_increase_size";
    public static final String EVENT_EDITOR_TOOLBAR_DECREASE_SIZE = "editor_toolbar_decrease_size";
    public static final String EVENT_EDITOR_TOOLBAR_CHECKBOX = "editor_toolbar_checkbox";
    public static final String EVENT_EDITOR_TOOLBAR_BG_HIGHLIGHT = "editor_toolbar_bg_highlight";
    public static final String EVENT_EDITOR_TOOLBAR_THEME = "editor_toolbar_theme";
    public static final String EVENT_EDITOR_TOOLBAR_UNDO = "editor_toolbar_undo";
    public static final String EVENT_EDITOR_TOOLBAR_REDO = "editor_toolbar_redo";
    public static final String EVENT_EDITOR_TOOLBAR_DELETE = "editor_toolbar_delete";
    public static final String EVENT_EDITOR_TOOLBAR_MORE = "editor_toolbar_more";
    public static final String EVENT_EDITOR_TOOLBAR_SHARE = "editor_toolbar_share";
    public static final String EVENT_EDITOR_TOOLBAR_AUDIO = "editor_toolbar_audio";
    public static final String EVENT_EDITOR_TOOLBAR_CENTER = "editor_toolbar_center";
    public static final String EVENT_EDITOR_TOOLBAR_LEFT = "editor_toolbar_left";
    public static final String EVENT_EDITOR_TOOLBAR_RIGHT = "editor_toolbar_right";
    public static final String EVENT_EDITOR_TOOLBAR_VIEW_THEME = "editor_toolbar_view_theme";
    public static final String EVENT_EDITOR_TAKE_PHOTO = "editor_take_photo";
    public static final String EVENT_EDITOR_SELECT_FROM_GALLERY = "editor_select_from_gallery";
    public static final String EVENT_EDITOR_SEND_TO_DESKTOP = "editor_send_to_desktop";
    public static final String EVENT_EDITOR_SET_HIDDEN = "editor_set_hidden";
    public static final String EVENT_EDITOR_SET_UNHIDDEN = "editor_set_unhidden";
    public static final String EVENT_EDITOR_SET_ALARM = "editor_set_alarm";
    public static final String EVENT_EDITOR_DONE = "editor_done";
    public static final String EVENT_EDITOR_MOVE_TO = "editor_move_to";
    public static final String EVENT_EDITOR_SET_COLOR_THEME = "editor_set_color_theme";

    private static final String CREATED_DATE = "create_date";
    private static final String MODIFIED_DATE = "modified_date";

    private static final String PARAM_CALCULATE_VALUE = "calculate_value";

    private static final String PROFILE_ALL_NOTE_SUM = "note_total_count";
    private static final String PROFILE_MIND_NOTE_SUM = "note_mind_count";
    private static final String PROFILE_ALARM_NOTE_SUM = "alarm_note_count";
    private static final String PROFILE_THEME_NOTE_SUM = "theme_note_count";
    private static final String PROFILE_CUSTOM_FOLDER_SUM = "custom_folder_count";
    private static final String PROFILE_HIDDEN_NOTE_SUM = "hidden_note_count";
    private static final String PROFILE_ENABLE_REMIND_BY_ALARM = "enable_remind_by_alarm";

    public static final String OPEN_SOURCE = "open_source";
    public static final String FONT_SIZE = "font_size";

    private static final String PROP_FONT_SIZE = "font_size";
    private static final String PROP_ONLY_QUICK_NOTES = "only_quick_notes";
    private static final String PROP_QUICK_DELETE = "quick_delete";

    public static final String PROP_LIST_MODE = "list_mode";
    private static final String PROP_SORT_WAY = "sort_way";

    private static final String SETTING_VALID = "valid";
    private static final String SETTING_INVALID = "invalid";

    public static final String NEW = "新建";
    public static final String OLD = "已有";
    public static final String CREATE_DURATION = "create_duration";
    //是否仅仅显示速记列表
    public static final String PROFILE_QUICK_NOTE_NOTE_LIST_DISPLAY_STATE = "quick_note_note_list_display_state";
    private static final String PARAM_PIC_UPPER_FOLDER = "pic_upper_folder";
    private static final String PARAM_IMAGE_PIXELS = "img_pixels";
    private static final String PARAM_IMAGE_ASPECT_RATIO = "img_width_height_ratio";
    private static final String PARAM_IMAGE_WIDTH = "img_width";
    private static final String PARAM_IMAGE_HEIGHT = "img_height";
    public static final String PROP_ACTIVE_USER_PER_HOUR = "active_user_per_hour";
    private static final String PARAM_THEME_NAME = "theme_name";
    private static final String PARAM_NOTE_URLS = "note_urls";
    private static final String PARAM_NOTE_NUMBER_URLS = "saved_note_number_urls";
    private static final String PARAM_NOTE_EMAIL_URLS = "saved_note_email_urls";
    private static final String PARAM_NOTE_WEB_URLS = "saved_note_web_urls";
    public static final String NOTE_HOMEPAGE_NEW_NOTE_CLICK = "729.1.10.1.20015";
    public static final String NOTE_HOMEPAGE_CARD_CLICK = "729.1.9.1.20014";
    public static final String NOTE_HOMEPAGE_BUTTON_TOOL_CLICK = "729.1.1.1.20017";
    public static final String NOTE_HOMEPAGE_BUTTON_TOOL_DELETE_CLICK = "729.1.2.1.20018";
    public static final String NOTE_HOMEPAGE_BUTTON_TOOL_MOVE_TO_CLICK = "729.1.12.1.20019";
    public static final String NOTE_HOMEPAGE_BUTTON_TOOL_GROUP_CLICK = "729.1.13.1.20020";
    public static final String NOTE_HOMEPAGE_PASS_WORD_EXPOSE = "729.1.0.1.20008";
    public static final String NOTE_HOMEPAGE_SETTING_CLICK = "729.1.16.1.20623";
    public static final String NOTE_HOMEPAGE_PULL = "729.1.0.1.20006";
    public static final String NOTE_HOMEPAGE_SWITCH_FOLDER_CLICK = "729.1.7.1.20011";
    public static final String NOTE_HOMEPAGE_FOLDER_ICON_CLICK = "729.1.8.1.20012";

    public static final String NOTE_RICH_TEXT_TOOLBAR_CLICK = "729.5.6.1.20074";
    public static final String NOTE_RICH_TEXT_TOOLBAR_EXPOSE = "729.5.6.1.20075";
    public static final String NOTE_TOP_TOOLBAR_CLICK = "729.5.7.1.20076";
    public static final String NOTE_TOP_TOOLBAR_SHARE_CLICK = "729.5.8.1.20077";
    public static final String NOTE_TOP_TOOLBAR_SHARE_TEXT_CLICK = "729.5.8.1.20078";
    public static final String NOTE_TOP_TOOLBAR_SHARE_IMAGE_CLICK = "729.5.8.1.20079";
    public static final String NOTE_TOP_TOOLBAR_MORE_CLICK = "729.5.9.1.20080";
    public static final String NOTE_TOP_TOOLBAR_MORE_SET_ALARM_CLICK = "729.5.10.1.20081";
    public static final String NOTE_TOP_TOOLBAR_MORE_SET_PRIVATE_CLICK = "729.5.11.1.20082";
    public static final String NOTE_TOP_TOOLBAR_MORE_SEND_DESK_CLICK = "729.5.12.1.20083";
    public static final String NOTE_TOP_TOOLBAR_MORE_MOVE_TO_CLICK = "729.1.14.1.20084";
    public static final String NOTE_TOP_TOOLBAR_MORE_DELETE_WINDOW_CLICK = "729.5.13.1.20085";
    public static final String EVENT_SETTING_STATUS = "setting";
    public static final String SETTINGS_OPEN_ENTER = "729.7.0.1.20099";
    public static final String SETTINGS_BRIVATOR_CLICK = "729.7.1.1.20100";
    public static final String SETTINGD_FONT_SIZE_CLICK = "729.7.2.1.20101";
    public static final String SETTINGS_SORT_WAY_CLICK = "729.7.3.1.20102";
    public static final String SETTINGS_QUICK_NOTE_ITEM_CLICK = "729.7.4.1.20103";
    public static final String SETTINGS_REMIND_CLICK = "729.7.5.1.20104";
    public static final String SETTINGS_CLOUD_TRASH_BIN_CLICK = "729.7.6.1.20105";
    public static final String SETTINGS_PRIVACY_POLICY_CLICK = "729.7.7.1.20106";
    public static final String SETTINGS_PERMISSION_CLICK = "729.7.8.1.20107";
    public static final String SORT_BY = "sort_by";
    public static final String PARAM_KEY_REMIND_TYPE = "remind_type";
    private static final String PARAM_KEY_OPERATION_TYPE = "operation_type";

    public static final String ELEMENT_TYPE = "element_type";

    private static final int IMAGE_ASPECT_RATIO_ACCURACY = 1000;

    /**
     * These keys hold SystemClock.elapsedRealtime values: milliseconds since boot, counting deep
     * sleep. A start and an end from the same boot can be subtracted even if the wall clock is
     * changed in between.
     */
    private static final String PARAM_PAGE_START_TIME = "page_start_time";
    private static final String PARAM_PAGE_END_TIME = "page_end_time";

    private static final String PARAM_VALUE_OPEN = "open";
    private static final String PARAM_VALUE_CLOSE = "close";

    /**
     * Cache for getCurrentHour: sLastTime is the start of the hour that sLastHour names. sLastTime
     * starts at 0, so the first call always computes the hour.
     */
    private static final Calendar sCalendar = Calendar.getInstance();
    private static long sLastTime = 0L;
    private static int sLastHour = -1;
    private static final long ONE_HOUR_IN_MILLISECONDS = 60 * 60 * 1000;


    /**
     * Set once by Holder.doInitialize; building it runs the stat object's init with the
     * application context.
     */
    public static StatHelper mStatInstance;

    /**
     * Initialization-on-demand holder. The JVM runs initialize when Holder is first used, which is
     * the first ENABLED check in a gated helper. Class initialization runs it only once, even with
     * concurrent first callers.
     */
    private static class Holder {
        private static boolean ENABLED = initialize();
        private static boolean initialize() {
            Log.d(TAG, "initialize");
            // International builds return false and never register the listener, so tracking stays
            // off for the whole process.
            if (Build.IS_INTERNATIONAL_BUILD) {
                return false;
            }
            if (CTAManager.getInstance().isAccepted()) {
                doInitialize();
                return true;
            } else {
                // Consent is still pending. The listener initializes the stat object and sets
                // ENABLED when the user accepts. Until then, and after a rejection, every gated
                // helper does nothing.
                CTAManager.getInstance().addListener(new CTAManager.CTAListener(){
                    @Override
                    public void onAccept() {
                        doInitialize();
                        ENABLED = true;
                    }
                    @Override
                    public void onReject() {
                    }
                });
                return false;
            }
        }

        private static void doInitialize() {
            // Skips constructing a second instance if doInitialize runs again after one already
            // exists.
            if (mStatInstance == null) {
                mStatInstance = new StatHelper(NoteApp.getInstance());
            }
            mDeviceLevel = RomUtils.getDeviceLevel();
        }
    }

    /**
     * Returns the one shared stat object, creating it on the first call. The constructor and every
     * gated helper reach it through this method.
     */
    public static IOneTrackStat getInstance() {
        if (mInstance == null) {
            mInstance = new OneTrackStatImp();
        }
        return mInstance;
    }

    /**
     * Initializes the shared stat object with the given context. An exception from init is logged
     * and swallowed, so it does not stop the caller.
     */
    private StatHelper(Context context) {
        try {
            getInstance().init(context);
        } catch (Exception e) {
            Log.e(TAG, "OneTrack init error ", e);
        }
        Log.i(TAG, "OneTrack has been initialized");
    }


    /**
     * Sends a page-start event with a null group and the page name as the event. Unlike
     * trackEvent, it adds no common parameters.
     */
    public static void recordPageStart(String pageName) {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_PAGE_START_TIME, SystemClock.elapsedRealtime());
        getInstance().track(null, pageName, params);
    }

    /**
     * Counterpart of recordPageStart. The two elapsedRealtime values it records for the same page
     * can be subtracted to get the time spent there.
     */
    public static void recordPageEnd(String pageName) {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_PAGE_END_TIME, SystemClock.elapsedRealtime());
        getInstance().track(null, pageName, params);
    }

    /**
     * Sends an event with no parameters at all, not even the common ones. A null or empty group
     * drops the event.
     */
    public static void trackEvent(String group, String event) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group)) {
            return;
        }
        getInstance().track(group, event);
    }

    /**
     * params must be non-null and mutable. setCommonParams puts its keys into this same map and
     * returns it, so the caller's map is changed, and a null map throws NullPointerException.
     */
    public static void trackEvent(String group, String event, Map<String, Object> params) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group)) {
            return;
        }
        params = setCommonParams(params);
        getInstance().track(group, event, params);
    }

    /**
     * Sends a single key/value pair plus the common parameters. The event is dropped if the group,
     * the key or the value is empty.
     */
    public static void trackEventString(String group, String event, String des, String key) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group) || TextUtils.isEmpty(key) || TextUtils.isEmpty(des)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(key, des);
        params = setCommonParams(params);
        getInstance().track(group, event, params);
    }

    /**
     * An empty elementType drops the event. This matters to callers that fall back to an empty
     * label, such as markDoodleOperation.
     */
    public static void trackEventClickType(String group, String event, String elementType) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group) || TextUtils.isEmpty(elementType)) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, elementType);
        params = setCommonParams(params);
        getInstance().track(group, event, params);
    }

    /**
     * Maps the share target's package name to a Chinese label. Ten exact package names have their
     * own label; any other name containing "mail" gets a third-party-mail label, and the rest get
     * a generic label. The exact cases are tested first, so com.android.email gets its own label
     * rather than the third-party one.
     */
    public static void doShareClickEvent(String group, String packageName) {
        if (packageName == null) {
            return;
        }
        String shareType;
        switch (packageName) {
            case "com.miui.bugreport":
                shareType = "用户反馈";
                break;
            case "com.miui.xman":
                shareType = "XUAN";
                break;
            case "com.miui.gallery":
                shareType = "相册";
                break;
            case "com.xiaomi.vipaccount":
                shareType = "小米社区";
                break;
            case "com.android.mms":
                shareType = "短信";
                break;
            case "com.android.email":
                shareType = "邮件";
                break;
            case "com.android.bluetooth":
                shareType = "蓝牙";
                break;
            case "com.tencent.mm":
                shareType = "微信";
                break;
            case "com.sina.weibo":
                shareType = "微博";
                break;
            case "com.tencent.mobileqq":
                shareType = "QQ";
                break;
            default:
                if (packageName.contains("mail")) {
                    shareType = "其他三方邮件";
                } else {
                    shareType = "其他";
                }
        }

        trackEventClickType(group, EVENT_CLICK, shareType);
    }

    /**
     * Uses the same package-to-label mapping as doShareClickEvent, but sends through trackEvent
     * together with the note type and mind-note type. HashMap accepts nulls, so a null type is
     * stored as null rather than dropping the event.
     */
    public static void doImageShareClickEvent(String group, String packageName, String noteType, String mindNoteType) {
        if (packageName == null) {
            return;
        }
        String shareType;
        switch (packageName) {
            case "com.miui.bugreport":
                shareType = "用户反馈";
                break;
            case "com.miui.xman":
                shareType = "XUAN";
                break;
            case "com.miui.gallery":
                shareType = "相册";
                break;
            case "com.xiaomi.vipaccount":
                shareType = "小米社区";
                break;
            case "com.android.mms":
                shareType = "短信";
                break;
            case "com.android.email":
                shareType = "邮件";
                break;
            case "com.android.bluetooth":
                shareType = "蓝牙";
                break;
            case "com.tencent.mm":
                shareType = "微信";
                break;
            case "com.sina.weibo":
                shareType = "微博";
                break;
            case "com.tencent.mobileqq":
                shareType = "QQ";
                break;
            default:
                if (packageName.contains("mail")) {
                    shareType = "其他三方邮件";
                } else {
                    shareType = "其他";
                }
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, shareType);
        params.put(NOTE_TYPE, noteType);
        params.put(MIND_NOTE_TYPE, mindNoteType);
        trackEvent(group, EVENT_CLICK, params);
    }



    /**
     * Puts status under the status key. No common parameters are added, and an empty status drops
     * the event.
     */
    public static void trackEventStatus(String group, String event, String status) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group) || TextUtils.isEmpty(status)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_STATUS, status);
        getInstance().track(group, event, params);
    }

    /**
     * Reports the number under calculate_value, without common parameters.
     */
    public static void trackCalculateEvent(String group, String event, long value) {
        if (!Holder.ENABLED || isMonkeyMode || TextUtils.isEmpty(group)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_CALCULATE_VALUE, value);
        getInstance().track(group, event, params);
    }

    /**
     * Sets a user profile property rather than sending an event, and logs the pair first.
     */
    public static void recordStringPropertyEvent(String name, String value) {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        Log.d(TAG, "recordStringPropertyEvent(): property:" + name + ", value:" + value);
        getInstance().trackStringPropertyEvent(name, value);
    }

    /**
     * Numeric properties go through the string property call as decimal text; for example, 1
     * becomes "1".
     */
    public static void recordNumericPropertyEvent(String name, long value) {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        Log.d(TAG, "recordNumericPropertyEvent(): property:" + name + ", value:" + value);
        getInstance().trackStringPropertyEvent(name, Long.toString(value));
    }

    //记录活跃用户数按小时
    public static void recordActiveUserPerHour() {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        // The hour becomes part of the property name. At 14:xx the property
        // active_user_per_hour_14 is set to 1, so each hour of the day is a separate property.
        int hour = getCurrentHour();
        String dimension = PROP_ACTIVE_USER_PER_HOUR + "_" + hour;
        recordNumericPropertyEvent(dimension, 1L);
    }

    //记录新建笔记数量按小时
    public static void recordNewNotePerHour() {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        // Here the hour is a parameter value rather than part of a name, for example new_note_hour
        // = "9". trackEvent also adds the common parameters.
        int hour = getCurrentHour();
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_NEW_NOTE_HOUR, String.valueOf(hour));
        trackEvent(GROUP_NOTE, EVENT_NEW_NOTE_PER_HOUR, params);
    }

    /**
     * Returns the hour of day, 0 to 23, in the default time zone. It recomputes from the calendar
     * only when the current time is at least one hour away from the cached hour's start.
     */
    private static int getCurrentHour() {
        long currentTime = System.currentTimeMillis();
        long interval = currentTime - sLastTime;
        // Worked case: a first call at 14:25 caches hour 14 with sLastTime at 14:00:00.000. A call
        // at 14:59 sees 59 minutes and reuses 14, while a call at 15:00 sees exactly one hour and
        // recomputes 15. If the clock is set back to 13:30, the interval is -30 minutes, which is
        // inside the window, so 14 is returned until the time is an hour or more from 14:00.
        if (interval >= ONE_HOUR_IN_MILLISECONDS || interval <= -ONE_HOUR_IN_MILLISECONDS) {
            sCalendar.setTimeInMillis(currentTime);
            sLastHour = sCalendar.get(Calendar.HOUR_OF_DAY);
            // Truncating the calendar to the top of the hour makes sLastTime that hour's start, so
            // the hour-wide window above is measured from the hour boundary rather than from the
            // time of the call.
            sCalendar.set(Calendar.MINUTE, 0);
            sCalendar.set(Calendar.SECOND, 0);
            sCalendar.set(Calendar.MILLISECOND, 0);
            sLastTime = sCalendar.getTimeInMillis();
        }
        return sLastHour;
    }

    public static void recordPicSourceInfo(Uri uri) {
    }

    public static void recordPicSourceInfo(ArrayList<Uri> uriList) {
        for (Uri uri : uriList) {
            recordPicSourceInfo(uri);
        }
    }

    public static void recordAttachmentInfo(Context context, Uri uri) {
    }

    public static void recordAttachmentNoteInfo(Context context) {
    }

    public static void recordNoteInfo(Context context) {
    }

    public static void recordSettingOptions(Context context) {
    }



    /**
     * Stores the checkbox state under the caller's key as "open" or "close". The event then goes
     * through trackEvent, so it is gated and gets the common parameters.
     */
    public static void setMiStatForCheckBox(final String key, String group, String event, final boolean checked) {
        final HashMap<String, Object> params = new HashMap<>();
        if (checked) {
            params.put(key, PARAM_VALUE_OPEN);
        } else {
            params.put(key, PARAM_VALUE_CLOSE);
        }
        trackEvent(group, event, params);
    }

    /**
     * Sets the alarm-remind profile property to the text "true" or "false".
     */
    public static void updateRemindType(boolean enable) {
        if (!Holder.ENABLED || isMonkeyMode) {
            return;
        }
        getInstance().trackStringPropertyEvent(PROFILE_ENABLE_REMIND_BY_ALARM, String.valueOf(enable));
    }

    private static void recordUrls(String urls) {
    }

    private static void recordSavedNoteInfo(String attr, int value) {
    }

    public static void syncRecordSavedNoteInfo(String attr, int value) {
    }

    /**
     * Cleans a stored mind-map string step by step. It strips a fixed prefix marker, removes every
     * backslash and space, and removes literal backslash-n pairs. If the text has a content field
     * followed by an isMap field, only the content value is kept. Null or empty input is returned
     * unchanged.
     */
    public static final String removeBOM(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        if (input.startsWith("<MiMind Prdfix>")) {
            input = input.replace("<MiMind Prdfix>", "");
        }
        // The pattern is a regex that matches one backslash, so every backslash is removed. This
        // unescapes JSON that was nested inside a string; for example, {\"content\" becomes
        // {"content".
        input = input.replaceAll("\\\\", "");
        // Spaces are removed everywhere, including inside node text.
        input = input.replace(" ", "");
        input = input.replace("\\n", "");
        // Trace: {"content":"abc","isMap":true} is cut from the first {"content":" up to just
        // before the first ,"isMap", giving {"content":"abc". Dropping 12 characters then leaves
        // abc". If ,"isMap" appears before the content marker, substring throws
        // StringIndexOutOfBoundsException.
        if (input.contains("{\"content\":\"") && input.contains(",\"isMap\"")) {
            input = input.substring(input.indexOf("{\"content\":\""), input.indexOf(",\"isMap\""));
            // 12 is the length of the {"content":" marker found above, so this cuts the marker
            // off. The slice still ends with the closing quote of the content value.
            input = input.substring(12);
        }
        return input;
    }

    /**
     * Returns the deepest level in the tree, counting the given node as nowDeep. For a root with
     * child A, where A has child B, getDepth(root, 0) returns 2; a node with an empty children
     * array returns nowDeep.
     */
    public static int getDepth(String input, int nowDeep) throws Exception {
        int Max = nowDeep;
        int maxTemp;
        JSONObject json = new JSONObject(input);
        // Every node must have a children array, or JSONException reaches the caller. getString
        // turns each child object back into JSON text, which the recursive call parses again.
        JSONArray array = json.getJSONArray("children");
        for (int i = 0; i < array.length(); i++) {
            maxTemp = getDepth(array.getString(i), nowDeep + 1);
            if (maxTemp > Max) {
                Max = maxTemp;
            }
        }
        return Max;
    }

    /**
     * Counts every descendant but not the node itself. A root whose first child has one child and
     * whose second child is a leaf gives (1 + 1) + (0 + 1) = 3.
     */
    public static int getNodeQuantity(String input) throws Exception {
        int quantity = 0;
        JSONObject json = new JSONObject(input);
        JSONArray array = json.getJSONArray("children");
        for (int i = 0; i < array.length(); i++) {
            quantity = quantity + getNodeQuantity(array.getString(i)) + 1;
        }
        return quantity;
    }

    // 按层遍历思维导图节点，记录每个节点的字数、序号和层级
    public static ArrayList<Map> jsonToArrayList(String input) throws Exception {
        // Worked case: root children are A (label "hi", children [C]) and B. A yields char
        // quantity 2, number 1, level 1; B yields number 2, level 1; C yields number 3, level 2.
        // The root itself is never listed, and each node needs both a label and a children array.
        ArrayList<Map> list = new ArrayList<>();
        JSONObject json = new JSONObject(input);
        JSONArray array = json.getJSONArray("children");
        int level = 1;
        int number = 1;
        // Each pass handles one level and gathers the next level's children. The loop ends when a
        // level has no children, so a root with an empty children array returns an empty list.
        while (array.length() != 0) {
            JSONArray nextArray = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> node = new HashMap<>();
                JSONObject child = array.getJSONObject(i);
                int length = child.getString("label").length();
                JSONArray children = child.getJSONArray("children");
                for (int j = 0; j < children.length(); j++) {
                    nextArray.put(children.get(j));
                }
                node.put("node_char_quantity", length);
                node.put("node_number", number);
                node.put("node_level", level);
                list.add(node);
                // number is not reset per level, so numbering runs in breadth-first order across
                // the whole tree.
                number++;
            }
            array = nextArray;
            level++;
        }
        return list;
    }

    /**
     * The image tool float's dotted id is used as the group, and type is the clicked element.
     */
    public static void markImageEditEvent(String type) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, type);
        trackEvent(NOTE_EDIT_IMAGE_TOOL_FLOAT_CLICK, EVENT_CLICK, params);
    }

    /**
     * Type 3 maps to the audio-note label, 2 or 4 to the image-note label, and -1 to the new-note
     * label. Every other value, including 0, falls to the text-note label. create is sent as the
     * clicked element.
     */
    public static void markNoteSendDesk(int type, String create) {
        String noteType;
        if (type == 3) {
            noteType = ("录音笔记");
        } else if (type == 2 || type == 4) {
            noteType = ("图片笔记");
        } else if (type == -1) {
            noteType = ("新建笔记");
        } else {
            noteType = ("文本笔记");
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(TEXT_NOTE_TYPE, noteType);
        params.put(CLICK_ELEMENT_TYPE, create);
        trackEvent(NOTE_TOP_TOOLBAR_MORE_SEND_DESK_CLICK, EVENT_CLICK, params);
    }

    public static void markLaunchExcerptHtmlTask() {
        trackEvent(GROUP_NOTE, EVENT_EXCERPT_LAUNCH_HTML_TASK);
    }

    public static void markExcerptHtmlTaskSuccess() {
        trackEvent(GROUP_NOTE, EVENT_EXCERPT_HTML_TASK_SUCCESS);
    }

    public static void markLaunchExcerptContinuousTask() {
        trackEvent(GROUP_NOTE, EVENT_EXCERPT_LAUNCH_CONTINUOUS_TASK);
    }

    /**
     * Codes 1 to 4 map to picture variants. Any other value, including 0 or a negative number, is
     * reported as "text".
     */
    public static void markSaveSingleExcerpt(int type) {
        String operationType;
        switch (type) {
            case 1:
                operationType = "picture";
                break;
            case 2:
                operationType = "picture-snapshot";
                break;
            case 3:
                operationType = "picture-gallery";
                break;
            case 4:
                operationType = "picture-camera";
                break;
            default:
                operationType = "text";
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_KEY_OPERATION_TYPE, operationType);
        trackEvent(GROUP_NOTE, EVENT_EXCERPT_SAVE_SINGLE, params);
    }

    /**
     * The tens digit picks the entry surface (app home, folder, float window, edit, pc, pc edit,
     * pad, pad edit) and the units digit picks normal, audio or mind. 53 and 54 are extra pc
     * "more" entries. Unlisted codes such as 13, 55 or 63 are reported as "unknown".
     */
    public static void markAddNote(int source) {
        String operationType;
        switch (source) {
            case 10:
                operationType = "app-home-normal";
                break;
            case 11:
                operationType = "app-home-audio";
                break;
            case 12:
                operationType = "app-home-mind";
                break;
            case 20:
                operationType = "app-folder-normal";
                break;
            case 21:
                operationType = "app-folder-audio";
                break;
            case 22:
                operationType = "app-folder-mind";
                break;
            case 30:
                operationType = "floatwindow-normal";
                break;
            case 31:
                operationType = "floatwindow-audio";
                break;
            case 32:
                operationType = "floatwindow-mind";
                break;
            case 40:
                operationType = "edit-normal";
                break;
            case 41:
                operationType = "edit-audio";
                break;
            case 42:
                operationType = "edit-mind";
                break;
            case 50:
                operationType = "pc-normal";
                break;
            case 51:
                operationType = "pc-audio";
                break;
            case 52:
                operationType = "pc-mind";
                break;
            case 53:
                operationType = "pc-more-normal";
                break;
            case 54:
                operationType = "pc-more-mind";
                break;
            case 60:
                operationType = "pc-edit-normal";
                break;
            case 61:
                operationType = "pc-edit-audio";
                break;
            case 62:
                operationType = "pc-edit-mind";
                break;
            case 70:
                operationType = "pad-normal";
                break;
            case 71:
                operationType = "pad-audio";
                break;
            case 72:
                operationType = "pad-mind";
                break;
            case 80:
                operationType = "pad-edit-normal";
                break;
            case 81:
                operationType = "pad-edit-audio";
                break;
            case 82:
                operationType = "pad-edit-mind";
                break;
            default:
                operationType = "unknown";
                break;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_KEY_OPERATION_TYPE, operationType);
        trackEvent(GROUP_NOTE, EVENT_ADD_NOTE, params);
    }

    /**
     * 1 is the stop button of the full float panel and 2 its save button; any other value counts
     * as the small float panel.
     */
    public static void markSaveExcerpt(int type) {
        String operationType;
        if (type == 1) {
            operationType = "floatfullpanel-stop-button";
        } else if (type == 2) {
            operationType = "floatfullpanel-save-button";
        } else {
            operationType = "floatpanel";
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put(PARAM_KEY_OPERATION_TYPE, operationType);
        trackEvent(GROUP_NOTE, EVENT_EXCERPT_SAVE_EXCERPT, params);
    }

    /**
     * Returns 1 when the mind HTML contains "overview", otherwise 0, including for null input.
     */
    public static int judgeMindNoteType(String mindHtml) {
        int mindNoteType = 0;
        if (mindHtml != null) {
            if (mindHtml.contains("overview")) {
                mindNoteType = 1;
            }
        }

        return mindNoteType;
    }

    /**
     * Sends the enter event that matches the note's type and then the home-page quit. A null cache
     * or null note sends nothing.
     */
    public static void markFoldNoteCardClickEnter(NoteCache cache, int position) {
        if (cache == null || cache.getNote() == null) {
            return;
        }
        if ("mind".equals(cache.getNote().getNoteType())) {
            markMindNoteEnter(cache.getNote().getMindContent(), judgeMindNoteType(cache.getNote().getMindContent()));
        } else if ("common".equals(cache.getNote().getNoteType())) {
            markEditNoteEnter();
        }
        // The home-page quit is sent for every non-null note, including types other than mind and
        // common.
        markHomePageQuit();
    }

    public static void markPadNoteCardClickEnter(NoteCache cache, int position) {
    }

    public static void markMindNoteEnter(String mindcontent, int mindNoteType) {
    }

    /**
     * In pad mode, the quit is skipped unless a mind-note page was marked as entered. The status
     * is reset afterwards so the same stay is not reported twice.
     */
    public static void markMindNoteQuit() {
        if (RomUtils.isPadMode() && MIND_NOTE_EDIT_STATUS == ENTITY_EMPTY) {
            return;
        }
        mMindEnd = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        // Worked duration: with mMindStart = 10_000 and mMindEnd = 73_500, (73_500 - 10_000) /
        // 1000 gives 63 seconds.
        params.put(STAY_DURATION, (mMindEnd - mMindStart) / 1000);
        trackEvent(MIND_NOTE_QUIT, EVENT_QUIT, params);
        MIND_NOTE_EDIT_STATUS = ENTITY_EMPTY;
    }

    /**
     * Closes whichever note page mBeforeNoteType names, using theme for a common note and content
     * for a mind note. It then reports the return to the home page.
     */
    public static void markBackClickNoteQuit(int theme, String content) {
        if (mBeforeNoteType.equals("common")) {
            markNoteEditQuit(theme);
        } else if (mBeforeNoteType.equals("mind")) {
            markMindNoteQuit();
            markMindNoteEffectCreate(content, judgeMindNoteType(content));
        }
        // The home-page enter follows the note quit, so the home stay starts after the note stay
        // ends.
        markHomePageEnter();

    }

    public static void markMindNoteEffectCreate(String mindcontent, int mindNoteType) {
    }

    /**
     * Used when the column layout toggles. If mIsOneColumn is true, the previously shown note gets
     * a quit event; if false, it gets an enter event. Nothing is sent until mBeforeCache is set.
     */
    public static void markColumnButtonClick() {
        if (mBeforeCache == null) {
            return;
        }

        if (mIsOneColumn) {
            if (mBeforeNoteType.equals("common")) {
                markNoteEditQuit(mBeforeCache.getNote().getThemeId());
            } else if (mBeforeNoteType.equals("mind")) {
                markMindNoteQuit();
            }
        } else {
            if (mBeforeNoteType.equals("common")) {
                markEditNoteEnter();
            } else if (mBeforeNoteType.equals("mind")) {
                markMindNoteEnter(mBeforeCache.getNote().getMindContent(), judgeMindNoteType(mBeforeCache.getNote().getMindContent()));
            }
        }
    }

    /**
     * Resets mHomeStart and snapshots the enter source. markHomePageQuit uses both.
     */
    public static void markHomePageEnter() {
        mHomePageEnterSource = NOTE_HOMEPAGE_ENTER_SOURCE;
        mHomeStart = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(NOTE_HOME_OPEN_SOURCE, NOTE_HOMEPAGE_ENTER_SOURCE);
        trackEvent(NOTE_PAGE_ENTER, EVENT_ENTER, params);
    }

    /**
     * Skips the quit if the home page was never entered (mHomeStart is still 0). mHomeStart is not
     * cleared here, so a second quit without a new enter measures from the same start.
     */
    public static void markHomePageQuit() {
        if (mHomeStart == 0L) {
            return;
        }
        mHomeEnd = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(NOTE_HOME_OPEN_SOURCE, mHomePageEnterSource);
        params.put(STAY_DURATION, (mHomeEnd - mHomeStart) / 1000);
        trackEvent(NOTE_PAGE_EXIT, EVENT_QUIT, params);
    }

    /**
     * A second enter while mTodoEnter is non-zero is ignored, so only the first enter of a stay
     * sets the start time.
     */
    public static void markTodoEnter() {
        if (mTodoEnter != 0L) {
            return;
        }
        mTodoEnter = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(TODO_NOTE_HOME_OPEN_SOURCE, TODO_HOMEPAGE_ENTER_SOURCE);
        trackEvent(TODO_ENTER, EVENT_ENTER, params);
    }

    /**
     * Returns unless markTodoEnter ran first. Resetting mTodoEnter to 0 closes the stay and allows
     * the next enter.
     */
    public static void markTodoExit() {
        if (mTodoEnter == 0L) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(TODO_NOTE_HOME_OPEN_SOURCE, TODO_HOMEPAGE_ENTER_SOURCE);
        params.put(STAY_DURATION, (System.currentTimeMillis() - mTodoEnter) / 1000);
        trackEvent(TODO_EXIT, EVENT_QUIT, params);
        mTodoEnter = 0L;
    }

    public static void markHomeTodoFirstEnter(int position) {
        if (mIsFirstEnterNote) {
            if (position == 0) {
                markHomePageEnter();
            } else {
                markTodoEnter();
            }
        }
        mIsFirstEnterNote = false;
    }

    /**
     * Selection size comes from the wrapper: all checked, exactly one, or more than one. With
     * nothing checked and not all checked, no selection key is added. A null wrapper throws
     * NullPointerException.
     */
    public static void markNoteHomePageBottomToolClick(String group, String elementType, EditableRecyclerViewWrapper wrapper) {
        Map<String, Object> params = new HashMap<>();
        if (wrapper.isAllItemsChecked()) {
            params.put(SELECTED_QUANTITY, ALL_SELECT);
        } else if (wrapper.getCheckedItemCount() == 1) {
            params.put(SELECTED_QUANTITY, RADIO);
        } else if (wrapper.getCheckedItemCount() > 1) {
            params.put(SELECTED_QUANTITY, MULTI_SELECT);
        }
        params.put(CLICK_ELEMENT_TYPE, elementType);
        trackEvent(group, EVENT_CLICK, params);
    }

    /**
     * Consumes a pending mIsEmptyNote skip first. In pad mode, a note already marked as entered is
     * not entered again, so the start time is not reset in the middle of a stay.
     */
    public static void markEditNoteEnter() {
        if (mIsEmptyNote) {
            mIsEmptyNote = false;
            return;
        }
        if (RomUtils.isPadMode() && StatHelper.NOTE_EDIT_STATUS == StatHelper.ENTITY_NOT_EMPTY) {
            return;
        }
        mStart = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(TEXT_NOTE_SOURCE, NOTE_EDIT_ENTER_SOURCE);
        trackEvent(NOTE_EDIT_ENTER, EVENT_ENTER, params);
        mBeforeNoteType = "common";
        NOTE_EDIT_STATUS = StatHelper.ENTITY_NOT_EMPTY;
    }

    /**
     * In pad mode, returns unless an enter was recorded. After sending, it resets the status so
     * the next quit needs a new enter. The theme index is sent as its name from getTheme.
     */
    public static void markNoteEditQuit(int theme) {
        if (RomUtils.isPadMode() && StatHelper.NOTE_EDIT_STATUS == StatHelper.ENTITY_EMPTY) {
            return;
        }
        mEnd = System.currentTimeMillis();
        Map<String, Object> params = new HashMap<>();
        params.put(TEXT_NOTE_SOURCE, NOTE_EDIT_ENTER_SOURCE);
        params.put(STAY_DURATION, (mEnd - mStart) / 1000);
        params.put(THEME_STYLE_TYPE, getTheme(theme));
        trackEvent(NOTE_EDIT_QUIT, EVENT_QUIT, params);
        NOTE_EDIT_STATUS = StatHelper.ENTITY_EMPTY;
    }

    /**
     * 线程安全。
     */

    private static String builderUUID() {
        // UUID.randomUUID gives a random version 4 id, returned in its 36-character text form.
        UUID uid = UUID.randomUUID();
        return uid.toString();
    }

    /**
     * Adds shared keys to the given map and returns that same map. The keys are the track id, plus
     * either the MIUI+ marker alone or the model type, device level and, in pad mode, the screen
     * keys.
     */
    private static Map<String, Object> setCommonParams(Map<String, Object> params) {
        String modelType;
        final Resources resource = NoteApp.getInstance().getResources();
        boolean isVerticalScreen = resource.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        params.put(TRACK_ID, mUUID);
        // The early return means MIUI+ events carry no model type, device level or screen keys.
        if (mIsEnterMIUIPLUS) {
            params.put("MIUI+", "MIUI+");
            return params;
        }
        // In pad mode, a fold device reports the inner or outer screen from isInNarrowScreen, a
        // pad device reports the tablet label, and anything else reports an empty model type.
        // Screen direction is added only in this branch; outside pad mode the phone label is used.
        if (RomUtils.isPadMode()) {
            if (RomUtils.isFoldDevice()) {
                params.put(SCREEN_TYPE, UIUtils.isInNarrowScreen(NoteApp.getInstance()) ? "外屏" : "内屏");
                modelType = "折叠";
            } else if (RomUtils.isPadDevice()) {
                modelType = "平板";
            } else {
                modelType = "";
            }
            params.put(SCREEN_DIRECTION, isVerticalScreen ? "竖屏" : "横屏");
        } else {
            modelType = "手机";
        }
        params.put(MODEL_TYPE, modelType);
        params.put(DECVICE_LEVEL, mDeviceLevel);
        return params;
    }

    public static void noteEffectCreate(PadListAdapter listAdapter) {
    }

    /**
     * Operations 0 to 8 are shape-recognition results, 9 and 10 are the text-dialog confirm and
     * cancel, and 11 is a colour use.
     */
    public static void markDoodleOperation(int operation) {
        String operationStr = "";
        switch (operation) {
            case 0:
                operationStr = "触发形状识别_圆形";
                break;
            case 1:
                operationStr = "触发形状识别_椭圆";
                break;
            case 2:
                operationStr = "触发形状识别_直线";
                break;
            case 3:
                operationStr = "触发形状识别_三角形";
                break;
            case 4:
                operationStr = "触发形状识别_五边形";
                break;
            case 5:
                operationStr = "触发形状识别_五角星";
                break;
            case 6:
                operationStr = "触发形状识别_矩形";
                break;
            case 7:
                operationStr = "触发形状识别_折线";
                break;
            case 8:
                operationStr = "触发形状识别_弧线";
                break;
            case 9:
                operationStr = "添加文字_确定";
                break;
            case 10:
                operationStr = "添加文字_取消";
                break;
            case 11:
                operationStr = "使用颜色";
                break;
        }
        // Any other operation leaves the label empty, and trackEventClickType then drops the
        // event.
        trackEventClickType(NOTE_EDIT_MODE_DOODLE_CLICK, EVENT_CLICK, operationStr);
    }

    /**
     * Tab 0 is reported as the "all" tab and every other position as the folder tab. location is
     * sent as the card's position number.
     */
    public static void markNoteHomePageCard(int position, int location) {
        Map<String, Object> params = new HashMap<>();
        params.put(BELONGING_TAB, position == 0 ? "全部" : "文件夹");
        params.put(CARD_LOCATION, location);
        trackEvent(NOTE_HOMEPAGE_CARD_CLICK, EVENT_CLICK, params);
    }

    /**
     * The first matching test wins: 1 checked of 1 is "all", 1 of 5 is "single", and 3 of 5 is
     * "multi". 0 of 5 also counts as multi, and 0 of 0 as all.
     */
    public static void markActionItemClicked(String group, String elementType, int checkedCount, int wrapperCount) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, elementType);
        params.put(SELECTED_QUANTITY, (checkedCount == wrapperCount) ? ALL_SELECT : (checkedCount == 1) ? RADIO : MULTI_SELECT);
        trackEvent(group, EVENT_CLICK, params);
    }

    /**
     * Starts a new tracking session by replacing mUUID before the enter event. Later events
     * through setCommonParams carry this id.
     */
    public static void enterNote(){
        mUUID = builderUUID();
        Map<String, Object> params = new HashMap<>();
        params.put(NOTE_OPEN_SOURCE, OUTER_JUMP);
        trackEvent(NOTE_ENTER, EVENT_ENTER, params);
    }

    /**
     * Known system folder names map to their own folder-type labels, and any other name counts as
     * a custom folder. A null name throws NullPointerException from the string switch.
     */
    public static void FolderClick(String group, String name) {
        String type = "全部";
        switch (name) {
            case "摘录":
                type = "摘要文件夹";
                break;
            case "闻声笔记":
                type = "闻声笔记文件夹";
                break;
            case "智能小黑板":
                type = "智能小黑板文件夹";
                break;
            case "通话笔记":
                type = "通话笔记文件夹";
                break;
            case "全部":
                type = "全部";
                break;
            default:
                type = "自定义文件夹";
                break;
        }
        trackEventClickType(group, EVENT_CLICK, type);
    }

    /**
     * Maps theme index 0 to 9 and 11 to 14 to their Chinese names. Index 10 and any other value
     * return an empty string, which markNoteEditQuit still sends as the theme.
     */
    public static String getTheme(int position) {
        String name = "";
        switch (position) {
            case 0:
                name = "默认";
                break;
            case 1:
                name = "蓝色";
                break;
            case 2:
                name = "黄色";
                break;
            case 3:
                name = "绿色";
                break;
            case 4:
                name = "粉色";
                break;
            case 5:
                name = "糖果";
                break;
            case 6:
                name = "黑色";
                break;
            case 7:
                name = "花瓣";
                break;
            case 8:
                name = "绿野仙踪";
                break;
            case 9:
                name = "流星";
                break;
            case 11:
                name = "树影斑驳";
                break;
            case 12:
                name = "叶子";
                break;
            case 13:
                name = "璀璨星空";
                break;
            case 14:
                name = "律动几何";
                break;
            default:
                break;
        }
        return name;
    }

    public static void MarkGlobalReport(Context context) {

    }

    public static void markQuitNote(Context context, long quitTime){

    }

    /**
     * Upward means the drag ended above its start; equal positions count as downward. A null type
     * drops the event.
     */
    public static void markDragOneTrack(float startY, float endY, String type) {
        if (type == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(DRAG_DIRECTION, startY > endY ? "向上" : "向下");
        // The element type is found by class-name substring, tested in the order AudioSpan,
        // ImageSpan, LinkCardSpan; the first match wins, and no match sends an empty string.
        params.put(ELEMENT_TYPE, type.contains("AudioSpan") ? "语音" : type.contains("ImageSpan") ? "图片" : type.contains("LinkCardSpan") ? "链接" : "");
        trackEvent(NOTE_EDIT_MODE_DRAG, EVENT_DRAG, params);
    }

    public static void markRichToolBar(String elementType) {
        Map<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, elementType);
        trackEvent(NOTE_RICH_TEXT_TOOLBAR_CLICK, EVENT_CLICK, params);
    }

    /**
     * Maps the clicked view id of the audio panel to a label. An unknown id still sends the event,
     * with an empty element type, because trackEvent does not filter empty values.
     */
    public static void PadEditAudioClick(int id){
        String elementType = "";
        switch (id){
            case R.id.mode_single:
                elementType = "单人模式";
                break;
            case R.id.mode_meeting:
                elementType = "会议模式";
                break;
            case R.id.flag:
                elementType = "标记按钮";
                break;
            case R.id.stop:
                elementType = "暂停按钮";
                break;
            case R.id.translation:
                elementType = "中英转化";
                break;
        }
        Map<String, Object> params = new HashMap<>();
        params.put(CLICK_ELEMENT_TYPE, elementType);
        trackEvent(NOTE_EDIT_MODE_AUDIO_CLICK, EVENT_CLICK, params);
    }
}
