// Stand-in for the Mi Mover backup SDK's IMiMoverBackup (Xiaomi's, served by no registry): the backup work an
// app hands to MiMoverBackupServiceBase, with the calls that service makes.
package com.xiaomi.mimoverbackup.backup;

import android.content.Context;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

public interface IMiMoverBackup {
    void onBackup(Context context, ParcelFileDescriptor fd);

    void onRestore(Context context, ParcelFileDescriptor fd);

    void getBackupInfo(Context context, Bundle bundle);

    void onCancel();
}
