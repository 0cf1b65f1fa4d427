package com.miui.todo.utils;

import android.content.SharedPreferences;
import com.miui.notes.tool.PreferenceUtils;

import com.miui.notes.NoteApp;

public class SpUtils {

    public static final String PREF_FIRST_TODO_SYNC = "pref_first_to_sync";

    public static final String PREF_FIRST_ENABLE_TODO = "pref_first_enable_todo";


    public static final String PREFERENCE_SHOW_FINISH = "pref_todo_show_finish";

    public static final String PREFERENCE_ENABLE_FLOAT_MODE = "pref_enable_float_mode";

    public static final String PREF_SHOW_FLOAT_TODO_RECOMMEND = "pref_show_float_todo_recommend";

    public static final String PREFERENCE_REMIND_TYPE = "pref_remind_type";

    public static final String PREFERENCE_IS_IN_FULL_WINDOW = "pref_is_in_floatwindow";

    public static final String PREFERENCE_FULLWINDOWGESTUREY = "pref_full_window_y";

    public static final String PREFERENCE_NAVIGATIONBAR_Y = "pref_navigationbar_y";


    /**
     * getFullWindowGestureY and getNavigationbarY return this until a position has been saved, so
     * callers compare against -1 to detect an unsaved position.
     */
    public static final int VALUE__FLOAT_INVAILD_Y = -1;

    public static final String PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT = "pref_enable_excerpt_link_float";


    public static final String PREF_FIRST_ACTIVE_TODO_ANIMATION = "pref_first_active_todo_animation";

    /**
     * Default for getIsFullWindow, so it reads false until setIsFullWindow has stored a value.
     */
    private static final boolean VALUE_IS_IN_FULL_WINDOW = false;



    /**
     * Default for getIsFirstTodoSync, so a store with no entry reads true.
     */
    private static final boolean VALUE_IS_FIRST_TODO_SYNC = true;




    public static final int VALUE_SORT_MODE_DEFAULT = 0;//默认

    public static final int VALUE_SORT_MODE_SCHEDULE_TIME = 1;//提醒

    public static final int VALUE_SORT_MODE_SEARCH = -1;//搜索

    public static SharedPreferences getDefaultSharedPreferences(){
        // The same store as PreferenceUtils, which reads these keys (float mode, full window) too.
        return PreferenceUtils.getDefaultSharedPreferences(NoteApp.getInstance());
    }

    public static boolean getShowFinishedTodo(){
        return getBooleanPreference(PREFERENCE_SHOW_FINISH,true);
    }

    public static void setShowFinishedTodo(boolean show){
        setBooleanPreference(PREFERENCE_SHOW_FINISH,show);
    }

    public static boolean getEnableFloatMode(){
        // Float mode reads as off until setEnableFloatMode(true) has been stored.
        return getBooleanPreference(PREFERENCE_ENABLE_FLOAT_MODE,false);
    }

    public static void setEnableFloatMode(boolean floatMode){
        setBooleanPreference(PREFERENCE_ENABLE_FLOAT_MODE,floatMode);
    }


    /**
     * The remind type is kept as a boolean flag and reads false when unset.
     */
    public static boolean getRemindType(){
        return getBooleanPreference(PREFERENCE_REMIND_TYPE,false);
    }
    public static void setRemindType(boolean remindtype){
        setBooleanPreference(PREFERENCE_REMIND_TYPE,remindtype);
    }


    /**
     * 布尔类型的preference getter
     *
     * @param key 相应preference的键
     * @param defaultValue preference默认的value
     *
     * @return boolean 目前的value值
     */
    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences();
        // If the key holds a value of another type, getBoolean throws ClassCastException rather
        // than returning the default.
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * 布尔类型的preference setter
     *
     * @param key preference的键
     * @param value 将要设置的值
     */
    public static void setBooleanPreference(String key, boolean value) {
        // apply() updates the in-memory value at once, so an immediate get sees it, but it writes
        // to disk asynchronously and reports no failure.
        getDefaultSharedPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * 整型的preference getter
     *
     * @param key 相应preference的键
     * @param defaultValue preference默认的value
     *
     * @return int 目前的value值
     */
    public static int getIntegerPreference(String key, int defaultValue) {
        SharedPreferences sharedPreferences = getDefaultSharedPreferences();
        // The default is returned only when the key is absent; a non-int value stored under the
        // key throws ClassCastException.
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * 整型的preference setter
     *
     * @param key preference的键
     * @param value 将要设置的值
     */
    public static void setIntegerPreference(String key, int value) {
        getDefaultSharedPreferences().edit().putInt(key, value).apply();
    }

    /**
     * 检查preference值是否存在
     * @param key 相应的preference的键
     *
     * @return true 存在；false 不存在
     */
    public static boolean hasPreference(String key) {
        // Lets callers tell a never-written key from one explicitly stored with the default value,
        // which the getters cannot distinguish.
        return getDefaultSharedPreferences().contains(key);
    }

    public static void setFullWindowGestureY(int y){
        setIntegerPreference(PREFERENCE_FULLWINDOWGESTUREY,y);
    }
    public static int getFullWindowGestureY(){
        // Example: on first launch this gives -1; after setFullWindowGestureY(420) it gives 420.
        return getIntegerPreference(PREFERENCE_FULLWINDOWGESTUREY,VALUE__FLOAT_INVAILD_Y);
    }


    public static void setNavigationbarY(int y){
        setIntegerPreference(PREFERENCE_NAVIGATIONBAR_Y,y);
    }
    public static int getNavigationbarY(){
        return getIntegerPreference(PREFERENCE_NAVIGATIONBAR_Y,VALUE__FLOAT_INVAILD_Y);
    }



    public static void setIsFullWindow(boolean inFullWindow){
        setBooleanPreference(PREFERENCE_IS_IN_FULL_WINDOW,inFullWindow);
    }
    public static boolean getIsFullWindow(){
        // The key string is pref_is_in_floatwindow; renaming it would leave values already saved
        // under it unread.
        return getBooleanPreference(PREFERENCE_IS_IN_FULL_WINDOW,VALUE_IS_IN_FULL_WINDOW);
    }


    public static void setPrefShowFloatTodoRecommend(boolean showRecommend){
        setBooleanPreference(PREF_SHOW_FLOAT_TODO_RECOMMEND,showRecommend);
    }
    /**
     * Reads the key that setPrefShowFloatTodoRecommend writes and defaults to true, so the
     * recommendation reads as shown until it is set false.
     */
    public static boolean getPrefShowFloatModeRecommend(){
        return getBooleanPreference(PREF_SHOW_FLOAT_TODO_RECOMMEND,true);
    }



    public static void setIsFirstTodoSync(boolean isFirstTodoSync){
        setBooleanPreference(PREF_FIRST_TODO_SYNC,isFirstTodoSync);
    }

    /**
     * 首次同步标识
     */
    public static boolean getIsFirstTodoSync(){
        return getBooleanPreference(PREF_FIRST_TODO_SYNC,VALUE_IS_FIRST_TODO_SYNC);
    }


    public static boolean getEnableExcerptLinkFloat() {
        return getBooleanPreference(PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT, false);
    }

    public static void setEnableExcerptLinkFloat(boolean floatMode) {
        setBooleanPreference(PREFERENCE_ENABLE_EXCERPT_LINK_FLOAT, floatMode);
    }

    public static void setIsFirstEnableTodo(boolean enableTodo){
        setBooleanPreference(PREF_FIRST_ENABLE_TODO,enableTodo);
    }
    /**
     * Reads true until setIsFirstEnableTodo(false) is stored; getIsFirstActiveTodoAnimation below
     * follows the same pattern.
     */
    public static boolean getIsFirstEnableTodo(){
        return getBooleanPreference(PREF_FIRST_ENABLE_TODO,true);
    }



    public static void setIsFirstActiveTodoAnimation(boolean activeTodo){
        setBooleanPreference(PREF_FIRST_ACTIVE_TODO_ANIMATION,activeTodo);
    }
    public static boolean getIsFirstActiveTodoAnimation(){
        return getBooleanPreference(PREF_FIRST_ACTIVE_TODO_ANIMATION,true);
    }


}
