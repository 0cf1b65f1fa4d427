package com.miui.todo.data.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.notes.NoteApp;
import com.miui.todo.data.bean.TodoBaseEntity;
import com.miui.todo.data.provider.TodoDatabaseHelper;

import java.util.Locale;

import miuix.util.Log;

public class GuideUtils {
    /**
     * This shared instance is read by isGuideTodo, while the other two methods build their own.
     */
    public static TodoGuideConstant sTodoGuideConstant = new TodoGuideConstant();

    public static boolean isGuideTodo(TodoBaseEntity taskEntity) {
        // List type 0 compares content exactly, and a null content counts as no match. Every other
        // type goes to SubTodoUtils, which matches only when both entities have type 1.
        if (taskEntity.getListType() == 0) {
            return taskEntity.getContent() != null && taskEntity.getContent().equals(sTodoGuideConstant.getGuideCommonTip());
        } else {
            return SubTodoUtils.isSameContentTodo(taskEntity, sTodoGuideConstant.getGuideSubTodo());
        }
    }

    public static void deleteGuideTodo() {
        TodoGuideConstant sTodoGuideConstant = new TodoGuideConstant();
        TodoDatabaseHelper mOpenHelper = TodoDatabaseHelper.getInstance(NoteApp.getInstance());
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        // Single quotes are doubled so the text stays one SQL string literal, which is then
        // matched against both plain_text and content.
        String common = "'" + sTodoGuideConstant.getGuideCommonTip().replaceAll("'", "''") + "'";
        database.execSQL("delete from todo WHERE plain_text = " + common + " OR content = " + common);

        String subContent = "'" + sTodoGuideConstant.getGuideSubPlainText().replaceAll("'", "''") + "'";
        database.execSQL("delete from todo WHERE plain_text = " + subContent + " OR content = " + subContent);

        ContentResolver contentResolver = NoteApp.getInstance().getContentResolver();
        if (contentResolver != null) {
            contentResolver.notifyChange(Uri.parse("content://com.miui.todo.provider/todo/private"), null, false);
        }
    }

    public static void updateGuideTodo() {
        TodoGuideConstant constant = new TodoGuideConstant();
        // This stays empty unless the default locale is Chinese, and an empty value drops the
        // extra clause from the selection.
        String logo = "";
        //中文环境下还要把旧版引导文案的待办一并标记删除
        if (Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage())) {
            String TODO_UPDATE_MIUI_OLD_CALENDAR_GUIDE = "贴心待办，帮你梳理工作和生活";
            logo = "'" + TODO_UPDATE_MIUI_OLD_CALENDAR_GUIDE.replaceAll("'", "''") + "'";
            logo = "plain_text = " + logo + " OR content = " + logo;
        }
        String tip = "'" + constant.getGuideCommonTip().replaceAll("'", "''") + "'";
        String commonLogo = "plain_text = " + tip + " OR content = " + tip;

        String subLogo = "'" + constant.getGuideSubPlainText().replaceAll("'", "''") + "'";
        String subLogoFormat = "plain_text = " + subLogo + " OR content = " + subLogo;
        String[] array = null;
        String selection = "";
        if (TextUtils.isEmpty(logo)) {
            selection = commonLogo + " or " + subLogoFormat;
        } else {
            selection = logo + " or " + commonLogo + " or " + subLogoFormat;
        }
        if (!TextUtils.isEmpty(selection)) {
            ContentValues contentValues = new ContentValues();
            // local_status 3 表示本地已删除
            contentValues.put("local_status", 3);
            // All values are inlined into selection, so no selection arguments are passed, and
            // count is the number of rows the provider reports as updated.
            int count = NoteApp.getInstance().getContentResolver().update(Uri.parse("content://com.miui.todo.provider/todo/private"), contentValues, selection, array);
            Log.getFullLogger(NoteApp.getInstance()).info("CloudDebug：TodoSyncManager", "TodoSyncManager deleteGuideTodo count:" + count);
        }
    }
}
