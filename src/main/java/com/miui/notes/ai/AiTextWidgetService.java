/*
 * Runs as a foreground service that decides, on each start request, whether the AI text floating
 * window may be used for text the user selected in some app. onCreate posts the ongoing
 * notification, creates the window helper and registers the action receiver. onStartCommand then
 * either hands the request to an agent content provider, or walks the agreement, account, overlay
 * and local-model checks, launching the first missing step's activity or enabling the window, and
 * finally passes the intent to the helper. State shared with other code lives in static fields and
 * in holders that onDestroy clears.
 */
package com.miui.notes.ai;

import miui.accounts.ExtraAccountManager;

import accountflow.AccountResultCallback;

import aiwidget.WidgetStrings;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import callback.AccountCallbackHolder;

import com.miui.ai.text.widget.AiLocalDownloadActivity;
import com.miui.notes.R;
import com.miui.notes.ai.account.AccountTransparentActivity;
import com.miui.notes.ai.cta.CTATransparentActivity;
import com.miui.notes.ai.cta.CtaListenerHolder;
import com.miui.notes.ai.internaltest.InteralTestInviteActivity;
import com.miui.notes.ai.overlay.OverlayPermissionActivity;
import com.miui.notes.ai.utils.AiAgreementUtils;
import com.miui.notes.ai.utils.ContextWrapperUtil;
import com.miui.notes.ai.utils.DarkModeUtils;

import logging.LogWriter;

import ctaflow.CtaResultCallback;

import data.BundleUtils;

import feature.ProductFeatureUtils;

import com.miui.notes.ai.floatingwindow.AiFloatingWindow;

import common.PermissionRequestHelper;
import common.TabletUtils;

import java.lang.reflect.Method;

import localai.LocalAiSupport;

import logging.AppLog;

import receiver.ServiceActionReceiver;

public class AiTextWidgetService extends Service {
    /**
     * A window that follows the screen changes the service reports.
     */
    public interface OnScreenChangeListener {
        void onConfigChange();
    }

    /**
     * Package of the app the latest request came from; being static, it outlives this instance and
     * can be read without a reference to the service.
     */
    public static String lastPackageName;
    /**
     * Narrow-mode state captured at the end of each handled start request; onConfigurationChanged
     * compares it with the current state to detect a switch between narrow and wide layouts.
     */
    public static boolean wasInNarrowScreen;
    /**
     * Created in onCreate; several paths, including startOverlayPermissionActivity and the
     * availability calls in onStartCommand, dereference it without a null check and depend on
     * onCreate having set it.
     */
    public AiTextWidgetServiceHelper floatingWindow;
    /**
     * Text from the latest request's extras; volatile, so a value written on one thread is visible
     * to any other thread that reads it.
     */
    public volatile String selectedText = null;
    /**
     * Registered on the application context in registerActionReceiver and unregistered from that
     * same context in onDestroy; both calls must use the same context.
     */
    public final ServiceActionReceiver actionReceiver = new ServiceActionReceiver(this, 15);

    /**
     * Keeps a single helper per service instance: repeated calls leave the existing one in place.
     */
    public void initFloatingWindow() {
        if (this.floatingWindow == null) {
            this.floatingWindow = new AiTextWidgetServiceHelper(this);
        }
    }

    /**
     * True only when the model_switch preference is on and at least one of the two LocalAiSupport
     * checks fails; with the preference off, the && short-circuits and neither check runs.
     */
    public final boolean needsLocalAiDownload() {
        LogWriter logWriter = AppLog.writer;
        AppLog.debug("AiTextWidgetService", "isNeedDownloadLocalAi isAcceptedMode:" + getSharedPreferences("model_switch", Context.MODE_PRIVATE).getBoolean("model_switch", false));
        return getSharedPreferences("model_switch", Context.MODE_PRIVATE).getBoolean("model_switch", false)
                && (!LocalAiSupport.canEncryptSingle(this) || !LocalAiSupport.canEncryptDouble(this));
    }

    public void registerActionReceiver() {
        AppLog.debug("AiTextWidgetService", "registerReceiver");
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction("action.internal_test_invite");
        actionFilter.addAction("com.miui.note.action.close_ai_floating_window");
        if (getApplicationContext() != null) {
            // From API 33 a receiver registered at run time must state whether it is exported;
            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, and older releases only
            // have the overload without flags.
            if (Build.VERSION.SDK_INT >= 33) {
                getApplicationContext().registerReceiver(this.actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getApplicationContext().registerReceiver(this.actionReceiver, actionFilter);
            }
        }
    }

    public final void startOverlayPermissionActivity() {
        Intent intent = new Intent(this, OverlayPermissionActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when a service starts an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // The floating window is hidden once the permission screen is launched; this needs
        // floatingWindow to be non-null.
        this.floatingWindow.hide();
    }

    /**
     * When the user is already logged in, overlay permission is the only step left here, so
     * nothing is launched if it is granted too; otherwise the login screen is started.
     */
    public final void startAccountActivity() {
        if (ExtraAccountManager.isLogin(this)) {
            if (!Settings.canDrawOverlays(this)) {
                startOverlayPermissionActivity();
                return;
            }
            return;
        }
        AccountResultCallback callback = new AccountResultCallback(this, 26);
        // Only the first pending callback is kept: if one is already waiting, the new one is
        // dropped. onDestroy resets the holder to null.
        if (AccountCallbackHolder.callback == null) {
            AccountCallbackHolder.callback = callback;
        }
        Intent intent = new Intent(this, AccountTransparentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override // android.app.Service
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service, android.content.ComponentCallbacks
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogWriter logWriter = AppLog.writer;
        AppLog.info("AiTextWidgetService", "onConfigurationChanged from service " + newConfig + " orientation" + newConfig.orientation);
        AppLog.info("AiTextWidgetService", "onConfigurationChanged from service isInNarrowScreen " + TabletUtils.isInNarrowScreen(ContextWrapperUtil.wrapperWindowContext(this)));
        AiTextWidgetServiceHelper windowManager = this.floatingWindow;
        if (windowManager != null && windowManager.window != null) {
            AppLog.info("AiTextWidgetService", "onConfigurationChanged: dismissing AI floating window");
            this.floatingWindow.window.dismissWindow();
        }
        // wasInNarrowScreen was set at the end of the last handled start request; if it was false
        // and narrow mode is now true, or the reverse, the window is dismissed on this path as
        // well.
        boolean isInNarrowModeNow = DarkModeUtils.isInNarrowMode(this);
        if (wasInNarrowScreen != isInNarrowModeNow) {
            AiTextWidgetServiceHelper windowManager2 = this.floatingWindow;
            if (windowManager2 != null) {
                AiFloatingWindow floatingView = windowManager2.window;
                if (floatingView != null) {
                    floatingView.dismissWindow();
                }
            }
        }
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        AppLog.debug("AiTextWidgetService", "onCreate");
        Context context = getApplicationContext();
        // IMPORTANCE_LOW keeps the channel silent.
        NotificationChannel notificationChannel = new NotificationChannel("ai_text_widget", "AiTextWidget", NotificationManager.IMPORTANCE_LOW);
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // The group must exist before a channel naming it is created, so it is registered first
        // and assigned to the channel before createNotificationChannel.
        notificationManager.createNotificationChannelGroup(new NotificationChannelGroup("RealTimeSubtitles", "RealTimeSubtitles"));
        notificationChannel.setGroup("RealTimeSubtitles");
        notificationManager.createNotificationChannel(notificationChannel);
        // The builder uses the channel id created above; a notification posted to a channel that
        // does not exist is not shown.
        Notification.Builder mbuilder = new Notification.Builder(context, "ai_text_widget");
        mbuilder.setSmallIcon(R.drawable.ai_arrow_icon);
        mbuilder.setContentTitle(context.getResources().getString(WidgetStrings.foregound_tile));
        mbuilder.setContentText(context.getResources().getString(WidgetStrings.foregound_content));
        // Ongoing, so the user cannot swipe the notification away while the service runs.
        mbuilder.setOngoing(true);
        mbuilder.setCategory("service");
        // PRIORITY_LOW matches the low-importance channel.
        mbuilder.setPriority(Notification.PRIORITY_LOW);
        mbuilder.setShowWhen(true);
        // Stays null if the reflective call throws; the plain builder is then used below, and the
        // exception is only printed.
        Notification.Builder mbuilder2 = null;
        try {
            // Sets flag 64 (FLAG_FOREGROUND_SERVICE) through the hidden Builder.setFlag method
            Class<?> cls = Class.forName("android.app.Notification$Builder");
            Method method = cls.getDeclaredMethod("setFlag", Integer.TYPE, Boolean.TYPE);
            if (method != null) {
                mbuilder2 = (Notification.Builder) method.invoke(mbuilder, 64, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Notification notification = (mbuilder2 != null ? mbuilder2 : mbuilder).build();
        // The same id 1 is used for notify and startForeground, so both refer to one notification
        // instead of posting two.
        notificationManager.notify(1, notification);
        startForeground(1, notification);
        // The helper and receiver are set up in onCreate, which Android runs before any
        // onStartCommand, and onStartCommand needs the helper.
        initFloatingWindow();
        registerActionReceiver();
    }

    @Override // android.app.Service
    public void onDestroy() {
        AppLog.info("AiTextWidgetService", " AiTextWidgetService destroy");
        // Both static holders are cleared so callbacks created for this instance are not picked up
        // by a later one.
        AccountCallbackHolder.callback = null;
        CtaListenerHolder.setInstance(null);
        getApplicationContext().unregisterReceiver(this.actionReceiver);
    }

    // Always returns 2 (START_NOT_STICKY).
    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each request is first offered to the agent provider, which is asked for the screen type.
        // Only "copy_publish" or "product_comment" marks a global panel; a null result or any
        // exception leaves isGlobalPanel false.
        boolean isGlobalPanel = false;
        Uri uri = new Uri.Builder().scheme("content").authority("com.hyperos.agent.runtime.AgentProvider").path("CreationAgent").build();
        ContentResolver contentResolver = getContentResolver();
        Bundle bundle = BundleUtils.bundleOf("key_request_method", "request_get_screen_type");
        try {
            Bundle resultBundle = contentResolver.call(uri, "method_request", uri.toString(), bundle);
            if (resultBundle != null) {
                String screenType = resultBundle.getString("screenType");
                Log.i("AiTextWidgetService", "isGlobalPanel,screenType=" + screenType);
                if (TextUtils.equals(screenType, "copy_publish") || TextUtils.equals(screenType, "product_comment")) {
                    isGlobalPanel = true;
                }
            }
        } catch (Exception e) {
            AppLog.error("AiTextWidgetService", "request_get_screen_type exception.");
        }
        Log.i("AiTextWidgetService", "isGlobalPanel=" + isGlobalPanel);
        // For a global panel the provider is told to start notes and the request ends here,
        // whether or not that call throws; the intent's extras are never read.
        if (isGlobalPanel) {
            Uri commandUri = new Uri.Builder().scheme("content").authority("com.hyperos.agent.runtime.AgentProvider").path("CreationAgent").build();
            ContentResolver commandResolver = getContentResolver();
            Bundle commandExtras = BundleUtils.bundleOf("key_command_method", "start_notes");
            try {
                commandResolver.call(commandUri, "method_command", commandUri.toString(), commandExtras);
                return 2;
            } catch (Exception e2) {
                AppLog.error("AiTextWidgetService", "isGlobalPanel Exception:" + e2.getMessage());
                return 2;
            }
        } else if (intent == null || intent.getExtras() == null) {
            return 2;
        } else {
            AppLog.debug("AiTextWidgetService", "onStartCommand: ");
            Bundle extras = intent.getExtras();
            String packageName = extras.getString("packageName");
            String selectedText = extras.getString("selectedText");
            // Both values are stored before the checks, so they are already set when a setup
            // activity is launched in place of the window.
            lastPackageName = packageName;
            this.selectedText = selectedText;
            // When the cloud model is off, uploading is turned off in the agreement settings on
            // every such request.
            if (!ProductFeatureUtils.isCloudLlmEnabled(this)) {
                AppLog.debug("AiTextWidgetService", "onStartCommand cloudLLMConfig false");
                AiAgreementUtils.setUploadEnabled(this, false);
            }
            AppLog.debug("AiTextWidgetService", "editGuide");
            // Any unmet condition makes the window unavailable and launches exactly one setup
            // screen, in this order: CTA, internal-test invite, login, local-model download,
            // overlay permission. Overlay is the final else because it is the only condition left
            // once the others pass. Example: CTA agreed, test joined, logged in, overlay granted,
            // model_switch on and one LocalAiSupport check failing selects the download screen.
            if (!AiAgreementUtils.isCtaAgreed(this) && PermissionRequestHelper.shouldShowCta(this)
                    || !AiAgreementUtils.isInternalTestAccepted(this) && !AiAgreementUtils.isInternalTestJoined(this)
                    || !ExtraAccountManager.isLogin(this) || !Settings.canDrawOverlays(this) || needsLocalAiDownload()) {
                this.floatingWindow.setAvailable(false);
                boolean showCTA = !AiAgreementUtils.isCtaAgreed(this) && PermissionRequestHelper.shouldShowCta(this);
                if (showCTA) {
                    // The CTA callback keeps packageName and is parked in CtaListenerHolder, which
                    // onDestroy clears.
                    CtaResultCallback ctaCallback = new CtaResultCallback(20, this, packageName);
                    CtaListenerHolder.setInstance(ctaCallback);
                    Intent intent2 = new Intent(this, CTATransparentActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent2);
                } else if (!AiAgreementUtils.isInternalTestAccepted(this) && !AiAgreementUtils.isInternalTestJoined(this)) {
                    Intent intent3 = new Intent(this, InteralTestInviteActivity.class);
                    // SINGLE_TOP reuses the invite screen if it is already on top instead of
                    // stacking a second one.
                    intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent3);
                } else if (!ExtraAccountManager.isLogin(this)) {
                    // Reached only when logged out, so startAccountActivity takes its login branch
                    // here.
                    startAccountActivity();
                } else if (needsLocalAiDownload()) {
                    Intent intent4 = new Intent(getApplicationContext(), AiLocalDownloadActivity.class);
                    intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent4);
                } else {
                    startOverlayPermissionActivity();
                }
            } else if (packageName.equals("com.miui.notes") || !TextUtils.isEmpty(this.selectedText) || !getSharedPreferences("model_switch", Context.MODE_PRIVATE).getBoolean("model_switch", false) || ProductFeatureUtils.isSelectionOptional(this)) {
                AppLog.info("AiTextWidgetService", "can use AI Text widget");
                this.floatingWindow.setAvailable(true);
            } else {
                Toast.makeText(this, getString(WidgetStrings.select_text_before_using), Toast.LENGTH_SHORT).show();
            }
            // Recorded after every request that was not dropped, whichever branch ran, for
            // onConfigurationChanged to compare.
            wasInNarrowScreen = DarkModeUtils.isInNarrowMode(this);
            AiTextWidgetServiceHelper windowManager = this.floatingWindow;
            if (windowManager != null) {
                // The helper receives the intent after all three branches above, including when a
                // setup screen was launched or the toast shown.
                windowManager.handleIntent(intent);
                return 2;
            }
            return 2;
        }
    }
}
