/*
 * Builds paths for multi-page handwriting ent data under the app attachment directory: complete
 * paths, new timestamped directories, and relative forms cut from complete paths.
 */
package com.miui.pad.feature.notes.multihandwrite;

import com.miui.notes.NoteApp;
import com.miui.notes.tool.AttachmentUtils;

import java.io.File;

public class MultiHandWritePathUtils {
    private static final String TAG = "MultiHandWritePathUtils";
    public static final String ENT_MULTI_ENGINE_AND_PAGE = "ent_multi_engine_and_page_";

    public static final String ENT_NAME = "multi_page_ent.ent";
    public static final String MULTI_PAGE_RECOGNIZE_JSON = "multiRecognize.json";

    public final static String getEntFileCompletePath(String entFileName) {
        return AttachmentUtils.getAttachmentDir(NoteApp.getInstance()) + File.separator + entFileName;
    }

    public static String generateEngineAndPageEntDir() {
        // ent file store
        File entFile =
                new File(AttachmentUtils.getAttachmentDir(NoteApp.getInstance()) + File.separator + ENT_MULTI_ENGINE_AND_PAGE + System.currentTimeMillis());
        // The directory name is the prefix plus the current time in milliseconds, so two calls in
        // the same millisecond name the same directory; the path is returned whether it existed or
        // was just created.
        if (!entFile.exists()) {
            entFile.mkdirs();
        }
        return entFile.getAbsolutePath();
    }

    public static String getRelativePathByComplete(String completePath) {
        String pathToken = "attachment/";
        // Keeps everything after the first "attachment/", so ".../files/attachment/ent_x/a.png"
        // becomes "ent_x/a.png".
        return completePath.substring(completePath.indexOf(pathToken) + pathToken.length());
    }

    public static String getRelativePathByFileName(String completePath, String fileName) {
        // Only the last segment of completePath is kept, so "/x/attachment/ent_42" with
        // "multi_page_ent.ent" gives "ent_42/multi_page_ent.ent".
        String entFileName =
                completePath.substring(completePath.lastIndexOf(File.separator) + 1);
        return entFileName + File.separator + fileName;
    }

    public static String getMultiPageRecognizeJsonPath(String entCompletePath) {
        return entCompletePath + File.separator + MULTI_PAGE_RECOGNIZE_JSON;
    }

}
