package com.miui.notes.excerpt;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.editor.NoteRichEditor;
import com.miui.notes.model.WorkingNote;
import com.miui.notes.theme.util.ResourceManager;
import com.miui.notes.tool.AttachmentUtils;
import com.miui.richeditor.schema.NoteSchema;
import com.miui.richeditor.schema.RichEditorContentLiteHandler;
import com.miui.richeditor.util.NoteClipManager;

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * This class aims to provide some utils for excerpt data.
 */
public class ExcerptDataUtils {
    /**
     * Word limits for request text. Nothing in this class reads them.
     */
    private final static String TAG = "ExcerptDataUtils";
    public static final int REQUEST_TEXT_LENGTH_MIN = 100;
    public static final int REQUEST_TEXT_LENGTH_MAX = 4000;

    /**
     * save the result of link parsing
     *
     * @param htmlResult the result of link parsing
     * @param originUrl the parsed link
     * @param uuid the uuid
     * @return the id of the generated note
     */
    public static long saveHtmlExcerpt(HtmlResult htmlResult, String originUrl, UUID uuid) {
        // 1.generate a new note for excerpt
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        // 2.save the data of the parameter: htmlResult, and generate a note with excerpt type
        String title = htmlResult.getTitle();

        // parse the content
        List<HtmlResultLine> list = htmlResult.getList();

        if (list != null) {
            for(HtmlResultLine line : list) {
                // type 0 is text, anything else is an image
                if (line.getType() == 0) {
                    builder.appendText(line.getLineContent());
                } else {
                    addImage(line.getLineContent(), builder);
                }

                builder.appendNewLine();
            }
        }

        builder.appendLink(originUrl, title);
        builder.appendNewLine();

        long noteId = generateExcerpt(builder, title);
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        return noteId;
    }

    /**
     * Reads the clip first, then saves a placeholder note holding a single space. Then it reloads
     * that note and lets NoteClipManager add the clip content to it. The success notification goes
     * out before the clip content is added. The method returns the id of the placeholder note.
     */
    public static long saveClipDataExcerpt(Context context, UUID uuid, boolean menuStaus) {
        // Get clip content
        NoteClipManager.INSTANCE.getClipData(context, menuStaus);
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        // Add a space by default
        builder.appendText(" ");

        // Generate a new note with excerpt type
        long noteId = generateExcerpt(builder, "");

        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        // The note must be saved before it can be loaded by id here. That is why generateExcerpt
        // runs first.
        WorkingNote workingNote = WorkingNote.loadNote("_id=" + noteId, null);
        // Add clip data to create default excerpt
        NoteSchema.SimpleBuilder builderAdd = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
        NoteClipManager.INSTANCE.updateExcerptByClipData(context, builderAdd, workingNote);

        return noteId;
    }

    /**
     * save the text information
     *
     * @param text text to be saved as an excerpt
     * @param uuid an unique uuid for current text
     */
    public static long saveTextExcerpt(String text, UUID uuid) {
        // 1.generate a new note for excerpt
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        // 2.save the data of the parameter: text, and generate a note with excerpt type
        builder.appendText(text);
        builder.appendNewLine();

        long noteId = generateExcerpt(builder, "");
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        return noteId;
    }

    /**
     * save the text information
     *
     * @param text text to be saved as an to be read list
     * @param uuid an unique uuid for current text
     */
    public static long savePendingTextExcerpt(String text, UUID uuid) {
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        builder.appendText(text);

        // The title joins two string resources with ":", e.g. "A" and "B" give "A:B".
        String title = NoteApp.getInstance().getText(R.string.to_be_read_list) + ":" +
                NoteApp.getInstance().getText(R.string.to_be_read_text_list);

        long noteId = generatePending(builder, title);
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        return noteId;
    }

    public static long saveImageExcerpt(String imagePath, UUID uuid) {
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        addImage(imagePath, builder);
        builder.appendNewLine();

        long noteId = generateExcerpt(builder, "");
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        return noteId;
    }

    public static long saveLinkExcerpt(String originUrl, String title, UUID uuid) {
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());

        builder.appendLink(originUrl, title);
        builder.appendNewLine();

        long noteId = generateExcerpt(builder, "");
        NotifyUtils.getInstance().notifyExcerptLinkResult(uuid, true, noteId);

        return noteId;
    }

    /**
     * Rebuilds the note content: it parses the stored content back into spans, copies it into a
     * fresh builder and appends the link. The saved text replaces the whole old content, so
     * anything not carried by parseAncient is lost.
     */
    public static long updateExcerptLink(long noteId, String originUrl, String title) {
        WorkingNote workingNote = WorkingNote.loadNote("_id=" + noteId, null);

        NoteRichEditor noteRichEditor = new NoteRichEditor(NoteApp.getInstance());
        noteRichEditor.onThemeChanged(ResourceManager.getTheme(workingNote.getThemeId()));
        RichEditorContentLiteHandler handler = new RichEditorContentLiteHandler();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(NoteSchema.parseAncient(workingNote.getContent(), handler, NoteApp.getInstance()));

        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
        builder.appendText(spannableStringBuilder);

        builder.appendLink(originUrl, title);
        builder.appendNewLine();

        return updateExcerpt(builder, workingNote);
    }

    /**
     * Appends one excerpt to an existing note. Any type other than TYPE_TEXT is treated as an
     * image path or URL.
     */
    public static long updateExcerpt(long noteId, ExcerptInfo excerptInfo) {
        WorkingNote workingNote = WorkingNote.loadNote("_id=" + noteId, null);

        RichEditorContentLiteHandler handler = new RichEditorContentLiteHandler();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(NoteSchema.parseAncient(workingNote.getContent(), handler, NoteApp.getInstance()));

        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
        builder.appendText(spannableStringBuilder);
        String content = excerptInfo.getExcerptContent();
        if (excerptInfo.getExcerptType() == ExcerptInfo.ExcerptType.TYPE_TEXT) {
            builder.appendText(content);
        } else {
            addImage(content, builder);
        }
        builder.appendNewLine();

        return updateExcerpt(builder, workingNote);
    }

    /**
     * Nothing is returned. For text, NoteClipManager adds and saves the clip content itself. For
     * images, the note is saved here.
     */
    public static void updateExcerptByClip(Context context, long noteId, ExcerptInfo excerptInfo, boolean menuStaus) {
        NoteClipManager.INSTANCE.getClipData(context, menuStaus);
        WorkingNote workingNote = WorkingNote.loadNote("_id=" + noteId, null);

        RichEditorContentLiteHandler handler = new RichEditorContentLiteHandler();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(NoteSchema.parseAncient(workingNote.getContent(), handler, NoteApp.getInstance()));
        NoteSchema.SimpleBuilder builder = new NoteSchema.SimpleBuilder(NoteApp.getInstance());
        builder.appendText(spannableStringBuilder);

        String content = excerptInfo.getExcerptContent();
        if (excerptInfo.getExcerptType() == ExcerptInfo.ExcerptType.TYPE_TEXT) {
            NoteClipManager.INSTANCE.updateExcerptByClipData(context, builder, workingNote);
        } else {
            addImage(content, builder);
            builder.appendNewLine();

            updateExcerpt(builder, workingNote);
        }
    }

    /**
     * copy the local image or the downloaded image to the notes' attachment folder
     * @param path if it is a web path, will firstly download the image to the local path, and copy it;
     *             if it is a local path, will copy it to the notes' attachment directly
     *
     * @param builder the current SimpleBuilder, and append the image to the note ancient file.
     */
    public static void addImage(String path, NoteSchema.SimpleBuilder builder) {
        String imgPath = null;
        try {
            // The download blocks on get() until it finishes, so this must run off the main
            // thread.
            if (LinkUtils.isAccurateValidUrl(path)) {
                File file = Glide.with(NoteApp.getInstance())
                        .downloadOnly()
                        .load(path)
                        .submit()
                        .get();
                // Skip GIFs and small images
                if (MediaUtils.isSkipImg(file.getAbsolutePath())) {
                    return;
                }

                imgPath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), file);
            } else {
                // Anything that is not a valid URL is treated as a local file path.
                File imgFile = new File(path);
                Uri imgFileUri = Uri.fromFile(imgFile);
                imgPath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), imgFileUri, true);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return;
        }

        if (imgPath == null) return;
        builder.appendImage(imgPath);
    }

    public static void addLocalImage(Uri imgFileUri, NoteSchema.SimpleBuilder builder) {
        String imgPath = null;

        try {
            imgPath = AttachmentUtils.saveImageFile(NoteApp.getInstance(), imgFileUri, true);
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return;
        }

        if (imgPath == null) return;
        builder.appendImage(imgPath);
    }

    /**
     * @param builder the current SimpleBuilder holding the note content
     * @param title the title of the excerpt note
     * @return the id of the saved note
     */
    public static long generateExcerpt(NoteSchema.SimpleBuilder builder, String title) {

        String ancient = builder.toAncient();
        // generate an empty note
        WorkingNote note = WorkingNote.createEmptyNote(0L, 0, -1, 0);

        // set the content and title of the note
        note.setWorkingText(ancient);
        note.setWorkingTitle(title);
        // excerpt folder
        note.setFolderId(-6L);

        // Storage notes
        return note.saveNoteWithId(true);
    }

    /**
     * @param builder the current SimpleBuilder holding the note content
     * @param title the title of the pending note
     * @return the id of the saved note
     */
    public static long generatePending(NoteSchema.SimpleBuilder builder, String title) {
        String ancient = builder.toAncient();
        WorkingNote note = WorkingNote.createEmptyNote(0L, 0, -1, 0);

        // set the content and title of the note
        note.setWorkingText(ancient);
        note.setWorkingTitle(title);
        // to-be-read folder
        note.setFolderId(-9L);

        // Storage notes
        return note.saveNoteWithId(true);
    }

    /**
     * Only the working text is replaced. Title and folder stay as loaded.
     */
    public static long updateExcerpt(NoteSchema.SimpleBuilder builder, WorkingNote note) {
        String ancient = builder.toAncient();

        note.setWorkingText(ancient);
        return note.saveNoteWithId(true);
    }
}
