/*
 * Extends the AI text service with a shortcut for text selected in the notes app's own rich
 * editor. Requests from other views, and any request in pad mode, go through the parent's handling
 * after a check that can stop an empty selection early. Editor requests skip the parent's
 * agreement and permission checks entirely. Instead they record the top task id, publish this
 * service through a static field of the edit fragment, and broadcast a package-restricted action
 * that asks the app to open the window.
 */
package com.miui.notes.ai;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.miui.hybirdeditor.RichEditorWebView;
import com.miui.notes.ai.utils.AiAgreementUtils;
import com.miui.notes.basefeature.noteedit.BaseHybridNoteEditFragment;

import logging.LogWriter;
import com.miui.notes.NoteApp;

import feature.ProductFeatureUtils;

import com.miui.common.tool.RomUtils;

import java.util.List;

import logging.AppLog;

import aiwidget.WidgetStrings;

public class NoteAiTextWidgetService extends AiTextWidgetService {
    public static int runningTaskId;

    @Override // android.app.Service, android.content.ComponentCallbacks
    public final void onConfigurationChanged(Configuration newConfig) {
        LogWriter logWriter = AppLog.writer;
        AppLog.info("NoteAiTextWidgetService", "note onConfigurationChanged from service " + newConfig + " orientation" + newConfig.orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override // com.miui.notes.ai.AiTextWidgetService, android.app.Service
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getExtras() == null || !RichEditorWebView.class.getName().equals(intent.getExtras().getString("originalViewName")) || RomUtils.isPadMode()) {
            if (intent != null && intent.getExtras() != null && TextUtils.isEmpty(intent.getExtras().getString("selectedText"))) {
                // With model_switch on and selection required, an empty selection only gets the
                // toast and the parent is never called, so lastPackageName and the window stay
                // untouched.
                if (getSharedPreferences("model_switch", Context.MODE_PRIVATE).getBoolean("model_switch", false) && !ProductFeatureUtils.isSelectionOptional(this)) {
                    Toast.makeText(this, getString(WidgetStrings.select_text_before_using), Toast.LENGTH_SHORT).show();
                    return 2;
                }
            }
            super.onStartCommand(intent, flags, startId);
            return 2;
        }
        // Text selected in the notes' own editor: ask the running note screen to open the floating window.
        List<ActivityManager.RunningTaskInfo> appTasks = ((ActivityManager) getSystemService("activity")).getRunningTasks(1);
        if (appTasks != null && !appTasks.isEmpty()) {
            runningTaskId = appTasks.get(0).id;
        }
        LogWriter logWriter = AppLog.writer;
        AppLog.info("NoteAiTextWidgetService", "NoteAiTextWidgetService onStartCommand taskId:" + runningTaskId);
        // The window opened for it stops this service when it closes.
        BaseHybridNoteEditFragment.mNoteAiTextWidgetService = this;
        Intent startCard = new Intent("action.start_ai_floating_window");
        // setPackage limits delivery to receivers in this app.
        startCard.setPackage(NoteApp.getInstance().getPackageName());
        sendBroadcast(startCard);
        return 2;
    }
}
