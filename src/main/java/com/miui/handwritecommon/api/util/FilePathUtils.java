/*
 * Builds and creates the folders and file paths for handwriting scratch and export files, all
 * rooted at a handwritten_temp folder inside the app's private files directory.
 * getHandWrittenTempDir creates that root on demand, and the two export directory getters create
 * their subfolder beneath it through the private mkdirs helper, returning null whenever any level
 * is missing or cannot be made. The path string builders create nothing below the root and use an
 * empty string in its place when the temp directory is unavailable. copyFileFromUri fills a
 * destination file from a content URI and returns its path.
 */
package com.miui.handwritecommon.api.util;

import helper.StringConcatHelper;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import androidx.activity.StringBuilderUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FilePathUtils {
    public static final String ENT_MULTI_ENGINE_AND_PAGE = "ent_multi_engine_and_page_";
    private static final String TAG = "FilePathUtils";
    public static final String THUMBNAIL_TEMP_NAME = "thumbnail.png";
    public static final String WEBIMAGE_TEMP_NAME = "webimage.png";

    /**
     * Copies the content behind uri into the file at destPath, truncating any existing content.
     * Returns null when opening, copying or closing failed; a failed copy can leave an empty or
     * partial file behind.
     */
    public static String copyFileFromUri(Context context, Uri uri, String destPath) {
        InputStream inputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File file = new File(destPath);
            if (!file.exists()) {
                file.createNewFile();
            }
            inputStream = context.getContentResolver().openInputStream(uri);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destPath, false));
            byte[] buffer = new byte[1024];
            // A null stream from the resolver skips the copy, leaving an empty file, and the path
            // is still returned as a success.
            if (inputStream != null) {
                while (true) {
                    int read = inputStream.read(buffer);
                    // read returns -1 at end of stream; zero is also treated as the end.
                    if (read <= 0) {
                        break;
                    }
                    bufferedOutputStream.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failing close makes the whole copy return null even after every byte was
                // written.
                return null;
            }
        }
        return destPath;
    }

    public static String createMultiEntPathDir(Context context) {
        // The temp root is created here as a side effect, but the ent_multi_engine_and_page_
        // subfolder is only named, not created; without a temp dir an empty string stands in for
        // the root.
        File handWrittenTempDir = getHandWrittenTempDir(context);
        return StringBuilderUtils.appendToString(new StringBuilder().append(handWrittenTempDir != null ? handWrittenTempDir.getAbsolutePath() : ""),
                File.separator, "ent_multi_engine_and_page_1000000000");
    }

    public static final File getHandWrittenTempDir(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir == null) {
            Log.e(TAG, "Fail to retrieve files directory");
            return null;
        }
        File file = new File(filesDir.getAbsolutePath() + "/handwritten_temp/");
        // exists is read before mkdirs so that the permission change below applies only to a
        // folder this call created.
        boolean exists = file.exists();
        if (!mkdirs(file)) {
            Log.e(TAG, "Fail to create handwritten_temp directory: " + file.getPath());
            return null;
        } else if (!exists) {
            // ownerOnly false makes the folder executable for all users, not just the app.
            file.setExecutable(true, false);
            return file;
        } else {
            return file;
        }
    }

    public static String getHandWrittenTempPath(Context context, String fileName) {
        // Only a path string is built; the file itself is not created or checked.
        File handWrittenTempDir = getHandWrittenTempDir(context);
        return StringBuilderUtils.appendToString(new StringBuilder().append(handWrittenTempDir != null ? handWrittenTempDir.getAbsolutePath() : ""),
                File.separator, fileName);
    }

    public static File getMultiPageExportFileDir(Context context) {
        File handWrittenTempDir = getHandWrittenTempDir(context);
        if (handWrittenTempDir == null) {
            return null;
        }
        // Creates the temp root first, then multi_handwrite_share below it; null if either level
        // fails.
        File file = new File(handWrittenTempDir.getAbsolutePath() + "/multi_handwrite_share");
        boolean exists = file.exists();
        if (!mkdirs(file)) {
            return null;
        }
        if (!exists) {
            file.setExecutable(true, false);
            return file;
        }
        return file;
    }

    public static String getMultiRecognizePath(String dirPath) {
        return StringConcatHelper.concat(dirPath, "/multiRecognize.json");
    }

    public static String getRecognizePath(String dirPath) {
        return StringConcatHelper.concat(dirPath, "/miuiRecognize.json");
    }

    public static String getSelectRecognizePath(String dirPath) {
        return StringConcatHelper.concat(dirPath, "/miuiSelectRecognize.json");
    }

    public static File getSinglePageExportDir(Context context) {
        File handWrittenTempDir = getHandWrittenTempDir(context);
        if (handWrittenTempDir == null) {
            return null;
        }
        // Same steps as the multi-page getter, with handwrite_share as the subfolder.
        File file = new File(handWrittenTempDir.getAbsolutePath() + "/handwrite_share");
        boolean exists = file.exists();
        if (!mkdirs(file)) {
            return null;
        }
        if (!exists) {
            file.setExecutable(true, false);
            return file;
        }
        return file;
    }

    /**
     * The name depends on the clock and the page index, as exportImage<millis>_<pageIndex>.png.
     * Two calls in the same millisecond for the same page get the same name.
     */
    public static String getSinglePageExportImageName(int pageIndex) {
        return "exportImage" + System.currentTimeMillis() + "_" + pageIndex + ".png";
    }

    /**
     * Returns true when the path ends up as a directory: an existing directory passes unchanged,
     * an existing plain file fails, and otherwise the whole chain of parents is created.
     */
    private static boolean mkdirs(File file) {
        if (file.exists()) {
            if (!file.isDirectory()) {
                Log.e(TAG, "File path is not a directory: " + file.getPath());
                return false;
            }
        } else if (!file.mkdirs()) {
            Log.e(TAG, "Fail to create directory: " + file.getPath());
            return false;
        }
        return true;
    }
}
