/*
 * Holds one note row's fields, the folder id constants and static helpers that classify notes by
 * folder. Theme and colour are stored separately: getThemeId prefers a positive theme id and
 * otherwise falls back to the colour id that setThemeId derives. A note counts as hidden when it
 * sits in the privacy folder -4, or in trash -3 with -4 as its origin folder. The sort date
 * follows the same preference rule as HandWriteDataUtils.getSortDate.
 */
package com.miui.notes.model;

import com.miui.notes.NoteApp;
import com.miui.notes.data.Contact;
import com.miui.notes.tool.PreferenceUtils;

public class NoteModel {
    public static final int ID_BLACK_BOARD_FOLDER = -7;
    public static final int ID_CALL_RECORD_FOLDER = -2;
    public static final int ID_EXCERPT_FOLDER = -6;
    public static final int ID_HEAR_FOLDER = -5;
    public static final int ID_PENDING_FOLDER = -9;
    public static final int ID_PRIVACY_FOLDER = -4;
    public static final int ID_ROOT_FOLDER = 0;
    public static final int ID_STYLUS_FOLDER = -8;
    @Deprecated
    public static final int ID_TEMPARAY_FOLDER = -1;
    public static final int ID_TRASH_FOLDER = -3;
    /**
     * Matches rows whose parent is the root folder, a user folder or one of -2 and -4 to -8, so
     * -1, trash -3, pending -9 and fake ids are left out.
     */
    public static final String IN_VALID_FOLDER_SELECTION = "(parent_id>=0 OR parent_id=-2 OR parent_id=-4 OR parent_id=-5 OR parent_id=-6 OR parent_id=-7  OR parent_id=-8)";
    private Contact mContact;
    private long mCreatedAt;
    /**
     * Fallback returned by getThemeId when mThemeId is not positive.
     */
    private int mColorId;
    private long mFolderId;
    private long mId;
    private String mMindContent;
    private String mMindContentPlainText;
    /**
     * No setter exists; it is set only through the full constructor.
     */
    private long mOriginFolderId;
    private String mPlainText;
    private long mRemindAt;
    private String mSnippet;
    private long mStickAt;
    private int mThemeId;
    private String mTitle;
    private long mUpdatedAt;
    private int mWidgetId;
    private int mWidgetType;
    private String mNoteType;

    public long getId() {
        return this.mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public long getFolderId() {
        return this.mFolderId;
    }

    public void setFolderId(long folderId) {
        this.mFolderId = folderId;
    }

    public int getThemeId() {
        // Example: themeId 7 returns 7; themeId 0 with colorId 3 returns 3.
        if (this.mThemeId > 0) {
            return this.mThemeId;
        }
        return this.mColorId;
    }

    public void setThemeId(int themeId) {
        this.mThemeId = themeId;
        // Theme ids below 5 double as colour ids; from 5 up the colour id resets to 0.
        // setThemeId(3) gives colour 3, and setThemeId(7) gives colour 0.
        if (themeId < 5) {
            this.mColorId = themeId;
        } else {
            this.mColorId = 0;
        }
    }

    public String getSnippet() {
        return this.mSnippet;
    }

    public void setSnippet(String snippet) {
        this.mSnippet = snippet;
    }

    public int getWidgetId() {
        return this.mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        this.mWidgetId = widgetId;
    }

    public int getWidgetType() {
        return this.mWidgetType;
    }

    public void setWidgetType(int widgetType) {
        this.mWidgetType = widgetType;
    }

    public long getCreatedAt() {
        return this.mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.mCreatedAt = createdAt;
    }

    public long getUpdatedAt() {
        return this.mUpdatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.mUpdatedAt = updatedAt;
    }

    public long getRemindAt() {
        return this.mRemindAt;
    }

    public void setRemindAt(long remindAt) {
        this.mRemindAt = remindAt;
    }

    public long getStickAt() {
        return this.mStickAt;
    }

    public void setStickAt(long stickAt) {
        this.mStickAt = stickAt;
    }

    public long getOriginFolderId() {
        return this.mOriginFolderId;
    }

    public boolean isCallNote() {
        return this.mFolderId == -2;
    }

    public Contact getContact() {
        // Call notes get an empty placeholder contact on first access, and it is kept even if the
        // folder later changes. Other notes get null, because nothing else assigns mContact.
        if (this.mContact == null && isCallNote()) {
            this.mContact = new Contact("", "", false);
        }
        return this.mContact;
    }

    public boolean isHiddenDeleted() {
        return isHiddenDeleted(this.mFolderId, this.mOriginFolderId);
    }

    public static boolean isHidden(long folderId, long originFolderId) {
        // True when the note is in the privacy folder, or when it was moved from the privacy
        // folder into trash.
        return folderId == -4 || isHiddenDeleted(folderId, originFolderId);
    }

    public long getSortDate() {
        return PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0 ? getCreatedAt() : getUpdatedAt();
    }

    public String getPlainText() {
        return this.mPlainText;
    }

    public void setPlainText(String plainText) {
        this.mPlainText = plainText;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getNoteType() { return this.mNoteType; }

    public void setMindContent(String mindContent) {
        this.mMindContent = mindContent;
    }

    public void setMindContentPlainText(String mindContentPlainText) {
        this.mMindContentPlainText = mindContentPlainText;
    }

    public String getMindContentPlainText() {
        return this.mMindContentPlainText;
    }

    public String getMindContent() {
        return this.mMindContent;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setNoteType(String noteType) {
        this.mNoteType = noteType;
    }

    public NoteModel() {
    }

    /**
     * Stores themeId and colorId exactly as given, without the derivation setThemeId applies.
     */
    public NoteModel(long id, long folderId, int themeId, int colorId, String snippet, int widgetId, int widgetType, long createdAt, long updatedAt, long remindAt, long stickAt, long originFolderId, String plainText,String title, String noteType, String mindContent, String mindContentPlainText) {
        this.mId = id;
        this.mFolderId = folderId;
        this.mThemeId = themeId;
        this.mColorId = colorId;
        this.mSnippet = snippet;
        this.mWidgetId = widgetId;
        this.mWidgetType = widgetType;
        this.mCreatedAt = createdAt;
        this.mUpdatedAt = updatedAt;
        this.mRemindAt = remindAt;
        this.mStickAt = stickAt;
        this.mOriginFolderId = originFolderId;
        this.mPlainText = plainText;
        this.mTitle = title;
        this.mNoteType = noteType;
        this.mMindContent = mindContent;
        this.mMindContentPlainText = mindContentPlainText;
    }

    public static boolean isCallNote(long folderId) {
        return folderId == -2;
    }

    private static boolean isHiddenDeleted(long folderId, long originFolderId) {
        // Needs both conditions: a note in trash whose origin folder is privacy.
        return folderId == -3 && originFolderId == -4;
    }

    /**
     * Note content type strings; HandWriteDataUtils stores TYPE_HAND_WRITE as note_content_type.
     */
    public class NoteType {
        public static final String TYPE_HAND_WRITE = "handwrite";
        public static final String TYPE_MIND = "mind";
        public static final String TYPE_COMMON = "common";
    }
}
