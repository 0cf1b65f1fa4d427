// Stand-in for Xiaomi's cloud settings backup SDK CloudBackupServiceBase (served by no registry): the service
// through which Xiaomi Cloud backs up and restores an app's settings. No cloud account or cloud service is
// on this build, so no request reaches it and it binds nothing; the app's ICloudBackup does the work.
package com.xiaomi.settingsdk.backup;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class CloudBackupServiceBase extends Service {
    protected abstract ICloudBackup getBackupImpl();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
