// Stand-in for a minified file helper (in androidx.datastore.preferences.protobuf) that no registry serves and the
// tree does not hold: isFileExists tells whether a path names a file that exists.
package androidx.datastore.preferences.protobuf;

import java.io.File;

public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isFileExists(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
