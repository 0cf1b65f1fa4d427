/*
 * Collects usage statistics for the notes app and sends them through the MiStat library. Nearly
 * every public method eventually passes through a few gated wrappers: trackEvent,
 * trackEventStatus, trackCalculateEvent, and the property setters. Each wrapper returns early
 * unless Holder.ENABLED is true and isMonkeyMode is false. Higher-level recorders build
 * MiStatParams from images, note text, provider queries or preferences, then hand them to those
 * wrappers. getCurrentHour keeps a shared hour cache in static fields that both per-hour recorders
 * read.
 */
package com.miui.notes.tool;

import com.miui.common.tool.ImageUtils;
import com.miui.common.tool.TextProcessUtils;
import com.miui.common.tool.Utils;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.miui.notes.NoteApp;
import com.miui.notes.cta.CTAManager;
import com.miui.notes.provider.NotesProvider;
import com.miui.notes.theme.util.ResourceManager;
import com.xiaomi.stat.MiStat;
import com.xiaomi.stat.MiStatParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import miui.os.Build;
import com.miui.notes.provider.Notes;

/**
 * The public string constants are the event, group and property names that callers pass back into
 * the tracking methods. The private constants are used only by the recorders in this class.
 */
public class MiStatHelper {

    private static final String TAG = "MiStatHelper";

    public static final int UI_HOMEPAGE = 100;
    public static final int UI_MOVE_TO  = 200;

    // Event group
    public static final String GROUP_USER             = "user";
    public static final String GROUP_NOTE             = "note";
    public static final String GROUP_RECORD           = "record";
    public static final String GROUP_EXPER            = "exper";
    public static final String GROUP_FUNC             = "func";
    public static final String GROUP_NOTE_COUNTER     = "note_counter";
    private static final String GROUP_ATTACHMENT      = "group_attachment";

    // Home page
    public static final String EVENT_DEFAULT_HOMEPAGE = "default_homepage";
    /**
     * These event names carry the per-category totals computed by recordNoteInfo and
     * recordAttachmentNoteInfo.
     */
    private static final String EVENT_ALL_NOTE_SUM         = "all_note_sum";
    private static final String EVENT_CUSTOM_FOLDER_SUM    = "custom_folder_sum";
    private static final String EVENT_HIDDEN_NOTE_SUM      = "hidden_note_sum";
    private static final String EVENT_ALARM_NOTE_SUM       = "alarm_note_sum";
    private static final String EVENT_ATTACHMENT_NOTE_SUM  = "attachment_note_sum";

    public static final String EVENT_HOMEPAGE_LONG_PRESS = "homepage_long_press";
    public static final String EVENT_HOMEPAGE_ADD_NOTE   = "homepage_add_note";
    public static final String EVENT_HOMEPAGE_DELETE_FOLDER = "homepage_delete_folder";
    public static final String EVENT_HOMEPAGE_MOVE_NOTE  = "homepage_move_note";
    public static final String EVENT_HOMEPAGE_DELETE_NOTE = "homepage_delete_note";
    public static final String EVENT_HOMEPAGE_NEW_FOLDER = "homepage_new_folder";
    public static final String EVENT_HOMEPAGE_SET_PIN    = "homepage_set_pin";
    public static final String EVENT_HOMEPAGE_OPEN_NOTE  = "homepage_open_note";
    public static final String EVENT_HOMEPAGE_SET_HIDDEN = "homepage_set_hidden";
    public static final String EVENT_HOMEPAGE_OPEN_FOLDER  = "homepage_open_folder";
    public static final String EVENT_HOMEPAGE_QUERY_NOTE = "homepage_query_note";
    public static final String EVENT_HOMEPAGE_ADD_AUDIO_NOTE = "homepage_add_audio_note";
    public static final String EVENT_HOMEPAGE_GROUP = "group_new_folder";
    public static final String EVENT_TO_TRASH_FOLDER     = "to_trash_folder";
    public static final String EVENT_TO_PRIVATE_FOLDER   = "to_private_folder";
    public static final String EVENT_TO_FOLDER           = "to_folder";
    public static final String EVENT_PHONEFOLDER_NEW_FOLDER = "phonefolder_new_folder";
    public static final String EVENT_HOMEPAGE_UNSET_PIN  = "homepage_unset_pin";
    public static final String EVENT_HOMEPAGE_ACTION_MODE_BUTTON2 = "homepage_select_all_or_not";
    public static final String EVENT_TO_SETTING          = "to_settings";

    public static final String EVENT_TRASH_FOLDER_RESTORE            = "trash_folder_restore";
    public static final String EVENT_TRASH_FOLDER_DELETE_FOREVER     = "trash_folder_delete_forever";
    public static final String EVENT_TRASH_FOLDER_ACTION_MODE_BUTTON2 = "trash_folder_select_all_or_not";

    //Move to
    public static final String EVENT_FOLDER_ADD_NOTE     = "folder_add_note";
    public static final String EVENT_FOLDER_RENAME       = "folder_rename";
    public static final String EVENT_FOLDER_DELETE       = "folder_delete";

    // Editor
    public static final String EVENT_EDITOR_VIEW_MODE = "editor_view_mode";
    public static final String EVENT_EDITOR_DONE      = "editor_done";

    public static final String EVENT_EDITOR_TOOLBAR_AUDIO     = "editor_toolbar_audio";
    public static final String EVENT_EDITOR_TOOLBAR_SIZE      = "editor_toolbar_size";
    public static final String EVENT_EDITOR_TOOLBAR_BOLD      = "editor_toolbar_bold";
    public static final String EVENT_EDITOR_TOOLBAR_ITALIC    = "editor_toolbar_italic";
    public static final String EVENT_EDITOR_TOOLBAR_UNDERLINE = "editor_toolbar_underline";
    public static final String EVENT_EDITOR_TOOLBAR_RICHTEXT  = "editor_toolbar_richtext";
    public static final String EVENT_EDITOR_TOOLBAR_IMAGE     = "editor_toolbar_image";
    public static final String EVENT_EDITOR_TOOLBAR_CHECKBOX  = "editor_toolbar_checkbox";
    public static final String EVENT_EDITOR_TOOLBAR_THEME     = "editor_toolbar_theme";
    public static final String EVENT_EDITOR_TOOLBAR_DELETE    = "editor_toolbar_delete";
    public static final String EVENT_EDITOR_TOOLBAR_MORE      = "editor_toolbar_more";
    public static final String EVENT_EDITOR_TOOLBAR_UNDO      = "editor_toolbar_undo";
    public static final String EVENT_EDITOR_TOOLBAR_REDO      = "editor_toolbar_redo";
    public static final String EVENT_EDITOR_TOOLBAR_VIEW_THEME = "editor_toolbar_view_theme";
    public static final String EVENT_EDITOR_TOOLBAR_CENTER    = "editor_toolbar_center";
    public static final String EVENT_EDITOR_TOOLBAR_RIGHT     = "editor_toolbar_right";

    public static final String EVENT_EDITOR_TO_EDIT_MODE = "editor_to_edit_mode";
    public static final String EVENT_EDITOR_EDIT_MODE    = "editor_edit_mode";
    public static final String EVENT_EDITOR_SEND_TO_DESKTOP = "editor_send_to_desktop";
    public static final String EVENT_EDITOR_SET_ALARM    = "editor_set_alarm";
    public static final String EVENT_EDITOR_SET_HIDDEN   = "editor_set_hidden";
    public static final String EVENT_EDITOR_SET_UNHIDDEN = "editor_set_unhidden";
    public static final String EVENT_EDITOR_TOOLBAR_SHARE = "editor_toolbar_share";
    public static final String EVENT_EDITOR_MOVE_TO      = "editor_move_to";
    public static final String EVENT_EDITOR_SET_COLOR_THEME = "editor_set_color_theme";
    public static final String EVENT_EDITOR_TAKE_PHOTO   = "editor_take_photo";
    public static final String EVENT_EDITOR_SELECT_FROM_GALLERY = "editor_select_from_gallery";

    // Share
    public static final String EVENT_SHARE_WEIBO         = "share_weibo";
    public static final String EVENT_SHARE_TEXT          = "share_text";
    public static final String EVENT_SHARE_IMAGE         = "share_image";

    // Sync
    public static final String EVENT_SYNC_START_PULL         = "sync_start_pull";
    public static final String EVENT_SYNC_FINISH_PULL        = "sync_finish_pull";
    public static final String EVENT_SYNC_FINALLY_PULL       = "sync_finally_pull";
    public static final String EVENT_SYNC_PULL_FAIL_REASON   = "sync_pull_fail_reason";
    public static final String EVENT_SYNC_PULL_SUCCESS_RATE  = "sync_pull_success_rate";
    public static final String EVENT_SYNC_START_PUSH         = "sync_start_push";
    public static final String EVENT_SYNC_FINISH_PUSH        = "sync_finish_push";
    public static final String EVENT_SYNC_PUSH_SUCCESS_RATE  = "sync_push_success_rate";
    public static final String EVENT_SYNC_START_DOWN         = "sync_start_down";
    public static final String EVENT_SYNC_FINISH_DOWN        = "sync_finish_down";

    // Remind
    public static String GROUP_REMIND                    = "remind";
    public static String EVENT_REMIND                    = "event_remind";
    public static final String PARAM_KEY_REMIND_TYPE     = "remind_type";

    public static final String EVENT_NEW_NOTE_PER_HOUR   = "new_note_per_hour";

    // param keys for event
    private static final String PARAM_KEY_OPERATION_TYPE = "operation_type";

    /**
     * Key under which trackEventStatus stores its status string.
     */
    private static final String PARAM_STATUS           = "status";

    /**
     * Key under which trackCalculateEvent stores its numeric value.
     */
    private static final String PARAM_CALCULATE_VALUE  = "calculate_value";

    /**
     * Values that setMiStatForCheckBox writes for a checked or unchecked box.
     */
    private static final String PARAM_VALUE_OPEN       = "open";
    private static final String PARAM_VALUE_CLOSE      = "close";

    private static final String PARAM_PIC_UPPER_FOLDER = "pic_upper_folder";
    private static final String PARAM_IMAGE_WIDTH = "img_width";
    private static final String PARAM_IMAGE_HEIGHT = "img_height";
    private static final String PARAM_IMAGE_ASPECT_RATIO = "img_width_height_ratio";
    private static final int IMAGE_ASPECT_RATIO_ACCURACY = 1000;   // the precision of image aspect ratio
    private static final String PARAM_IMAGE_PIXELS = "img_pixels";

    private static final String PARAM_NOTE_URLS = "note_urls";
    private static final String PARAM_NOTE_WEB_URLS = "saved_note_web_urls";
    private static final String PARAM_NOTE_EMAIL_URLS = "saved_note_email_urls";
    private static final String PARAM_NOTE_NUMBER_URLS = "saved_note_number_urls";

    private static final String PARAM_THEME_NAME = "theme_name";

    /**
     * Parameter key for the hour of day, 0 to 23, sent by recordNewNotePerHour.
     */
    public static final String PARAM_NEW_NOTE_HOUR = "new_note_hour";

    // Events for notes count in different ranges
    private static final String EVENT_SAVED_NOTE_WORDS = "saved_note_words";
    private static final String EVENT_SAVED_NOTE_URLS = "saved_note_urls";
    private static final String EVENT_SAVED_NOTE_THEME = "saved_note_theme";

    // Events for record
    public static final String EVENT_RECORD_TIME = "note_audio_record_time";

    // Image
    private static final String EVENT_NOTE_IMAGE_INFO = "note_image_info";
    private static final String EVENT_PIC_SOURCE = "pic_source";

    // Note merge
    private static final String EVENT_NOTE_MERGE_OPERATION = "note_merge_operation";

    // Properties record
    private static final String PROP_FONT_SIZE = "font_size";
    private static final String PROP_SORT_WAY = "sort_way";
    private static final String PROP_ONLY_QUICK_NOTES = "only_quick_notes";
    private static final String PROP_QUICK_DELETE = "quick_delete";
    public static final String PROP_LIST_MODE = "list_mode";
    /**
     * Base of the per-hour property names. recordActiveUserPerHour appends "_" and the hour,
     * giving for example active_user_per_hour_9.
     */
    public static final String PROP_ACTIVE_USER_PER_HOUR = "active_user_per_hour";


    // properties of note number
    private static final String PROFILE_ALL_NOTE_SUM          = "all_note_count";
    private static final String PROFILE_CUSTOM_FOLDER_SUM    = "custom_folder_count";
    private static final String PROFILE_HIDDEN_NOTE_SUM      = "hidden_note_count";
    private static final String PROFILE_ALARM_NOTE_SUM       = "alarm_note_count";
    private static final String PROFILE_THEME_NOTE_SUM       = "theme_note_count";
    private static final String PROFILE_ENABLE_REMIND_BY_ALARM = "enable_remind_by_alarm";

    /**
     * Reported as the sort_way property. The choice between these depends on whether the stored
     * sort way equals 1.
     */
    private static final String CREATED_DATE = "create_date";
    private static final String MODIFIED_DATE = "modified_date";
    /**
     * Reported for boolean settings: a true preference becomes "valid" and a false one "invalid".
     */
    private static final String SETTING_INVALID = "invalid";
    private static final String SETTING_VALID = "valid";

    //Mi statistic parameters
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_KEY = "YOUR_APP_KEY";
    /**
     * Passed together with APP_ID and APP_KEY to MiStat.initialize in Holder.doInitialize.
     */
    private static final String CHANNEL = "miuirom";

    /**
     * When set to true, every gated method returns before logging or calling MiStat. The flag is
     * not final, so it can be switched at any time.
     */
    public static boolean isMonkeyMode;

    /**
     * 3,600,000 ms, the width of the window used by getCurrentHour's cache.
     */
    private static final long ONE_HOUR_IN_MILLISECONDS = 60 * 60 * 1000;

    /* sCalendar, sLastTime and sLastHour for recordActiveUserPerHour() and recordNewNotePerHour() */
    private static final Calendar sCalendar = Calendar.getInstance();
    /**
     * Starts at 0, so the first getCurrentHour call sees a difference far beyond an hour and
     * always fills the cache.
     */
    private static long sLastTime = 0;
    /**
     * The -1 start value is never returned, because the first call overwrites it before returning.
     */
    private static int sLastHour = -1;

    /**
     * Holder's static state is set up by the JVM the first time Holder.ENABLED is read. That read
     * happens in the first gated call, so initialization runs lazily and only once per process.
     */
    private static class Holder {
        // keep disabled if not accept CTA
        private static boolean ENABLED = initialize();

        /**
         * Decides whether tracking starts enabled. International builds stay disabled for good. If
         * CTAManager already reports acceptance, MiStat is set up at once. Otherwise a listener is
         * registered and false is returned, so gated calls are dropped until acceptance arrives.
         */
        private static boolean initialize() {
            Log.d(TAG, "initialize");
            if (Build.IS_INTERNATIONAL_BUILD) {
                return false;
            } else if (CTAManager.getInstance().isAccepted()) {
                // MiStat must be initialized before ENABLED becomes true, so the first permitted
                // track call finds the library ready.
                doInitialize();
                return true;
            } else {
                // The listener enables tracking later without restarting the app. On rejection
                // nothing changes and ENABLED stays false.
                CTAManager.getInstance().addListener(new CTAManager.CTAListener() {
                    @Override
                    public void onAccept() {
                        doInitialize();
                        // Set after doInitialize for the same ordering reason as the immediate
                        // path.
                        ENABLED = true;
                    }

                    @Override
                    public void onReject() {
                        // NO NOT-USE USER TRACK
                    }
                });
                // Returning false here keeps every gated method silent until onAccept runs.
                return false;
            }
        }

        /**
         * Starts MiStat with the app context from NoteApp, the app id, key and channel. It then
         * applies the upload network type, upload interval and exception catcher settings.
         */
        private static void doInitialize() {
            MiStat.initialize(NoteApp.getInstance(), APP_ID, APP_KEY, false, CHANNEL);
            MiStat.setUploadNetworkType(8);
            MiStat.setUploadInterval(30);
            MiStat.setExceptionCatcherEnabled(true);
        }
    }

    /**
     * Should be paired with recordPageEnd using the same name so MiStat can match the start and
     * end of a page visit.
     */
    public static void recordPageStart(String name) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "recordPageStart(): pageName:" + name);
        MiStat.trackPageStart(name);
    }

    /**
     * Closes the page visit opened by recordPageStart under the same name.
     */
    public static void recordPageEnd(String name) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "recordPageEnd()");
        MiStat.trackPageEnd(name);
    }

    /**
     * Only the action reaches MiStat here; the category appears just in the log line.
     */
    public static void trackEvent(String category, String action) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "trackEvent(): category:" + category + ", event:" + action);
        MiStat.trackEvent(action);
    }

    /**
     * Unlike the two-argument form, this passes the category to MiStat as the event group, along
     * with the parameters.
     */
    public static void trackEvent(String category, String action, MiStatParams params) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "trackEvent(): group:" + category + ", event:" + action + ", params:" + params);
        MiStat.trackEvent(action, category, params);
    }

    /**
     * Wraps a single status string into MiStatParams under "status". The event is sent without a
     * group; the category is used only for logging.
     */
    public static void trackEventStatus(String category, String action, String status) {
        if (!Holder.ENABLED || isMonkeyMode) return;

        Log.d(TAG, "trackCalculateEvent(): group:" + category + ", event:" + action + ", reason:" + status);
        MiStatParams params = new MiStatParams();
        params.putString(PARAM_STATUS, status);
        MiStat.trackEvent(action, params);
    }

    /**
     * Wraps the value under "calculate_value" and sends it without a group. recordNoteInfo and
     * recordSavedNoteInfo send their counts through this method.
     */
    public static void trackCalculateEvent(String category, String action, long value) {
        if (!Holder.ENABLED || isMonkeyMode) return;

        Log.d(TAG, "trackCalculateEvent(): group:" + category + ", event:" + action + ", value:" + value);
        MiStatParams params = new MiStatParams();
        params.putLong(PARAM_CALCULATE_VALUE, value);
        MiStat.trackEvent(action, params);
    }

    /**
     * Sets a user property rather than logging an event, so each call replaces the previous value
     * of the same property.
     */
    public static void recordStringPropertyEvent(String property, String value) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "recordStringPropertyEvent(): property:" + property + ", value:" + value);
        MiStat.setUserProperty(property, value);
    }

    /**
     * Numeric values are converted to strings, because MiStat.setUserProperty is called with a
     * string here.
     */
    public static void recordNumericPropertyEvent(String property, long value) {
        if (!Holder.ENABLED || isMonkeyMode) return;
        Log.d(TAG, "recordNumericPropertyEvent(): property:" + property + ", value:" + value);
        MiStat.setUserProperty(property, String.valueOf(value));
    }

    /**
     * The property name changes with the hour, so each hour of the day gets its own property, set
     * to 1. For example, a call at 14:20 sets active_user_per_hour_14. The gate is checked before
     * getCurrentHour, so the shared cache is not touched while tracking is off.
     */
    public static void recordActiveUserPerHour() {
        if (!Holder.ENABLED || isMonkeyMode) return;
        int hour = getCurrentHour();
        String activeUserPerHour = MiStatHelper.PROP_ACTIVE_USER_PER_HOUR
                + "_"
                + hour;
        recordNumericPropertyEvent(activeUserPerHour, 1);
    }

    /**
     * Sends the current hour as a string parameter on the new_note_per_hour event in the note
     * group, through the three-argument trackEvent.
     */
    public static void recordNewNotePerHour() {
        if (!Holder.ENABLED || isMonkeyMode) return;
        int hour = getCurrentHour();
        MiStatParams params = new MiStatParams();
        params.putString(MiStatHelper.PARAM_NEW_NOTE_HOUR, String.valueOf(hour));
        MiStatHelper.trackEvent(MiStatHelper.GROUP_NOTE, MiStatHelper.EVENT_NEW_NOTE_PER_HOUR, params);
    }

    /**
     * Returns the hour of day from a cache that is refreshed only when the clock has moved at
     * least one hour away from the stored top of the hour. Example: a call at 14:37:10 stores hour
     * 14 and sLastTime 14:00:00.000. A call at 14:59 differs by under an hour and returns 14. A
     * call at exactly 15:00:00.000 differs by one hour and refreshes to 15.
     */
    private static int getCurrentHour(){
        long time = System.currentTimeMillis();
        long diff = time - sLastTime;
        // The negative bound also refreshes the cache when the clock is set back by an hour or
        // more. A backward change of less than an hour keeps the cached hour.
        if (diff >= ONE_HOUR_IN_MILLISECONDS || diff <= -ONE_HOUR_IN_MILLISECONDS) { // once changed a hour, should record
            sCalendar.setTimeInMillis(time);
            sLastHour = sCalendar.get(Calendar.HOUR_OF_DAY);
            // Truncating to the top of the hour makes the next refresh fall on the hour boundary,
            // not one hour after whenever this call happened.
            sCalendar.set(Calendar.MINUTE, 0);
            sCalendar.set(Calendar.SECOND, 0);
            sCalendar.set(Calendar.MILLISECOND, 0);
            sLastTime = sCalendar.getTimeInMillis();
        }
        // Between refreshes, this is the cached value, not a fresh reading of the calendar.
        return  sLastHour;
    }

    /**
     * Reads only the image bounds, via ImageUtils.getBitMapOptions, and reports width, height,
     * scaled aspect ratio and pixel count. If no options are returned, nothing is sent. Gating
     * happens later, inside trackEvent, so the bounds are read even when tracking is off.
     */
    public static void recordAttachmentInfo(Context context, Uri photoPath) {
        BitmapFactory.Options options = ImageUtils.getBitMapOptions(context, photoPath);
        if (options == null)
            return;
        MiStatParams params = new MiStatParams();
        params.putInt(PARAM_IMAGE_WIDTH, options.outWidth);
        params.putInt(PARAM_IMAGE_HEIGHT, options.outHeight);
        // The ratio is multiplied by 1000 before the division, so three decimals survive as an
        // integer. Example: 4000x3000 gives 4,000,000 / 3000 = 1333.33, sent as 1333. An outHeight
        // of 0 gives float infinity, which the cast turns into Long.MAX_VALUE.
        params.putLong(PARAM_IMAGE_ASPECT_RATIO, (long)((float)(options.outWidth * IMAGE_ASPECT_RATIO_ACCURACY) / options.outHeight));  // store the aspect-ratio as an integer type
        // Width is widened to long before multiplying, so large images do not overflow int. For
        // example, 4000x3000 sends 12,000,000.
        params.putDouble(PARAM_IMAGE_PIXELS, (long)options.outWidth * options.outHeight);
        trackEvent(GROUP_ATTACHMENT, EVENT_NOTE_IMAGE_INFO, params);
    }

    /**
     * Sends the parent folder name returned by Utils.parseUpperFolder. If that name is null, the
     * event is skipped and the empty params object is discarded.
     */
    public static void recordPicSourceInfo(Uri uri) {
        MiStatParams params = new MiStatParams();
        String picSourceInfo = Utils.parseUpperFolder(uri);
        if (picSourceInfo != null) {
            params.putString(PARAM_PIC_UPPER_FOLDER, picSourceInfo);
            MiStatHelper.trackEvent(GROUP_ATTACHMENT, EVENT_PIC_SOURCE, params);
        }
    }

    /**
     * Sends one pic_source event per URI, in list order; the list must not be null.
     */
    public static void recordPicSourceInfo(ArrayList<Uri> uriList) {
        for (Uri uri : uriList) {
            recordPicSourceInfo(uri);
        }
    }

    /**
     * Runs the saved-note statistics off the main thread. On the main looper, a new single-thread
     * executor is created per call. Its shutdown lets the already-submitted task finish, after
     * which the thread exits. On any other thread, the work runs inline. Null or empty content
     * records nothing.
     */
    public static void syncRecordSavedNoteInfo(final String content, int themeId) {
        if (content != null && !TextUtils.isEmpty(content)) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        recordSavedNoteInfo(content, themeId);
                    };
                });
                executor.shutdown();
            } else {
                recordSavedNoteInfo(content, themeId);
            }
        }
    }

    /**
     * Precondition: themeId must be a valid index into ResourceManager.THEME_NAMES, otherwise the
     * array lookup throws. The word count is sent first, then the theme event, then the URL
     * counts.
     */
    private static void recordSavedNoteInfo(String content, int themeId) {
        /* Every emoji, marked by \u263a in the content, is taken off the length as 42 characters */
        int emojiNum = content.split("\u263a", -1).length - 1;
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count is always the
        // marker count plus one. Example: "a☺b☺" splits into "a", "b" and "" giving 2 markers. A
        // 100-character note with 2 markers reports 100 - 84 = 16.
        long wordNum = (long)(content.length() - (42 * emojiNum));
        MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_SAVED_NOTE_WORDS, wordNum);
        MiStatParams params = new MiStatParams();
        // The theme is reported by name, looked up from the id, not as the raw number.
        params.putString(PARAM_THEME_NAME, ResourceManager.THEME_NAMES[themeId]);
        MiStatHelper.trackEvent(GROUP_NOTE_COUNTER, EVENT_SAVED_NOTE_THEME, params);

        recordUrls(content);
    }

    /**
     * Counts web addresses, e-mail addresses and digit runs of four or more in the note. Digit
     * runs that parseRegNum finds inside URLs or e-mail local parts are collected in
     * repetitionCount. They are then removed from the number total, so only free-standing numbers
     * are reported as numbers.
     */
    private static void recordUrls(String content) {
        // Total digit runs over the whole note, before anything found inside addresses is
        // subtracted.
        int phoneNumberCount = TextProcessUtils.parseRegNum(content, "\\d{4,}");
        // The platform WEB_URL pattern is recompiled on every call from its source string.
        Matcher webUrlMatcher = Pattern.compile(Patterns.WEB_URL.pattern()).matcher(content);
        int webUrlCount = 0;
        int repetitionCount = 0;
        while (webUrlMatcher.find()) {
            String url = webUrlMatcher.group();
            // Digits are tallied before the '@' check. An e-mail domain's digit runs are therefore
            // subtracted through this loop, even though the match itself is not counted as a web
            // URL.
            repetitionCount += TextProcessUtils.parseRegNum(url, "\\d{4,}");
            int start = webUrlMatcher.start();
            // a match right after '@' is the domain of an e-mail address
            if (start > 0 && content.charAt(start-1) == '@') {
                // Skipping here keeps an e-mail domain from counting as both a web URL and part of
                // an e-mail.
                continue;
            } else {
                webUrlCount++;
            }
        }

        int emailCount = 0;
        // Each e-mail match is counted once, whatever the earlier web-URL loop did with its
        // domain.
        Matcher emailMatcher = Pattern.compile(Patterns.EMAIL_ADDRESS.pattern()).matcher(content);
        while (emailMatcher.find()) {
            emailCount++;

            // Only the part before the first '@' is scanned here, because the domain's digits were
            // already tallied in the web-URL loop. This avoids subtracting them twice.
            String emailName = emailMatcher.group().split("@")[0];
            repetitionCount += TextProcessUtils.parseRegNum(emailName, "\\d{4,}");
        }
        Map<String, String> paramMap = new HashMap<>();
        MiStatParams multiParams = new MiStatParams();
        multiParams.putLong(PARAM_NOTE_WEB_URLS, webUrlCount);
        multiParams.putLong(PARAM_NOTE_EMAIL_URLS, emailCount);
        // Example: a note holding "call 12345678, see site2024.com" gives 2 digit runs. The URL
        // contributes 1 repetition, so 1 number is reported.
        multiParams.putLong(PARAM_NOTE_NUMBER_URLS, phoneNumberCount - repetitionCount);
        MiStatHelper.trackEvent(GROUP_NOTE_COUNTER, EVENT_SAVED_NOTE_URLS, multiParams);
    }

    /**
     * Reads every row of the notes table through a URI carrying the "caller_is_privacy" flag. It
     * counts notes, folders, hidden rows, rows with an alert, and themed rows. A null cursor
     * records nothing.
     */
    public static void recordNoteInfo(Context context) {
        Uri uri = NotesProvider.appendFlag(Notes.Note.CONTENT_URI, "caller_is_privacy");
        String[] projection = new String[] {
                "_id",
                "parent_id",
                "type",
                "alert_date",
                "theme_id"
        };

        // Column indices 0 to 4 below follow the order of this projection, so the two must change
        // together.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // The counters only grow within one pass over the cursor; nothing is kept between
                // calls.
                int normalNoteCount = 0, folderCount = 0, hiddenCount = 0, alarmCount = 0;
                int themeCount = 0;

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    int folderId = cursor.getInt(1);
                    int noteType = cursor.getInt(2);
                    int alarmTime = cursor.getInt(3);
                    int themeId = cursor.getInt(4);
                    // Rows with a negative id are skipped entirely and contribute to no counter.
                    if (id >= 0) {
                        // type 0 is a note, type 1 a folder
                        if (0 == noteType) {
                            normalNoteCount++;
                            if (alarmTime != 0) {
                                alarmCount++;
                            }
                        } else if (1 == noteType) {
                            folderCount++;
                        }

                        // -4 is the hidden (privacy) folder
                        if (folderId == -4) {
                            hiddenCount++;
                        }

                        // Themed rows are counted for any row type, with theme id 0 or below
                        // treated as no theme.
                        if (themeId > 0) {
                            themeCount++;
                        }
                    }
                }
                // Each count goes out twice: as a counter event and as a user property. The theme
                // count is sent only as a property.
                MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_ALL_NOTE_SUM, normalNoteCount);
                MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_CUSTOM_FOLDER_SUM, folderCount);
                MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_HIDDEN_NOTE_SUM, hiddenCount);
                MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_ALARM_NOTE_SUM, alarmCount);

                MiStatHelper.recordStringPropertyEvent(PROFILE_ALL_NOTE_SUM, String.valueOf(normalNoteCount));
                MiStatHelper.recordStringPropertyEvent(PROFILE_CUSTOM_FOLDER_SUM, String.valueOf(folderCount));
                MiStatHelper.recordStringPropertyEvent(PROFILE_HIDDEN_NOTE_SUM, String.valueOf(hiddenCount));
                MiStatHelper.recordStringPropertyEvent(PROFILE_ALARM_NOTE_SUM, String.valueOf(alarmCount));
                MiStatHelper.recordStringPropertyEvent(PROFILE_THEME_NOTE_SUM, String.valueOf(themeCount));
            } finally {
                // The cursor is closed even if a tracking call throws midway.
                cursor.close();
            }
        }
    }

    /**
     * A note is counted the first time an image row with its note_id appears. Rows of other types
     * are ignored, so each note with images counts once however its rows are ordered.
     */
    public static void recordAttachmentNoteInfo(Context context) {
        // Queries the data table through the same privacy-flagged URI form as recordNoteInfo,
        // reading only the MIME type and owning note id.
        Uri uri = NotesProvider.appendFlag(Notes.Data.CONTENT_URI, "caller_is_privacy");
        String[] projection = new String[] {
                "mime_type",
                "note_id"
        };

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                // The set holds note ids already counted. Its add returns false for a repeat, so
                // the counter always equals the set size. Example: rows (image/png,5),
                // (image/jpeg,5), (audio/amr,7) and (image/png,9) give 2.
                HashSet<Integer> attachNoteIds = new HashSet<>();
                int attachNoteCount = 0;
                while (cursor.moveToNext()) {
                    String mimeType = cursor.getString(0);
                    int noteId = cursor.getInt(1);
                    if (mimeType != null) {
                        // Rows with a null MIME type are skipped before this prefix test.
                        if (mimeType.startsWith("image/") && attachNoteIds.add(noteId)) {
                            attachNoteCount++;
                        }
                    }
                }
                // Sent as a single total after the whole cursor is read; nothing is sent per row.
                MiStatHelper.trackCalculateEvent(GROUP_NOTE_COUNTER, EVENT_ATTACHMENT_NOTE_SUM, attachNoteCount);
            } finally {
                cursor.close();
            }
        }
    }

    /**
     * Publishes four settings as user properties through the gated setters. The preferences are
     * still read when tracking is off.
     */
    public static void recordSettingOptions(Context ctx) {
        // The preference is read with a default of 1 when it is unset.
        MiStatHelper.recordNumericPropertyEvent(PROP_FONT_SIZE, PreferenceUtils
                .getFontSize(ctx, 1));

        // sort way 1 means sorting by modified date
        boolean sortByModifiedDate = (1 ==
                PreferenceUtils.getNoteSortWay(ctx, 1));

        // Any stored sort way other than 1, including an unset one when the default changes, is
        // reported as create_date.
        String sortWay = sortByModifiedDate ? MODIFIED_DATE : CREATED_DATE;
        recordStringPropertyEvent(PROP_SORT_WAY, sortWay);

        // Reports whether the root-folder-on-homepage preference is set, as valid or invalid.
        String showQuickNotesOnly = PreferenceUtils.getShowRootFolderInHomepage(ctx) ? SETTING_VALID : SETTING_INVALID;
        recordStringPropertyEvent(PROP_ONLY_QUICK_NOTES, showQuickNotesOnly);

        // Reports whether the skip-confirmation preference for quick delete is set, in the same
        // valid or invalid form.
        String deleteDirectly = PreferenceUtils.getSkipConfirmForQuickDelete(ctx) ? SETTING_VALID : SETTING_INVALID;
        recordStringPropertyEvent(PROP_QUICK_DELETE, deleteDirectly);
    }

    /**
     * The caller picks the parameter key, group and event. Only the value is fixed, "open" for
     * true and "close" for false. Gating happens in trackEvent.
     */
    public static void setMiStatForCheckBox(String param, String group, String event, boolean ck) {
        MiStatParams params = new MiStatParams();
        if (ck) {
            params.putString(param, PARAM_VALUE_OPEN);
        } else {
            params.putString(param, PARAM_VALUE_CLOSE);
        }
        MiStatHelper.trackEvent(group, event, params);
    }

    /**
     * Gated here directly, because it calls MiStat itself instead of going through a setter.
     */
    public static void updateRemindType(boolean remindByAlarm) {
        if (!Holder.ENABLED || isMonkeyMode) return;

        // The boolean is sent as the string "true" or "false".
        MiStat.setUserProperty(PROFILE_ENABLE_REMIND_BY_ALARM, String.valueOf(remindByAlarm));
    }

    /**
     * Maps operation type 1, 2 or 3 to a merge operation name. Any other value still sends the
     * event, carrying the string the variable was initialized with.
     */
    public static void recordNoteMergeEvent(int operationType) {
        String operation = "";
        switch (operationType) {
            case 1:
                operation = "merge_two_notes";
                break;
            case 2:
                operation = "merge_some_notes";
                break;
            case 3:
                operation = "merge_to_folder";
                break;
        }

        // Sent through the three-argument trackEvent, so the note counter group reaches MiStat
        // along with the operation name.
        MiStatParams params = new MiStatParams();
        params.putString(PARAM_KEY_OPERATION_TYPE, operation);
        trackEvent(GROUP_NOTE_COUNTER, EVENT_NOTE_MERGE_OPERATION, params);
    }
}
