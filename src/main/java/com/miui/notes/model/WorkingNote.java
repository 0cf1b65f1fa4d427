/*
 * Wraps a NoteEntity being edited together with editor-side flags (deleted, read-only, invalid,
 * pad mode) and a DataExtraInfo that holds a formatted date/time string, a timestamp, reminder
 * text and a hidden flag taken from the entity. Instances come only from the static factories:
 * createEmptyNote and createEmptyMindNote build a fresh entity in a folder, loadNote(where, args)
 * queries the database, and loadNote(Bundle) restores what onSaveInstanceState stored. Saving goes
 * through saveNoteWithId. It stamps the modified date, tries to sync, then falls back to creating
 * a new row, then to creating it in root folder 0, and it notifies the listener about widget
 * changes. Setters for alert date and theme call the registered NoteSettingChangedListener.
 */
package com.miui.notes.model;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.miui.common.tool.DateFormatUtils;
import com.miui.common.tool.UIUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.feature.noteedit.DataExtraInfo;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.PreferenceUtils;

import java.net.URISyntaxException;

public class WorkingNote {
    private static final String BUNDLE_KEY_WORKING_NOTE = "working_note";
    private static final String BUNDLE_KEY_WORKING_NOTE_ID = "working_note_id";
    /**
     * Sentinel that saveNoteWithId returns in place of a row id whenever nothing is saved;
     * saveNote turns it into false.
     */
    private static final long FAIL_ID = -1000000;
    private static final String TAG = "WorkingNote";
    private Context mContext;
    private DataExtraInfo mExtraInfo;
    /**
     * When set, isWorthSaving returns true for any note that is not read-only, deleted or invalid,
     * bypassing the entity's own check.
     */
    private boolean mInPadMode;
    private boolean mIsDeleted;
    /**
     * Only invalid() sets this, apart from restoring it from SavedState; while true, isWorthSaving
     * refuses to save.
     */
    private boolean mInvalid;
    private boolean mReadonly;
    private NoteSettingChangedListener mNoteSettingStatusListener;
    /**
     * Holds every persisted field; most getters and setters below simply delegate to it.
     */
    private NoteEntity mNoteEntity;

    public interface NoteSettingChangedListener {
        void onClockAlertChanged(long date, long oldDate);

        void onNoteThemeChanged();

        void onWidgetChanged(int widgetType, int widgetId);
    }

    /**
     * The display string joins the sort date's date text, two spaces, and the current clock's time
     * text, while mExtraInfo.time is the current clock rather than an entity date. No listener is
     * registered yet, so later setter calls in the factories fire no callbacks.
     */
    private WorkingNote(long folderId) {
        mContext = NoteApp.getInstance();
        mNoteEntity = new NoteEntity();
        mNoteEntity.setParentId(folderId);
        mExtraInfo = new DataExtraInfo();
        long time = System.currentTimeMillis();
        String timeString = DateFormatUtils.formatDateText(getContext(), getSortDate())
                + "  "
                + DateFormatUtils.formatTimeText(getContext(), time);
        mExtraInfo.timeString = timeString;
        mExtraInfo.time = time;
        mExtraInfo.isHide = isHidden();
    }

    /**
     * Flags and the entity object come straight from the saved state, and pad mode stays false.
     * Extra info is rebuilt from the entity's sort date, and reminder text is set only when the
     * alert date is positive.
     */
    private WorkingNote(SavedState savedState) {
        mContext = NoteApp.getInstance();
        mIsDeleted = savedState.deleted;
        mReadonly = savedState.readonly;
        mInvalid = savedState.invalid;
        mNoteEntity = savedState.noteEntity;
        mExtraInfo = new DataExtraInfo();
        long time = getSortDate();
        String timeString = DateFormatUtils.formatDateText(getContext(), getSortDate())
                + "  "
                + DateFormatUtils.formatTimeText(getContext(), time);
        mExtraInfo.timeString = timeString;
        mExtraInfo.time = time;
        if (getAlertDate() > 0) {
            mExtraInfo.remindInfo = DateFormatUtils.getRelativeTime(getContext(),
                    getAlertDate());
        }
        mExtraInfo.isHide = isHidden();
    }

    /**
     * On restore, loadNote(Bundle) reloads an id-only entry from the database, while the
     * whole-state entry brings back the flags as well as the entity.
     */
    public void onSaveInstanceState(Bundle outState) {
        // Large notes are saved by id only, to keep the bundle small
        if (mNoteEntity.getParcelableContentLength() > 20000) {
            outState.putLong(BUNDLE_KEY_WORKING_NOTE_ID, getNoteId());
            return;
        }
        outState.putParcelable(BUNDLE_KEY_WORKING_NOTE, new SavedState(this));
    }

    /**
     * The entity is replaced only when the query returns a row. On failure the entity built by the
     * constructor is kept and false is returned. A zero alert date leaves any earlier remindInfo
     * untouched.
     */
    private boolean load(String where, String[] selectionArgs) {
        NoteEntity noteEntity = NoteEntity.load(mContext, where, selectionArgs);
        if (noteEntity == null) {
            Log.w(TAG, "Fail to load note");
            return false;
        }
        mNoteEntity = noteEntity;
        long time = getSortDate();
        String timeString = DateFormatUtils.formatDateText(getContext(), getSortDate())
                + "  "
                + DateFormatUtils.formatTimeText(getContext(), time);
        mExtraInfo.timeString = timeString;
        mExtraInfo.time = time;
        if (getAlertDate() > 0) {
            mExtraInfo.remindInfo = DateFormatUtils.getRelativeTime(getContext(),
                    getAlertDate());
        }
        mExtraInfo.isHide = isHidden();
        return true;
    }

    /**
     * setThemeId here fires no theme callback because no listener can be registered on a brand-new
     * instance.
     */
    public static WorkingNote createEmptyNote(long folderId, int widgetId,
            int widgetType, int defaultBgColorId) {
        WorkingNote workingNote = new WorkingNote(folderId);
        workingNote.setThemeId(defaultBgColorId);
        workingNote.applyWidgetId(widgetId);
        workingNote.applyWidgetType(widgetType);
        return workingNote;
    }

    public static WorkingNote createEmptyMindNote(long folderId, int widgetId,
                                              int widgetType, int defaultBgColorId) {
        WorkingNote workingNote = new WorkingNote(folderId);
        workingNote.setThemeId(defaultBgColorId);
        workingNote.applyWidgetId(widgetId);
        workingNote.applyWidgetType(widgetType);
        // The only difference from createEmptyNote is the "mind" note type.
        workingNote.setWorkingNoteType("mind");
        return workingNote;
    }

    /**
     * The boolean from load is ignored, so a failed query still yields a non-null note with the
     * empty entity in folder 0.
     */
    public static WorkingNote loadNote(String where, String[] selectionArgs) {
        WorkingNote workingNote = new WorkingNote(0);
        workingNote.load(where, selectionArgs);
        return workingNote;
    }

    /**
     * Restore rules: with only an id, the note is reloaded by that id. With a saved entity, its
     * stored modify date is compared with the database one. For example, saved 1000 and database
     * 1000 reuses the saved entity, while database 1200 reloads from the database. A database
     * value of 0 reuses it only if its content is empty, and any other case returns null.
     */
    public static WorkingNote loadNote(Bundle outState) {
        WorkingNote workingNote = null;
        if (outState == null || (!outState.containsKey(BUNDLE_KEY_WORKING_NOTE)
                && !outState.containsKey(BUNDLE_KEY_WORKING_NOTE_ID))) {
            return null;
        }
        SavedState savedState = outState.getParcelable(BUNDLE_KEY_WORKING_NOTE);
        // -2 marks a bundle that has no id entry.
        long savedId = outState.getLong(BUNDLE_KEY_WORKING_NOTE_ID, -2L);
        if (savedState == null || savedState.noteEntity == null) {
            if (savedId != -2) {
                workingNote = loadNote("_id=" + savedId, null);
            }
        } else {
            long modifyDate = NoteEntity.getModifyDate(savedState.noteEntity.getId());
            if (modifyDate > 0) {
                if (modifyDate == savedState.noteEntity.getModifiedDate()) {
                    workingNote = new WorkingNote(savedState);
                } else {
                    workingNote = loadNote("_id=" + savedState.noteEntity.getId(), null);
                }
            } else if (modifyDate == 0
                    && savedState.noteEntity.getContent().equals("")) {
                workingNote = new WorkingNote(savedState);
            }
        }
        return workingNote;
    }

    public void setInPadMode(boolean inPad) {
        mInPadMode = inPad;
    }

    public boolean saveNote() {
        return saveNote(false);
    }

    /**
     * Synchronized on the same monitor as saveNoteWithId; Java monitors are reentrant, so the
     * nested call does not block.
     */
    public synchronized boolean saveNote(boolean optimized) {
        if (saveNoteWithId(optimized) == FAIL_ID) {
            return false;
        }
        // Only after a successful save is the display time refreshed; remindInfo and isHide are
        // left as they were.
        long time = getSortDate();
        String timeString = DateFormatUtils.formatDateText(getContext(), getSortDate())
                + "  "
                + DateFormatUtils.formatTimeText(getContext(), time);
        mExtraInfo.timeString = timeString;
        mExtraInfo.time = time;
        return true;
    }

    public synchronized long saveNoteWithId(boolean optimized) {
        // An empty note whose id is -2 is never written.
        if (isEmpty() && getNoteId() == -2) {
            return FAIL_ID;
        }
        // With optimized true the worthiness check is skipped, so read-only, deleted or invalid
        // flags do not stop the save.
        if (!optimized && !isWorthSaving()) {
            return FAIL_ID;
        }
        // Set before syncing so the written row carries the new modified date, which
        // loadNote(Bundle) later compares against.
        mNoteEntity.setModifiedDate(System.currentTimeMillis());
        boolean synced = mNoteEntity.syncNote(mContext);
        // Sync failed although a row for this note exists, so a fresh row is inserted instead.
        if (!synced && existInDatabase()) {
            Log.e(TAG, "This note may have been deleted, try to create new");
            synced = mNoteEntity.createNew(mContext);
        }
        // Last attempt: the parent is switched to 0 before inserting, and it stays 0 even if this
        // insert also fails.
        if (!synced && mNoteEntity.getParentId() != 0L) {
            Log.e(TAG, "The folder may not exists, try to save to root folder");
            mNoteEntity.setParentId(0L);
            synced = mNoteEntity.createNew(mContext);
        }
        if (synced) {
            // Widget callback runs only when the widget id is non-zero, the widget type is not -1
            // and a listener is set.
            if ((!(mNoteEntity.getWidgetId() == 0 || mNoteEntity.getWidgetType() == -1
                    || mNoteSettingStatusListener == null))) {
                mNoteSettingStatusListener.onWidgetChanged(getWidgetType(), getWidgetId());
            }
            // The parent folder's modified time is bumped unless the note sits in folder 0.
            long id = mNoteEntity.getParentId();
            if (id != 0) {
                FolderStore.updateFolderModifiedTime(NoteApp.getInstance(), id);
            }
            // The entity's id after sync or insert is what callers receive on success.
            return mNoteEntity.getId();
        }
        Log.e(TAG, "Fail to save note");
        return FAIL_ID;
    }

    /**
     * Same save sequence as saveNoteWithId but without the empty-note check, reporting only
     * success. A true argument skips the worthiness check.
     */
    public synchronized boolean createNoteByPad(boolean shouldChangeSnippet) {
        if (!shouldChangeSnippet && !isWorthSaving()) {
            return false;
        }
        mNoteEntity.setModifiedDate(System.currentTimeMillis());
        boolean synced = mNoteEntity.syncNote(mContext);
        if (!synced && existInDatabase()) {
            Log.e(TAG, "This note may have been deleted, try to create new");
            synced = mNoteEntity.createNew(mContext);
        }
        if (!synced && mNoteEntity.getParentId() != 0L) {
            Log.e(TAG, "The folder may not exists, try to save to root folder");
            mNoteEntity.setParentId(0L);
            synced = mNoteEntity.createNew(mContext);
        }
        if (synced) {
            if ((!(mNoteEntity.getWidgetId() == 0 || mNoteEntity.getWidgetType() == -1
                    || mNoteSettingStatusListener == null))) {
                mNoteSettingStatusListener.onWidgetChanged(getWidgetType(), getWidgetId());
            }
            long id = mNoteEntity.getParentId();
            if (id != 0) {
                FolderStore.updateFolderModifiedTime(NoteApp.getInstance(), id);
            }
            return true;
        }
        Log.e(TAG, "Fail to save note");
        return false;
    }

    public boolean existInDatabase() {
        return mNoteEntity.existInDatabase();
    }

    /**
     * Checks run in order: the blocking flags first, then pad mode, then the entity's own rule.
     */
    public boolean isWorthSaving() {
        if (mReadonly || mIsDeleted || mInvalid) {
            return false;
        }
        if (mInPadMode) {
            return true;
        }
        return mNoteEntity.isWorthSaving();
    }

    public boolean isModified() {
        return mNoteEntity.isModified();
    }

    public void setModified(boolean isModifyStatus) {
        mNoteEntity.setModified(isModifyStatus);
    }

    public void setTitle(String title) {
        mNoteEntity.setTitle(title);
    }

    public DataExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Unlike the constructors and load, this clears the reminder text when there is no alert.
     */
    public void updateAlarmInfo() {
        if (getAlertDate() > 0) {
            mExtraInfo.remindInfo = DateFormatUtils.getRelativeTime(getContext(),
                    getAlertDate());
        } else {
            mExtraInfo.remindInfo = "";
        }
    }

    public void handleSent() {
        mNoteEntity.handleSent();
    }

    public void setOnSettingStatusChangedListener(NoteSettingChangedListener l) {
        mNoteSettingStatusListener = l;
    }

    /**
     * The listener receives both the new and the previous date and is called even when they are
     * equal.
     */
    public void setAlertDate(long date) {
        long oldDate = mNoteEntity.getAlertDate();
        mNoteEntity.setAlertDate(date);
        updateAlarmInfo();
        if (mNoteSettingStatusListener != null) {
            mNoteSettingStatusListener.onClockAlertChanged(date, oldDate);
        }
    }

    /**
     * The widget listener is notified under the same conditions as after a save, and all widget
     * notes are refreshed whether the mark is set or cleared.
     */
    public void markDeleted(boolean mark) {
        mIsDeleted = mark;
        if ((!(mNoteEntity.getWidgetId() == 0 || mNoteEntity.getWidgetType() == -1
                || mNoteSettingStatusListener == null))) {
            mNoteSettingStatusListener.onWidgetChanged(getWidgetType(), getWidgetId());
        }
        UIUtils.updateWidgetNotes(NoteApp.getInstance());
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void invalid() {
        mInvalid = true;
    }

    public boolean isInvalid() {
        return mInvalid;
    }

    public void setReadonly(boolean isReadOnly) {
        mReadonly = isReadOnly;
    }

    public boolean getReadonly() {
        return mReadonly;
    }

    /**
     * The listener fires only when the theme id actually changes.
     */
    public void setThemeId(int themeId) {
        if (mNoteEntity.getThemeId() != themeId) {
            mNoteEntity.setThemeId(themeId);
            if (mNoteSettingStatusListener != null) {
                mNoteSettingStatusListener.onNoteThemeChanged();
            }
        }
    }

    public void applyWidgetType(int type) {
        mNoteEntity.applyWidgetType(type);
    }

    public void applyWidgetId(int id) {
        mNoteEntity.applyWidgetId(id);
    }

    public void setWorkingText(String text) {
        mNoteEntity.setContent(text);
    }

    public void setWorkingTitle(String title) {
        mNoteEntity.setTitle(title);
    }

    /**
     * Moves the note into folder -2. mExtraInfo.isHide is not recomputed here, unlike in
     * setFolderId.
     */
    public void convertToCallNote(String phoneNumber, long callDate) {
        mNoteEntity.setCallNumber(phoneNumber);
        mNoteEntity.setCallDate(callDate);
        mNoteEntity.setParentId(-2L);
    }

    public void setWorkingNoteType(String noteType) {
        mNoteEntity.setNoteType(noteType);
    }

    public void setWorkingMindContent(String content) {
        mNoteEntity.setMindContent(content);
    }

    public void setWorkingMindPlainText(String text) {
        mNoteEntity.setMindContentPlainText(text);
    }

    public String getWorkingMindContent() {
        return mNoteEntity.getMindContent();
    }

    public String getWorkingNoteType() {
        return mNoteEntity.getNoteType();
    }

    public boolean hasClockAlert() {
        return mNoteEntity.getAlertDate() > 0;
    }

    public String getContent() {
        return mNoteEntity.getContent();
    }

    public String getTitle() {
        return mNoteEntity.getTitle();
    }

    public long getAlertDate() {
        return mNoteEntity.getAlertDate();
    }

    public long getModifiedDate() {
        return mNoteEntity.getModifiedDate();
    }

    public long getCreatedDate() {
        return mNoteEntity.getCreatedDate();
    }

    /**
     * Sort preference 0 selects the creation date. Any other value, including the default 1,
     * selects the modified date.
     */
    public long getSortDate() {
        if (PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0) {
            return mNoteEntity.getCreatedDate();
        }
        return mNoteEntity.getModifiedDate();
    }

    public int getThemeId() {
        return mNoteEntity.getThemeId();
    }

    public long getNoteId() {
        return mNoteEntity.getId();
    }

    public long getSyncId() {
        return mNoteEntity.getSyncId();
    }

    public long getFolderId() {
        return mNoteEntity.getParentId();
    }

    /**
     * isHidden is read again after the move so the display flag matches the new folder.
     */
    public void setFolderId(long folderId) {
        mNoteEntity.setParentId(folderId);
        mExtraInfo.isHide = isHidden();
    }

    public int getWidgetId() {
        return mNoteEntity.getWidgetId();
    }

    public int getWidgetType() {
        return mNoteEntity.getWidgetType();
    }

    public void setSourceName(String sourceName) {
        mNoteEntity.setSourceName(sourceName);
    }

    public String getSourceName() {
        return mNoteEntity.getSourceName();
    }

    public void setSourcePackage(String sourcePackage) {
        mNoteEntity.setSourcePackage(sourcePackage);
    }

    public String getSourcePackage() {
        return mNoteEntity.getSourcePackage();
    }

    /**
     * The intent is stored as a URI string with flags 0, and a null intent stores null.
     */
    public void setSourceIntent(Intent sourceIntent) {
        String sourceUri = null;
        if (sourceIntent != null) {
            sourceUri = sourceIntent.toUri(0);
        }
        mNoteEntity.setSourceIntent(sourceUri);
    }

    /**
     * A string that fails to parse is logged and yields null, the same as when nothing is stored.
     */
    public Intent getSourceIntent() {
        String mSourceIntent = mNoteEntity.getSourceIntent();
        if (mSourceIntent != null) {
            try {
                return Intent.parseUri(mSourceIntent, 0);
            } catch (URISyntaxException e) {
                Log.w(TAG, "Fail to parse intent from uri: " + mSourceIntent, e);
            }
        }
        return null;
    }

    public boolean isHidden() {
        return mNoteEntity.isHidden();
    }

    public boolean isEmpty() {
        return mNoteEntity.isEmpty();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Parcel layout is three ints (deleted, readonly, invalid) followed by the entity; the reading
     * constructor must consume them in exactly this order.
     */
    static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR;
        boolean deleted;
        NoteEntity noteEntity;
        boolean readonly;
        boolean invalid;

        static {
            CREATOR = new Creator<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in) {
                    return new SavedState(in);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            };
        }

        public SavedState(WorkingNote workingNote) {
            deleted = workingNote.mIsDeleted;
            readonly = workingNote.mReadonly;
            invalid = workingNote.mInvalid;
            // The field points at the note's own entity object, so later edits to the note show up
            // here until it is written to a parcel.
            noteEntity = workingNote.mNoteEntity;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(deleted ? 1 : 0);
            dest.writeInt(readonly ? 1 : 0);
            dest.writeInt(invalid ? 1 : 0);
            dest.writeParcelable(noteEntity, 0);
        }

        /**
         * Reads fields in write order. Each flag is true only when its int equals 1, and the
         * entity is read last.
         */
        private SavedState(Parcel in) {
            boolean isReadonly;
            boolean isInvalid = true;
            deleted = in.readInt() == 1;
            if (in.readInt() == 1) {
                isReadonly = true;
            } else {
                isReadonly = false;
            }
            readonly = isReadonly;
            if (in.readInt() != 1) {
                isInvalid = false;
            }
            invalid = isInvalid;
            // The class loader of SavedState is used to locate NoteEntity when unparcelling.
            noteEntity = (NoteEntity) in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
