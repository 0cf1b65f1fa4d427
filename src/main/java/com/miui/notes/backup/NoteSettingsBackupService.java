/*
 * Runs the settings backup service, handing the base class a new NoteSettingsBackupImpl on each
 * request.
 */
package com.miui.notes.backup;

import com.xiaomi.settingsdk.backup.CloudBackupServiceBase;
import com.xiaomi.settingsdk.backup.ICloudBackup;

public class NoteSettingsBackupService extends CloudBackupServiceBase {

    @Override
    protected ICloudBackup getBackupImpl() {
        return new NoteSettingsBackupImpl();
    }

}
