// Stand-in for the maker's AIVS cloud speech engine (not rebuilt): an engine that never connects.
// start fails, no audio or event is accepted and no authorization is held (signed out), so every
// recognition, translation and synthesis request of the app fails on its own error path.
package com.xiaomi.ai.android.core;

import android.content.Context;

import com.xiaomi.ai.android.capability.Capability;
import com.xiaomi.ai.api.Settings;
import com.xiaomi.ai.core.AivsConfig;
import com.xiaomi.ai.log.LoggerHooker;
import com.xiaomi.miai.api.common.Event;

import java.util.ArrayList;
import java.util.List;

public class Engine {
    private final List<Capability> capabilities = new ArrayList<>();

    private Engine() {
    }

    public static Engine create(Context context, AivsConfig config, Settings.ClientInfo clientInfo, int type) {
        return new Engine();
    }

    public void setLoggerHooker(LoggerHooker hooker) {
    }

    public void registerCapability(Capability capability) {
        capabilities.add(capability);
    }

    public boolean start() {
        return false;
    }

    public void release() {
        capabilities.clear();
    }

    public String getAuthorization() {
        return null;
    }

    public void interrupt() {
    }

    public boolean postData(byte[] data, boolean isLastFrame) {
        return false;
    }

    public boolean postEvent(Event event) {
        return false;
    }
}
