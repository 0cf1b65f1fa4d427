/*
 * Turns AI text-feature events into key/value maps and sends them either to a registered listener
 * or to the OneTrack tracker. Each public report method fills a fresh HashMap with string keys and
 * passes it, with an event id constant, to one of the category dispatchers (start, open/expose,
 * end, used, canceled, click, setting). Each dispatcher tags the map with an event-type string. A
 * static listener, when set, receives the event in place of the tracker. Otherwise, when a Context
 * is present and PreferenceUtils.isCTAAccepted passes, the dispatcher lazily builds the singleton
 * through doInitialize and then calls track, which appends the common device parameters before
 * handing off to IOneTrackStat.track. The listener, the singleton and the tracker are static and
 * shared by every caller, so a listener set through any instance redirects all reports.
 */
package com.miui.notes.ai.stat;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.onetrack.IOneTrackStat;
import com.miui.common.onetrack.OneTrackStatImp;
import com.miui.notes.ai.utils.PreferenceUtils;
import com.miui.notes.ai.utils.RomUtils;
import com.miui.notes.base.utils.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Static reporting facade. The only instance that track uses is the lazily created singleton,
 * which holds the per-process common parameters. The public no-argument constructor exists so
 * callers can reach setAITextWidgetStat.
 */
public class AITextWidgetStat {
    /**
     * TRUE and FALSE are the string forms written for boolean flags, such as the DeepSeek selected
     * status in reportAiEnd and reportAiUsed.
     */
    public static final String FALSE = "false";
    public static final String TRUE = "true";
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";
    public static final String TAG = "AITextWidgetStat";
    /**
     * Event-type names. Each dispatcher passes exactly one of these as the second argument to the
     * listener or to track, alongside the event id.
     */
    private static final String EVENT_EXPOSE = "expose";
    private static final String EVENT_CLICK = "click";
    private static final String EVENT_SETTING = "setting";
    private static final String AI_START_EVENT = "ai_start";
    private static final String AI_END_EVENT = "ai_end";
    private static final String AI_USED_EVENT = "ai_used";
    private static final String AI_CANCELED_EVENT = "ai_canceled";
    /**
     * Payload keys. Report methods use these as the map keys, so renaming a value changes the
     * field name that the tracker or listener receives.
     */
    private static final String CONTENT_TYPE = "content_type";
    private static final String CONTENT_STATE = "content_status";
    private static final String CONTENT_TEXT_COUNT = "content_text_count";
    private static final String CONTENT_STYLE = "content_style";
    private static final String EDIT_BAR_ENTER_WAY = "enter_way";
    private static final String SELECT_CONTENT_TEXT_LOCATION = "select_content_text_location";
    private static final String SELECT_CONTENT_TEXT_SCENE = "select_content_text_scene";
    private static final String SELECT_CONTENT_TEXT_COUNT = "select_content_text_count";
    private static final String AI_RESULT_COUNT = "ai_result_count";
    public static final String AI_CANCEL = "ai_cancel";
    private static final String AI_SCENE = "ai_scene";
    private static final String AI_ACTION_WAY = "ai_action_way";
    private static final String AI_ACTION_LOCATION = "ai_action_location";
    private static final String AI_DETAIL = "ai_detail";
    private static final String AI_RESULT_STATUS = "ai_result_status";
    private static final String AI_RESULT_REASON = "ai_result_reason";
    private static final String TRACE_ID = "trace_id";
    private static final String AI_TEXT_SOURCE = "ai_text_source";
    private static final String AI_SESSION_ID = "ai_session_id";
    private static final String AI_TRACE_TYPE = "ai_trace_type";
    private static final String AI_RESULT_DURATION = "ai_result_duration";
    private static final String AI_APK_NAME = "apk";
    private static final String AI_SHOW_TYPE = "ai_show_type";
    private static final String IS_RECOMMEND_SHOW = "is_recommend_show";
    private static final String ELEMENT_NAME = "element_name";
    private static final String AI_GLOBAL_CONTENT_TYPE_SET = "ai_global_content_type_set";
    private static final String AI_GLOBAL_COUNT_TYPE_SET = "ai_global_count_type_set";
    private static final String AIGLOBAL_EMOJI_TYPE_SET = "ai_global_emoji_type_set";
    /**
     * Keys for the common parameters that setCommonParams adds to every tracked payload. They are
     * never added on the listener path.
     */
    private static String DEVICE_LEVEL = "device_level";
    private static String TRACK_ID = "track_id";
    private static String SCREEN_DIRECTION = "screen_direction";
    private static String SCREEN_TYPE = "screen_type";
    private static String MODEL_TYPE = "model_type";
    /**
     * Event identifiers passed as the first argument of a dispatcher. Each report method
     * hard-codes the one it sends.
     */
    public static final String AI_CANCELED = "729.5.24.1.39610";
    public static final String CLICK = "729.5.23.1.39609";
    public static final String EXPOSE = "729.5.23.1.39608";
    public static final String AI_START = "729.5.23.1.38428";
    public static final String AI_USED_CLOSE = "ai_used";
    public static final String AI_END = "729.5.24.1.38429";
    public static final String AI_USED = "729.5.24.1.38430";
    /**
     * Element-name values. The global used and canceled reports always write AI_INSERT under
     * ELEMENT_NAME, whatever the caller passed.
     */
    public static final String AI_INSERT = "ai_insert";
    public static final String AI_COPY = "ai_copy";
    public static final String AI_DONE = "ai_done";
    public static final String AI_Identify_Refuse = "identify_refuse";
    public static final String PATE_TYPE = "page_type";
    /**
     * Page-type value that the global reports compare against page_type. Only on a match is the
     * emoji type set added to the payload.
     */
    public static final String GLOBAL_AI_PANEL_COPY_PUBLISH = "copy_publish";
    public static final String IS_GLOBAL = "is_global";
    private static final String AI_END_WAY = "ai_end_way";
    /**
     * Values that describe how the AI panel was closed, for callers to pass as the end-way or
     * detail argument.
     */
    public static final String AI_BTN_CLOSE = "btn_close";
    public static final String AI_BLANK_AREA_CLOSE = "blank_area_close";
    public static final String AI_BACK_CLOSE = "back_close";
    public static final String AI_UP_LEFT_BACK_CLOSE = "up_left_back_close";
    /**
     * Content-type values for the CONTENT_TYPE argument of the report methods.
     */
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_UNKN0WN = "unknown";
    public static final String AI_TOOL_ENTER = "729.5.1.1.38426";
    public static final String AI_EditBar_ENTER = "729.5.1.1.38427";
    public static final String CHOOSE_TEXT = "choose_text";
    public static final String CLICK_EDIT_ENTER = "click_edit";
    public static final String AI_DETAIL_NONE = "detail_none";
    public static final String AI_TEXT_SOURCE_INPUT = "text_source_input";
    public static final String AI_TEXT_SOURCE_RECOMMEND = "text_source_recommend";
    public static final String TYPE_COMMON_QUANTITY = "type_common_quantity";
    public static final String TYPE_PROFESSIONAL_QUANTITY = "type_professional_quantity";
    public static final String TYPE_FRIENDLY_QUANTITY = "type_friendly_quantity";
    public static final String TYPE_EXTENSION_QUANTITY = "type_extension_quantity";
    public static final String TYPE_RECOMMEND_QUANTITY = "type_recommend_quantity";
    public static final String TYPE_CHECK_QUANTITY = "type_check_quantity";
    public static final String TYPE_EASY_QUANTITY = "type_easy_quantity";
    public static final String TYPE_INPUT_QUANTITY = "type_input_quantity";
    public static final String TYPE_SUMMARY_QUANTITY = "type_summary_quantity";
    public static final String NO_TITLE_CONTENT = "noTitle_content";
    public static final String TITLE_AND_CONTENT = "title_and_content";
    public static final String TITLE_NO_CONTENT = "title_noContent";
    public static final String EMPTY_STATUS = "empty_status";
    public static final String GENERATE_IN_NOTE = "generate_in_note";
    public static final String GENERATE_IN_FLOATING_WINDOW = "generate_in_floating_window";
    public static final String REFRESH_GENERATE = "refresh_generate";
    public static final String SELECT_CONTENT_TEXT_LOCATION_TITTLE = "title";
    public static final String SELECT_CONTENT_TEXT_LOCATION_CONTENT = "content";
    public static final String CLOSURE_WINDOW = "closure_window";
    public static final String GENERATE_STOP = "generate_stop";
    public static final String NEW_GENERATE = "new_generate";
    public static final String GLOBAL_AI_FEEDBACK_CLICK = "729.5.24.1.45161";
    public static final String GLOBAL_AI_TEXT_AI_SCENE = "TYPE_INPUT";
    public static final String GLOBAL_INPOUT_BOX = "global_input_box";
    public static final String LONG_TOUCH_CURSOR = "long_touch_cursor";
    public static final String NEW_NOTE = "new_note";
    public static final String AI_INPUT_BOX = "ai_input_box";
    public static final String AI_DEEP_SEEK_LOCAL_STATUS = "ai_deepseek_local_status";
    public static final String AI_LOCAL_TYPE = "ai_local_type";
    public static final String AI_CLOUD_TYPE = "ai_cloud_type";
    public static final String AI_DEEP_SEEK_MODEL_DURATION = "ai_deepseek_model_result_duration";
    public static final String AI_MODEL_RESULT_DURATION = "ai_model_result_duration";
    public static final String AI_DEEP_SEEK_SELECTED = "ai_deepseek_status";
    public static final String AI_LOCAL_SETTING_CLICK = "729.37.0.1.42137";
    private static final String AIGLOBAL_EMOJI_COUNT = "aiglobal_emoji_count";
    public static final String AI_DEEP_SEEK_COUNT = "ai_deepseek_result_count";
    public static final String AI_DEEPSEEK_CLICK = "729.5.23.1.42136";
    public static final String AI_DEEPSEEK_STATUS = "ai_deepseek_status";
    public static final String AI_PANEL_DURATION = "ai_panel_duration";
    /**
     * Filled once by the private constructor and copied into each tracked payload by
     * setCommonParams. They stay null if tracker initialization throws before they are assigned,
     * and on instances built with the public constructor.
     */
    private String mUUID;
    private String mModelType;
    private String mDeviceLevel;

    /**
     * Receives each dispatched event as its id, its event-type name and its parameter map. When
     * one is registered, it replaces the tracker entirely: no consent check runs and no common
     * parameters are added.
     */
    public interface AITextStatListener {
        void onAiTextStat(String eventId, String eventType, Map<String, Object> params);
    }

    /**
     * Singleton created on first dispatch by doInitialize. track needs it to be non-null before it
     * sends anything.
     */
    private static AITextWidgetStat mStatInstance;
    /**
     * Static, although it is set through an instance method. It is read by every dispatcher except
     * reportSettingEvent.
     */
    private static AITextStatListener mAiTextStatListener;
    /**
     * Volatile, so a tracker created in getStatImpInstance on one thread is seen fully built by
     * the others.
     */
    private static volatile IOneTrackStat mStatImplInstance;

    /**
     * Writes the shared static listener, so the choice applies to all reports from every instance.
     * Passing null sends events back to the tracker path.
     */
    public void setAITextWidgetStat(AITextStatListener listener) {
        mAiTextStatListener = listener;
    }

    /**
     * Sends a click under AI_TOOL_ENTER with content type, state, text count, style, enter way,
     * selection location and selection count. The int counts are stored boxed as Integer values.
     */
    public static void reportAiNoteToolWidgetClick(String type, String state,
                                                   int count, String apkName,
                                                   String contentStyle, String editBarEnterWay,
                                                   String location, int contentCount,
                                                   Context context) {
        Map<String, Object> params = new HashMap();
        params.put(CONTENT_TYPE, type);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(CONTENT_STYLE, contentStyle);
        params.put(EDIT_BAR_ENTER_WAY, editBarEnterWay);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        reportClickEvent(AI_TOOL_ENTER, params, context);
        Logger.INSTANCE.d(TAG, "reportAiEditorBarClick: " + params);

    }

    /**
     * Builds the same shape as the tool-widget click plus the apk key, and sends it as a click
     * under AI_EditBar_ENTER. Here count arrives as a String, so CONTENT_TEXT_COUNT carries a
     * String value for this event.
     */
    public static void reportAiEditorBarClick(String type, String state,
                                              String count, String editBarEnterWay,
                                              String apkName, String contentStyle,
                                              String location, int contentCount,
                                              Context context) {
        Map<String, Object> params = new HashMap();
        params.put(CONTENT_TYPE, type);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(EDIT_BAR_ENTER_WAY, editBarEnterWay);
        params.put(CONTENT_STYLE, contentStyle);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(AI_APK_NAME, apkName);

        reportClickEvent(AI_EditBar_ENTER, params, context);
        Logger.INSTANCE.d(TAG, "reportAiEditorBarClick: " + params);

    }

    /**
     * Sends a start event under AI_START. The scenes argument goes under the selection-location
     * key. With no listener set, the start dispatcher drops the event on international builds.
     */
    public static void reportAiStart(String type, String scene,
                                     String actionWay, String actionLocation,
                                     String aiDetail, String apkName, String state, int count,
                                     String textSource,
                                     String sessionId, String scenes, int contentCount,
                                     Context context) {
        Logger.INSTANCE.d(TAG, "reportAiStart");
        Map<String, Object> params = new HashMap();
        params.put(CONTENT_TYPE, type);
        params.put(AI_SCENE, scene);
        params.put(AI_ACTION_WAY, actionWay);
        params.put(AI_ACTION_LOCATION, actionLocation);
        params.put(AI_DETAIL, aiDetail);
        params.put(AI_APK_NAME, apkName);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_SESSION_ID, sessionId);
        params.put(SELECT_CONTENT_TEXT_LOCATION, scenes);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        reportAiStartEvent(AI_START, params, context);
    }

    /**
     * Expose event for the global input box. IS_GLOBAL is stored as Boolean true, and AI_SHOW_TYPE
     * is fixed to GLOBAL_INPOUT_BOX, whatever the caller's context.
     */
    public static void reportGlobalAiOpen(String pate, String page_type,
                                          int content_text_count,
                                          String content_status,
                                          String scenes, int contentCount, boolean isRecommendShow,
                                          Context context) {
        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(IS_GLOBAL, true);
        params.put(AI_SHOW_TYPE, GLOBAL_INPOUT_BOX);
        params.put(CONTENT_STATE, content_status);
        params.put(CONTENT_TEXT_COUNT, content_text_count);
        params.put(CONTENT_STYLE, content_text_count);
        params.put(SELECT_CONTENT_TEXT_LOCATION, scenes);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(IS_RECOMMEND_SHOW, isRecommendShow);
        reportAiOpenEvent(EXPOSE, params, context);
        Logger.INSTANCE.d(TAG, "reportGlobalAiOpen: " + params);
    }

    /**
     * Click event sent when the global panel closes. btnClose is recorded under AI_DETAIL, and the
     * panel duration is an int here, while reportAiPanelClose records a long.
     */
    public static void reportGlobalAiClose(String pate, String page_type,
                                           String btnClose, int content_text_count,
                                           String textSource, String aiEndWay, int aiPanelDuration,
                                           Context context) {
        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(IS_GLOBAL, true);
        params.put(CONTENT_TEXT_COUNT, content_text_count);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_DETAIL, btnClose);
        params.put(AI_END_WAY, aiEndWay);
        params.put(AI_PANEL_DURATION, aiPanelDuration);
        reportClickEvent(CLICK, params, context);
        Logger.INSTANCE.d(TAG, "reportGlobalAiClose: " + params);

    }

    /**
     * Canceled event for the global panel, built as a fixed set of keys. The reason argument is
     * stored under AI_RESULT_STATUS, aiStatus under CONTENT_STATE, and scenes under the
     * selection-count key.
     */
    public static void reportGlobalAiCanceled(String pate, String page_type,
                                              String btnClose, String aiScene,
                                              String aiActionWay, String aiActionLocation,
                                              int ai_result_count, String aiStatus,
                                              String aiSessionId, String location,
                                              String textSource, int scenes,
                                              String globalContentTypeSet, String globalCountTypeSet,
                                              String globalEmojiTypeSet, int text_count, int page,
                                              String reason, String aiClickElementName,
                                              String traceId, String traceType, String retuest,
                                              Context context) {

        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_DETAIL, btnClose);
        params.put(IS_GLOBAL, true);
        params.put(AI_GLOBAL_CONTENT_TYPE_SET, globalContentTypeSet);
        params.put(AI_GLOBAL_COUNT_TYPE_SET, globalCountTypeSet);
        // TextUtils.equals is null-tolerant. A null page_type simply fails the match, leaving the
        // emoji key absent rather than null. Example: page_type "copy_publish" adds
        // ai_global_emoji_type_set; "new_note" omits it.
        if (TextUtils.equals(GLOBAL_AI_PANEL_COPY_PUBLISH, page_type)) {
            params.put(AIGLOBAL_EMOJI_TYPE_SET, globalEmojiTypeSet);
        }
        params.put(CONTENT_TEXT_COUNT,0);
        params.put(ELEMENT_NAME, AI_INSERT);
        params.put(AI_SCENE, aiScene);
        params.put(AI_ACTION_WAY, aiActionWay);
        params.put(AI_ACTION_LOCATION, aiActionLocation);
        params.put(AI_SESSION_ID, aiSessionId);
        params.put(AI_RESULT_COUNT, ai_result_count);
        params.put(AI_RESULT_STATUS, reason);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(CONTENT_STATE, aiStatus);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, scenes);
        reportAiCanceledEvent(AI_CANCELED, params, context);
        Logger.INSTANCE.d(TAG, "reportGlobalAiCanceled: " + params);

    }
    /**
     * Builds the same key set as reportGlobalAiCanceled. It differs only in sending through the
     * used dispatcher under AI_USED, so any key change should usually be mirrored in both.
     */
    public static void reportGlobalAiUsed(String pate, String page_type,
                                          String btnClose, String aiScene,
                                          String aiActionWay, String aiActionLocation,
                                          int ai_result_count, String aiStatus,
                                          String aiSessionId, String location, String textSource,
                                          int scenes, String globalContentTypeSet,
                                          String globalCountTypeSet, String globalEmojiTypeSet,
                                          int text_count, int page, String reason,
                                          String aiClickElementName, String traceId,
                                          String traceType, String retuest, Context context) {
        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_DETAIL, btnClose);
        params.put(IS_GLOBAL, true);
        params.put(AI_GLOBAL_CONTENT_TYPE_SET, globalContentTypeSet);
        params.put(AI_GLOBAL_COUNT_TYPE_SET, globalCountTypeSet);
        if (TextUtils.equals(GLOBAL_AI_PANEL_COPY_PUBLISH, page_type)) {
            params.put(AIGLOBAL_EMOJI_TYPE_SET, globalEmojiTypeSet);
        }
        params.put(CONTENT_TEXT_COUNT, 0);
        params.put(ELEMENT_NAME, AI_INSERT);
        params.put(AI_SCENE, aiScene);
        params.put(AI_ACTION_WAY, aiActionWay);
        params.put(AI_ACTION_LOCATION, aiActionLocation);
        params.put(AI_SESSION_ID, aiSessionId);
        params.put(AI_RESULT_COUNT, ai_result_count);
        params.put(AI_RESULT_STATUS, reason);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(CONTENT_STATE, aiStatus);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, scenes);
        reportAiUsedEvent(AI_USED, params, context);
        Logger.INSTANCE.d(TAG, "reportGlobalAiUsed: " + params);

    }

    /**
     * Start event for the global panel, sent under AI_START. Like reportAiStart, it is suppressed
     * on international builds when no listener is set.
     */
    public static void reportGlobalAiStart(String pate, String page_type,
                                           final String btnClose, String aiScene,
                                           String aiActionWay, String aiActionLocation,
                                           int content_text_count,
                                           String aiStatus, String aiSessionId,
                                           String location, String textSource,
                                           int scenes, Context context) {
        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(IS_GLOBAL, true);
        params.put(AI_DETAIL, btnClose);
        params.put(AI_SCENE, aiScene);
        params.put(AI_ACTION_WAY, aiActionWay);
        params.put(AI_ACTION_LOCATION, aiActionLocation);
        params.put(CONTENT_TEXT_COUNT, content_text_count);
        params.put(CONTENT_STATE, aiStatus);
        params.put(AI_SESSION_ID, aiSessionId);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, scenes);
        params.put(AI_TEXT_SOURCE, textSource);
        reportAiStartEvent(AI_START, params, context);
        Logger.INSTANCE.d(TAG, "reportGlobalAiStart: " + params);

    }

    /**
     * End event for the global panel, with result and model durations, status, reason, trace data
     * and end way. The end dispatcher has no international-build check, so on such builds this can
     * be tracked even though the matching start is not.
     */
    public static void reportGlobalAiEnd(String pate, String page_type,
                                         final String btnClose, String aiScene,
                                         String aiActionWay, String aiActionLocation,
                                         int result_count,
                                         String aiStatus, String aiSessionId,
                                         String location, String textSource, int scenes,
                                         String globalContentTypeSet, String globalCountTypeSet,
                                         String globalEmojiTypeSet, int resultDuration,
                                         int modelResultDuration, String resultStatus,
                                         String resultReason, String traceId, String traceType,
                                         String aiEndWay, Context context) {

        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(IS_GLOBAL, true);
        params.put(AI_DETAIL, btnClose);
        params.put(AI_SCENE, aiScene);
        params.put(AI_ACTION_WAY, aiActionWay);
        params.put(AI_ACTION_LOCATION, aiActionLocation);
        params.put(CONTENT_TEXT_COUNT,0);
        params.put(AI_RESULT_COUNT, result_count);
        params.put(CONTENT_STATE, aiStatus);
        params.put(AI_SESSION_ID, aiSessionId);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, scenes);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_GLOBAL_CONTENT_TYPE_SET, globalContentTypeSet);
        params.put(AI_GLOBAL_COUNT_TYPE_SET, globalCountTypeSet);
        // Same conditional emoji-set key as the other global reports: it is present only for the
        // copy-publish page type.
        if (TextUtils.equals(GLOBAL_AI_PANEL_COPY_PUBLISH, page_type)) {
            params.put(AIGLOBAL_EMOJI_TYPE_SET, globalEmojiTypeSet);
        }
        params.put(AI_RESULT_DURATION, resultDuration);
        params.put(AI_MODEL_RESULT_DURATION, modelResultDuration);
        params.put(AI_RESULT_STATUS, resultStatus);
        params.put(AI_RESULT_REASON, resultReason);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(AI_END_WAY, aiEndWay);
        reportAiEndEvent(AI_END, params, context);
    }

    /**
     * Feedback click for the global panel, sent under GLOBAL_AI_FEEDBACK_CLICK through the click
     * dispatcher. The payload is logged through android.util.Log before dispatch, not through
     * Logger.
     */
    public static void reportGlobalAiFeekbackClick(String pate, String page_type,
                                                   final String btnClose,
                                                   String aiScene, String aiActionWay,
                                                   String aiActionLocation, int content_text_count,
                                                   String aiStatus,
                                                   String aiSessionId, String location,
                                                   String textSource, int scenes,
                                                   String globalContentTypeSet,
                                                   String globalCountTypeSet,
                                                   String globalEmojiTypeSet, String resultStatus,
                                                   String traceId, String traceType,
                                                   String elementName, Context context) {
        Map<String, Object> params = new HashMap();
        params.put(AI_APK_NAME, pate);
        params.put(PATE_TYPE, page_type);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_DETAIL, btnClose);
        params.put(IS_GLOBAL, true);
        params.put(AI_GLOBAL_CONTENT_TYPE_SET, globalContentTypeSet);
        params.put(AI_GLOBAL_COUNT_TYPE_SET, globalCountTypeSet);
        if (TextUtils.equals(GLOBAL_AI_PANEL_COPY_PUBLISH, page_type)) {
            params.put(AIGLOBAL_EMOJI_TYPE_SET, globalEmojiTypeSet);
        }
        params.put(CONTENT_TEXT_COUNT, content_text_count);
        params.put(ELEMENT_NAME, elementName);
        params.put(AI_SCENE, aiScene);
        params.put(AI_ACTION_WAY, aiActionWay);
        params.put(AI_ACTION_LOCATION, aiActionLocation);
        params.put(AI_SESSION_ID, aiSessionId);
        params.put(AI_RESULT_COUNT, content_text_count);
        params.put(AI_RESULT_STATUS, resultStatus);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(CONTENT_STATE, aiStatus);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, scenes);
        Log.d(TAG, "reportGlobalAiFeekbackClick:"+params);
        reportClickEvent(GLOBAL_AI_FEEDBACK_CLICK, params, context);
    }

    /**
     * DeepSeek click under AI_DEEPSEEK_CLICK. recommendShow and aiDeepSeekStatus are passed
     * through as strings unchanged, and the trace type comes as the last parameter, after the
     * context.
     */
    public static void reportAiDeepSeekClick(String type, String state, int count,
                                                              String apkName, String location,
                                                              int contentCount, String showType,
                                                              String recommendShow,
                                                              String aiDeepSeekStatus,
                                                              Context context,String AiTraceType) {
        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(AI_APK_NAME, apkName);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(AI_SHOW_TYPE, showType);
        params.put(IS_RECOMMEND_SHOW, recommendShow);
        params.put(AI_DEEP_SEEK_SELECTED,aiDeepSeekStatus);
        params.put(AI_TRACE_TYPE,AiTraceType);

        Log.d("AITextWidgetStat",  "type: " + type +", state: " + state + ", count: " + count + ", apkName: "
                + apkName+ ", location: " + location+ ", contentCount: " + contentCount+" showType: "+showType+
                ", recommendShow: "+recommendShow+" aiDeepSeekStatus: "+aiDeepSeekStatus+", aiTraceType: "+AiTraceType);
        reportClickEvent(AI_DEEPSEEK_CLICK, params, context);
    }

    /**
     * End event for the non-global flow. It carries both the general model duration and the
     * DeepSeek count and duration as long or int values, and a session id for linking to the start
     * event.
     */
    public static void reportAiEnd(String type, String scene,
                                   String actionWay, String actionLocation,
                                   String aiDetail, int resultCount, String resultStatus,
                                   int resultDuration, String result_reason,
                                   String apkName, String traceId, String aITraceType,
                                   String state, int count,
                                   String sessionId, String endWay, String location,
                                   int contentCount, long duration, int deepSeekCount,
                                   long deepSeekDuration, boolean deepSeekStatus,Context context) {

        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(AI_SCENE, scene);
        params.put(AI_ACTION_WAY, actionWay);
        params.put(AI_ACTION_LOCATION, actionLocation);
        params.put(AI_DETAIL, aiDetail);
        params.put(AI_RESULT_COUNT, resultCount);
        params.put(AI_RESULT_STATUS, resultStatus);
        params.put(AI_RESULT_DURATION, resultDuration);
        params.put(AI_RESULT_REASON, result_reason);
        params.put(AI_APK_NAME, apkName);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, aITraceType);
        params.put(AI_DEEP_SEEK_COUNT, deepSeekCount);
        params.put(AI_DEEP_SEEK_MODEL_DURATION, deepSeekDuration);
        // Converts the boolean into the TRUE or FALSE string constant, so the field is "true" or
        // "false" text rather than a Boolean.
        params.put(AI_DEEP_SEEK_SELECTED, deepSeekStatus == true ? TRUE:FALSE);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(AI_SESSION_ID, sessionId);
        params.put(AI_END_WAY, endWay);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(AI_MODEL_RESULT_DURATION, duration);
        reportAiEndEvent(AI_END, params, context);
    }

    /**
     * Expose event when the AI panel opens, sent under EXPOSE with the same id as the global open.
     * The two are told apart by the presence of IS_GLOBAL.
     */
    public static void reportAiPanelOpen(String type, String state, int count,
                                         String apkName, String style,
                                         String location, int contentCount, String showType,
                                         String recommendShow,
                                         Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(AI_APK_NAME, apkName);
        params.put(CONTENT_STYLE, style);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(AI_SHOW_TYPE, showType);
        params.put(IS_RECOMMEND_SHOW, recommendShow);


        reportAiOpenEvent(EXPOSE, params, context);
        Logger.INSTANCE.d(TAG, "reportAiPanelOpen: " + params);

    }

    /**
     * Click event when the AI panel closes, sent under CLICK. It records the end way, the detail
     * and the open duration as a long.
     */
    public static void reportAiPanelClose(String type, String state, int count,
                                          String apkName, String style, String location,
                                          int contentCount, String recommendShow, String showType,
                                          String textSource, String aiDetail,
                                          String aiEndWay, long aiPanelDuration, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(AI_APK_NAME, apkName);
        params.put(CONTENT_STYLE, style);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        params.put(IS_RECOMMEND_SHOW, recommendShow);
        params.put(AI_SHOW_TYPE, showType);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_DETAIL, aiDetail);
        params.put(AI_END_WAY, aiEndWay);
        params.put(AI_PANEL_DURATION, aiPanelDuration);

        reportClickEvent(CLICK, params, context);
        Logger.INSTANCE.d(TAG, "reportAiPanelClose: " + params);

    }

    /**
     * Used event under AI_USED. The DeepSeek status boolean is converted to the "true"/"false"
     * string the same way as in reportAiEnd.
     */
    public static void reportAiUsed(String type, String scene,
                                    String actionWay, String actionLocation,
                                    String aiDetail, int resultCount, String resultStatus,
                                    String elementName, String apkName, String traceId,
                                    String traceType, String textSource, String state,
                                    String sessionId, int count, String location,
                                    int contentCount,
                                    int deepSeekCount, long deepSeekDuration, boolean deepSeekStatus,
                                    Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(AI_SCENE, scene);
        params.put(AI_ACTION_WAY, actionWay);
        params.put(AI_ACTION_LOCATION, actionLocation);
        params.put(AI_DETAIL, aiDetail);
        params.put(AI_RESULT_COUNT, resultCount);
        params.put(AI_RESULT_STATUS, resultStatus);
        params.put(ELEMENT_NAME, elementName);
        params.put(AI_APK_NAME, apkName);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(AI_DEEP_SEEK_COUNT, deepSeekCount);
        params.put(AI_DEEP_SEEK_MODEL_DURATION, deepSeekDuration);
        params.put(AI_DEEP_SEEK_SELECTED, deepSeekStatus == true ? TRUE:FALSE);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_SESSION_ID, sessionId);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        reportAiUsedEvent(AI_USED, params, context);
    }

    /**
     * Canceled event under AI_CANCELED, with the same core keys as reportAiUsed but no DeepSeek
     * fields.
     */
    public static void reportAiCanceled(String type, String scene,
                                        String actionWay, String actionLocation,
                                        String aiDetail, int resultCount, String resultStatus,
                                        String elementName, String apkName,
                                        String traceId, String traceType, String textSource,
                                        String state, String sessionId, int count,
                                        String location, int contentCount, Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(CONTENT_TYPE, type);
        params.put(AI_SCENE, scene);
        params.put(AI_ACTION_WAY, actionWay);
        params.put(AI_ACTION_LOCATION, actionLocation);
        params.put(AI_DETAIL, aiDetail);
        params.put(AI_RESULT_COUNT, resultCount);
        params.put(AI_RESULT_STATUS, resultStatus);
        params.put(ELEMENT_NAME, elementName);
        params.put(AI_APK_NAME, apkName);
        params.put(TRACE_ID, traceId);
        params.put(AI_TRACE_TYPE, traceType);
        params.put(AI_TEXT_SOURCE, textSource);
        params.put(AI_SESSION_ID, sessionId);
        params.put(CONTENT_STATE, state);
        params.put(CONTENT_TEXT_COUNT, count);
        params.put(SELECT_CONTENT_TEXT_LOCATION, location);
        params.put(SELECT_CONTENT_TEXT_COUNT, contentCount);
        reportAiCanceledEvent(AI_CANCELED, params, context);
        Logger.INSTANCE.d(TAG, "reportAiCanceled: " + params);

    }

    /**
     * Dispatcher pattern shared by the start, open, end, used, canceled and click paths. A null
     * map becomes an empty one, so neither the listener nor track ever sees null. A registered
     * listener takes precedence. Otherwise the event is tracked only with a Context and accepted
     * consent. doInitialize must run before track, because track silently skips sending while the
     * singleton is null.
     */
    public static void reportAiStartEvent(String event, Map<String, Object> params,
                                          Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, AI_START_EVENT,params);
        } else {
            // The international-build exclusion appears only in this dispatcher and in
            // reportAiOpenEvent. The end, used, canceled, click and setting paths check only the
            // Context and consent.
            if (!RomUtils.isInternationalBuild() && context != null && PreferenceUtils.isCTAAccepted(
                    context)) {
                doInitialize(context);
                track(event, AI_START_EVENT, params, context);
            }
        }
    }

    /**
     * Tags events as EVENT_EXPOSE. It is used by both the panel-open and the global-open reports.
     */
    public static void reportAiOpenEvent(String event, Map<String, Object> params,
                                         Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, EVENT_EXPOSE,params);
        } else {
            if (!RomUtils.isInternationalBuild() && context != null && PreferenceUtils.isCTAAccepted(
                    context)) {
                doInitialize(context);
                track(event, EVENT_EXPOSE, params, context);
            }
        }
    }

    /**
     * Single-key payload carrying the local DeepSeek status, sent under AI_LOCAL_SETTING_CLICK
     * through the setting dispatcher.
     */
    public static void reportAiLocalSettingClick(String deepSeekStatus,
                                                 Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put(AI_DEEP_SEEK_LOCAL_STATUS, deepSeekStatus);
        reportSettingEvent(AI_LOCAL_SETTING_CLICK, params, context);
    }

    /**
     * Same as the start dispatcher but tags AI_END_EVENT and has no international-build check.
     */
    public static void reportAiEndEvent(String event, Map<String, Object> params,
                                        Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, AI_END_EVENT,params);
        } else {
            if (context != null && PreferenceUtils.isCTAAccepted(context)) {
                doInitialize(context);
                track(event, AI_END_EVENT, params, context);
            }
        }
    }

    /**
     * Tags AI_USED_EVENT. The gating is the same as in the end dispatcher.
     */
    public static void reportAiUsedEvent(String event, Map<String, Object> params,
                                         Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, AI_USED_EVENT,params);
        } else {
            if (context != null && PreferenceUtils.isCTAAccepted(context)) {
                doInitialize(context);
                track(event, AI_USED_EVENT, params, context);
            }
        }
    }

    /**
     * Tags AI_CANCELED_EVENT. The gating is the same as in the end dispatcher.
     */
    public static void reportAiCanceledEvent(String event, Map<String, Object> params,
                                             Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, AI_CANCELED_EVENT,params);
        } else {
            if (context != null && PreferenceUtils.isCTAAccepted(context)) {
                doInitialize(context);
                track(event, AI_CANCELED_EVENT, params, context);
            }
        }
    }

    /**
     * Tags EVENT_CLICK and serves every click report, including the panel-close, global-close,
     * feedback and DeepSeek clicks.
     */
    public static void reportClickEvent(String event, Map<String, Object> params,
                                        Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (mAiTextStatListener != null) {
            mAiTextStatListener.onAiTextStat(event, EVENT_CLICK,params);
        } else {
            if (context != null && PreferenceUtils.isCTAAccepted(context)) {
                doInitialize(context);
                track(event, EVENT_CLICK, params, context);
            }
        }
    }

    /**
     * Unlike the other dispatchers, this one never consults the listener. Setting events always go
     * to the tracker when consent allows, even if a listener is registered.
     */
    public static void reportSettingEvent(String event, Map<String, Object> params,
                                          Context context) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (context != null && PreferenceUtils.isCTAAccepted(context)) {
            doInitialize(context);
            track(event, EVENT_SETTING, params, context);
        }
    }


    /**
     * Leaves the tracker uninitialized and the common fields null. An instance built here is not
     * the one track uses.
     */
    public AITextWidgetStat() {
    }

    /**
     * Initializes the tracker with the given context, then records a random UUID used as track_id,
     * plus the model type and device level. If init throws, the later assignments are skipped and
     * those fields stay null, but the singleton still exists and track keeps sending with null
     * common values.
     */
    private AITextWidgetStat(Context context) {
        try {
            getStatImpInstance().init(context);
            // Generated once per singleton, so every tracked event in the process shares the same
            // track_id until the process restarts.
            mUUID = UUID.randomUUID().toString();
            mModelType = RomUtils.getModelType();
            mDeviceLevel = RomUtils.getDeviceLevel();
        } catch (Exception e) {
            Logger.INSTANCE.e(TAG, "OneTrack init error " + e);
        }
        // Runs after the catch, so this message is logged even when initialization failed.
        Logger.INSTANCE.i(TAG, "OneTrack has been initialized");

    }

    /**
     * Creates the singleton on the first call only. Later calls reuse it, so the Context from the
     * first successful dispatch is the one given to the tracker's init.
     */
    private static void doInitialize(Context context) {
        if (mStatInstance == null) {
            mStatInstance = new AITextWidgetStat(context);
        }
    }

    /**
     * Mutates the caller's map in place. If the caller already used track_id, model_type or
     * device_level, those entries are overwritten. A null map is ignored.
     */
    private void setCommonParams(Map<String, Object> params) {
        if (params != null) {
            params.put(TRACK_ID, mUUID);
            params.put(MODEL_TYPE, mModelType);
            params.put(DEVICE_LEVEL, mDeviceLevel);
        }
    }

    /**
     * Lazily creates the shared OneTrackStatImp. The same object serves init in the constructor
     * and every track call, so all events go through one tracker.
     */
    public static IOneTrackStat getStatImpInstance() {
        if (mStatImplInstance == null) {
            mStatImplInstance = new OneTrackStatImp();
        }
        return mStatImplInstance;
    }

    /**
     * Re-checks the Context and consent, so a direct call from outside a dispatcher is gated too.
     * Example: an empty or null event id returns before anything else. A call made before any
     * dispatcher has run doInitialize finds mStatInstance null and sends nothing.
     */
    public static void track(String event, String eventName,
                             Map<String, Object> params, Context context) {
        if (context != null && PreferenceUtils.isCTAAccepted(context)) {
            if (TextUtils.isEmpty(event)) {
                return;
            }
            if (mStatInstance != null && params != null) {
                // Common parameters must be added before the handoff, so that the map passed to
                // the tracker already holds track_id, model_type and device_level.
                mStatInstance.setCommonParams(params);
                getStatImpInstance().track(event, eventName, params);
            }
        }

    }


}
