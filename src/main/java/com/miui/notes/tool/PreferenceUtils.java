/*
 * Stores the app's settings and one-time flags as key-value pairs. Each setting has a typed getter
 * and setter with its own default. Most accessors go through the boolean, int, long and string
 * helpers, which all get their store from getDefaultSharedPreferences, so every one of them
 * reaches the DatabaseSharedPreferences default instance whatever Context is passed. A few groups
 * open Android preference files from the NoteApp instance instead: cta_sha_pref for the
 * acceptance, first-handle and update-remind flags, audio_time_pref for per-file times,
 * account_string for the account name, and a null-named file for the temporary audio path. Some
 * accessors also copy the value they read or write into GlobalStat.Status fields, and
 * isFirstHandle combines its own flag with isCTAAccepted.
 */
package com.miui.notes.tool;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.miui.common.stat.GlobalStat;
import com.miui.common.tool.RomUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.preference.DatabaseSharedPreferences;

/**
 * Holds only static members and no instance state, so every value lives in whichever store a
 * method opens.
 */
public class PreferenceUtils {

    /**
     * Default returned by getFullWindowGestureY and getNavigationbarY when nothing has been stored
     * under their keys.
     */
    public static final int VALUE_FLOAT_INVALID_Y = -1;
    /**
     * The key strings are what gets persisted, not the constant names. Changing any string here
     * makes values saved earlier unreachable, and the getter then falls back to its default. This
     * key backs setIsFullWindow and getIsFullWindow.
     */
    public static final String PREFERENCE_IS_IN_FULL_WINDOW = "pref_is_in_floatwindow";
    public static final String PREFERENCE_FULLWINDOWGESTUREY = "pref_full_window_y";
    public static final String PREFERENCE_ENABLE_FLOAT_MODE = "pref_enable_float_mode";
    public static final String PREFERENCE_NAVIGATIONBAR_Y = "pref_navigationbar_y";
    public static final String PREF_KEY_SHOW_QUICK_NOTE_NEW_USER_GUIDE_BUBBLE = "is_show_quick_note_new_user_guide_bubble";
    /**
     * Kept in the cta_sha_pref file rather than the default store, through setFirstHandle and
     * isFirstHandle.
     */
    private static final String PREF_KEY_IS_FIRST_HANDLE = "key_is_first_handle_cta_dialog";
    private static final String PREF_KEY_ACCOUNT_CHECKED = "account_checked";
    private static final String PREF_KEY_SECRET_KEY_GENERATED = "secret_key_generated";
    private static final String PREF_KEY_IS_KEY_REGISTERED = "is_key_registered";
    private static final String PREF_KEY_PERMISSION_INFO_FOR_KOREA_SHOWED =
            "permission_info_for_korea_showed";
    private static final String PREF_KEY_PERMISSION_INFO_FOR_POST_NOTIFICATIONS =
            "permission_info_for_post_notifications";
    private static final String PREF_KEY_SHOW_TOUCH_THROUGH_TIP = "show_touch_through_tip";
    private static final String PREF_KEY_SKIP_CONFIRM_FOR_QUICK_DELETE = "skip_confirm_for_quick_delete";
    private static final String PREF_KEY_SHOW_ROOT_FOLDER_IN_HOMEPAGE = "show_root_folder_in_homepage";
    private static final String PREF_KEY_HINT_PASSWORD_UPGRADE = "hint_privacy_password_upgrade";
    private static final String PREF_KEY_WATER_MARKER = "todo_water_marker";
    private static final String PREF_KEY_MAX_SORT_ID = "todo_max_sort_id";
    private static final String PREF_KEY_SORT_ETAG = "todo_sort_etag";
    private static final String PREF_SHOW_GESTURE_GUIDE = "pref_show_gesture_guide";
    private static final String PREF_KEY_NOTE_SORT = "pref_key_note_sort";
    private static final String PREF_KEY_NOTE_HOMEPAGE_ARRAY = "pref_key_note_homepage_array";
    private static final String PREFERENCE_IS_NEED_FULL_UPGRADE = "is_need_full_upgrade";
    private static final String PREFERENCE_IS_NEED_SYNC_TITLE = "is_need_sync_title";

    private static final String PREFERENCE_IS_NEED_FULL_UPGRADE_WITH_HANDWRITE = "is_need_full_upgrade_with_handwrite";

    private static final String PREFERENCE_IS_PC_STOP_SYNC = "is_pc_stop_sync";
    public static final String PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT = "pref_enable_excerpt_link_float";
    public static final String PREFERENCE_ENABLE_SUPER_SUMMARY_FLOAT = "pref_enable_excerpt_summary_link_float";
    private static final String PREFERENCE_IS_FLOAT_NOTES_EXPAND = "is_float_notes_expand";
    private static final String PREFERENCE_SHOW_FINISH = "pref_todo_show_finish";
    /**
     * The two introduction keys are plain strings in the default store, each read with a default
     * of false.
     */
    private static final String PREFERENCE_ADD_INTRODUCTION = "com.miui.notes.introduction";
    private static final String PREFERENCE_ADD_TODO_INTRODUCTION = "com.miui.todo.introduction";
    private static final String PREF_DELETE_TODO_GUIDE = "pref_delete_todo_guide_with_sync";
    private static final String PREF_FIRST_TODO_SYNC = "pref_first_to_sync";
    private static final String PREF_FIRST_ENABLE_TODO = "pref_first_enable_todo";
    private static final String PREF_FIRST_ACTIVE_TODO_ANIMATION = "pref_first_active_todo_animation";
    public static final String PREF_CLEAN_ACCOUNT_CACHE = "pref_clean_account_cache";
    private static final String PREF_KEY_FIRST_ENTER_NOTE = "first_enter_note";
    public static final String PREF_LAST_FOLDER_ID = "pref_last_folder_id";
    public static final String PREF_PAD_FIRST_CREATE_TIME = "pref_pad_first_create_time";
    public static final String PREFERENCE_HAND_FULL_UPGRADE_WATER_ENTITY = "pref_hand_full_upgrade_water_entity";
    private static final String PREF_SHOW_RECOVER_NOTE_HINT = "show_recover_note_hint";
    public static final String PREFERENCE_MIND_FULL_UPGRADE_WATER_ENTITY = "pref_mind_full_upgrade_water_entity";
    public static final String PREFERENCE_ACCOUNT_ENTITY = "pref_account_entity";
    private static final String PREF_KEY_FIRST_ENTER_MIND_NOTE = "first_enter_mind_note";
    /**
     * Public, but the methods here read and write it only through the null-named preference file,
     * not through the typed helpers.
     */
    public static final String PREF_KEY_TEMP_SAVE_AUDIO_FILE = "temp_save_audio_file";

    private static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";
    private static final String LAST_MARKET_CODE = "last_market_code";
    private static final String LAST_SETTINGS_REPORT_TIME = "last_settings_report_time";
    private static final String LAST_CALL_NOTE_DATA = "last_call_note_data";
    private static final String PREF_LAST_USE_MODULE = "pref_last_use_module";
    private static final String PREFERENCE_GRID_MODE = "grid_mode";
    private static final String PREFERENCE_UPDATE_ATTACHMENT_DIR = "update_attachment_dir";

    private static final String PREFERENCE_FONT_SIZE = "pref_font_size";
    private static final String PREF_ALLOW_NETWORK = "pref_allow_network";
    private static final String PREF_ALLOW_XIAOAI = "pref_allow_xiaoai";
    private static final String PREF_HANDLE_ALLOW_NETWORK = "pref_handle_allow_network";
    private static final String PREF_HANDLE_ALLOW_XIAOAI = "pref_handle_allow_xiaoai";
    private static final String PREF_KEY_IS_DOWNGRADE = "pref_key_is_downgrade";

    /**
     * Key for the acceptance flag inside the cta_sha_pref file, not inside the default store.
     */
    private static final String PREF_KEY_ACCEPTED = "cta.pref.accepted";
    /**
     * Name of the Android preference file that holds the acceptance, first-handle and
     * update-remind flags.
     */
    private static final String CTA_SHA_PREF_NAME = "cta_sha_pref";
    /**
     * Name of the file whose keys are the file-name strings passed to the audio time methods.
     */
    private static final String AUDIO_TIME_PREF_NAME = "audio_time_pref";
    /**
     * Used both as the preference file name and as the one key stored inside that file.
     */
    private static final String PREFERENCE_ACCOUNT_STRING = "account_string";

    /**
     * Stored in the cta_sha_pref file and read with a default of true.
     */
    private static final String UPDATE_REMIND_AGAIN = "update_not_again";
    private static final String POP_DIALOG_TIME = "pop_dialog_time";

    private static final boolean VALUE_IS_FIRST_TODO_SYNC = true;
    private static final boolean VALUE_IS_IN_FULL_WINDOW = false;

    /**
     * Both introduction flags default to false, so a fresh store reads false until the matching
     * setter stores true.
     */
    public static boolean getAddIntroduction(Context context) {
        return getBooleanPreference(context, PREFERENCE_ADD_INTRODUCTION, false);
    }

    public static void setAddIntroduction(Context context, boolean isAdded) {
        setBooleanPreference(context, PREFERENCE_ADD_INTRODUCTION, isAdded);
    }

    public static boolean getAddTodoIntroduction(Context context) {
        return getBooleanPreference(context, PREFERENCE_ADD_TODO_INTRODUCTION, false);
    }

    public static void setAddTodoIntroduction(Context context, boolean isAdded) {
        setBooleanPreference(context, PREFERENCE_ADD_TODO_INTRODUCTION, isAdded);
    }

    /**
     * The context-less accessors pass NoteApp.getInstance(). Because getDefaultSharedPreferences
     * does not use its argument, they reach the same store as the Context variants.
     */
    public static void setCleanAccountCachePref(boolean isClean) {
        setBooleanPreference(NoteApp.getInstance(), PREF_CLEAN_ACCOUNT_CACHE, isClean);
    }

    public static boolean getCleanAccountCachePref() {
        return getBooleanPreference(NoteApp.getInstance(), PREF_CLEAN_ACCOUNT_CACHE, false);
    }

    public static void setIsKeyRegistered(boolean isRegistered) {
        setBooleanPreference(NoteApp.getInstance(), PREF_KEY_IS_KEY_REGISTERED, isRegistered);
    }

    public static boolean getIsKeyRegistered() {
        return getBooleanPreference(NoteApp.getInstance(), PREF_KEY_IS_KEY_REGISTERED, false);
    }

    /**
     * In pad mode this returns false without reading the store. A value saved by setGridMode is
     * kept but ignored until pad mode is off. Outside pad mode an unset value reads as true.
     */
    public static boolean getGridMode(Context context) {
        if (RomUtils.isPadMode()) return false;
        return getBooleanPreference(context, PREFERENCE_GRID_MODE, true);
    }

    /**
     * Stores the value even in pad mode, where getGridMode does not read it back.
     */
    public static void setGridMode(Context context, boolean mode) {
        setBooleanPreference(context, PREFERENCE_GRID_MODE, mode);
    }

    public static boolean getUpdateAttachmentDir(Context context) {
        return getBooleanPreference(context, PREFERENCE_UPDATE_ATTACHMENT_DIR, false);
    }

    public static void setUpdateAttachmentDir(Context context, boolean isbool) {
        setBooleanPreference(context, PREFERENCE_UPDATE_ATTACHMENT_DIR, isbool);
    }

    /**
     * Reads the stored index, with defaultSize as the fallback when the key is absent, then
     * range-checks it against the number of text appearance resources before returning it.
     */
    public static int getFontSize(Context context, int defaultSize) {
        SharedPreferences sp = getDefaultSharedPreferences(context);
        int value =  sp.getInt(PREFERENCE_FONT_SIZE, defaultSize);
        // Only the upper bound is tested. For example, if getResourcesSize() returns 5, a stored 7
        // is overwritten with defaultSize and defaultSize is returned, so the out-of-range value
        // is not read again.
        if (value >= ResourceParser.TextAppearanceResources.getResourcesSize()) {
            sp.edit().putInt(PREFERENCE_FONT_SIZE, defaultSize).apply();
            value = defaultSize;
        }
        // Set on every read, including the reset case, so the stat field matches the value the
        // caller receives.
        GlobalStat.Status.fontSizeId = value;
        return value;
    }

    /**
     * Stores the index as given; its range is checked only when getFontSize reads it back.
     */
    public static void setFontSize(Context context, int index) {
        setIntegerPreference(context, PREFERENCE_FONT_SIZE, index);
    }

    public static void setNoteSortWay(Context context, int sortId){
        setIntegerPreference(context, PREF_KEY_NOTE_SORT, sortId);
    }

    /**
     * sortId is only the fallback used when nothing is stored. The value read is also copied to
     * GlobalStat.Status.noteSortWayId on every call.
     */
    public static int getNoteSortWay(Context context, int sortId){
        int way = getIntegerPreference(context, PREF_KEY_NOTE_SORT, sortId);
        GlobalStat.Status.noteSortWayId = way;
        return way;
    }

    public static void setNoteHomePageArrayWay(Context context, int arrayId){
        setIntegerPreference(context, PREF_KEY_NOTE_HOMEPAGE_ARRAY, arrayId);
    }

    /**
     * arrayId is the fallback when the key is unset. Unlike getNoteSortWay, nothing is copied to
     * GlobalStat here.
     */
    public static int getNoteHomePageArrayWay(Context context, int arrayId){
        int arrayWay = getIntegerPreference(context, PREF_KEY_NOTE_HOMEPAGE_ARRAY,arrayId);
        return arrayWay;
    }

    public static boolean getTouchThroughTip(Context context) {
        return getBooleanPreference(context, PREF_KEY_SHOW_TOUCH_THROUGH_TIP, false);
    }

    public static void setTouchThroughTip(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_SHOW_TOUCH_THROUGH_TIP, isbool);
    }

    /**
     * The account, secret-key and permission-info flags below all default to false, so an unset
     * key reads the same as an explicit false.
     */
    public static boolean getAccountChecked(Context context) {
        return getBooleanPreference(context, PREF_KEY_ACCOUNT_CHECKED, false);
    }

    public static void setAccountChecked(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_ACCOUNT_CHECKED, isbool);
    }

    public static boolean getSecretKeyGenerated(Context context) {
        return getBooleanPreference(context, PREF_KEY_SECRET_KEY_GENERATED, false);
    }

    public static void setSecretKeyGenerated(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_SECRET_KEY_GENERATED, isbool);
    }

    public static boolean getKoreaPermissionInfoShowed(Context context) {
        return getBooleanPreference(context, PREF_KEY_PERMISSION_INFO_FOR_KOREA_SHOWED, false);
    }

    public static void setKoreaPermissionInfoShowed(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_PERMISSION_INFO_FOR_KOREA_SHOWED, isbool);
    }

    public static boolean getPostNotificationsPermissionInfoShowed(Context context) {
        return getBooleanPreference(context, PREF_KEY_PERMISSION_INFO_FOR_POST_NOTIFICATIONS, false);
    }

    public static void setPostNotificationsPermissionInfoShowed(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_PERMISSION_INFO_FOR_POST_NOTIFICATIONS, isbool);
    }

    /**
     * Defaults to false when the key has never been written.
     */
    public static boolean getShowRecoverNotesHint(Context context) {
        return getBooleanPreference(context, PREF_SHOW_RECOVER_NOTE_HINT, false);
    }

    public static void setShowRecoverNotesHint(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_SHOW_RECOVER_NOTE_HINT, isbool);
    }

    public static boolean getSkipConfirmForQuickDelete(Context context) {
        return getBooleanPreference(context, PREF_KEY_SKIP_CONFIRM_FOR_QUICK_DELETE, false);
    }

    /**
     * Defaults to false. Its setter is not in this class, so the value comes only from other
     * writers of the same key.
     */
    public static boolean getShowRootFolderInHomepage(Context context) {
        return getBooleanPreference(context, PREF_KEY_SHOW_ROOT_FOLDER_IN_HOMEPAGE, false);
    }

    public static void setSkipConfirmForQuickDelete(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_SKIP_CONFIRM_FOR_QUICK_DELETE, isbool);
    }

    public static boolean getHintPasswordUpgrade(Context context) {
        return getBooleanPreference(context, PREF_KEY_HINT_PASSWORD_UPGRADE, false);
    }

    public static void setHintPasswordUpgrade(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_HINT_PASSWORD_UPGRADE, isbool);
    }

    /**
     * Returns 0 when no module has been stored.
     */
    public static int getPrefLastUseModule(Context context) {
        return getIntegerPreference(context, PREF_LAST_USE_MODULE, 0);
    }

    public static void setPrefLastUseModule(Context context, int num) {
        setIntegerPreference(context, PREF_LAST_USE_MODULE, num);
    }

    /**
     * Plain boolean with a default of false; the meaning of true and false is up to the callers.
     */
    public static boolean getRemindType(Context context) {
        return getBooleanPreference(context, PREFERENCE_REMIND_TYPE, false);
    }

    public static void setRemindType(Context context, boolean type) {
        setBooleanPreference(context, PREFERENCE_REMIND_TYPE, type);
    }

    /**
     * Defaults to true, unlike most flags here, so it reads true until set to false.
     */
    public static boolean getShowFinishedTodo(Context context) {
        return getBooleanPreference(context, PREFERENCE_SHOW_FINISH, true);
    }

    public static void setShowFinishedTodo(Context context, boolean type) {
        setBooleanPreference(context, PREFERENCE_SHOW_FINISH, type);
    }

    public static boolean getEnableFloatMode(Context context) {
        return getBooleanPreference(context, PREFERENCE_ENABLE_FLOAT_MODE, false);
    }

    /**
     * Within this class only this setter updates GlobalStat.Status.isQuickNote. getEnableFloatMode
     * reads the store alone and never refreshes that field.
     */
    public static void setEnableFloatMode(Context context, boolean type) {
        GlobalStat.Status.isQuickNote = type;
        setBooleanPreference(context, PREFERENCE_ENABLE_FLOAT_MODE, type);
    }

    public static void setFullWindowGestureY(@NonNull Context context, int y) {
        setIntegerPreference(context, PREFERENCE_FULLWINDOWGESTUREY, y);
    }

    /**
     * Returns VALUE_FLOAT_INVALID_Y (-1) when nothing is stored, so a stored -1 and an absent
     * value cannot be told apart.
     */
    public static int getFullWindowGestureY(@NonNull Context context) {
        return getIntegerPreference(context, PREFERENCE_FULLWINDOWGESTUREY, VALUE_FLOAT_INVALID_Y);
    }

    public static void setNavigationbarY(@NonNull Context context, int y) {
        setIntegerPreference(context, PREFERENCE_NAVIGATIONBAR_Y, y);
    }

    /**
     * Same fallback as getFullWindowGestureY: -1 when the key is unset.
     */
    public static int getNavigationbarY(@NonNull Context context) {
        return getIntegerPreference(context, PREFERENCE_NAVIGATIONBAR_Y, VALUE_FLOAT_INVALID_Y);
    }


    public static void setIsFullWindow(@NonNull Context context, boolean value) {
        setBooleanPreference(context, PREFERENCE_IS_IN_FULL_WINDOW, value);
    }

    /**
     * Defaults to false through VALUE_IS_IN_FULL_WINDOW.
     */
    public static boolean getIsFullWindow(@NonNull Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_IN_FULL_WINDOW, VALUE_IS_IN_FULL_WINDOW);
    }

    public static boolean getEnableExcerptLinkFloat(@NonNull Context context) {
        return getBooleanPreference(context, PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT, false);
    }

    /**
     * Reads the key that setEnableSuperSummaryFloat writes, with a default of false.
     */
    public static boolean getEnableSupportSummary(@NonNull Context context) {
        return getBooleanPreference(context, PREFERENCE_ENABLE_SUPER_SUMMARY_FLOAT, false);
    }

    public static void setEnableExcerptLinkFloat(@NonNull Context context, boolean type) {
        setBooleanPreference(context, PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT, type);
    }

    public static void setEnableSuperSummaryFloat(@NonNull Context context, boolean type) {
        setBooleanPreference(context, PREFERENCE_ENABLE_SUPER_SUMMARY_FLOAT, type);
    }

    /**
     * Paired with getIsFirstTodoSync. Storing false is the only way to end the default-true state.
     */
    public static void setIsFirstTodoSync(Context context, boolean isFirst) {
        setBooleanPreference(context, PREF_FIRST_TODO_SYNC, isFirst);
    }

    /**
     * With VALUE_IS_FIRST_TODO_SYNC as the default, the first read on a fresh store returns true.
     */
    public static boolean getIsFirstTodoSync(Context context) {
        return getBooleanPreference(context, PREF_FIRST_TODO_SYNC, VALUE_IS_FIRST_TODO_SYNC);
    }

    public static void setPrefDeleteTodoGuide(Context context, boolean isDelete) {
        setBooleanPreference(context, PREF_DELETE_TODO_GUIDE, isDelete);
    }

    public static boolean getPrefDeleteTodoGuide(Context context) {
        return getBooleanPreference(context, PREF_DELETE_TODO_GUIDE, false);
    }

    public static void setIsFirstEnableTodo(Context context, boolean isFirst) {
        setBooleanPreference(context, PREF_FIRST_ENABLE_TODO, isFirst);
    }

    /**
     * Defaults to true, so it reads true until setIsFirstEnableTodo(false) is stored.
     */
    public static boolean getIsFirstEnableTodo(Context context) {
        return getBooleanPreference(context, PREF_FIRST_ENABLE_TODO, true);
    }

    public static void setIsFirstActiveTodoAnimation(Context context, boolean isFirst) {
        setBooleanPreference(context, PREF_FIRST_ACTIVE_TODO_ANIMATION, isFirst);
    }

    public static boolean getIsFirstActiveTodoAnimation(Context context) {
        return getBooleanPreference(context, PREF_FIRST_ACTIVE_TODO_ANIMATION, true);
    }

    /**
     * Shared reader behind most boolean accessors. defaultValue is returned only when the key is
     * absent from the store given by getDefaultSharedPreferences.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        return pref.getBoolean(key, defaultValue);
    }

    /**
     * Each call opens its own editor and applies a single key. Several setters called in a row are
     * separate edits, not one atomic change.
     */
    public static void setBooleanPreference(Context context, String key, boolean value) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        pref.edit().putBoolean(key, value).apply();
    }

    /**
     * Shared int reader. defaultValue covers an absent key.
     */
    public static int getIntegerPreference(Context context, String key, int defaultValue) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        return pref.getInt(key, defaultValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        pref.edit().putInt(key, value).apply();
    }

    /**
     * Shared long reader used by the sort, water marker, time and report accessors, which all pass
     * 0 as the default.
     */
    public static long getLongPreference(Context context, String key, long defaultValue) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        return pref.getLong(key, defaultValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        pref.edit().putLong(key, value).apply();
    }

    /**
     * May return null if the caller passes null as the default and the key is absent.
     */
    public static String getStringPreference(Context context, String key, String defaultValue) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        return pref.getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences pref = getDefaultSharedPreferences(context);
        pref.edit().putString(key, value).apply();
    }

    /**
     * Always returns DatabaseSharedPreferences.getDefault() and does not use the context, so any
     * Context, including the NoteApp instance, reaches the same store.
     */
    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return DatabaseSharedPreferences.getDefault();
    }

    public static void setDowngrade(Context context, boolean isbool) {
        setBooleanPreference(context, PREF_KEY_IS_DOWNGRADE, isbool);
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    public static boolean getDowngrade(Context context) {
        return getBooleanPreference(context, PREF_KEY_IS_DOWNGRADE, false);
    }

    public static void setFirstEnterMindNote(@NonNull Context context, boolean value) {
        setBooleanPreference(context, PREF_KEY_FIRST_ENTER_MIND_NOTE, value);
    }

    /**
     * Defaults to true, so the first read on a fresh store reports a first entry.
     */
    public static boolean getFirstEnterMindNote(@NonNull Context context) {
        return getBooleanPreference(context, PREF_KEY_FIRST_ENTER_MIND_NOTE, true);
    }

    /**
     * Opened from the NoteApp instance in private mode on each call. Android caches preference
     * files by name, so repeated calls share one object.
     */
    private static SharedPreferences getCTASharedPreferences() {
        return NoteApp.getInstance().getSharedPreferences(CTA_SHA_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Written with apply, which updates the in-memory values at once and writes the file in the
     * background.
     */
    public static void setCTAAccepted(boolean accepted) {
        getCTASharedPreferences().edit().putBoolean(PREF_KEY_ACCEPTED, accepted).apply();
    }

    /**
     * International builds always count as accepted; otherwise the stored user choice decides.
     */
    public static boolean isCTAAccepted() {
        // On these builds the stored flag is never read, so setCTAAccepted has no effect on the
        // result.
        if (RomUtils.isInternationalBuild()) {
            return true;
        }
        return getCTASharedPreferences().getBoolean(PREF_KEY_ACCEPTED, false);
    }

    public static void setFirstHandle(boolean isFirst) {
        getCTASharedPreferences().edit().putBoolean(PREF_KEY_IS_FIRST_HANDLE, isFirst).apply();
    }

    /**
     * True only while the first-handle flag is unset or true and isCTAAccepted is false. For
     * example, an unset flag with no acceptance gives true; after setCTAAccepted(true) it gives
     * false even if setFirstHandle was never called. On international builds it is always false.
     */
    public static boolean isFirstHandle() {
        return getCTASharedPreferences().getBoolean(PREF_KEY_IS_FIRST_HANDLE, true) && !isCTAAccepted();
    }

    /**
     * Separate file that maps whatever name strings callers pass to int times.
     */
    public static SharedPreferences getAudioTimeSharedPref() {
        return NoteApp.getInstance().getSharedPreferences(AUDIO_TIME_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Storing under a name that already exists overwrites its earlier time.
     */
    public static void setAudioTimeByFileName(String value, int time) {
        getAudioTimeSharedPref().edit().putInt(value, time).apply();
    }

    /**
     * Returns -1 when no time is stored for that name.
     */
    public static int getAudioTimeByFileName(String value) {
        return getAudioTimeSharedPref().getInt(value, -1);
    }

    /**
     * The file and the single key inside it share the name account_string.
     */
    public static SharedPreferences getAccountSharedPref() {
        return NoteApp.getInstance().getSharedPreferences(PREFERENCE_ACCOUNT_STRING, Context.MODE_PRIVATE);
    }

    public static void setAccountStringName(String value) {
        getAccountSharedPref().edit().putString(PREFERENCE_ACCOUNT_STRING, value).apply();
    }

    /**
     * Returns an empty string, not null, when no name is stored.
     */
    public static String getAccountStringName() {
        return getAccountSharedPref().getString(PREFERENCE_ACCOUNT_STRING, "");
    }

    /**
     * 控制是否允许联网
     */
    public static void setAllowNetwork(Context context, boolean type) {
        setBooleanPreference(context, PREF_ALLOW_NETWORK, type);
    }

    /**
     * Defaults to false, so this reads false until setAllowNetwork(true) has been stored.
     */
    public static boolean getAllowNetwork(Context context) {
        return getBooleanPreference(context, PREF_ALLOW_NETWORK, false);
    }

    /**
     * The handle flags are separate keys from the matching allow flags and change independently of
     * them. Both kinds default to false.
     */
    public static void setHandleAllowNetwork(Context context, boolean type) {
        setBooleanPreference(context, PREF_HANDLE_ALLOW_NETWORK, type);
    }

    public static boolean getHandleAllowNetwork(Context context) {
        return getBooleanPreference(context, PREF_HANDLE_ALLOW_NETWORK, false);
    }

    public static void setAllowXiaoai(Context context, boolean type) {
        setBooleanPreference(context, PREF_ALLOW_XIAOAI, type);
    }

    /**
     * Defaults to false when the key is unset.
     */
    public static boolean getAllowXiaoai(Context context) {
        return getBooleanPreference(context, PREF_ALLOW_XIAOAI, false);
    }

    public static void setHandleAllowXiaoai(Context context, boolean type) {
        setBooleanPreference(context, PREF_HANDLE_ALLOW_XIAOAI, type);
    }

    public static boolean getHandleAllowXiaoai(Context context) {
        return getBooleanPreference(context, PREF_HANDLE_ALLOW_XIAOAI, false);
    }

    /**
     * Stored in the default store through the NoteApp instance; the getter defaults to false.
     */
    public static void setPrefShowGestureGuide(boolean show) {
        setBooleanPreference(NoteApp.getInstance(), PREF_SHOW_GESTURE_GUIDE, show);
    }

    public static boolean getPrefShowGestureGuide() {
        return getBooleanPreference(NoteApp.getInstance(), PREF_SHOW_GESTURE_GUIDE, false);
    }

    /**
     * The max sort id, sort etag and water marker are three independent long entries, each reading
     * 0 when unset.
     */
    public static void setMaxSortID(long sortId) {
        setLongPreference(NoteApp.getInstance(), PREF_KEY_MAX_SORT_ID, sortId);
    }

    public static long getMaxSortID() {
        return getLongPreference(NoteApp.getInstance(), PREF_KEY_MAX_SORT_ID, 0);
    }

    public static void setSortEtag(long value) {
        setLongPreference(NoteApp.getInstance(), PREF_KEY_SORT_ETAG, value);
    }

    public static long getSortEtag() {
        return getLongPreference(NoteApp.getInstance(), PREF_KEY_SORT_ETAG, 0);
    }

    public static void setWaterMarker(long marker) {
        setLongPreference(NoteApp.getInstance(), PREF_KEY_WATER_MARKER, marker);
    }

    public static long getWaterMarker() {
        return getLongPreference(NoteApp.getInstance(), PREF_KEY_WATER_MARKER, 0);
    }

    public static boolean getIsNeedSyncTitle(Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_NEED_SYNC_TITLE, false);
    }

    /**
     * Setters in this group take no Context and use the NoteApp instance, while the matching
     * getters accept one; both reach the same default store.
     */
    public static void setIsNeedSyncTitle(boolean needSync) {
        setBooleanPreference(NoteApp.getInstance(), PREFERENCE_IS_NEED_SYNC_TITLE, needSync);
    }

    public static void setMarketCode(Context context, int code) {
        setIntegerPreference(context, LAST_MARKET_CODE, code);
    }

    public static int getMarketCode(Context context) {
        return getIntegerPreference(context, LAST_MARKET_CODE, 0);
    }

    /**
     * Kept in the cta_sha_pref file next to the acceptance flags, not in the default store.
     */
    public static void setUpdateRemindAgain(boolean isNotAgain) {
        getCTASharedPreferences().edit().putBoolean(UPDATE_REMIND_AGAIN, isNotAgain).apply();
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isUpdateRemindAgain() {
        return getCTASharedPreferences().getBoolean(UPDATE_REMIND_AGAIN, true);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getPopDialogTime() {
        return getLongPreference(NoteApp.getInstance(), POP_DIALOG_TIME, 0);
    }

    public static void setPopDialogTime(long time) {
        setLongPreference(NoteApp.getInstance(), POP_DIALOG_TIME, time);
    }


    /**
     * The three upgrade and sync flags below each default to false and are stored independently.
     */
    public static boolean getIsNeedFullUpgrade(Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_NEED_FULL_UPGRADE, false);
    }

    public static void setIsNeedFullUpgrade(boolean needSync) {
        setBooleanPreference(NoteApp.getInstance(), PREFERENCE_IS_NEED_FULL_UPGRADE, needSync);
    }

    public static boolean getIsNeedFullUpgradeWithHandwrite(Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_NEED_FULL_UPGRADE_WITH_HANDWRITE, false);
    }

    public static void setIsNeedFullUpgradeWithHandwrite(boolean needSync) {
        setBooleanPreference(NoteApp.getInstance(), PREFERENCE_IS_NEED_FULL_UPGRADE_WITH_HANDWRITE, needSync);
    }

    public static boolean getIsPcStopSync(Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_PC_STOP_SYNC, false);
    }

    public static void setIsPcStopSync(boolean needSync) {
        setBooleanPreference(NoteApp.getInstance(), PREFERENCE_IS_PC_STOP_SYNC, needSync);
    }

    /**
     * Defaults to false. The setter takes no Context and always uses the NoteApp instance.
     */
    public static boolean getIsFloatNotesExpand(Context context) {
        return getBooleanPreference(context, PREFERENCE_IS_FLOAT_NOTES_EXPAND, false);
    }

    public static void setFloatNotesExpand(boolean expand) {
        setBooleanPreference(NoteApp.getInstance(), PREFERENCE_IS_FLOAT_NOTES_EXPAND, expand);
    }

    /**
     * Checks whether the key is present, not its value. A stored empty string still counts; only
     * removeTempAudioFile makes this false.
     */
    public static boolean hasTempAudioFile() {
        // All four temp-audio methods open the NoteApp preference file for a null name instead of
        // using getDefaultSharedPreferences. They must keep using the same name, or the saved path
        // will not be found.
        return NoteApp.getInstance().getSharedPreferences((String) null, Context.MODE_PRIVATE).contains(PREF_KEY_TEMP_SAVE_AUDIO_FILE);
    }

    /**
     * Returns an empty string when the key is absent. Use hasTempAudioFile to tell an absent path
     * from a stored empty one.
     */
    public static String getTempAudioFile() {
        return NoteApp.getInstance().getSharedPreferences((String) null, Context.MODE_PRIVATE).getString(PREF_KEY_TEMP_SAVE_AUDIO_FILE, "");
    }

    /**
     * Overwrites any path saved earlier; only one temporary path is kept at a time.
     */
    public static void saveTempAudioFile(String path) {
        NoteApp.getInstance().getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().putString(PREF_KEY_TEMP_SAVE_AUDIO_FILE, path).apply();
    }

    /**
     * Removes the key entirely, unlike saving an empty path, which would leave hasTempAudioFile
     * true.
     */
    public static void removeTempAudioFile() {
        NoteApp.getInstance().getSharedPreferences((String) null, Context.MODE_PRIVATE).edit().remove(PREF_KEY_TEMP_SAVE_AUDIO_FILE).apply();
    }

    public static void setPadFirstCreateTime(long time) {
        setLongPreference(NoteApp.getInstance(), PREF_PAD_FIRST_CREATE_TIME, time);
    }

    /**
     * Returns 0 when no time has been stored.
     */
    public static long getPadFirstCreateTime() {
        return getLongPreference(NoteApp.getInstance(), PREF_PAD_FIRST_CREATE_TIME, 0);
    }

    /**
     * Returns 0 until setLastGlobalReportTime has stored a value.
     */
    public static long getLastGlobalReportTime(Context context) {
        return getLongPreference(context, LAST_SETTINGS_REPORT_TIME, 0);
    }

    public static void setLastGlobalReportTime(Context context, long time) {
        setLongPreference(context, LAST_SETTINGS_REPORT_TIME, time);
    }

    public static void setLastCallNoteData(long time) {
        setLongPreference(NoteApp.getInstance(), LAST_CALL_NOTE_DATA, time);
    }

    /**
     * Returns 0 when the key is unset, like the other long accessors here.
     */
    public static long getLastCallNoteData() {
        return getLongPreference(NoteApp.getInstance(), LAST_CALL_NOTE_DATA, 0);
    }
}
