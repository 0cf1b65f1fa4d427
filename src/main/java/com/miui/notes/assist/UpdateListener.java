/*
 * Handles update-check results from the market and may show a non-cancelable update dialog, at
 * most once per day. A response is ignored when it is null, has version code 0, has a null version
 * name, has a non-empty version name not ending in 'L', or arrives on the day a dialog button was
 * last pressed. The dialog appears when the market code is above the installed code and is either
 * new or the user left reminders on. Button clicks store the time and the reminder choice through
 * updateInfo.
 */
package com.miui.notes.assist;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.CheckBox;

import com.market.sdk.UpdateResponse;
import com.market.sdk.XiaomiUpdateAgent;
import com.market.sdk.XiaomiUpdateListener;
import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.tool.PreferenceUtils;
import com.miui.todo.utils.CalenderUtils;

import java.lang.ref.WeakReference;
import java.util.Locale;

import miuix.appcompat.app.AlertDialog;

public class UpdateListener implements XiaomiUpdateListener {
    /**
     * Held weakly so a pending check does not keep the activity alive.
     */
    private WeakReference<Activity> reference;
    private AlertDialog mUpdateDialog;

    public UpdateListener(Activity mainActivity) {
        reference = new WeakReference<>(mainActivity);
    }

    @Override
    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
        Log.d("NotesUpdate", "updateStatus:" + updateStatus);
        if (updateInfo == null) {
            return;
        }
        if (updateInfo.versionCode == 0) {
            return;
        }
        int curMarketCode = updateInfo.versionCode;
        String versionName = updateInfo.versionName;
        Log.d("NotesUpdate", "curMarketCode:" + curMarketCode + " versionName:" + versionName);
        if (versionName == null) {
            return;
        }
        int length = versionName.length();
        // An empty version name has length 0 and passes this check.
        if (length > 0 && versionName.charAt(length - 1) != 'L') {
            return;
        }

        int lastMarketCode = PreferenceUtils.getMarketCode(NoteApp.getInstance());
        int packageCode = Utils.getPackageCode();
        final long curTime = System.currentTimeMillis();
        // updateInfo stores the pop-dialog time when a button is clicked, so one click suppresses
        // the dialog for the rest of that day.
        if (CalenderUtils.isSameDay(curTime, PreferenceUtils.getPopDialogTime())) {
            return;
        }

        // Example: installed 100, market 105. If the stored code is 103, the dialog shows. If the
        // stored code is already 105, it shows only when remind-again is set.
        if ((curMarketCode > packageCode && curMarketCode != lastMarketCode)
                || (curMarketCode > packageCode && curMarketCode == lastMarketCode && PreferenceUtils.isUpdateRemindAgain())) {
            // Any earlier dialog is dismissed before it is replaced, so at most one is visible.
            if (mUpdateDialog != null) {
                mUpdateDialog.dismiss();
            }
            Activity activity = reference != null ? reference.get() : null;
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(reference.get());
                builder.setCancelable(false);
                builder.setTitle(R.string.dlg_update_title);

                // The server's update log is used only when it matches the language and the device
                // language is Chinese. Otherwise the bundled default text is shown.
                if (updateInfo.matchLanguage && "zh".equals(Locale.getDefault().getLanguage())) {
                    builder.setMessage(updateInfo.updateLog);
                } else {
                    builder.setMessage(R.string.default_update_documents);
                }

                builder.setCheckBox(false, NoteApp.getInstance().getString(R.string.dlg_update_checkbox_title));

                builder.setPositiveButton(R.string.dlg_update_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        XiaomiUpdateAgent.openMarketOrArrange();
                        updateInfo(curTime);
                        Log.d("NotesUpdate", "openMarketOrArrange");
                    }
                });
                builder.setNegativeButton(R.string.dlg_update_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateInfo(curTime);
                    }
                });

                mUpdateDialog = builder.show();
                Log.d("NotesUpdate", "show update dialog");

                // The market code is saved when the dialog is shown, not when it is answered.
                // Later checks for the same code therefore need the remind-again flag.
                PreferenceUtils.setMarketCode(NoteApp.getInstance(), curMarketCode);
            }
        }
    }

    /**
     * The click time is saved first, so it is recorded even if the checkbox lookup throws. A
     * checked box stores remind-again as false.
     */
    private void updateInfo(long curTime) {
        PreferenceUtils.setPopDialogTime(curTime);
        try {
            CheckBox checkBox = mUpdateDialog.getWindow().getDecorView().findViewById(android.R.id.checkbox);
            PreferenceUtils.setUpdateRemindAgain(!checkBox.isChecked());
        } catch (Exception e) {
            Log.e("NotesUpdate", "updateInfo error: " + e);
        }
    }
}
