// Stand-in for a minified file helper (androidx.datastore.preferences.protobuf.v0_2) that no registry serves and the
// tree does not hold: s tells whether a path names a file that exists.
package androidx.datastore.preferences.protobuf;

import java.io.File;

public final class v0_2 {
    private v0_2() {
    }

    public static boolean s(String path) {
        return path != null && !path.isEmpty() && new File(path).isFile();
    }
}
