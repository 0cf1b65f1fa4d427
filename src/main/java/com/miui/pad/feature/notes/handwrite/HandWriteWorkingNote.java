/*
 * Holds an editable in-memory copy of one handwritten note's stored fields and moves them to and
 * from the note store. createNote writes an empty note row at once and keeps its new id, and
 * loadNote fills the fields from an existing row. saveHandWrite or insertHandWrite write a rebuilt
 * entity back. getSortDate picks the creation or modification time according to the sort
 * preference.
 */
package com.miui.pad.feature.notes.handwrite;

import android.content.Context;

import com.miui.notes.NoteApp;
import com.miui.notes.model.HandWriteEntity;
import com.miui.notes.tool.PreferenceUtils;

import java.util.List;

public class HandWriteWorkingNote {
    public long noteId;
    public String title;

    public String textContent;
    public String entName;
    public String recognizedFile;
    public String recognizedText;
    public String thumbnail;
    public String canvasBgType;
    public List<String> images;
    public boolean isEmptyContent;

    public Context context;

    public long getNoteId() {
        return noteId;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public long folderId;
    public long createTime;
    public long modifyTime;
    public long syncId;

    public HandWriteWorkingNote() {
        // The id starts at -2 until createNote or load replaces it.
        noteId = -2;
        context = NoteApp.getInstance();
    }

    public static HandWriteWorkingNote createNote(long folderId) {
        HandWriteWorkingNote handWriteWorkingNote = new HandWriteWorkingNote();
        // The arguments are the entity constructor's title, entName, thumbnail, images, empty flag
        // and background type; here every string is empty, there are no images and the note is
        // flagged empty.
        HandWriteEntity handWriteEntity = new HandWriteEntity("", "", "", null, true, "");
        handWriteWorkingNote.isEmptyContent = true;
        // One timestamp serves the stored row and both the create and modify times, so all three
        // match exactly.
        long timeStamp = System.currentTimeMillis();
        handWriteWorkingNote.noteId = HandWriteDataUtils.createNewNote(folderId, handWriteEntity, timeStamp);
        handWriteWorkingNote.folderId = folderId;
        handWriteWorkingNote.createTime = timeStamp;
        handWriteWorkingNote.modifyTime = timeStamp;
        return handWriteWorkingNote;
    }

    private void load(long noteId) {
        HandWriteDataUtils.HandWriteNoteInfo handWriteNoteInfo = HandWriteDataUtils.query(context, "_id=" + noteId);
        // The id is kept even when no row is found; every other field then keeps its default.
        this.noteId = noteId;
        if (handWriteNoteInfo != null) {
            this.createTime = handWriteNoteInfo.getCreatedDate();
            this.folderId = handWriteNoteInfo.getParentId();
            this.modifyTime = handWriteNoteInfo.getModifiedDate();
            this.syncId = handWriteNoteInfo.getSyncId();
            // Parsing the content can fail separately from the query; a null entity leaves the
            // content fields unset while the dates, sync id and folder are already filled.
            HandWriteEntity handWriteEntity = HandWriteEntity.toHandWriteEntity(handWriteNoteInfo.getHandWriteContent());
            if (handWriteEntity != null) {
                this.textContent = handWriteEntity.getTextContent();
                this.recognizedFile = handWriteEntity.getRecognizedFile();
                this.recognizedText = handWriteEntity.getRecognizedText();
                this.entName = handWriteEntity.getEntName();
                this.title = handWriteEntity.getTitle();
                this.canvasBgType = handWriteEntity.getCanvasBgType();
                this.isEmptyContent = handWriteEntity.getIsEmptyContent();
                this.thumbnail = handWriteEntity.getThumbnail();
                this.images = handWriteEntity.getImages();
            }
        }
    }

    public static HandWriteWorkingNote loadNote(long noteId) {
        HandWriteWorkingNote handWriteWorkingNote = new HandWriteWorkingNote();
        handWriteWorkingNote.load(noteId);
        return handWriteWorkingNote;
    }

    public boolean saveHandWrite() {
        // Only title, entName, thumbnail, images, the empty flag and the background type go into
        // the entity; the row is updated with the current modifyTime, which this method does not
        // change.
        HandWriteEntity handWriteEntity = new HandWriteEntity(this.title, this.entName, this.thumbnail, this.images, this.isEmptyContent, this.canvasBgType);
        boolean success = HandWriteDataUtils.updateHandWrite(this.noteId, this.folderId, handWriteEntity, modifyTime);
        return success;
    }

    public boolean insertHandWrite() {
        // An empty note is not inserted and false is returned; otherwise noteId is replaced by the
        // id the insert returns and the result is true.
        if (!this.isEmptyContent) {
            HandWriteEntity handWriteEntity = new HandWriteEntity(this.title, this.entName, this.thumbnail, this.images, this.isEmptyContent, this.canvasBgType);
            this.noteId = HandWriteDataUtils.insertNewNote(this.folderId, handWriteEntity, modifyTime);
            return true;
        }
        return false;
    }

    public long getSortDate() {
        // The preference is read with 1 as its default; only a stored 0 sorts by creation time,
        // and any other value sorts by modification time.
        if (PreferenceUtils.getNoteSortWay(NoteApp.getInstance(), 1) == 0) {
            return createTime;
        } else
            return modifyTime;
    }

}
