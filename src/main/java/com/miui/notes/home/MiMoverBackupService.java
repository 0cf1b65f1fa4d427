/*
 * Gives the backup service base a new MiMoverBackupImpl on each call, so no instance shares its
 * cancel flag.
 */
package com.miui.notes.home;

import com.xiaomi.mimoverbackup.backup.IMiMoverBackup;
import com.xiaomi.mimoverbackup.backup.MiMoverBackupServiceBase;

public class MiMoverBackupService extends MiMoverBackupServiceBase {
    @Override
    public IMiMoverBackup getSecretBackupImpl() {
        return new MiMoverBackupImpl();
    }
}
