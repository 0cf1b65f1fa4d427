package com.miui.todo.data.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.notes.NoteApp;

public class DragSoftPreferenceUtils {

    private static final String PREF_KEY_MAX_SORT_ID = "todo_max_sort_id";
    private static final String PREF_KEY_IS_FIRST_TODO_CLOUD_INIT = "key_is_first_todo_cloud_initial";

    /**
     * The file name reuses the sort-ID key string, and both keys are kept in that one file.
     */
    private static SharedPreferences getMaxSortIDSharedPreferences() {
        return NoteApp.getInstance().getSharedPreferences(PREF_KEY_MAX_SORT_ID,
                Context.MODE_PRIVATE);
    }

    public static void setMaxSortID(long sortID) {
        getMaxSortIDSharedPreferences().edit().putLong(PREF_KEY_MAX_SORT_ID, sortID)
                .apply();
    }

    public static long getMaxSortID() {
        return getMaxSortIDSharedPreferences().getLong(PREF_KEY_MAX_SORT_ID, 0);
    }

    public static void setIsFirstTodoCloud(boolean isFirstTodoCloud) {
        getMaxSortIDSharedPreferences().edit().putBoolean(PREF_KEY_IS_FIRST_TODO_CLOUD_INIT, isFirstTodoCloud)
                .apply();
    }

    public static boolean getIsFirstTodoCloud() {
        // Reads true until a false has been stored.
        return getMaxSortIDSharedPreferences().getBoolean(PREF_KEY_IS_FIRST_TODO_CLOUD_INIT, true);
    }
}
