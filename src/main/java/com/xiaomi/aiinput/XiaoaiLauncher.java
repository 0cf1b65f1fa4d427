/*
 * Starts the voice assistant service with an explicit intent carrying the ASSIST action and an
 * extra marking the input method as the source. It returns false only for a null context, and
 * otherwise returns true once the start request is made. Exceptions thrown by the start call are
 * not caught.
 */
package com.xiaomi.aiinput;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

public class XiaoaiLauncher {
    private static final String LAUNCH_AI_KEY = "voice_assist_start_from_key";
    private static final String LAUNCH_AI_VALUE = "system_input_method";
    private static final String XIAOAI_PKG_NAME = "com.miui.voiceassist";
    private static final String XIAOAI_Service_NAME = "com.xiaomi.voiceassistant.VoiceService";

    public static boolean launch(Context context) {
        if (context == null) {
            Log.e("XiaoaiLauncher","launch error: context is null");
            return false;
        }
        Intent intent = new Intent("android.intent.action.ASSIST");
        intent.putExtra(LAUNCH_AI_KEY, LAUNCH_AI_VALUE);
        intent.setClassName(XIAOAI_PKG_NAME, XIAOAI_Service_NAME);
        // From API level 26 the platform restricts starting services from the background, so
        // startForegroundService is used there; the started service then has to promote itself to
        // the foreground.
        if(Build.VERSION.SDK_INT >= 26){
            context.startForegroundService(intent);
        }
        else{
            context.startService(intent);
        }
        return true;
    }
}
