/*
 * Carries the parameters for opening a note (note id, folder id, search text, note type and two
 * mind-related ints) as a mutable holder, and packs them into a Bundle under the public PC_* keys
 * so a receiver can read them back with the same constants. The four-argument constructor leaves
 * the mind content type and mind open type at 0, and toBundle writes those zeros as well.
 */
package com.miui.pc.model;

import android.os.Bundle;

public class PadNoteEntity {
    /**
     * Bundle keys used by toBundle, one for each of the six fields; a reader must use these same
     * constants.
     */
    public static final String PC_NOTE_ID = "pc_note_id";
    public static final String PC_NOTE_FOLDER_ID = "pc_note_folder_id";
    public static final String PC_SEARCH_TEXT = "pc_search_text";
    public static final String PC_NOTE_TYPE = "pc_note_type";
    public static final String PC_MIND_CONTENT_TYPE = "pc_mind_content_type";
    public static final String PC_MIND_OPEN_TYPE = "pc_mind_open_type";
    private long mNoteId;
    private long mFolderId;
    private String mSearchText;
    private int mNoteType;
    private int mMindContentType;
    /**
     * Backs getMindOpenType and setMindOpenType and is written under PC_MIND_OPEN_TYPE.
     */
    private int mMintOpenType;

    public PadNoteEntity(long noteId, long folderId, String searchText, int noteType) {
        this.mNoteId = noteId;
        this.mFolderId = folderId;
        this.mSearchText = searchText;
        this.mNoteType = noteType;
    }

    public PadNoteEntity(long noteId, long folderId, String searchText, int noteType, int mindContentType, int mintOpenType) {
        this.mNoteId = noteId;
        this.mFolderId = folderId;
        this.mSearchText = searchText;
        this.mNoteType = noteType;
        this.mMindContentType = mindContentType;
        this.mMintOpenType = mintOpenType;
    }

    public long getFolderId() {
        return mFolderId;
    }

    public void setFolderId(long folderId) {
        this.mFolderId = folderId;
    }

    public long getNoteId() {
        return mNoteId;
    }

    public void setNoteId(long noteId) {
        this.mNoteId = noteId;
    }

    public String getSearchText() {
        return mSearchText;
    }

    public void setSearchText(String mSearchText) {
        this.mSearchText = mSearchText;
    }

    public int getNoteType() {
        return mNoteType;
    }

    public void setNoteType(int mNoteType) {
        this.mNoteType = mNoteType;
    }

    public int getMindContentType() {
        return mMindContentType;
    }

    public void setMindContentType(int mMindContentType) {
        this.mMindContentType = mMindContentType;
    }

    public int getMindOpenType() {
        return mMintOpenType;
    }

    /**
     * Sets mMintOpenType, which getMindOpenType reads back; the content type is left unchanged.
     */
    public void setMindOpenType(int mMindContentType) {
        this.mMintOpenType = mMindContentType;
    }

    /**
     * mNoteType is written under PC_NOTE_TYPE along with the other fields. Readers get the stored
     * note type for it.
     */
    public Bundle toBundle() {
        Bundle b = new Bundle();
        b.putLong(PC_NOTE_ID, mNoteId);
        b.putLong(PC_NOTE_FOLDER_ID, mFolderId);
        // Bundle.putString accepts null, so a null search text is stored as a null value under
        // this key.
        b.putString(PC_SEARCH_TEXT, mSearchText);
        b.putInt(PC_NOTE_TYPE, mNoteType);
        b.putInt(PC_MIND_CONTENT_TYPE, mMindContentType);
        b.putInt(PC_MIND_OPEN_TYPE, mMintOpenType);

        return b;
    }
}
