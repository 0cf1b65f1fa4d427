/*
 * Sends analytics for note search: one event when results are shown, and one each for a positive
 * and a negative click on a result. Each event map carries the package name taken from the NoteApp
 * singleton, plus the result count and the AI flag. The results event takes the count as an int
 * and the flag as a boolean, and turns the flag into the strings "true" or "false". Both click
 * events take the count and the flag as strings that the caller has already formatted.
 */
package com.miui.common.stat;

import android.text.TextUtils;
import android.util.Log;

import com.miui.notes.NoteApp;

import java.util.HashMap;
import java.util.Map;

public class NoteQueryStat extends BaseStat {
    protected static final String CONTENT_TEXT_COUNT = "content_text_count";
    protected static final String SEARCH_QUERY_TEXT = "search_query_text";
    protected static final String LOCATION = "location";
    protected static final String IS_AI = "is_ai";
    protected static final String DURATION = "duration";
    protected static final String SEARCH_RESULT_TEXT = "search_result_text";
    protected static final String APK = "apk";
    protected static final String ELEMENT_NAME = "element_name";

    public static int RESULT_COUNT = 0;
    public static final String ELEMENT_NAME_EXIT = "退出搜索";
    public static final String SEARCH_RESULT = "729.33.0.1.38432";
    public static final String SEARCH_RESULT_POSITIVE_CLICK = "729.33.0.1.38434";
    public static final String SEARCH_RESULT_NEGATIVE_CLICK = "729.33.0.1.39612";

    /**
     * Nothing is sent for an empty or null query or for a duration of zero or below. For example,
     * a duration of 0 returns before the map is built.
     */
    public static void reportNoteSearchResultEvent(int resultCount, String searchText, int duration, boolean isAi) {
        if (TextUtils.isEmpty(searchText) || duration <= 0) return;
        Map<String, Object> noteSearchResultMap = new HashMap<>();
        noteSearchResultMap.put(APK, NoteApp.getInstance().getPackageName());
        noteSearchResultMap.put(CONTENT_TEXT_COUNT, resultCount);
        noteSearchResultMap.put(SEARCH_QUERY_TEXT, searchText);
        noteSearchResultMap.put(DURATION, duration);
        noteSearchResultMap.put(IS_AI, isAi ? "true" : "false");
        reportSearchEvent(SEARCH_RESULT, noteSearchResultMap);
    }

    /**
     * Adds the clicked result's position as location; the count and the flag go into the map
     * exactly as the caller passed them.
     */
    public static void reportNoteSearchResultPositiveClickEvent(String resultCount, String searchText, int location, String isAi) {
        Map<String, Object> noteSearchResultMap = new HashMap<>();
        noteSearchResultMap.put(APK, NoteApp.getInstance().getPackageName());
        noteSearchResultMap.put(CONTENT_TEXT_COUNT, resultCount);
        noteSearchResultMap.put(SEARCH_QUERY_TEXT, searchText);
        noteSearchResultMap.put(LOCATION, location);
        noteSearchResultMap.put(IS_AI, isAi);
        reportClickEvent(SEARCH_RESULT_POSITIVE_CLICK, noteSearchResultMap);
        // The log line uses the NoteAppStat tag and leaves out the map contents.
        Log.d("NoteAppStat", "reportNoteSearchResultPositiveClickEvent: ");
    }


    /**
     * Puts the clicked location and the element name that was hit into the map, alongside the
     * count and the flag.
     */
    public static void reportNoteSearchResultNegativeClickEvent(String resultCount, String searchText, int location, String elementName, String isAi) {
        Map<String, Object> noteSearchResultMap = new HashMap<>();
        noteSearchResultMap.put(APK, NoteApp.getInstance().getPackageName());
        noteSearchResultMap.put(CONTENT_TEXT_COUNT, resultCount);
        noteSearchResultMap.put(LOCATION, location);
        noteSearchResultMap.put(ELEMENT_NAME, elementName);
        noteSearchResultMap.put(IS_AI, isAi);
        reportClickEvent(SEARCH_RESULT_NEGATIVE_CLICK, noteSearchResultMap);
    }
}
