/*
 * Gives a tool host read and write access to notes: list recent notes in a time window, search by
 * keyword, create a note from text and/or an image, and append text or an image to an existing
 * note. Each public instance method delegates to a private one that checks its arguments, goes
 * through the notes content provider or NoteEntity, and turns outcomes and caught exceptions into
 * an AppResult message. Time strings are parsed into a TimeParseResult, turned into a SQL
 * selection by buildSelection, and the rows are formatted one line per note. Text is wrapped by
 * toRichText before storage. After a successful append, the note ID goes into a shared static set
 * and a change is notified, so a UI can claim it once through consumeIfChanged.
 */
package com.miui.notes.tool;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlarix.apptoolsdk.AnnotatedToolService;
import com.lorlarix.apptoolsdk.AppResult;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.model.NoteEntityHelper;
import com.miui.notes.provider.Notes;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotesToolService extends AnnotatedToolService {
    // 追踪后台修改的笔记 ID
    private static final Set<Long> sPendingChangedNoteIds = ConcurrentHashMap.newKeySet();


    // 线程安全的日期格式化工具类

    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_THREAD_LOCAL =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()));
    /**
     * Date-only pattern that parseTime uses when the input has no colon. Like the full pattern, it
     * uses the default locale and time zone, so a bare date parses to local midnight.
     */
    private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT_SHORT_THREAD_LOCAL =
            ThreadLocal.withInitial(() -> new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));

    /** 判断指定笔记是否刚刚被后台工具修改，并立刻消耗标记 */
    public static boolean consumeIfChanged(long id) {
        // remove returns true only if the ID was present, so a second call for the same ID returns
        // false until another append adds it again.
        return sPendingChangedNoteIds.remove(id);
    }

    /** 后台修改完数据库后，广播给 UI 层刷新数据 */
    private void notifyNoteChanged(long noteId) {
        // Non-positive IDs are ignored: nothing is recorded and nothing is notified.
        if (noteId > 0) {
            // The ID is recorded before notifyChange, so an observer reacting to the change
            // already finds it when it calls consumeIfChanged.
            sPendingChangedNoteIds.add(noteId);

            // Notifies the per-note URI, for example CONTENT_URI/42, with no observer excluded.
            Uri uri = ContentUris.withAppendedId(Notes.Note.CONTENT_URI, noteId);
            getContentResolver().notifyChange(uri, null);
        }
    }

    /**
     * Returns this thread's own instance of the full pattern. SimpleDateFormat keeps parse state,
     * so one instance must not be shared across threads.
     */
    private SimpleDateFormat getSafeDateFormat() {
        return DATE_FORMAT_THREAD_LOCAL.get();
    }

    public AppResult readNotes(Integer count, String start_time, String end_time) {
        return readNotesInternal(count, start_time, end_time);
    }

    private AppResult readNotesInternal(Integer count, String start_time, String end_time) {
        // A null, zero or negative count falls back to 10, so count = -3 reads at most 10 notes.
        int limitCount = (count != null && count > 0) ? count : 10;

        // A format error returns before any query runs.
        TimeParseResult timeParseResult = parseTimeParams(start_time, end_time);
        if (timeParseResult.errorResult != null) {
            return timeParseResult.errorResult;
        }

        // A bound left null because its string was empty adds no condition to the selection.
        SelectionAndArgs selectionAndArgs = buildSelection(timeParseResult.startMs, timeParseResult.endMs);
        return executeNoteQuery(limitCount, selectionAndArgs.selection, selectionAndArgs.args);
    }

    private TimeParseResult parseTimeParams(String start_time, String end_time) {
        TimeParseResult result = new TimeParseResult();

        // start_time is checked first, and a bad value returns at once, so end_time is not parsed
        // and only one error is reported.
        if (!TextUtils.isEmpty(start_time)) {
            result.errorResult = parseStartTime(result, start_time);
            if (result.errorResult != null) return result;
        }
        if (!TextUtils.isEmpty(end_time)) {
            result.errorResult = parseEndTime(result, end_time);
        }

        return result;
    }

    private AppResult parseStartTime(TimeParseResult result, String timeStr) {
        if (result == null) return AppResult.error("内部错误：result 不能为空");
        result.startMs = parseTime(timeStr);
        // parseTime signals failure with a negative value. startMs keeps it, but the caller
        // returns before it is used.
        return result.startMs < 0 ? AppResult.error("start_time 格式错误，请使用 yyyy-MM-dd 或 yyyy-MM-dd HH:mm") : null;
    }

    private AppResult parseEndTime(TimeParseResult result, String timeStr) {
        if (result == null) return AppResult.error("内部错误：result 不能为空");
        result.endMs = parseTime(timeStr);
        if (result.endMs < 0) {
            return AppResult.error("end_time 格式错误，请使用 yyyy-MM-dd 或 yyyy-MM-dd HH:mm");
        }
        // 收尾一天：用户只传了日期的话，把时间补到当天的 23:59:59.999
        if (!timeStr.contains(":")) {
            // For a date-only end, local midnight T becomes T + 86,400,000 - 1 = T + 86,399,999
            // ms, which makes the inclusive bound cover the whole day. The colon test matches the
            // one parseTime uses to pick the pattern.
            result.endMs += 24 * 60 * 60 * 1000L - 1;
        }
        return null;
    }

    /**
     * Always filters on type=0 AND parent_id!=-3, then adds inclusive bounds on modified_date.
     * Arguments are appended in the same order as their placeholders.
     */
    private SelectionAndArgs buildSelection(Long startMs, Long endMs) {
        List<String> argsList = new ArrayList<>();
        String selection;

        if (startMs != null) {
            selection = "type=0 AND parent_id!=-3 AND modified_date>=?";
            argsList.add(String.valueOf(startMs));
        } else {
            selection = "type=0 AND parent_id!=-3";
        }

        if (endMs != null) {
            selection += " AND modified_date<=?";
            argsList.add(String.valueOf(endMs));
        }

        SelectionAndArgs result = new SelectionAndArgs();
        result.selection = selection;
        // The query gets null instead of an empty array when there are no placeholders.
        result.args = argsList.isEmpty() ? null : argsList.toArray(new String[0]);
        return result;
    }

    private AppResult executeNoteQuery(int count, String selection, String[] selectionArgs) {
        // try-with-resources closes the cursor on every path. processCursor reads the projection
        // by position 0 to 4, so its order must not change. Sorting newest first makes the
        // in-memory limit keep the most recent notes.
        try (Cursor cursor = getContentResolver().query(
                Notes.Note.CONTENT_URI,
                new String[]{"_id", "title", "snippet", "modified_date", "note_content_type"},
                selection,
                selectionArgs,
                "modified_date DESC")) {

            if (cursor == null) {
                // A null cursor is reported as success with a "no notes found" message, not as an
                // error.
                return AppResult.success("未找到笔记");
            }

            return processCursor(cursor, count);

        } catch (Exception e) {
            return AppResult.error("查询失败: " + e.getMessage());
        }
    }

    private AppResult processCursor(Cursor cursor, int count) {
        // Guards the positional reads of columns 0 to 4 below.
        if (cursor.getColumnCount() < 5) {
            return AppResult.error("游标列数不足，期望至少5列，实际" + cursor.getColumnCount() + "列");
        }

        StringBuilder sb = new StringBuilder();
        int resultCount = 0;

        // The limit is applied while reading, not in the query, so the provider may return more
        // rows than are formatted.
        while (cursor.moveToNext() && resultCount < count) {
            long noteId = cursor.getLong(0);

            String title = cursor.getString(1);
            if (title == null) title = "";

            String snippet = cursor.getString(2);
            if (snippet == null) snippet = "";

            long modifyTimeMs = cursor.getLong(3);

            String type = cursor.getString(4);
            // A null type is shown as "common", the same value isValidNoteType accepts.
            if (type == null) type = "common";

            // A 250-character snippet becomes its first 200 characters plus "...", 203 in all.
            if (snippet.length() > 200) {
                snippet = snippet.substring(0, 200) + "...";
            }

            sb.append("ID:").append(noteId)
                    .append(" | 标题:").append(title)
                    .append(" | 类型:").append(type)
                    .append(" | 修改时间:").append(getSafeDateFormat().format(new Date(modifyTimeMs)))
                    .append(" | 内容:").append(snippet)
                    .append("\n");

            resultCount++;
        }

        if (resultCount == 0) {
            // An empty window is a success with a message, so callers cannot tell it from real
            // results by status alone.
            return AppResult.success("该时间段内暂无笔记");
        }

        // trim drops the newline after the last entry.
        return AppResult.success(sb.toString().trim());
    }

    public AppResult createNote(String content, String title) {
        return createNoteInternal(content, title);
    }

    private AppResult createNoteInternal(String content, String title) {
        // Only content is required. An empty title is treated as absent.
        if (content == null || content.isEmpty()) {
            return AppResult.error("缺少 content 参数");
        }

        try {
            NoteEntity note = new NoteEntity();
            note.setContent(toRichText(content));
            // The new note is stored under parent ID 0.
            note.setParentId(0L);

            if (title != null && !title.isEmpty()) {
                note.setTitle(title);
            }

            // Unlike the append paths, creation neither records the ID nor notifies a change.
            Uri uri = note.insertNote(this);

            if (uri != null) {
                long newId;
                try {
                    // parseId reads the last path segment. A non-numeric segment throws
                    // NumberFormatException, handled here. Other exceptions reach the outer catch.
                    newId = ContentUris.parseId(uri);
                } catch (NumberFormatException e) {
                    return AppResult.error("笔记创建失败：返回的 Uri 格式异常");
                }

                // A non-positive ID falls through to the generic failure message.
                if (newId > 0) {

                    return AppResult.success("笔记创建成功，ID: " + newId);
                }
            }

            return AppResult.error("笔记创建失败");

        } catch (Exception e) {
            return AppResult.error("创建失败: " + e.getMessage());
        }
    }

    public AppResult editNoteWithContext(Long id, String append_content) {
        return appendNoteInternal(id, append_content);
    }

    private AppResult appendNoteInternal(Long id, String append_content) {
        if (id == null) return AppResult.error("缺少 note_id 参数");
        if (append_content == null || append_content.isEmpty()) {
            return AppResult.error("缺少 append_content 参数");
        }

        try {
            NoteEntity note = NoteEntityHelper.loadById(this, id);
            if (note == null) {
                return AppResult.error("未找到 ID 为 " + id + " 的笔记");
            }

            // Only notes whose type passes isValidNoteType can be appended to.
            String noteType = note.getNoteType();
            if (!isValidNoteType(noteType)) {
                return AppResult.error("该笔记类型(" + noteType + ")暂不支持追加内容");
            }

            String currentContent = note.getContent();
            if (currentContent == null) currentContent = "";
            // The new block goes on a new line after the existing content. With empty existing
            // content, the result starts with "\n".
            String newContent = currentContent + "\n" + toRichText(append_content);

            note.setContent(newContent);
            // Setting the modified date to now puts the note first in readNotes and inside a
            // window that ends now.
            note.setModifiedDate(System.currentTimeMillis());

            // Records and notifies only after syncNote reports success, so a failed save leaves no
            // pending ID.
            if (note.syncNote(this)) {
                // 通知 UI 刷新
                notifyNoteChanged(id);
                return AppResult.success("笔记 ID:" + id + " 文字追加成功");
            } else {
                return AppResult.error("笔记 ID:" + id + " 文字追加失败");
            }

        } catch (Exception e) {
            return AppResult.error("编辑失败: " + e.getMessage());
        }
    }

    public AppResult editNoteWithImage(Long id, String image_uri) {
        return appendNoteWithImageInternal(id, image_uri);
    }

    private AppResult appendNoteWithImageInternal(Long id, String image_uri) {
        if (id == null) return AppResult.error("缺少 note_id 参数");
        if (image_uri == null || image_uri.isEmpty()) {
            return AppResult.error("缺少 image_uri 参数");
        }

        try {
            NoteEntity note = NoteEntityHelper.loadById(this, id);
            if (note == null) {
                return AppResult.error("未找到 ID 为 " + id + " 的笔记");
            }

            String noteType = note.getNoteType();
            if (!isValidNoteType(noteType)) {
                return AppResult.error("该笔记类型(" + noteType + ")暂不支持追加内容");
            }

            // A null tag covers an unusable URI, a rejected local path and a failed copy. All
            // three give the same message.
            String imageTag = createImageTagFromUri(image_uri);
            if (imageTag == null) {
                return AppResult.error("图片保存失败，请检查图片URI是否有效");
            }

            String currentContent = note.getContent();
            if (currentContent == null) currentContent = "";
            String newContent = currentContent + "\n" + imageTag;

            note.setContent(newContent);
            note.setModifiedDate(System.currentTimeMillis());

            if (note.syncNote(this)) {
                // 追加图片成功，同样通知刷新
                notifyNoteChanged(id);
                return AppResult.success("笔记 ID:" + id + " 图片追加成功");
            } else {
                return AppResult.error("笔记 ID:" + id + " 图片追加失败");
            }

        } catch (Exception e) {
            return AppResult.error("编辑失败: " + e.getMessage());
        }
    }

    private boolean isValidNoteType(String noteType) {
        // A null or empty type counts as a common note.
        return "common".equals(noteType) || TextUtils.isEmpty(noteType);
    }

    private String createImageTagFromUri(String imageUriString) {
        if (TextUtils.isEmpty(imageUriString)) {
            return null;
        }

        Uri imageUri = parseImageUri(imageUriString);
        if (imageUri == null) {
            return null;
        }
        // The image is copied into the app's attachments first. The returned file ID is what the
        // tag refers to.
        String fileId = AttachmentUtils.saveImageFile(this, imageUri, true);
        if (TextUtils.isEmpty(fileId)) {
            return null;
        }

        // Same tag form as in createNoteWithImageInternal: imgshow and imgdes are fixed.
        return "<img fileid=\"" + fileId + "\" imgshow=\"0\" imgdes=\"\" />";
    }

    private Uri parseImageUri(String imageUriString) {
        if (TextUtils.isEmpty(imageUriString)) {
            return null;
        }

        Uri uri;
        if (imageUriString.startsWith("file://")) {
            uri = Uri.parse(imageUriString);
        } else if (imageUriString.startsWith("/")) {
            uri = Uri.fromFile(new File(imageUriString));
        } else {
            uri = Uri.parse(imageUriString);
        }

        String scheme = uri.getScheme();
        String path = uri.getPath();
        // Only file or schemeless URIs are path-checked. A path inside the app's own data
        // directory is rejected. Content URIs always pass this check.
        if ((scheme == null || "file".equalsIgnoreCase(scheme)) && path != null
                && isInsideAppDataDir(new File(path))) {
            return null;
        }
        return uri;
    }

    private boolean isInsideAppDataDir(File file) {
        // An empty dataDir gives false, so the URI is not rejected on this basis.
        String dataDir = getApplicationInfo().dataDir;
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links, so dataDir + "/files/../databases"
            // still counts as inside.
            String base = new File(dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // The added separator keeps a sibling such as dataDir + "_other" from matching the
            // prefix.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as inside, so the URI is rejected.
            return true;
        }
    }

    // 只转换纯文本行，以 < 开头的标签行原样保留
    private String toRichText(String text) {
        if (text == null) return "";
        // A limit of -1 keeps trailing empty strings, so "a\n" splits into ["a", ""] and the final
        // newline is kept.
        String[] lines = text.split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];

            // "hi\n\n<img/>" becomes "<text indent=\"1\">hi</text>\n\n<img/>": empty lines and tag
            // lines pass through unchanged.
            if (!line.isEmpty() && !line.startsWith("<")) {
                sb.append("<text indent=\"1\">").append(line).append("</text>");
            } else {
                sb.append(line);
            }
            // 不是最后一行的时候，加上换行符
            if (i < lines.length - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    private long parseTime(String timeStr) {
        try {
            // The presence of a colon picks the pattern, so "yyyy-MM-dd HH:mm" input uses the full
            // format and a bare date uses the short one.
            if (timeStr.contains(":")) {
                return getSafeDateFormat().parse(timeStr).getTime();
            } else {
                return DATE_FORMAT_SHORT_THREAD_LOCAL.get().parse(timeStr).getTime();
            }
        } catch (Exception e) {
            // Any exception, including a parse failure or null input, maps to -1, which callers
            // read as a format error.
            return -1;
        }
    }

    /**
     * startMs and endMs stay null when their string is empty. A non-null errorResult tells the
     * caller to stop.
     */
    private static class TimeParseResult {
        Long startMs;
        Long endMs;
        AppResult errorResult;
    }

    private static class SelectionAndArgs {
        String selection;
        String[] args;
    }

    public AppResult createNoteWithImage(String image_uri, String content, String title) {
        return createNoteWithImageInternal(image_uri, content, title);
    }

    private AppResult createNoteWithImageInternal(String image_uri, String content, String title) {
        if (image_uri == null || image_uri.isEmpty()) {
            return AppResult.error("缺少 image_uri 参数");
        }

        try {
            Uri imageUri = parseImageUri(image_uri);
            if (imageUri == null) {
                return AppResult.error("图片保存失败，请检查图片URI是否有效");
            }
            // The same parse, copy and tag steps as createImageTagFromUri, written inline with
            // separate error messages.
            String fileId = AttachmentUtils.saveImageFile(this, imageUri, true);
            if (TextUtils.isEmpty(fileId)) {
                return AppResult.error("图片保存失败，请检查图片URI是否有效");
            }

            String imageTag = "<img fileid=\"" + fileId + "\" imgshow=\"0\" imgdes=\"\" />";
            String fullContent;

            if (content != null && !content.isEmpty()) {
                // Converted text comes first, then the image on its own line. Without text, the
                // note holds only the tag.
                fullContent = toRichText(content) + "\n" + imageTag;
            } else {
                fullContent = imageTag;
            }

            return createNoteEntity(fullContent, title);

        } catch (Exception e) {
            return AppResult.error("创建笔记时发生异常：" + e.getMessage());
        }
    }

    /**
     * Mirrors createNoteInternal, but stores fullContent as given because the caller already
     * converted it.
     */
    private AppResult createNoteEntity(String fullContent, String title) {
        NoteEntity note = new NoteEntity();
        note.setContent(fullContent);
        note.setParentId(0L);

        if (title != null && !title.isEmpty()) {
            note.setTitle(title);
        }

        Uri uri = note.insertNote(this);

        if (uri != null) {
            long newId;
            try {
                newId = ContentUris.parseId(uri);
            } catch (NumberFormatException e) {
                return AppResult.error("笔记创建失败：返回的 Uri 格式异常");
            }
            if (newId > 0) {
                return AppResult.success("带图片的笔记创建成功，ID: " + newId);
            }
        }

        return AppResult.error("笔记创建失败");
    }

    public AppResult findNoteId(String keyword, Integer count) {
        return findNoteIdInternal(keyword, count);
    }

    private AppResult findNoteIdInternal(String keyword, Integer count) {
        if (keyword == null || keyword.isEmpty()) {
            return AppResult.error("缺少 keyword 参数");
        }

        // The search default is 5 results, where readNotes defaults to 10.
        int limitCount = (count != null && count > 0) ? count : 5;

        Cursor cursor = null;
        try {
            // The keyword is wrapped in % for a substring match on title, snippet and plain_text.
            // Because it is a bound argument, quotes cannot alter the SQL, but % or _ inside the
            // keyword still act as LIKE wildcards.
            cursor = getContentResolver().query(
                    Notes.Note.CONTENT_URI,
                    new String[]{"_id", "title", "modified_date"},
                    "type=0 AND parent_id!=-3 AND (title LIKE ? OR snippet LIKE ? OR plain_text LIKE ?)",
                    new String[]{"%" + keyword + "%", "%" + keyword + "%", "%" + keyword + "%"},
                    "modified_date DESC");

            return processCursorResults(cursor, keyword, limitCount);

        } catch (Exception e) {
            return AppResult.error("查找失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                // Closed in finally, so the cursor is released even when formatting throws.
                cursor.close();
            }
        }
    }

    private AppResult processCursorResults(Cursor cursor, String keyword, int limitCount) {
        if (cursor == null) {
            // A null cursor gives the same message as zero matches.
            return AppResult.success("未找到包含\"" + keyword + "\"的笔记");
        }

        StringBuilder sb = new StringBuilder();
        int foundCount = buildResultFromCursor(cursor, sb, limitCount);

        if (foundCount == 0) {
            return AppResult.success("未找到包含\"" + keyword + "\"的笔记");
        }

        return AppResult.success(sb.toString().trim());
    }

    private int buildResultFromCursor(Cursor cursor, StringBuilder sb, int limitCount) {
        int count = 0;
        // Same read-side limit as processCursor. Columns are read by position from the
        // three-column projection.
        while (cursor.moveToNext() && count < limitCount) {
            long noteId = cursor.getLong(0);
            String title = cursor.getString(1);
            long modifyTimeMs = cursor.getLong(2);

            if (title == null) title = "";

            sb.append("ID:").append(noteId)
                    .append(" | 标题:").append(title)
                    .append(" | 修改时间:").append(getSafeDateFormat().format(new Date(modifyTimeMs)))
                    .append("\n");
            count++;
        }
        return count;
    }

}
