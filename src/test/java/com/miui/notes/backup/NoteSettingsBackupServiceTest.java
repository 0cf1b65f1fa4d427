/*
 * Checks that the settings backup service round-trips two preferences. It writes known values,
 * backs them up into a DataPackage, overwrites them with the opposite values, restores from that
 * package and expects the first values back. The values found at the start are saved and written
 * back in the finally block, so later tests see them unchanged.
 */
package com.miui.notes.backup;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.miui.notes.tool.PreferenceUtils;
import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoteSettingsBackupServiceTest {

    @Test
    public void restoringABackupBringsBackTheSortWayAndQuickDelete() {
        Application app = RuntimeEnvironment.getApplication();
        // The settings live in the notes database's shared preferences, which later tests share.
        int sortWay = PreferenceUtils.getNoteSortWay(app, 1);
        boolean quickDelete = PreferenceUtils.getSkipConfirmForQuickDelete(app);
        try {
            // setupService creates the service and calls onCreate, and the backup implementation
            // is then read from it; the same instance both backs up and restores.
            ICloudBackup backup = Robolectric.setupService(NoteSettingsBackupService.class).getBackupImpl();
            PreferenceUtils.setNoteSortWay(app, 0);
            PreferenceUtils.setSkipConfirmForQuickDelete(app, true);
            DataPackage data = new DataPackage();
            backup.onBackupSettings(app, data);

            // These are the opposite of the backed-up values, so the asserts can only pass if the
            // restore writes the packaged values back.
            PreferenceUtils.setNoteSortWay(app, 1);
            PreferenceUtils.setSkipConfirmForQuickDelete(app, false);
            // Passing getCurrentVersion as the data's version makes the restore treat the package
            // as written by the same app version.
            backup.onRestoreSettings(app, data, backup.getCurrentVersion(app));
            assertEquals(0, PreferenceUtils.getNoteSortWay(app, 1));
            assertEquals(true, PreferenceUtils.getSkipConfirmForQuickDelete(app));
        } finally {
            // Runs even when an assert fails, so a failing run still leaves the shared preferences
            // as they were.
            PreferenceUtils.setNoteSortWay(app, sortWay);
            PreferenceUtils.setSkipConfirmForQuickDelete(app, quickDelete);
        }
    }
}
