// Stand-in for miui.os.UserHandle (MIUI's framework user ids): the Android user this process runs as,
// from its uid (Android gives each user a range of 100000 uids).
package miui.os;

import android.os.Process;

public class UserHandle {
    private static final int PER_USER_RANGE = 100000;

    private UserHandle() {
    }

    public static int myUserId() {
        return Process.myUid() / PER_USER_RANGE;
    }
}
