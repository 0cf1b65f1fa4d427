/*
 * Converts cloud summary JSON in two stages. parseCloudSummaryResponse flattens a response by
 * lifting chosen fields out of its data object next to code and traceId, and parseSummaryForUi
 * reads JSON of that flat shape into a NoteUiSummary. The other helpers pull a traceId, strip data
 * from a response, or read a sentence start time from a JSON array. Every public method catches
 * parse errors, logs them under one tag, and returns null, an empty string, 0 or a partly filled
 * object instead of throwing.
 */
package com.android.noteasr.base;

import android.text.TextUtils;
import android.util.Log;

import com.android.noteasr.bean.NoteUiSummary;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Objects;
import java.util.StringJoiner;

public class NoteParseUtils {
    private static final String TAG = "NoteAsrFlow";
    public static final String JSON_KEY_THEME = "theme";
    public static final String JSON_KEY_RESULT_TRACE_ID = "traceId";
    /**
     * Values for the summary flag; parseSummaryForUi sets the SUMMARY value when a summaryContent
     * key is present.
     */
    public static final int SUMMARY_FLAG_FOR_ABSTRACT = 0;
    public static final int SUMMARY_FLAG_FOR_SUMMARY = 1;

    // 普通参数
    private static final String JSON_KEY_DATA = "data";
    private static final String JSON_KEY_SUMMARY_CONTENT = "summaryContent";
    private static final String JSON_KEY_RESULT_CONTENT = "resultContent";
    private static final String JSON_KEY_NEED_TO_DEALS = "needToDeals";
    /**
     * Singular key in the flat JSON, holding the numbered text built from the plural needToDeals
     * array.
     */
    private static final String JSON_KEY_NEED_TO_DEAL = "needToDeal";
    public static final String JSON_KEY_CODE = "code";
    private static final String JSON_KEY_AI_ASKS = "aiAsks";
    // 总结值
    private static final String JSON_KEY_ABSTRACT = "abstract";

    private NoteParseUtils() {

    }

    /**
     * Absent keys are skipped; a data value that is not an object, or a field of the wrong type,
     * throws, and the caller then returns null.
     */
    private static void processDataObject(JsonObject originJson, JsonObject newJson) {
        if (originJson.has(JSON_KEY_DATA)) {
            JsonObject dataObject = originJson.getAsJsonObject(JSON_KEY_DATA);
            if (dataObject.has(JSON_KEY_THEME)) {
                newJson.addProperty(JSON_KEY_THEME, dataObject.get(JSON_KEY_THEME).getAsString());
            }
            if (dataObject.has(JSON_KEY_RESULT_CONTENT)) {
                newJson.addProperty(JSON_KEY_RESULT_CONTENT,
                        dataObject.get(JSON_KEY_RESULT_CONTENT).getAsString());
            }
            if (dataObject.has(JSON_KEY_NEED_TO_DEALS)) {
                JsonArray needToDealsArray = dataObject.get(JSON_KEY_NEED_TO_DEALS).getAsJsonArray();
                java.util.StringJoiner joiner = new java.util.StringJoiner("\n");
                int index = 1;
                for (JsonElement element : needToDealsArray) {
                    // Numbers each item from 1, one per line: ["Call","Mail"] becomes
                    // "1.Call\n2.Mail", and an empty array gives an empty string.
                    joiner.add(index++ + "." + element.getAsString());
                }
                newJson.addProperty(JSON_KEY_NEED_TO_DEAL, joiner.toString());
            }
            if (dataObject.has(JSON_KEY_SUMMARY_CONTENT)) {
                newJson.addProperty(JSON_KEY_SUMMARY_CONTENT,
                        dataObject.get(JSON_KEY_SUMMARY_CONTENT).getAsString());
            }
            if (dataObject.has(JSON_KEY_AI_ASKS)) {
                JsonArray aiAsksArray = dataObject.get(JSON_KEY_AI_ASKS).getAsJsonArray();
                // The questions stay a JSON array here; parseSummaryForUi turns them into a list
                // of strings.
                newJson.add(JSON_KEY_AI_ASKS, aiAsksArray);
            }
        }
    }

    /**
     * The caller has already checked that traceId exists, so reading it below does not hit a
     * missing key; code is copied as an int only when present.
     */
    private static JsonObject buildResultJson(JsonObject originJson) {
        // 4. 构建新JSON
        JsonObject newJson = new JsonObject();

        // 添加code
        if (originJson.has(JSON_KEY_CODE)) {
            newJson.addProperty(JSON_KEY_CODE, originJson.get(JSON_KEY_CODE).getAsInt());
        }

        // 添加traceId
        newJson.addProperty(JSON_KEY_RESULT_TRACE_ID, originJson.get(JSON_KEY_RESULT_TRACE_ID).getAsString());
        processDataObject(originJson, newJson);

        return newJson;
    }

    /**
     * Returns null for empty input, a non-object root, a missing traceId, neither code nor data,
     * or a field of the wrong type. Example: {code:0,traceId:t,data:{theme:x}} becomes
     * {code:0,traceId:t,theme:x}.
     */
    public static String parseCloudSummaryResponse(String response) {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        try {
            // 1. 解析原始JSON字符串
            JsonObject originJson = JsonParser.parseString(response).getAsJsonObject();

            // 2. 检查必须字段（code或data，以及traceId）
            if ((!originJson.has(JSON_KEY_CODE) && !originJson.has(JSON_KEY_DATA))
                    || !originJson.has(JSON_KEY_RESULT_TRACE_ID)) {
                return null;
            }

            return buildResultJson(originJson).toString();
        } catch (Exception e) {
            Log.e(TAG, "[ParseUtils] parseCloudSummaryResponse error", e);
            return null;
        }
    }

    /**
     * Null for empty text, invalid JSON, or a root that is not an array.
     */
    public static JsonArray parseJsonArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }

        try {
            JsonArray jsonArray = JsonParser.parseString(text).getAsJsonArray();
            return jsonArray;
        } catch (Exception e) {
            Log.e(TAG, "[ParseUtils] parseJsonArray error", e);
        }
        return null;
    }

    /**
     * Takes the first element as the start time, so [1200,3400] gives 1200; empty, invalid or
     * non-numeric input gives 0, which cannot be told apart from a real start of 0.
     */
    public static long parseStartTimeForSentence(String timeLine) {
        JsonArray jsonArray = parseJsonArray(timeLine);
        if (!Objects.isNull(jsonArray) && jsonArray.size() > 0) {
            try {
                long timeBegin = jsonArray.get(0).getAsLong();
                return timeBegin;
            } catch (Exception e) {
                Log.e(TAG, "[ParseUtils] parseStartTimeForSentence error", e);
            }
        }
        return 0;
    }

    /**
     * Never returns null: on a parse or type error it logs and returns the object with whatever
     * fields were set before the failure.
     */
    public static NoteUiSummary parseSummaryForUi(String detailResultData) {
        NoteUiSummary noteUiSummary = new NoteUiSummary();
        try {
            JsonObject originJson = JsonParser.parseString(detailResultData).getAsJsonObject();
            if (originJson.has(JSON_KEY_CODE)) {
                noteUiSummary.setCode(originJson.get(JSON_KEY_CODE).getAsInt());
            }
            if (originJson.has(JSON_KEY_THEME)) {
                noteUiSummary.setTheme(originJson.get(JSON_KEY_THEME).getAsString());
            }
            if (originJson.has(JSON_KEY_NEED_TO_DEAL)) {
                noteUiSummary.setNeedToDeal(originJson.get(JSON_KEY_NEED_TO_DEAL).getAsString());
            }
            if (originJson.has(JSON_KEY_SUMMARY_CONTENT)) {
                noteUiSummary.setResultContent(
                        originJson.get(JSON_KEY_SUMMARY_CONTENT).getAsString());
                noteUiSummary.setSummaryFlag(SUMMARY_FLAG_FOR_SUMMARY);
            }
            if (originJson.has(JSON_KEY_RESULT_CONTENT)) {
                // Check order matters: once summaryContent was seen the flag is SUMMARY, so
                // {summaryContent:S, resultContent:R} ends with resultContent S and summaryContent
                // R.
                if (noteUiSummary.getSummaryFlag() == SUMMARY_FLAG_FOR_SUMMARY) {
                    noteUiSummary.setSummaryContent(originJson.get(JSON_KEY_RESULT_CONTENT).getAsString());
                } else {
                    noteUiSummary.setResultContent(originJson.get(JSON_KEY_RESULT_CONTENT).getAsString());
                }
            }
            // Checked last, so abstract replaces any resultContent set above.
            if (originJson.has(JSON_KEY_ABSTRACT)) {
                noteUiSummary.setResultContent(originJson.get(JSON_KEY_ABSTRACT).getAsString());
            }
            if (originJson.has(JSON_KEY_AI_ASKS)) {
                JsonArray aiAsksArray = originJson.get(JSON_KEY_AI_ASKS).getAsJsonArray();
                ArrayList<String> aiAsksList = new ArrayList<>();
                for (JsonElement element : aiAsksArray) {
                    aiAsksList.add(element.getAsString());
                }
                noteUiSummary.setAiAsks(aiAsksList);
            }
        } catch (Exception e) {
            Log.e(TAG, "[ParseUtils] parseSummaryForUi error", e);
        }
        return noteUiSummary;
    }

    /**
     * Returns an empty string, not null, for empty or non-object input; otherwise the response
     * with only its data field removed.
     */
    public static String parseSummaryResponseWithoutData(String response) {
        if (TextUtils.isEmpty(response)) {
            return "";
        }
        try {
            // 2. 解析原始JSON并移除data字段
            JsonObject originJson = JsonParser.parseString(response).getAsJsonObject();
            if (originJson.has(JSON_KEY_DATA)) {
                originJson.remove(JSON_KEY_DATA);
            }
            return originJson.toString();
        } catch (Exception e) {
            Log.e(TAG, "[ParseUtils] parseSummaryResponseWithoutData error", e);
            // 解析失败时返回空字符串
        }
        return "";
    }

    /**
     * Empty string when input is empty, invalid, or has no traceId.
     */
    public static String parseSummaryTraceId(String summaryResult) {
        if (TextUtils.isEmpty(summaryResult)) {
            return "";
        }
        String traceId = "";
        try {
            JsonObject originJson = JsonParser.parseString(summaryResult).getAsJsonObject();
            if (originJson.has(JSON_KEY_RESULT_TRACE_ID)) {
                traceId = originJson.get(JSON_KEY_RESULT_TRACE_ID).getAsString();
            }
        } catch (Exception e) {
            Log.e(TAG, "[ParseUtils] parseSummaryTraceId error", e);
        }
        return traceId;
    }

}
