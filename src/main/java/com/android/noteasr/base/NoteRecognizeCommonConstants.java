/*
 * Shared numeric codes for recognition queue states, per-recording recognition states, summary
 * outcomes and errors, plus the supported language tags. The static block fills a map from
 * language ids 1 to 31 to locale tags and a separate list holding the same 31 tags in a fixed
 * order, both wrapped as read-only. Codes from different groups reuse the same small numbers, so a
 * value means something only together with its group.
 */
package com.android.noteasr.base;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteRecognizeCommonConstants {

    private NoteRecognizeCommonConstants() {
    }

    /**
     * 识别任务进度监听器返回值
     */
    public static final int RESPONSE_OK = 0;
    /**
     * Same 31 tags as LANGUAGE_MAP, each once; the order here does not follow the ids.
     */
    private static final List<String> ORDERED_LANGUAGE_LIST;
    /**
     * 识别文件列表中的文件识别成功
     */
    public static final int RECOGNIZE_QUEUE_STATE_FINISH = 1;
    /**
     * 识别文件列表中的文件没有全部识别完成
     */
    public static final int RECOGNIZE_QUEUE_STATE_NOT_ALL_FINISH = 2;
    /**
     * 识别文件列表中的文件全部识别完成，且二次处理成功
     */
    public static final int RECOGNIZE_QUEUE_STATE_SECOND_FINISH = 3;
    /**
     * 识别文件列表中的任务失败
     */
    public static final int RECOGNIZE_QUEUE_STATE_FAILED = 4;
    /**
     * 识别任务状态未知
     */
    public static final int RECOGNIZE_QUEUE_STATE_UNKNOWN = -1;
    /**
     * Result flags 1 and 2 share values with FINISH and NOT_ALL_FINISH, so keep them apart from
     * queue states.
     */
    public static final int RECOGNIZE_QUEUE_RESULT_FIRST_FLAG = 1;
    public static final int RECOGNIZE_QUEUE_RESULT_SECOND_FLAG = 2;
    /**
     * Continues the queue numbering after FAILED (4); IDLE below is 0, the same value as
     * RESPONSE_OK.
     */
    public static final int RECOGNIZE_QUEUE_STATE_POLISH_FAILED = 5;
    public static final int UPDATE_RECOGNIZE_DATA = 6;
    public static final int RECOGNIZE_QUEUE_STATE_IDLE = 0;
    /**
     * 网络不可用
     */
    public static final int NETWORK_IS_UNAVAILABLE = 1001;
    /**
     * 单个录音识别失败
     */
    public static final int RECOGNIZE_FILE_FAILED = 1004;
    /**
     * Keys are numeric language ids, for example 1 maps to zh-CN and 31 to hu-HU.
     */
    public static final Map<Integer, String> LANGUAGE_MAP;

    static {
        // HashMap iteration order is not id order, so code needing a stable order should use the
        // ordered list.
        final Map<Integer, String> map = new HashMap<>();
        map.put(1, "zh-CN"); // 中文
        map.put(2, "en-US"); // 英文
        map.put(3, "de-DE"); // 德语
        map.put(4, "ru-RU"); // 俄语
        map.put(5, "fr-FR"); // 法语
        map.put(6, "ko-KR"); // 韩语
        map.put(7, "pt-PT"); // 葡萄牙语
        map.put(8, "ja-JP"); // 日语
        map.put(9, "es-ES"); // 西班牙语
        map.put(10, "it-IT"); // 意大利语
        map.put(11, "hi-IN"); // 印地语
        map.put(12, "id-ID"); // 印尼语
        map.put(13, "ar-EG"); // 阿拉伯语
        map.put(14, "zh-HK"); // 中文（香港）
        map.put(15, "pl-PL"); // 波兰语
        map.put(16, "sk-SK"); // 斯洛伐克语
        map.put(17, "cs-CZ"); // 捷克
        map.put(18, "ms-MY"); // 马来语
        map.put(19, "th-TH"); // 泰语
        map.put(20, "tr-TR"); // 土耳其语
        map.put(21, "vi-VN"); // 越南语
        map.put(22, "kk-KZ"); // 哈萨克
        map.put(23, "ro-RO");//罗马尼亚语
        map.put(24, "fil-PH");//菲律宾语
        map.put(25, "uz-UZ");  //乌兹别克语
        map.put(26, "az-AZ");  //阿塞拜疆语
        map.put(27, "nl-NL");  //荷兰语
        map.put(28, "el-GR");  //希腊语
        map.put(29, "my-MM");  //缅甸语
        map.put(30, "zh-TW");  //繁体中文
        map.put(31, "hu-HU");  //匈牙利语
        // Wrapping makes put or remove on the shared map throw UnsupportedOperationException.
        LANGUAGE_MAP = Collections.unmodifiableMap(map);

        final List<String> list = new ArrayList<>();
        list.add("az-AZ");
        list.add("ms-MY");
        list.add("cs-CZ");
        list.add("de-DE");
        list.add("en-US");
        list.add("es-ES");
        list.add("fr-FR");
        list.add("id-ID");
        list.add("it-IT");
        list.add("hu-HU");
        list.add("nl-NL");
        list.add("uz-UZ");
        list.add("pl-PL");
        list.add("pt-PT");
        list.add("ro-RO");
        list.add("sk-SK");
        list.add("vi-VN");
        list.add("tr-TR");
        list.add("el-GR");
        list.add("kk-KZ");
        list.add("ru-RU");
        list.add("ar-EG");
        list.add("hi-IN");
        list.add("th-TH");
        list.add("my-MM");
        list.add("ko-KR");
        list.add("ja-JP");
        list.add("zh-CN");
        list.add("zh-TW");
        list.add("zh-HK");
        list.add("fil-PH");
        ORDERED_LANGUAGE_LIST = Collections.unmodifiableList(list);
    }

    /**
     * 简要总结中
     */
    public static final int SUMMARY_GENERATING = 1;
    /**
     * Per-recording states are decoding 1, recognizing 2, complete 3 and loading 7, overlapping
     * the summary and queue numbers.
     */
    public static final int RECOGNIZE_STATE_COMPLETE = 3;
    public static final int RECOGNIZE_STATE_DECODING = 1;
    /**
     * 简要总结成功
     */
    public static final int SUMMARY_GENERATED = 2;
    /**
     * 简要总结失败-非云端原因
     */
    public static final int SUMMARY_FAILED_BY_CANCEL = -1;
    /**
     * 简要总结失败-云端返回无效结果
     */
    public static final int SUMMARY_ERROR_BY_INVALID_RESULT = -2;
    /**
     * The six-digit AI model codes, 100101 to 100104, sit apart from the small negative summary
     * states, so the two sets cannot collide.
     */
    public static final int SUMMARY_AI_MODEL_BLOCKLIST_ERROR_CODE = 100102;
    /**
     * 简要总结不能下发-网络原因
     */
    public static final int SUMMARY_UN_SEND_BY_NET_ERROR = -3;
    /**
     * 简要总结不能下发-未登录或无网络情况下登录过期
     */
    public static final int SUMMARY_UN_SEND_BY_WORD_ACCOUNT_UN_LOGIN = -4;
    /**
     * 简要总结不能下发-字数转写不足
     */
    public static final int SUMMARY_UN_SEND_BY_WORD_LIMIT = -6;
    /**
     * 简要总结不能下发-录音语言AI不支持
     */
    public static final int SUMMARY_UN_SEND_BY_LANGUAGE_TYPE_LIMIT = -5;
    public static final int SUMMARY_AI_MODEL_ANTI_SPAM_ERROR_CODE = 100103;
    public static final int SUMMARY_AI_MODEL_ANTI_SPAM_LIMIT_ERROR_CODE = 100101;
    public static final int SUMMARY_AI_MODEL_THIRD_PARTY_AUDIT_SPAM_ERROR_CODE = 100104;
    public static final int RECOGNIZE_STATE_LOADING = 7;
    public static final int RECOGNIZE_STATE_RECOGNIZING = 2;

    /**
     * Returns the same unmodifiable map each call; callers must copy it before changing it.
     */
    public static Map<Integer, String> getLanguageMap() {
        return LANGUAGE_MAP;
    }

    /**
     * Same unmodifiable list on every call; copy it before sorting or editing.
     */
    public static List<String> getOrderedAiLanguageList() {
        return ORDERED_LANGUAGE_LIST;
    }

}
