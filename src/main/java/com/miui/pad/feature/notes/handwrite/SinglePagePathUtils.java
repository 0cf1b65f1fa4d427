/*
 * Resolves and creates on demand a handwritten_calc directory under the app's internal files
 * directory, and builds file paths inside it. getHandWrittenCalcPath calls getHandWrittenCalcDir
 * on every call, which checks or creates the directory through mkdirs before returning it.
 */
package com.miui.pad.feature.notes.handwrite;

import com.miui.notes.NoteApp;
import com.miui.notes.base.utils.Logger;

import java.io.File;

public class SinglePagePathUtils {
    private static final String TAG = "SinglePagePathUtils";

    public static String getHandWrittenCalcPath(String fileName) {
        String pathPrefix = "";
        // If the directory cannot be obtained, the prefix stays empty and the result is just the
        // separator followed by fileName.
        File dir = getHandWrittenCalcDir();
        if (dir != null) {
            pathPrefix = dir.getAbsolutePath();
        }
        return pathPrefix + File.separator + fileName;
    }

    public static final File getHandWrittenCalcDir() {
        File path = NoteApp.getInstance().getFilesDir();
        if (path == null) {
            Logger.INSTANCE.e(TAG, "Fail to retrieve files directory");
            return null;
        }
        path = new File(path.getAbsolutePath() + "/" + "handwritten_calc/");
        boolean didExist = path.exists();
        if (!mkdirs(path)) {
            Logger.INSTANCE.e(TAG, "Fail to create handwritten_calc directory: " + path.getPath());
            return null;
        } else {
            // Execute permission for all users is granted only when this call created the
            // directory, because didExist was read before mkdirs ran.
            if (!didExist) {
                path.setExecutable(true, false);
            }
            return path;
        }
    }

    private static boolean mkdirs(File path) {
        if (path.exists()) {
            if (!path.isDirectory()) {
                Logger.INSTANCE.e(TAG, "File path is not a directory: " + path.getPath());
                return false;
            }
        } else if (!path.mkdirs()) {
            Logger.INSTANCE.e(TAG, "Fail to create directory: " + path.getPath());
            return false;
        }

        return true;
    }

}
