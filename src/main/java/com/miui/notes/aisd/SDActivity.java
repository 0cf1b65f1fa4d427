/*
 * Activity that hosts SDFragment for AI image creation. Its static helpers build the launch intent
 * with an image URL, a creation type, a background and an optional icon map, then start it for a
 * result. verifyAccount checks device support, network and a signed-in account before opening.
 * When no account is signed in, it starts account sign-in instead of opening the activity.
 */
package com.miui.notes.aisd;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.miui.aimodel.sd.AiUtils;
import com.miui.aimodel.sd.CreationAIRequest;
import com.miui.aimodel.sd.viewmodel.AiPackageIcon;
import com.miui.aimodel.sd.viewmodel.SerializableMap;
import com.miui.common.base.BaseActivity;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import java.util.Map;

import miui.accounts.ExtraAccountManager;

public class SDActivity extends BaseActivity {

    private static final String TAG = "SDActivity";
    public static final String INTENT_AI_IMAGE_URL = "intent_ai_image_url";
    public static final String INTENT_AI_CREATION_TYPE = "intent_ai_create_type";
    public static final String INTENT_AI_CREATION_BG = "intent_ai_bg";
    public static final String INTENT_AI_PAK_ICON = "intent_pkg_icon";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.sst_ai_wallpaper_Activity_title);
        // The fragment is added only on first creation. On recreation the fragment manager
        // restores it, which avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(
                    android.R.id.content, new SDFragment()).commitAllowingStateLoss();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    /**
     * map must be non-null because isEmpty is called on it. The icon map is wrapped in a
     * SerializableMap under key "map" inside a bundle, and that bundle is attached only when the
     * map has entries.
     */
    public static void open(final Activity context, String url, int type, int bg, int requestCode, Map<String, AiPackageIcon> map) {
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(map);
        final Intent intent = new Intent(context, SDActivity.class);
        intent.putExtra(INTENT_AI_IMAGE_URL, url);
        if (!map.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("map", serializableMap);
            intent.putExtra(INTENT_AI_PAK_ICON, bundle);
        }
        intent.putExtra(INTENT_AI_CREATION_TYPE, type);
        intent.putExtra(INTENT_AI_CREATION_BG, bg);
        context.startActivityForResult(intent, requestCode);
    }

    public static void openForResult(final Activity context, String url) {
        final Intent intent = new Intent(context, SDActivity.class);
        intent.putExtra(INTENT_AI_IMAGE_URL, url);
        // The request code is fixed at 985, so the caller's result handling must check for that
        // value.
        context.startActivityForResult(intent, 985);
    }

    /**
     * Starts without a result and without any extras.
     */
    public static void open(final Activity context) {
        context.startActivity(new Intent(context, SDActivity.class));
    }


    /**
     * Checks run in order: device support, then network. The first failure shows a toast and
     * returns. This method returns false on every path.
     */
    public static boolean verifyAccount(final Activity context) {
        if (!AiUtils.isN2_N3()) {
            Toast.makeText(NoteApp.getInstance(), R.string.creation_ai_disable_title, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!AiUtils.isNetworkAvailable(NoteApp.getInstance())) {
            Toast.makeText(NoteApp.getInstance(), NoteApp.getInstance().getString(R.string.ai_network_error_message), Toast.LENGTH_SHORT).show();
            return false;
        }
        // With no account signed in, the account manager is asked to add one for the AI service
        // id. context is passed so the sign-in screen can be shown, and the activity is not
        // opened. With an account, the activity opens directly.
        if (ExtraAccountManager.getXiaomiAccount(NoteApp.getInstance()) == null) {
            AccountManager am = AccountManager.get(NoteApp.getInstance());
            am.addAccount("com.xiaomi", CreationAIRequest.Companion.getAI_SID(), null, null, context, null, null);
        } else {
            open(context);
        }
        return false;
    }

}
