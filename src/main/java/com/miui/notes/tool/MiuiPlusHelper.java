package com.miui.notes.tool;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.miui.common.tool.ExternalAppUtils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.NoteModel;
import com.miui.notes.provider.NoteProviderAccessUtils;
import com.miui.notes.store.ItemStore;
import com.xiaomi.mirror.AppCallback;
import com.xiaomi.mirror.MiuiRelaySdk;
import com.xiaomi.mirror.MiuiRelayType;

import java.util.List;

import miui.accounts.ExtraAccountManager;

public class MiuiPlusHelper {
    private static final String TAG = "MiuiPlusHelper";
    private static final String VIEW_STATE_HOMEPAGE = "homepage";
    /** The screen the app shows, as a connected MIUI+ device is told it. */
    private static String sViewState = "";

    /**
     * Returns true only when a link was acted on: no account is signed in (true even if the cloud
     * page is not opened), a matching note was found, or a navi page was passed on. Every other
     * path returns false. Nothing is read until PreferenceUtils.isCTAAccepted() is true.
     */
    public static boolean checkMiuiplusDataFromIntent(Context context, Intent intent, MiuiPlusCallBack miuiPlusCallBack) {
        if (!PreferenceUtils.isCTAAccepted()) {
            return false;
        }
        if (intent == null || intent.getData() == null) {
            return false;
        }
        // The caller's URI is kept before the next line replaces it, so all parsing below works on
        // the original link.
        Uri data = intent.getData();
        intent.setData(Uri.parse("minote://data/notes"));
        if ("minote".equals(data.getScheme())) {
            if ("data".equals(data.getHost())) {
                List<String> pathSegments = data.getPathSegments();
                int size = pathSegments.size();
                if (size > 1 && "notes".equals(pathSegments.get(0))) {
                    Account xiaomiAccount = ExtraAccountManager.getXiaomiAccount(context);
                    String folder = "-1";
                    // Here -1 is both the marker for no signed-in account and the default folder
                    // id when the link has no folder parameter.
                    String currentAccount = xiaomiAccount != null ? xiaomiAccount.name : folder;
                    String account = data.getPathSegments().get(1);
                    // A link whose account segment is -1 is not handled and ends at the clearing
                    // below with false.
                    if (!"-1".equals(account)) {
                        // With no signed-in account the link can't be matched to local data. The
                        // cloud page is opened only if network use is allowed, but the call
                        // reports true either way.
                        if ("-1".equals(currentAccount)) {
                            if (PreferenceUtils.getAllowNetwork(NoteApp.getInstance())) {
                                ExternalAppUtils.viewCloud(context);
                            }
                            return true;
                        } else if (size > 2 && account.equals(currentAccount)) {
                            // Reached only when the link names the signed-in account and has a
                            // sync id segment. A different account, or a link with no sync id,
                            // falls through to the clearing below and returns false.
                            String dataSyncId = data.getPathSegments().get(2);
                            // index is only written to the log; it does not affect which note is
                            // opened.
                            String index = data.getQueryParameter("index");
                            String folderParam = data.getQueryParameter("folder");
                            if (!TextUtils.isEmpty(folderParam)) {
                                folder = folderParam;
                            }
                            long folderId;
                            long syncId;
                            // A non-numeric folder or sync id returns false at once, leaving the
                            // placeholder URI in the intent.
                            try {
                                folderId = Long.parseLong(folder);
                                syncId = Long.parseLong(dataSyncId);
                            } catch (NumberFormatException e) {
                                return false;
                            }
                            StringBuilder stringBuilder = new StringBuilder();
                            stringBuilder.append("view data account = ");
                            stringBuilder.append(account);
                            stringBuilder.append(" dataSyncId = ");
                            stringBuilder.append(dataSyncId);
                            stringBuilder.append(" index = ");
                            stringBuilder.append(index);
                            stringBuilder.append(" folder = ");
                            stringBuilder.append(folder);
                            Log.d("MiuiPlusHelper:Miui+", stringBuilder.toString());
                            // A sync id of -1 is rejected before any query runs.
                            if (syncId == -1) {
                                return false;
                            }
                            Cursor queryNoteBySyncId;
                            // Folder id -4 marks a private note
                            if (folderId == -4) {
                                queryNoteBySyncId = NoteProviderAccessUtils.queryPrivateNoteBySyncId(context, syncId);
                            } else {
                                queryNoteBySyncId = NoteProviderAccessUtils.queryNoteBySyncId(context, syncId);
                            }
                            // moveToFirst gives ItemStore.parseNote a current row to read; when
                            // getCount() is 0, nothing is parsed.
                            queryNoteBySyncId.moveToFirst();
                            if (queryNoteBySyncId.getCount() > 0) {
                                // The cursor is closed on both branches. The callback receives the
                                // note's local id and folder id, not the sync id from the link.
                                NoteModel parseNote = ItemStore.parseNote(queryNoteBySyncId);
                                queryNoteBySyncId.close();
                                if (miuiPlusCallBack != null) {
                                    miuiPlusCallBack.onOpenNote(parseNote.getId(), parseNote.getFolderId());
                                }
                                return true;
                            }
                            queryNoteBySyncId.close();
                            // A missing note shows a long toast and returns false; onError is not
                            // called on this path.
                            Toast.makeText(NoteApp.getInstance(), R.string.miui_plus_relay_waring_data_not_find, Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }
                } else {
                    "todos".equals(pathSegments.get(0));
                }
            } else if ("page".equals(data.getHost())) {
                List<String> pathSegments2 = data.getPathSegments();
                if (pathSegments2.size() <= 1 || !"navi".equals(pathSegments2.get(0))) {
                    intent.setData(null);
                    return false;
                }
                String page = pathSegments2.get(1);
                if (miuiPlusCallBack != null) {
                    miuiPlusCallBack.onOpenAppPage(page);
                }
                return true;
            }
            // Reached by minote links of any other host and by data links not handled above; the
            // intent data is cleared to null.
            intent.setData(null);
        }
        return false;
    }

    /**
     * Uses getLongVersionCode from API 28 and the int versionCode below it, then returns true when
     * the value is 30000 or more. A package that is not installed returns false.
     */
    public static boolean isAboveV3() {
        PackageManager packageManager = NoteApp.getInstance().getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo("com.xiaomi.mirror", 0);
            boolean aboveV3 = false;
            long longVersionCode;
            if (Build.VERSION.SDK_INT >= 28) {
                longVersionCode = packageInfo.getLongVersionCode();
            } else {
                longVersionCode = (long) packageInfo.versionCode;
            }
            if (longVersionCode >= 30000) {
                aboveV3 = true;
            }
            return aboveV3;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Registers the app with the MIUI+ relay, which does nothing where no relay is available. */
    public static void registerCallBack() {
        // The anonymous AppCallback overrides nothing, so the registration supplies only the
        // default callback behaviour.
        MiuiRelaySdk.getInstance().registerAppCallback(new AppCallback() {
        });
    }

    /**
     * Only sets the value; nothing reaches the remote device until showViewStateToRemote is
     * called.
     */
    public static void onHomepage() {
        sViewState = VIEW_STATE_HOMEPAGE;
    }

    /** Sends the current screen to the connected MIUI+ device. */
    public static void showViewStateToRemote() {
        // The state goes under the key view_state with DataType.VIEW_STATE; until onHomepage is
        // called, it is the initial value of sViewState.
        Bundle data = new Bundle();
        data.putString("view_state", sViewState);
        MiuiRelaySdk.getInstance().showRelayData(MiuiRelayType.DataType.VIEW_STATE, data);
    }

    /**
     * Receives the outcome of checkMiuiplusDataFromIntent. A null callback is accepted there and
     * only skips the notification; the method's boolean result is still returned.
     */
    public interface MiuiPlusCallBack {
        public static final int ERROR_CODE_NOTE_DATA_NOT_FOUND = 1;

        void onError(int errorCode);

        void onOpenAppPage(String page);

        void onOpenNote(long noteId, long folderId);
    }
}
