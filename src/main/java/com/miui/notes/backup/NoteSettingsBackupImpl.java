/*
 * Saves five note-app preferences into a cloud settings DataPackage as string key-values, and
 * writes them back on restore. onBackupSettings reads each preference through PreferenceUtils and
 * stores String.valueOf of it under a fixed key. onRestoreSettings reads the same keys back
 * through getStringValueFromPackage, parses each as an int or boolean, and writes it through
 * PreferenceUtils or AppSettingsFragment. The key constants are the only link between the two
 * paths, so renaming one leaves older backups unrestored for that setting. A key that is missing
 * or empty in the package leaves that setting as it is.
 */
package com.miui.notes.backup;

import android.content.Context;
import android.text.TextUtils;

import com.miui.common.tool.LiteUtils;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.notes.ui.fragment.AppSettingsFragment;
import com.xiaomi.settingsdk.backup.ICloudBackup;
import com.xiaomi.settingsdk.backup.data.DataPackage;
import com.xiaomi.settingsdk.backup.data.KeyStringSettingItem;
import com.xiaomi.settingsdk.backup.data.SettingItem;

class NoteSettingsBackupImpl implements ICloudBackup {

    private static final String KEY_IS_GRID_MODE = "is_grid_mode";
    private static final String KEY_FONT_SIZE = "font_size";
    private static final String KEY_QUICK_DELETE = "quick_delete";
    private static final String KEY_SORT_WAY = "sort_way";
    private static final String KEY_BIG_SCREEN_LAYOUTS = "big_screen_layouts";

    @Override
    public int getCurrentVersion(Context context) {
        // Format version reported for backups; onRestoreSettings receives a version but does not
        // consult it.
        return 1;
    }

    @Override
    public void onBackupSettings(Context context, DataPackage data) {
        backupFontSizeSetting(context, data);
        backupQuickDelete(context, data);
        backupSortWay(context, data);
        backupGridModeSetting(context, data);
        backupBigScreenLayouts(context, data);
    }

    private static void backupFontSizeSetting(Context context, DataPackage data) {
        // Stored as decimal text so that restoreFontSizeSetting can read it back with
        // Integer.parseInt.
        data.addKeyValue(KEY_FONT_SIZE, String.valueOf(PreferenceUtils.getFontSize(context, 1)));
    }

    private static void backupQuickDelete(Context context, DataPackage data) {
        // The boolean is stored as "true" or "false", which Boolean.parseBoolean reads back on
        // restore.
        data.addKeyValue(KEY_QUICK_DELETE, String.valueOf(PreferenceUtils.getSkipConfirmForQuickDelete(context)));
    }

    private static void backupSortWay(Context context, DataPackage data) {
        data.addKeyValue(KEY_SORT_WAY, String.valueOf(PreferenceUtils.getNoteSortWay(context, 1)));
    }

    private void backupGridModeSetting(Context context, DataPackage data) {
        data.addKeyValue(KEY_IS_GRID_MODE, String.valueOf(PreferenceUtils.getGridMode(context)));
    }

    private static void backupBigScreenLayouts(Context context, DataPackage data) {
        data.addKeyValue(KEY_BIG_SCREEN_LAYOUTS, String.valueOf(PreferenceUtils.getNoteHomePageArrayWay(context, 0)));
    }

    @Override
    public void onRestoreSettings(Context context, DataPackage data, int version) {
        restoreFontSizeSetting(context, data);
        restoreQuickDelete(context, data);
        restoreSortWay(context, data);
        restoreGridMode(context, data);
        restoreBigScreenLayouts(context, data);
    }

    private static void restoreFontSizeSetting(Context context, DataPackage data) {
        String fontSize = getStringValueFromPackage(data, KEY_FONT_SIZE);
        // A missing key gives null, so both null and empty skip the restore and keep the current
        // font size; non-numeric text would throw NumberFormatException from parseInt, which is
        // not caught here.
        if (!TextUtils.isEmpty(fontSize)) {
            AppSettingsFragment.saveFontSize(context, Integer.parseInt(fontSize));
        }
    }

    /**
     * Returns the string only for KeyStringSettingItem entries; a null item or any other item type
     * gives null, which every caller treats as nothing to restore.
     */
    private static String getStringValueFromPackage(DataPackage data, String key) {
        SettingItem item = data.get(key);
        if (item instanceof KeyStringSettingItem) {
            return ((KeyStringSettingItem) item).getValue();
        } else {
            return null;
        }
    }

    private static void restoreQuickDelete(Context context, DataPackage data) {
        String deleteProgress = getStringValueFromPackage(data, KEY_QUICK_DELETE);
        if (!TextUtils.isEmpty(deleteProgress)) {
            // Any text other than "true", ignoring case, restores as false.
            PreferenceUtils.setSkipConfirmForQuickDelete(context, Boolean.parseBoolean(deleteProgress));
        }
    }

    private static void restoreSortWay(Context context, DataPackage data) {
        String sortWay = getStringValueFromPackage(data, KEY_SORT_WAY);
        if (!TextUtils.isEmpty(sortWay)) {
            PreferenceUtils.setNoteSortWay(context, Integer.parseInt(sortWay));
        }
    }

    private void restoreGridMode(Context context, DataPackage data) {
        // Example: a backed-up "false" restores false on a lite or middle device but true
        // elsewhere, because the OR forces true whenever isLiteOrMiddle returns false.
        String isGrid = getStringValueFromPackage(data, KEY_IS_GRID_MODE);
        if (!TextUtils.isEmpty(isGrid)) {
            // Grid mode is only turned off on lite or middle devices
            PreferenceUtils.setGridMode(context, Boolean.parseBoolean(isGrid) || !LiteUtils.isLiteOrMiddle());
        }
    }

    private static void restoreBigScreenLayouts(Context context, DataPackage data) {
        String bigScreenLayouts = getStringValueFromPackage(data, KEY_BIG_SCREEN_LAYOUTS);
        if (!TextUtils.isEmpty(bigScreenLayouts)) {
            // Uses the same empty check as the other restores; the layout value goes back as the
            // int it was saved from.
            PreferenceUtils.setNoteHomePageArrayWay(context, Integer.parseInt(bigScreenLayouts));
        }
    }


}
