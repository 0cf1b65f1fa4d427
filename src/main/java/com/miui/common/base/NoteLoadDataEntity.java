/*
 * Carries the parameters that open or create a note (ids, search text, note and mind types,
 * widget, float-window and call details) and moves them through a Bundle or an Intent. Each
 * constructor fills one subset of fields and leaves the rest at their field initializers, so which
 * values count as unset depends on the constructor used. toBundle and the Bundle constructor share
 * the key constants declared here. toIntent writes extra names of its own, so the two forms cannot
 * be swapped for each other. The Bundle constructor reads back only part of what toBundle writes.
 */
package com.miui.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.Serializable;

public class NoteLoadDataEntity extends RxBaseObject implements Serializable {

    /**
     * Key strings shared by toBundle and the Bundle constructor; FOLDER_ID, TITLE, WIDGET_ID and
     * WIDGET_TYPE have the same values as the matching FrameConstant PARAM names.
     */
    public static final String DATA_ID = "data_id";
    public static final String FOLDER_ID = "folder_id";
    public static final String SEARCH_TEXT = "search_text";
    public static final String MIND_CONTENT_TYPE = "mind_content_type";
    public static final String MIND_EDIT_MODE = "mind_edit_mode";
    public static final String TITLE = "note_title";
    /**
     * These initializers apply whenever a constructor skips a field: note id 0, folder id and
     * modified time Long.MIN_VALUE, widget id 0, widget type -1. The Bundle constructor applies
     * its own defaults instead.
     */
    private long mDataId = 0L;
    private long mFolderId = Long.MIN_VALUE;
    private String mSearchText;
    private int mNoteType;
    private long mModifiedTime = Long.MIN_VALUE;
    private int mWidgetId = 0;
    private int mWidgetType = -1;
    private int mMindContentType;
    /**
     * Backs getMindEditMode and setMindEditMode and is stored under MIND_EDIT_MODE.
     */
    private int mMintEditMode;
    private String mTitle;
    private boolean mFromFloatWindow = false;
    private String mPhoneNum = null;
    private String mContactName = null;
    /**
     * Call details travel together, because toIntent adds the call date only when a phone number
     * is present.
     */
    private long mCallDate = 0;

    public static final String WIDGET_ID = "widget_id";
    public static final String WIDGET_TYPE = "widget_type";
    public static final String TYPE = "note_type";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String FROM_FLOAT_WINDOW = "from_float_window";
    public static final String PHONE_NUM = "phone_num";
    public static final String CALL_DATE = "call_date";
    public static final String THEME_ID = "theme_id";
    /**
     * toBundle writes this as a long under THEME_ID, so readers must fetch it with getLong.
     */
    private int mThemeId;
    public boolean mHasNewStyle = false;

    /**
     * do not use this constructor for new code
     */
    @Deprecated
    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType, boolean isFromFloatWindow) {
        // With this form, modified time stays Long.MIN_VALUE and the widget, mind and call fields
        // keep their initializers.
        mDataId = noteId;
        mFolderId = folderId;
        mSearchText = searchText;
        mNoteType = noteType;
        mFromFloatWindow = isFromFloatWindow;
    }

    public NoteLoadDataEntity() {
    }

    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType,
                              long modifiedDate, boolean isFromFloatWindow) {
        mDataId = noteId;
        mFolderId = folderId;
        mSearchText = searchText;
        mNoteType = noteType;
        mModifiedTime = modifiedDate;
        mFromFloatWindow = isFromFloatWindow;
    }

    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType,
                              long modifiedDate, int widgetId, int widgetType, boolean isFromFloatWindow, String phoneNum, long callDate, String contactName) {
        // This form does not set mind content type, edit mode or title, so the title stays null.
        mDataId = noteId;
        mFolderId = folderId;
        mSearchText = searchText;
        mWidgetId = widgetId;
        mWidgetType = widgetType;
        mNoteType = noteType;
        mModifiedTime = modifiedDate;
        mFromFloatWindow = isFromFloatWindow;
        mPhoneNum = phoneNum;
        mCallDate = callDate;
        mContactName = contactName;
    }

    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType,
                              long modifiedDate, int mindContentType, int mindEditMode, String title, boolean isFromFloatWindow) {
        mDataId = noteId;
        mFolderId = folderId;
        mSearchText = searchText;
        mNoteType = noteType;
        mModifiedTime = modifiedDate;
        mMindContentType = mindContentType;
        mMintEditMode = mindEditMode;
        mTitle = title;
        mFromFloatWindow = isFromFloatWindow;
    }

    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType,
                              long modifiedDate, int mindContentType, int mindEditMode, String title, boolean isFromFloatWindow,
                              int widgetId, int widgetType) {
        mDataId = noteId;
        mFolderId = folderId;
        mSearchText = searchText;
        mNoteType = noteType;
        mModifiedTime = modifiedDate;
        mMindContentType = mindContentType;
        mMintEditMode = mindEditMode;
        mTitle = title;
        mFromFloatWindow = isFromFloatWindow;
        mWidgetId = widgetId;
        mWidgetType = widgetType;
    }

    /**
     * The form the pad lists create a new note with: a mind note opens in mind edit mode 1.
     */
    public NoteLoadDataEntity(long noteId, long folderId, String searchText, int noteType, long modifiedDate,
                              int mindContentType, int widgetId, boolean isMindNote, String title, long widgetType) {
        // Argument order differs from the delegate: widgetId comes before the mind flag and title,
        // float window is fixed to false, and widgetType arrives as a long that is narrowed to
        // int, keeping only its low 32 bits, so 3L becomes 3.
        this(noteId, folderId, searchText, noteType, modifiedDate, mindContentType, isMindNote ? 1 : 0, title,
                false, widgetId, (int) widgetType);
    }

    /**
     * No ids are given here, so note id stays 0 and folder id stays Long.MIN_VALUE, unlike the -1
     * and 0 the Bundle form uses.
     */
    public NoteLoadDataEntity(int noteType, int mindContentType, int mindEditMode, String title, boolean isFromFloatWindow) {
        mNoteType = noteType;
        mMindContentType = mindContentType;
        mMintEditMode = mindEditMode;
        mTitle = title;
        mFromFloatWindow = isFromFloatWindow;
    }

    /**
     * argument must be non-null. Missing keys fall back to note id -1, folder id 0, an empty
     * title, search text and phone, and a modified time of Long.MIN_VALUE. Widget id and type,
     * note type, call date, theme and contact name are not read, so after a toBundle round trip
     * they return to their field initializers.
     */
    public NoteLoadDataEntity(Bundle argument) {
        mDataId = argument.getLong(DATA_ID, -1L);
        mFolderId = argument.getLong(FOLDER_ID, 0L);
        mTitle = argument.getString(TITLE, "");
        mModifiedTime = argument.getLong(MODIFIED_TIME, Long.MIN_VALUE);
        mSearchText = argument.getString(SEARCH_TEXT, "");
        mMindContentType = argument.getInt(MIND_CONTENT_TYPE, 0);
        mMintEditMode = argument.getInt(MIND_EDIT_MODE, 0);
        mFromFloatWindow = argument.getBoolean(FROM_FLOAT_WINDOW, false);
        mPhoneNum = argument.getString(PHONE_NUM, "");
    }

    public long getNoteId() {
        return mDataId;
    }

    public void setNoteId(long id) {
        mDataId = id;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public void setFolderId(long id) {
        mFolderId = id;
    }


    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setModifiedTime(long time) {
        mModifiedTime = time;
    }

    public long getModifiedTime() {
        return mModifiedTime;
    }

    public void setWidgetId(int widgetId) {
        mWidgetId = widgetId;
    }

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetType(int widgetType) {
        mWidgetType = widgetType;
    }

    public int getWidgetType() {
        return mWidgetType;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String searchText) {
        mSearchText = searchText;
    }

    public void setPhoneNum(String phoneNum) {
        mPhoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setCallDate(long date) {
        mCallDate = date;
    }

    public long getCallDate() {
        return mCallDate;
    }

    public String getContactName() {
        return mContactName;
    }

    public void setContactName(String contactName) {
        this.mContactName = contactName;
    }

    public int getNoteType() {
        return mNoteType;
    }

    public void setNoteType(int type) {
        mNoteType = type;
    }

    public int getMindContentType() {
        return mMindContentType;
    }

    public void setMindContentType(int type) {
        mMindContentType = type;
    }

    public int getMindEditMode() {
        return mMintEditMode;
    }

    public void setMindEditMode(int mode) {
        mMintEditMode = mode;
    }

    public boolean isFromFloatWindow() {
        return mFromFloatWindow;
    }

    /**
     * Writes every key the Bundle constructor reads, plus widget id and type, call date and theme;
     * note type and contact name are not written.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putLong(DATA_ID, mDataId);
        bundle.putLong(FOLDER_ID, mFolderId);
        bundle.putString(TITLE, mTitle);
        bundle.putLong(MODIFIED_TIME, mModifiedTime);
        bundle.putString(SEARCH_TEXT, mSearchText);
        // The widget id goes in with putLong even though the field is an int, so it must be read
        // back with getLong rather than getInt.
        bundle.putLong(WIDGET_ID, mWidgetId);
        bundle.putInt(WIDGET_TYPE, mWidgetType);
        bundle.putInt(MIND_CONTENT_TYPE, mMindContentType);
        bundle.putInt(MIND_EDIT_MODE, mMintEditMode);
        bundle.putBoolean(FROM_FLOAT_WINDOW, mFromFloatWindow);
        // A null phone number is written as an empty string, so readers of this key never get
        // null.
        bundle.putString(PHONE_NUM, mPhoneNum == null ? "" : mPhoneNum);
        bundle.putLong(CALL_DATE, mCallDate);
        bundle.putLong(THEME_ID, mThemeId);
        return bundle;
    }

    /**
     * Builds extras under its own names rather than the Bundle keys; title, note type, mind
     * content type, edit mode and theme are not carried.
     */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_UID, getNoteId());
        intent.putExtra("com.miui.notes.folder_id", getFolderId());
        intent.putExtra("intent_extra_data_key", getSearchText());
        intent.putExtra("modified_time", getModifiedTime());
        intent.putExtra("com.miui.notes.widget_id", getWidgetId());
        intent.putExtra("com.miui.notes.widget_type", getWidgetType());
        intent.putExtra("is_from_float_window", isFromFloatWindow());
        // TextUtils.isEmpty treats null and empty alike, so the number and its call date are added
        // only together, and a call date with no number is dropped.
        if (!TextUtils.isEmpty(getPhoneNum())) {
            intent.putExtra(Intent.EXTRA_PHONE_NUMBER, getPhoneNum());
            intent.putExtra("com.miui.notes.call_date", getCallDate());
        }
        if (!TextUtils.isEmpty(getContactName())) {
            intent.putExtra("com.miui.notes.contact_name", getContactName());
        }
        return intent;
    }
}
