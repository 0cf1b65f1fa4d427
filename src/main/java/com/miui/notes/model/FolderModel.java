/*
 * Holds one folder row's fields and classifies folder ids by numeric range: ids above zero are
 * user folders, ids at or below -4096 are fake folders, and everything between, zero included,
 * counts as a system folder. getSubject and getIconResource use the stored subject and a generic
 * icon only for positive ids. Other ids get a localized name from getSystemSubject and an icon
 * from a static table filled once in the static initializer.
 */
package com.miui.notes.model;

import android.util.SparseIntArray;

import com.miui.notes.NoteApp;
import com.miui.notes.R;

public class FolderModel {
    /**
     * Lower bound of the fake range; isFakeFolder compares against the same value written as a
     * literal.
     */
    private static final int FAKE_FOLDER_ID_BASE = -4096;
    /**
     * Falls in the fake range (-4097 <= -4096), yet canCreateNote still accepts it.
     */
    public static final int ID_ALL_NOTES_FOLDER = -4097;
    public static final int ID_INVALID_FOLDER = -4098;
    /**
     * Keyed by the folder id narrowed to int; only non-positive ids are ever looked up.
     */
    private static final SparseIntArray ICON_SYSTEM_FOLDER_RESOURCES = new SparseIntArray();
    private int mCount;
    private long mCreatedAt;
    private long mId;
    private long mParentId;
    private long mStickAt;
    private String mSubject;
    private int mType;
    private long mUpdatedAt;

    public static boolean isFakeFolder(long folderId) {
        return folderId <= -4096;
    }

    public static boolean isUserFolder(long folderId) {
        return folderId > 0;
    }

    public static boolean isSystemFolder(long folderId) {
        // Example: -3 is above -4096 and not positive, so it is a system folder; 0 is one too.
        return (isFakeFolder(folderId) || isUserFolder(folderId)) ? false : true;
    }

    public static boolean canCreateNote(long folderId) {
        // Accepts the root folder 0, the all-notes id -4097, NoteModel's privacy id -4 and any
        // user folder; all other system and fake ids are refused.
        return folderId == 0 || folderId == -4097 || folderId == -4 || isUserFolder(folderId);
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public long getParentId() {
        return mParentId;
    }

    public void setParentId(long parentId) {
        mParentId = parentId;
    }

    /**
     * For ids <= 0 any subject set through setSubject is ignored in favour of the localized name.
     */
    public String getSubject() {
        if (mId > 0) {
            return mSubject;
        }
        return getSystemSubject(mId);
    }

    public void setSubject(String subject) {
        mSubject = subject;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public long getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(long createdAt) {
        mCreatedAt = createdAt;
    }

    public long getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        mUpdatedAt = updatedAt;
    }

    public long getStickAt() {
        return mStickAt;
    }

    public void setStickAt(long stickAt) {
        mStickAt = stickAt;
    }

    public int getIconResource() {
        int resId;
        // SparseIntArray.get returns 0 for a missing key, so the > 0 test also sends unmapped
        // system ids such as -5 to the custom icon. Positive ids skip the lookup entirely.
        if (mId <= 0 && (resId = ICON_SYSTEM_FOLDER_RESOURCES.get((int) mId)) > 0) {
            return resId;
        }
        return R.drawable.ic_folder_custom;
    }

    /**
     * Each known system id maps to a string resource read through the app instance; any other id,
     * positive ones included, yields the empty string.
     */
    public static String getSystemSubject(long id) {
        if (id == -2) {
            return NoteApp.getInstance().getString(R.string.call_folder_name);
        }
        if (id == -3) {
            return NoteApp.getInstance().getString(R.string.trash_folder_name);
        }
        if (id == 0) {
            return NoteApp.getInstance().getString(R.string.unclassfied_folder_name);
        }
        if (id == -4097) {
            return NoteApp.getInstance().getString(R.string.pc_all_folder_name);
        }
        if (id == -4) {
            return NoteApp.getInstance().getString(R.string.hidden_notes_fragment_title);
        }
        if (id == -5) {
            return NoteApp.getInstance().getString(R.string.hear_note);
        }
        if (id == -6) {
            return NoteApp.getInstance().getString(R.string.excerpt);
        }
        if (id == -7) {
            return NoteApp.getInstance().getString(R.string.blackboard_note);
        }
        if (id == -8) {
            return NoteApp.getInstance().getString(R.string.splash_note);
        }
        if (id == -9) {
            return NoteApp.getInstance().getString(R.string.to_be_read_list);
        }
        return "";
    }

    public static boolean isCannotMoveFolder(long id) {
        // True for privacy, the deprecated temporary id -1, trash, call records, hear and pending
        // folders.
        return id == -4 || id == -1 || id == -3 || id == -2 || (id == -5 || id == -9);
    }

    public static boolean isSupportCreateMindNote(long id) {
        return (id == -2 || id == -5) ? false : true;
    }

    public static boolean isCustomFolder(long id) {
        // && binds tighter than ||, so this is true for any id outside the nine listed; -9, -4,
        // positive ids and fake ids other than -4097 all count as custom.
        return id != -3 && id != -2 && id != 0 && id != -1 && id != -4097 && id != -5 && id != -6 && id != -7
                && id != -8 || id == -9;
    }

    public static boolean isSpecialFolder(long id) {
        // These six ids are the ones NoteModel names call record, hear, excerpt, blackboard,
        // stylus and pending.
        if (id == -5 || id == -2 || id == -6 || id == -7 || id == -8 || id == -9) {
            return true;
        }
        return false;
    }

    static {
        // Only these four ids get a dedicated icon; every other folder falls back to
        // ic_folder_custom.
        ICON_SYSTEM_FOLDER_RESOURCES.put(-4097, R.drawable.ic_folder_all);
        ICON_SYSTEM_FOLDER_RESOURCES.put(0, R.drawable.ic_folder_quick);
        ICON_SYSTEM_FOLDER_RESOURCES.put(-2, R.drawable.ic_folder_call);
        ICON_SYSTEM_FOLDER_RESOURCES.put(-3, R.drawable.ic_folder_trash);
    }
}
