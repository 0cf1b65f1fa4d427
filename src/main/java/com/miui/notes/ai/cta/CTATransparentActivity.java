/*
 * Decides at launch whether to ask for AI consent. If it should, it sends a permission-declaration
 * intent to the package set on that intent, using an activity-result launcher; otherwise it closes
 * at once. onCreate first checks the stored agreement and the PermissionRequestHelper gate, then
 * reads two flags from the cta_sha_pref preferences to choose between launching and finishing. The
 * intent carries a purpose message, agreement and privacy links built from the current locale, and
 * three permissions with their descriptions.
 */
package com.miui.notes.ai.cta;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.miui.notes.ai.utils.AiAgreementUtils;

import common.PermissionRequestHelper;

import ctaresources.CtaStrings;

import loader.ImageLoader;

import miuix.appcompat.app.AppCompatActivity;
import miuix.core.util.SystemProperties;

import java.util.Locale;

/**
 * CTA透明activity, 负责向用户申请cta权限
 */
public class CTATransparentActivity extends AppCompatActivity {
    public CTATransparentActivity activity;
    public ActivityResultLauncher permissionLauncher;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        boolean isAgree= AiAgreementUtils.isCtaAgreed(this);
        // Because isAllow already includes !isAgree, the dialog path needs both no prior agreement
        // and a yes from shouldShowCta.
        boolean isAllow=!isAgree&&PermissionRequestHelper.shouldShowCta(this);
        if(!isAgree&&isAllow) {
            // The launcher is registered inside onCreate because the Activity Result API requires
            // launchers to be registered before the activity is started; the result goes to an
            // ImageLoader built with this activity and 0.
            permissionLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ImageLoader(this, 0));
            // Launches when the first-enter flag is true or missing, or when the first-handle flag
            // has been stored as false; otherwise the else branch finishes.
            if (getSharedPreferences("cta_sha_pref", MODE_PRIVATE).getBoolean("first_enter_note_for_cta", true) || !getSharedPreferences("cta_sha_pref", MODE_PRIVATE).getBoolean("key_is_first_handle_cta_dialog", true)|| AiAgreementUtils.isCtaAgreed(this)) {
                // A missing property yields 0, which takes the runtime_perm branch below.
                int android_ver = SystemProperties.getInt("ro.miui.ui.version.code", 0);
                Intent intentMiui = new Intent("miui.intent.action.SYSTEM_PERMISSION_DECLARE_NEW");
                String[] runtimePermission =
                        new String[]{"android.permission.READ_CONTACTS"
                                , "android.permission-group.MICROPHONE"
                                , "android.permission-group.STORAGE"};
                String[] runTimePermissionDesc =
                        new String[]{getString(CtaStrings.cta_perm_read_contacts_desc), getString(CtaStrings.cta_perm_microphone_desc), getString(CtaStrings.cta_perm_storage_desc)};

                intentMiui.putExtra("all_purpose", getString(CtaStrings.ai_cta_dialog_message));
                intentMiui.putExtra("mandatory_permission", false);
                intentMiui.putExtra("use_network", false);
                String lang = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                // Both links append the default locale as language_country, e.g. zh_CN.
                String user_agreement_url = "https://terms.example/doc/AiWriting.html?lang=" + lang + "_" + country;
                String privacy_policy_url = "https://privacy.example/notes-share/" + lang + "_" + country;
                intentMiui.putExtra("user_agreement", user_agreement_url);
                intentMiui.putExtra("privacy_policy", privacy_policy_url);
                // At 10 or above the three permissions are sent as optional, hidden entries with
                // an agree description; below 10 they are sent as runtime permissions.
                if (android_ver >= 10) {
                    intentMiui.putExtra("optional_perm", runtimePermission);
                    intentMiui.putExtra("optional_perm_desc", runTimePermissionDesc);
                    intentMiui.putExtra("optional_perm_show", false);
                    intentMiui.putExtra("agree_desc", getString(CtaStrings.ai_cta_agree_desc));
                } else {
                    intentMiui.putExtra("runtime_perm", runtimePermission);
                    intentMiui.putExtra("runtime_perm_desc", runTimePermissionDesc);
                }
                intentMiui.setPackage("com.miui.securitycenter");
                // 结果处理
                permissionLauncher.launch(intentMiui);
            } else {
                finish();
                // Resets the first-enter flag to true, so the next launch passes the first test of
                // the condition above.
                getSharedPreferences("cta_sha_pref", MODE_PRIVATE).edit().putBoolean("first_enter_note_for_cta", true).apply();
            }
        }else{
            finish();
        }
    }


}
