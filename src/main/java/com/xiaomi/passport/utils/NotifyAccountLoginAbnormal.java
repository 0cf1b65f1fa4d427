/*
 * Handles login push messages for a Xiaomi account: it decides whether to show a notification,
 * fetches localized content, and opens the linked pages. messageNotification parses the push JSON
 * and drops it for a system account or when its devId matches this device's hashed id. Otherwise
 * the push goes through tryRequestNotifyMsgByLocal, which may swap in text fetched for the device
 * locale, and then to showNotification. Tapping the notification opens the push's uri in
 * PassportJsbWebViewActivity. The two jump methods open that web view directly, one for a push's
 * uri and one for the device setting list.
 */
package com.xiaomi.passport.utils;

import android.accounts.Account;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.xiaomi.accountsdk.account.URLs;
import com.xiaomi.accountsdk.account.XMPassport;
import com.xiaomi.accountsdk.account.XMPassportSettings;
import com.xiaomi.accountsdk.account.utils.XMPassportUtil;
import com.xiaomi.accountsdk.hasheddeviceidlib.AccountDeviceIdManager;
import com.xiaomi.accountsdk.utils.AccountLogger;
import com.xiaomi.passport.accountmanager.XiaomiAccountManager;
import com.xiaomi.passport.jsb.PassportJsbWebViewPageConfig;
import com.xiaomi.passport.ui.internal.PassportJsbWebViewActivity;
import com.xiaomi.verificationsdk.internal.CommonUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyAccountLoginAbnormal {
    private static final String TAG = "NotifyAccountLoginAbnormal";
    /**
     * A fixed id, so each new notification replaces the previous one instead of stacking.
     */
    private static final int ACCOUNT_LOGIN_NOTIFICATION_ID = 1002;
    /**
     * Used as both the channel id and its visible name.
     */
    private static final String NOTIFY_CHANNEL_NAME = "account_login_notify_channel_name";


    public static void messageNotification(String pushInfo) {
        AccountLogger.log(TAG, "messageNotification>>>pushInfo: " + pushInfo);
        CommonUtils.checkWorkThreadAndThrow();
        if (TextUtils.isEmpty(pushInfo)) {
            return;
        }
        Application app = XMPassportSettings.getApplicationContext();
        // The hashed device id is compared with the push's devId to recognize logins made on this
        // device.
        String deviceId = AccountDeviceIdManager.getInstance().getDeviceId();

        XiaomiAccountManager accountManager = XiaomiAccountManager.get(app);
        boolean sysAccount = accountManager.isSystemAccount();
        try {
            JSONObject pushInfoJsonObject = new JSONObject(pushInfo);
            boolean isCurDeviceLoginPush = TextUtils.equals(deviceId, pushInfoJsonObject.optString("devId"));
            AccountLogger.log(TAG, "messageNotification>>>isSystemAccount=" + sysAccount + "  isCurDevice=" + isCurDeviceLoginPush);
            // No notification is shown for a system account or for a login made on this device.
            if (sysAccount || isCurDeviceLoginPush) {
                return;
            }
            JSONObject messageNotifyJsonObj = tryRequestNotifyMsgByLocal(pushInfoJsonObject);
            showNotification(app, messageNotifyJsonObj);
        } catch (JSONException e) {
            // A missing title, body or uri in showNotification also lands here, because getString
            // throws JSONException.
            AccountLogger.log(TAG, "messageNotification>>>Failed to parse pushInfo", e);
        }
    }

    /**
     * 如果推送内容的locale与本地locale不同，则使用本地locale去请求接口获取通知内容
     */
    public static JSONObject tryRequestNotifyMsgByLocal(JSONObject pushInfo) throws JSONException {
        String currentLocale = XMPassportUtil.getISOLocaleString(Locale.getDefault());
        // A push without a locale yields an empty string, which triggers a request unless the
        // device locale string is also empty.
        String pushInfoLocale = pushInfo.optString("locale");
        if (!TextUtils.equals(pushInfoLocale, currentLocale)) {
            // userId and uri are required through getString, while loginDevice and devId fall back
            // to empty strings.
            JSONObject jsonObject = XMPassport.getNotificationContentByLocale(
                    pushInfo.getString("userId"),
                    pushInfo.optString("loginDevice"),
                    currentLocale,
                    pushInfo.optString("devId"));

            if (jsonObject != null) {
                AccountLogger.log(TAG, "tryRequestNotifyMsgByLocal>>>get notification content by locale");
                // The push's uri is copied into the fetched content, replacing any uri it has,
                // because showNotification requires one.
                jsonObject.put("uri", pushInfo.getString("uri"));
            }
            if (jsonObject != null) {
                return jsonObject;
            }
        }
        // Used when the locales match or the fetch returned null.
        return pushInfo;
    }

    public static void showNotification(Context context, JSONObject notificationJson) throws JSONException {
        if (notificationJson == null) {
            return;
        }
        // Each of these throws JSONException when its key is missing, before anything is shown.
        String title = notificationJson.getString("title");
        String content = notificationJson.getString("body");
        String jumpURL = notificationJson.getString("uri");
        // 获取应用程序的图标ID
        int iconId = 0;

        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            // iconId stays 0 when the package lookup fails, and the builder then receives icon 0.
            iconId = applicationInfo.icon;
        } catch (PackageManager.NameNotFoundException e) {
            AccountLogger.log(TAG, "showNotification>>>No application icon found");
        }

        // The cookie fill config is created with false here, while both jump methods pass true.
        Intent intent = PassportJsbWebViewActivity.makeIntent(context,
                new PassportJsbWebViewPageConfig.Builder()
                        .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, false, "passportapi"))
                        .url(jumpURL)
                        .build());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with FLAG_UPDATE_CURRENT means a newer notification updates the intent of
        // the earlier PendingIntent; FLAG_IMMUTABLE is the mutability flag that newer Android
        // versions require.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 创建通知渠道
        NotificationChannel notificationChannel = new NotificationChannel(NOTIFY_CHANNEL_NAME, NOTIFY_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Creating a channel whose id already exists does not add a second one, so calling this
        // for every notification is allowed.
        notificationManager.createNotificationChannel(notificationChannel);

        Notification notification = new NotificationCompat.Builder(context, NOTIFY_CHANNEL_NAME)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .build();

        notificationManager.notify(ACCOUNT_LOGIN_NOTIFICATION_ID, notification);
    }

    public static void jumpToAccountLoginAbnormalPage(Context context, String pushInfo) {
        AccountLogger.log(TAG, "jumpToAccountLoginAbnormalPage>>>pushInfo=" + pushInfo);

        if (TextUtils.isEmpty(pushInfo)) {
            return;
        }
        String jumpUrl = null;
        try {
            JSONObject jsonObject = new JSONObject(pushInfo);
            jumpUrl = jsonObject.getString("uri");
        } catch (JSONException e) {
            AccountLogger.log(TAG, "jumpToAccountLoginAbnormalPage>>>Failed to parse pushInfo", e);
        }
        // A parse error leaves jumpUrl null, so this check returns without starting anything.
        if (TextUtils.isEmpty(jumpUrl)) {
            return;
        }

        Intent intent = PassportJsbWebViewActivity.makeIntent(context,
                new PassportJsbWebViewPageConfig.Builder()
                        .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, true, "passportapi"))
                        .url(jumpUrl)
                        .build());
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void jumpToDeviceSettingListPage(Context context) {
        XiaomiAccountManager accountManager = XiaomiAccountManager.get(context);
        Account account = accountManager.getXiaomiAccount();
        if (account == null) {
            AccountLogger.log(TAG, "jumpToDeviceSettingListPage>> no xiaomi account");
            return;
        }
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", account.name);
        urlParams.put("_locale", com.xiaomi.accountsdk.utils.XMPassportUtil.getISOLocaleString(Locale.getDefault()));
        // Example: user 42 yields URL_DEVICE_SETTING_LIST with userId=42 and _locale set to the
        // device locale string, put together by AnyUrl.make.
        String jumpUrl = AnyUrl.make(URLs.URL_DEVICE_SETTING_LIST, urlParams);
        Intent intent = PassportJsbWebViewActivity.makeIntent(context,
                new PassportJsbWebViewPageConfig.Builder()
                        .cookieFillConfig(PassportJsbWebViewPageConfig.CookieFillConfig.create(HttpCookies.COOKIE_URL_ACCOUNT_DOMAIN, true, "passportapi"))
                        .url(jumpUrl)
                        .build());
        // Added for the same reason as in jumpToAccountLoginAbnormalPage: the context passed in
        // may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
