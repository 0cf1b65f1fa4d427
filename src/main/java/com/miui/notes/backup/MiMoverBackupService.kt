/*
 * Hands the MiMover backup service base a fresh MiMoverBackupImpl whenever it asks for the backup
 * implementation.
 */
package com.miui.notes.backup

import com.xiaomi.mimoverbackup.backup.IMiMoverBackup
import com.xiaomi.mimoverbackup.backup.MiMoverBackupServiceBase

class MiMoverBackupService : MiMoverBackupServiceBase() {
    override fun getSecretBackupImpl(): IMiMoverBackup {
        return MiMoverBackupImpl()
    }
}
