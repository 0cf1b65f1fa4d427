// Stand-in for miuix.core.util.FileUtils (MIUI's miuix file utilities): copies a stream into a file,
// replacing what the file held; false when the copy fails.
package miuix.core.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    private FileUtils() {
    }

    public static boolean copyToFile(InputStream in, File dst) {
        if (in == null) {
            return false;
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
