package com.miui.notes.home;

import com.xiaomi.mimoverbackup.backup.IMiMoverBackup;
import com.xiaomi.mimoverbackup.backup.MiMoverBackupServiceBase;

public class MiMoverBackupService extends MiMoverBackupServiceBase {
    @Override
    protected IMiMoverBackup getSecretBackupImpl() {
        return new MiMoverBackupImpl();
    }
}
