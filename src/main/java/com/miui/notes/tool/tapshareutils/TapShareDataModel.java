/*
 * Turns WorkingNote objects into the title, subtitle and preview entries used when sharing notes.
 * Text for display comes from extractPlainText, which renders the note's stored rich content to
 * plain text. When a note's title and its plain text are both empty, every builder falls back to
 * the same lazily loaded default title. For several notes, createMultipleNotesData sets up the
 * container from the first note, and addPreviewInfo then appends one preview per valid note.
 */
package com.miui.notes.tool.tapshareutils;

import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.fragment.app.LogUtils;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.WorkingNote;

import he.PreviewBean;

import java.util.ArrayList;
import java.util.List;

import logging.AppLog;

import so.ConvertOptions;
import so.RichTextConverter;

public class TapShareDataModel {
    private static final String TAG = "TapShareDataModel";
    private static String sDefaultTitle;

    public static class SingleNoteTapShareData {
        public String title;
        public String subTitle;
        public Uri zipUri;
        public Uri previewImageUri;
        public long noteId;
    }

    public static class MultipleNotesTapShareData {
        public String title;
        public String subTitle;
        public List<Uri> zipUris;
        public List<PreviewBean> previewBeanList;
    }

    /**
     * Returns null for a null, deleted, or empty note. The URI fields are left unset here.
     */
    public static SingleNoteTapShareData createSingleNoteData(WorkingNote workingNote) {
        if (!isNoteValid(workingNote)) {
            AppLog.error(TAG, "Invalid working note for single note data");
            return null;
        }

        SingleNoteTapShareData data = new SingleNoteTapShareData();
        data.noteId = workingNote.getNoteId();

        String title = workingNote.getTitle();
        String content = extractPlainText(workingNote.getContent());

        // The fallback applies only when the extracted text is also empty; raw content can pass
        // isNoteValid yet still render to an empty string.
        data.title = (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))
                ? getDefaultTitle() : title;
        data.subTitle = content;

        return data;
    }

    /**
     * Only the first note supplies the title and subtitle, and that note is not passed through
     * isNoteValid. Both lists start empty, and previewBeanList must exist before addPreviewInfo
     * runs.
     */
    public static MultipleNotesTapShareData createMultipleNotesData(List<WorkingNote> workingNotes) {
        if (workingNotes == null || workingNotes.isEmpty()) {
            AppLog.error(TAG, "Invalid working notes list for multiple notes data");
            return null;
        }

        MultipleNotesTapShareData data = new MultipleNotesTapShareData();
        data.zipUris = new ArrayList<>();
        data.previewBeanList = new ArrayList<>();

        WorkingNote firstWorkingNote = workingNotes.get(0);
        String title = firstWorkingNote.getTitle();
        String content = extractPlainText(firstWorkingNote.getContent());

        data.title = (TextUtils.isEmpty(title) && TextUtils.isEmpty(content))
                ? getDefaultTitle() : title;
        data.subTitle = content;

        return data;
    }

    /**
     * Null or invalid input is skipped silently, so the preview list can end up shorter than the
     * note list.
     */
    public static void addPreviewInfo(MultipleNotesTapShareData data, WorkingNote workingNote) {
        if (data == null || workingNote == null) {
            return;
        }

        if (!isNoteValid(workingNote)) {
            return;
        }

        String title = workingNote.getTitle();
        String content = extractPlainText(workingNote.getContent());

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            title = getDefaultTitle();
        }

        PreviewBean previewBean = new PreviewBean(title, content);
        data.previewBeanList.add(previewBean);
    }

    /**
     * The string is resolved once through the application context and then reused from the static
     * field for the rest of the process.
     */
    public static String getDefaultTitle() {
        if (sDefaultTitle == null) {
            sDefaultTitle = NoteApp.getInstance().getString(
                    R.string.tapshare_notes_without_title);
        }
        return sDefaultTitle;
    }

    public static boolean isNoteValid(WorkingNote workingNote) {
        return workingNote != null
                && !workingNote.isDeleted()
                && (!TextUtils.isEmpty(workingNote.getTitle())
                || !TextUtils.isEmpty(workingNote.getContent()));
    }

    /**
     * Empty input yields "". On a conversion error, the original markup is returned unchanged
     * rather than an empty string.
     */
    public static String extractPlainText(String htmlContent) {
        if (TextUtils.isEmpty(htmlContent)) {
            return "";
        }

        try {
            ConvertOptions options = new ConvertOptions();
            return new SpannableStringBuilder(RichTextConverter.convert(htmlContent, options,
                    NoteApp.getInstance())).toString()
                    .replace(String.valueOf((char) 65532), "")
                    .trim();
        } catch (Exception e) {
            LogUtils.logErrorMessage(e, new StringBuilder("Error extracting plain text: "), "msg", TAG);
            return htmlContent;
        }
    }
}
