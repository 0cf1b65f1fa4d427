// Stand-in for miui.app.backup.BackupManager (MIUI's backup service client). No MIUI backup service runs
// on this build; the manager only holds what an agent asks of it for the end of a restore.
package miui.app.backup;

import android.content.Context;

public class BackupManager {
    private static BackupManager sInstance;
    private boolean mNeedBeKilled;

    private BackupManager() {
    }

    public static synchronized BackupManager getBackupManager(Context context) {
        if (sInstance == null) {
            sInstance = new BackupManager();
        }
        return sInstance;
    }

    /** Asks that the app's process end once the restore is over, so it starts again on the new data. */
    public void setIsNeedBeKilled(boolean needBeKilled) {
        mNeedBeKilled = needBeKilled;
    }
}
