// Stand-in for miui.app.backup.FullBackupAgent (MIUI's backup service agent): an Android BackupAgent
// with the hooks MIUI's backup service calls (full backup to a file, restore of data and of attached
// files). No MIUI backup service runs on this build, so nothing calls the hooks; Android's own key-value
// backup finds nothing to back up here.
package miui.app.backup;

import android.app.backup.BackupAgent;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FullBackupAgent extends BackupAgent {
    private final Map<String, Uri> mAttachedFiles = new LinkedHashMap<>();

    protected abstract int getVersion(int feature);

    protected int onFullBackup(ParcelFileDescriptor fd, int feature) throws IOException {
        return 0;
    }

    protected int onDataRestore(BackupMeta meta, ParcelFileDescriptor fd) throws IOException {
        return 0;
    }

    protected int onAttachRestore(BackupMeta meta, ParcelFileDescriptor attachFd, String key) {
        return 0;
    }

    protected int onRestoreEnd(BackupMeta meta) throws IOException {
        return 0;
    }

    /** Adds a file (by Uri) to the backup being written, under the key its restore gets back. */
    protected void addAttachedFile(Uri uri, String key) {
        mAttachedFiles.put(key, uri);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) {
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) {
    }
}
