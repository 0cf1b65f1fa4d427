// Stand-in for Xiaomi's cloud settings backup SDK ICloudBackup (served by no registry): the settings backup
// an app hands to CloudBackupServiceBase, with the calls that service makes.
package com.xiaomi.settingsdk.backup;

import android.content.Context;

import com.xiaomi.settingsdk.backup.data.DataPackage;

public interface ICloudBackup {
    int getCurrentVersion(Context context);

    void onBackupSettings(Context context, DataPackage data);

    void onRestoreSettings(Context context, DataPackage data, int version);
}
