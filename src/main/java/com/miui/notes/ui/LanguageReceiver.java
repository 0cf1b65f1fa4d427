/*
 * Rebuilds the app shortcuts through ShortcutsTools whenever a broadcast reaches it; the intent is
 * not inspected.
 */
package com.miui.notes.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.miui.common.tool.ShortcutsTools;

/**
 * 当手机语言改变之后，会接收到此广播，重新初始化快捷方式
 */

public class LanguageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        ShortcutsTools.initShortcuts();
    }
}
